/*
 * Hooks up the native floating action button. It is hidden when the feature is off; otherwise a
 * click loads AppConfig.FLOATING_BTN_URL into the WebView.
 */
package com.rg.app

import android.app.Activity
import android.view.View
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

object FloatingBtnManager {

    fun setupFloatingButton(activity: Activity, webView: WebView, rootLayout: ConstraintLayout) {
        // Returns without doing anything if the layout has no nativeFloatingBtn view.
        val fab = activity.findViewById<FloatingActionButton>(R.id.nativeFloatingBtn) ?: return

        if (!AppConfig.ENABLE_FLOATING_BTN) {
            fab.visibility = View.GONE
            return
        }

        fab.setOnClickListener {
            val targetUrl = AppConfig.FLOATING_BTN_URL
            // When the configured URL is empty, a click does nothing.
            if (targetUrl.isNotEmpty()) {
                if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
                    webView.loadUrl(targetUrl)
                } else if (targetUrl.startsWith("/")) {
                    // Relative path
                    val baseUrl = AppConfig.APP_URL_ORIGIN.trimEnd('/')
                    // The origin's trailing '/' was trimmed, so "/help" does not produce a double
                    // slash.
                    webView.loadUrl("$baseUrl$targetUrl")
                } else {
                    webView.loadUrl("https://$targetUrl")
                }
            }
        }
    }
}
