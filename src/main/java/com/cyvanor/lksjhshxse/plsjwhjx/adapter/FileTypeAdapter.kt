/*
 * Binds each CategoryProgress row with a title and icon chosen by item.type (1 to 6), a count
 * label, a lock image and a divider that is hidden on the last row. Rows of type 6 also depend on
 * checkContactPermission and on isHaveContact, which addContactFinish sets before every row is
 * redrawn.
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
import com.common.ext.checkContactPermission

class FileTypeAdapter(var mContext: Context) : BaseQuickAdapter<CategoryProgress, BaseViewHolder>(
    R.layout.vyyzz_wasyd,
    null
) {

    /**
     * Stays false until addContactFinish runs. While false, a type 6 row shows item.progress, and
     * after it the row shows item.sumNumber.
     */
    var isHaveContact: Boolean = false

    override fun convert(holder: BaseViewHolder, item: CategoryProgress) {
        val tv_progress = holder.getView<AppCompatTextView>(R.id.loakij_yosfptt_cbrtgli)
        val tv_title = holder.getView<AppCompatTextView>(R.id.cffgvto_wirez)
        val view = holder.getView<View>(R.id.iskoxp_ivjk_cfqedus)
        val iv_type = holder.getView<AppCompatImageView>(R.id.pgnre_vswkxg_pieq)
        val i_lock = holder.getView<AppCompatImageView>(R.id.ldvtmx_uoaaelf)

        // Only type 6 can get the second lock image and the permission message. Every other type
        // always gets the first lock image.
        if (item.type == 6) {
            if (checkContactPermission(mContext)) {
                i_lock.setImageResource(R.mipmap.svpxsdi_lzschyh_lfaxqw)
                if (isHaveContact) {
                    tv_progress.text = item.sumNumber.toString() + "个"
                } else {
                    tv_progress.text = item.progress.toString() + "个"
                }
            } else {
                i_lock.setImageResource(R.mipmap.cxfnr_cmhyih_ypekox)
                tv_progress.text = "未开启权限，导入失败"
            }
        }else{
            i_lock.setImageResource(R.mipmap.svpxsdi_lzschyh_lfaxqw)
            // Type 1 uses the unit 张, so progress 12 shows "12张". Types 2 to 5 use 个.
            if (item.type==1){
                tv_progress.text = item.progress.toString() + "张"
            }else{
                tv_progress.text = item.progress.toString() + "个"
            }
        }

        // The divider is hidden only on the final row. With 6 rows, the row at position 5 hides it
        // and positions 0 to 4 show it.
        if (holder.position == data.size - 1) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }

        // A type outside 1 to 6 sets neither the title nor the icon, so the row keeps whatever the
        // reused view held before.
        when (item.type) {
            1 -> {
                tv_title.text = "图片"
                iv_type.setImageResource(R.mipmap.ucsrgg_yhksqa)
            }
            2 -> {
                tv_title.text = "视频"
                iv_type.setImageResource(R.mipmap.aqxojil_ujhcj)
            }
            3 -> {
                tv_title.text = "文档"
                iv_type.setImageResource(R.mipmap.lhotaj_iukyd_tgfbid)
            }
            4 -> {
                tv_title.text = "应用"
                iv_type.setImageResource(R.mipmap.mvnibaj_xhfl)
            }
            5 -> {
                tv_title.text = "音乐"
                iv_type.setImageResource(R.mipmap.yletwp_ptsliqj_bogfpk)
            }
            6 -> {
                tv_title.text = "通讯录"
                iv_type.setImageResource(R.mipmap.mmjz_fgzpk_imlpn)
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so a visible type 6 row switches from progress to
     * sumNumber at once.
     */
    fun addContactFinish() {
        isHaveContact = true
        notifyDataSetChanged()
    }

}
