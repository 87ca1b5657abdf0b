package com.ogury.sdk;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static int fragment_fast_out_extra_slow_in = 2130772000;
    }

    public static final class animator {

        private animator() {
        }

        public static int fragment_close_enter = 2130837507;
        public static int fragment_close_exit = 2130837508;
        public static int fragment_fade_enter = 2130837509;
        public static int fragment_fade_exit = 2130837510;
        public static int fragment_open_enter = 2130837511;
        public static int fragment_open_exit = 2130837512;
    }

    public static final class attr {

        private attr() {
        }

        public static int adUnit = 2130968619;
        public static int alpha = 2130968672;
        public static int bannerAdSize = 2130968716;
        public static int font = 2130969130;
        public static int fontProviderAuthority = 2130969132;
        public static int fontProviderCerts = 2130969133;
        public static int fontProviderFetchStrategy = 2130969135;
        public static int fontProviderFetchTimeout = 2130969136;
        public static int fontProviderPackage = 2130969137;
        public static int fontProviderQuery = 2130969138;
        public static int fontProviderSystemFontFamily = 2130969139;
        public static int fontStyle = 2130969140;
        public static int fontVariationSettings = 2130969141;
        public static int fontWeight = 2130969142;
        public static int lStar = 2130969245;
        public static int nestedScrollViewStyle = 2130969486;
        public static int queryPatterns = 2130969564;
        public static int shortcutMatchRequired = 2130969624;
        public static int ttcIndex = 2130969906;
    }

    public static final class color {

        private color() {
        }

        public static int androidx_core_ripple_material_light = 2131099686;
        public static int androidx_core_secondary_text_default_material_light = 2131099687;
        public static int notification_action_color_filter = 2131100428;
        public static int notification_icon_bg_color = 2131100429;
        public static int ripple_material_light = 2131100449;
        public static int secondary_text_default_material_light = 2131100451;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 2131165315;
        public static int compat_button_inset_vertical_material = 2131165316;
        public static int compat_button_padding_horizontal_material = 2131165317;
        public static int compat_button_padding_vertical_material = 2131165318;
        public static int compat_control_corner_material = 2131165319;
        public static int compat_notification_large_icon_max_height = 2131165320;
        public static int compat_notification_large_icon_max_width = 2131165321;
        public static int notification_action_icon_size = 2131166037;
        public static int notification_action_text_size = 2131166038;
        public static int notification_big_circle_margin = 2131166039;
        public static int notification_content_margin_start = 2131166040;
        public static int notification_large_icon_height = 2131166041;
        public static int notification_large_icon_width = 2131166042;
        public static int notification_main_column_padding_top = 2131166043;
        public static int notification_media_narrow_margin = 2131166044;
        public static int notification_right_icon_size = 2131166045;
        public static int notification_right_side_padding_top = 2131166046;
        public static int notification_small_icon_background_padding = 2131166047;
        public static int notification_small_icon_size_as_large = 2131166048;
        public static int notification_subtext_size = 2131166049;
        public static int notification_top_pad = 2131166050;
        public static int notification_top_pad_large_text = 2131166051;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int btn_ogury_mraid_close = 2131230990;
        public static int notification_action_background = 2131231394;
        public static int notification_bg = 2131231395;
        public static int notification_bg_low = 2131231396;
        public static int notification_bg_low_normal = 2131231397;
        public static int notification_bg_low_pressed = 2131231398;
        public static int notification_bg_normal = 2131231399;
        public static int notification_bg_normal_pressed = 2131231400;
        public static int notification_icon_background = 2131231401;
        public static int notification_template_icon_bg = 2131231403;
        public static int notification_template_icon_low_bg = 2131231404;
        public static int notification_tile_bg = 2131231405;
        public static int notify_panel_notification_icon_bg = 2131231406;
    }

    public static final class id {

        private id() {
        }

        public static int MPU_300x250 = 2131361798;
        public static int SMALL_BANNER_320x50 = 2131361804;
        public static int accessibility_action_clickable_span = 2131361809;
        public static int accessibility_custom_action_0 = 2131361810;
        public static int accessibility_custom_action_1 = 2131361811;
        public static int accessibility_custom_action_10 = 2131361812;
        public static int accessibility_custom_action_11 = 2131361813;
        public static int accessibility_custom_action_12 = 2131361814;
        public static int accessibility_custom_action_13 = 2131361815;
        public static int accessibility_custom_action_14 = 2131361816;
        public static int accessibility_custom_action_15 = 2131361817;
        public static int accessibility_custom_action_16 = 2131361818;
        public static int accessibility_custom_action_17 = 2131361819;
        public static int accessibility_custom_action_18 = 2131361820;
        public static int accessibility_custom_action_19 = 2131361821;
        public static int accessibility_custom_action_2 = 2131361822;
        public static int accessibility_custom_action_20 = 2131361823;
        public static int accessibility_custom_action_21 = 2131361824;
        public static int accessibility_custom_action_22 = 2131361825;
        public static int accessibility_custom_action_23 = 2131361826;
        public static int accessibility_custom_action_24 = 2131361827;
        public static int accessibility_custom_action_25 = 2131361828;
        public static int accessibility_custom_action_26 = 2131361829;
        public static int accessibility_custom_action_27 = 2131361830;
        public static int accessibility_custom_action_28 = 2131361831;
        public static int accessibility_custom_action_29 = 2131361832;
        public static int accessibility_custom_action_3 = 2131361833;
        public static int accessibility_custom_action_30 = 2131361834;
        public static int accessibility_custom_action_31 = 2131361835;
        public static int accessibility_custom_action_4 = 2131361836;
        public static int accessibility_custom_action_5 = 2131361837;
        public static int accessibility_custom_action_6 = 2131361838;
        public static int accessibility_custom_action_7 = 2131361839;
        public static int accessibility_custom_action_8 = 2131361840;
        public static int accessibility_custom_action_9 = 2131361841;
        public static int action_container = 2131361854;
        public static int action_divider = 2131361856;
        public static int action_image = 2131361859;
        public static int action_text = 2131361867;
        public static int actions = 2131361868;
        public static int async = 2131361956;
        public static int blocking = 2131361971;
        public static int chronometer = 2131362004;
        public static int dialog_button = 2131362047;
        public static int forever = 2131362147;
        public static int fragment_container_view_tag = 2131362148;
        public static int icon = 2131362209;
        public static int icon_group = 2131362211;
        public static int info = 2131362222;
        public static int italic = 2131362228;
        public static int line1 = 2131362239;
        public static int line3 = 2131362240;
        public static int normal = 2131362524;
        public static int notification_background = 2131362526;
        public static int notification_main_column = 2131362527;
        public static int notification_main_column_container = 2131362528;
        public static int report_drawn = 2131362597;
        public static int right_icon = 2131362605;
        public static int right_side = 2131362606;
        public static int special_effects_controller_view_tag = 2131362669;
        public static int tag_accessibility_actions = 2131362700;
        public static int tag_accessibility_clickable_spans = 2131362701;
        public static int tag_accessibility_heading = 2131362702;
        public static int tag_accessibility_pane_title = 2131362703;
        public static int tag_on_apply_window_listener = 2131362705;
        public static int tag_on_receive_content_listener = 2131362706;
        public static int tag_on_receive_content_mime_types = 2131362707;
        public static int tag_screen_reader_focusable = 2131362708;
        public static int tag_state_description = 2131362709;
        public static int tag_transition_group = 2131362711;
        public static int tag_unhandled_key_event_manager = 2131362712;
        public static int tag_unhandled_key_listeners = 2131362713;
        public static int tag_window_insets_animation_callback = 2131362714;
        public static int text = 2131362717;
        public static int text2 = 2131362718;
        public static int time = 2131362735;
        public static int title = 2131362737;
        public static int view_tree_lifecycle_owner = 2131362766;
        public static int view_tree_on_back_pressed_dispatcher_owner = 2131362767;
        public static int view_tree_saved_state_registry_owner = 2131362768;
        public static int view_tree_view_model_store_owner = 2131362769;
        public static int visible_removing_fragment_view_tag = 2131362771;
    }

    public static final class integer {

        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 2131427398;
    }

    public static final class layout {

        private layout() {
        }

        public static int custom_dialog = 2131558455;
        public static int notification_action = 2131558626;
        public static int notification_action_tombstone = 2131558627;
        public static int notification_template_custom_big = 2131558634;
        public static int notification_template_icon_group = 2131558635;
        public static int notification_template_part_chronometer = 2131558639;
        public static int notification_template_part_time = 2131558640;
    }

    public static final class string {

        private string() {
        }

        public static int status_bar_notification_info_overflow = 2131952144;
    }

    public static final class style {

        private style() {
        }

        public static int Ogury_AdScreen = 2132017539;
        public static int Ogury_AdScreen_Translucent = 2132017540;
        public static int TextAppearance_Compat_Notification = 2132017706;
        public static int TextAppearance_Compat_Notification_Info = 2132017707;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017709;
        public static int TextAppearance_Compat_Notification_Time = 2132017712;
        public static int TextAppearance_Compat_Notification_Title = 2132017714;
        public static int Widget_Compat_NotificationActionContainer = 2132018080;
        public static int Widget_Compat_NotificationActionText = 2132018081;
    }

    public static final class styleable {

        private styleable() {
        }

        public static int[] BannerLayout = new int[]{2130968619, 2130968716};
        public static int BannerLayout_adUnit = 0;
        public static int BannerLayout_bannerAdSize = 1;
        public static int[] Capability = new int[]{2130969564, 2130969624};
        public static int Capability_queryPatterns = 0;
        public static int Capability_shortcutMatchRequired = 1;
        public static int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968672, 2130969245};
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = new int[]{2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969130, 2130969140, 2130969141, 2130969142, 2130969906};
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] Fragment = new int[]{16842755, 16842960, 16842961};
        public static int FragmentContainerView_android_name = 0;
        public static int[] FragmentContainerView = new int[]{16842755, 16842961};
        public static int FragmentContainerView_android_tag = 1;
        public static int Fragment_android_id = 1;
        public static int Fragment_android_name = 0;
        public static int Fragment_android_tag = 2;
        public static int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = new int[]{16843173, 16844052};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
    }
}
