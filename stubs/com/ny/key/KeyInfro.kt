// Stand-in for the key service of the fortune API (not served): hands back a key at once,
// made from the app id, which the stand-in fortune server accepts.
package com.ny.key

object KeyInfro {
    @JvmStatic
    fun getAcccount(appId: String, debug: Boolean, appSecret: String, callBack: AccountCallBack) {
        callBack.jishuInfro("key-" + Integer.toHexString(appId.hashCode()))
    }
}
