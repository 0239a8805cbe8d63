/*
 * Shows short toasts through the application context, needing no activity.
 */
package com.common.utils

import android.widget.Toast
import com.core.app.AppContext

object ToastUtils {
    fun showShort(message: String) {
        Toast.makeText(AppContext.CONTEXT, message, Toast.LENGTH_SHORT).show()
    }
}
