package com.seltatix.main.constellation

import android.content.Intent

class OpenDetailAction(private val fragment: ConstellationFragment) : () -> Unit {
    override fun invoke() {
        // Request code 999 identifies the ConstellationDetailActivity result when it returns.
        fragment.startActivityForResult(
            Intent(fragment.requireContext(),ConstellationDetailActivity::class.java)
            , 999)
    }
}
