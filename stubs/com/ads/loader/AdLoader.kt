// Stand-in for the ad loaders (an ad service, not rebuilt here): no ad is shown or loaded;
// each callback runs at once, as if its ad had closed, and native ad containers stay empty.
package com.ads.loader

import android.app.Activity
import android.view.ViewGroup

fun loadInter(activity: Activity, type: Int = 0, callback: () -> Unit) = callback()

@JvmName("loadInterOn")
fun Activity.loadInter(type: Int = 0, callback: () -> Unit) = loadInter(this, type, callback)

fun loadFull(activity: Activity, type: Int = 0, callback: () -> Unit) = callback()

@JvmName("loadFullOn")
fun Activity.loadFull(type: Int = 0, callback: () -> Unit) = loadFull(this, type, callback)

fun loadReward(activity: Activity, type: Int = 0, callback: () -> Unit) = callback()

fun loadNative(activity: Activity, container: ViewGroup?, type: Int = 0) {}

@JvmName("loadNativeOn")
fun Activity.loadNative(container: ViewGroup?, type: Int = 0) = loadNative(this, container, type)
