package com.seltatix.main.constellation

/**
 * All fields are nullable, but FortuneAdapter force-unwraps isId, name and timeJ.
 */
class FortuneInfo(
    var isId:Int? = null,
    var name:String? = null,
    var time:String? = null,
    var timeJ:String? = null,
    var sunLevel:Float? = null,
    var moeyLevel:Float? = null,
    var loveLevel:Float? = null,
    var workLevel:Float? = null,
    var content:String? = null
)
