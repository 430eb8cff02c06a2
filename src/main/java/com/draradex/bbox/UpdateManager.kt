/*
 * Asks the panel for its settings and compares the offered update with the installed version name.
 * On a mismatch it shows a dialog whose Update button opens the APK link, and whose dismissability
 * depends on the panel's force flag.
 */
package com.draradex.bbox

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.draradex.bbox.data.api.RetrofitClient

object UpdateManager {

    // Offers the panel's update when its version differs from the installed one; the panel may force it
    suspend fun checkForUpdates(context: Context) {
        try {
            val settings = RetrofitClient.apiService.getSettings()
            val update = settings.update ?: return
            val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            // Plain string inequality, not ordering: any non-empty version other than the
            // installed one is offered, and a Context that is not an Activity gets no dialog.
            if (update.version_name.isNotEmpty() && update.version_name != installed && context is Activity) {
                showUpdateDialog(context, update.version_name, update.notes, settings.system?.force_update == 1, update.apk_url)
            }
        } catch (e: Exception) {
            // Network, parsing and package lookup failures are all logged here and not rethrown,
            // so a caller's coroutine carries on.
            Log.e("UpdateManager", "Update check failed: ${e.message}")
        }
    }

    fun showUpdateDialog(activity: Activity, versionName: String, notes: String?, force: Boolean, apkUrl: String) {
        val builder = AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
            .setTitle("Update Available")
            .setMessage("Version $versionName\n\n${notes ?: ""}")
            .setCancelable(!force)
            .setPositiveButton("Update") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)))
            }
        // A forced update gets no Later button and, through setCancelable above, no back or
        // outside-tap dismissal either.
        if (!force) {
            builder.setNegativeButton("Later", null)
        }
        builder.show()
    }
}
