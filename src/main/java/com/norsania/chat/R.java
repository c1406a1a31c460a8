package com.norsania.chat;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int meen_void = 2131034128;
        public static int ic_launcher_background = 2131034127;
    }

    public static final class drawable {
        private drawable() {}
        public static int meen_logo = 2131165250;
        public static int meen_logo_circle = 2131165251;
        public static int ic_launcher_foreground = 2131165212;
        public static int ic_meen_mic = 2131165235;
        public static int ic_meen_shuffle = 2131165247;
        public static int ic_meen_chevron_down   = 2131165220;
        public static int ic_meen_check          = 2131165219;
        public static int ic_meen_lock           = 2131165233;
        public static int ic_meen_key            = 2131165231;
        public static int ic_meen_close          = 2131165221;
        public static int ic_meen_bell           = 2131165216;
        public static int ic_meen_bell_off       = 2131165217;
        public static int ic_meen_info           = 2131165230;
        public static int ic_meen_moon           = 2131165236;
        public static int ic_meen_forward        = 2131165227;
        public static int ic_meen_globe          = 2131165228;
        public static int ic_meen_trash          = 2131165248;
        public static int ic_meen_back           = 2131165215;
        public static int ic_meen_settings       = 2131165244;
        public static int ic_meen_search         = 2131165242;
        public static int ic_meen_send           = 2131165243;
        public static int ic_meen_plus           = 2131165238;
        public static int ic_meen_eye_off        = 2131165225;
        public static int ic_meen_person         = 2131165237;
        public static int ic_meen_share          = 2131165245;
        public static int ic_meen_block          = 2131165218;
        public static int ic_meen_mask           = 2131165234;
        public static int ic_meen_shield         = 2131165246;
        public static int ic_meen_download       = 2131165223;
        public static int ic_meen_poll           = 2131165239;
        public static int ic_meen_flame          = 2131165226;
        public static int ic_meen_qr             = 2131165240;
        public static int ic_meen_link           = 2131165232;
        public static int ic_meen_copy           = 2131165222;
        public static int ic_meen_edit           = 2131165224;
        public static int ic_meen_reply          = 2131165241;
        public static int ic_meen_arrow_left     = 2131165213;
        public static int ic_meen_arrow_right    = 2131165214;
        public static int ic_notification        = 2131165249;
        public static int ic_meen_image          = 2131165229;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;
    }

    public static final class font {
        private font() {}
        public static int inter_var = 2131230725;
        public static int space_grotesk_var = 2131230726;
        public static int ibm_plex_sans_arabic_light = 2131230721;
        public static int ibm_plex_sans_arabic_regular = 2131230723;
        public static int ibm_plex_sans_arabic_medium = 2131230722;
        public static int ibm_plex_sans_arabic_semibold = 2131230724;
        public static int ibm_plex_sans_arabic_bold = 2131230720;
    }

    public static final class style {
        private style() {}
        public static int Theme_App_Starting = 2131689482;
        public static int Theme_NorsaNiaChat = 2131689483;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 2131820547;
        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
        public static int file_provider_paths = 2131820546;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131623942;
        public static int generic_error_retry = 2131624023;
        public static int consent_banner_title = 2131623998;
        public static int consent_banner_body = 2131623997;
        public static int consent_allow = 2131623996;
        public static int identity = 2131624030;
        public static int onboard_get_started = 2131624156;
        public static int onboard_hero_title = 2131624158;
        public static int onboard_hero_body = 2131624157;
        public static int onboard_feature_random = 2131624155;
        public static int onboard_feature_anon = 2131624153;
        public static int onboard_feature_chaos = 2131624154;
        public static int ob_skip = 2131624152;
        public static int ob_back = 2131624129;
        public static int ob_next = 2131624133;
        public static int ob_anon_always_title = 2131624128;
        public static int ob_anon_always_sub = 2131624127;
        public static int consent_waiting = 2131623999;
        public static int splash_meen_q = 2131624239;
        public static int brand_typing = 2131623945;
        public static int name_prompt_sub = 2131624115;
        public static int name_placeholder = 2131624114;
        public static int pick_avatar = 2131624167;
        public static int tap_to_change_avatar = 2131624252;
        public static int your_name = 2131624311;
        public static int password_placeholder = 2131624163;
        public static int join_code_label = 2131624037;
        public static int tab_join = 2131624250;
        public static int tab_create = 2131624249;
        public static int join_room = 2131624038;
        public static int create_room = 2131624001;
        public static int home_fab_create = 2131624028;
        public static int home_fab_find = 2131624029;
        public static int empty_rooms_title = 2131624015;
        public static int empty_rooms_sub = 2131624014;
        public static int empty_rooms_cta = 2131624013;
        public static int stats_rooms = 2131624245;
        public static int stats_messages = 2131624244;
        public static int tag_all = 2131624251;
        public static int filter_gaming = 2131624018;
        public static int filter_music = 2131624019;
        public static int filter_study = 2131624021;
        public static int filter_eighteen = 2131624017;
        public static int filter_random = 2131624020;
        public static int create_sheet_title = 2131624002;
        public static int room_name = 2131624213;
        public static int categories_label = 2131623965;
        public static int visibility_label = 2131624271;
        public static int visibility_public = 2131624274;
        public static int visibility_private = 2131624272;
        public static int visibility_public_desc = 2131624275;
        public static int visibility_private_desc = 2131624273;
        public static int close_label = 2131623973;
        public static int browse_title = 2131623949;
        public static int browse_search_hint = 2131623948;
        public static int browse_empty = 2131623946;
        public static int type_message = 2131624261;
        public static int send_again = 2131624231;
        public static int time_now = 2131624254;
        public static int time_unit_minute = 2131624257;
        public static int time_unit_hour = 2131624256;
        public static int time_unit_day = 2131624255;
        public static int account_title = 2131623937;
        public static int account_anon_note = 2131623936;
        public static int anon_label = 2131623939;
        public static int anon_mode_on = 2131623941;
        public static int anon_mode_off = 2131623940;
        public static int leave_room = 2131624041;
        public static int invite_link_label = 2131624034;
        public static int share = 2131624236;
        public static int delete_room_title = 2131624011;
        public static int delete_room_confirm = 2131624010;
        public static int delete_room_action = 2131624009;
        public static int save = 2131624218;
        public static int cancel = 2131623964;
        public static int password_prompt_title = 2131624165;
        public static int password_prompt_sub = 2131624164;
        public static int password_wrong = 2131624166;
        public static int confirm_key_saved_label = 2131623993;

        public static int profile = 2131624175;
        public static int profile_title = 2131624178;
        public static int profile_whisper_link_title = 2131624180;
        public static int profile_whisper_link_sub = 2131624179;
        public static int profile_wipe_everything = 2131624181;
        public static int profile_account_title = 2131624177;
        public static int profile_account_sub = 2131624176;
        public static int restore_account_title = 2131624204;
        public static int restore_account_subtitle = 2131624203;
        public static int restore_instructions = 2131624209;
        public static int restore_input_placeholder = 2131624208;
        public static int restore_error_invalid_mnemonic = 2131624206;
        public static int restore_error_not_found = 2131624207;
        public static int restore_button_label = 2131624205;
        public static int restoring_loading = 2131624210;
        public static int recovery_key_title = 2131624194;
        public static int recovery_key_heading = 2131624193;
        public static int recovery_key_warning = 2131624195;
        public static int recovery_status_verified = 2131624197;
        public static int recovery_status_pending = 2131624196;
        public static int save_recovery_key_row = 2131624222;
        public static int recovery_attach_failed = 2131624192;

        public static int preparing_link_loading = 2131624174;
        public static int link_not_found = 2131624042;
        public static int link_renewed = 2131624044;
        public static int link_renew_failed = 2131624043;

        public static int preparing_key_loading = 2131624173;

        public static int join_code                 = 2131624036;
        public static int password_optional         = 2131624162;
        public static int password_if_needed        = 2131624161;

        public static int conn_reconnecting = 2131623995;

        public static int media_attach                      = 2131624106;
        public static int open_conversation                 = 2131624160;
        public static int start_conversation                = 2131624240;

        public static int rooms_tab_empty_private           = 2131624217;
        public static int rooms_tab_empty_groups            = 2131624216;

        public static int share_invite                      = 2131624237;

        public static int back = 2131623943;
        public static int block = 2131623944;
        public static int browse_rooms = 2131623947;
        public static int burn_after_read_hint = 2131623950;
        public static int burn_destroyed = 2131623951;
        public static int burn_duration_label = 2131623952;
        public static int burn_tap_to_view = 2131623953;
        public static int burn_toggle = 2131623954;
        public static int burn_viewing_left = 2131623955;
        public static int camera_permission_denied = 2131623963;
        public static int chaos_hint = 2131623966;
        public static int check_update = 2131623967;
        public static int check_update_available = 2131623968;
        public static int check_update_checking = 2131623969;
        public static int check_update_failed = 2131623970;
        public static int check_update_uptodate = 2131623971;
        public static int conn_offline = 2131623994;
        public static int copy = 2131624000;
        public static int delete_account = 2131624005;
        public static int delete_account_confirm = 2131624006;
        public static int delete_conversation = 2131624007;
        public static int delete_message = 2131624008;
        public static int gcm_defaultSenderId = 2131624022;
        public static int google_api_key = 2131624024;
        public static int google_app_id = 2131624025;
        public static int google_crash_reporting_api_key = 2131624026;
        public static int google_storage_bucket = 2131624027;
        public static int invite_join = 2131624033;
        public static int invite_not_found = 2131624035;
        public static int key_saved_status = 2131624039;
        public static int language_label = 2131624040;
        public static int matched_cta = 2131624102;
        public static int matched_disclaimer = 2131624103;
        public static int matched_title = 2131624104;
        public static int matched_with_prefix = 2131624105;
        public static int members_count = 2131624107;
        public static int members_header = 2131624108;
        public static int mode_chaos = 2131624109;
        public static int mode_chaos_desc = 2131624110;
        public static int mode_label = 2131624111;
        public static int mode_normal = 2131624112;
        public static int mode_normal_desc = 2131624113;
        public static int name_prompt_title = 2131624116;
        public static int new_room = 2131624118;
        public static int no_messages = 2131624119;
        public static int notif_new_chat_body = 2131624121;
        public static int notif_new_chat_title = 2131624122;
        public static int notif_update_body = 2131624123;
        public static int notif_update_title = 2131624124;
        public static int notif_whisper_fallback = 2131624125;
        public static int notif_whisper_new_title = 2131624126;
        public static int ob_name_shuffle_hint = 2131624130;
        public static int ob_name_sub = 2131624131;
        public static int ob_name_title = 2131624132;
        public static int ob_s0_body_highlight = 2131624134;
        public static int ob_s0_body_prefix = 2131624135;
        public static int ob_s0_body_suffix = 2131624136;
        public static int ob_s0_title = 2131624137;
        public static int ob_s1_body = 2131624138;
        public static int ob_s1_row_chaos = 2131624139;
        public static int ob_s1_row_normal = 2131624140;
        public static int ob_s1_title = 2131624141;
        public static int ob_s2_body = 2131624142;
        public static int ob_s2_row_anon = 2131624143;
        public static int ob_s2_row_qr = 2131624144;
        public static int ob_s2_row_share = 2131624145;
        public static int ob_s2_title = 2131624146;
        public static int ob_s3_body = 2131624147;
        public static int ob_s3_row_delete = 2131624148;
        public static int ob_s3_row_hidden = 2131624149;
        public static int ob_s3_row_nopii = 2131624150;
        public static int ob_s3_title = 2131624151;
        public static int open_anon_account = 2131624159;
        public static int policy_agree = 2131624168;
        public static int policy_body = 2131624169;
        public static int policy_decline = 2131624170;
        public static int policy_privacy_link = 2131624171;
        public static int policy_title = 2131624172;
        public static int project_id = 2131624182;
        public static int random_match_again = 2131624183;
        public static int random_match_anon = 2131624184;
        public static int random_match_anon_sub = 2131624185;
        public static int random_match_cancel = 2131624186;
        public static int random_match_fab = 2131624187;
        public static int random_match_start = 2131624188;
        public static int random_match_timeout = 2131624189;
        public static int regenerate = 2131624198;
        public static int regenerate_handle = 2131624199;
        public static int reply_action = 2131624200;
        public static int reply_placeholder_short = 2131624201;
        public static int reply_to = 2131624202;
        public static int retry = 2131624211;
        public static int room_info = 2131624212;
        public static int rooms_section_direct = 2131624214;
        public static int rooms_section_groups = 2131624215;
        public static int save_as_file = 2131624219;
        public static int save_key_chooser_title = 2131624220;
        public static int save_name = 2131624221;
        public static int search_sub = 2131624223;
        public static int search_title = 2131624224;
        public static int searching_anon_pill = 2131624225;
        public static int searching_no_one = 2131624226;
        public static int searching_sub = 2131624227;
        public static int searching_title = 2131624228;
        public static int send = 2131624230;
        public static int send_failed = 2131624232;
        public static int send_short = 2131624233;
        public static int sender_login_first = 2131624234;
        public static int sender_open_failed = 2131624235;
        public static int sounds_label = 2131624238;
        public static int try_again = 2131624260;
        public static int typing_chaos_many = 2131624262;
        public static int typing_chaos_one = 2131624263;
        public static int typing_many = 2131624264;
        public static int typing_one = 2131624265;
        public static int update_body = 2131624266;
        public static int update_downloading = 2131624267;
        public static int update_later = 2131624268;
        public static int update_now = 2131624269;
        public static int update_title = 2131624270;
        public static int whisper_compose_desc = 2131624276;
        public static int whisper_compose_placeholder = 2131624277;
        public static int whisper_inbox_aria = 2131624278;
        public static int whisper_inbox_closed_msg = 2131624279;
        public static int whisper_inbox_empty = 2131624280;
        public static int whisper_inbox_empty_cta = 2131624281;
        public static int whisper_inbox_empty_hint = 2131624282;
        public static int whisper_inbox_title = 2131624283;
        public static int whisper_link_desc = 2131624284;
        public static int whisper_link_title = 2131624285;
        public static int whisper_link_to_account_prompt = 2131624286;
        public static int whisper_loading = 2131624287;
        public static int whisper_open_direct_chat = 2131624288;
        public static int whisper_opening_chat = 2131624289;
        public static int whisper_options_aria = 2131624290;
        public static int whisper_or_send_anon = 2131624291;
        public static int whisper_preview_no_text = 2131624292;
        public static int whisper_privacy_note = 2131624293;
        public static int whisper_promo_body = 2131624294;
        public static int whisper_promo_cta = 2131624295;
        public static int whisper_promo_dismiss = 2131624296;
        public static int whisper_promo_title = 2131624297;
        public static int whisper_reply_placeholder = 2131624298;
        public static int whisper_send_button = 2131624299;
        public static int whisper_sending = 2131624300;
        public static int whisper_sent_success = 2131624301;
        public static int whisper_sent_success_desc = 2131624302;
        public static int whisper_setting_allow_images = 2131624303;
        public static int whisper_setting_allow_images_desc = 2131624304;
        public static int whisper_setting_open_inbox = 2131624305;
        public static int whisper_setting_open_inbox_desc = 2131624306;
        public static int whisper_setting_word_filter = 2131624307;
        public static int whisper_setting_word_filter_desc = 2131624308;
        public static int whisper_share_text = 2131624309;
        public static int whisper_title = 2131624310;
        public static int your_whisper_header = 2131624312;
    }

    public static final class array {
        private array() {}
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
    }
}
