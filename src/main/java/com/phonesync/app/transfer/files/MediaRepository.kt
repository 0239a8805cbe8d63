/*
 * Turns the files FileUtils.sharedFiles finds into MediaItem and AudioInfo records, one list per
 * kind, through a single lazily created instance.
 */
package com.phonesync.app.transfer.files

import android.content.Context

/**
 * Finds photos, videos and music on the device's shared storage by walking it and matching file
 * extensions; each call scans afresh, newest first.
 */
class MediaRepository private constructor(context: Context) {

    /**
     * A getter, not a stored list: every read walks storage again and builds a new list, each item
     * with mode_type 1 and unselected.
     */
    val photos: MutableList<MediaItem>
        get() = FileUtils.sharedFiles(PHOTO).mapTo(ArrayList()) { MediaItem(it.path, it.length(), 1) }

    val videos: MutableList<MediaItem>
        get() = FileUtils.sharedFiles(VIDEO).mapTo(ArrayList()) { MediaItem(it.path, it.length(), 2) }

    fun getMusics(): MutableList<AudioInfo> =
        FileUtils.sharedFiles(MUSIC).mapTo(ArrayList()) { AudioInfo(it.nameWithoutExtension, it.path, it.length()) }

    companion object {
        /**
         * Lower case only, because the walk lower-cases each extension before testing membership,
         * so "JPG" still matches.
         */
        val PHOTO = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic")
        val VIDEO = setOf("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv")
        val MUSIC = setOf("mp3", "wav", "flac", "aac", "m4a", "ogg", "amr", "wma")

        @Volatile
        private var instance: MediaRepository? = null

        /**
         * The volatile field is read without a lock; only a null read locks and checks again, so
         * one instance is built.
         */
        fun getInstance(context: Context): MediaRepository =
            instance ?: synchronized(this) {
                instance ?: MediaRepository(context.applicationContext).also { instance = it }
            }
    }
}
