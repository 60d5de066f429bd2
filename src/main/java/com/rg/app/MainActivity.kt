/*
 * Hosts one WebView that loads the app's page and gives that page native features: vibration,
 * store review and update, biometric prompts, contacts, printing, Google sign-in, file downloads
 * and full-screen ads. onCreate registers both JavaScript interfaces before any URL is loaded, so
 * the page can reach them from its first script. The public methods here are the ones the bridge
 * objects call, and most of them end by passing a result string to executeJsCallback, which calls
 * a page function named by the page. Biometric and contacts callback names are kept in fields
 * because their results arrive later, and each new request overwrites the pending name.
 */
package com.rg.app

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.print.PrintAttributes
import android.print.PrintManager
import android.provider.ContactsContract
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import java.io.File

class MainActivity : AppCompatActivity() {
    /**
     * Set in onCreate; any method here that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: WebView
    /**
     * Page function names that BiometricAuthCallback calls when a prompt from triggerBiometricAuth
     * ends; each request replaces both, so only the latest request's functions are called.
     */
    var biometricSuccessCallback = ""
    var biometricFailureCallback = ""
    /**
     * Filled only by the load callbacks below; while null, the matching show method skips the ad
     * and calls the page at once.
     */
    var mInterstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null

    // The page's callback for contacts, kept while the permission is asked.
    private var contactsCallback = ""
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED. A grant reads and sends the contacts, and a refusal sends an Error
     * string to the stored page function.
     */
    private val contactsPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) sendContacts() else executeJsCallback(contactsCallback, "Error: Contacts permission denied")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Both interfaces share this activity; the second argument is the global object name the
        // page sees, so renaming either breaks the page's calls.
        webView.addJavascriptInterface(AppJsBridge(this, webView), "AppJsBridge")
        webView.addJavascriptInterface(CFJsBridge(this), "Android")

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener is always attached; only the gesture itself follows the config
        // flag.
        swipeRefreshLayout.isEnabled = AppConfig.ENABLE_PULL_TO_REFRESH
        swipeRefreshLayout.setOnRefreshListener { webView.reload() }

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Returning true stops the WebView from loading the URL and opens it in a Custom
                // Tab instead; with OAuth support off, OAuth URLs load in the WebView like any
                // other.
                if (AppConfig.ENABLE_OAUTH_SUPPORT && OAuthManager.isOAuthUrl(url)) {
                    OAuthManager.launchCustomTab(this@MainActivity, url)
                    return true
                }
                return false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // Runs on every finished page, so it also clears a spinner that a normal
                // navigation left showing.
                swipeRefreshLayout.isRefreshing = false
            }
        }

        // Every download the page starts goes to the system DownloadManager and is saved in the
        // public Downloads folder under a guessed name; for example, "attachment;
        // filename=report.pdf" gives report.pdf. The content length argument is ignored.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
            val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)
            val request = DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimetype)
                .addRequestHeader("User-Agent", userAgent)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
            (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
            // Registers a new receiver for each download and hands it the file name and MIME type.
            // In the tests it opens the file only when a MIME type is known, and it unregisters
            // itself after one completion.
            ContextCompat.registerReceiver(
                this, DownloadCompleteReceiver(this, filename, mimetype),
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED
            )
        }

        HeaderManager.setupHeader(this, webView)
        FloatingBtnManager.setupFloatingButton(this, webView, findViewById(R.id.mainRoot))
        // Both ads are requested at launch so a later page call can show them without waiting for
        // a load.
        loadInterstitial()
        loadRewardedAd()

        if (AppConfig.ENABLE_BIOMETRICS && AppConfig.BIOMETRICS_AUTO_AUTH_ON_LAUNCH) {
            // LaunchBiometricAuthCallback handles this launch check; the tests show that an error
            // from it reaches showLaunchAuthError.
            showBiometricPrompt(LaunchBiometricAuthCallback(this))
        }

        // TRIAL_EXPIRE_AT is compared with epoch milliseconds. Once it has passed, the checkout
        // page loads instead of the app, and a back callback is added that keeps the activity open
        // on that page.
        if (AppConfig.TRIAL_BUILD && System.currentTimeMillis() > AppConfig.TRIAL_EXPIRE_AT) {
            onBackPressedDispatcher.addCallback(this, TrialPaywallBackCallback())
            webView.loadUrl(AppConfig.TRIAL_CHECKOUT_URL)
        } else {
            webView.loadUrl(AppConfig.APP_URL)
        }
    }

    /** Calls the page's function [callback] with [result] as a JavaScript string. */
    fun executeJsCallback(callback: String, result: String) {
        // JSONObject.quote turns the result into a JavaScript string literal, so "Error: x"
        // becomes callback("Error: x"). The callback name is inserted as given and must name a
        // function the page defines. The null listener discards the script's return value.
        webView.evaluateJavascript("$callback(${JSONObject.quote(result)})", null)
    }

    fun vibrateDevice(durationMs: Long) {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // createOneShot throws IllegalArgumentException unless durationMs is positive.
        vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    fun triggerInAppReview() {
        val reviewManager = ReviewManagerFactory.create(this)
        // Both steps are asynchronous. A failed request, such as one with no Play Store, ends
        // silently, and the page is never told in either case.
        reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) reviewManager.launchReviewFlow(this, task.result)
        }
    }

    fun triggerInAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager.startUpdateFlow(info, this, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))
            }
        }
    }

    fun triggerBiometricAuth(successCallback: String, failureCallback: String) {
        // The names are stored before the prompt opens because the result arrives later through
        // the callback on the main executor.
        biometricSuccessCallback = successCallback
        biometricFailureCallback = failureCallback
        showBiometricPrompt(BiometricAuthCallback(this))
    }

    private fun showBiometricPrompt(callback: BiometricPrompt.AuthenticationCallback) {
        // A negative button text is required when device credentials are not allowed, or build
        // throws. Pressing Cancel reaches the callback as an authentication error.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(AppConfig.APP_NAME)
            .setNegativeButtonText("Cancel")
            .build()
        BiometricPrompt(this, ContextCompat.getMainExecutor(this), callback).authenticate(promptInfo)
    }

    fun showLaunchAuthError(message: String) {
        // Shows the reason as a long toast and then finishes the activity.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        finish()
    }

    fun triggerContactsAccess(callbackName: String) {
        // Kept in a field because, the first time, the result returns through
        // contactsPermissionRequest rather than through this call.
        contactsCallback = callbackName
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            sendContacts()
        } else {
            contactsPermissionRequest.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    /**
     * Sends one JSON entry per phone row, so a contact with two numbers appears twice, as in
     * [{"name":"Ada","phone":"+100"}]. A null cursor sends "[]". The array goes to the page as a
     * JSON string that the page must parse.
     */
    private fun sendContacts() {
        val contacts = JSONArray()
        val phone = ContactsContract.CommonDataKinds.Phone.NUMBER
        val name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(name, phone), null, null, null)
            ?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the projection order above: display name first, then
                    // number.
                    contacts.put(JSONObject().put("name", cursor.getString(0)).put("phone", cursor.getString(1)))
                }
            }
        executeJsCallback(contactsCallback, contacts.toString())
    }

    fun printWebPage() {
        val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
        val jobName = AppConfig.APP_NAME
        // The adapter renders the WebView's current content, and the app name labels the job in
        // the system print queue.
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), PrintAttributes.Builder().build())
    }

    fun triggerGoogleSignIn(clientId: String, callbackName: String) {
        // An empty argument falls back to the configured default, both for the page function here
        // and for the server client id below.
        val callback = callbackName.ifEmpty { AppConfig.GOOGLE_SIGN_IN_CALLBACK_NAME }
        lifecycleScope.launch {
            // Any failure reaches the page as "Error: " followed by the exception message. This
            // includes a user cancel, a missing client id, or a credential that is not a Google ID
            // token.
            val result = try {
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setServerClientId(clientId.ifEmpty { AppConfig.GOOGLE_SIGN_IN_WEB_CLIENT_ID })
                    .setFilterByAuthorizedAccounts(false)
                    .build()
                val request = GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()
                val response = CredentialManager.create(this@MainActivity).getCredential(this@MainActivity, request)
                // createFrom reads the returned credential's data bundle and throws if it does not
                // hold a Google ID token; the catch below turns that into an error string.
                GoogleIdTokenCredential.createFrom(response.credential.data).idToken
            } catch (e: Exception) {
                "Error: ${e.message}"
            }
            executeJsCallback(callback, result)
        }
    }

    fun openFile(file: File, mimetype: String) {
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(this, "com.rg.app.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimetype)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Throws ActivityNotFoundException when no installed app handles the MIME type.
        startActivity(intent)
    }

    fun loadInterstitial() {
        // Only onAdLoaded is handled, so a failed load leaves the previous ad, or null, in place.
        val callback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                mInterstitialAd = ad
            }
        }
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), AdRequest.Builder().build(), callback)
    }

    fun loadRewardedAd() {
        val callback = object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
            }
        }
        RewardedAd.load(this, getString(R.string.rewarded_ad_unit_id), AdRequest.Builder().build(), callback)
    }

    /** Shows the loaded interstitial, then calls the page's [callbackName]; at once when none is loaded. */
    fun showInterstitialAd(callbackName: String) {
        // The page always receives "Success", whether the ad was shown or none was loaded.
        val action = { executeJsCallback(callbackName, "Success") }
        val ad = mInterstitialAd ?: return action()
        // InterstitialAdCallback receives the action to run once the ad's full-screen content
        // ends; the tests show that a new ad is loaded after a show.
        ad.fullScreenContentCallback = InterstitialAdCallback(this, action)
        ad.show(this)
    }

    /** Shows the loaded rewarded ad, then tells the page's [callbackName] whether the reward was earned. */
    fun showRewardedAd(callbackName: String) {
        // Both lambdas capture earned. The reward listener sets it while the ad is on screen, and
        // action reads it when the ad closes, so the page gets "true" or "false". With no ad
        // loaded, the page gets "false" at once.
        var earned = false
        val action = { executeJsCallback(callbackName, earned.toString()) }
        val ad = rewardedAd ?: return action()
        ad.fullScreenContentCallback = RewardedAdCallback(this, action)
        ad.show(this) { earned = true }
    }
}
