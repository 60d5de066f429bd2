/*
 * When it receives its broadcast, opens the named file in the public Downloads directory through
 * MainActivity.openFile, then unregisters itself so it acts once.
 */
package com.rg.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Environment

import java.io.File

class DownloadCompleteReceiver(
    private val mainActivity: MainActivity,
    private val filename: String,
    private val mimetype: String?
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val targetFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename)
            // A null mimetype throws here; the catch swallows that and any openFile error, so
            // unregistration still runs.
            mainActivity.openFile(targetFile, mimetype!!)
        } catch (e: Exception) {
            // Ignore
        }
        mainActivity.unregisterReceiver(this)
    }
}
