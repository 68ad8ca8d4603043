/*
 * Gives named int values to callers as static final fields of a nested holder, so code can write
 * StringResources.cancel instead of a bare number. There are no methods. The only behavior is the
 * initialization of StringResources: most fields get an inline constant, and fifteen blank finals
 * get their value in the static block at the end. That split matters to callers. Inline fields are
 * compile-time constants copied into every class that reads them, while block-assigned fields are
 * read from the field at run time, once StringResources has been initialized.
 */
package com.obdera.classroom;

/**
 * The outer holder declares no fields or methods of its own. Its only member is the nested
 * StringResources class, reached as ClassroomResources.StringResources, and being final it cannot
 * be subclassed.
 */
public final class ClassroomResources
{
    /**
     * Static and nested, so its fields need no instance. Being final, it cannot be subclassed to
     * add or hide names. Reading a block-assigned field such as no_internet triggers
     * initialization of this class. Reading an inline constant such as cancel does not, because
     * the compiler resolves that read ahead of time.
     */
    public final static class StringResources
    {
        /**
         * A blank final with no value here; it gets 2131689686 in the static block. Java requires
         * exactly one assignment there, so deleting or duplicating that line is a compile error.
         */
        public final static int global_error_params;
        /**
         * The inline value makes this a constant expression. A caller that reads
         * StringResources.cancel has 2131689575 copied into its own class file, so changing the
         * number here does not reach that caller until the caller is recompiled.
         */
        public final static int cancel = 2131689575;
        public final static int global_play_use_wifi = 2131689691;
        /**
         * Differs from global_play_use_wifi above by one word in the name, and the two hold
         * different numbers: 2131689691 inline versus 2131689693 from the static block. Picking
         * the wrong one silently yields a different entry.
         */
        public final static int global_please_use_wifi;
        public final static int read_error = 2131690028;
        public final static int global_uploading = 2131689694;
        public final static int file_notexists = 2131689676;

        /**
         * 下载
         * **/
        public final static int download_no_space;

        /**
         * Separate from download_no_space just above: this one is an inline constant of
         * 2131689689, while download_no_space is a blank final that the static block sets to
         * 2131689641.
         */
        public final static int global_no_space = 2131689689;
        /**
         * storage_warning and global_please_insert_sdcard are blank finals, so neither can serve
         * as a switch case label or an annotation value. The compiler rejects them there, though
         * it accepts the inline constants around them.
         */
        public final static int storage_warning;
        public final static int global_please_insert_sdcard;
        /**
         * The crop__ names use a double underscore and must be written that way. The five crop__
         * fields hold 2131689606 to 2131689610, and numeric order follows the name (cancel
         * 2131689606, done 2131689607, pick_error 2131689608, saving 2131689609, wait 2131689610),
         * not the order of declaration.
         */
        public final static int crop__wait = 2131689610;
        public final static int crop__saving = 2131689609;
        public final static int error_null_cursor = 2131689647;
        public final static int crop__done = 2131689607;
        public final static int crop__cancel = 2131689606;

        public final static int crop__pick_error = 2131689608;

        /**
         * Both font entries are inline constants with adjacent values, 2131689942 and 2131689943.
         */
        public final static int player_max_font = 2131689942;
        public final static int player_min_font = 2131689943;

        /**
         * The name player_load_timeou is spelled that way here, and callers must use it exactly.
         * The four player_load_ fields take 2131689938 to 2131689941.
         */
        public final static int player_load_audio = 2131689938;
        public final static int player_load_timeou = 2131689941;
        public final static int player_load_rtsp = 2131689940;
        public final static int player_load_net_check = 2131689939;
        /**
         * These three player_error_ paper names are blank finals, set in the static block to
         * 2131689932, 2131689931 and 2131689927. By contrast, player_error_timelist and
         * player_error_decrypt further down carry inline values, so in a switch over player errors
         * only the inline ones compile as case labels.
         */
        public final static int player_error_paper;
        public final static int player_error_old_paper;
        public final static int player_error_new_paper;


        /**
         * The twenty main_ fields hold every value from 2131689796 to 2131689815, each once, but
         * declaration order does not follow the numbers. For example, main_install_path_default
         * (2131689804) is declared before main_install_path (2131689803), so code must never rely
         * on position here.
         */
        public final static int main_install_path_default = 2131689804;
        public final static int main_install_path = 2131689803;
        public final static int main_update_ui_choose = 2131689815;
        public final static int main_update_custom = 2131689810;
        public final static int main_show_downloading_dialog = 2131689808;
        public final static int main_show_custom_notification = 2131689806;
        public final static int main_show_nofification = 2131689809;
        public final static int main_show_down_error_dialog = 2131689807;
        public final static int main_update_mode_choose = 2131689813;
        public final static int main_update_default = 2131689811;
        public final static int main_update_force = 2131689812;
        public final static int main_update_other_choose = 2131689814;
        public final static int main_download_ui_choose = 2131689802;
        public final static int main_download_force = 2131689799;
        public final static int main_download_silence = 2131689801;
        public final static int main_download_default = 2131689797;
        public final static int main_download_mode_choose = 2131689800;
        public final static int main_download_error_choose = 2131689798;
        public final static int main_send_request = 2131689805;
        public final static int main_cancle_request = 2131689796;

        /**
         * A blank final set to 2131689856 in the static block, one above notif_title (2131689855).
         * Of the two, only this one is read at run time by callers.
         */
        public final static int nsd_servername_postfix;
        public final static int notif_title = 2131689855;
        public final static int notif_text = 2131689854;
        public final static int notif_server_starting = 2131689853;
        /**
         * The key and default names are both plain int constants like every other field here.
         */
        public final static int pref_speakerphone_key = 2131689964;
        public final static int pref_speakerphone_default = 2131689962;
        public final static int limit_exceeded = 2131689718;
        public final static int mp4file_notexists = 2131689842;
        public final static int have_new_announcement_hint = 2131689702;
        public final static int have_no_announcement = 2131689703;
        /**
         * The values in this run are not grouped by prefix. For example,
         * status_bar_notification_info_overflow (2131690151) sits among entries whose numbers lie
         * far from it.
         */
        public final static int status_bar_notification_info_overflow = 2131690151;
        public final static int hello_world = 2131689705;
        public final static int action_settings = 2131689534;
        public final static int app_name = 2131689561;
        public final static int album_view = 2131689550;
        public final static int image_view = 2131689716;
        public final static int update = 2131690184;
        public final static int permission_denied_albums = 2131689878;
        public final static int permission_denied_images = 2131689879;
        public final static int chat_input_hint = 2131689582;
        public final static int question_input_hint = 2131690024;
        public final static int about_title = 2131689533;
        public final static int about_error_not_found_file = 2131689526;
        public final static int feedback_title = 2131689675;
        public final static int feedback_success = 2131689674;
        public final static int feedback_error = 2131689673;
        public final static int living_seckill_hint = 2131689764;
        public final static int live_course_introduce = 2131689730;
        public final static int live_line_item = 2131689733;
        public final static int live_choose_answer_result = 2131689726;
        public final static int live_correct_answer_result = 2131689728;
        public final static int live_choose_answer_result_title = 2131689727;
        public final static int live_correct_answer_result_title = 2131689729;
        /**
         * Each live_ field is an inline constant, so every one of them can be used in a switch on
         * an int id.
         */
        public final static int live_choose_answer = 2131689725;
        public final static int live_single_choice = 2131689758;
        public final static int live_multiple_choice = 2131689734;
        public final static int live_practice_close = 2131689737;
        public final static int live_practice_end = 2131689738;
        public final static int live_show_practice_result = 2131689754;
        public final static int live_error_content = 2131689731;
        public final static int live_no_net = 2131689735;
        public final static int live_barrage_close = 2131689722;
        public final static int live_barrage_open = 2131689723;
        public final static int live_barrage_send_empty = 2131689724;
        public final static int live_send_barrage_hint = 2131689753;
        public final static int live_stop = 2131689760;
        public final static int live_not_start = 2131689736;
        /**
         * The three live_sign_in fields are 2131689755, 2131689756 and 2131689757. Numeric order
         * follows the names (sign_in, sign_in_count_down, sign_in_end) even though count_down is
         * declared first.
         */
        public final static int live_sign_in_count_down = 2131689756;
        public final static int live_sign_in = 2131689755;
        public final static int live_sign_in_end = 2131689757;
        public final static int live_already_sign_in = 2131689720;
        public final static int live_vote_count = 2131689761;
        public final static int live_vote_single_count = 2131689762;
        public final static int live_vote_single_percent = 2131689763;
        public final static int live_first_choose_choice = 2131689732;
        public final static int live_start_time = 2131689759;
        /**
         * live__doc_error_content has a double underscore and is a separate entry from
         * live_error_content (2131689731). Its value, 2131689719, is the lowest among the live_
         * fields.
         */
        public final static int live__doc_error_content = 2131689719;
        /**
         * The four request_ permission fields hold 2131689749 to 2131689752, and the remaining
         * live_rtc_ fields hold 2131689741 to 2131689748.
         */
        public final static int live_rtc_request_audio_and_camera_permission = 2131689749;
        public final static int live_rtc_request_audio_permission = 2131689750;
        public final static int live_rtc_request_audio_title_and_photo_permission = 2131689751;
        public final static int live_rtc_request_audio_title_permission = 2131689752;
        public final static int live_rtc_disconnect = 2131689745;
        public final static int live_rtc_connect_request = 2131689743;
        public final static int live_rtc_audio_connect_request = 2131689741;
        public final static int live_rtc_no_audio_permission = 2131689746;
        public final static int live_rtc_no_camera_permission = 2131689747;
        public final static int live_rtc_connect_line_cut = 2131689742;
        public final static int live_rtc_connect_video_cut = 2131689744;
        public final static int live_rtc_not_start = 2131689748;
        public final static int live_room_abandon = 2131689740;
        public final static int recommand_title = 2131690031;
        /**
         * In this run, player_error_timelist and player_error_decrypt are inline constants, while
         * the four others are blank finals set in the static block. Taken with the three above,
         * the player_error_ values fall between 2131689924 and 2131689934.
         */
        public final static int player_error_decrypt_paper;
        public final static int player_error_timelist = 2131689933;
        public final static int player_error_timelist_parse;
        public final static int player_error_decrypt = 2131689924;
        public final static int player_error_not_found_paper;
        public final static int player_error_not_found_decrypt_file;
        public final static int player_error_not_found_file;
        public final static int live_progress_second = 2131689739;
        /**
         * Together with update (2131690184), the update_ fields fill every value from 2131690184
         * to 2131690212, each once. Reordering lines here does not change any value, because each
         * field carries its number explicitly.
         */
        public final static int update_title = 2131690211;
        public final static int update_force = 2131690204;
        public final static int update_wifi = 2131690212;
        public final static int update_content = 2131690199;
        public final static int update_notification_title_download = 2131690210;
        public final static int update_notification_content = 2131690205;
        public final static int update_notification_title = 2131690209;
        public final static int update_notification_content_install = 2131690206;
        public final static int update_notification_error_msg = 2131690207;
        public final static int update_notification_error_toast = 2131690208;
        public final static int update_app_has_new = 2131690193;
        public final static int update_app_error_tips = 2131690192;
        public final static int update_app_ignore = 2131690194;
        public final static int update_app_updating = 2131690198;
        public final static int update_app_nonnull = 2131690196;
        public final static int update_app_download_fail = 2131690186;
        public final static int update_app_download_retry_fail = 2131690189;
        public final static int update_app_download_path_error = 2131690188;
        public final static int update_app_download_url_illegal = 2131690191;
        public final static int update_app_download_url_error = 2131690190;

        public final static int update_app_download_net_error = 2131690187;
        /**
         * update_app_cannot_parmer and update_dialog_msg_cancle are spelled that way and must be
         * referenced exactly so. They hold 2131690185 and 2131690200.
         */
        public final static int update_app_cannot_parmer = 2131690185;
        public final static int update_app_process_data_error = 2131690197;
        public final static int update_app_nonewapp = 2131690195;
        public final static int update_dialog_msg_title = 2131690203;
        public final static int update_dialog_msg_install = 2131690201;
        public final static int update_dialog_msg_cancle = 2131690200;
        public final static int update_dialog_msg_targetsize = 2131690202;

        /**
         * The fifteen dlupdate_ fields cover 2131689624 to 2131689638 with no gaps or repeats. The
         * download_brower name keeps that spelling.
         */
        public final static int dlupdate_check_new_version = 2131689625;
        public final static int dlupdate_confirm = 2131689626;
        public final static int dlupdate_cancel = 2131689624;
        public final static int dlupdate_downloading = 2131689634;
        public final static int dlupdate_download_wifi = 2131689633;
        public final static int dlupdate_retry = 2131689637;
        public final static int dlupdate_download_fail = 2131689629;
        public final static int dlupdate_write_permission_deny = 2131689638;
        public final static int dlupdate_loading = 2131689635;
        public final static int dlupdate_download_apkname = 2131689627;
        public final static int dlupdate_progress = 2131689636;
        public final static int dlupdate_download_progress = 2131689632;
        public final static int dlupdate_download_fail_retry = 2131689630;
        public final static int dlupdate_download_finish = 2131689631;
        public final static int dlupdate_download_brower = 2131689628;

        public final static int questionnaire_title = 2131690026;
        public final static int btn_send = 2131689572;
        public final static int questionnaire_submit = 2131690025;
        public final static int search_menu_title = 2131690073;
        public final static int send_question = 2131690091;
        public final static int send_chat = 2131690090;
        public final static int tip_tips = 2131690173;
        public final static int generic_error = 2131689682;
        public final static int generic_server_down = 2131689683;
        public final static int custom_notification_title = 2131689614;
        public final static int custom_content_text = 2131689611;
        public final static int custom_dialog_ignore = 2131689612;
        public final static int custom_dialog_update = 2131689613;
        /**
         * The ten xlistview_ fields hold 2131690224 to 2131690233. The footer entries come lowest
         * (2131690224, 2131690225), then the header entries.
         */
        public final static int xlistview_header_hint_normal = 2131690227;
        public final static int xlistview_header_hint_ready = 2131690228;
        public final static int xlistview_header_hint_loading = 2131690226;
        public final static int xlistview_footer_hint_ready = 2131690225;
        public final static int xlistview_footer_hint_normal = 2131690224;
        public final static int xlistview_header_last_time = 2131690229;
        public final static int xlistview_updated_at = 2131690232;
        public final static int xlistview_updated_just_now = 2131690233;
        public final static int xlistview_not_updated_yet = 2131690230;
        public final static int xlistview_time_error = 2131690231;
        public final static int grant_permission = 2131689696;

        /**
         * The four path_password_ fields are 2131689863 to 2131689866, ordered by name: eye,
         * eye_mask_strike_through, eye_mask_visible, strike_through.
         */
        public final static int password_toggle_content_description = 2131689862;
        public final static int path_password_eye = 2131689863;
        public final static int path_password_strike_through = 2131689866;
        public final static int path_password_eye_mask_strike_through = 2131689864;
        public final static int path_password_eye_mask_visible = 2131689865;
        public final static int character_counter_pattern = 2131689580;
        /**
         * The abc_ fields span 2131689497 to 2131689525, with the font_family entries in
         * 2131689505 to 2131689516 ordered by name, not by declaration.
         */
        public final static int abc_action_bar_home_description = 2131689497;
        public final static int abc_action_bar_up_description = 2131689498;
        public final static int abc_action_menu_overflow_description = 2131689499;
        public final static int abc_action_mode_done = 2131689500;
        public final static int abc_toolbar_collapse_description = 2131689525;
        public final static int abc_search_hint = 2131689517;
        public final static int abc_activitychooserview_choose_application = 2131689502;
        public final static int abc_shareactionprovider_share_with_application = 2131689524;
        public final static int abc_shareactionprovider_share_with = 2131689523;
        public final static int abc_searchview_description_submit = 2131689521;
        public final static int abc_searchview_description_search = 2131689520;
        public final static int abc_searchview_description_query = 2131689519;
        public final static int abc_searchview_description_voice = 2131689522;
        public final static int abc_searchview_description_clear = 2131689518;
        public final static int abc_activity_chooser_view_see_all = 2131689501;
        public final static int abc_capital_off = 2131689503;
        public final static int abc_capital_on = 2131689504;
        public final static int abc_font_family_headline_material = 2131689513;
        public final static int abc_font_family_subhead_material = 2131689515;
        public final static int abc_font_family_title_material = 2131689516;
        public final static int abc_font_family_body_1_material = 2131689505;
        public final static int abc_font_family_body_2_material = 2131689506;
        public final static int abc_font_family_button_material = 2131689507;
        public final static int abc_font_family_caption_material = 2131689508;
        public final static int abc_font_family_display_1_material = 2131689509;
        public final static int abc_font_family_display_2_material = 2131689510;
        public final static int abc_font_family_display_3_material = 2131689511;
        public final static int abc_font_family_display_4_material = 2131689512;
        public final static int abc_font_family_menu_material = 2131689514;
        public final static int appbar_scrolling_view_behavior = 2131689562;

        public final static int bottom_sheet_behavior = 2131689565;
        public final static int selected = 2131690082;
        public final static int add = 2131689538;
        /**
         * The tip_ fields hold 2131690167 to 2131690174. tip_tips (2131690173) is declared much
         * earlier in the class but sits inside this numeric range.
         */
        public final static int tip_compress = 2131690167;
        public final static int tip_compress_failed = 2131690168;
        public final static int tip_no_camera = 2131690169;


        public final static int tip_permission_camera = 2131690170;
        public final static int tip_permission_storage = 2131690172;
        public final static int tip_permission_camera_storage = 2131690171;
        /**
         * A blank final set to 2131689850 in the static block. It is the only blank final in this
         * part of the class, so reading it, unlike reading its neighbours, forces StringResources
         * to initialize.
         */
        public final static int no_internet;

        public final static int tip_type_not_image = 2131690174;
        public final static int msg_crop_failed = 2131689845;
        public final static int msg_compress_failed = 2131689843;
        public final static int msg_crop_canceled = 2131689844;
        public final static int msg_operation_canceled = 2131689846;
        /**
         * The last field declared is an inline constant, 2131690008. Adding fields after it needs
         * no change to the static block unless they are declared without a value.
         */
        public final static int private_chat_list_tip = 2131690008;

        // Assigned here rather than inline, so these values are not compile-time constants.
        static
        {
            // The fifteen assignments follow alphabetical order of name, which lets them be
            // checked one for one against the fifteen declarations that have no value. A new field
            // declared without a value needs a matching line here, or compilation fails.
            download_no_space = 2131689641;
            global_error_params = 2131689686;
            global_please_insert_sdcard = 2131689692;
            global_please_use_wifi = 2131689693;
            no_internet = 2131689850;
            nsd_servername_postfix = 2131689856;
            player_error_decrypt_paper = 2131689925;
            player_error_new_paper = 2131689927;
            player_error_not_found_decrypt_file = 2131689928;
            player_error_not_found_file = 2131689929;
            player_error_not_found_paper = 2131689930;
            player_error_old_paper = 2131689931;
            player_error_paper = 2131689932;
            player_error_timelist_parse = 2131689934;
            // Set to 2131690152, one above status_bar_notification_info_overflow (2131690151).
            // Because it is assigned here, a caller reads it from the field after class
            // initialization, whereas that neighbour is copied into the caller at compile time.
            storage_warning = 2131690152;
        }
    }
}
