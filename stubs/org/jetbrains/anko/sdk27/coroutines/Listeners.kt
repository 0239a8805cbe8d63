// Stand-in for the called members of Anko (not served): a RadioGroup's checked-change listener.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.RadioGroup

fun RadioGroup.onCheckedChange(handler: (group: RadioGroup?, checkedId: Int) -> Unit) {
    setOnCheckedChangeListener { group, checkedId -> handler(group, checkedId) }
}
