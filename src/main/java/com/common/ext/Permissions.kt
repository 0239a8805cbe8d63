package com.common.ext

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Requests waiting for their answer, by request code: the permissions asked and what runs once granted. */
private val pendingRequests = HashMap<Int, Pair<Array<String>, () -> Unit>>()

fun getPermissionCarme(): Array<String> = arrayOf(Manifest.permission.CAMERA)

fun getPermissionExternal(): Array<String> =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun getPermissionContacts(): Array<String> =
    arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

/** Request code of the all-files access settings screen; its answer comes back through onActivityResult. */
fun getManageExternalStorageRequestCode(): Int = 1024

/** From Android 11 the storage permissions no longer give access to shared files: all-files access does. */
private fun asksAllFilesAccess(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

private fun allGranted(context: Context, permissions: Array<String>): Boolean = permissions.all {
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}

private fun isGranted(context: Context, permissions: Array<String>): Boolean {
    if (permissions.contentEquals(getPermissionExternal())) return checkStoragePermission(context)
    return allGranted(context, permissions)
}

fun checkCarmePermission(context: Context): Boolean = isGranted(context, getPermissionCarme())

/** Storage counts as granted when both storage permissions are, or (Android 11 and later) with all-files access. */
fun checkStoragePermission(context: Context): Boolean =
    allGranted(context, getPermissionExternal()) || (asksAllFilesAccess() && hasAllFilesAccess(context))

/** The all-files access switch of Settings, read from its app op as Environment.isExternalStorageManager() does. */
@RequiresApi(Build.VERSION_CODES.R)
private fun hasAllFilesAccess(context: Context): Boolean =
    context.getSystemService(AppOpsManager::class.java).unsafeCheckOpNoThrow(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.packageName
    ) == AppOpsManager.MODE_ALLOWED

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

/**
 * Called by BaseActivity with each answer: runs the waiting block when its permissions are now
 * granted. Storage refused where the Android version asks for all-files access opens that
 * setting; its answer comes back under getManageExternalStorageRequestCode().
 */
fun onPermissionsResult(activity: Activity, requestCode: Int) {
    val (permissions, block) = pendingRequests.remove(requestCode) ?: return
    if (isGranted(activity, permissions)) block()
    else if (asksAllFilesAccess() && permissions.contentEquals(getPermissionExternal())) {
        requestManageExternalStorage(activity)
    }
}

private fun requestManageExternalStorage(activity: Activity) {
    val code = getManageExternalStorageRequestCode()
    try {
        activity.startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.packageName)
            ), code
        )
    } catch (e: ActivityNotFoundException) {
        activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), code)
    }
}

/** For the answer to getManageExternalStorageRequestCode(): runs [block] when storage access is now granted. */
fun Activity.checkManagePermisssionOnActivitResult(block: () -> Unit) {
    if (checkStoragePermission(this)) block()
}
