/*
 * Describes one file entry with its path, byte size, drawable, type and a mutable selection flag.
 */
package com.telreren.model

import android.graphics.drawable.Drawable

data class FileItem(
    var name: String? = null,
    val path: String? = null,
    val size: Long = 0L,
    var isSelect: Boolean = false,
    val drawable: Drawable? = null,
    val type: Int = 0
)
