package com.seltatix.main.constellation

/**
 * All fields are nullable, but FortuneAdapter force-unwraps imageId, name and shortTime.
 */
class FortuneInfo(
    var imageId:Int? = null,
    var name:String? = null,
    var time:String? = null,
    var shortTime:String? = null,
    var sunLevel:Float? = null,
    var moeyLevel:Float? = null,
    var loveLevel:Float? = null,
    var workLevel:Float? = null,
    var content:String? = null
)
