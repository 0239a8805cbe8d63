package com.common.ext

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.cyvanor.lksjhshxse.plsjwhjx.common.PinyinUtil
import com.telreren.model.ContactInfo

/**
 * The phone book's numbers, one ContactInfo per number, each with the pinyin of its name, ordered
 * by pinyin regardless of case. Empty when no phone book answers the query.
 */
fun getContact(context: Context): MutableList<ContactInfo> {
    val contacts = ArrayList<ContactInfo>()
    context.contentResolver.query(
        Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, null
    )?.use { cursor ->
        val nameColumn = cursor.getColumnIndex(Phone.DISPLAY_NAME)
        val numberColumn = cursor.getColumnIndex(Phone.NUMBER)
        while (cursor.moveToNext()) {
            val info = ContactInfo(cursor.getString(nameColumn) ?: "", cursor.getString(numberColumn) ?: "")
            info.pinyin = PinyinUtil.getPinYin(info.name)
            contacts.add(info)
        }
    }
    contacts.sortWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.pinyin })
    return contacts
}
