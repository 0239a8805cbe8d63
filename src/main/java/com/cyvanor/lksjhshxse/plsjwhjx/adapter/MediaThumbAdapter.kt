/*
 * Binds media thumbnails: the selection mark follows item.isSelect, and Glide loads the image at
 * item.path center-cropped, with a placeholder that also serves as the error image.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.synchronization.wxtbzs.R
import com.phonesync.app.transfer.files.MediaItem

class MediaThumbAdapter(context: Context) :
    BaseQuickAdapter<MediaItem, BaseViewHolder>(R.layout.wgkxt_kawfmk_kffk) {
    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        val select = holder.getView<ImageView>(R.id.zqiso_ttlsaq_ejea)
        val mediaThumbImg = holder.getView<ImageView>(R.id.nesm_oqgwith_rfyygp)
        //多选状态
        select.isSelected = item.isSelect
        // Only mode_type 1 and 2 load anything, and each has its own placeholder. For other values
        // the thumbnail view is left as it was.
        when (item.mode_type) {
            1 -> {
                Glide.with(context).load(item.path)
                    .placeholder(R.mipmap.awvug_fypib)
                    .error(R.mipmap.awvug_fypib)
                    .centerCrop()
                    .into(mediaThumbImg)
            }

            2 -> {
                Glide.with(context).load(item.path)
                    .placeholder(R.mipmap.tkwawe_ahoiu)
                    .error(R.mipmap.tkwawe_ahoiu)
                    .centerCrop()
                    .into(mediaThumbImg)
            }
        }

    }
}
