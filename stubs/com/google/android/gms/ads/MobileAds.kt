// Stand-in for Google's Mobile Ads SDK, which the registries do not serve: only the members this
// app calls. Loads answer at once, with an ad when the ad unit id is set and with a LoadAdError
// when it is blank; a shown ad reports itself shown, then dismissed.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, listener: (Boolean) -> Unit) = listener(true)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

/** What the full-screen formats share: the callback and the show sequence. */
abstract class FullScreenAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    protected fun present(duringShow: () -> Unit = {}) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        duringShow()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /**
         * Answers before load returns, unlike the SDK, which calls back only after its network
         * load ends.
         */
        fun <T> answerLoad(adUnitId: String, callback: AdLoadCallback<T>, ad: () -> T) {
            if (adUnitId.isBlank()) callback.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit id"))
            else callback.onAdLoaded(ad())
        }
    }
}
