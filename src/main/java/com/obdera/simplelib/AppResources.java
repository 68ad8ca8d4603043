/*
 * Groups int constants under three static nested holders, StringResources, ViewResources and
 * LayoutResources, each a flat table of public static final int fields with no methods and no
 * shared state. Every field is a compile-time constant, so code that names one gets the number
 * copied into its own class file when it is compiled and does not need these classes at run time
 * to read it. Within each holder the fields appear in ASCII name order and their values strictly
 * rise. The three holders' value ranges do not overlap, so every number in the file is distinct.
 * Several simple names repeat across holders, so callers reach a value by qualifying it, as in
 * AppResources.ViewResources.title.
 */
package com.obdera.simplelib;

/**
 * Being final, the class cannot be extended. It declares no constructor, so the compiler gives it
 * a public no-argument one, and an instance carries no fields. Because each value is inlined into
 * the code that uses it, changing a number here takes effect only in classes compiled again
 * afterwards, and a class built earlier keeps the old number. Renaming a field instead breaks
 * compilation at every place that names it. The holders are static nested classes, so a reference
 * such as AppResources.StringResources.app_name needs no outer instance and creates none.
 */
public final class AppResources {
    /**
     * Values here run from 2131689497 to 2131690233, a span of 737 numbers that holds 244 fields.
     * The smallest value exceeds the largest LayoutResources value, 2131428240, by 261257, so this
     * holder's numbers sit above both other holders. When one of these ints is boxed, the default
     * Integer cache covers only -128 to 127. Two separately boxed copies of, for example, app_name
     * (2131689561) can therefore be different objects, and comparing boxed values needs equals
     * rather than ==.
     */
    public static final class StringResources {
        /**
         * The 29 fields from abc_action_bar_home_description to abc_toolbar_collapse_description
         * take every number from 2131689497 to 2131689525, one step per field. Within this run a
         * field's value equals 2131689497 plus its position in the listing: the fifth field,
         * abc_action_mode_done, is 2131689497 + 4 = 2131689500. That holds only because the run
         * happens to be unbroken. No code here computes or checks it.
         */
        public static final int abc_action_bar_home_description = 2131689497;
        public static final int abc_action_bar_up_description = 2131689498;
        public static final int abc_action_menu_overflow_description = 2131689499;
        public static final int abc_action_mode_done = 2131689500;
        public static final int abc_activity_chooser_view_see_all = 2131689501;
        public static final int abc_activitychooserview_choose_application = 2131689502;
        public static final int abc_capital_off = 2131689503;
        public static final int abc_capital_on = 2131689504;
        /**
         * The twelve font-family names follow plain ASCII order: body_1, body_2, button, caption,
         * display_1 to display_4, headline, menu, subhead, title. Each takes the next number, so
         * display_1 is 2131689509 and display_4 is 2131689512. The digit in display_N matches the
         * offset from display_1 only within this block. Code that derives one of these fields from
         * another by adding an offset depends on the listing staying unbroken.
         */
        public static final int abc_font_family_body_1_material = 2131689505;
        public static final int abc_font_family_body_2_material = 2131689506;
        public static final int abc_font_family_button_material = 2131689507;
        public static final int abc_font_family_caption_material = 2131689508;
        public static final int abc_font_family_display_1_material = 2131689509;
        public static final int abc_font_family_display_2_material = 2131689510;
        public static final int abc_font_family_display_3_material = 2131689511;
        public static final int abc_font_family_display_4_material = 2131689512;
        public static final int abc_font_family_headline_material = 2131689513;
        public static final int abc_font_family_menu_material = 2131689514;
        public static final int abc_font_family_subhead_material = 2131689515;
        public static final int abc_font_family_title_material = 2131689516;
        /**
         * abc_search_hint (2131689517) sorts before the abc_searchview_ fields (2131689518 to
         * 2131689522) because the underscore, code 95, is lower than the letter v, code 118.
         * Ordering here is by character code, not by dictionary rules, and the rising values
         * follow that same order.
         */
        public static final int abc_search_hint = 2131689517;
        public static final int abc_searchview_description_clear = 2131689518;
        public static final int abc_searchview_description_query = 2131689519;
        public static final int abc_searchview_description_search = 2131689520;
        public static final int abc_searchview_description_submit = 2131689521;
        public static final int abc_searchview_description_voice = 2131689522;
        public static final int abc_shareactionprovider_share_with = 2131689523;
        public static final int abc_shareactionprovider_share_with_application = 2131689524;
        public static final int abc_toolbar_collapse_description = 2131689525;
        /**
         * The step from 2131689526 here to 2131689533 for about_title is 7, so values in this
         * holder are not dense. The numbers between two neighbours belong to no field in the file.
         * Adding an offset to a known field can therefore land on a number that no name here
         * carries.
         */
        public static final int about_error_not_found_file = 2131689526;
        public static final int about_title = 2131689533;
        public static final int action_settings = 2131689534;
        /**
         * StringResources.add is 2131689538 and ViewResources.add is 2131296362. The shared simple
         * name does not imply a shared or related value. If both holders' members are imported
         * with static on-demand imports, an unqualified use of add is ambiguous and the compiler
         * rejects it, so code that needs both must qualify at least one of them.
         */
        public static final int add = 2131689538;
        public static final int album_view = 2131689550;
        public static final int app_name = 2131689561;
        public static final int appbar_scrolling_view_behavior = 2131689562;
        public static final int bottom_sheet_behavior = 2131689565;
        public static final int btn_send = 2131689572;
        public static final int cancel = 2131689575;
        public static final int character_counter_pattern = 2131689580;
        public static final int chat_input_hint = 2131689582;
        /**
         * The five crop__ fields, spelled with a doubled underscore, take 2131689606 to
         * 2131689610. The four custom_ fields directly after them take 2131689611 to 2131689614,
         * so nine consecutive numbers cover both groups. crop__ and any single-underscore crop_
         * name would be distinct identifiers, with no link between their values.
         */
        public static final int crop__cancel = 2131689606;
        public static final int crop__done = 2131689607;
        public static final int crop__pick_error = 2131689608;
        public static final int crop__saving = 2131689609;
        public static final int crop__wait = 2131689610;
        public static final int custom_content_text = 2131689611;
        public static final int custom_dialog_ignore = 2131689612;
        public static final int custom_dialog_update = 2131689613;
        public static final int custom_notification_title = 2131689614;
        /**
         * The fifteen dlupdate_ fields take every number from 2131689624 to 2131689638 in listing
         * order, from dlupdate_cancel to dlupdate_write_permission_deny. Names such as
         * dlupdate_download_brower are kept as they stand. Callers must use the exact spelling,
         * since each name is the only way to reach its number.
         */
        public static final int dlupdate_cancel = 2131689624;
        public static final int dlupdate_check_new_version = 2131689625;
        public static final int dlupdate_confirm = 2131689626;
        public static final int dlupdate_download_apkname = 2131689627;
        public static final int dlupdate_download_brower = 2131689628;
        public static final int dlupdate_download_fail = 2131689629;
        public static final int dlupdate_download_fail_retry = 2131689630;
        public static final int dlupdate_download_finish = 2131689631;
        public static final int dlupdate_download_progress = 2131689632;
        public static final int dlupdate_download_wifi = 2131689633;
        public static final int dlupdate_downloading = 2131689634;
        public static final int dlupdate_loading = 2131689635;
        public static final int dlupdate_progress = 2131689636;
        public static final int dlupdate_retry = 2131689637;
        public static final int dlupdate_write_permission_deny = 2131689638;
        public static final int download_no_space = 2131689641;
        /**
         * error_null_cursor (2131689647) and the three feedback_ fields (2131689673 to 2131689675)
         * are 26 apart. Numeric distance between fields says nothing about how related their names
         * are; only the relative order of values is tied to name order.
         */
        public static final int error_null_cursor = 2131689647;
        public static final int feedback_error = 2131689673;
        public static final int feedback_success = 2131689674;
        public static final int feedback_title = 2131689675;
        public static final int file_notexists = 2131689676;
        public static final int generic_error = 2131689682;
        public static final int generic_server_down = 2131689683;
        public static final int global_error_params = 2131689686;
        /**
         * The six global_ fields take 2131689686, 2131689689, 2131689691, 2131689692, 2131689693
         * and 2131689694. Only the last four are consecutive, so no fixed stride links
         * global_error_params to the others.
         */
        public static final int global_no_space = 2131689689;
        public static final int global_play_use_wifi = 2131689691;
        public static final int global_please_insert_sdcard = 2131689692;
        public static final int global_please_use_wifi = 2131689693;
        public static final int global_uploading = 2131689694;
        public static final int grant_permission = 2131689696;
        public static final int have_new_announcement_hint = 2131689702;
        public static final int have_no_announcement = 2131689703;
        public static final int hello_world = 2131689705;
        public static final int image_view = 2131689716;
        public static final int limit_exceeded = 2131689718;
        /**
         * live__doc_error_content (2131689719) comes before live_already_sign_in (2131689720).
         * After the shared prefix live_, the next characters are an underscore (95) and the letter
         * a (97), and the lower code sorts first.
         */
        public static final int live__doc_error_content = 2131689719;
        public static final int live_already_sign_in = 2131689720;
        /**
         * From live_barrage_close at 2131689722 through living_seckill_hint at 2131689764, 43
         * fields take 43 consecutive numbers. living_seckill_hint sorts after every live_ name
         * because the underscore (95) is lower than i (105), and its value is likewise the highest
         * of the run.
         */
        public static final int live_barrage_close = 2131689722;
        public static final int live_barrage_open = 2131689723;
        public static final int live_barrage_send_empty = 2131689724;
        public static final int live_choose_answer = 2131689725;
        public static final int live_choose_answer_result = 2131689726;
        public static final int live_choose_answer_result_title = 2131689727;
        public static final int live_correct_answer_result = 2131689728;
        public static final int live_correct_answer_result_title = 2131689729;
        public static final int live_course_introduce = 2131689730;
        public static final int live_error_content = 2131689731;
        public static final int live_first_choose_choice = 2131689732;
        public static final int live_line_item = 2131689733;
        public static final int live_multiple_choice = 2131689734;
        public static final int live_no_net = 2131689735;
        public static final int live_not_start = 2131689736;
        public static final int live_practice_close = 2131689737;
        public static final int live_practice_end = 2131689738;
        public static final int live_progress_second = 2131689739;
        public static final int live_room_abandon = 2131689740;
        /**
         * The twelve live_rtc_ fields take 2131689741 to 2131689752 without a break. Names that
         * extend a shorter one sort right after it: live_rtc_request_audio_permission (2131689750)
         * precedes live_rtc_request_audio_title_and_photo_permission (2131689751), since p (112)
         * is lower than t (116).
         */
        public static final int live_rtc_audio_connect_request = 2131689741;
        public static final int live_rtc_connect_line_cut = 2131689742;
        public static final int live_rtc_connect_request = 2131689743;
        public static final int live_rtc_connect_video_cut = 2131689744;
        public static final int live_rtc_disconnect = 2131689745;
        public static final int live_rtc_no_audio_permission = 2131689746;
        public static final int live_rtc_no_camera_permission = 2131689747;
        public static final int live_rtc_not_start = 2131689748;
        public static final int live_rtc_request_audio_and_camera_permission = 2131689749;
        public static final int live_rtc_request_audio_permission = 2131689750;
        public static final int live_rtc_request_audio_title_and_photo_permission = 2131689751;
        public static final int live_rtc_request_audio_title_permission = 2131689752;
        public static final int live_send_barrage_hint = 2131689753;
        public static final int live_show_practice_result = 2131689754;
        public static final int live_sign_in = 2131689755;
        public static final int live_sign_in_count_down = 2131689756;
        public static final int live_sign_in_end = 2131689757;
        public static final int live_single_choice = 2131689758;
        public static final int live_start_time = 2131689759;
        public static final int live_stop = 2131689760;
        public static final int live_vote_count = 2131689761;
        public static final int live_vote_single_count = 2131689762;
        public static final int live_vote_single_percent = 2131689763;
        public static final int living_seckill_hint = 2131689764;
        /**
         * The twenty main_ fields, main_cancle_request through main_update_ui_choose, occupy
         * 2131689796 to 2131689815 one after another. Spellings such as cancle and nofification
         * stand as written. A corrected spelling would be a different identifier that does not
         * exist in this class.
         */
        public static final int main_cancle_request = 2131689796;
        public static final int main_download_default = 2131689797;
        public static final int main_download_error_choose = 2131689798;
        public static final int main_download_force = 2131689799;
        public static final int main_download_mode_choose = 2131689800;
        public static final int main_download_silence = 2131689801;
        public static final int main_download_ui_choose = 2131689802;
        public static final int main_install_path = 2131689803;
        public static final int main_install_path_default = 2131689804;
        public static final int main_send_request = 2131689805;
        public static final int main_show_custom_notification = 2131689806;
        public static final int main_show_down_error_dialog = 2131689807;
        public static final int main_show_downloading_dialog = 2131689808;
        public static final int main_show_nofification = 2131689809;
        public static final int main_update_custom = 2131689810;
        public static final int main_update_default = 2131689811;
        public static final int main_update_force = 2131689812;
        public static final int main_update_mode_choose = 2131689813;
        public static final int main_update_other_choose = 2131689814;
        public static final int main_update_ui_choose = 2131689815;
        /**
         * mp4file_notexists (2131689842) precedes msg_compress_failed because p (112) sorts below
         * s (115). It and the four msg_ fields form five consecutive values, 2131689842 to
         * 2131689846.
         */
        public static final int mp4file_notexists = 2131689842;
        public static final int msg_compress_failed = 2131689843;
        public static final int msg_crop_canceled = 2131689844;
        public static final int msg_crop_failed = 2131689845;
        public static final int msg_operation_canceled = 2131689846;
        public static final int no_internet = 2131689850;
        public static final int notif_server_starting = 2131689853;
        public static final int notif_text = 2131689854;
        public static final int notif_title = 2131689855;
        public static final int nsd_servername_postfix = 2131689856;
        /**
         * password_toggle_content_description (2131689862) and the four path_password_ fields
         * (2131689863 to 2131689866) form one unbroken run. The name "pas" sorts before "pat"
         * because s is lower than t.
         */
        public static final int password_toggle_content_description = 2131689862;
        public static final int path_password_eye = 2131689863;
        public static final int path_password_eye_mask_strike_through = 2131689864;
        public static final int path_password_eye_mask_visible = 2131689865;
        public static final int path_password_strike_through = 2131689866;
        public static final int permission_denied_albums = 2131689878;
        public static final int permission_denied_images = 2131689879;
        /**
         * The player_ fields fall in two runs. The error fields take 2131689924, 2131689925, then
         * 2131689927 to 2131689934. The load and font fields take 2131689938 to 2131689943.
         * player_load_timeou is spelled as it stands.
         */
        public static final int player_error_decrypt = 2131689924;
        public static final int player_error_decrypt_paper = 2131689925;
        public static final int player_error_new_paper = 2131689927;
        public static final int player_error_not_found_decrypt_file = 2131689928;
        public static final int player_error_not_found_file = 2131689929;
        public static final int player_error_not_found_paper = 2131689930;
        public static final int player_error_old_paper = 2131689931;
        public static final int player_error_paper = 2131689932;
        public static final int player_error_timelist = 2131689933;
        public static final int player_error_timelist_parse = 2131689934;
        public static final int player_load_audio = 2131689938;
        public static final int player_load_net_check = 2131689939;
        public static final int player_load_rtsp = 2131689940;
        public static final int player_load_timeou = 2131689941;
        public static final int player_max_font = 2131689942;
        public static final int player_min_font = 2131689943;
        /**
         * pref_speakerphone_default is 2131689962 and pref_speakerphone_key is 2131689964. The
         * pair differs by 2, so one cannot be found from the other by adding one.
         */
        public static final int pref_speakerphone_default = 2131689962;
        public static final int pref_speakerphone_key = 2131689964;
        /**
         * private_chat_list_tip jumps to 2131690008, 44 above pref_speakerphone_key. From here the
         * values cross into a higher thousand, which is only a property of the numbers; the
         * ordering rule continues unchanged.
         */
        public static final int private_chat_list_tip = 2131690008;
        public static final int question_input_hint = 2131690024;
        public static final int questionnaire_submit = 2131690025;
        public static final int questionnaire_title = 2131690026;
        public static final int read_error = 2131690028;
        public static final int recommand_title = 2131690031;
        public static final int search_menu_title = 2131690073;
        public static final int selected = 2131690082;
        public static final int send_chat = 2131690090;
        public static final int send_question = 2131690091;
        public static final int status_bar_notification_info_overflow = 2131690151;
        public static final int storage_warning = 2131690152;
        /**
         * The eight tip_ fields, tip_compress through tip_type_not_image, take 2131690167 to
         * 2131690174 consecutively. tip_compress (2131690167) precedes tip_compress_failed
         * (2131690168) because a name that is a prefix of another sorts first.
         */
        public static final int tip_compress = 2131690167;
        public static final int tip_compress_failed = 2131690168;
        public static final int tip_no_camera = 2131690169;
        public static final int tip_permission_camera = 2131690170;
        public static final int tip_permission_camera_storage = 2131690171;
        public static final int tip_permission_storage = 2131690172;
        public static final int tip_tips = 2131690173;
        public static final int tip_type_not_image = 2131690174;
        /**
         * update, the shortest name of its family, comes first at 2131690184. The 29 fields from
         * update to update_wifi take every number up to 2131690212. Spellings such as
         * update_app_cannot_parmer, update_app_nonewapp and update_dialog_msg_cancle stand as
         * written.
         */
        public static final int update = 2131690184;
        public static final int update_app_cannot_parmer = 2131690185;
        public static final int update_app_download_fail = 2131690186;
        public static final int update_app_download_net_error = 2131690187;
        public static final int update_app_download_path_error = 2131690188;
        public static final int update_app_download_retry_fail = 2131690189;
        public static final int update_app_download_url_error = 2131690190;
        public static final int update_app_download_url_illegal = 2131690191;
        public static final int update_app_error_tips = 2131690192;
        public static final int update_app_has_new = 2131690193;
        public static final int update_app_ignore = 2131690194;
        public static final int update_app_nonewapp = 2131690195;
        public static final int update_app_nonnull = 2131690196;
        public static final int update_app_process_data_error = 2131690197;
        public static final int update_app_updating = 2131690198;
        public static final int update_content = 2131690199;
        public static final int update_dialog_msg_cancle = 2131690200;
        public static final int update_dialog_msg_install = 2131690201;
        public static final int update_dialog_msg_targetsize = 2131690202;
        public static final int update_dialog_msg_title = 2131690203;
        public static final int update_force = 2131690204;
        public static final int update_notification_content = 2131690205;
        public static final int update_notification_content_install = 2131690206;
        public static final int update_notification_error_msg = 2131690207;
        public static final int update_notification_error_toast = 2131690208;
        public static final int update_notification_title = 2131690209;
        public static final int update_notification_title_download = 2131690210;
        public static final int update_title = 2131690211;
        public static final int update_wifi = 2131690212;
        /**
         * The ten xlistview_ fields take 2131690224 to 2131690233, and xlistview_updated_just_now
         * holds the largest value in the file. Java int tops out at 2147483647, which leaves
         * 15793414 above that value. Adding a larger offset to it wraps around to a negative
         * number without any error.
         */
        public static final int xlistview_footer_hint_normal = 2131690224;
        public static final int xlistview_footer_hint_ready = 2131690225;
        public static final int xlistview_header_hint_loading = 2131690226;
        public static final int xlistview_header_hint_normal = 2131690227;
        public static final int xlistview_header_hint_ready = 2131690228;
        public static final int xlistview_header_last_time = 2131690229;
        public static final int xlistview_not_updated_yet = 2131690230;
        public static final int xlistview_time_error = 2131690231;
        public static final int xlistview_updated_at = 2131690232;
        public static final int xlistview_updated_just_now = 2131690233;
    }

    /**
     * Values here run from 2131296260 to 2131299326, a span of 3067 numbers that holds 585 fields.
     * BOTH has the smallest value in the file. The largest value sits 128002 below the smallest
     * LayoutResources value, 2131427328. Because all values in the file are distinct, a single
     * switch may use case labels from all three holders without duplicate labels, and these
     * constants are valid labels because they are constant expressions.
     */
    public static final class ViewResources {
        /**
         * The seven all-capital fields, BOTH through VISIBLE, come first with the holder's lowest
         * values, 2131296260 to 2131296308, because capital letters (65 to 90) sort below
         * lowercase. Field names are case-sensitive. BOTTOM/bottom, INVISIBLE/invisible,
         * NONE/none, TOP/top and VISIBLE/visible are therefore five pairs of separate fields with
         * different numbers: TOP is 2131296305 and top is 2131298528. Typing the wrong case
         * compiles and yields the other number.
         */
        public static final int BOTH = 2131296260;
        public static final int BOTTOM = 2131296261;
        public static final int GONE = 2131296286;
        public static final int INVISIBLE = 2131296287;
        public static final int NONE = 2131296295;
        public static final int TOP = 2131296305;
        public static final int VISIBLE = 2131296308;
        public static final int about_app_content = 2131296311;
        public static final int about_app_icon = 2131296312;
        public static final int about_app_name = 2131296313;
        public static final int about_app_version = 2131296314;
        public static final int about_version_code = 2131296324;
        public static final int action0 = 2131296326;
        /**
         * action_bar and its nine longer neighbours, through action_divider, take 2131296328 to
         * 2131296337 without a break. action_bar sorts first because it is a prefix of the next
         * six names. A second run, action_image through action_mode_close_button, takes 2131296339
         * to 2131296344.
         */
        public static final int action_bar = 2131296328;
        public static final int action_bar_activity_content = 2131296329;
        public static final int action_bar_container = 2131296330;
        public static final int action_bar_root = 2131296331;
        public static final int action_bar_spinner = 2131296332;
        public static final int action_bar_subtitle = 2131296333;
        public static final int action_bar_title = 2131296334;
        public static final int action_container = 2131296335;
        public static final int action_context_bar = 2131296336;
        public static final int action_divider = 2131296337;
        public static final int action_image = 2131296339;
        public static final int action_menu_divider = 2131296340;
        public static final int action_menu_presenter = 2131296341;
        public static final int action_mode_bar = 2131296342;
        public static final int action_mode_bar_stub = 2131296343;
        public static final int action_mode_close_button = 2131296344;
        public static final int action_text = 2131296348;
        /**
         * actionbarLayoutId (2131296350) sorts after action_text (2131296348). After the shared
         * prefix "action", the underscore (95) is lower than b (98). The same rule puts every
         * action_ field before it.
         */
        public static final int actionbarLayoutId = 2131296350;
        public static final int actions = 2131296351;
        public static final int activity_chooser_view_content = 2131296352;
        /**
         * The five activity_dailog_ fields, spelled with "dailog", take 2131296353 to 2131296357.
         * They are distinct from the dialog_ fields (2131296693 to 2131296699) and the dilog_
         * fields (2131296701, 2131296702). Each spelling is its own identifier with its own
         * number.
         */
        public static final int activity_dailog_cancel = 2131296353;
        public static final int activity_dailog_download = 2131296354;
        public static final int activity_dailog_fill_re = 2131296355;
        public static final int activity_dailog_msg = 2131296356;
        public static final int activity_dailog_title = 2131296357;
        /**
         * ViewResources.add is 2131296362, a different number from StringResources.add
         * (2131689538), even though the names match. An unqualified add resolves to whichever
         * holder the surrounding code imports.
         */
        public static final int add = 2131296362;
        public static final int alertTitle = 2131296371;
        public static final int all = 2131296372;
        public static final int always = 2131296378;
        public static final int announce = 2131296381;
        public static final int announce_layout = 2131296382;
        public static final int async = 2131296404;
        public static final int audio_rtc_choose = 2131296405;
        public static final int auto = 2131296406;
        public static final int auto_focus = 2131296409;
        public static final int backButton = 2131296410;
        public static final int bar_left = 2131296422;
        public static final int bar_right = 2131296427;
        public static final int bar_title = 2131296435;
        public static final int base_content = 2131296440;
        public static final int base_title = 2131296441;
        public static final int base_web_title_view = 2131296445;
        public static final int base_web_wenView = 2131296446;
        public static final int beginning = 2131296452;
        public static final int blank_layer = 2131296454;
        public static final int blocking = 2131296455;
        public static final int bottom = 2131296462;
        public static final int brightness_progressbar = 2131296469;
        public static final int btn_cancel = 2131296487;
        public static final int btn_done = 2131296494;
        public static final int btn_go = 2131296498;
        public static final int btn_ok = 2131296502;
        public static final int btn_qs_submit = 2131296506;
        public static final int btn_rollcall = 2131296509;
        public static final int btn_submit = 2131296516;
        public static final int buttonPanel = 2131296524;
        public static final int button_grant_permission = 2131296525;
        public static final int cancel_action = 2131296526;
        public static final int cancel_rtc_apply = 2131296527;
        /**
         * cb_multi_0 to cb_multi_5 take 2131296543 to 2131296548, so the index in each name equals
         * the offset from cb_multi_0: cb_multi_3 = 2131296543 + 3 = 2131296546. This
         * correspondence holds only for these six consecutive values; nothing in the class states
         * or checks it.
         */
        public static final int cb_multi_0 = 2131296543;
        public static final int cb_multi_1 = 2131296544;
        public static final int cb_multi_2 = 2131296545;
        public static final int cb_multi_3 = 2131296546;
        public static final int cb_multi_4 = 2131296547;
        public static final int cb_multi_5 = 2131296548;
        public static final int center = 2131296550;
        public static final int center_horizontal = 2131296552;
        public static final int center_vertical = 2131296555;
        public static final int changing = 2131296561;
        /**
         * The eight chat_ fields, chat_container through chat_send_tv, take 2131296572 to
         * 2131296579 consecutively. chat_layout (2131296577) is a prefix of chat_layout_rootView
         * (2131296578) and sorts directly before it.
         */
        public static final int chat_container = 2131296572;
        public static final int chat_emoji_iv = 2131296573;
        public static final int chat_emoji_recyclerView = 2131296574;
        public static final int chat_et = 2131296575;
        public static final int chat_item_layout = 2131296576;
        public static final int chat_layout = 2131296577;
        public static final int chat_layout_rootView = 2131296578;
        public static final int chat_send_tv = 2131296579;
        public static final int checkbox = 2131296591;
        public static final int choose_type_desc = 2131296597;
        public static final int chronometer = 2131296598;
        public static final int clip_horizontal = 2131296609;
        public static final int clip_vertical = 2131296610;
        public static final int close = 2131296613;
        public static final int close_announce = 2131296615;
        public static final int collapseActionView = 2131296621;
        public static final int confirm_stop = 2131296622;
        public static final int container = 2131296623;
        public static final int contentPanel = 2131296624;
        public static final int content_layer = 2131296625;
        public static final int coordinator = 2131296628;
        public static final int crop_image = 2131296651;
        public static final int cup_img = 2131296652;
        public static final int custom = 2131296655;
        public static final int customPanel = 2131296656;
        public static final int decode = 2131296670;
        public static final int decode_failed = 2131296671;
        public static final int decode_succeeded = 2131296672;
        public static final int decor_content_parent = 2131296673;
        public static final int default_activity_button = 2131296678;
        public static final int default_fab_id = 2131296679;
        /**
         * The five design_ fields take 2131296684 to 2131296688. design_menu_item_action_area is
         * 2131296685 here but 2131427644 in LayoutResources. The two share a name only, so callers
         * must pick the holder that matches what they pass the number to.
         */
        public static final int design_bottom_sheet = 2131296684;
        public static final int design_menu_item_action_area = 2131296685;
        public static final int design_menu_item_action_area_stub = 2131296686;
        public static final int design_menu_item_text = 2131296687;
        public static final int design_navigation_view = 2131296688;
        public static final int detail_view = 2131296690;
        /**
         * dialog_lin (2131296695) and dialog_line (2131296696) differ by one letter and by one in
         * value. A typo between them still compiles and silently selects the neighbouring number.
         * dialog_buttom stands as spelled.
         */
        public static final int dialog_buttom = 2131296693;
        public static final int dialog_lin = 2131296695;
        public static final int dialog_line = 2131296696;
        public static final int dialog_msg = 2131296698;
        public static final int dialog_title = 2131296699;
        public static final int dilog_left = 2131296701;
        public static final int dilog_right = 2131296702;
        public static final int disableHome = 2131296705;
        /**
         * The nine dlupdate_ fields here take 2131296710 to 2131296718 in a single run. Their
         * numbers are unrelated to the StringResources dlupdate_ fields, which sit in a different
         * range starting at 2131689624.
         */
        public static final int dlupdate_brower_dialog_cancel = 2131296710;
        public static final int dlupdate_brower_dialog_continue = 2131296711;
        public static final int dlupdate_failed_dialog_cancel = 2131296712;
        public static final int dlupdate_failed_dialog_retry = 2131296713;
        public static final int dlupdate_loading_dialog_cancel = 2131296714;
        public static final int dlupdate_version_dialog_cancel = 2131296715;
        public static final int dlupdate_version_dialog_commit = 2131296716;
        public static final int dlupdate_wifi_dialog_cancel = 2131296717;
        public static final int dlupdate_wifi_dialog_continue = 2131296718;
        public static final int doc_scale_type = 2131296722;
        public static final int done_cancel_bar = 2131296723;
        public static final int duration_image_tip = 2131296747;
        public static final int duration_progressbar = 2131296748;
        public static final int edit_query = 2131296755;
        public static final int encode_failed = 2131296763;
        public static final int encode_succeeded = 2131296764;
        public static final int end = 2131296765;
        public static final int end_padder = 2131296766;
        /**
         * enterAlways (2131296768) precedes enterAlwaysCollapsed (2131296769) as its prefix. The
         * next field, exitUntilCollapsed, jumps to 2131296867, a step of 98, which again shows
         * that neighbouring names need not have neighbouring values.
         */
        public static final int enterAlways = 2131296768;
        public static final int enterAlwaysCollapsed = 2131296769;
        public static final int exitUntilCollapsed = 2131296867;
        public static final int expand_activities_button = 2131296869;
        public static final int expanded_menu = 2131296870;
        public static final int fab_top = 2131296871;
        public static final int feedback_btn_commit = 2131296939;
        public static final int feedback_contact = 2131296940;
        public static final int feedback_content = 2131296941;
        public static final int fill = 2131296943;
        public static final int fill_horizontal = 2131296944;
        public static final int fill_vertical = 2131296945;
        public static final int fixed = 2131296948;
        public static final int floating_layout = 2131296960;
        public static final int forever = 2131296962;
        public static final int frame_layout_album_select = 2131296967;
        public static final int fullWebView = 2131296970;
        public static final int ghost_view = 2131296975;
        public static final int grid = 2131296978;
        public static final int grid_view_album_select = 2131296983;
        public static final int grid_view_image_select = 2131296984;
        public static final int gridview = 2131296985;
        public static final int home = 2131297008;
        public static final int homeAsUp = 2131297009;
        public static final int hung_up_rtc = 2131297029;
        public static final int icon = 2131297032;
        public static final int icon_group = 2131297034;
        /**
         * The id_ fields occupy scattered values from 2131297037 to 2131297108. Within them, the
         * fifteen id_private_ fields take 2131297075 to 2131297089 consecutively. The id_push_ and
         * id_qa_ fields take 2131297091 to 2131297097 consecutively.
         */
        public static final int id_chat_bottom = 2131297037;
        public static final int id_choose_dialog_cancel = 2131297039;
        public static final int id_choose_dialog_line = 2131297040;
        public static final int id_choose_dialog_ok = 2131297041;
        public static final int id_error_layout = 2131297049;
        public static final int id_item_emoji = 2131297052;
        public static final int id_msg_tips = 2131297063;
        /**
         * id_popup_window_view (2131297072) comes after id_popup_window_outside_view (2131297071)
         * because v (118) sorts above o (111). The shorter base name does not sort first here,
         * since the names diverge before either one ends.
         */
        public static final int id_popup_window_anim_view = 2131297069;
        public static final int id_popup_window_body_view = 2131297070;
        public static final int id_popup_window_outside_view = 2131297071;
        public static final int id_popup_window_view = 2131297072;
        public static final int id_private_chat_back = 2131297075;
        public static final int id_private_chat_close = 2131297076;
        public static final int id_private_chat_list = 2131297077;
        public static final int id_private_chat_msg_layout = 2131297078;
        public static final int id_private_chat_msg_mask = 2131297079;
        public static final int id_private_chat_title = 2131297080;
        public static final int id_private_chat_top_layout = 2131297081;
        public static final int id_private_chat_user_close = 2131297082;
        public static final int id_private_chat_user_layout = 2131297083;
        public static final int id_private_chat_user_list = 2131297084;
        public static final int id_private_head = 2131297085;
        public static final int id_private_msg = 2131297086;
        public static final int id_private_time = 2131297087;
        public static final int id_private_user_head = 2131297088;
        public static final int id_private_user_name = 2131297089;
        public static final int id_push_chat_emoji = 2131297091;
        public static final int id_push_chat_input = 2131297092;
        public static final int id_push_chat_layout = 2131297093;
        public static final int id_push_chat_send = 2131297094;
        public static final int id_push_emoji_grid = 2131297095;
        public static final int id_qa_input = 2131297096;
        public static final int id_qa_send = 2131297097;
        public static final int id_try = 2131297108;
        public static final int ifRoom = 2131297115;
        public static final int image = 2131297118;
        public static final int image_doteroot = 2131297129;
        public static final int image_view_album_image = 2131297143;
        public static final int image_view_image_select = 2131297144;
        public static final int image_viewpager = 2131297145;
        /**
         * imgRichpushBtnBack (2131297151) and imgView (2131297153) sort before img_announce_close
         * (2131297154). The capitals R (82) and V (86) are lower than the underscore (95), which
         * in turn is lower than every lowercase letter.
         */
        public static final int imgRichpushBtnBack = 2131297151;
        public static final int imgView = 2131297153;
        public static final int img_announce_close = 2131297154;
        public static final int info = 2131297163;
        public static final int invisible = 2131297166;
        public static final int italic = 2131297170;
        public static final int item_touch_helper_previous_elevation = 2131297198;
        public static final int iv = 2131297215;
        public static final int ivPoint = 2131297217;
        public static final int iv_close = 2131297238;
        public static final int iv_close_popup = 2131297241;
        public static final int iv_lottery_loading = 2131297298;
        public static final int iv_lottery_nav = 2131297299;
        public static final int iv_portrait_live_close = 2131297318;
        public static final int iv_portrait_live_full = 2131297319;
        /**
         * The fourteen iv_qs_ sign fields, two double, six multi and six single, take 2131297325
         * to 2131297338 consecutively. An index in one family does not map to the same-index field
         * of another: iv_qs_multi_select_sign_0 is 2131297327, rb_multi_0 is 2131298012, and
         * cb_multi_0 is 2131296543.
         */
        public static final int iv_qs_double_select_sign_0 = 2131297325;
        public static final int iv_qs_double_select_sign_1 = 2131297326;
        public static final int iv_qs_multi_select_sign_0 = 2131297327;
        public static final int iv_qs_multi_select_sign_1 = 2131297328;
        public static final int iv_qs_multi_select_sign_2 = 2131297329;
        public static final int iv_qs_multi_select_sign_3 = 2131297330;
        public static final int iv_qs_multi_select_sign_4 = 2131297331;
        public static final int iv_qs_multi_select_sign_5 = 2131297332;
        public static final int iv_qs_single_select_sign_0 = 2131297333;
        public static final int iv_qs_single_select_sign_1 = 2131297334;
        public static final int iv_qs_single_select_sign_2 = 2131297335;
        public static final int iv_qs_single_select_sign_3 = 2131297336;
        public static final int iv_qs_single_select_sign_4 = 2131297337;
        public static final int iv_qs_single_select_sign_5 = 2131297338;
        public static final int iv_top = 2131297366;
        /**
         * jpush_msg_title is 2131297393 in this holder and 2131427873 in LayoutResources. The four
         * jpush_msg_ fields here take 2131297391 to 2131297394.
         */
        public static final int jpush_msg_hot = 2131297391;
        public static final int jpush_msg_remind = 2131297392;
        public static final int jpush_msg_title = 2131297393;
        public static final int jpush_msg_type = 2131297394;
        public static final int largeLabel = 2131297396;
        public static final int launch_product_query = 2131297397;
        public static final int layerProgress = 2131297399;
        public static final int left = 2131297403;
        public static final int leftButton = 2131297404;
        /**
         * line1 and line3 are adjacent values, 2131297424 and 2131297425. The digit in a name is
         * therefore not an offset from line (2131297423).
         */
        public static final int line = 2131297423;
        public static final int line1 = 2131297424;
        public static final int line3 = 2131297425;
        public static final int listMode = 2131297480;
        public static final int listView = 2131297481;
        public static final int list_item = 2131297483;
        public static final int live_room_introduce = 2131297492;
        public static final int live_room_title = 2131297494;
        public static final int live_send_barrage_emoji_view = 2131297496;
        public static final int live_video_container = 2131297497;
        public static final int ll_answer = 2131297509;
        public static final int ll_close = 2131297521;
        public static final int ll_lottery_lose = 2131297556;
        public static final int ll_lottery_win = 2131297557;
        public static final int ll_qa_single_layout = 2131297572;
        public static final int ll_qs_checkboxs = 2131297573;
        public static final int ll_room = 2131297582;
        public static final int ll_top = 2131297605;
        public static final int load_err = 2131297613;
        public static final int load_msg = 2131297617;
        public static final int lottery_close = 2131297632;
        public static final int lottery_code = 2131297633;
        public static final int lottery_nav_tips = 2131297634;
        public static final int lottery_winnner_name = 2131297635;
        public static final int lv = 2131297638;
        public static final int masked = 2131297681;
        public static final int media_actions = 2131297683;
        public static final int menu_item_add_image = 2131297690;
        public static final int message = 2131297692;
        public static final int middle = 2131297693;
        public static final int mini = 2131297694;
        public static final int msg_textView = 2131297711;
        public static final int multiply = 2131297719;
        public static final int name = 2131297728;
        /**
         * navigation_bar is 2131297732 here and 2131427949 in LayoutResources.
         * navigation_header_container follows at 2131297733, because a name that is a prefix of
         * another sorts before it.
         */
        public static final int navigation_bar = 2131297732;
        public static final int navigation_header_container = 2131297733;
        public static final int network_error = 2131297736;
        public static final int never = 2131297737;
        /**
         * The new_live_ fields take 2131297739 to 2131297755 in three runs. The seven chat fields
         * take 2131297739 to 2131297745. The five fields from line_cut_popup_recyclerView to
         * show_hide_barrage_iv take 2131297748 to 2131297752. The two portrait_prepare fields take
         * 2131297754 and 2131297755.
         */
        public static final int new_live_chat_background_view = 2131297739;
        public static final int new_live_chat_content_tv = 2131297740;
        public static final int new_live_chat_head_iv = 2131297741;
        public static final int new_live_chat_iv = 2131297742;
        public static final int new_live_chat_name_tv = 2131297743;
        public static final int new_live_chat_recyclerView = 2131297744;
        public static final int new_live_chat_send_tv = 2131297745;
        public static final int new_live_line_cut_popup_recyclerView = 2131297748;
        public static final int new_live_no_start_layout = 2131297749;
        public static final int new_live_send_barrage_et = 2131297750;
        public static final int new_live_send_emoji_iv = 2131297751;
        public static final int new_live_show_hide_barrage_iv = 2131297752;
        public static final int new_live_tv_portrait_prepare = 2131297754;
        public static final int new_live_tv_portrait_prepare_time = 2131297755;
        public static final int nextButton = 2131297757;
        /**
         * Lowercase none is 2131297765, while NONE near the top is 2131296295, 1470 lower. The two
         * are unrelated fields that differ only in case.
         */
        public static final int none = 2131297765;
        public static final int normal = 2131297767;
        public static final int notification_background = 2131297770;
        public static final int notification_main_column = 2131297771;
        public static final int notification_main_column_container = 2131297772;
        public static final int notify_imageView = 2131297773;
        public static final int notify_progressBar = 2131297774;
        public static final int notify_textView = 2131297775;
        public static final int npb = 2131297776;
        public static final int option = 2131297789;
        public static final int option_checkbox = 2131297793;
        public static final int option_container = 2131297795;
        public static final int option_content = 2131297796;
        public static final int option_desc = 2131297797;
        public static final int option_radio = 2131297803;
        public static final int other_prize = 2131297809;
        public static final int parallax = 2131297822;
        public static final int parentPanel = 2131297825;
        public static final int parent_matrix = 2131297829;
        public static final int pc_chat_img = 2131297833;
        public static final int pc_chat_single_msg = 2131297834;
        public static final int pc_chat_single_name = 2131297835;
        public static final int pc_chat_system_broadcast = 2131297836;
        public static final int pin = 2131297851;
        public static final int playButton = 2131297852;
        public static final int player_txt_biger = 2131297860;
        public static final int player_txt_smaller = 2131297863;
        public static final int popLayoutId = 2131297873;
        public static final int popuplayout = 2131297878;
        /**
         * From portrait_option_layout (2131297879) through practiceing_over_desc (2131297889),
         * eleven fields take eleven consecutive numbers. practiceing_desc sorts after every
         * practice_ name because the underscore (95) is lower than i (105).
         */
        public static final int portrait_option_layout = 2131297879;
        public static final int portrait_tv_circuit_cut = 2131297880;
        public static final int portrait_tv_portrait_cut = 2131297881;
        public static final int portrait_tv_rtc_cut = 2131297882;
        public static final int portrait_tv_video_cut = 2131297883;
        public static final int practice_answer_desc = 2131297884;
        public static final int practice_people_num = 2131297885;
        public static final int practice_result_desc = 2131297886;
        public static final int practice_result_emoji = 2131297887;
        public static final int practiceing_desc = 2131297888;
        public static final int practiceing_over_desc = 2131297889;
        public static final int previousButton = 2131297891;
        public static final int private_chat_layout = 2131297895;
        public static final int prize_viewer_name = 2131297896;
        public static final int progressBar = 2131297898;
        public static final int progressTextView = 2131297900;
        public static final int progress_bar_album_select = 2131297901;
        public static final int progress_bar_image_select = 2131297902;
        public static final int progress_circular = 2131297903;
        public static final int progress_horizontal = 2131297904;
        public static final int pushPrograssBar = 2131297921;
        public static final int qa_separate_line = 2131297923;
        /**
         * The eleven qs_ fields take every number from 2131297927 (qs_close) to 2131297937
         * (qs_vote_people_number). qs_summary_list (2131297933) precedes qs_summary_nav
         * (2131297934) because l sorts before n.
         */
        public static final int qs_close = 2131297927;
        public static final int qs_line = 2131297928;
        public static final int qs_select_layout = 2131297929;
        public static final int qs_select_nav = 2131297930;
        public static final int qs_summary_count = 2131297931;
        public static final int qs_summary_layout = 2131297932;
        public static final int qs_summary_list = 2131297933;
        public static final int qs_summary_nav = 2131297934;
        public static final int qs_summary_order = 2131297935;
        public static final int qs_summary_progressBar = 2131297936;
        public static final int qs_vote_people_number = 2131297937;
        public static final int questionnaire_list = 2131297968;
        /**
         * questionnaire_title is 2131297969 here and 2131690026 in StringResources, so the two
         * fields share a name but not a number. questionnaire_list, at 2131297968, directly
         * precedes it.
         */
        public static final int questionnaire_title = 2131297969;
        public static final int quit = 2131297970;
        public static final int radio = 2131297973;
        /**
         * rb_double_0 and rb_double_1 take 2131298009 and 2131298010. rb_multi_0 to rb_multi_5
         * take 2131298012 to 2131298017, so rb_multi_N equals 2131298012 + N for N from 0 to 5
         * only.
         */
        public static final int rb_double_0 = 2131298009;
        public static final int rb_double_1 = 2131298010;
        public static final int rb_multi_0 = 2131298012;
        public static final int rb_multi_1 = 2131298013;
        public static final int rb_multi_2 = 2131298014;
        public static final int rb_multi_3 = 2131298015;
        public static final int rb_multi_4 = 2131298016;
        public static final int rb_multi_5 = 2131298017;
        public static final int re_handle_announce = 2131298032;
        public static final int real = 2131298037;
        public static final int replay_current_time = 2131298107;
        public static final int replay_duration = 2131298108;
        public static final int replay_play_icon = 2131298113;
        public static final int replay_progressbar = 2131298115;
        public static final int replay_speed = 2131298117;
        public static final int restart_preview = 2131298136;
        public static final int result_layout = 2131298139;
        public static final int return_scan_result = 2131298141;
        public static final int rg_qs_double = 2131298151;
        public static final int rg_qs_multi = 2131298152;
        public static final int right = 2131298157;
        public static final int rightButton = 2131298158;
        public static final int right_icon = 2131298162;
        public static final int right_side = 2131298171;
        public static final int right_summary_progressBar = 2131298172;
        public static final int rlRichpushTitleBar = 2131298178;
        public static final int rl_base_container = 2131298183;
        public static final int rl_lottery_nav = 2131298216;
        public static final int rl_pc_portrait_layout = 2131298225;
        public static final int rl_portrait_live_bottom_layout = 2131298226;
        public static final int rl_portrait_live_top_layout = 2131298227;
        public static final int rl_qa_input_layout = 2131298228;
        /**
         * The fourteen rl_qs_ fields take 2131298229 to 2131298242 consecutively. The multi group
         * is spelled rl_qs_mulit_select_, unlike iv_qs_multi_select_sign_, so a text search for
         * one spelling misses the other.
         */
        public static final int rl_qs_double_select_0 = 2131298229;
        public static final int rl_qs_double_select_1 = 2131298230;
        public static final int rl_qs_mulit_select_0 = 2131298231;
        public static final int rl_qs_mulit_select_1 = 2131298232;
        public static final int rl_qs_mulit_select_2 = 2131298233;
        public static final int rl_qs_mulit_select_3 = 2131298234;
        public static final int rl_qs_mulit_select_4 = 2131298235;
        public static final int rl_qs_mulit_select_5 = 2131298236;
        public static final int rl_qs_single_select_0 = 2131298237;
        public static final int rl_qs_single_select_1 = 2131298238;
        public static final int rl_qs_single_select_2 = 2131298239;
        public static final int rl_qs_single_select_3 = 2131298240;
        public static final int rl_qs_single_select_4 = 2131298241;
        public static final int rl_qs_single_select_5 = 2131298242;
        public static final int rl_vote = 2131298255;
        public static final int rollcall_end = 2131298262;
        public static final int rollcall_reverse_time = 2131298263;
        public static final int rtc_applying = 2131298268;
        public static final int rtc_applying_desc = 2131298269;
        public static final int rtc_choose_layout = 2131298270;
        public static final int rtc_ing = 2131298271;
        public static final int rtc_ing_time = 2131298272;
        public static final int rtc_layout = 2131298273;
        public static final int rv_qa_container = 2131298278;
        public static final int save_image_matrix = 2131298285;
        public static final int save_non_transition_alpha = 2131298286;
        public static final int save_scale_type = 2131298287;
        public static final int scan_help_txt = 2131298291;
        public static final int screen = 2131298297;
        public static final int scroll = 2131298298;
        public static final int scrollIndicatorDown = 2131298299;
        public static final int scrollIndicatorUp = 2131298300;
        public static final int scrollView = 2131298301;
        public static final int scrollable = 2131298302;
        /**
         * The eleven fields from search_badge to search_src_text take 2131298304 to 2131298314
         * consecutively. search_voice_btn then comes at 2131298317.
         */
        public static final int search_badge = 2131298304;
        public static final int search_bar = 2131298305;
        public static final int search_book_contents_failed = 2131298306;
        public static final int search_book_contents_succeeded = 2131298307;
        public static final int search_button = 2131298308;
        public static final int search_close_btn = 2131298309;
        public static final int search_edit_frame = 2131298310;
        public static final int search_go_btn = 2131298311;
        public static final int search_mag_icon = 2131298312;
        public static final int search_plate = 2131298313;
        public static final int search_src_text = 2131298314;
        public static final int search_voice_btn = 2131298317;
        public static final int select_count = 2131298319;
        public static final int select_dialog_listview = 2131298320;
        public static final int select_precent = 2131298321;
        public static final int select_proportion = 2131298322;
        public static final int self_prize = 2131298327;
        public static final int self_qa_invisible = 2131298328;
        /**
         * The show fields take 2131298341, 2131298342, 2131298344 and 2131298345. showTitle
         * precedes showToolButton because i (105) sorts below o (111).
         */
        public static final int shortcut = 2131298340;
        public static final int showCustom = 2131298341;
        public static final int showHome = 2131298342;
        public static final int showTitle = 2131298344;
        public static final int showToolButton = 2131298345;
        public static final int smallLabel = 2131298367;
        public static final int snackbar_action = 2131298368;
        public static final int snackbar_text = 2131298369;
        public static final int snap = 2131298370;
        public static final int spacer = 2131298371;
        public static final int speedButton = 2131298372;
        public static final int split = 2131298382;
        public static final int split_action_bar = 2131298383;
        /**
         * src_atop, src_in and src_over take 2131298387 to 2131298389. Their order follows their
         * names, not any ordering their meanings might suggest.
         */
        public static final int src_atop = 2131298387;
        public static final int src_in = 2131298388;
        public static final int src_over = 2131298389;
        public static final int start = 2131298393;
        public static final int statis_list = 2131298396;
        public static final int status_bar_latest_event_content = 2131298399;
        public static final int subject_content = 2131298418;
        public static final int subject_edit = 2131298419;
        public static final int subject_index = 2131298420;
        public static final int subject_type = 2131298422;
        public static final int submenuarrow = 2131298423;
        public static final int submit_area = 2131298425;
        public static final int surfaceview = 2131298434;
        public static final int svr_local_render = 2131298438;
        public static final int svr_remote_render = 2131298439;
        public static final int tabMode = 2131298448;
        public static final int tag_transition_group = 2131298455;
        public static final int text = 2131298463;
        /**
         * text (2131298463) is followed by text2, textSpacerNoButtons, textSpacerNoTitle,
         * text_input_password_toggle, the text_view_ fields and finally the textinput_ fields.
         * This matches ASCII order: the digit 2 (50), then capital S (83), then underscore (95),
         * then lowercase i (105). Values rise along the same order.
         */
        public static final int text2 = 2131298466;
        public static final int textSpacerNoButtons = 2131298468;
        public static final int textSpacerNoTitle = 2131298469;
        public static final int text_input_password_toggle = 2131298470;
        public static final int text_view_album_name = 2131298474;
        public static final int text_view_error = 2131298475;
        public static final int text_view_request_permission = 2131298476;
        public static final int textinput_counter = 2131298477;
        public static final int textinput_error = 2131298478;
        public static final int time = 2131298481;
        public static final int timer = 2131298488;
        public static final int tip = 2131298491;
        public static final int title = 2131298494;
        public static final int titleDividerNoCustom = 2131298495;
        public static final int titleTextView = 2131298497;
        public static final int title_added = 2131298500;
        public static final int title_bar = 2131298501;
        public static final int title_template = 2131298508;
        public static final int titlebarTextView = 2131298515;
        /**
         * toolbar is 2131298526 here and 2131428141 in LayoutResources. With both holders' members
         * imported by static on-demand imports, an unqualified toolbar does not compile.
         */
        public static final int toolbar = 2131298526;
        public static final int top = 2131298528;
        public static final int topPanel = 2131298529;
        public static final int top_layout = 2131298530;
        public static final int touch_outside = 2131298539;
        public static final int trackSeekbar = 2131298542;
        /**
         * The five transition_ fields take 2131298547 to 2131298551 consecutively.
         * transition_scene_layoutid_cache precedes transition_transform because s sorts below t.
         */
        public static final int transition_current_scene = 2131298547;
        public static final int transition_layout_save = 2131298548;
        public static final int transition_position = 2131298549;
        public static final int transition_scene_layoutid_cache = 2131298550;
        public static final int transition_transform = 2131298551;
        public static final int true_flag = 2131298555;
        public static final int tv = 2131298557;
        public static final int tvRichpushTitle = 2131298559;
        public static final int tv_brightness = 2131298594;
        public static final int tv_current = 2131298660;
        public static final int tv_delta = 2131298670;
        public static final int tv_duration = 2131298685;
        public static final int tv_ignore = 2131298754;
        public static final int tv_intro_title = 2131298759;
        public static final int tv_left_btn = 2131298791;
        public static final int tv_line_cut_item = 2131298795;
        public static final int tv_line_cut_title = 2131298796;
        public static final int tv_mid_title = 2131298822;
        public static final int tv_open_light = 2131298845;
        public static final int tv_portrait_live_title = 2131298864;
        public static final int tv_question = 2131298889;
        public static final int tv_question_name = 2131298892;
        public static final int tv_question_time = 2131298893;
        public static final int tv_right_btn = 2131298908;
        public static final int tv_title = 2131299043;
        public static final int tv_update_info = 2131299051;
        public static final int tv_user_result = 2131299056;
        public static final int tv_video_no_play_tip = 2131299066;
        public static final int tv_volume = 2131299067;
        public static final int uniform = 2131299171;
        public static final int up = 2131299176;
        public static final int update_btn = 2131299179;
        public static final int update_close = 2131299180;
        public static final int update_message = 2131299181;
        public static final int update_version = 2131299182;
        public static final int useLogo = 2131299184;
        public static final int user_head_view = 2131299198;
        public static final int video_doc_switch = 2131299217;
        public static final int video_progressBar = 2131299220;
        /**
         * video_quality_index_0 to video_quality_index_2 take 2131299221 to 2131299223.
         * video_source_audio (2131299227) precedes the three video_source_index_ fields
         * (2131299228 to 2131299230) because a (97) sorts below i (105).
         */
        public static final int video_quality_index_0 = 2131299221;
        public static final int video_quality_index_1 = 2131299222;
        public static final int video_quality_index_2 = 2131299223;
        public static final int video_rtc_choose = 2131299224;
        public static final int video_source_audio = 2131299227;
        public static final int video_source_index_0 = 2131299228;
        public static final int video_source_index_1 = 2131299229;
        public static final int video_source_index_2 = 2131299230;
        public static final int view_alpha = 2131299237;
        public static final int view_offset_helper = 2131299245;
        public static final int viewfinderview = 2131299253;
        /**
         * Lowercase visible is 2131299256, while VISIBLE is 2131296308, so the two differ by 2948.
         * As with the other case-only pairs, each name reaches its own number.
         */
        public static final int visible = 2131299256;
        public static final int volume_image_tip = 2131299259;
        public static final int volume_progressbar = 2131299260;
        /**
         * webView (2131299272) and webview (2131299282) differ only in the case of one letter and
         * are 10 apart. The web_bar_, web_error_ and web_progressBar fields fall between them,
         * because the capital V (86) sorts below the underscore (95) and the underscore sorts
         * below v (118).
         */
        public static final int webView = 2131299272;
        public static final int web_bar_left = 2131299273;
        public static final int web_bar_right = 2131299274;
        public static final int web_bar_title = 2131299275;
        public static final int web_error_layout = 2131299277;
        public static final int web_error_msg = 2131299278;
        public static final int web_error_retry = 2131299279;
        public static final int web_progressBar = 2131299281;
        public static final int webview = 2131299282;
        public static final int withText = 2131299291;
        public static final int wrap_content = 2131299294;
        public static final int wrong_summary_progressBar = 2131299305;
        public static final int wvPopwin = 2131299306;
        /**
         * The nine xlistview_ fields here take 2131299318 to 2131299326, ending at the highest
         * value in this holder. They share only a prefix with the StringResources xlistview_
         * fields, whose numbers start at 2131690224.
         */
        public static final int xlistview_footer_content = 2131299318;
        public static final int xlistview_footer_hint_textview = 2131299319;
        public static final int xlistview_footer_progressbar = 2131299320;
        public static final int xlistview_header_arrow = 2131299321;
        public static final int xlistview_header_content = 2131299322;
        public static final int xlistview_header_hint_textview = 2131299323;
        public static final int xlistview_header_progressbar = 2131299324;
        public static final int xlistview_header_text = 2131299325;
        public static final int xlistview_header_time = 2131299326;
    }

    /**
     * Values here run from 2131427328 to 2131428240, a span of 913 numbers that holds 157 fields.
     * This range lies strictly between the ViewResources and StringResources ranges. A value alone
     * therefore shows which holder it came from: for instance, any value from 2131427328 to
     * 2131428240 can only be a field of this holder.
     */
    public static final class LayoutResources {
        /**
         * The 27 abc_ fields take 2131427328 to 2131427354 without a break, starting at this
         * holder's lowest value. Within the run, the nth field equals 2131427328 + (n - 1): the
         * third, abc_action_menu_item_layout, is 2131427330.
         */
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        public static final int abc_tooltip = 2131427354;
        /**
         * The activity_ fields take 2131427434, 2131427439, 2131427440, 2131427445, 2131427446,
         * 2131427456, 2131427486 and 2131427497, with no fixed stride. activity_dailog_layout here
         * is a separate name from the activity_dailog_ fields in ViewResources.
         */
        public static final int activity_album_select = 2131427434;
        public static final int activity_base = 2131427439;
        public static final int activity_baseweb_layout = 2131427440;
        public static final int activity_camera = 2131427445;
        public static final int activity_capture = 2131427446;
        public static final int activity_dailog_layout = 2131427456;
        public static final int activity_image_select = 2131427486;
        public static final int activity_main = 2131427497;
        public static final int base_activity_layout = 2131427584;
        public static final int crop__activity_crop = 2131427624;
        public static final int crop__layout_done_cancel = 2131427625;
        public static final int custom_download_brower_dialog = 2131427630;
        public static final int custom_download_failed_dialog = 2131427631;
        public static final int custom_download_wifi_dialog = 2131427632;
        /**
         * The fourteen design_ fields take 2131427638 to 2131427651 consecutively.
         * design_menu_item_action_area (2131427644) has a same-named field in ViewResources with
         * the value 2131296685.
         */
        public static final int design_bottom_navigation_item = 2131427638;
        public static final int design_bottom_sheet_dialog = 2131427639;
        public static final int design_layout_snackbar = 2131427640;
        public static final int design_layout_snackbar_include = 2131427641;
        public static final int design_layout_tab_icon = 2131427642;
        public static final int design_layout_tab_text = 2131427643;
        public static final int design_menu_item_action_area = 2131427644;
        public static final int design_navigation_item = 2131427645;
        public static final int design_navigation_item_header = 2131427646;
        public static final int design_navigation_item_separator = 2131427647;
        public static final int design_navigation_item_subheader = 2131427648;
        public static final int design_navigation_menu = 2131427649;
        public static final int design_navigation_menu_item = 2131427650;
        public static final int design_text_input_password_icon = 2131427651;
        /**
         * exeternal_questionnaire_layout (2131427698), spelled as it stands, precedes
         * exitdialog_view (2131427699) because e sorts below i.
         */
        public static final int exeternal_questionnaire_layout = 2131427698;
        public static final int exitdialog_view = 2131427699;
        public static final int fragment_baseweb_layout = 2131427734;
        public static final int grid_view_item_album_select = 2131427762;
        public static final int grid_view_item_image_select = 2131427763;
        public static final int image_pager_layout = 2131427781;
        public static final int item_emoji = 2131427804;
        /**
         * The ten jpush_ fields take 2131427867 to 2131427876 consecutively. jpush_msg_title
         * (2131427873) shares its name with a ViewResources field worth 2131297393.
         */
        public static final int jpush_board_view = 2131427867;
        public static final int jpush_fragment_list = 2131427868;
        public static final int jpush_item_pop_share = 2131427869;
        public static final int jpush_msg_detail = 2131427870;
        public static final int jpush_msg_list = 2131427871;
        public static final int jpush_msg_list_item = 2131427872;
        public static final int jpush_msg_title = 2131427873;
        public static final int jpush_popwin_layout = 2131427874;
        public static final int jpush_title_bar = 2131427875;
        public static final int jpush_webview_layout = 2131427876;
        /**
         * From lib_update_app_dialog (2131427894) through live_item_emoji (2131427900), seven
         * fields take seven consecutive numbers. live_line_cut_popup_layout then comes at
         * 2131427903.
         */
        public static final int lib_update_app_dialog = 2131427894;
        public static final int line_cut_recycler_item_layout = 2131427895;
        public static final int live_chat_item_layout = 2131427896;
        public static final int live_chat_layout = 2131427897;
        public static final int live_handle_announce_layout = 2131427898;
        public static final int live_introduce_layout = 2131427899;
        public static final int live_item_emoji = 2131427900;
        public static final int live_line_cut_popup_layout = 2131427903;
        public static final int live_no_start_layout = 2131427905;
        public static final int live_pc_qa_single_line = 2131427909;
        public static final int live_portrait_announce = 2131427910;
        public static final int live_portrait_chat_layout = 2131427911;
        public static final int live_portrait_chat_single = 2131427912;
        public static final int live_portrait_more_function = 2131427917;
        public static final int live_portrait_private_chat = 2131427918;
        public static final int live_portrait_qa_layout = 2131427919;
        public static final int live_portrait_rtc_control = 2131427920;
        public static final int live_portrait_rtc_video = 2131427921;
        public static final int live_protrait_system_broadcast = 2131427922;
        public static final int live_replayer_dialog_brightness = 2131427923;
        public static final int live_replayer_dialog_volume = 2131427924;
        public static final int live_room_function_layout = 2131427925;
        public static final int live_room_layout = 2131427926;
        public static final int live_rtc_video_view = 2131427927;
        public static final int live_send_barrage_emoji_view_layout = 2131427928;
        public static final int live_video_view = 2131427931;
        public static final int lottery_layout = 2131427935;
        public static final int navigation_bar = 2131427949;
        /**
         * notifi_layout (2131427960) sorts before every notification_ name because the underscore
         * (95) is lower than c (99). It and the fifteen notification_ fields after it take sixteen
         * consecutive numbers, ending at 2131427975.
         */
        public static final int notifi_layout = 2131427960;
        public static final int notification_action = 2131427961;
        public static final int notification_action_tombstone = 2131427962;
        public static final int notification_media_action = 2131427963;
        public static final int notification_media_cancel_action = 2131427964;
        public static final int notification_template_big_media = 2131427965;
        public static final int notification_template_big_media_custom = 2131427966;
        public static final int notification_template_big_media_narrow = 2131427967;
        public static final int notification_template_big_media_narrow_custom = 2131427968;
        public static final int notification_template_custom_big = 2131427969;
        public static final int notification_template_icon_group = 2131427970;
        public static final int notification_template_lines_media = 2131427971;
        public static final int notification_template_media = 2131427972;
        public static final int notification_template_media_custom = 2131427973;
        public static final int notification_template_part_chronometer = 2131427974;
        public static final int notification_template_part_time = 2131427975;
        public static final int player_dialog_progress = 2131428004;
        public static final int popup_window_floating = 2131428018;
        public static final int popup_window_video_source = 2131428019;
        public static final int popupwindow = 2131428020;
        /**
         * portrait_intro_layout (2131428023) and the six practice_ fields take 2131428023 to
         * 2131428029 consecutively. practice_layout (2131428026) precedes practice_statis because
         * l sorts below s.
         */
        public static final int portrait_intro_layout = 2131428023;
        public static final int practice_land_layout = 2131428024;
        public static final int practice_land_statis = 2131428025;
        public static final int practice_layout = 2131428026;
        public static final int practice_statis = 2131428027;
        public static final int practice_submit_result_layout = 2131428028;
        public static final int practice_summary_single = 2131428029;
        public static final int private_come = 2131428034;
        public static final int private_self = 2131428035;
        public static final int private_user_item = 2131428036;
        public static final int prize_land_layout = 2131428037;
        public static final int prize_layout = 2131428038;
        public static final int qs_summary_single = 2131428044;
        /**
         * The eight questionnaire_ fields take 2131428046 to 2131428053 consecutively.
         * questionnaire_statis_item, questionnaire_statis_layout and
         * questionnaire_statis_option_layout follow the character order of their suffixes.
         */
        public static final int questionnaire_edit_layout = 2131428046;
        public static final int questionnaire_item = 2131428047;
        public static final int questionnaire_layout = 2131428048;
        public static final int questionnaire_option_layout = 2131428049;
        public static final int questionnaire_statis_item = 2131428050;
        public static final int questionnaire_statis_layout = 2131428051;
        public static final int questionnaire_statis_option_layout = 2131428052;
        public static final int questionnaire_stop_layout = 2131428053;
        public static final int replay_portrait_chat_layout = 2131428068;
        public static final int replay_room_layout = 2131428069;
        public static final int rollcall_layout = 2131428079;
        public static final int select_dialog_item_material = 2131428085;
        public static final int select_dialog_multichoice_material = 2131428086;
        public static final int select_dialog_singlechoice_material = 2131428087;
        public static final int support_simple_spinner_dropdown_item = 2131428121;
        public static final int systemnotice_detail_item = 2131428122;
        public static final int systemnotice_item = 2131428123;
        public static final int systemnotice_layout = 2131428124;
        public static final int title_bar_me = 2131428139;
        /**
         * toolbar here is 2131428141, while ViewResources.toolbar is 2131298526. The difference of
         * 129615 carries no meaning that code here relies on.
         */
        public static final int toolbar = 2131428141;
        public static final int update_layout = 2131428147;
        public static final int vote_layout = 2131428231;
        /**
         * xlistview_footer (2131428239) and xlistview_header (2131428240) end this holder at its
         * highest value. They are different fields from ViewResources names such as
         * xlistview_footer_content, which only start with the same text.
         */
        public static final int xlistview_footer = 2131428239;
        public static final int xlistview_header = 2131428240;
    }
}
