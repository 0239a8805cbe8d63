/*
 * A serializable transfer tally with the ipadress string, the total byte size and an item count
 * for each category.
 */
package com.telreren.model

import java.io.Serializable

data class TransferSummary(
    var ipadress: String? = null,
    var sumSize: Long = 0L,
    var photoListSize: Int = 0,
    var videoList: Int = 0,
    var documentsList: Int = 0,
    var appList: Int = 0,
    var audioList: Int = 0,
    var contactList: Int = 0
) : Serializable
