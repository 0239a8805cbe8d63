package com.syncapp.main.transfer.common

import android.content.Context
import android.net.wifi.WifiManager

/**
 * This device's IPv4 address on the Wi-Fi network it is connected to, "0.0.0.0" without one.
 * WifiManager hands the address over as an int with the first byte lowest.
 */
fun Context.getWifiIpAddress(): String {
    val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        ?: return "0.0.0.0"
    val ip = wifi.connectionInfo?.ipAddress ?: 0
    return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
}
