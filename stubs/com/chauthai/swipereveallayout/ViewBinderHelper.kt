// Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (library not served here): keeps
// each row's open or shut state by its key across recycled views, keeps only one row open when
// asked, and shuts a row by its key.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val openKeys = HashSet<String>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.entries.removeAll { it.value === layout }
        layouts[id] = layout
        layout.restore(id in openKeys)
        layout.stateListener = { _, opened ->
            if (opened) {
                if (openOnlyOne) {
                    for (key in openKeys.toList()) if (key != id) closeLayout(key)
                }
                openKeys.add(id)
            } else {
                openKeys.remove(id)
            }
        }
    }

    fun closeLayout(id: String) {
        openKeys.remove(id)
        layouts[id]?.close(true)
    }
}
