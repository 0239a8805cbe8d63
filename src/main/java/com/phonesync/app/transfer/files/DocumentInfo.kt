package com.phonesync.app.transfer.files

import java.io.Serializable

/**
 * A document found on shared storage: name without its extension, size in bytes, and its kind
 * (mode_type): 1 Word, 2 Excel, 3 PowerPoint, 4 PDF, 5 text, 6 archive. Compares by value, since
 * the document picker keeps its selection by equality.
 */
data class DocumentInfo(
    var name: String = "",
    var path: String = "",
    var size: Long = 0L,
    var mode_type: Int = 0
) : Serializable
