/*
 * Binds app rows: the icon drawable, the label, and a selection mark taken from item.isSelect.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.adapter

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.synchronization.wxtbzs.R
import com.telreren.model.AppInfo

class SelectableLabelAdapter(context: Context) :
    BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.ctazmeb_awde_fbijh) {

    var itemOnClick: ((type: Int, item: AppInfo) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: AppInfo) {
        val appIcon = holder.getView<AppCompatImageView>(R.id.xczxn_cvvgx)
        val appName = holder.getView<AppCompatTextView>(R.id.cffgvto_wirez)
        val appCheckBox = holder.getView<AppCompatImageView>(R.id.zqiso_ttlsaq_ejea)
        appCheckBox.isSelected = item.isSelect
        appName.text = item.label
        // The drawable is set directly from item.icon, with no loading step.
        appIcon.setImageDrawable(item.icon)
    }

}
