/*
 * Binds one row per transfer category, showing a count, a category name and icon, and a divider
 * under every row but the last. The count comes from item.progress, and the name and icon come
 * from item.type.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.synchronization.wxtbzs.R
import com.telreren.model.CategoryProgress

class TransferProgressAdapter(var mContext: Context) :
    BaseQuickAdapter<CategoryProgress, BaseViewHolder>(R.layout.vyyzz_wasyd) {
    override fun convert(holder: BaseViewHolder, item: CategoryProgress) {
        val progress = holder.getView<AppCompatTextView>(R.id.loakij_yosfptt_cbrtgli)
        val mediaCategory = holder.getView<AppCompatTextView>(R.id.cffgvto_wirez)
        val divide = holder.getView<View>(R.id.iskoxp_ivjk_cfqedus)
        val imageView = holder.getView<AppCompatImageView>(R.id.xczxn_cvvgx)
        // Type 1 (pictures) counts in 张, sheets. Every other type, unknown ones included, uses the
        // general counter 个.
        if (item.type == 1) {
            progress.text = item.progress.toString() + "张"
        } else {
            progress.text = item.progress.toString() + "个"
        }

        //判断是否为最后一个item，来显示和隐藏分割线
        if (holder.getPosition() == data.size - 1) {
            divide.visibility = View.GONE

        } else {
            divide.visibility = View.VISIBLE
        }
        // Types 1 to 6 are pictures, video, documents, apps, music and contacts. Any other type
        // sets no name or icon.
        when (item.type) {
            1 -> {
                mediaCategory.text = "图片"
                imageView.setImageResource(R.mipmap.ucsrgg_yhksqa)
            }

            2 -> {
                mediaCategory.text = "视频"
                imageView.setImageResource(R.mipmap.aqxojil_ujhcj)
            }

            3 -> {
                mediaCategory.text = "文档"
                imageView.setImageResource(R.mipmap.lhotaj_iukyd_tgfbid)

            }

            4 -> {
                mediaCategory.text = "应用"
                imageView.setImageResource(R.mipmap.mvnibaj_xhfl)
            }

            5 -> {
                mediaCategory.text = "音乐"
                imageView.setImageResource(R.mipmap.yletwp_ptsliqj_bogfpk)
            }

            6 -> {
                mediaCategory.text = "通讯录"
                imageView.setImageResource(R.mipmap.mmjz_fgzpk_imlpn)
            }
        }
    }

}
