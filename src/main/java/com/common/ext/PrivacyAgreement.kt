package com.common.ext

import com.common.utils.SpUtils

/** Whether the user has agreed to the privacy agreement, kept in the settings. */
object PrivacyAgreement {
    private const val KEY = "privacy_agree"

    fun isAgree(): Boolean = SpUtils.getBoolean(KEY)

    fun agree() = SpUtils.set(KEY, true)
}
