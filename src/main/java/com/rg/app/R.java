package com.rg.app;

public final class R {

    public static final class color {
        public static int black = 2131099682;
        public static int brand_color = 2131099683;
        public static int brand_color_dark = 2131099684;
        public static int brand_color_light = 2131099685;
        public static int ic_launcher_background = 2131099763;
        public static int purple_200 = 2131100428;
        public static int purple_500 = 2131100429;
        public static int purple_700 = 2131100430;
        public static int splash_bg_color = 2131100437;
        public static int teal_200 = 2131100444;
        public static int teal_700 = 2131100445;
        public static int white = 2131100448;

        private color() {
        }
    }

    public static final class drawable {
        public static int bottom_sheet_background = 2131230844;
        public static int caught_up_background = 2131230853;
        public static int dialog_background = 2131230880;
        public static int ic_arrow_back = 2131230885;
        public static int ic_arrow_forward = 2131230887;
        public static int ic_bell = 2131230888;
        public static int ic_cart = 2131230895;
        public static int ic_close = 2131230898;
        public static int ic_header_logo = 2131230899;
        public static int ic_home = 2131230900;
        public static int ic_info = 2131230901;
        public static int ic_launcher_background = 2131230903;
        public static int ic_launcher_foreground = 2131230904;
        public static int ic_menu = 2131230908;
        public static int ic_profile = 2131230914;
        public static int ic_refresh = 2131230915;
        public static int ic_search = 2131230916;
        public static int ic_share = 2131230918;
        public static int ic_trash = 2131230919;
        public static int progress_bar_custom = 2131230996;
        public static int splash_full_image = 2131230997;
        public static int splash_logo = 2131230998;
        public static int toast_background = 2131231000;

        private drawable() {
        }
    }

    public static final class id {
        public static int adView = 2131296326;
        public static int btnCancel = 2131296363;
        public static int btnConfirm = 2131296364;
        public static int btnNavBack = 2131296365;
        public static int btnNavForward = 2131296366;
        public static int btnNavHome = 2131296367;
        public static int btnNavRefresh = 2131296368;
        public static int btnRetry = 2131296369;
        public static int classicBtnBack = 2131296387;
        public static int classicBtnRefresh = 2131296388;
        public static int classicBtnShare = 2131296389;
        public static int classicLogo = 2131296390;
        public static int classicTitle = 2131296391;
        public static int dashboardBtnBell = 2131296415;
        public static int dashboardBtnProfile = 2131296416;
        public static int dashboardLogo = 2131296417;
        public static int dashboardTitle = 2131296418;
        public static int dialogMessage = 2131296431;
        public static int dialogTitle = 2131296432;
        public static int ecommerceBtnCart = 2131296455;
        public static int ecommerceBtnMenu = 2131296456;
        public static int ecommerceBtnSearch = 2131296457;
        public static int ecommerceLogo = 2131296458;
        public static int ecommerceTitle = 2131296459;
        public static int firstLoadLoader = 2131296483;
        public static int fullscreenContainer = 2131296495;
        public static int headerPresetClassic = 2131296506;
        public static int headerPresetDashboard = 2131296507;
        public static int headerPresetEcommerce = 2131296508;
        public static int headerPresetMinimal = 2131296509;
        public static int layoutNoInternet = 2131296536;
        public static int loaderIcon = 2131296546;
        public static int loaderIconContainer = 2131296547;
        public static int loaderVersion = 2131296548;
        public static int lottieBroom = 2131296549;
        public static int lottieNoInternet = 2131296550;
        public static int mainRoot = 2131296553;
        public static int minimalBtnClose = 2131296582;
        public static int minimalBtnInfo = 2131296583;
        public static int minimalLogo = 2131296584;
        public static int minimalTitle = 2131296585;
        public static int nativeBottomNav = 2131296617;
        public static int nativeFloatingBtn = 2131296618;
        public static int nativeHeader = 2131296619;
        public static int navigationBarBg = 2131296620;
        public static int noInternetLayout = 2131296631;
        public static int popupWebView = 2131296680;
        public static int popupWebViewContainer = 2131296681;
        public static int progressBar = 2131296685;
        public static int splashFullImage = 2131296742;
        public static int statusBarBg = 2131296760;
        public static int swipeRefreshLayout = 2131296766;
        public static int toastIcon = 2131296801;
        public static int toastText = 2131296802;
        public static int tvCacheSize = 2131296818;
        public static int tvDialogMessage = 2131296819;
        public static int tvDialogTitle = 2131296820;
        public static int tvNoInternetDesc = 2131296821;
        public static int tvNoInternetTitle = 2131296822;
        public static int webview = 2131296837;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int layout_bottom_sheet_cache = 2131492915;
        public static int layout_dialog_custom = 2131492916;
        public static int layout_no_internet = 2131492917;
        public static int layout_toast_exit = 2131492918;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int broom = 2131755008;
        public static int no_internet = 2131755011;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;
        public static int app_open_ad_unit_id = 2131820573;
        public static int banner_ad_unit_id = 2131820575;
        public static int interstitial_ad_unit_id = 2131820635;
        public static int rewarded_ad_unit_id = 2131820764;

        private string() {
        }
    }

    public static final class style {
        public static int NextHireDialogTheme = 2131886397;
        public static int Theme_App_Starting = 2131886611;
        public static int Theme_NextHire = 2131886718;
        public static int Theme_NextHire_NoActionBar = 2131886719;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int file_paths = 2132017154;

        private xml() {
        }
    }

    private R() {
    }
}
