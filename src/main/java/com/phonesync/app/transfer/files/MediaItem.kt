package com.phonesync.app.transfer.files

import java.io.Serializable

/**
 * A photo (mode_type 1) or video (mode_type 2) found on shared storage; size in bytes.
 * Serializable because selections travel in intent extras.
 */
class MediaItem(
    var path: String = "",
    var size: Long = 0L,
    var mode_type: Int = 1,
    var isSelect: Boolean = false
) : Serializable
