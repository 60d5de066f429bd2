/*
 * Ends an interstitial ad: on dismissal or failure to show, it clears MainActivity.mInterstitialAd
 * and runs the pending action, and only dismissal also loads the next ad.
 */
package com.rg.app

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAdCallback(
    private val mainActivity: MainActivity,
    private val action: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        mainActivity.mInterstitialAd = null
        mainActivity.loadInterstitial()
        action.invoke()
    }
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        mainActivity.mInterstitialAd = null
        action.invoke()
    }
}
