/*
 * Shows the signs from ConstellationData in a vertical RecyclerView and turns a tap into a saved
 * star_position.
 */
package com.seltatix.main.constellation

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity
import com.common.utils.SpUtils
import com.dj.synchronization.wxtbzs.R

/** Lists the 12 signs, the saved one marked; a pick is saved as star_position (1-based) and closes. */
class ConstellationDetailActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_constellation_detail

    override fun initView(savedInstanceState: Bundle?) {
        val adapter = FortuneAdapter()
        val list = findViewById<RecyclerView>(R.id.rv_constellation)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            SpUtils.set("star_position", position + 1)
            // RESULT_OK lets the caller know a new sign was saved.
            setResult(Activity.RESULT_OK)
            finish()
        }
        adapter.setList(ConstellationData.getList())
    }

    override fun initData() {
    }
}
