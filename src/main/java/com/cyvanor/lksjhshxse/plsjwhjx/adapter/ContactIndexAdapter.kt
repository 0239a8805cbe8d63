/*
 * Shows contacts as rows with a name, a selection mark and an optional first-letter header, and
 * maps letters to list indexes for jumping. getLetterPosition only reads the map that initLetter
 * fills, so lookups give stale indexes until initLetter runs again. convert decides per row
 * whether to show the header by comparing the row's first letter with that of the entry it reads
 * as list[pos - 2].
 */
package com.cyvanor.lksjhshxse.plsjwhjx.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.synchronization.wxtbzs.R
import com.telreren.model.ContactInfo
import com.cyvanor.lksjhshxse.plsjwhjx.common.PinyinUtil as PinyinHelper

class ContactIndexAdapter(val list: MutableList<ContactInfo>) :
    BaseQuickAdapter<ContactInfo, BaseViewHolder>(R.layout.zcjulg_njqd_fmlqxeq) {
    /**
     * Keys are first letters as PinyinHelper.getFirstLetter returns them, null included; values
     * are list indexes, and only initLetter fills the map.
     */
    private val letterIndexes = HashMap<String?, Int?>()
    /**
     * Stores the first index of each first letter: A, A, B gives {A: 0, B: 2}. Call it after the
     * list changes; letters of the old list are cleared first.
     */
    fun initLetter() {
        letterIndexes.clear()
        val count = list.size
        for (i in 0 until count) {
            val thisLetter = PinyinHelper.getFirstLetter(list[i].pinyin)
            val lastLetter =
                if (i >= 1) PinyinHelper.getFirstLetter(list[i - 1].pinyin) else ""
            // TextUtils.equals treats two nulls as equal, so a run of entries with no letter is
            // recorded only once, at its start.
            if (!TextUtils.equals(thisLetter, lastLetter)) {
                letterIndexes[thisLetter] = i
            }
        }
    }

    /**
     * Returns the stored start index for letter, or -1 when initLetter saw no such letter.
     */
    fun getLetterPosition(letter: String?): Int {
        val letterPosition = letterIndexes[letter]
        return letterPosition ?: -1
    }

    override fun convert(holder: BaseViewHolder, item: ContactInfo) {
        //判断是否需要显示索引
        val pos = holder.layoutPosition
        // Layout position 1 is treated as the first contact row: it always shows a header and
        // always hides the divider. A null or empty pinyin, or an empty first letter, shows "#".
        if (pos == 1) {
            holder.getView<TextView>(R.id.wvcmxtv_dkmew).visibility = View.VISIBLE
            holder.getView<View>(R.id.twzajsh_vsfgsev_jlegsr).visibility = View.GONE
            if (!item.pinyin.isNullOrEmpty()) {
                val pingying = PinyinHelper.getFirstLetter(item.pinyin)
                if (!pingying.isNullOrEmpty()) {
                    holder.setText(
                        R.id.wvcmxtv_dkmew,
                        PinyinHelper.getFirstLetter(item.pinyin)
                    )
                } else {
                    holder.setText(R.id.wvcmxtv_dkmew, "#")
                }

            } else {
                holder.setText(R.id.wvcmxtv_dkmew, "#")
            }
        }
        if (pos >= 2) {
            val lastFirstLetter =
                PinyinHelper.getFirstLetter(list[pos - 2].pinyin)
            val thisFirstLetter = PinyinHelper.getFirstLetter(item.pinyin)
            // A header appears only where the letter changes: previous "A" and this "B" shows "B"
            // with its divider. Equal letters hide both views, which recycled rows need reset.
            if (!TextUtils.equals(thisFirstLetter, lastFirstLetter)) {
                holder.getView<TextView>(R.id.wvcmxtv_dkmew).visibility = View.VISIBLE
                holder.getView<View>(R.id.twzajsh_vsfgsev_jlegsr).visibility = View.VISIBLE

                if (!item.pinyin.isNullOrEmpty()) {
                    val pingying = PinyinHelper.getFirstLetter(item.pinyin)
                    if (!pingying.isNullOrEmpty()) {
                        holder.setText(R.id.wvcmxtv_dkmew, thisFirstLetter)
                    } else {
                        holder.setText(R.id.wvcmxtv_dkmew, "#")
                    }
                } else {
                    holder.setText(R.id.wvcmxtv_dkmew, "#")
                }


            } else {
                holder.getView<TextView>(R.id.wvcmxtv_dkmew).visibility = View.GONE
                holder.getView<View>(R.id.twzajsh_vsfgsev_jlegsr).visibility = View.GONE
            }
        }
        holder.setText(R.id.kffeu_rpqw, item.name)
        //多选状态
        val mediaThumbImg = holder.getView<ImageView>(R.id.zqiso_ttlsaq_ejea)
        mediaThumbImg.isSelected = item.isSelect
    }
}
