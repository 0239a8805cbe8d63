/*
 * Fills each list row from a FortuneInfo's image, name and short time, and shows a marker only on
 * the row matching the saved star position.
 */
package com.seltatix.main.constellation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dj.synchronization.wxtbzs.R
import com.common.utils.SpUtils

class FortuneAdapter : BaseQuickAdapter<FortuneInfo, BaseViewHolder>(R.layout.plivm_mlji) {
    override fun convert(holder: BaseViewHolder, item: FortuneInfo) {
        // A null imageId throws here.
        holder.setImageResource(R.id.svudthr_imjszp_ezvi,item.imageId!!)
        holder.setText(R.id.nqxgsf_hhin,item.name!!)
        holder.setText(R.id.blavr_aswz,item.shortTime!!)
        // A stored value of 3 marks adapter position 2.
        holder.setVisible(R.id.txeft_nmdep_bychx,
            holder.adapterPosition == SpUtils.getInt("star_position") -1 // 选中星座
        )
    }
}
