/*
 * Holds three tables of int resource identifiers, one nested class each for drawables, layouts and
 * widget identifiers, which other code reads by qualified name such as
 * DownloadResources.LayoutResources.toolbar. There are no methods and no mutable state; each value
 * is fixed once, either at its declaration or in a static block at the foot of its class. Within
 * each table the values rise strictly from top to bottom, and the three ranges do not overlap, so
 * a value from one table matches no constant in another. Fields set at declaration are constant
 * variables inlined at each use, while those set in the static blocks are read from the field at
 * run time.
 */
package com.obdera.download;

/**
 * Acts only as a namespace for the nested tables: it declares no fields or methods of its own and,
 * being final, cannot be extended, so the tables are reached through
 * DownloadResources.DrawableResources, DownloadResources.LayoutResources and
 * DownloadResources.WidgetResources.
 */
public final class DownloadResources {

	/**
	 * Maps drawable names to int identifiers rising from 2131230726 at the top to 2131232272 at
	 * the bottom, so no two entries share a value. The values are not consecutive across the
	 * table; after the long abc_ run they jump from 2131230808 to 2131230843, so callers must name
	 * each constant rather than derive one from another by an offset, except inside the short
	 * unbroken runs noted further down.
	 */
	public static final class DrawableResources {
		/**
		 * Each field given its value in its declaration like this one is a constant variable: its
		 * number is inlined into every class that reads it, and it may serve as a case label in a
		 * switch. Changing the number here therefore does not reach callers compiled earlier until
		 * they are compiled again. In this table only splash_logo is set in the static block
		 * instead, and so is read at run time.
		 */
		public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;

		public static final int abc_action_bar_item_background_material = 2131230727;

		public static final int abc_btn_borderless_material = 2131230728;

		public static final int abc_btn_check_material = 2131230729;

		/**
		 * abc_btn_check_to_on_mtrl_000 and _015 hold the consecutive values 2131230730 and
		 * 2131230731, and the radio pair below does the same at 2131230735 and 2131230736, so
		 * within a pair the _015 value is the _000 value plus 1. The switch pair follows the radio
		 * pair directly, 2131230736 then 2131230737, so stepping on from one pair runs straight
		 * into the next.
		 */
		public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;

		public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;

		public static final int abc_btn_colored_material = 2131230732;

		public static final int abc_btn_default_mtrl_shape = 2131230733;

		public static final int abc_btn_radio_material = 2131230734;

		public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;

		public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;

		public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;

		public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;

		public static final int abc_cab_background_internal_bg = 2131230739;

		public static final int abc_cab_background_top_material = 2131230740;

		public static final int abc_cab_background_top_mtrl_alpha = 2131230741;

		public static final int abc_control_background_material = 2131230742;

		public static final int abc_dialog_material_background = 2131230743;

		public static final int abc_edit_text_material = 2131230744;

		public static final int abc_ic_ab_back_material = 2131230745;

		public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;

		public static final int abc_ic_clear_material = 2131230747;

		public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;

		public static final int abc_ic_go_search_api_material = 2131230749;

		public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;

		public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;

		public static final int abc_ic_menu_overflow_material = 2131230752;

		public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;

		public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;

		public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;

		public static final int abc_ic_search_api_material = 2131230756;

		public static final int abc_ic_star_black_16dp = 2131230757;

		public static final int abc_ic_star_black_36dp = 2131230758;

		public static final int abc_ic_star_black_48dp = 2131230759;

		public static final int abc_ic_star_half_black_16dp = 2131230760;

		public static final int abc_ic_star_half_black_36dp = 2131230761;

		public static final int abc_ic_star_half_black_48dp = 2131230762;

		public static final int abc_ic_voice_search_api_material = 2131230763;

		public static final int abc_item_background_holo_dark = 2131230764;

		public static final int abc_item_background_holo_light = 2131230765;

		public static final int abc_list_divider_mtrl_alpha = 2131230766;

		public static final int abc_list_focused_holo = 2131230767;

		public static final int abc_list_longpressed_holo = 2131230768;

		public static final int abc_list_pressed_holo_dark = 2131230769;

		public static final int abc_list_pressed_holo_light = 2131230770;

		public static final int abc_list_selector_background_transition_holo_dark = 2131230771;

		public static final int abc_list_selector_background_transition_holo_light = 2131230772;

		public static final int abc_list_selector_disabled_holo_dark = 2131230773;

		public static final int abc_list_selector_disabled_holo_light = 2131230774;

		public static final int abc_list_selector_holo_dark = 2131230775;

		public static final int abc_list_selector_holo_light = 2131230776;

		public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;

		public static final int abc_popup_background_mtrl_mult = 2131230778;

		public static final int abc_ratingbar_indicator_material = 2131230779;

		public static final int abc_ratingbar_material = 2131230780;

		public static final int abc_ratingbar_small_material = 2131230781;

		public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;

		/**
		 * abc_scrubber_control_to_pressed_mtrl_000 and _005 sit at 2131230783 and 2131230784,
		 * framed by abc_scrubber_control_off_mtrl_alpha at 2131230782 and
		 * abc_scrubber_primary_mtrl_alpha at 2131230785, so four scrubber values here rise by
		 * exactly 1 each with no gap.
		 */
		public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;

		public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;

		public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;

		public static final int abc_scrubber_track_mtrl_alpha = 2131230786;

		public static final int abc_seekbar_thumb_material = 2131230787;

		public static final int abc_seekbar_tick_mark_material = 2131230788;

		public static final int abc_seekbar_track_material = 2131230789;

		public static final int abc_spinner_mtrl_am_alpha = 2131230790;

		public static final int abc_spinner_textfield_background_material = 2131230791;

		public static final int abc_switch_thumb_material = 2131230792;

		public static final int abc_switch_track_mtrl_alpha = 2131230793;

		public static final int abc_tab_indicator_material = 2131230794;

		public static final int abc_tab_indicator_mtrl_alpha = 2131230795;

		public static final int abc_text_cursor_material = 2131230796;

		public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;

		public static final int abc_text_select_handle_left_mtrl_light = 2131230798;

		public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;

		public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;

		public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;

		public static final int abc_text_select_handle_right_mtrl_light = 2131230802;

		public static final int abc_textfield_activated_mtrl_alpha = 2131230803;

		public static final int abc_textfield_default_mtrl_alpha = 2131230804;

		public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;

		public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;

		public static final int abc_textfield_search_material = 2131230807;

		/**
		 * abc_vector_test, at 2131230808, closes an unbroken run of 83 values that begins with
		 * abc_ab_share_pack_mtrl_alpha at 2131230726 (2131230808 - 2131230726 + 1 = 83). The next
		 * entry, avd_hide_password, is 35 higher at 2131230843, so 2131230809 through 2131230842
		 * match no constant in this table.
		 */
		public static final int abc_vector_test = 2131230808;

		/**
		 * avd_hide_password and avd_show_password are adjacent at 2131230843 and 2131230844; each
		 * is a separate constant and must be referenced by its own name.
		 */
		public static final int avd_hide_password = 2131230843;

		public static final int avd_show_password = 2131230844;

		public static final int bg_dialog = 2131230854;

		public static final int bg_item_pop_share = 2131230859;

		public static final int blue_btn_background = 2131230897;

		public static final int chat_private_self_bg = 2131230952;

		public static final int chat_public_bg = 2131230953;

		public static final int common_load = 2131231010;

		public static final int common_title_back = 2131231022;

		/**
		 * The six crop__ drawables take the consecutive values 2131231052 through 2131231057 in
		 * the order divider, ic_cancel, ic_done, selectable_background, texture, tile; the double
		 * underscore is part of every one of these names and has to be kept in references.
		 */
		public static final int crop__divider = 2131231052;

		public static final int crop__ic_cancel = 2131231053;

		public static final int crop__ic_done = 2131231054;

		public static final int crop__selectable_background = 2131231055;

		public static final int crop__texture = 2131231056;

		public static final int crop__tile = 2131231057;

		/**
		 * The six design_ drawables, from design_bottom_navigation_item_background to
		 * design_snackbar_background, form another unbroken run from 2131231096 to 2131231101.
		 */
		public static final int design_bottom_navigation_item_background = 2131231096;

		public static final int design_fab_background = 2131231097;

		public static final int design_ic_visibility = 2131231098;

		public static final int design_ic_visibility_off = 2131231099;

		public static final int design_password_eye = 2131231100;

		public static final int design_snackbar_background = 2131231101;

		public static final int dialog_loading = 2131231110;

		public static final int drop_down_list_arrow = 2131231124;

		/**
		 * em2_01 through em2_20 run without a gap from 2131231132 to 2131231151, so for n from 1
		 * to 20 the value of em2_n equals em2_01 + n - 1; for n = 20 that is 2131231132 + 19 =
		 * 2131231151, matching em2_20. The formula holds only in that range: em2_01 + 20 gives
		 * 2131231152, which is no constant here.
		 */
		public static final int em2_01 = 2131231132;

		public static final int em2_02 = 2131231133;

		public static final int em2_03 = 2131231134;

		public static final int em2_04 = 2131231135;

		public static final int em2_05 = 2131231136;

		public static final int em2_06 = 2131231137;

		public static final int em2_07 = 2131231138;

		public static final int em2_08 = 2131231139;

		public static final int em2_09 = 2131231140;

		public static final int em2_10 = 2131231141;

		public static final int em2_11 = 2131231142;

		public static final int em2_12 = 2131231143;

		public static final int em2_13 = 2131231144;

		public static final int em2_14 = 2131231145;

		public static final int em2_15 = 2131231146;

		public static final int em2_16 = 2131231147;

		public static final int em2_17 = 2131231148;

		public static final int em2_18 = 2131231149;

		public static final int em2_19 = 2131231150;

		public static final int em2_20 = 2131231151;

		/**
		 * em2_del is 2131231154, two past em2_20 rather than one, so it cannot be reached by
		 * stepping on from the numbered run and must be named directly; 2131231152 and 2131231153
		 * belong to no constant in this table.
		 */
		public static final int em2_del = 2131231154;

		public static final int exeternal_questionnaire_submit_bg = 2131231196;

		public static final int exit_dialog_background = 2131231197;

		public static final int ic_arrow_back = 2131231308;

		public static final int ic_done_white = 2131231311;

		public static final int ic_friend_normal = 2131231316;

		public static final int ic_launcher = 2131231318;

		public static final int ic_launcher_background = 2131231319;

		public static final int ic_qq_normal = 2131231321;

		public static final int ic_qqzone_normal = 2131231322;

		public static final int ic_wechat_high = 2131231323;

		public static final int ic_wechat_normal = 2131231324;

		public static final int icon_arrow = 2131231329;

		public static final int icon_jpush_category_hot = 2131231372;

		public static final int icon_new = 2131231381;

		/**
		 * A field named image also exists in WidgetResources with the value 2131297118, while this
		 * one is 2131231419; only the enclosing class in a reference tells them apart, and with
		 * on-demand static imports of both tables a bare use of image is ambiguous and is rejected
		 * by the compiler. Here image opens a run of seven consecutive values through
		 * image_placeholder at 2131231425.
		 */
		public static final int image = 2131231419;

		public static final int image_default = 2131231420;

		public static final int image_dote_blue = 2131231421;

		public static final int image_dote_white = 2131231422;

		public static final int image_loading = 2131231423;

		public static final int image_pager_loading = 2131231424;

		public static final int image_placeholder = 2131231425;

		public static final int jpush_ic_richpush_actionbar_back = 2131231449;

		public static final int jpush_ic_richpush_actionbar_divider = 2131231450;

		public static final int jpush_icon_clock = 2131231451;

		public static final int jpush_icon_new = 2131231452;

		public static final int jpush_icon_none_data = 2131231453;

		public static final int jpush_richpush_btn_selector = 2131231454;

		public static final int jpush_richpush_progressbar = 2131231455;

		public static final int lib_update_app_info_bg = 2131231474;

		public static final int line_cut_blue_shape = 2131231476;

		public static final int line_cut_gray_shape = 2131231477;

		public static final int live_announcement_close = 2131231527;

		public static final int live_announcement_shape = 2131231528;

		public static final int live_chat_qipao = 2131231529;

		public static final int live_chat_send_msg_gray_shape = 2131231530;

		public static final int live_infos_intro_tv_bg = 2131231531;

		public static final int live_line_cut_selector = 2131231533;

		public static final int live_replayer_backward_icon = 2131231534;

		public static final int live_replayer_brightness_video = 2131231535;

		public static final int live_replayer_forward_icon = 2131231536;

		public static final int live_replayer_volume_icon = 2131231537;

		public static final int live_rtc_choose_bg = 2131231538;

		public static final int live_send_barrage_et_back_shape = 2131231539;

		public static final int live_send_msg_tv_selector = 2131231540;

		public static final int live_sky_bule_shape = 2131231541;

		public static final int living_bottom_bg = 2131231542;

		public static final int living_top_bg = 2131231543;

		/**
		 * load_err is 2131231544 here and 2131297613 in WidgetResources. Because the two tables'
		 * ranges do not overlap, using one where the other is meant yields a number that matches
		 * nothing in the intended table rather than a near neighbour, and the compiler cannot
		 * catch it because both are plain int.
		 */
		public static final int load_err = 2131231544;

		public static final int loading_background = 2131231552;

		public static final int login_button_bg = 2131231566;

		public static final int login_info_bg = 2131231577;

		/**
		 * The six lottery_ drawables hold 2131231589 to 2131231594 without a gap; lottery_close
		 * shares its name with a WidgetResources entry at 2131297632, which is a different value.
		 */
		public static final int lottery_bg = 2131231589;

		public static final int lottery_close = 2131231590;

		public static final int lottery_loading_gif = 2131231591;

		public static final int lottery_loading_gif_backup = 2131231592;

		public static final int lottery_nav = 2131231593;

		public static final int lottery_win_bg = 2131231594;

		public static final int more_function_add = 2131231618;

		public static final int more_function_announce = 2131231619;

		public static final int more_function_announce_new = 2131231620;

		public static final int more_function_private_chat = 2131231621;

		public static final int more_function_rtc = 2131231622;

		public static final int navigation_empty_icon = 2131231661;

		public static final int navigationbar_back_selector = 2131231662;

		public static final int navigationbar_share_selector = 2131231663;

		public static final int notification_action_background = 2131231672;

		public static final int notification_bg = 2131231673;

		public static final int notification_bg_low = 2131231674;

		public static final int notification_bg_low_normal = 2131231675;

		public static final int notification_bg_low_pressed = 2131231676;

		public static final int notification_bg_normal = 2131231677;

		public static final int notification_bg_normal_pressed = 2131231678;

		public static final int notification_icon_background = 2131231679;

		public static final int notification_template_icon_bg = 2131231680;

		public static final int notification_template_icon_low_bg = 2131231681;

		public static final int notification_tile_bg = 2131231682;

		public static final int notify_panel_notification_icon_bg = 2131231683;

		public static final int pilot_button_bg = 2131231759;

		/**
		 * player_dialog_progress is 2131231780 here and 2131428004 in LayoutResources; the names
		 * are identical, so only the nested class in the reference decides whether a drawable or a
		 * layout identifier is meant. player_dialog_progress_bg follows at 2131231781.
		 */
		public static final int player_dialog_progress = 2131231780;

		public static final int player_dialog_progress_bg = 2131231781;

		public static final int pop_refresh = 2131231831;

		public static final int practice_button_bg = 2131231841;

		public static final int practice_right_progress_bg = 2131231842;

		public static final int practice_single_selete_bg = 2131231843;

		public static final int practice_wrong_progress_bg = 2131231844;

		public static final int private_back = 2131231853;

		public static final int private_close = 2131231854;

		public static final int prize_cup_desc_bg = 2131231855;

		public static final int progress_blue = 2131231856;

		public static final int progress_drawable = 2131231857;

		public static final int progress_rotate = 2131231858;

		public static final int progress_white = 2131231859;

		public static final int progress_xlistview = 2131231860;

		public static final int progressbar_bg = 2131231863;

		public static final int pubic_btn_back_highlight = 2131231872;

		public static final int pubic_btn_back_normal = 2131231873;

		public static final int public_btn_normal = 2131231876;

		public static final int public_btn_pressed = 2131231877;

		public static final int push_chat_emoji = 2131231881;

		public static final int push_chat_emoji_normal = 2131231882;

		public static final int push_input_bg = 2131231883;

		public static final int push_send_bg = 2131231884;

		public static final int qa_current_status_image = 2131231885;

		public static final int qr_scan_line = 2131231888;

		public static final int qs_choose_label = 2131231889;

		public static final int qs_choose_right_sign = 2131231890;

		public static final int qs_choose_sign = 2131231891;

		public static final int qs_choose_wrong_sign = 2131231892;

		/**
		 * qs_close (2131231893) and qs_select_nav (2131231900) have namesakes in WidgetResources
		 * at 2131297927 and 2131297930; the qualified class name is what selects the value.
		 */
		public static final int qs_close = 2131231893;

		/**
		 * The four qs_pic_option drawables are consecutive from 2131231894 in the order right_0,
		 * right_1, wrong_0, wrong_1, so for an index i of 0 or 1, right_0 + i gives the right
		 * variant and wrong_0 + i the wrong one; with i = 1 and wrong_0 = 2131231896 the result is
		 * 2131231897, the value of wrong_1. An i of 2 from right_0 lands on wrong_0 instead.
		 */
		public static final int qs_pic_option_right_0 = 2131231894;

		public static final int qs_pic_option_right_1 = 2131231895;

		public static final int qs_pic_option_wrong_0 = 2131231896;

		public static final int qs_pic_option_wrong_1 = 2131231897;

		public static final int qs_progress_bg = 2131231898;

		public static final int qs_progress_right_bg = 2131231899;

		public static final int qs_select_nav = 2131231900;

		public static final int qs_single_select_bg = 2131231901;

		public static final int qs_statistical_nav = 2131231902;

		public static final int qs_tips_bg = 2131231903;

		public static final int question_tips_bg = 2131231907;

		public static final int questionnaire_checkbox = 2131231909;

		public static final int questionnaire_edit_bg = 2131231910;

		public static final int questionnaire_radio = 2131231911;

		public static final int questionnaire_statis_progress = 2131231912;

		public static final int questionnaire_submit_bg = 2131231913;

		public static final int replay_ic_playoff = 2131231947;

		public static final int replay_ic_playon = 2131231948;

		public static final int replay_play_status = 2131231949;

		public static final int replay_seek_playplan_hov = 2131231950;

		public static final int replay_seek_playplan_nor = 2131231951;

		public static final int retry_background_selector = 2131231958;

		public static final int rollcall_bg = 2131231967;

		public static final int rollcall_nav = 2131231968;

		public static final int scan_icon_help = 2131231971;

		public static final int scan_icon_light = 2131231972;

		public static final int seek_bar_progress = 2131231985;

		public static final int seek_bar_thumb = 2131231986;

		public static final int seek_thumb_normal = 2131231987;

		public static final int seek_thumb_pressed = 2131231988;

		public static final int seekbar_define_style = 2131231990;

		public static final int seekbar_thumb = 2131231993;

		public static final int shape_corner = 2131232012;

		public static final int shape_white = 2131232025;

		public static final int shenji_bg_bottom = 2131232027;

		public static final int shenji_bg_top = 2131232028;

		public static final int shenji_btn_closed = 2131232029;

		public static final int speed_bg = 2131232068;

		public static final int speed_normal_bg = 2131232069;

		public static final int speed_pressed_bg = 2131232070;

		/**
		 * Declared without an initializer, this is a blank final that the static block at the end
		 * of this class must assign exactly once; without that assignment the class does not
		 * compile. Its value is not a constant expression, so it is not inlined into callers and
		 * cannot be a switch case label, and reading it from another class triggers initialization
		 * of DrawableResources, which reading an inlined constant does not.
		 */
		public static final int splash_logo;

		/**
		 * sx_refresh, sx_refresh_pulldown and sx_refresh_pullup hold 2131232088 to 2131232090 in
		 * that order, 16 above the 2131232072 that the static block gives splash_logo, so
		 * splash_logo still sits in rising order between speed_pressed_bg at 2131232070 and these
		 * entries.
		 */
		public static final int sx_refresh = 2131232088;

		public static final int sx_refresh_pulldown = 2131232089;

		public static final int sx_refresh_pullup = 2131232090;

		public static final int title_btn_share_normal = 2131232132;

		public static final int title_btn_share_pressed = 2131232133;

		public static final int title_new_message = 2131232141;

		public static final int tooltip_frame_dark = 2131232144;

		public static final int tooltip_frame_light = 2131232145;

		public static final int update_app_info_bg = 2131232157;

		public static final int update_btn_bg = 2131232158;

		public static final int update_version_bg = 2131232159;

		public static final int user_head_icon = 2131232162;

		public static final int write_edge_rectangle_normal = 2131232238;

		public static final int write_edge_rectangle_pressed = 2131232239;

		public static final int write_edge_rectangle_selector = 2131232240;

		public static final int xlistview_arrow = 2131232243;

		public static final int xlistview_arrow1 = 2131232244;

		public static final int yellow_btn_background = 2131232253;

		/**
		 * The zhibo_ entries run consecutively from 2131232256 to 2131232266, skip 2131232267, and
		 * continue from 2131232268 to 2131232272, so stepping by 1 from zhibo_avatar stays on
		 * these names only until zhibo_switching1.
		 */
		public static final int zhibo_avatar = 2131232256;

		public static final int zhibo_beshu = 2131232257;

		public static final int zhibo_biaoqing = 2131232258;

		public static final int zhibo_close_tankong = 2131232259;

		public static final int zhibo_expression = 2131232260;

		public static final int zhibo_keyboard = 2131232261;

		public static final int zhibo_lianmai = 2131232262;

		public static final int zhibo_return = 2131232263;

		public static final int zhibo_route = 2131232264;

		public static final int zhibo_service = 2131232265;

		public static final int zhibo_switching1 = 2131232266;

		public static final int zhibo_tanmu_guanbi = 2131232268;

		public static final int zhibo_tanmu_kaiqi = 2131232269;

		public static final int zhibo_wait = 2131232270;

		public static final int zhibo_zoomin = 2131232271;

		/**
		 * zhibo_zoomout, 2131232272, is the largest value in this table; the smallest in
		 * WidgetResources is 2131296260, so the drawable range ends well below where the widget
		 * identifiers begin.
		 */
		public static final int zhibo_zoomout = 2131232272;

		static {
			// The only assignment of splash_logo, run once when DrawableResources is initialized;
			// no other initializer in the class reads the field, so nothing here can see it before
			// it is set. Moving the value onto the declaration would make it an inlined constant,
			// and keeping both would not compile, since a final field cannot be assigned twice.
			splash_logo = 2131232072;
		}
	}

	/**
	 * Maps layout names to int identifiers that rise strictly from 2131427328 to 2131428240, above
	 * both other tables: the largest widget value is 2131299326, so no layout constant can equal a
	 * drawable or widget one in this file. As in DrawableResources, only the entry set in the
	 * trailing static block, notifi_layout, is read at run time; all others are inlined.
	 */
	public static final class LayoutResources {
		/**
		 * The abc_ layouts occupy 27 consecutive values, 2131427328 to 2131427354, from
		 * abc_action_bar_title_item to abc_tooltip; within that run an entry's value is 2131427328
		 * plus its position counted from 0, so abc_tooltip at position 26 is 2131427328 + 26 =
		 * 2131427354.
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
		 * After abc_tooltip the values jump by 80, from 2131427354 to 2131427434 here, and the
		 * activity_ entries that follow are spread out rather than consecutive, for example
		 * activity_main at 2131427497 and then base_activity_layout at 2131427584.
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

		/**
		 * custom_download_brower_dialog, custom_download_failed_dialog and
		 * custom_download_wifi_dialog hold the consecutive values 2131427630, 2131427631 and
		 * 2131427632, and each is referenced by its own name as spelled.
		 */
		public static final int custom_download_brower_dialog = 2131427630;

		public static final int custom_download_failed_dialog = 2131427631;

		public static final int custom_download_wifi_dialog = 2131427632;

		/**
		 * The fourteen design_ layouts, from design_bottom_navigation_item to
		 * design_text_input_password_icon, form an unbroken run from 2131427638 to 2131427651
		 * (2131427651 - 2131427638 + 1 = 14).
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

		public static final int exeternal_questionnaire_layout = 2131427698;

		public static final int exitdialog_view = 2131427699;

		public static final int fragment_baseweb_layout = 2131427734;

		public static final int grid_view_item_album_select = 2131427762;

		public static final int grid_view_item_image_select = 2131427763;

		public static final int image_pager_layout = 2131427781;

		public static final int item_emoji = 2131427804;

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

		/**
		 * navigation_bar is 2131427949 here and 2131297732 in WidgetResources; the same name for a
		 * layout and a widget identifier is resolved only by the nested class in the reference,
		 * and both being int, the compiler accepts either where the other is meant.
		 */
		public static final int navigation_bar = 2131427949;

		/**
		 * Like splash_logo, a blank final that the static block of this class assigns once; its
		 * 2131427960 sits between navigation_bar at 2131427949 and notification_action at
		 * 2131427961, keeping the rising order, but callers read it from the field at run time, so
		 * it cannot be a switch case label and a change to it reaches them without recompiling.
		 */
		public static final int notifi_layout;

		/**
		 * From notifi_layout at 2131427960 to notification_template_part_time at 2131427975 the
		 * values are consecutive, 16 of them, even though the first is assigned in the static
		 * block and the rest at their declarations.
		 */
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

		/**
		 * The layout namesake of DrawableResources.player_dialog_progress; at 2131428004 it lies
		 * far from the drawable's 2131231780, which is in a different range altogether.
		 */
		public static final int player_dialog_progress = 2131428004;

		public static final int popup_window_floating = 2131428018;

		public static final int popup_window_video_source = 2131428019;

		public static final int popupwindow = 2131428020;

		public static final int portrait_intro_layout = 2131428023;

		/**
		 * The six practice_ layouts, from practice_land_layout to practice_summary_single, run
		 * without a gap from 2131428024 to 2131428029.
		 */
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
		 * The eight questionnaire_ layouts from questionnaire_edit_layout to
		 * questionnaire_stop_layout take the consecutive values 2131428046 through 2131428053;
		 * qs_summary_single at 2131428044 precedes them with 2131428045 matching no constant here.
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
		 * toolbar here is 2131428141, while WidgetResources.toolbar is 2131298526; a reference
		 * must name the table to pick the right one.
		 */
		public static final int toolbar = 2131428141;

		public static final int update_layout = 2131428147;

		public static final int vote_layout = 2131428231;

		public static final int xlistview_footer = 2131428239;

		/**
		 * xlistview_header, at 2131428240, is the largest value in this table and follows
		 * xlistview_footer at 2131428239.
		 */
		public static final int xlistview_header = 2131428240;

		static {
			// The only assignment of notifi_layout, run once when LayoutResources is initialized;
			// removing it, or adding a second one, is a compile error because the field is a blank
			// final.
			notifi_layout = 2131427960;
		}
	}

	/**
	 * Maps view and option identifiers to int values that rise strictly from 2131296260 to
	 * 2131299326, between the drawable and layout ranges. Four entries, msg_textView and the three
	 * notify_ fields, are blank finals filled in by the static block at the end; every other entry
	 * is a constant variable inlined at its uses.
	 */
	public static final class WidgetResources {
		/**
		 * The upper-case entries, BOTH through VISIBLE, come before the lower-case ones and carry
		 * the smallest values in the table, 2131296260 to 2131296308, all below about_app_content
		 * at 2131296311.
		 */
		public static final int BOTH = 2131296260;

		public static final int BOTTOM = 2131296261;

		/**
		 * GONE, INVISIBLE and VISIBLE here are identifiers worth 2131296286, 2131296287 and
		 * 2131296308, not the visibility flags of android.view.View, so they are not
		 * interchangeable with View.GONE, View.INVISIBLE or View.VISIBLE in a setVisibility call.
		 * The lower-case invisible and visible further down are separate entries again, at
		 * 2131297166 and 2131299256.
		 */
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

		public static final int actionbarLayoutId = 2131296350;

		public static final int actions = 2131296351;

		public static final int activity_chooser_view_content = 2131296352;

		public static final int activity_dailog_cancel = 2131296353;

		public static final int activity_dailog_download = 2131296354;

		public static final int activity_dailog_fill_re = 2131296355;

		public static final int activity_dailog_msg = 2131296356;

		public static final int activity_dailog_title = 2131296357;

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
		 * cb_multi_0 to cb_multi_5 are consecutive from 2131296543 to 2131296548, so cb_multi_0 +
		 * i gives cb_multi_i for i from 0 to 5; for i = 3 that is 2131296546, the value of
		 * cb_multi_3. Indexes outside 0 to 5 yield other entries or none: cb_multi_0 + 7 is
		 * 2131296550, which is center.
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
		 * The eight chat_ identifiers from chat_container to chat_send_tv hold 2131296572 to
		 * 2131296579 without a gap.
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

		public static final int design_bottom_sheet = 2131296684;

		public static final int design_menu_item_action_area = 2131296685;

		public static final int design_menu_item_action_area_stub = 2131296686;

		public static final int design_menu_item_text = 2131296687;

		public static final int design_navigation_view = 2131296688;

		public static final int detail_view = 2131296690;

		public static final int dialog_buttom = 2131296693;

		public static final int dialog_lin = 2131296695;

		public static final int dialog_line = 2131296696;

		public static final int dialog_msg = 2131296698;

		public static final int dialog_title = 2131296699;

		public static final int dilog_left = 2131296701;

		public static final int dilog_right = 2131296702;

		public static final int disableHome = 2131296705;

		/**
		 * The nine dlupdate_ identifiers are consecutive, 2131296710 to 2131296718, grouped by
		 * dialog: brower, failed, version and wifi each have a cancel entry and a second one,
		 * while loading has only a cancel entry. The cancel values therefore fall at 2131296710,
		 * 2131296712, 2131296714, 2131296715 and 2131296717, unevenly spaced, so they cannot be
		 * reached by stepping by 2.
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

		public static final int id_chat_bottom = 2131297037;

		public static final int id_choose_dialog_cancel = 2131297039;

		public static final int id_choose_dialog_line = 2131297040;

		public static final int id_choose_dialog_ok = 2131297041;

		public static final int id_error_layout = 2131297049;

		public static final int id_item_emoji = 2131297052;

		public static final int id_msg_tips = 2131297063;

		public static final int id_popup_window_anim_view = 2131297069;

		public static final int id_popup_window_body_view = 2131297070;

		public static final int id_popup_window_outside_view = 2131297071;

		public static final int id_popup_window_view = 2131297072;

		/**
		 * From id_private_chat_back at 2131297075 to id_private_user_name at 2131297089 the values
		 * are consecutive, fifteen in all; after a skip of one, id_push_chat_emoji through
		 * id_qa_send continue without a gap from 2131297091 to 2131297097.
		 */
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

		/**
		 * The widget namesake of DrawableResources.image; this one is 2131297118, the drawable is
		 * 2131231419, and the two are told apart only by the nested class in the reference.
		 */
		public static final int image = 2131297118;

		public static final int image_doteroot = 2131297129;

		public static final int image_view_album_image = 2131297143;

		public static final int image_view_image_select = 2131297144;

		public static final int image_viewpager = 2131297145;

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
		 * The iv_qs_ sign identifiers form one unbroken run of fourteen values, 2131297325 to
		 * 2131297338: two double, six multi, then six single. An offset computed within one group
		 * silently spills into the next; iv_qs_multi_select_sign_0 + 6 is 2131297333, which is
		 * iv_qs_single_select_sign_0, not a seventh multi entry.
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

		public static final int jpush_msg_hot = 2131297391;

		public static final int jpush_msg_remind = 2131297392;

		public static final int jpush_msg_title = 2131297393;

		public static final int jpush_msg_type = 2131297394;

		public static final int largeLabel = 2131297396;

		public static final int launch_product_query = 2131297397;

		public static final int layerProgress = 2131297399;

		public static final int left = 2131297403;

		public static final int leftButton = 2131297404;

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

		/**
		 * lottery_close, lottery_code, lottery_nav_tips and lottery_winnner_name are consecutive
		 * at 2131297632 to 2131297635; lottery_close has a DrawableResources namesake at
		 * 2131231590, and the names are referenced exactly as written.
		 */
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

		/**
		 * A blank final assigned 2131297711 by the static block; its neighbours, mini at
		 * 2131297694 and multiply at 2131297719, keep the table rising around it. Unlike them it
		 * is read from the field each time, so it cannot be a switch case label, and reading it
		 * from another class initializes WidgetResources.
		 */
		public static final int msg_textView;

		public static final int multiply = 2131297719;

		public static final int name = 2131297728;

		public static final int navigation_bar = 2131297732;

		public static final int navigation_header_container = 2131297733;

		public static final int network_error = 2131297736;

		public static final int never = 2131297737;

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

		public static final int none = 2131297765;

		public static final int normal = 2131297767;

		public static final int notification_background = 2131297770;

		public static final int notification_main_column = 2131297771;

		public static final int notification_main_column_container = 2131297772;

		/**
		 * notify_imageView, notify_progressBar and notify_textView are blank finals like
		 * msg_textView, assigned 2131297773 to 2131297775 by the static block; with
		 * notification_main_column_container at 2131297772 before them and npb at 2131297776
		 * after, they complete an unbroken stretch of five values.
		 */
		public static final int notify_imageView;

		public static final int notify_progressBar;

		public static final int notify_textView;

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

		public static final int portrait_option_layout = 2131297879;

		/**
		 * The four portrait_tv_ identifiers and the six practice_ ones after them share one run,
		 * 2131297880 to 2131297889, so portrait_tv_video_cut + 1 is practice_answer_desc rather
		 * than another portrait entry.
		 */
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
		 * From qs_close at 2131297927 to qs_vote_people_number at 2131297937 the eleven qs_ values
		 * are consecutive; qa_separate_line, just above at 2131297923, is three short of that run.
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

		public static final int questionnaire_title = 2131297969;

		public static final int quit = 2131297970;

		public static final int radio = 2131297973;

		/**
		 * rb_double_0 and rb_double_1 hold 2131298009 and 2131298010; 2131298011 matches no
		 * constant in this table, and rb_multi_0 to rb_multi_5 resume at 2131298012 through
		 * 2131298017, so rb_double_0 + 2 is not a radio identifier here.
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
		 * The rl_qs_ select identifiers are contiguous from 2131298229 to 2131298242 in the same
		 * two, six, six shape as the iv_qs_ signs, and at every position the rl_ value exceeds the
		 * matching iv_ value by 2131298229 - 2131297325 = 904. The middle group is spelled mulit
		 * in these names while the iv_qs_, cb_ and rb_ names use multi, so each must be referenced
		 * as written.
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

		/**
		 * The six rtc_ identifiers from rtc_applying to rtc_layout run from 2131298268 to
		 * 2131298273 without a gap.
		 */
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
		 * search_badge through search_src_text are consecutive from 2131298304 to 2131298314, and
		 * search_voice_btn then jumps to 2131298317.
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
		 * WidgetResources.toolbar is 2131298526, while LayoutResources.toolbar is 2131428141; the
		 * nested class name is what distinguishes them.
		 */
		public static final int toolbar = 2131298526;

		public static final int top = 2131298528;

		public static final int topPanel = 2131298529;

		public static final int top_layout = 2131298530;

		public static final int touch_outside = 2131298539;

		public static final int trackSeekbar = 2131298542;

		/**
		 * The five transition_ identifiers, from transition_current_scene to transition_transform,
		 * hold 2131298547 to 2131298551 in sequence.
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
		 * video_quality_index_0 to video_quality_index_2 are consecutive at 2131299221 to
		 * 2131299223, so an index from 0 to 2 added to video_quality_index_0 yields the matching
		 * entry; adding 3 gives 2131299224, which is video_rtc_choose.
		 */
		public static final int video_quality_index_0 = 2131299221;

		public static final int video_quality_index_1 = 2131299222;

		public static final int video_quality_index_2 = 2131299223;

		public static final int video_rtc_choose = 2131299224;

		/**
		 * video_source_audio at 2131299227 directly precedes video_source_index_0 to
		 * video_source_index_2 at 2131299228 to 2131299230, so video_source_index_0 - 1 lands on
		 * the audio entry, and video_source_index_0 + 3 gives 2131299231, which matches no
		 * constant here.
		 */
		public static final int video_source_audio = 2131299227;

		public static final int video_source_index_0 = 2131299228;

		public static final int video_source_index_1 = 2131299229;

		public static final int video_source_index_2 = 2131299230;

		public static final int view_alpha = 2131299237;

		public static final int view_offset_helper = 2131299245;

		public static final int viewfinderview = 2131299253;

		/**
		 * The lower-case visible, at 2131299256, is a separate entry from the upper-case VISIBLE
		 * at 2131296308 and from View.VISIBLE.
		 */
		public static final int visible = 2131299256;

		public static final int volume_image_tip = 2131299259;

		public static final int volume_progressbar = 2131299260;

		public static final int webView = 2131299272;

		/**
		 * web_bar_left, web_bar_right and web_bar_title hold 2131299273 to 2131299275;
		 * web_error_layout, web_error_msg and web_error_retry follow at 2131299277 to 2131299279
		 * after a one-value skip.
		 */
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
		 * The three xlistview_footer_ and six xlistview_header_ identifiers form one unbroken run
		 * of nine values, 2131299318 to 2131299326.
		 */
		public static final int xlistview_footer_content = 2131299318;

		public static final int xlistview_footer_hint_textview = 2131299319;

		public static final int xlistview_footer_progressbar = 2131299320;

		public static final int xlistview_header_arrow = 2131299321;

		public static final int xlistview_header_content = 2131299322;

		public static final int xlistview_header_hint_textview = 2131299323;

		public static final int xlistview_header_progressbar = 2131299324;

		public static final int xlistview_header_text = 2131299325;

		/**
		 * xlistview_header_time, 2131299326, is the largest value in this table; the smallest in
		 * LayoutResources is 2131427328, so the widget range ends below where the layout
		 * identifiers start.
		 */
		public static final int xlistview_header_time = 2131299326;

		static {
			// The only assignments of this table's four blank finals, run once when
			// WidgetResources is initialized; the block reads no other field, so the order of
			// these lines does not matter, but each field must be assigned here exactly once or
			// the class does not compile. Reading an inlined constant of this class does not
			// trigger this block, while reading one of these four does.
			msg_textView = 2131297711;
			notify_imageView = 2131297773;
			notify_progressBar = 2131297774;
			notify_textView = 2131297775;
		}

	}

}
