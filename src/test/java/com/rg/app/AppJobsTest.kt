/*
 * Robolectric tests of app-level behaviour: the app open ad's load and show rules, downloads,
 * OAuth URL routing, launch auth errors, pull-to-refresh, and which native views stay hidden. They
 * read private state of AppOpenAdManager and SwipeRefreshLayout through reflection by field name,
 * so renaming appOpenAd, loadTime or mListener breaks them without a compile error. Activities
 * start through launchApp or startApp, which use the app's launcher intent.
 */
package com.rg.app

import android.app.DownloadManager
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    /**
     * Finds only fields declared on the object's own class, not inherited ones, and turns off
     * access checks.
     */
    private fun field(owner: Any, name: String) =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun appOpenAdShowsOncePerSession() {
        // Runs the androidx startup initializers as process start would, which the
        // ProcessLifecycleOwner check below relies on.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.rg.app.androidx-startup")
        val app = RuntimeEnvironment.getApplication() as NextHireApp
        val manager = app.appOpenAdManager
        val loaded = field(manager, "appOpenAd").get(manager)
        assertNotNull(loaded)

        // The test expects launching to show the preloaded ad and leave a different, non-null ad
        // loaded in its place.
        val controller = launchApp()
        val reloaded = field(manager, "appOpenAd").get(manager)
        assertNotSame(loaded, reloaded)
        assertNotNull(reloaded)

        controller.pause().stop()
        // ProcessLifecycleOwner sends its stop event only after a short delay following the last
        // activity stop, so the looper is advanced by one second first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("CREATED", ProcessLifecycleOwner.get().lifecycle.currentState.name)
        controller.start().resume()
        // Coming back to the foreground in the same session neither shows nor replaces the ad.
        assertSame(reloaded, field(manager, "appOpenAd").get(manager))
    }

    @Test
    fun appOpenAdLoadRules() {
        val app = RuntimeEnvironment.getApplication() as NextHireApp
        val manager = app.appOpenAdManager
        val loaded = field(manager, "appOpenAd").get(manager)
        // A load while a fresh ad is held does nothing.
        manager.loadAd(app)
        assertSame(loaded, field(manager, "appOpenAd").get(manager))

        // Backdating loadTime by five hours makes the held ad stale, so the next load replaces it.
        field(manager, "loadTime").setLong(manager, System.currentTimeMillis() - 5 * 3600000L)
        manager.loadAd(app)
        assertNotSame(loaded, field(manager, "appOpenAd").get(manager))

        // Every string resource reads as empty here, so the ad unit id is blank and the load
        // fails.
        val blankIds = object : ContextWrapper(app) {
            override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int) = ""
            }
        }
        val fresh = AppOpenAdManager(app)
        fresh.loadAd(blankIds)
        assertNull(field(fresh, "appOpenAd").get(fresh))
        // A failed load stores no ad and logs under the manager's tag with a "Failed to load: "
        // prefix.
        assertTrue(ShadowLog.getLogsForTag("AppOpenAdManager").any { it.msg.startsWith("Failed to load: ") })
    }

    @Test
    fun downloadIsEnqueuedThenOpenedOnCompletion() {
        // Public folders lie in external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val activity = startApp()
        val listener = shadowOf(activity.webView).downloadListener
        // The file name comes from the Content-Disposition value, and the content length of 10
        // plays no part.
        listener.onDownloadStart("https://studio-site.example/files/report.pdf", "UA", "attachment; filename=report.pdf", "application/pdf", 10)
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("application/pdf", request.mimeType)
        assertTrue(request.destination.toString().endsWith("/Download/report.pdf"))

        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        // Called only to drain the main looper so that the receiver has run.
        activity.lastJs()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("application/pdf", opened.type)
        // The expected URI ties this test to the FileProvider authority and to a provider path
        // named downloads.
        assertEquals(Uri.parse("content://com.rg.app.fileprovider/downloads/report.pdf"), opened.data)
        // The receiver removes itself after handling one completion.
        assertFalse(shadowOf(activity.application).registeredReceivers.any { it.broadcastReceiver is DownloadCompleteReceiver })

        // With a null MIME type, the completion opens nothing but still removes the receiver.
        listener.onDownloadStart("https://studio-site.example/files/data.bin", "UA", "attachment; filename=data.bin", null, 10)
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        activity.lastJs()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(shadowOf(activity.application).registeredReceivers.any { it.broadcastReceiver is DownloadCompleteReceiver })
    }

    @Test
    fun headerAndFloatingButtonAreHidden() {
        val activity = startApp()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nativeHeader).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nativeFloatingBtn).visibility)
    }

    @Test
    fun oauthUrlRules() {
        // Each of these must count as OAuth: known provider hosts, a client_id together with
        // response_type or redirect_uri, and paths containing oauth or connect/authorize.
        val oauth = listOf(
            "https://accounts.google.com/o/oauth2/v2/auth", "https://eu.auth0.com/u/login", "https://login.example/sso?client_id=a&response_type=code",
            "https://login.example/sso?client_id=a&redirect_uri=b", "https://shop.example/oauth/start", "https://shop.example/connect/authorize",
            "https://www.facebook.com/v19.0/dialog/oauth", "https://x.com/i/oauth2/authorize"
        )
        // None of these is OAuth: client_id alone, a plain account page, a relative path even
        // though it contains oauth, and a login page on an unlisted host.
        val plain = listOf("https://login.example/sso?client_id=a", "https://studio-site.example/account", "/oauth/start", "https://github.com/login")
        assertEquals(oauth, oauth.filter { OAuthManager.isOAuthUrl(it) })
        assertEquals(emptyList<String>(), plain.filter { OAuthManager.isOAuthUrl(it) })
    }

    @Test
    fun withOAuthSupportOffTheWebViewKeepsOAuthUrls() {
        val activity = startApp()
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://accounts.google.com/o/oauth2/v2/auth")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The URL is OAuth, yet with support off the client returns false and no Custom Tab is
        // started.
        assertFalse(shadowOf(activity.webView).webViewClient.shouldOverrideUrlLoading(activity.webView, request))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun launchAuthErrorShowsTheMessageAndCloses() {
        val activity = startApp()
        // Only the message reaches the user, and the activity finishes.
        LaunchBiometricAuthCallback(activity).onAuthenticationError(7, "Too many attempts")
        assertEquals("Too many attempts", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pullToRefreshReloadsAndStopsWhenThePageHasFinished() {
        val activity = startApp()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Set by hand because calling the listener directly does not start the spinner.
        swipe.isRefreshing = true
        (field(swipe, "mListener").get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
        // Any URL works here because onPageFinished clears the spinner regardless of it.
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, AppConfig.TRIAL_CHECKOUT_URL)
        assertFalse(swipe.isRefreshing)
    }
}
