package com.common.ext

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Requests waiting for their answer, by request code: the permissions asked and what runs once granted. */
private val pendingRequests = HashMap<Int, Pair<Array<String>, () -> Unit>>()

fun getPermissionCarme(): Array<String> = arrayOf(Manifest.permission.CAMERA)

fun getPermissionExternal(): Array<String> =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun getPermissionContacts(): Array<String> =
    arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

private fun isGranted(context: Context, permissions: Array<String>): Boolean = permissions.all {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}

fun checkCarmePermission(context: Context): Boolean = isGranted(context, getPermissionCarme())

fun checkStoragePermission(context: Context): Boolean = isGranted(context, getPermissionExternal())

fun checkContactPermission(context: Context): Boolean = isGranted(context, getPermissionContacts())

/**
 * Runs [block] once all [permissions] are granted: at once when they already are, otherwise when
 * the answer to the request made here under [requestCode] grants them.
 */
fun checkPermisssion(activity: Activity, permissions: Array<String>, requestCode: Int, block: () -> Unit) {
    if (isGranted(activity, permissions)) {
        block()
        return
    }
    pendingRequests[requestCode] = permissions to block
    ActivityCompat.requestPermissions(activity, permissions, requestCode)
}

/** Called by BaseActivity with each answer: runs the waiting block when its permissions are now granted. */
fun onPermissionsResult(activity: Activity, requestCode: Int) {
    val (permissions, block) = pendingRequests.remove(requestCode) ?: return
    if (isGranted(activity, permissions)) block()
}
