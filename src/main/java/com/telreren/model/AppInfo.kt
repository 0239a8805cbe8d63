/*
 * Serializable app record with a selection flag; Java serialization skips the icon, so
 * deserialized copies have a null icon.
 */
package com.telreren.model

import android.graphics.drawable.Drawable

import java.io.Serializable

data class AppInfo(
    var label: String? = null,
    var package_name: String? = null,
    @Transient
    var icon: Drawable? = null,
    var isSelect: Boolean = false
) : Serializable
