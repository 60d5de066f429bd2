package com.rg.app

import androidx.activity.OnBackPressedCallback

/**
 * Enabled from creation, so it consumes every back press until removed or disabled.
 */
class TrialPaywallBackCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Do nothing while trial paywall is active
    }
}
