/*
 * Holds one scan's results as a type code plus one nullable list per category, each null until
 * filled; unlike the model items it holds, it does not implement Serializable.
 */
package com.telreren.model

import com.phonesync.app.transfer.files.AudioInfo
import com.phonesync.app.transfer.files.DocumentInfo
import com.phonesync.app.transfer.files.MediaItem

data class ScanResult(
    var type: Int = 1,
    var photoList: List<MediaItem>? = null,
    var videoList: List<MediaItem>? = null,
    var documentsList: List<DocumentInfo>? = null,
    var appList: List<AppInfo>? = null,
    var audioList: List<AudioInfo>? = null,
    var contactList: List<ContactInfo>? = null
)
