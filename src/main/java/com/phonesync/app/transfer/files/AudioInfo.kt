package com.phonesync.app.transfer.files

import java.io.Serializable

/** A music file found on shared storage: name without its extension, size in bytes. */
class AudioInfo(
    var name: String = "",
    var path: String = "",
    var size: Long = 0L,
    var isSelect: Boolean = false
) : Serializable
