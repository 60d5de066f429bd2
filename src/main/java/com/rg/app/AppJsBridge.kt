/*
 * Exposes native features to page JavaScript through a WebView JavaScript interface. The two
 * local-data methods use a private SharedPreferences store directly, gated by
 * ENABLE_LOCAL_DATASTORE. Every other method acts only when the given Context is a MainActivity,
 * and it moves the work onto that activity's UI thread, because JavascriptInterface methods are
 * called on a WebView background thread. Callback names from JavaScript are passed on to
 * MainActivity unchanged.
 */
package com.rg.app

import android.content.Context
import android.content.SharedPreferences
import android.webkit.JavascriptInterface
import android.webkit.WebView

class AppJsBridge(private val context: Context, private val webView: WebView) {
    /**
     * One private preferences file, "AppLocalDatastore", shared by all keys that JavaScript uses.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("AppLocalDatastore", Context.MODE_PRIVATE)

    @JavascriptInterface
    fun setLocalData(key: String, value: String) {
        if (AppConfig.ENABLE_LOCAL_DATASTORE) {
            // apply() updates the in-memory map at once and writes to disk later. A getLocalData
            // call right after this sees the new value.
            sharedPreferences.edit().putString(key, value).apply()
        }
    }

    @JavascriptInterface
    fun getLocalData(key: String, defaultValue: String): String {
        return if (AppConfig.ENABLE_LOCAL_DATASTORE) {
            // The elvis operator covers a null coming back through the platform-typed getString,
            // so JavaScript always gets a non-null string.
            sharedPreferences.getString(key, defaultValue) ?: defaultValue
        } else {
            defaultValue
        }
    }

    @JavascriptInterface
    fun vibrate(durationMs: Long) {
        // If the context is not a MainActivity, for example an application context, the call is
        // silently ignored and nothing is reported back to JavaScript.
        if (context is MainActivity) {
            context.runOnUiThread {
                context.vibrateDevice(durationMs)
            }
        }
    }

    @JavascriptInterface
    fun requestAppReview() {
        if (context is MainActivity) {
            context.runOnUiThread {
                context.triggerInAppReview()
            }
        }
    }

    @JavascriptInterface
    fun checkForUpdates() {
        if (context is MainActivity) {
            context.runOnUiThread {
                context.triggerInAppUpdate()
            }
        }
    }

    @JavascriptInterface
    fun authenticateBiometric(successCallback: String, failureCallback: String) {
        if (context is MainActivity) {
            context.runOnUiThread {
                context.triggerBiometricAuth(successCallback, failureCallback)
            }
        }
    }

    @JavascriptInterface
    fun getContacts(callbackName: String) {
        if (context is MainActivity) {
            context.runOnUiThread {
                context.triggerContactsAccess(callbackName)
            }
        }
    }

    @JavascriptInterface
    fun printPage() {
        // Apart from the local-data pair, this is the only bridge method that checks an AppConfig
        // switch itself.
        if (AppConfig.ENABLE_PRINT_SUPPORT && context is MainActivity) {
            context.runOnUiThread {
                context.printWebPage()
            }
        }
    }

    @JavascriptInterface
    fun googleSignIn(clientId: String, callbackName: String) {
        if (context is MainActivity) {
            context.runOnUiThread {
                context.triggerGoogleSignIn(clientId, callbackName)
            }
        }
    }

    @JavascriptInterface
    fun showInterstitialAd(callbackName: String) {
        if (context is MainActivity) {
            context.runOnUiThread {
                context.showInterstitialAd(callbackName)
            }
        }
    }

    @JavascriptInterface
    fun showRewardedAd(callbackName: String) {
        if (context is MainActivity) {
            context.runOnUiThread {
                context.showRewardedAd(callbackName)
            }
        }
    }
}
