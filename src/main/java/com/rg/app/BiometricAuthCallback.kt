/*
 * Relays BiometricPrompt results to page scripts via MainActivity.executeJsCallback: success sends
 * "Success" to the success callback, while an error sends its message and a rejected attempt sends
 * "Failed" to the failure callback.
 */
package com.rg.app

import androidx.biometric.BiometricPrompt

class BiometricAuthCallback(
    private val mainActivity: MainActivity
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        mainActivity.executeJsCallback(mainActivity.biometricFailureCallback, "Error: $errString")
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        mainActivity.executeJsCallback(mainActivity.biometricSuccessCallback, "Success")
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        // A rejected attempt keeps the prompt open, so this may fire repeatedly.
        mainActivity.executeJsCallback(mainActivity.biometricFailureCallback, "Failed")
    }
}
