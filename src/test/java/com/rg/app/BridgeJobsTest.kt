/*
 * Robolectric tests of the bridge objects, reached the way the page reaches them: through the
 * JavaScript interfaces registered on the activity's WebView under AppJsBridge and Android.
 * Results are read with lastJs, which idles the main looper and returns the last script the
 * WebView evaluated. Credential and print calls go to recording shadows whose companion lists
 * outlive a test, so tests that add to them clear them before returning.
 */
package com.rg.app

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.credentials.Credential
import android.credentials.GetCredentialResponse
import android.database.MatrixCursor
import android.net.Uri
import android.os.Vibrator
import androidx.biometric.BiometricPrompt
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingCredentialManager::class, RecordingPrintManager::class])
class BridgeJobsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh activity and
     * bridges.
     */
    private val activity = startApp()
    private val bridge = shadowOf(activity.webView).getJavascriptInterface("AppJsBridge") as AppJsBridge
    private val upiBridge = shadowOf(activity.webView).getJavascriptInterface("Android") as CFJsBridge

    @Test
    fun localDatastoreIsOffAndGivesTheDefault() {
        // With the datastore off, writes are dropped and reads return the caller's default, so the
        // preferences file stays empty.
        bridge.setLocalData("token", "abc")
        assertEquals("fallback", bridge.getLocalData("token", "fallback"))
        assertTrue(activity.getSharedPreferences("AppLocalDatastore", Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun vibrateVibratesForTheGivenTime() {
        bridge.vibrate(300)
        val vibrator = shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertTrue(vibrator.isVibrating)
        assertEquals(300L, vibrator.milliseconds)
    }

    @Test
    fun reviewAndUpdateWithoutPlayStoreFailQuietly() {
        // No store service answers here, so both flows end without calling the page or starting an
        // activity.
        bridge.requestAppReview()
        bridge.checkForUpdates()
        activity.lastJs()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun biometricResultsReachThePage() {
        bridge.authenticateBiometric("ok", "fail")
        // Drains the looper so the prompt fragment gets attached.
        activity.lastJs()
        assertEquals("ok" to "fail", activity.biometricSuccessCallback to activity.biometricFailureCallback)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))

        val callback = BiometricAuthCallback(activity)
        // AuthenticationResult has no public constructor, so one is built by reflection with a
        // null crypto object.
        val result = BiometricPrompt.AuthenticationResult::class.java
            .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.java)
            .apply { isAccessible = true }.newInstance(null, 2)
        callback.onAuthenticationSucceeded(result)
        assertEquals("ok(\"Success\")", activity.lastJs())
        // An error sends "Error: " plus the system message, while a rejected attempt sends the
        // fixed word Failed.
        callback.onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "Locked out")
        assertEquals("fail(\"Error: Locked out\")", activity.lastJs())
        callback.onAuthenticationFailed()
        assertEquals("fail(\"Failed\")", activity.lastJs())
    }

    @Test
    fun contactsAskForThePermissionAndTellARefusal() {
        bridge.getContacts("onContacts")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
        // Answers the request as refused, which the activity's result launcher turns into an error
        // call.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(activity.lastJs()!!.startsWith("onContacts(\"Error: "))
    }

    @Test
    fun contactsGrantedGiveEveryNameAndPhone() {
        // Puts the fake provider under the contacts authority, so the query in sendContacts reads
        // its two rows.
        Robolectric.setupContentProvider(PhoneContacts::class.java, "com.android.contacts")
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        bridge.getContacts("onContacts")
        val json = activity.lastJs()!!.removePrefix("onContacts(").removeSuffix(")")
        // The argument is a quoted JSON string, so it is unquoted by parsing it as the only
        // element of an array and then parsed again as the contacts array.
        val contacts = JSONArray(JSONArray("[$json]").getString(0))
        assertEquals(2, contacts.length())
        assertEquals("Ada" to "+100", contacts.getJSONObject(0).let { it.getString("name") to it.getString("phone") })
        assertEquals("Bo" to "+200", contacts.getJSONObject(1).let { it.getString("name") to it.getString("phone") })
    }

    @Test
    fun printIsOffAndPrintWebPagePrints() {
        // With printing off in the bridge, nothing is queued; calling the activity directly still
        // prints under the app name.
        bridge.printPage()
        assertTrue(RecordingPrintManager.jobs.isEmpty())
        activity.printWebPage()
        assertEquals(listOf(AppConfig.APP_NAME), RecordingPrintManager.jobs)
        RecordingPrintManager.jobs.clear()
    }

    @Test
    fun googleSignInAsksForTheClientIdAndGivesTheToken() {
        bridge.googleSignIn("client-123", "onSignIn")
        // Lets the coroutine reach the credential service, which records the request instead of
        // answering it.
        activity.lastJs()
        val (request, callback) = RecordingCredentialManager.requests.single()
        val option = request.credentialOptions.single()
        assertEquals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, option.type)
        // The client id is searched for among the option's retrieval data values rather than under
        // a fixed key.
        assertTrue(option.credentialRetrievalData.keySet().any { option.credentialRetrievalData.get(it) == "client-123" })

        val token = GoogleIdTokenCredential.Builder().setId("ada@example.com").setIdToken("id-token-1").build()
        // Answering through the recorded callback resumes the suspended call, and the ID token
        // reaches the page.
        callback.onResult(GetCredentialResponse(Credential(token.type, token.data)))
        assertEquals("onSignIn(\"id-token-1\")", activity.lastJs())
        RecordingCredentialManager.requests.clear()
    }

    @Test
    fun googleSignInWithoutAnyClientIdTellsTheError() {
        bridge.googleSignIn("", "onSignIn")
        // An empty client id falls back to the configured default, and this test expects that path
        // to end in an error string.
        assertTrue(activity.lastJs()!!.startsWith("onSignIn(\"Error: "))
    }

    @Test
    fun upiAppsAreListedAndOpened() {
        val uri = "upi://pay?pa=shop@bank&am=10"
        // Both apps handle the same view intent and are registered in this order, which getAppList
        // is expected to keep.
        for ((pkg, label) in listOf("com.pay.one" to "PayOne", "com.pay.two" to "PayTwo")) {
            val info = ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = pkg
                    name = "$pkg.PayActivity"
                    applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
                }
            }
            shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info)
        }
        val apps = JSONArray(upiBridge.getAppList(uri))
        assertEquals(listOf("PayOne/com.pay.one", "PayTwo/com.pay.two"),
            (0 until apps.length()).map { apps.getJSONObject(it).let { app -> app.getString("appName") + "/" + app.getString("appPackage") } })

        // openApp starts the named package's activity and returns true; an unknown package starts
        // nothing and returns false.
        assertTrue(upiBridge.openApp("com.pay.two", uri))
        assertEquals("com.pay.two.PayActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(upiBridge.openApp("com.unknown", uri))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun interstitialAndRewardedAdsShowThenCallThePage() {
        // Showing is expected to call the page and leave a different, non-null ad loaded
        // afterwards.
        val interstitial = activity.mInterstitialAd
        bridge.showInterstitialAd("afterAd")
        assertEquals("afterAd(\"Success\")", activity.lastJs())
        assertNotSame(interstitial, activity.mInterstitialAd)
        assertNotNull(activity.mInterstitialAd)

        val rewarded = activity.rewardedAd
        bridge.showRewardedAd("afterReward")
        // The reward counts as earned here, so the page gets the string true.
        assertEquals("afterReward(\"true\")", activity.lastJs())
        assertNotSame(rewarded, activity.rewardedAd)
        assertNotNull(activity.rewardedAd)
    }

    @Test
    fun withoutALoadedAdTheActionRunsAtOnce() {
        // Clearing both ads takes the early-return paths: the interstitial still sends Success and
        // the rewarded ad sends false.
        activity.mInterstitialAd = null
        activity.rewardedAd = null
        bridge.showInterstitialAd("afterAd")
        assertEquals("afterAd(\"Success\")", activity.lastJs())
        bridge.showRewardedAd("afterReward")
        assertEquals("afterReward(\"false\")", activity.lastJs())
    }

    /** Stands in for the phone's contacts provider. */
    class PhoneContacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns the same two rows for any query; the values line up with the name-then-number
         * projection that sendContacts passes.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                addRow(arrayOf("Ada", "+100"))
                addRow(arrayOf("Bo", "+200"))
            }

        /**
         * Writes and type lookups are unused by the tests and do nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
