/*
 * Checks that a launch with the trial expired shows the checkout page, and that pressing back
 * there neither leaves that page nor finishes the activity.
 */
package com.rg.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun expiredTrialShowsCheckoutAndHoldsBack() {
        val activity = startApp()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(AppConfig.TRIAL_CHECKOUT_URL, shadowOf(activity.webView).lastLoadedUrl)
        assertFalse(activity.isFinishing)
    }
}
