/*
 * Loads and shows a single app-open ad, driven by the process and activity lifecycles. The init
 * block registers for activity callbacks, which keep the latest started or resumed activity in
 * currentActivity. It also registers for the process lifecycle, whose onStart tries to show the
 * cached ad on that activity when the app comes to the foreground. loadAd must run first to fill
 * appOpenAd, and a cached ad counts as usable for four hours after it loads. After one dismissal,
 * isShownThisSession blocks further shows for the life of this object, although a replacement ad
 * is still loaded.
 */
package com.rg.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import java.util.Date

class AppOpenAdManager(private val myApplication: Application) : DefaultLifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    private var appOpenAd: AppOpenAd? = null
    /**
     * Stops overlapping loadAd calls while a request is in flight. Both load callbacks clear it.
     */
    private var isLoadingAd = false
    private var isShowingAd = false
    /**
     * Set only when an ad is dismissed and never reset here, so at most one ad is shown per
     * manager instance.
     */
    private var isShownThisSession = false
    /**
     * Milliseconds since the epoch at the last successful load. It is 0 until then, but
     * isAdAvailable also needs appOpenAd to be non-null.
     */
    private var loadTime: Long = 0
    private var currentActivity: Activity? = null

    init {
        // Because registration happens in init, constructing the manager is enough to hook it into
        // both lifecycles.
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * Load an ad.
     * @param context the context used to load the ad
     */
    fun loadAd(context: Context) {
        // A cached ad older than four hours counts as unavailable, so this falls through and
        // requests a fresh ad to replace it.
        if (isLoadingAd || isAdAvailable()) {
            return
        }

        isLoadingAd = true
        val request = AdRequest.Builder().build()
        
        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                isLoadingAd = false
                // Date().time is the current wall-clock time in milliseconds, so isAdAvailable can
                // measure the ad's age.
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                isLoadingAd = false
                Log.e("AppOpenAdManager", "Failed to load: " + loadAdError.message)
            }
        }

        // The ad unit id comes from the app_open_ad_unit_id string resource.
        AppOpenAd.load(
            context,
            context.getString(R.string.app_open_ad_unit_id),
            request,
            loadCallback
        )
    }

    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // For an ad loaded at time t, checked at t plus 5 hours, the difference is 18,000,000 ms.
        // That is not below 3,600,000 × 4 = 14,400,000, so the result is false.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour = 3600000L
        return dateDifference < (numMilliSecondsPerHour * numHours)
    }

    private fun isAdAvailable(): Boolean {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    /**
     * Shows the ad if one is loaded.
     */
    fun showAdIfAvailable(activity: Activity) {
        // Skips the call while an ad is on screen, when no fresh ad is cached, or once an ad has
        // already been dismissed in this session.
        if (isShowingAd || !isAdAvailable() || isShownThisSession) {
            return
        }

        // The callback is attached before show() so every outcome of this display resets state and
        // starts the next load.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Each ad object is shown at most once, so it is cleared and loadAd fetches a
                // replacement for a later foreground.
                appOpenAd = null
                isShowingAd = false
                isShownThisSession = true
                loadAd(activity)
            }

            // A failed show does not set isShownThisSession, so the next foreground can try again
            // with the replacement ad.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                isShowingAd = false
                Log.e("AppOpenAdManager", "Failed to show: " + adError.message)
                loadAd(activity)
            }

            override fun onAdShowedFullScreenContent() {
                isShowingAd = true
            }
        }
        appOpenAd?.show(activity)
    }

    // Lifecycle Events
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // ProcessLifecycleOwner sends ON_START when the first activity starts. By then
        // onActivityStarted has normally stored it.
        currentActivity?.let { showAdIfAvailable(it) }
    }

    // Activity Callback Methods
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }
    override fun onActivityResumed(activity: Activity) { currentActivity = activity }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    /**
     * Clears the reference whichever activity is destroyed, so a foreground event that comes
     * before the next start or resume shows nothing.
     */
    override fun onActivityDestroyed(activity: Activity) { currentActivity = null }
}
