/*
 * Lets page JavaScript find and launch apps that can handle a given URI. Both methods build an
 * ACTION_VIEW intent for the URI and ask the package manager which activities resolve it.
 * getAppList returns those activities as JSON text, and openApp launches the one whose package
 * matches the requested name.
 */
package com.rg.app

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface

import org.json.JSONArray
import org.json.JSONObject

class CFJsBridge(private val context: Context) {

    @JavascriptInterface
    fun openApp(upiClientPackage: String?, upiURL: String?): Boolean {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(upiURL)

        var isAppFound = false
        val pm = context.packageManager
        // Flags 0 means no extra match filtering. Only activities visible to this app's package
        // queries are returned.
        val matches = pm.queryIntentActivities(intent, 0)
        for (resInfo in matches) {
            val packageName = resInfo.activityInfo.packageName
            if (packageName == upiClientPackage) {
                isAppFound = true
                break
            }
        }

        if (isAppFound) {
            // Finds the same match again to get its activity class, because the loop above only
            // records whether a match exists.
            val info = matches.firstOrNull { it.activityInfo.packageName == upiClientPackage }
            if (info != null) {
                try {
                    // Naming the exact class makes the intent explicit, so the chosen app opens
                    // directly with no chooser.
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    context.startActivity(intent)
                } catch (ex: Exception) {
                    Log.d("Exception UPI app", ex.message.toString())
                    // Any launch failure is reported to JavaScript as false instead of being
                    // thrown across the bridge.
                    isAppFound = false
                }
            }
        }
        return isAppFound
    }

    @JavascriptInterface
    fun getAppList(name: String?): String {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(name)

        val pManager = context.packageManager
        val appList: List<ResolveInfo> = pManager.queryIntentActivities(intent, 0)
        val array = JSONArray()
        try {
            // With two resolving apps, the result is a two-element array such as
            // [{"appName":"A","appPackage":"x.a"},{"appName":"B","appPackage":"x.b"}].
            for (i in appList.indices) {
                val appEntry = JSONObject()
                val applicationName = pManager.getApplicationLabel(
                    appList[i].activityInfo.applicationInfo
                ).toString()
                appEntry.put("appName", applicationName)
                appEntry.put("appPackage", appList[i].activityInfo.packageName)
                array.put(appEntry)
            }
        } catch (e: Exception) {
            // If one entry fails, the loop stops, and the entries built so far are still returned
            // below.
            e.printStackTrace()
        }
        return array.toString()
    }
}
