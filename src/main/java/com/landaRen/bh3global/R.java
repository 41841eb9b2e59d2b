package com.landaRen.bh3global;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int app_icon = 2131165263;
        public static int app_icon_background = 2131165264;
        public static int app_icon_round = 2131165265;
        public static int unity_static_splash = 2131165468;

        private drawable() {
        }
    }
    public static final class style {
        public static int BaseUnityTheme = 2131755172;
        public static int UnityThemeSelector = 2131755318;
        public static int UnityThemeSelector_Translucent = 2131755319;

        private style() {
        }
    }
    public static final class string {
        public static int app_name = 2131689502;
        public static int combo_hoyolink_back_button_bg_color = 2131689526;
        public static int combo_hoyolink_back_button_text_color = 2131689527;
        public static int combo_notice_joy_pad_enable = 2131689528;
        public static int combo_porte_os_config_json = 2131689529;
        public static int default_web_client_id = 2131689549;
        public static int firebase_database_url = 2131689554;
        public static int firebase_device_blacklist = 2131689555;
        public static int firebase_device_blacklist_enable = 2131689556;
        public static int firebase_device_blacklist_version = 2131689557;
        public static int gcm_defaultSenderId = 2131689558;
        public static int google_api_key = 2131689559;
        public static int google_app_id = 2131689560;
        public static int google_crash_reporting_api_key = 2131689561;
        public static int google_storage_bucket = 2131689563;
        public static int project_id = 2131689585;
        public static int symbol_upload_plugin_appId = 2131689589;
        public static int symbol_upload_plugin_appSecret = 2131689590;
        public static int symbol_upload_plugin_area = 2131689591;
        public static int symbol_upload_plugin_buildId = 2131689592;
        public static int symbol_upload_plugin_env = 2131689593;
        public static int symbol_upload_plugin_symbol_id = 2131689594;

        private string() {
        }
    }
}
