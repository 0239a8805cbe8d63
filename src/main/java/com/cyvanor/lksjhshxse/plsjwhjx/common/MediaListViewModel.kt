/*
 * Holds one observable list per category (photos, videos, documents, apps, audio, contacts) in a
 * ViewModel, so screens sharing it can post results and observe changes; each list has no value
 * until something sets it.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telreren.model.AppInfo
import com.telreren.model.ContactInfo
import com.phonesync.app.transfer.files.AudioInfo
import com.phonesync.app.transfer.files.DocumentInfo
import com.phonesync.app.transfer.files.MediaItem

class MediaListViewModel : ViewModel() {
    val photoList = MutableLiveData<List<MediaItem>>()
    val videoList = MutableLiveData<List<MediaItem>>()
    val documentsList = MutableLiveData<List<DocumentInfo>>()
    val appList = MutableLiveData<List<AppInfo>>()
    val audioList = MutableLiveData<List<AudioInfo>>()
    val contactList = MutableLiveData<List<ContactInfo>>()
}
