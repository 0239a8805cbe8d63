/*
 * Serializable contact that gives its pinyin as the index key and its name as display text.
 */
package com.telreren.model

import com.indexbar.widget.IndexableItem

import java.io.Serializable

class ContactInfo(var name: String = "", var phone: String = "") : IndexableItem, Serializable {

    var pinyin: String = ""
    var isSelect: Boolean = false

    /**
     * Returns pinyin, which stays empty unless assigned after construction, because the
     * constructor takes only name and phone.
     */
    override fun getItemForIndex(): String {
        return pinyin
    }

    override fun getDisplayInfo(): String {
        return name
    }

}
