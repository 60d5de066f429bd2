/*
 * Callback for the launch-time biometric prompt: only an error has an effect, passing its message
 * to MainActivity.showLaunchAuthError, while success and rejected attempts just call the base
 * class.
 */
package com.rg.app

import androidx.biometric.BiometricPrompt

class LaunchBiometricAuthCallback(private val mainActivity: MainActivity) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        mainActivity.showLaunchAuthError(errString.toString())
    }
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
    }
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
    }
}
