package com.rg.app

import android.app.Application

import com.google.android.gms.ads.MobileAds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NextHireApp : Application() {
    lateinit var appOpenAdManager: AppOpenAdManager

    override fun onCreate() {
        super.onCreate()

        // Initialize MobileAds on a background IO thread
        CoroutineScope(Dispatchers.IO).launch {
            // Runs off the main thread; the completion listener ignores the status.
            MobileAds.initialize(this@NextHireApp) { _ -> }
        }

        // Initialize and start loading app open ad
        appOpenAdManager = AppOpenAdManager(this)
        // Starts loading at once, possibly before MobileAds initialization has finished.
        appOpenAdManager.loadAd(this)
    }
}
