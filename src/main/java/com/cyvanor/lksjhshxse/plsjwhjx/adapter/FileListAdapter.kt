/*
 * Binds audio entries into rows showing the name, a selection mark from item.isSelect, and a
 * detail line with the file's modified time and formatted size.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.synchronization.wxtbzs.R
import com.phonesync.app.transfer.files.AudioInfo
import com.phonesync.app.transfer.files.FileUtils
import java.io.File

class FileListAdapter(context: Context) :
    BaseQuickAdapter<AudioInfo, BaseViewHolder>(R.layout.nysikie_mfdjxh) {
    override fun convert(holder: BaseViewHolder, item: AudioInfo) {
        //选择框
        val imageView = holder.getView<ImageView>(R.id.zqiso_ttlsaq_ejea)
        imageView.isSelected = item.isSelect
        println("当前的path${item.path}")

        holder.setText(R.id.cffgvto_wirez, item.name.toString())
        // Time and size are joined by two spaces. The time is read from the file at item.path on
        // every bind.
        holder.setText(
            R.id.dehl_tfex_pxlwelh,
            FileUtils.getModifiedTime(File(item.path)) + "  " + FileUtils.formetFileSize(item.size.toLong())
        )
    }

}
