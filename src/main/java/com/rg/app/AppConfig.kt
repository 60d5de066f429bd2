/*
 * Holds the app's compile-time settings: the site URL, feature switches, colours and layout
 * options for the native screen parts. Because each entry is a const val, it is inlined wherever
 * it is read, so changing one takes a rebuild. In the code here, AppJsBridge reads the local
 * datastore and print switches, and FloatingBtnManager reads the floating button switch, its URL
 * and APP_URL_ORIGIN.
 */
package com.rg.app

object AppConfig {
    const val APP_URL = "https://studio-site.example"
    const val APP_URL_ORIGIN = "https://studio-site.example"
    const val APP_NAME = "Studio-site"
    const val TRIAL_BUILD = true
    const val TRIAL_EXPIRE_AT = 1782823858618L
    const val TRIAL_CHECKOUT_URL = "https://builder.example/web-to-app-converter-pro?draftId=draft_0000000000000&checkout=true&plan=pro"
    const val ENABLE_PULL_TO_REFRESH = true
    const val ENABLE_BIOMETRICS = false
    const val ENABLE_ADMOB = false
    const val ENABLE_BOTTOM_NAV = false
    const val ENABLE_HEADER = false
    /**
     * When false, FloatingBtnManager sets the button to GONE and attaches no click listener.
     */
    const val ENABLE_FLOATING_BTN = false
    const val ENABLE_FULL_SCREEN = false
    const val ENABLE_OAUTH_SUPPORT = false
    const val DISABLE_BACK_BUTTON = false
    const val DISABLE_CACHING = false
    const val PRESS_AGAIN_TO_EXIT = true
    const val DEEP_LINK_SCHEME = "myapp"
    const val OPEN_EXTERNAL_BROWSER = false
    const val ADD_CALLBACK_ON_APP_RESUME = false
    const val ENABLE_IN_APP_REVIEWS = false
    const val ENABLE_IN_APP_UPDATES = false
    const val ENABLE_CONTACTS_ACCESS = false
    const val ENABLE_ONESIGNAL = false
    const val ONESIGNAL_APP_ID = ""
    /**
     * AppJsBridge.printPage checks this switch as well as whether its context is a MainActivity.
     */
    const val ENABLE_PRINT_SUPPORT = false
    /**
     * Gates both setLocalData and getLocalData. When it is false, writes are dropped and every
     * read returns the caller's default value. Data written earlier stays in the preferences file
     * either way.
     */
    const val ENABLE_LOCAL_DATASTORE = false
    const val STATUS_BAR_COLOR = "#FFFFFF"
    const val NAV_BAR_COLOR = "#FFFFFF"
    const val SUPPORTED_DOMAINS = ""
    const val CUSTOM_CSS = ""
    const val CUSTOM_JS = ""
    const val USER_AGENT = ""
    const val ENABLE_PROGRESS_BAR = false
    const val ENABLE_PINCH_TO_ZOOM = false
    const val ENABLE_HAPTIC_FEEDBACK = false
    
    const val GOOGLE_SIGN_IN_WEB_CLIENT_ID = ""
    const val GOOGLE_SIGN_IN_CALLBACK_NAME = ""

    // Bottom Navigation configuration
    const val BOTTOM_NAV_ITEMS = "[]"
    const val BOTTOM_NAV_BG_COLOR = "#FFFFFF"
    const val BOTTOM_NAV_ACTIVE_COLOR = "#1A6AFF"
    const val BOTTOM_NAV_DEFAULT_COLOR = "#808080"
    const val BOTTOM_NAV_RADIUS = 8
    const val BOTTOM_NAV_SHOW_SHADOW = true // Boolean setting for bottom navigation shadow
    const val BOTTOM_NAV_VISIBILITY_MODE = "all"
    const val BOTTOM_NAV_VISIBILITY_PATHS = ""

    // Header configuration
    const val HEADER_PRESET = "classic"
    const val HEADER_USE_LOGO = false
    const val HEADER_TITLE = ""
    const val HEADER_BG_COLOR = "#FFFFFF"
    const val HEADER_TITLE_COLOR = "#0D0F14"
    const val HEADER_SHOW_BACK = true
    const val HEADER_SHOW_REFRESH = true
    const val HEADER_SHOW_SHARE = false
    const val HEADER_HIDE_WEB_HEADER = false

    // Biometric Authentication Settings
    const val BIOMETRICS_AUTO_AUTH_ON_LAUNCH = false
    const val BIOMETRICS_ALLOW_FALLBACK = true
    const val BIOMETRICS_ALLOWED_DOMAINS = "[]"

    const val HEADER_INFO_URL = ""
    const val HEADER_PROFILE_URL = ""
    const val HEADER_BELL_URL = ""
    const val HEADER_CART_URL = ""
    const val HEADER_SEARCH_URL = ""
    const val HEADER_HAMBURGER_URL = ""
    const val HEADER_HIDE_WEB_HEADER_SELECTORS = ""
    const val FLOATING_BTN_URL = ""
    const val FLOATING_BTN_POSITION = "right"
    const val FLOATING_BTN_SHAPE = "Circular"
    const val FLOATING_BTN_BG_COLOR = "#FFFFFF"
    const val FLOATING_BTN_ICON_COLOR = "#808080"
    const val FLOATING_BTN_USE_CUSTOM_ICON = false

    // Splash Screen Settings
    const val SPLASH_LOGO_SIZE = 242
    const val SPLASH_MODE = "centered"
}
