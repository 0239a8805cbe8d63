// Stand-in for the key service's callback (outside code of the fortune API, not served).
package com.ny.key

interface AccountCallBack {
    fun jishuInfro(key: String?)
}
