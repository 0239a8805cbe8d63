package com.phonesync.app.transfer.files

import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {

    /** The file's last-modified time as "yyyy-MM-dd HH:mm" in the device's time zone. */
    fun getModifiedTime(file: File): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(file.lastModified()))

    /** Bytes below 1 KB as "512B", above that with two decimals: "1.50KB", "2.00MB", "1.25GB". */
    fun formetFileSize(size: Long): String {
        val units = arrayOf("KB", "MB", "GB")
        if (size < 1024) return "${size}B"
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit])
    }

    /** The files on the device's shared storage whose extension is in [extensions], newest first. */
    internal fun sharedFiles(extensions: Set<String>): List<File> =
        walk(Environment.getExternalStorageDirectory(), extensions).sortedByDescending { it.lastModified() }

    /** Every file under [root] (hidden folders skipped) whose extension, lower-cased, is in [extensions]. */
    private fun walk(root: File, extensions: Set<String>): List<File> {
        val found = ArrayList<File>()
        root.listFiles()?.forEach {
            if (it.name.startsWith(".")) return@forEach
            if (it.isDirectory) found.addAll(walk(it, extensions))
            else if (it.extension.lowercase(Locale.US) in extensions) found.add(it)
        }
        return found
    }
}
