/*
 * Sets up the native header bar shown above a WebView. setupHeader just finds that header and
 * hides it. Each preset helper shows a text title via setupBrandLogoOrTitle, tints its icon
 * buttons with one color list and wires clicks to back navigation, reload, a share chooser or
 * loadTarget. loadTarget turns a target string into either a script evaluation or a page load, and
 * safeParseColor turns a color string into an int with a fallback.
 */
package com.rg.app

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

object HeaderManager {

    fun setupHeader(activity: Activity, webView: WebView) {
        // The elvis return makes this a no-op when the layout has no view with this id.
        val nativeHeader = activity.findViewById<View>(R.id.nativeHeader) ?: return
        nativeHeader.visibility = View.GONE
    }

    /**
     * Nullable lookups let a layout lack either view; the logo is always hidden and the text title
     * shown in the given color.
     */
    private fun setupBrandLogoOrTitle(activity: Activity, titleViewId: Int, logoViewId: Int, textColor: Int, webView: WebView) {
        val titleTv = activity.findViewById<TextView>(titleViewId)
        val iconIv = activity.findViewById<ImageView>(logoViewId)

        // Always default to text title mode
        titleTv?.visibility = View.VISIBLE
        iconIv?.visibility = View.GONE

        val titleText: String = ""
        // With titleText empty, the title always resolves to "Brand-site".
        val finalTitle = if (titleText.isEmpty()) "Brand-site" else titleText

        titleTv?.text = finalTitle
        titleTv?.setTextColor(textColor)
    }

    private fun setupClassicPreset(activity: Activity, webView: WebView, textColor: Int, tintColorList: ColorStateList) {
        setupBrandLogoOrTitle(activity, R.id.classicTitle, R.id.classicLogo, textColor, webView)

        activity.findViewById<ImageView>(R.id.classicBtnBack)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                // The canGoBack check leaves the page as it is when there is no history to return
                // to.
                if (webView.canGoBack()) webView.goBack()
            }
        }
        activity.findViewById<ImageView>(R.id.classicBtnRefresh)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                webView.reload()
            }
        }
        activity.findViewById<ImageView>(R.id.classicBtnShare)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                // WebView.url is null before any page has loaded, so the fixed site address is
                // shared then.
                val url = webView.url ?: "https://brand-site.example"
                triggerShare(activity, url)
            }
        }
    }

    private fun setupDashboardPreset(activity: Activity, webView: WebView, textColor: Int, tintColorList: ColorStateList) {
        setupBrandLogoOrTitle(activity, R.id.dashboardTitle, R.id.dashboardLogo, textColor, webView)

        activity.findViewById<ImageView>(R.id.dashboardBtnBell)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                loadTarget(webView, "")
            }
        }
        activity.findViewById<ImageView>(R.id.dashboardBtnProfile)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                loadTarget(webView, "")
            }
        }
    }

    private fun setupMinimalPreset(activity: Activity, webView: WebView, textColor: Int, tintColorList: ColorStateList) {
        // By default shows brand site title
        setupBrandLogoOrTitle(activity, R.id.minimalTitle, R.id.minimalLogo, textColor, webView)

        activity.findViewById<ImageView>(R.id.minimalBtnClose)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                // The close button steps back in history, like the classic back button, rather
                // than finishing the activity.
                if (webView.canGoBack()) webView.goBack()
            }
        }
        activity.findViewById<ImageView>(R.id.minimalBtnInfo)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                loadTarget(webView, "")
            }
        }
    }

    private fun setupEcommercePreset(activity: Activity, webView: WebView, textColor: Int, tintColorList: ColorStateList) {
        setupBrandLogoOrTitle(activity, R.id.ecommerceTitle, R.id.ecommerceLogo, textColor, webView)

        activity.findViewById<ImageView>(R.id.ecommerceBtnMenu)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                loadTarget(webView, "")
            }
        }
        activity.findViewById<ImageView>(R.id.ecommerceBtnSearch)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                loadTarget(webView, "")
            }
        }
        activity.findViewById<ImageView>(R.id.ecommerceBtnCart)?.apply {
            imageTintList = tintColorList
            setOnClickListener {
                loadTarget(webView, "")
            }
        }
    }

    /**
     * Trims the target and ignores it when empty; otherwise it either runs it as script or loads
     * it as a URL.
     */
    private fun loadTarget(webView: WebView, targetUrl: String) {
        var url = targetUrl.trim()
        if (url.isEmpty()) return

        if (url.startsWith("javascript:")) {
            // 11 is the length of "javascript:", so only the code after the scheme is evaluated,
            // and its result is discarded.
            val jsCode = url.substring(11)
            webView.evaluateJavascript(jsCode, null)
            return
        }

        // Prefix relative paths with the base URL and bare hosts with https://
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("/")) {
                val base = "https://brand-site.example".trimEnd('/')
                url = base + url
            } else {
                url = "https://$url"
            }
        }
        webView.loadUrl(url)
    }

    /**
     * Sends the URL as plain text through a chooser, so the user picks the receiving app each
     * time.
     */
    private fun triggerShare(activity: Activity, url: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        activity.startActivity(Intent.createChooser(shareIntent, "Share Page"))
    }

    private fun safeParseColor(colorStr: String, fallback: Int): Int {
        return try {
            val clean = colorStr.trim()
            // Adds a missing "#", so "ff0000" parses as "#ff0000"; any parse exception returns the
            // fallback instead.
            val formatted = if (clean.isNotEmpty() && !clean.startsWith("#")) "#$clean" else clean
            Color.parseColor(formatted)
        } catch (e: Exception) {
            fallback
        }
    }
}
