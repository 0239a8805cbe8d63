package com.phonesync.app.transfer.files

import android.content.Context
import java.util.Locale

/** Finds documents on the device's shared storage by walking it and matching file extensions. */
class DocumentRepository private constructor(context: Context) {

    /** Documents of kind [modeType] (see DocumentInfo), or of every kind when it is 0; newest first. */
    fun documents(modeType: Int): MutableList<DocumentInfo> =
        FileUtils.sharedFiles(KINDS.keys)
            .map { DocumentInfo(it.nameWithoutExtension, it.path, it.length(), KINDS.getValue(it.extension.lowercase(Locale.US))) }
            .filterTo(ArrayList()) { modeType == 0 || it.mode_type == modeType }

    companion object {
        /** Extension to mode_type. */
        val KINDS = mapOf(
            "doc" to 1, "docx" to 1, "xls" to 2, "xlsx" to 2, "ppt" to 3, "pptx" to 3,
            "pdf" to 4, "txt" to 5, "zip" to 6, "rar" to 6, "7z" to 6
        )

        @Volatile
        private var instance: DocumentRepository? = null

        fun getInstance(context: Context): DocumentRepository =
            instance ?: synchronized(this) {
                instance ?: DocumentRepository(context.applicationContext).also { instance = it }
            }
    }
}
