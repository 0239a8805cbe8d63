package com.indexbar.widget

/** An entry of an indexed list: the text its index letter is taken from, and the text shown. */
interface IndexableItem {
    fun getItemForIndex(): String
    fun getDisplayInfo(): String
}
