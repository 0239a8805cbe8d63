/*
 * Binds document rows: the name plus the path's suffix, a modified-time-and-size line, a type
 * icon, a selection mark, and a background set by the row's place in the list. Selection is not
 * kept on the items: setSelectList hands in the chosen documents, and every bind checks membership
 * in that list.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.synchronization.wxtbzs.R
import com.phonesync.app.transfer.files.DocumentInfo
import com.phonesync.app.transfer.files.FileUtils
import java.io.File

class FileSelectAdapter(context: Context) :
    BaseQuickAdapter<DocumentInfo, BaseViewHolder>(R.layout.einh_kqfwp) {
    /**
     * Starts empty, so no row is checked until setSelectList is called.
     */
    private var selectList: MutableList<DocumentInfo> = ArrayList()

    override fun convert(holder: BaseViewHolder, item: DocumentInfo) {
        val mediaThumbImg = holder.getView<ImageView>(R.id.zqiso_ttlsaq_ejea)
        val modifiedImageView = holder.getView<ImageView>(R.id.tbujtfl_peehol)

        holder.setText(
            R.id.dehl_tfex_pxlwelh,
            FileUtils.getModifiedTime(File(item.path)) + "  " + FileUtils.formetFileSize(item.size.toLong())
        )

        println("当前的地位${item.path}")
        // Membership uses the list's contains, so it follows DocumentInfo's equals.
        mediaThumbImg.isSelected = selectList.contains(item)


        val fullFileName = item.name
        val filePath = item.path
        // The suffix keeps its dot: "/a/b.pdf" gives ".pdf", which is appended to item.name for
        // display. A path with no dot has no suffix.
        val suffix = filePath.substring(filePath.lastIndexOf(".").takeIf { it >= 0 } ?: filePath.length)
        val newFilename = "$fullFileName$suffix"

        holder.setText(R.id.cffgvto_wirez, newFilename)
        // Only mode_type 1 to 6 set an icon. Any other value sets none and leaves the view's
        // current image.
        when (item.mode_type) {
            1 -> modifiedImageView.setImageResource(R.mipmap.vuqfl_hzkocb)
            2 -> modifiedImageView.setImageResource(R.mipmap.xwrpwvr_zuoctun_ljpnhy)
            3 -> modifiedImageView.setImageResource(R.mipmap.hhmxf_kywaht)
            4 -> modifiedImageView.setImageResource(R.mipmap.bsnkcxq_kklswma)
            5 -> modifiedImageView.setImageResource(R.mipmap.xuiia_khdxsbx)
            6 -> modifiedImageView.setImageResource(R.mipmap.kihlec_pevox)
        }

        // With three documents, index 0 gets the top drawable, index 2 the bottom one and index 1
        // the plain colour. A list of zero or one item gets the standalone drawable. indexOf finds
        // the first equal item.
        if (data.size >= 2) {
            if (data.indexOf(item) == 0) {
                holder.setBackgroundResource(R.id.jwxvs_lbltzdv, R.drawable.sznmbvx_fyoe_oevv)
            } else if (data.indexOf(item) == data.size - 1) {
                holder.setBackgroundResource(R.id.jwxvs_lbltzdv, R.drawable.kbfejf_iqlwrbi_vgvwgwj);
            } else {
                holder.setBackgroundResource(R.id.jwxvs_lbltzdv, R.color.ouqr_wfgc);
            }
        } else {
            holder.setBackgroundResource(R.id.jwxvs_lbltzdv, R.drawable.uxxav_cate_rlzyxgw);
        }
    }


    /**
     * Keeps the caller's list itself, not a copy, and rebinds every row.
     */
    fun setSelectList(selectList: MutableList<DocumentInfo>) {
        this.selectList = selectList
        notifyDataSetChanged()
    }
}
