// Stand-in for com.github.promeg:tinypinyin's Pinyin (not served): hands each Chinese character on
// to pinyin4j (upper case, no tone, ü as V) and keeps every other character as it is.
package com.github.promeg.pinyinhelper

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

object Pinyin {
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /** "张三" with "" gives "ZHANGSAN"; characters are joined by [separator]. */
    @JvmStatic
    fun toPinyin(str: String?, separator: String): String? {
        str ?: return null
        return str.map { c ->
            PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() ?: c.toString()
        }.joinToString(separator)
    }
}
