/*
 * Recognises sign-in URLs and opens URLs in a Custom Tab. isOAuthUrl tries known hosts first, then
 * OAuth query parameters or path fragments, then Facebook, Twitter or X hosts with path keywords,
 * returning true at the first match.
 */
package com.rg.app

import android.content.Context
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

object OAuthManager {

    private val OAUTH_DOMAINS = listOf(
        "accounts.google.com",
        "appleid.apple.com",
        "login.microsoftonline.com",
        "github.com/login/oauth",
        "auth0.com",
        "okta.com"
    )

    private val OAUTH_PATH_KEYWORDS = listOf(
        "/oauth",
        "/oauth2",
        "/authorize",
        "/dialog/oauth"
    )

    fun isOAuthUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        // A hostless URL, such as a relative path, is never OAuth; a missing path or query becomes
        // an empty string.
        val host = uri.host?.lowercase() ?: return false
        val path = uri.path?.lowercase() ?: ""
        val query = uri.query?.lowercase() ?: ""

        // Direct domain matching
        for (domain in OAUTH_DOMAINS) {
            // Matches the host or a subdomain, e.g. "login.okta.com" matches "okta.com" while
            // "notokta.com" does not, because of the leading dot.
            if (host == domain || host.endsWith(".$domain")) {
                return true
            }
        }

        // OAuth params
        val hasClientId = query.contains("client_id=")
        val hasResponseType = query.contains("response_type=")
        val hasRedirectUri = query.contains("redirect_uri=")

        // Path string matcher
        val hasOAuthPath = path.contains("/oauth") || 
                           path.contains("/authorize") ||
                           path.contains("/login/oauth")

        // E.g. "?client_id=a&redirect_uri=b" matches, while client_id alone does not; matching is
        // by substring, so "/authorized" also counts as an OAuth path.
        if ((hasClientId && (hasResponseType || hasRedirectUri)) || hasOAuthPath) {
            return true
        }

        // Handle Facebook, X/Twitter login paths
        if (host.contains("facebook.com") || host.contains("twitter.com") || host.contains("x.com")) {
            for (keyword in OAUTH_PATH_KEYWORDS) {
                if (path.contains(keyword)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Launch failures are printed and swallowed, so callers get no signal.
     */
    fun launchCustomTab(context: Context, url: String) {
        try {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
