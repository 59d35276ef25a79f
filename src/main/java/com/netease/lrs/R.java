package com.netease.lrs;

public final class R {
    public static final class xml {
        public static final int file_paths = 2131361792;
        public static final int provider_paths = 2131361793;
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131296256;
        public static final int NeteaseUniSDK = 2131296257;
        public static final int NeteaseUniSDK_AlertDialog = 2131296270;
        public static final int NeteaseUniSDK_AntiAddiction = 2131296258;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 2131296259;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 2131296260;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 2131296261;
        public static final int NeteaseUniSDK_FontTheme = 2131296262;
        public static final int NeteaseUniSDK_FontTheme_H15 = 2131296263;
        public static final int NeteaseUniSDK_FontTheme_H16 = 2131296264;
        public static final int NeteaseUniSDK_Shadow = 2131296265;
        public static final int NeteaseUniSDK_Shadow_02 = 2131296266;
        public static final int NeteaseUniSDK_Window = 2131296267;
        public static final int NeteaseUniSDK_Window_02 = 2131296268;
        public static final int NeteaseUniSDK_Window_02_Dialog = 2131296269;
        public static final int UnityThemeSelector = 2131296271;
        public static final int UnityThemeSelector_Translucent = 2131296272;
        public static final int unisdk_protocol_dialog = 2131296273;
        public static final int unisdk_webview_dialog = 2131296274;
    }

    public static final class string {
        public static final int APP_ID_QQ = 2131230720;
        public static final int APP_ID_WX = 2131230721;
        public static final int APP_ID_WX_PAY = 2131230722;
        public static final int APP_SECRET_QQ = 2131230723;
        public static final int APP_SECRET_WB = 2131230724;
        public static final int APP_SECRET_WX = 2131230725;
        public static final int AUTH_REQUIRE_TITLE = 2131230726;
        public static final int CHOOSE_IMAGE = 2131230727;
        public static final int DOWNLOAD_STARTED = 2131230728;
        public static final int EXTERNAL_WRITE_PERMISSION_LACK = 2131230729;
        public static final int INVALID_URL = 2131230730;
        public static final int LOADING = 2131230731;
        public static final int PASSWORD = 2131230732;
        public static final int SAVE_IMAGE = 2131230733;
        public static final int USERNAME = 2131230734;
        public static final int app_name;
        public static final int game_view_content_description = 2131230736;
        public static final int permission_agree;
        public static final int permission_config;
        public static final int permission_default_exp;
        public static final int permission_exit;
        public static final int permission_explanation;
        public static final int permission_ok;
        public static final int permission_title;
        public static final int uni_gm_f_close_sure = 2131230744;
        public static final int unisdk_alert_dialog_info = 2131230745;
        public static final int unisdk_alert_dialog_positive = 2131230746;
        public static final int unisdk_alert_dialog_tips = 2131230747;
        public static final int unisdk_protocol_accept = 2131230748;
        public static final int unisdk_protocol_confirm = 2131230749;
        public static final int unisdk_protocol_reject = 2131230750;
        public static final int unisdk_protocol_title = 2131230751;

        static {
            app_name = 2131230735;
            permission_agree = 2131230737;
            permission_config = 2131230738;
            permission_default_exp = 2131230739;
            permission_exit = 2131230740;
            permission_explanation = 2131230741;
            permission_ok = 2131230742;
            permission_title = 2131230743;
        }
    }

    public static final class mipmap {
        public static final int app_icon = 2131165184;
        public static final int app_icon_round = 2131165185;
    }

    public static final class layout {
        public static final int splash_layout = 2131099648;
        public static final int splash_layout_hw = 2131099649;
        public static final int unisdk_alert_dialog_view = 2131099650;
        public static final int unisdk_protocol_view = 2131099651;
        public static final int unisdk_webview_progressdialog = 2131099652;
        public static final int webview_activity;

        static {
            webview_activity = 2131099653;
        }
    }

    public static final class id {
        public static final int mLinearLayout;
        public static final int mRelativeLayout;
        public static final int mWebView;
        public static final int progressBar1 = 2131034115;
        public static final int protocol_agree_tv = 2131034116;
        public static final int protocol_center_layout = 2131034117;
        public static final int tv_back;
        public static final int unisdk__alert_btn_divider = 2131034119;
        public static final int unisdk__alert_dialog_footer = 2131034120;
        public static final int unisdk__alert_dialog_selector = 2131034121;
        public static final int unisdk__alert_message = 2131034122;
        public static final int unisdk__alert_negative = 2131034123;
        public static final int unisdk__alert_positive = 2131034124;
        public static final int unisdk__alert_title = 2131034125;
        public static final int unisdk_protocol_accept_btn = 2131034126;
        public static final int unisdk_protocol_accept_ll = 2131034127;
        public static final int unisdk_protocol_botttom_layout = 2131034128;
        public static final int unisdk_protocol_confirm_btn = 2131034129;
        public static final int unisdk_protocol_confirm_ll = 2131034130;
        public static final int unisdk_protocol_left_btn = 2131034131;
        public static final int unisdk_protocol_logo_iv = 2131034132;
        public static final int unisdk_protocol_page_tv = 2131034133;
        public static final int unisdk_protocol_reject_btn = 2131034134;
        public static final int unisdk_protocol_reject_ll = 2131034135;
        public static final int unisdk_protocol_right_btn = 2131034136;
        public static final int unisdk_protocol_title_tv = 2131034137;
        public static final int unisdk_protocol_top_layout = 2131034138;
        public static final int unisdk_protocol_tv = 2131034139;
        public static final int unitySurfaceView = 2131034140;

        static {
            mLinearLayout = 2131034112;
            mRelativeLayout = 2131034113;
            mWebView = 2131034114;
            tv_back = 2131034118;
        }
    }

    public static final class drawable {
        public static final int app_banner = 2130968576;
        public static final int icon;
        public static final int logo_wy = 2130968578;
        public static final int netease_mpay__assistant_background = 2130968579;
        public static final int splash = 2130968580;
        public static final int unisdk_alert_dialog__img_bg = 2130968581;
        public static final int unisdk_alert_dialog__negative_btn = 2130968582;
        public static final int unisdk_alert_dialog__negative_btn_normal = 2130968583;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 2130968584;
        public static final int unisdk_alert_dialog__positive_btn = 2130968585;
        public static final int unisdk_alert_dialog__positive_btn_normal = 2130968586;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 2130968587;
        public static final int unisdk_protocol_green_btn_selector = 2130968588;
        public static final int unisdk_protocol_left = 2130968589;
        public static final int unisdk_protocol_left_white = 2130968590;
        public static final int unisdk_protocol_line = 2130968591;
        public static final int unisdk_protocol_logo = 2130968592;
        public static final int unisdk_protocol_red_btn_selector = 2130968593;
        public static final int unisdk_protocol_right = 2130968594;
        public static final int unisdk_protocol_right_white = 2130968595;
        public static final int unisdk_webview_close = 2130968596;

        static {
            icon = 2130968577;
        }
    }

    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width = 2130903040;
        public static final int unisdk__anti_addiction_font_13 = 2130903041;
        public static final int unisdk__anti_addiction_font_15 = 2130903042;
        public static final int unisdk__btn_02_height = 2130903043;
        public static final int unisdk__btn_02_width = 2130903044;
        public static final int unisdk__dialog_content_max_height = 2130903045;
        public static final int unisdk__font_h15 = 2130903046;
        public static final int unisdk__font_h16 = 2130903047;
        public static final int unisdk__shadow_btn_02_landscape_height = 2130903048;
        public static final int unisdk__space_10 = 2130903049;
        public static final int unisdk__space_15 = 2130903050;
        public static final int unisdk__space_20 = 2130903051;
        public static final int unisdk__space_5 = 2130903052;
        public static final int unisdk__space_53 = 2130903053;
        public static final int unisdk__space_6 = 2130903054;
        public static final int unisdk__space_9 = 2130903055;
        public static final int unisdk__window_inner_02_height = 2130903056;
        public static final int unisdk__window_inner_02_width = 2130903057;
        public static final int unisdk_protocol_view_bottom_height = 2130903058;
        public static final int unisdk_protocol_view_btn_width = 2130903059;
        public static final int unisdk_protocol_view_top_height = 2130903060;
    }

    public static final class color {
        public static final int unisdk__anti_addiction_font_13 = 2130837504;
        public static final int unisdk__anti_addiction_font_15 = 2130837505;
        public static final int unisdk__font_h15 = 2130837506;
        public static final int unisdk__font_h15_pressed = 2130837507;
        public static final int unisdk__font_h16 = 2130837508;
        public static final int unisdk__transparent = 2130837509;
        public static final int unisdk_alert_dialog__selector_font_h15 = 2130837510;
        public static final int unisdk_protocol_color_dark_green = 2130837511;
        public static final int unisdk_protocol_color_dark_red = 2130837512;
        public static final int unisdk_protocol_color_light_green = 2130837513;
        public static final int unisdk_protocol_color_light_red = 2130837514;
        public static final int unisdk_protocol_color_white = 2130837515;
    }

    public static final class bool {
        public static final int unisdk__config_landscape = 2130771968;
        public static final int unisdk_common_isTablet = 2130771969;
    }
}
