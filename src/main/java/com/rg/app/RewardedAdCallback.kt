/*
 * Ends a rewarded ad: on dismissal or failure to show, it clears MainActivity.rewardedAd and runs
 * the pending action, and only dismissal also loads the next ad.
 */
package com.rg.app

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardedAdCallback(
    private val mainActivity: MainActivity,
    private val action: () -> Unit
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        mainActivity.rewardedAd = null
        mainActivity.loadRewardedAd()
        action.invoke()
    }
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        mainActivity.rewardedAd = null
        action.invoke()
    }
}
