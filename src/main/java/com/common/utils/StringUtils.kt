/*
 * True for null or zero-length text; whitespace counts as content.
 */
package com.common.utils

object StringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
