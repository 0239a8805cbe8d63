/*
 * Converts Chinese names to pinyin and takes an uppercase initial from that pinyin; every
 * conversion reuses one shared buffer.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.common

import android.text.TextUtils
import com.github.promeg.pinyinhelper.Pinyin
import java.util.Locale
import java.util.regex.Pattern

/**
 * 汉字的名字转化为拼音
 */
object PinyinUtil {
    /**
     * Every call to getPinYin shares this buffer and clears it first; toString copies the result
     * out, so strings already returned do not change.
     */
    var sb: StringBuffer = StringBuffer()

    /**
     * 获取拼音
     */
    fun getPinYin(chines: String?): String {
        sb.setLength(0)
        sb.append(Pinyin.toPinyin(chines, ""))
        return sb.toString()
    }

    /**
     * 获取拼音首字母
     */
    fun getFirstLetter(pinyin: String?): String {
        // Stays empty for null, empty or non-letter input; for example "zhang" gives "Z" and
        // "1abc" gives "".
        var result = ""
        if (null == pinyin
            || TextUtils.isEmpty(pinyin)
        ) return result
        val str = pinyin.substring(0, 1)
        val format = Pattern.compile("^[A-Za-z]+$")
        val matcher = format.matcher(str)
        if (matcher.matches()) {
            result = str.uppercase(Locale.getDefault())
        }
        return result
        
    }
}
