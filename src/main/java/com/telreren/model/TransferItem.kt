/*
 * Serializable transfer entry holding a type code, an optional path and an optional contact name
 * and phone.
 */
package com.telreren.model

import java.io.Serializable

data class TransferItem(
    var type: Int = 1,
    var path: String? = null,
    var constactName: String? = null,
    var constactPhone: String? = null
) : Serializable
