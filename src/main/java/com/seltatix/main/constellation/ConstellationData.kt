package com.seltatix.main.constellation

import com.dj.synchronization.wxtbzs.R

/**
 * The 12 signs in the order of the saved star_position 1..12: position 1 is Aquarius (astro id 11),
 * position 3 is Aries (astro id 1), position 12 is Capricorn (astro id 10).
 */
object ConstellationData {

    fun getList(): List<FortuneInfo> = listOf(
        sign(R.mipmap.cst_sign_aquarius, "水瓶座", "1.20", "2.18"),
        sign(R.mipmap.cst_sign_pisces, "双鱼座", "2.19", "3.20"),
        sign(R.mipmap.cst_sign_aries, "白羊座", "3.21", "4.19"),
        sign(R.mipmap.cst_sign_taurus, "金牛座", "4.20", "5.20"),
        sign(R.mipmap.cst_sign_gemini, "双子座", "5.21", "6.21"),
        sign(R.mipmap.cst_sign_cancer, "巨蟹座", "6.22", "7.22"),
        sign(R.mipmap.cst_sign_leo, "狮子座", "7.23", "8.22"),
        sign(R.mipmap.cst_sign_virgo, "处女座", "8.23", "9.22"),
        sign(R.mipmap.cst_sign_libra, "天秤座", "9.23", "10.23"),
        sign(R.mipmap.cst_sign_scorpio, "天蝎座", "10.24", "11.22"),
        sign(R.mipmap.cst_sign_sagittarius, "射手座", "11.23", "12.21"),
        sign(R.mipmap.cst_sign_capricorn, "摩羯座", "12.22", "1.19")
    )

    /**
     * time is the range in words for the tab's header, shortTime the short form for the picker's
     * rows.
     */
    private fun sign(image: Int, name: String, from: String, to: String): FortuneInfo {
        fun words(d: String) = d.split(".").let { "${it[0]}月${it[1]}日" }
        return FortuneInfo(imageId = image, name = name, time = "${words(from)}-${words(to)}", shortTime = "$from-$to")
    }
}
