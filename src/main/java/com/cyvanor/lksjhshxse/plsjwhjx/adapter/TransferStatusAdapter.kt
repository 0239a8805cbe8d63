/*
 * Binds one row per transfer category with a done/total count, a status text, a category name and
 * icon, and a divider. isSend, fixed at construction, only chooses between sending and receiving
 * wording. The status itself follows from progress measured against sumNumber.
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

class TransferStatusAdapter(var mContext: Context, var isSend: Boolean) :
    BaseQuickAdapter<CategoryProgress, BaseViewHolder>(R.layout.mvan_ogqkxr_agtd) {
    override fun convert(holder: BaseViewHolder, item: CategoryProgress) {
        val progresss: AppCompatTextView = holder.getView(R.id.loakij_yosfptt_cbrtgli)
        val status: AppCompatTextView = holder.getView(R.id.vlkoxj_kju_okguadr)
        val mediaCategory: AppCompatTextView = holder.getView(R.id.cffgvto_wirez)
        val divide: View = holder.getView(R.id.iskoxp_ivjk_cfqedus)
        val imageView: AppCompatImageView = holder.getView(R.id.xczxn_cvvgx)
        // Shown as progress/total, for example 3/10.
        progresss.setText(item.progress.toString() + "/" + item.sumNumber.toString())
        //判断是否为最后一个item，来显示和隐藏分割线
        if (holder.getPosition() == data.size - 1) {
            divide.visibility = View.GONE
        } else {
            divide.visibility = View.VISIBLE
        }
        // Zero progress reads as waiting, progress below sumNumber as in progress, and anything
        // else as done (已完成). The checks run in that order, so 0/0 shows waiting, while 10/10 and
        // 12/10 show done.
        if (item.progress == 0) {
            if (isSend) {
                status.setText("等待发送...")
            } else {
                status.setText("等待接收...")
            }
        } else if (item.progress < item.sumNumber) {
            if (isSend) {
                status.setText("正在发送...")
            } else {
                status.setText("正在接收...")
            }

        } else {
            status.setText("已完成")
        }
        // Types 1 to 6 are pictures, video, documents, apps, music and contacts. Any other type
        // leaves the name and icon unset.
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
