/*
 * Calls constellationRadioThree on the fragment, then fills its ad frame with a native ad.
 */
package com.seltatix.main.constellation

import android.widget.FrameLayout
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative

class LoadAdRadioThreeAction(private val fragment: ConstellationFragment) : () -> Unit {
    override fun invoke() {
        fragment.constellationRadioThree()
        // The fragment view must exist here, or view!! throws.
        loadNative(fragment.requireActivity(),fragment.view!!.findViewById<FrameLayout>(R.id.aiqiyui_rqjoe_vjzj))
    }
}
