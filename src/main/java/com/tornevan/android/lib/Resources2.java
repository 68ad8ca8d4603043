/*
 * Gathers Android resource identifiers into four static holder classes, so other code can name
 * drawables, layouts, view ids and strings through Resources2 rather than through the generated R
 * class directly. DrawableIds stores fixed integer literals, while LayoutIds, ViewIds and
 * StringIds take each value from the R.layout, R.id or R.string field of the same name. Nothing is
 * computed, ordered or mutated: every member is a static final int, read wherever an Android API
 * expects a resource id of that kind. The same simple name can appear in more than one holder and
 * then stands for a different resource in each.
 */
package com.tornevan.android.lib;

/**
 * Holds only nested classes, so every value is reached statically, for example
 * Resources2.LayoutIds.toolbar or Resources2.ViewIds.toolbar, and no instance is needed. The final
 * modifier stops subclassing; since no constructor is declared, the default one still exists and
 * would only build an empty object.
 */
public final class Resources2 {
    /**
     * Unlike the other three holders, each value here is a literal and not a reference into R. It
     * therefore still compiles if the drawable of that name is renamed or removed, and it keeps
     * its number when the resource build assigns drawable ids differently. Each literal has to
     * equal the id the build gives the drawable of the same name, because callers receive the
     * number unchanged and nothing here checks it.
     */
    public static final class DrawableIds {
        /**
         * Values rise in the same order as the names but skip numbers: barrage_on is 2131558407
         * and the next entry, camera, is 2131558409. A new entry's value cannot be worked out by
         * counting from its neighbours; it has to come from the drawable ids the build produces.
         */
        public static final int audio_rtc = 2131558405;
        /**
         * barrage_off (2131558406) and barrage_on (2131558407) are two separate drawables one
         * number apart, so switching between them means switching which field is passed, not
         * changing a flag on one image.
         */
        public static final int barrage_off = 2131558406;
        public static final int barrage_on = 2131558407;
        public static final int camera = 2131558409;
        public static final int check = 2131558410;
        public static final int default_image = 2131558412;
        /**
         * The four head_view_ entries sit on consecutive values, 2131558419 through 2131558422.
         * That adjacency exists only because of the literals written here, so code should name
         * each field rather than add an offset to head_view_host.
         */
        public static final int head_view_host = 2131558419;
        public static final int head_view_publisher = 2131558420;
        public static final int head_view_student = 2131558421;
        public static final int head_view_teacher = 2131558422;
        public static final int ic_launcher = 2131558424;
        /**
         * DrawableIds.icon (2131558427) and ViewIds.icon, taken from R.id.icon, share a simple
         * name but index different resource tables; passing one where the other is expected still
         * compiles, so only the holder class in the reference tells them apart.
         */
        public static final int icon = 2131558427;
        public static final int icon_time = 2131558432;
        /**
         * lib_update_app_close, lib_update_app_top_bg and lib_update_app_update_icon hold
         * 2131558435 to 2131558437. lib_update_app_close is a different entry from
         * update_app_close further down (2131558474), so replacing one image leaves the other as
         * it was.
         */
        public static final int lib_update_app_close = 2131558435;
        public static final int lib_update_app_top_bg = 2131558436;
        public static final int lib_update_app_update_icon = 2131558437;
        public static final int login_line_close = 2131558441;
        public static final int portrait_people = 2131558447;
        public static final int practice_logo = 2131558448;
        public static final int practice_right = 2131558449;
        public static final int practice_wrong = 2131558450;
        public static final int prize_cup = 2131558451;
        public static final int question_ic_lookoff = 2131558453;
        public static final int question_ic_lookon = 2131558454;
        /**
         * questionnaire_checkbox and questionnaire_radio each have a _selected companion one
         * number higher: 2131558455 and 2131558456, then 2131558457 and 2131558458. Plain and
         * selected are separate drawables, so showing the other state means passing the other
         * field.
         */
        public static final int questionnaire_checkbox = 2131558455;
        public static final int questionnaire_checkbox_selected = 2131558456;
        public static final int questionnaire_radio = 2131558457;
        public static final int questionnaire_radio_selected = 2131558458;
        /**
         * questionnaire_sparetor is kept exactly as spelled here; the field name and the literal
         * are independent, so correcting either one alone would make the name and the number
         * disagree with the build.
         */
        public static final int questionnaire_sparetor = 2131558459;
        public static final int title_back = 2131558472;
        /**
         * DrawableIds.to (2131558473) shares its name with ViewIds.to, which comes from R.id.to;
         * the two values belong to different resource tables and are not interchangeable.
         */
        public static final int to = 2131558473;
        public static final int update_app_close = 2131558474;
        /**
         * video_full_screen (2131558478) and video_no_full_screen (2131558488) are ten apart with
         * the video_ic_ entries between them, so the pair is not adjacent by number even though
         * the names read as a pair.
         */
        public static final int video_full_screen = 2131558478;
        public static final int video_ic_full_nor = 2131558481;
        /**
         * video_ic_private_msg_new and video_ic_private_msg_nor are 2131558486 and 2131558487, two
         * distinct drawables; each must match its own name in the build's table.
         */
        public static final int video_ic_private_msg_new = 2131558486;
        public static final int video_ic_private_msg_nor = 2131558487;
        public static final int video_no_full_screen = 2131558488;
        public static final int video_rtc = 2131558489;
        public static final int window_close = 2131558490;
    }

    /**
     * Each field copies R.layout of the same name, so names here and layout resource names must
     * stay identical: removing or renaming a layout makes the matching line fail to compile, which
     * is the check DrawableIds does not have. These values suit calls that inflate or set a whole
     * layout, such as LayoutInflater.inflate or Activity.setContentView; they are not view ids,
     * and findViewById will not locate a view by one of them.
     */
    public static final class LayoutIds {
        /**
         * The abc_ layouts carry the prefix AppCompat uses for its own action bar, menu, dialog,
         * search view and tooltip layouts; their R.layout fields exist only while that library's
         * resources are merged into the build, so dropping the library or one of its layouts
         * breaks compilation of the matching line here.
         */
        public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
        public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
        public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
        public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;
        public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
        public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
        public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
        public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
        public static final int abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
        public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
        public static final int abc_alert_dialog_title_material = R.layout.abc_alert_dialog_title_material;
        public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
        public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
        public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
        public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
        public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
        public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
        public static final int abc_popup_menu_header_item_layout = R.layout.abc_popup_menu_header_item_layout;
        public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
        public static final int abc_screen_content_include = R.layout.abc_screen_content_include;
        public static final int abc_screen_simple = R.layout.abc_screen_simple;
        public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
        public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;
        public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
        public static final int abc_search_view = R.layout.abc_search_view;
        public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
        public static final int abc_tooltip = R.layout.abc_tooltip;
        public static final int activity_album_select = R.layout.activity_album_select;
        /**
         * activity_base and base_activity_layout (further down) are two separate layouts with
         * similar names, and activity_baseweb_layout is a third; each field refers to exactly the
         * layout of its own name.
         */
        public static final int activity_base = R.layout.activity_base;
        public static final int activity_baseweb_layout = R.layout.activity_baseweb_layout;
        public static final int activity_camera = R.layout.activity_camera;
        public static final int activity_capture = R.layout.activity_capture;
        public static final int activity_dailog_layout = R.layout.activity_dailog_layout;
        public static final int activity_image_select = R.layout.activity_image_select;
        public static final int activity_main = R.layout.activity_main;
        public static final int base_activity_layout = R.layout.base_activity_layout;
        /**
         * crop__activity_crop and crop__layout_done_cancel use a double underscore after crop, as
         * do the crop__ entries in StringIds; the field name has to keep both underscores to match
         * the R field it copies.
         */
        public static final int crop__activity_crop = R.layout.crop__activity_crop;
        public static final int crop__layout_done_cancel = R.layout.crop__layout_done_cancel;
        /**
         * custom_download_brower_dialog, custom_download_failed_dialog and
         * custom_download_wifi_dialog are three independent layouts; the dlupdate_ entries in
         * ViewIds and StringIds use similar words but are view ids and string ids, not layouts.
         */
        public static final int custom_download_brower_dialog = R.layout.custom_download_brower_dialog;
        public static final int custom_download_failed_dialog = R.layout.custom_download_failed_dialog;
        public static final int custom_download_wifi_dialog = R.layout.custom_download_wifi_dialog;
        /**
         * The design_ layouts carry the prefix of the Material design support library's own
         * layouts and, like the abc_ group, resolve only while that library is part of the build.
         * design_menu_item_action_area appears again in ViewIds under the same name, there as an
         * R.id value.
         */
        public static final int design_bottom_navigation_item = R.layout.design_bottom_navigation_item;
        public static final int design_bottom_sheet_dialog = R.layout.design_bottom_sheet_dialog;
        public static final int design_layout_snackbar = R.layout.design_layout_snackbar;
        public static final int design_layout_snackbar_include = R.layout.design_layout_snackbar_include;
        public static final int design_layout_tab_icon = R.layout.design_layout_tab_icon;
        public static final int design_layout_tab_text = R.layout.design_layout_tab_text;
        public static final int design_menu_item_action_area = R.layout.design_menu_item_action_area;
        public static final int design_navigation_item = R.layout.design_navigation_item;
        public static final int design_navigation_item_header = R.layout.design_navigation_item_header;
        public static final int design_navigation_item_separator = R.layout.design_navigation_item_separator;
        public static final int design_navigation_item_subheader = R.layout.design_navigation_item_subheader;
        public static final int design_navigation_menu = R.layout.design_navigation_menu;
        public static final int design_navigation_menu_item = R.layout.design_navigation_menu_item;
        public static final int design_text_input_password_icon = R.layout.design_text_input_password_icon;
        /**
         * exeternal_questionnaire_layout is a separate layout from questionnaire_layout further
         * down; both fields keep their names exactly as the R fields they copy.
         */
        public static final int exeternal_questionnaire_layout = R.layout.exeternal_questionnaire_layout;
        public static final int exitdialog_view = R.layout.exitdialog_view;
        public static final int fragment_baseweb_layout = R.layout.fragment_baseweb_layout;
        /**
         * grid_view_item_album_select and grid_view_item_image_select are two item layouts, and
         * item_grid_album and item_list_album below are two more; none of these fields is derived
         * from another.
         */
        public static final int grid_view_item_album_select = R.layout.grid_view_item_album_select;
        public static final int grid_view_item_image_select = R.layout.grid_view_item_image_select;
        public static final int image_pager_layout = R.layout.image_pager_layout;
        /**
         * item_emoji and live_item_emoji, further down, are two distinct layouts; choosing one or
         * the other is up to the caller, since nothing here maps between them.
         */
        public static final int item_emoji = R.layout.item_emoji;
        public static final int item_grid_album = R.layout.item_grid_album;
        public static final int item_list_album = R.layout.item_list_album;
        public static final int item_photo = R.layout.item_photo;
        /**
         * The jpush_ group holds ten layouts. jpush_msg_title appears both here and in ViewIds,
         * once as a layout id and once as a view id, so the holder decides which table the number
         * indexes.
         */
        public static final int jpush_board_view = R.layout.jpush_board_view;
        public static final int jpush_fragment_list = R.layout.jpush_fragment_list;
        public static final int jpush_item_pop_share = R.layout.jpush_item_pop_share;
        public static final int jpush_msg_detail = R.layout.jpush_msg_detail;
        public static final int jpush_msg_list = R.layout.jpush_msg_list;
        public static final int jpush_msg_list_item = R.layout.jpush_msg_list_item;
        public static final int jpush_msg_title = R.layout.jpush_msg_title;
        public static final int jpush_popwin_layout = R.layout.jpush_popwin_layout;
        public static final int jpush_title_bar = R.layout.jpush_title_bar;
        public static final int jpush_webview_layout = R.layout.jpush_webview_layout;
        public static final int layout_albums = R.layout.layout_albums;
        public static final int layout_photos = R.layout.layout_photos;
        /**
         * lib_update_app_dialog shares its prefix with three DrawableIds entries, but those are
         * literal drawable numbers while this one tracks R.layout; update_layout, further down, is
         * a separate layout.
         */
        public static final int lib_update_app_dialog = R.layout.lib_update_app_dialog;
        public static final int line_cut_recycler_item_layout = R.layout.line_cut_recycler_item_layout;
        public static final int live_chat_item_layout = R.layout.live_chat_item_layout;
        public static final int live_chat_layout = R.layout.live_chat_layout;
        public static final int live_handle_announce_layout = R.layout.live_handle_announce_layout;
        public static final int live_introduce_layout = R.layout.live_introduce_layout;
        public static final int live_item_emoji = R.layout.live_item_emoji;
        public static final int live_line_cut_popup_layout = R.layout.live_line_cut_popup_layout;
        public static final int live_no_start_layout = R.layout.live_no_start_layout;
        public static final int live_pc_qa_single_line = R.layout.live_pc_qa_single_line;
        public static final int live_portrait_announce = R.layout.live_portrait_announce;
        public static final int live_portrait_chat_layout = R.layout.live_portrait_chat_layout;
        public static final int live_portrait_chat_single = R.layout.live_portrait_chat_single;
        public static final int live_portrait_more_function = R.layout.live_portrait_more_function;
        public static final int live_portrait_private_chat = R.layout.live_portrait_private_chat;
        public static final int live_portrait_qa_layout = R.layout.live_portrait_qa_layout;
        public static final int live_portrait_rtc_control = R.layout.live_portrait_rtc_control;
        public static final int live_portrait_rtc_video = R.layout.live_portrait_rtc_video;
        public static final int live_protrait_system_broadcast = R.layout.live_protrait_system_broadcast;
        /**
         * live_replayer_dialog_brightness and live_replayer_dialog_volume share words with ViewIds
         * brightness_progressbar, tv_brightness, volume_progressbar and tv_volume; those are view
         * ids, and which layout declares each of them is decided by the layout resources, not by
         * anything here.
         */
        public static final int live_replayer_dialog_brightness = R.layout.live_replayer_dialog_brightness;
        public static final int live_replayer_dialog_volume = R.layout.live_replayer_dialog_volume;
        public static final int live_room_function_layout = R.layout.live_room_function_layout;
        public static final int live_room_layout = R.layout.live_room_layout;
        public static final int live_rtc_video_view = R.layout.live_rtc_video_view;
        public static final int live_send_barrage_emoji_view_layout = R.layout.live_send_barrage_emoji_view_layout;
        public static final int live_video_view = R.layout.live_video_view;
        public static final int lottery_layout = R.layout.lottery_layout;
        /**
         * navigation_bar is present both here and in ViewIds; LayoutIds.navigation_bar names a
         * whole layout to inflate, ViewIds.navigation_bar names an id to look up inside an
         * inflated one.
         */
        public static final int navigation_bar = R.layout.navigation_bar;
        public static final int notifi_layout = R.layout.notifi_layout;
        /**
         * The notification_ layouts use the names the Android support library gives its
         * notification templates; like the abc_ and design_ groups, they resolve only while that
         * library's resources are part of the build.
         */
        public static final int notification_action = R.layout.notification_action;
        public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
        public static final int notification_media_action = R.layout.notification_media_action;
        public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
        public static final int notification_template_big_media = R.layout.notification_template_big_media;
        public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
        public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
        public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
        public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
        public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
        public static final int notification_template_media = R.layout.notification_template_media;
        public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
        public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time = R.layout.notification_template_part_time;
        public static final int player_dialog_progress = R.layout.player_dialog_progress;
        public static final int popup_window_floating = R.layout.popup_window_floating;
        public static final int popup_window_video_source = R.layout.popup_window_video_source;
        public static final int popupwindow = R.layout.popupwindow;
        public static final int portrait_intro_layout = R.layout.portrait_intro_layout;
        /**
         * practice_land_layout and practice_layout are two separately named layouts, and the same
         * holds for practice_land_statis and practice_statis and for prize_land_layout and
         * prize_layout. Because the names differ, Android's orientation qualifiers do not switch
         * between them: the caller has to pick which field to pass.
         */
        public static final int practice_land_layout = R.layout.practice_land_layout;
        public static final int practice_land_statis = R.layout.practice_land_statis;
        public static final int practice_layout = R.layout.practice_layout;
        public static final int practice_statis = R.layout.practice_statis;
        public static final int practice_submit_result_layout = R.layout.practice_submit_result_layout;
        public static final int practice_summary_single = R.layout.practice_summary_single;
        public static final int private_come = R.layout.private_come;
        public static final int private_self = R.layout.private_self;
        public static final int private_user_item = R.layout.private_user_item;
        public static final int prize_land_layout = R.layout.prize_land_layout;
        public static final int prize_layout = R.layout.prize_layout;
        /**
         * qs_summary_single and practice_summary_single are independent layouts with parallel
         * names; editing one leaves the other untouched.
         */
        public static final int qs_summary_single = R.layout.qs_summary_single;
        public static final int questionnaire_edit_layout = R.layout.questionnaire_edit_layout;
        public static final int questionnaire_item = R.layout.questionnaire_item;
        public static final int questionnaire_layout = R.layout.questionnaire_layout;
        public static final int questionnaire_option_layout = R.layout.questionnaire_option_layout;
        public static final int questionnaire_statis_item = R.layout.questionnaire_statis_item;
        public static final int questionnaire_statis_layout = R.layout.questionnaire_statis_layout;
        public static final int questionnaire_statis_option_layout = R.layout.questionnaire_statis_option_layout;
        public static final int questionnaire_stop_layout = R.layout.questionnaire_stop_layout;
        public static final int replay_portrait_chat_layout = R.layout.replay_portrait_chat_layout;
        public static final int replay_room_layout = R.layout.replay_room_layout;
        public static final int rollcall_layout = R.layout.rollcall_layout;
        /**
         * select_dialog_item_material, the two select_dialog_ choice layouts and
         * support_simple_spinner_dropdown_item have no abc_ prefix but still come from R.layout,
         * so they too fail to compile here if the layout disappears.
         */
        public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
        public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
        public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
        public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
        public static final int systemnotice_detail_item = R.layout.systemnotice_detail_item;
        public static final int systemnotice_item = R.layout.systemnotice_item;
        public static final int systemnotice_layout = R.layout.systemnotice_layout;
        public static final int title_bar_me = R.layout.title_bar_me;
        /**
         * toolbar, like navigation_bar, exists in both LayoutIds and ViewIds with the same name
         * and different values.
         */
        public static final int toolbar = R.layout.toolbar;
        public static final int update_layout = R.layout.update_layout;
        public static final int vote_layout = R.layout.vote_layout;
        /**
         * xlistview_footer and xlistview_header are layouts; ViewIds holds the xlistview_footer_
         * and xlistview_header_ view ids and StringIds the xlistview_ texts, so one prefix spans
         * three resource types.
         */
        public static final int xlistview_footer = R.layout.xlistview_footer;
        public static final int xlistview_header = R.layout.xlistview_header;
    }

    /**
     * Each field copies R.id of the same name. An R.id value is a unique integer in the id table;
     * some of these name views declared with android:id, but nothing in this class says which
     * entries are attached to views, and several are named after gravity, scale or blend words.
     * They belong in findViewById calls and id comparisons, never as flags, sizes or enum values.
     */
    public static final class ViewIds{
        /**
         * The upper-case fields are ordinary id values named like constants; ViewIds.BOTH, BOTTOM
         * and TOP carry R.id values and not any layout or gravity flag.
         */
        public static final int BOTH = R.id.BOTH;
        public static final int BOTTOM = R.id.BOTTOM;
        public static final int TOP = R.id.TOP;
        /**
         * ViewIds.VISIBLE, GONE and INVISIBLE are R.id values, not View.VISIBLE, View.GONE and
         * View.INVISIBLE, so passing one of them to setVisibility does not request the visibility
         * of that name. Java names are case-sensitive, so VISIBLE and visible, INVISIBLE and
         * invisible, and NONE and none are separate fields copied from separate R.id entries with
         * different values.
         */
        public static final int VISIBLE = R.id.VISIBLE;
        public static final int NONE = R.id.NONE;
        public static final int GONE = R.id.GONE;
        public static final int INVISIBLE = R.id.INVISIBLE;
        /**
         * Five declarations share this one line, from about_app_content to about_version_code;
         * each is an independent field, and deleting the line removes all five at once.
         */
        public static final int about_app_content = R.id.about_app_content;public static final int about_app_icon = R.id.about_app_icon;public static final int about_app_name = R.id.about_app_name;public static final int about_app_version = R.id.about_app_version;public static final int about_version_code = R.id.about_version_code;
        public static final int action0 = R.id.action0;
        public static final int action_bar = R.id.action_bar;
        public static final int action_bar_activity_content = R.id.action_bar_activity_content;
        public static final int action_bar_container = R.id.action_bar_container;
        public static final int action_bar_root = R.id.action_bar_root;
        public static final int action_bar_spinner = R.id.action_bar_spinner;
        public static final int action_bar_subtitle = R.id.action_bar_subtitle;
        public static final int action_bar_title = R.id.action_bar_title;
        public static final int action_container = R.id.action_container;
        public static final int action_context_bar = R.id.action_context_bar;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_menu_divider = R.id.action_menu_divider;
        public static final int action_menu_presenter = R.id.action_menu_presenter;
        public static final int action_mode_bar = R.id.action_mode_bar;
        public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
        public static final int action_mode_close_button = R.id.action_mode_close_button;
        public static final int action_text = R.id.action_text;
        public static final int actionbarLayoutId = R.id.actionbarLayoutId;
        public static final int actions = R.id.actions;
        public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
        /**
         * The activity_dailog_ ids keep their spelling from R.id; a search for the usual spelling
         * of dialog will not find them, nor dilog_left and dilog_right further down.
         */
        public static final int activity_dailog_cancel = R.id.activity_dailog_cancel;
        public static final int activity_dailog_download = R.id.activity_dailog_download;
        public static final int activity_dailog_fill_re = R.id.activity_dailog_fill_re;
        public static final int activity_dailog_msg = R.id.activity_dailog_msg;
        public static final int activity_dailog_title = R.id.activity_dailog_title;
        /**
         * ViewIds.add and StringIds.add share a name; the first is a view id, the second a string
         * id, so only the holder in the reference decides which table the value indexes.
         */
        public static final int add = R.id.add;
        public static final int alertTitle = R.id.alertTitle;
        public static final int all = R.id.all;
        public static final int always = R.id.always;
        public static final int announce = R.id.announce;
        public static final int announce_layout = R.id.announce_layout;
        public static final int async = R.id.async;
        public static final int audio_rtc_choose = R.id.audio_rtc_choose;
        public static final int auto = R.id.auto;
        public static final int auto_focus = R.id.auto_focus;
        public static final int backButton = R.id.backButton;
        public static final int bar_left = R.id.bar_left;
        public static final int bar_right = R.id.bar_right;
        public static final int bar_title = R.id.bar_title;
        public static final int base_content = R.id.base_content;
        public static final int base_title = R.id.base_title;
        public static final int base_web_title_view = R.id.base_web_title_view;
        public static final int base_web_wenView = R.id.base_web_wenView;
        public static final int beginning = R.id.beginning;
        public static final int blank_layer = R.id.blank_layer;
        public static final int blocking = R.id.blocking;
        public static final int bottom = R.id.bottom;
        public static final int brightness_progressbar = R.id.brightness_progressbar;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_done = R.id.btn_done;
        public static final int btn_go = R.id.btn_go;
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_qs_submit = R.id.btn_qs_submit;
        public static final int btn_rollcall = R.id.btn_rollcall;
        public static final int btn_submit = R.id.btn_submit;
        public static final int buttonPanel = R.id.buttonPanel;
        public static final int button_grant_permission = R.id.button_grant_permission;
        public static final int cancel_action = R.id.cancel_action;
        public static final int cancel_rtc_apply = R.id.cancel_rtc_apply;
        /**
         * cb_multi_0 to cb_multi_5 form a set indexed 0 to 5. Nothing here promises that the six
         * R.id values are consecutive, so code choosing one by index needs an array or switch over
         * these fields, not cb_multi_0 plus the index.
         */
        public static final int cb_multi_0 = R.id.cb_multi_0;
        public static final int cb_multi_1 = R.id.cb_multi_1;
        public static final int cb_multi_2 = R.id.cb_multi_2;
        public static final int cb_multi_3 = R.id.cb_multi_3;
        public static final int cb_multi_4 = R.id.cb_multi_4;
        public static final int cb_multi_5 = R.id.cb_multi_5;
        public static final int center = R.id.center;
        public static final int center_horizontal = R.id.center_horizontal;
        public static final int center_vertical = R.id.center_vertical;
        public static final int changing = R.id.changing;
        public static final int chat_container = R.id.chat_container;
        public static final int chat_emoji_iv = R.id.chat_emoji_iv;
        public static final int chat_emoji_recyclerView = R.id.chat_emoji_recyclerView;
        public static final int chat_et = R.id.chat_et;
        public static final int chat_item_layout = R.id.chat_item_layout;
        public static final int chat_layout = R.id.chat_layout;
        public static final int chat_layout_rootView = R.id.chat_layout_rootView;
        public static final int chat_send_tv = R.id.chat_send_tv;
        public static final int checkbox = R.id.checkbox;
        public static final int choose_type_desc = R.id.choose_type_desc;
        public static final int chronometer = R.id.chronometer;
        public static final int clip_horizontal = R.id.clip_horizontal;
        public static final int clip_vertical = R.id.clip_vertical;
        public static final int close = R.id.close;
        public static final int close_announce = R.id.close_announce;
        public static final int collapseActionView = R.id.collapseActionView;
        public static final int confirm_stop = R.id.confirm_stop;
        public static final int container = R.id.container;
        public static final int contentPanel = R.id.contentPanel;
        public static final int content_layer = R.id.content_layer;
        public static final int coordinator = R.id.coordinator;
        public static final int count = R.id.count;
        public static final int crop_image = R.id.crop_image;
        public static final int cup_img = R.id.cup_img;
        public static final int custom = R.id.custom;
        public static final int customPanel = R.id.customPanel;
        /**
         * decode, decode_failed and decode_succeeded are plain R.id integers; nothing in this
         * class ties them to a view, and an id needs only to be unique in its table to be usable
         * as a key.
         */
        public static final int decode = R.id.decode;
        public static final int decode_failed = R.id.decode_failed;
        public static final int decode_succeeded = R.id.decode_succeeded;
        public static final int decor_content_parent = R.id.decor_content_parent;
        public static final int default_activity_button = R.id.default_activity_button;
        public static final int default_fab_id = R.id.default_fab_id;
        public static final int design_bottom_sheet = R.id.design_bottom_sheet;
        public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
        public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
        public static final int design_menu_item_text = R.id.design_menu_item_text;
        public static final int design_navigation_view = R.id.design_navigation_view;
        public static final int detail_view = R.id.detail_view;
        public static final int dialog_buttom = R.id.dialog_buttom;
        public static final int dialog_lin = R.id.dialog_lin;
        public static final int dialog_line = R.id.dialog_line;
        public static final int dialog_msg = R.id.dialog_msg;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dilog_left = R.id.dilog_left;
        public static final int dilog_right = R.id.dilog_right;
        public static final int disableHome = R.id.disableHome;
        /**
         * Each dlupdate_ dialog here has its own cancel id plus one forward id (continue, retry or
         * commit), while the loading dialog has only a cancel id; the prefixes brower, failed,
         * loading, version and wifi keep the five sets apart.
         */
        public static final int dlupdate_brower_dialog_cancel = R.id.dlupdate_brower_dialog_cancel;
        public static final int dlupdate_brower_dialog_continue = R.id.dlupdate_brower_dialog_continue;
        public static final int dlupdate_failed_dialog_cancel = R.id.dlupdate_failed_dialog_cancel;
        public static final int dlupdate_failed_dialog_retry = R.id.dlupdate_failed_dialog_retry;
        public static final int dlupdate_loading_dialog_cancel = R.id.dlupdate_loading_dialog_cancel;
        public static final int dlupdate_version_dialog_cancel = R.id.dlupdate_version_dialog_cancel;
        public static final int dlupdate_version_dialog_commit = R.id.dlupdate_version_dialog_commit;
        public static final int dlupdate_wifi_dialog_cancel = R.id.dlupdate_wifi_dialog_cancel;
        public static final int dlupdate_wifi_dialog_continue = R.id.dlupdate_wifi_dialog_continue;
        public static final int doc_scale_type = R.id.doc_scale_type;
        public static final int done_cancel_bar = R.id.done_cancel_bar;
        public static final int duration_image_tip = R.id.duration_image_tip;
        public static final int duration_progressbar = R.id.duration_progressbar;
        public static final int edit_query = R.id.edit_query;
        /**
         * encode_failed and encode_succeeded, like the decode_ ids, are R.id values whose use is
         * not fixed by this class.
         */
        public static final int encode_failed = R.id.encode_failed;
        public static final int encode_succeeded = R.id.encode_succeeded;
        public static final int end = R.id.end;
        public static final int end_padder = R.id.end_padder;
        public static final int enterAlways = R.id.enterAlways;
        public static final int enterAlwaysCollapsed = R.id.enterAlwaysCollapsed;
        public static final int exitUntilCollapsed = R.id.exitUntilCollapsed;
        public static final int expand_activities_button = R.id.expand_activities_button;
        public static final int expanded_menu = R.id.expanded_menu;
        public static final int fab_top = R.id.fab_top;
        public static final int feedback_btn_commit = R.id.feedback_btn_commit;
        public static final int feedback_contact = R.id.feedback_contact;
        public static final int feedback_content = R.id.feedback_content;
        public static final int fill = R.id.fill;
        public static final int fill_horizontal = R.id.fill_horizontal;
        public static final int fill_vertical = R.id.fill_vertical;
        public static final int fixed = R.id.fixed;
        public static final int floating_layout = R.id.floating_layout;
        public static final int forever = R.id.forever;
        public static final int frame_layout_album_select = R.id.frame_layout_album_select;
        /**
         * fullWebView, webView and webview, further down, are three separate ids, and
         * base_web_wenView above is a fourth; webView and webview differ only in case, and
         * findViewById with the one not present in the inflated layout returns null.
         */
        public static final int fullWebView = R.id.fullWebView;
        public static final int ghost_view = R.id.ghost_view;
        public static final int grid = R.id.grid;
        public static final int grid_item = R.id.grid_item;
        public static final int grid_view_album_select = R.id.grid_view_album_select;
        public static final int grid_view_image_select = R.id.grid_view_image_select;
        public static final int gridview = R.id.gridview;
        public static final int home = R.id.home;
        public static final int homeAsUp = R.id.homeAsUp;
        public static final int hung_up_rtc = R.id.hung_up_rtc;
        public static final int icon = R.id.icon;
        public static final int icon_group = R.id.icon_group;
        public static final int id_chat_bottom = R.id.id_chat_bottom;
        public static final int id_choose_dialog_cancel = R.id.id_choose_dialog_cancel;
        public static final int id_choose_dialog_line = R.id.id_choose_dialog_line;
        public static final int id_choose_dialog_ok = R.id.id_choose_dialog_ok;
        public static final int id_error_layout = R.id.id_error_layout;
        public static final int id_item_emoji = R.id.id_item_emoji;
        public static final int id_msg_tips = R.id.id_msg_tips;
        public static final int id_popup_window_anim_view = R.id.id_popup_window_anim_view;
        public static final int id_popup_window_body_view = R.id.id_popup_window_body_view;
        public static final int id_popup_window_outside_view = R.id.id_popup_window_outside_view;
        public static final int id_popup_window_view = R.id.id_popup_window_view;
        /**
         * The id_private_chat_ ids cover back, close, list, message, title and user parts as
         * separate entries; id_private_chat_close and id_private_chat_user_close are two distinct
         * ids with different values.
         */
        public static final int id_private_chat_back = R.id.id_private_chat_back;
        public static final int id_private_chat_close = R.id.id_private_chat_close;
        public static final int id_private_chat_list = R.id.id_private_chat_list;
        public static final int id_private_chat_msg_layout = R.id.id_private_chat_msg_layout;
        public static final int id_private_chat_msg_mask = R.id.id_private_chat_msg_mask;
        public static final int id_private_chat_title = R.id.id_private_chat_title;
        public static final int id_private_chat_top_layout = R.id.id_private_chat_top_layout;
        public static final int id_private_chat_user_close = R.id.id_private_chat_user_close;
        public static final int id_private_chat_user_layout = R.id.id_private_chat_user_layout;
        public static final int id_private_chat_user_list = R.id.id_private_chat_user_list;
        public static final int id_private_head = R.id.id_private_head;
        public static final int id_private_msg = R.id.id_private_msg;
        public static final int id_private_time = R.id.id_private_time;
        public static final int id_private_user_head = R.id.id_private_user_head;
        public static final int id_private_user_name = R.id.id_private_user_name;
        /**
         * The id_push_chat_ ids and id_push_emoji_grid share a prefix only by name; each copies
         * its own R.id field.
         */
        public static final int id_push_chat_emoji = R.id.id_push_chat_emoji;
        public static final int id_push_chat_input = R.id.id_push_chat_input;
        public static final int id_push_chat_layout = R.id.id_push_chat_layout;
        public static final int id_push_chat_send = R.id.id_push_chat_send;
        public static final int id_push_emoji_grid = R.id.id_push_emoji_grid;
        public static final int id_qa_input = R.id.id_qa_input;
        public static final int id_qa_send = R.id.id_qa_send;
        public static final int id_try = R.id.id_try;
        public static final int ifRoom = R.id.ifRoom;
        public static final int image = R.id.image;
        public static final int image_doteroot = R.id.image_doteroot;
        public static final int image_view_album_image = R.id.image_view_album_image;
        public static final int image_view_image_select = R.id.image_view_image_select;
        public static final int image_viewpager = R.id.image_viewpager;
        public static final int imgRichpushBtnBack = R.id.imgRichpushBtnBack;
        public static final int imgView = R.id.imgView;
        public static final int img_announce_close = R.id.img_announce_close;
        public static final int info = R.id.info;
        public static final int invisible = R.id.invisible;
        public static final int italic = R.id.italic;
        public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
        public static final int iv = R.id.iv;
        public static final int ivPoint = R.id.ivPoint;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_close_popup = R.id.iv_close_popup;
        public static final int iv_lottery_loading = R.id.iv_lottery_loading;
        public static final int iv_lottery_nav = R.id.iv_lottery_nav;
        public static final int iv_portrait_live_close = R.id.iv_portrait_live_close;
        public static final int iv_portrait_live_full = R.id.iv_portrait_live_full;
        /**
         * The iv_qs_ sign ids come in sets indexed from 0: double has 0 and 1, multi and single
         * have 0 to 5. Code that picks a sign by index has to stay within those ranges, and as
         * with cb_multi_, map the index through the fields rather than adding it to the _0 value.
         */
        public static final int iv_qs_double_select_sign_0 = R.id.iv_qs_double_select_sign_0;
        public static final int iv_qs_double_select_sign_1 = R.id.iv_qs_double_select_sign_1;
        public static final int iv_qs_multi_select_sign_0 = R.id.iv_qs_multi_select_sign_0;
        public static final int iv_qs_multi_select_sign_1 = R.id.iv_qs_multi_select_sign_1;
        public static final int iv_qs_multi_select_sign_2 = R.id.iv_qs_multi_select_sign_2;
        public static final int iv_qs_multi_select_sign_3 = R.id.iv_qs_multi_select_sign_3;
        public static final int iv_qs_multi_select_sign_4 = R.id.iv_qs_multi_select_sign_4;
        public static final int iv_qs_multi_select_sign_5 = R.id.iv_qs_multi_select_sign_5;
        public static final int iv_qs_single_select_sign_0 = R.id.iv_qs_single_select_sign_0;
        public static final int iv_qs_single_select_sign_1 = R.id.iv_qs_single_select_sign_1;
        public static final int iv_qs_single_select_sign_2 = R.id.iv_qs_single_select_sign_2;
        public static final int iv_qs_single_select_sign_3 = R.id.iv_qs_single_select_sign_3;
        public static final int iv_qs_single_select_sign_4 = R.id.iv_qs_single_select_sign_4;
        public static final int iv_qs_single_select_sign_5 = R.id.iv_qs_single_select_sign_5;
        public static final int iv_top = R.id.iv_top;
        public static final int jpush_msg_hot = R.id.jpush_msg_hot;
        public static final int jpush_msg_remind = R.id.jpush_msg_remind;
        public static final int jpush_msg_title = R.id.jpush_msg_title;
        public static final int jpush_msg_type = R.id.jpush_msg_type;
        /**
         * largeLabel and smallLabel are two ids whose names match those used inside the design
         * library's bottom navigation item layout listed in LayoutIds.
         */
        public static final int largeLabel = R.id.largeLabel;
        public static final int launch_product_query = R.id.launch_product_query;
        public static final int layerProgress = R.id.layerProgress;
        public static final int left = R.id.left;
        public static final int leftButton = R.id.leftButton;
        public static final int line = R.id.line;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int listMode = R.id.listMode;
        public static final int listView = R.id.listView;
        public static final int list_item = R.id.list_item;
        public static final int live_room_introduce = R.id.live_room_introduce;
        public static final int live_room_title = R.id.live_room_title;
        public static final int live_send_barrage_emoji_view = R.id.live_send_barrage_emoji_view;
        public static final int live_video_container = R.id.live_video_container;
        public static final int ll_answer = R.id.ll_answer;
        public static final int ll_close = R.id.ll_close;
        public static final int ll_lottery_lose = R.id.ll_lottery_lose;
        public static final int ll_lottery_win = R.id.ll_lottery_win;
        public static final int ll_qa_single_layout = R.id.ll_qa_single_layout;
        public static final int ll_qs_checkboxs = R.id.ll_qs_checkboxs;
        public static final int ll_room = R.id.ll_room;
        public static final int ll_top = R.id.ll_top;
        public static final int load_err = R.id.load_err;
        public static final int load_msg = R.id.load_msg;
        public static final int lottery_close = R.id.lottery_close;
        public static final int lottery_code = R.id.lottery_code;
        public static final int lottery_nav_tips = R.id.lottery_nav_tips;
        public static final int lottery_winnner_name = R.id.lottery_winnner_name;
        public static final int lv = R.id.lv;
        public static final int masked = R.id.masked;
        public static final int media_actions = R.id.media_actions;
        public static final int menu_item_add_image = R.id.menu_item_add_image;
        public static final int message = R.id.message;
        public static final int middle = R.id.middle;
        public static final int mini = R.id.mini;
        public static final int msg_textView = R.id.msg_textView;
        public static final int multiply = R.id.multiply;
        public static final int name = R.id.name;
        public static final int navigation_bar = R.id.navigation_bar;
        public static final int navigation_header_container = R.id.navigation_header_container;
        public static final int network_error = R.id.network_error;
        public static final int never = R.id.never;
        /**
         * The new_live_ ids start with new_, unlike the live_ layouts, so a search on the live_
         * prefix alone finds both groups mixed together; each field still copies only its own R.id
         * name.
         */
        public static final int new_live_chat_background_view = R.id.new_live_chat_background_view;
        public static final int new_live_chat_content_tv = R.id.new_live_chat_content_tv;
        public static final int new_live_chat_head_iv = R.id.new_live_chat_head_iv;
        public static final int new_live_chat_iv = R.id.new_live_chat_iv;
        public static final int new_live_chat_name_tv = R.id.new_live_chat_name_tv;
        public static final int new_live_chat_recyclerView = R.id.new_live_chat_recyclerView;
        public static final int new_live_chat_send_tv = R.id.new_live_chat_send_tv;
        public static final int new_live_line_cut_popup_recyclerView = R.id.new_live_line_cut_popup_recyclerView;
        public static final int new_live_no_start_layout = R.id.new_live_no_start_layout;
        public static final int new_live_send_barrage_et = R.id.new_live_send_barrage_et;
        public static final int new_live_send_emoji_iv = R.id.new_live_send_emoji_iv;
        public static final int new_live_show_hide_barrage_iv = R.id.new_live_show_hide_barrage_iv;
        public static final int new_live_tv_portrait_prepare = R.id.new_live_tv_portrait_prepare;
        public static final int new_live_tv_portrait_prepare_time = R.id.new_live_tv_portrait_prepare_time;
        public static final int nextButton = R.id.nextButton;
        public static final int none = R.id.none;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        public static final int notify_imageView = R.id.notify_imageView;
        public static final int notify_progressBar = R.id.notify_progressBar;
        public static final int notify_textView = R.id.notify_textView;
        public static final int npb = R.id.npb;
        public static final int option = R.id.option;
        public static final int option_checkbox = R.id.option_checkbox;
        public static final int option_container = R.id.option_container;
        public static final int option_content = R.id.option_content;
        public static final int option_desc = R.id.option_desc;
        public static final int option_radio = R.id.option_radio;
        public static final int other_prize = R.id.other_prize;
        public static final int parallax = R.id.parallax;
        public static final int parentPanel = R.id.parentPanel;
        public static final int parent_matrix = R.id.parent_matrix;
        public static final int pc_chat_img = R.id.pc_chat_img;
        public static final int pc_chat_single_msg = R.id.pc_chat_single_msg;
        public static final int pc_chat_single_name = R.id.pc_chat_single_name;
        public static final int pc_chat_system_broadcast = R.id.pc_chat_system_broadcast;
        public static final int pin = R.id.pin;
        public static final int playButton = R.id.playButton;
        public static final int player_txt_biger = R.id.player_txt_biger;
        public static final int player_txt_smaller = R.id.player_txt_smaller;
        public static final int popLayoutId = R.id.popLayoutId;
        public static final int popuplayout = R.id.popuplayout;
        /**
         * portrait_tv_circuit_cut, portrait_tv_portrait_cut, portrait_tv_rtc_cut and
         * portrait_tv_video_cut are four separate ids sharing a portrait_tv_ prefix and a _cut
         * suffix.
         */
        public static final int portrait_option_layout = R.id.portrait_option_layout;
        public static final int portrait_tv_circuit_cut = R.id.portrait_tv_circuit_cut;
        public static final int portrait_tv_portrait_cut = R.id.portrait_tv_portrait_cut;
        public static final int portrait_tv_rtc_cut = R.id.portrait_tv_rtc_cut;
        public static final int portrait_tv_video_cut = R.id.portrait_tv_video_cut;
        public static final int practice_answer_desc = R.id.practice_answer_desc;
        public static final int practice_people_num = R.id.practice_people_num;
        public static final int practice_result_desc = R.id.practice_result_desc;
        public static final int practice_result_emoji = R.id.practice_result_emoji;
        public static final int practiceing_desc = R.id.practiceing_desc;
        public static final int practiceing_over_desc = R.id.practiceing_over_desc;
        public static final int previousButton = R.id.previousButton;
        public static final int private_chat_layout = R.id.private_chat_layout;
        public static final int prize_viewer_name = R.id.prize_viewer_name;
        public static final int progressBar = R.id.progressBar;
        public static final int progressTextView = R.id.progressTextView;
        public static final int progress_bar_album_select = R.id.progress_bar_album_select;
        public static final int progress_bar_image_select = R.id.progress_bar_image_select;
        public static final int progress_circular = R.id.progress_circular;
        public static final int progress_horizontal = R.id.progress_horizontal;
        public static final int pushPrograssBar = R.id.pushPrograssBar;
        public static final int qa_separate_line = R.id.qa_separate_line;
        public static final int qs_close = R.id.qs_close;
        public static final int qs_line = R.id.qs_line;
        public static final int qs_select_layout = R.id.qs_select_layout;
        public static final int qs_select_nav = R.id.qs_select_nav;
        public static final int qs_summary_count = R.id.qs_summary_count;
        public static final int qs_summary_layout = R.id.qs_summary_layout;
        public static final int qs_summary_list = R.id.qs_summary_list;
        public static final int qs_summary_nav = R.id.qs_summary_nav;
        public static final int qs_summary_order = R.id.qs_summary_order;
        public static final int qs_summary_progressBar = R.id.qs_summary_progressBar;
        public static final int qs_vote_people_number = R.id.qs_vote_people_number;
        public static final int questionnaire_list = R.id.questionnaire_list;
        public static final int questionnaire_title = R.id.questionnaire_title;
        public static final int quit = R.id.quit;
        public static final int radio = R.id.radio;
        /**
         * rb_double_ has indexes 0 and 1 and rb_multi_ has 0 to 5, the same counts as the
         * iv_qs_double_ and iv_qs_multi_ sign sets and cb_multi_; keeping those counts aligned is
         * left to the layouts, since nothing here links one set to another.
         */
        public static final int rb_double_0 = R.id.rb_double_0;
        public static final int rb_double_1 = R.id.rb_double_1;
        public static final int rb_multi_0 = R.id.rb_multi_0;
        public static final int rb_multi_1 = R.id.rb_multi_1;
        public static final int rb_multi_2 = R.id.rb_multi_2;
        public static final int rb_multi_3 = R.id.rb_multi_3;
        public static final int rb_multi_4 = R.id.rb_multi_4;
        public static final int rb_multi_5 = R.id.rb_multi_5;
        public static final int re_handle_announce = R.id.re_handle_announce;
        public static final int real = R.id.real;
        public static final int recycler_view = R.id.recycler_view;
        public static final int replay_current_time = R.id.replay_current_time;
        public static final int replay_duration = R.id.replay_duration;
        public static final int replay_play_icon = R.id.replay_play_icon;
        public static final int replay_progressbar = R.id.replay_progressbar;
        public static final int replay_speed = R.id.replay_speed;
        public static final int restart_preview = R.id.restart_preview;
        public static final int result_layout = R.id.result_layout;
        public static final int return_scan_result = R.id.return_scan_result;
        /**
         * rg_qs_double and rg_qs_multi are single ids, one for each of the double and multi option
         * sets listed around them.
         */
        public static final int rg_qs_double = R.id.rg_qs_double;
        public static final int rg_qs_multi = R.id.rg_qs_multi;
        public static final int right = R.id.right;
        public static final int rightButton = R.id.rightButton;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int right_summary_progressBar = R.id.right_summary_progressBar;
        public static final int rlRichpushTitleBar = R.id.rlRichpushTitleBar;
        public static final int rl_base_container = R.id.rl_base_container;
        public static final int rl_lottery_nav = R.id.rl_lottery_nav;
        public static final int rl_pc_portrait_layout = R.id.rl_pc_portrait_layout;
        public static final int rl_portrait_live_bottom_layout = R.id.rl_portrait_live_bottom_layout;
        public static final int rl_portrait_live_top_layout = R.id.rl_portrait_live_top_layout;
        public static final int rl_qa_input_layout = R.id.rl_qa_input_layout;
        /**
         * The rl_qs_ sets mirror the iv_qs_ sign sets in size: double 0 to 1, multi and single 0
         * to 5. The rl_ multi set is spelled mulit, so a search for multi_select finds the iv_qs_
         * signs but not these.
         */
        public static final int rl_qs_double_select_0 = R.id.rl_qs_double_select_0;
        public static final int rl_qs_double_select_1 = R.id.rl_qs_double_select_1;
        public static final int rl_qs_mulit_select_0 = R.id.rl_qs_mulit_select_0;
        public static final int rl_qs_mulit_select_1 = R.id.rl_qs_mulit_select_1;
        public static final int rl_qs_mulit_select_2 = R.id.rl_qs_mulit_select_2;
        public static final int rl_qs_mulit_select_3 = R.id.rl_qs_mulit_select_3;
        public static final int rl_qs_mulit_select_4 = R.id.rl_qs_mulit_select_4;
        public static final int rl_qs_mulit_select_5 = R.id.rl_qs_mulit_select_5;
        public static final int rl_qs_single_select_0 = R.id.rl_qs_single_select_0;
        public static final int rl_qs_single_select_1 = R.id.rl_qs_single_select_1;
        public static final int rl_qs_single_select_2 = R.id.rl_qs_single_select_2;
        public static final int rl_qs_single_select_3 = R.id.rl_qs_single_select_3;
        public static final int rl_qs_single_select_4 = R.id.rl_qs_single_select_4;
        public static final int rl_qs_single_select_5 = R.id.rl_qs_single_select_5;
        public static final int rl_vote = R.id.rl_vote;
        public static final int rollcall_end = R.id.rollcall_end;
        public static final int rollcall_reverse_time = R.id.rollcall_reverse_time;
        public static final int rtc_applying = R.id.rtc_applying;
        public static final int rtc_applying_desc = R.id.rtc_applying_desc;
        public static final int rtc_choose_layout = R.id.rtc_choose_layout;
        public static final int rtc_ing = R.id.rtc_ing;
        public static final int rtc_ing_time = R.id.rtc_ing_time;
        public static final int rtc_layout = R.id.rtc_layout;
        public static final int rv_qa_container = R.id.rv_qa_container;
        public static final int save_image_matrix = R.id.save_image_matrix;
        public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
        public static final int save_scale_type = R.id.save_scale_type;
        public static final int scan_help_txt = R.id.scan_help_txt;
        public static final int screen = R.id.screen;
        public static final int scroll = R.id.scroll;
        public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
        public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
        public static final int scrollView = R.id.scrollView;
        public static final int scrollable = R.id.scrollable;
        public static final int search_badge = R.id.search_badge;
        public static final int search_bar = R.id.search_bar;
        /**
         * search_book_contents_failed and search_book_contents_succeeded, with
         * launch_product_query, restart_preview and return_scan_result nearby, are R.id values
         * with no view implied by this class.
         */
        public static final int search_book_contents_failed = R.id.search_book_contents_failed;
        public static final int search_book_contents_succeeded = R.id.search_book_contents_succeeded;
        public static final int search_button = R.id.search_button;
        public static final int search_close_btn = R.id.search_close_btn;
        public static final int search_edit_frame = R.id.search_edit_frame;
        public static final int search_go_btn = R.id.search_go_btn;
        public static final int search_mag_icon = R.id.search_mag_icon;
        public static final int search_plate = R.id.search_plate;
        public static final int search_src_text = R.id.search_src_text;
        public static final int search_voice_btn = R.id.search_voice_btn;
        public static final int select_count = R.id.select_count;
        public static final int select_dialog_listview = R.id.select_dialog_listview;
        public static final int select_precent = R.id.select_precent;
        public static final int select_proportion = R.id.select_proportion;
        public static final int self_prize = R.id.self_prize;
        public static final int self_qa_invisible = R.id.self_qa_invisible;
        public static final int shade = R.id.shade;
        public static final int shortcut = R.id.shortcut;
        public static final int showCustom = R.id.showCustom;
        public static final int showHome = R.id.showHome;
        public static final int showTitle = R.id.showTitle;
        public static final int showToolButton = R.id.showToolButton;
        public static final int smallLabel = R.id.smallLabel;
        public static final int snackbar_action = R.id.snackbar_action;
        public static final int snackbar_text = R.id.snackbar_text;
        public static final int snap = R.id.snap;
        public static final int spacer = R.id.spacer;
        public static final int speedButton = R.id.speedButton;
        public static final int split = R.id.split;
        public static final int split_action_bar = R.id.split_action_bar;
        /**
         * src_atop, src_in and src_over, like multiply and screen above, are R.id values named
         * after blend modes; they are not android.graphics.PorterDuff.Mode constants and cannot
         * stand in for them.
         */
        public static final int src_atop = R.id.src_atop;
        public static final int src_in = R.id.src_in;
        public static final int src_over = R.id.src_over;
        public static final int start = R.id.start;
        public static final int statis_list = R.id.statis_list;
        public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        public static final int subject_content = R.id.subject_content;
        public static final int subject_edit = R.id.subject_edit;
        public static final int subject_index = R.id.subject_index;
        public static final int subject_type = R.id.subject_type;
        public static final int submenuarrow = R.id.submenuarrow;
        public static final int submit_area = R.id.submit_area;
        public static final int surfaceview = R.id.surfaceview;
        /**
         * svr_local_render and svr_remote_render are two distinct ids; swapping them in a lookup
         * compiles and silently returns the other view.
         */
        public static final int svr_local_render = R.id.svr_local_render;
        public static final int svr_remote_render = R.id.svr_remote_render;
        public static final int tabMode = R.id.tabMode;
        public static final int tag_transition_group = R.id.tag_transition_group;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
        public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
        public static final int text_input_password_toggle = R.id.text_input_password_toggle;
        public static final int text_view_album_name = R.id.text_view_album_name;
        public static final int text_view_error = R.id.text_view_error;
        public static final int text_view_request_permission = R.id.text_view_request_permission;
        public static final int textinput_counter = R.id.textinput_counter;
        public static final int textinput_error = R.id.textinput_error;
        public static final int time = R.id.time;
        public static final int timer = R.id.timer;
        public static final int tip = R.id.tip;
        public static final int title = R.id.title;
        public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
        public static final int titleTextView = R.id.titleTextView;
        public static final int title_added = R.id.title_added;
        public static final int title_bar = R.id.title_bar;
        public static final int title_template = R.id.title_template;
        public static final int titlebarTextView = R.id.titlebarTextView;
        /**
         * ViewIds.to comes from R.id.to and is unrelated in value to DrawableIds.to.
         */
        public static final int to = R.id.to;
        public static final int toolbar = R.id.toolbar;
        public static final int top = R.id.top;
        public static final int topPanel = R.id.topPanel;
        public static final int top_layout = R.id.top_layout;
        public static final int touch_outside = R.id.touch_outside;
        public static final int trackSeekbar = R.id.trackSeekbar;
        /**
         * The transition_ ids, with tag_transition_group, ghost_view and parent_matrix above,
         * carry names the support transition library uses for its own ids; they compile only while
         * that library's resources are present.
         */
        public static final int transition_current_scene = R.id.transition_current_scene;
        public static final int transition_layout_save = R.id.transition_layout_save;
        public static final int transition_position = R.id.transition_position;
        public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
        public static final int transition_transform = R.id.transition_transform;
        public static final int true_flag = R.id.true_flag;
        public static final int tv = R.id.tv;
        public static final int tvRichpushTitle = R.id.tvRichpushTitle;
        public static final int tv_brightness = R.id.tv_brightness;
        public static final int tv_current = R.id.tv_current;
        public static final int tv_delta = R.id.tv_delta;
        public static final int tv_duration = R.id.tv_duration;
        public static final int tv_ignore = R.id.tv_ignore;
        public static final int tv_intro_title = R.id.tv_intro_title;
        public static final int tv_left_btn = R.id.tv_left_btn;
        public static final int tv_line_cut_item = R.id.tv_line_cut_item;
        public static final int tv_line_cut_title = R.id.tv_line_cut_title;
        public static final int tv_mid_title = R.id.tv_mid_title;
        public static final int tv_open_light = R.id.tv_open_light;
        public static final int tv_portrait_live_title = R.id.tv_portrait_live_title;
        public static final int tv_question = R.id.tv_question;
        public static final int tv_question_name = R.id.tv_question_name;
        public static final int tv_question_time = R.id.tv_question_time;
        public static final int tv_right_btn = R.id.tv_right_btn;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_update_info = R.id.tv_update_info;
        public static final int tv_user_result = R.id.tv_user_result;
        public static final int tv_video_no_play_tip = R.id.tv_video_no_play_tip;
        public static final int tv_volume = R.id.tv_volume;
        public static final int uniform = R.id.uniform;
        public static final int up = R.id.up;
        public static final int update_btn = R.id.update_btn;
        public static final int update_close = R.id.update_close;
        public static final int update_message = R.id.update_message;
        public static final int update_version = R.id.update_version;
        public static final int useLogo = R.id.useLogo;
        public static final int user_head_view = R.id.user_head_view;
        public static final int video_doc_switch = R.id.video_doc_switch;
        public static final int video_progressBar = R.id.video_progressBar;
        /**
         * video_quality_index_0 to 2 and video_source_index_0 to 2 are two sets of three, indexed
         * 0 to 2, with video_source_audio standing outside the numbered set; index mapping again
         * goes through the fields.
         */
        public static final int video_quality_index_0 = R.id.video_quality_index_0;
        public static final int video_quality_index_1 = R.id.video_quality_index_1;
        public static final int video_quality_index_2 = R.id.video_quality_index_2;
        public static final int video_rtc_choose = R.id.video_rtc_choose;
        public static final int video_source_audio = R.id.video_source_audio;
        public static final int video_source_index_0 = R.id.video_source_index_0;
        public static final int video_source_index_1 = R.id.video_source_index_1;
        public static final int video_source_index_2 = R.id.video_source_index_2;
        public static final int view_alpha = R.id.view_alpha;
        public static final int view_offset_helper = R.id.view_offset_helper;
        public static final int viewfinderview = R.id.viewfinderview;
        public static final int visible = R.id.visible;
        public static final int volume_image_tip = R.id.volume_image_tip;
        public static final int volume_progressbar = R.id.volume_progressbar;
        public static final int webView = R.id.webView;
        /**
         * The web_bar_ ids and the web_error_ ids are separate from the bar_left, bar_right and
         * bar_title ids above; each name copies its own R.id field.
         */
        public static final int web_bar_left = R.id.web_bar_left;
        public static final int web_bar_right = R.id.web_bar_right;
        public static final int web_bar_title = R.id.web_bar_title;
        public static final int web_error_layout = R.id.web_error_layout;
        public static final int web_error_msg = R.id.web_error_msg;
        public static final int web_error_retry = R.id.web_error_retry;
        public static final int web_progressBar = R.id.web_progressBar;
        public static final int webview = R.id.webview;
        public static final int withText = R.id.withText;
        public static final int wrap_content = R.id.wrap_content;
        public static final int wrong_summary_progressBar = R.id.wrong_summary_progressBar;
        public static final int wvPopwin = R.id.wvPopwin;
        public static final int xlistview_footer_content = R.id.xlistview_footer_content;
        public static final int xlistview_footer_hint_textview = R.id.xlistview_footer_hint_textview;
        /**
         * Two declarations share this line, xlistview_footer_progressbar and
         * xlistview_header_arrow; deleting or moving the line affects both fields.
         */
        public static final int xlistview_footer_progressbar = R.id.xlistview_footer_progressbar;public static final int xlistview_header_arrow = R.id.xlistview_header_arrow;
        /**
         * xlistview_header_content and xlistview_header_hint_textview are declared together on
         * this line, again as two independent fields.
         */
        public static final int xlistview_header_content = R.id.xlistview_header_content;public static final int xlistview_header_hint_textview = R.id.xlistview_header_hint_textview;
        public static final int xlistview_header_progressbar = R.id.xlistview_header_progressbar;
        public static final int xlistview_header_text = R.id.xlistview_header_text;
        /**
         * xlistview_header_time is the last view id; ViewIds holds no further entries, and its
         * fields end in the same mostly alphabetical order they began with.
         */
        public static final int xlistview_header_time = R.id.xlistview_header_time;
    }

    /**
     * Each field copies R.string of the same name. The value is an id, not text: it has to go
     * through Context.getString, Resources.getString or a setter that accepts a string resource
     * id, such as TextView.setText(int), to produce characters, and concatenating it into a String
     * yields only the number.
     */
    public static final class StringIds {
        /**
         * The abc_ strings, like the abc_ layouts, come from AppCompat's resources and compile
         * here only while that library is part of the build.
         */
        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        public static final int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
        public static final int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
        public static final int abc_font_family_button_material = R.string.abc_font_family_button_material;
        public static final int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
        public static final int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
        public static final int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
        public static final int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
        public static final int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
        public static final int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
        public static final int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
        public static final int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
        public static final int abc_font_family_title_material = R.string.abc_font_family_title_material;
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        /**
         * about_error_not_found_file and about_title are strings, while the about_app_ and
         * about_version_code entries declared together in ViewIds are view ids.
         */
        public static final int about_error_not_found_file = R.string.about_error_not_found_file;
        public static final int about_title = R.string.about_title;
        public static final int action_settings = R.string.action_settings;
        public static final int add = R.string.add;
        public static final int album = R.string.album;
        public static final int album_view = R.string.album_view;
        public static final int app_name = R.string.app_name;
        /**
         * appbar_scrolling_view_behavior and bottom_sheet_behavior are design library strings
         * whose text names a layout behavior class; the field itself is still only the string's
         * id.
         */
        public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
        public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
        public static final int btn_send = R.string.btn_send;
        public static final int cancel = R.string.cancel;
        public static final int character_counter_pattern = R.string.character_counter_pattern;
        public static final int chat_input_hint = R.string.chat_input_hint;
        /**
         * The crop__ strings keep the double underscore used by the crop__ layouts; both groups
         * are copied from R under exactly those names.
         */
        public static final int crop__cancel = R.string.crop__cancel;
        public static final int crop__done = R.string.crop__done;
        public static final int crop__pick_error = R.string.crop__pick_error;
        public static final int crop__saving = R.string.crop__saving;
        public static final int crop__wait = R.string.crop__wait;
        public static final int custom_content_text = R.string.custom_content_text;
        public static final int custom_dialog_ignore = R.string.custom_dialog_ignore;
        public static final int custom_dialog_update = R.string.custom_dialog_update;
        public static final int custom_notification_title = R.string.custom_notification_title;
        /**
         * The dlupdate_ strings are independent of the dlupdate_ view ids in ViewIds; sharing a
         * prefix does not make their values related.
         */
        public static final int dlupdate_cancel = R.string.dlupdate_cancel;
        public static final int dlupdate_check_new_version = R.string.dlupdate_check_new_version;
        public static final int dlupdate_confirm = R.string.dlupdate_confirm;
        public static final int dlupdate_download_apkname = R.string.dlupdate_download_apkname;
        public static final int dlupdate_download_brower = R.string.dlupdate_download_brower;
        public static final int dlupdate_download_fail = R.string.dlupdate_download_fail;
        public static final int dlupdate_download_fail_retry = R.string.dlupdate_download_fail_retry;
        public static final int dlupdate_download_finish = R.string.dlupdate_download_finish;
        public static final int dlupdate_download_progress = R.string.dlupdate_download_progress;
        public static final int dlupdate_download_wifi = R.string.dlupdate_download_wifi;
        public static final int dlupdate_downloading = R.string.dlupdate_downloading;
        public static final int dlupdate_loading = R.string.dlupdate_loading;
        public static final int dlupdate_progress = R.string.dlupdate_progress;
        public static final int dlupdate_retry = R.string.dlupdate_retry;
        public static final int dlupdate_write_permission_deny = R.string.dlupdate_write_permission_deny;
        /**
         * download_no_space and global_no_space, further down, are two separate strings; changing
         * the text of one does not change the other.
         */
        public static final int download_no_space = R.string.download_no_space;
        public static final int error_null_cursor = R.string.error_null_cursor;
        public static final int feedback_error = R.string.feedback_error;
        public static final int feedback_success = R.string.feedback_success;
        public static final int feedback_title = R.string.feedback_title;
        public static final int file_notexists = R.string.file_notexists;
        public static final int generic_error = R.string.generic_error;
        public static final int generic_server_down = R.string.generic_server_down;
        public static final int global_error_params = R.string.global_error_params;
        public static final int global_no_space = R.string.global_no_space;
        public static final int global_play_use_wifi = R.string.global_play_use_wifi;
        public static final int global_please_insert_sdcard = R.string.global_please_insert_sdcard;
        public static final int global_please_use_wifi = R.string.global_please_use_wifi;
        public static final int global_uploading = R.string.global_uploading;
        public static final int grant_permission = R.string.grant_permission;
        public static final int have_new_announcement_hint = R.string.have_new_announcement_hint;
        public static final int have_no_announcement = R.string.have_no_announcement;
        public static final int hello_world = R.string.hello_world;
        public static final int image_view = R.string.image_view;
        public static final int limit_exceeded = R.string.limit_exceeded;
        /**
         * live__doc_error_content has a double underscore and is a different string from
         * live_error_content; the field name has to match R exactly.
         */
        public static final int live__doc_error_content = R.string.live__doc_error_content;
        public static final int live_already_sign_in = R.string.live_already_sign_in;
        public static final int live_barrage_close = R.string.live_barrage_close;
        public static final int live_barrage_open = R.string.live_barrage_open;
        public static final int live_barrage_send_empty = R.string.live_barrage_send_empty;
        public static final int live_choose_answer = R.string.live_choose_answer;
        public static final int live_choose_answer_result = R.string.live_choose_answer_result;
        public static final int live_choose_answer_result_title = R.string.live_choose_answer_result_title;
        public static final int live_correct_answer_result = R.string.live_correct_answer_result;
        public static final int live_correct_answer_result_title = R.string.live_correct_answer_result_title;
        public static final int live_course_introduce = R.string.live_course_introduce;
        public static final int live_error_content = R.string.live_error_content;
        public static final int live_first_choose_choice = R.string.live_first_choose_choice;
        public static final int live_line_item = R.string.live_line_item;
        public static final int live_multiple_choice = R.string.live_multiple_choice;
        public static final int live_no_net = R.string.live_no_net;
        public static final int live_not_start = R.string.live_not_start;
        public static final int live_practice_close = R.string.live_practice_close;
        public static final int live_practice_end = R.string.live_practice_end;
        public static final int live_progress_second = R.string.live_progress_second;
        /**
         * The live_rtc_ strings are grouped only by name;
         * live_rtc_request_audio_title_and_photo_permission and
         * live_rtc_request_audio_title_permission are separate ids with separate text.
         */
        public static final int live_room_abandon = R.string.live_room_abandon;
        public static final int live_rtc_audio_connect_request = R.string.live_rtc_audio_connect_request;
        public static final int live_rtc_connect_line_cut = R.string.live_rtc_connect_line_cut;
        public static final int live_rtc_connect_request = R.string.live_rtc_connect_request;
        public static final int live_rtc_connect_video_cut = R.string.live_rtc_connect_video_cut;
        public static final int live_rtc_disconnect = R.string.live_rtc_disconnect;
        public static final int live_rtc_no_audio_permission = R.string.live_rtc_no_audio_permission;
        public static final int live_rtc_no_camera_permission = R.string.live_rtc_no_camera_permission;
        public static final int live_rtc_not_start = R.string.live_rtc_not_start;
        public static final int live_rtc_request_audio_and_camera_permission = R.string.live_rtc_request_audio_and_camera_permission;
        public static final int live_rtc_request_audio_permission = R.string.live_rtc_request_audio_permission;
        public static final int live_rtc_request_audio_title_and_photo_permission = R.string.live_rtc_request_audio_title_and_photo_permission;
        public static final int live_rtc_request_audio_title_permission = R.string.live_rtc_request_audio_title_permission;
        public static final int live_send_barrage_hint = R.string.live_send_barrage_hint;
        public static final int live_show_practice_result = R.string.live_show_practice_result;
        public static final int live_sign_in = R.string.live_sign_in;
        public static final int live_sign_in_count_down = R.string.live_sign_in_count_down;
        public static final int live_sign_in_end = R.string.live_sign_in_end;
        public static final int live_single_choice = R.string.live_single_choice;
        public static final int live_start_time = R.string.live_start_time;
        public static final int live_stop = R.string.live_stop;
        public static final int live_vote_count = R.string.live_vote_count;
        public static final int live_vote_single_count = R.string.live_vote_single_count;
        public static final int live_vote_single_percent = R.string.live_vote_single_percent;
        public static final int living_seckill_hint = R.string.living_seckill_hint;
        /**
         * The main_ strings cover download, install, notification and update choices;
         * main_cancle_request and main_show_nofification keep the spelling of their R fields.
         */
        public static final int main_cancle_request = R.string.main_cancle_request;
        public static final int main_download_default = R.string.main_download_default;
        public static final int main_download_error_choose = R.string.main_download_error_choose;
        public static final int main_download_force = R.string.main_download_force;
        public static final int main_download_mode_choose = R.string.main_download_mode_choose;
        public static final int main_download_silence = R.string.main_download_silence;
        public static final int main_download_ui_choose = R.string.main_download_ui_choose;
        public static final int main_install_path = R.string.main_install_path;
        public static final int main_install_path_default = R.string.main_install_path_default;
        public static final int main_send_request = R.string.main_send_request;
        public static final int main_show_custom_notification = R.string.main_show_custom_notification;
        public static final int main_show_down_error_dialog = R.string.main_show_down_error_dialog;
        public static final int main_show_downloading_dialog = R.string.main_show_downloading_dialog;
        public static final int main_show_nofification = R.string.main_show_nofification;
        public static final int main_update_custom = R.string.main_update_custom;
        public static final int main_update_default = R.string.main_update_default;
        public static final int main_update_force = R.string.main_update_force;
        public static final int main_update_mode_choose = R.string.main_update_mode_choose;
        public static final int main_update_other_choose = R.string.main_update_other_choose;
        public static final int main_update_ui_choose = R.string.main_update_ui_choose;
        public static final int mp4file_notexists = R.string.mp4file_notexists;
        public static final int msg_compress_failed = R.string.msg_compress_failed;
        public static final int msg_crop_canceled = R.string.msg_crop_canceled;
        public static final int msg_crop_failed = R.string.msg_crop_failed;
        public static final int msg_operation_canceled = R.string.msg_operation_canceled;
        public static final int no_internet = R.string.no_internet;
        public static final int password_toggle_content_description = R.string.password_toggle_content_description;
        public static final int path_password_eye = R.string.path_password_eye;
        public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
        public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
        public static final int path_password_strike_through = R.string.path_password_strike_through;
        public static final int permission_denied_albums = R.string.permission_denied_albums;
        public static final int permission_denied_images = R.string.permission_denied_images;
        /**
         * pref_speakerphone_default and pref_speakerphone_key are both string ids; reading either
         * as a preference key or default needs getString first.
         */
        public static final int pref_speakerphone_default = R.string.pref_speakerphone_default;
        public static final int pref_speakerphone_key = R.string.pref_speakerphone_key;
        public static final int private_chat_list_tip = R.string.private_chat_list_tip;
        public static final int question_input_hint = R.string.question_input_hint;
        public static final int questionnaire_submit = R.string.questionnaire_submit;
        /**
         * StringIds.questionnaire_title has the same name as ViewIds.questionnaire_title; the
         * first resolves to text, the second to a view id.
         */
        public static final int questionnaire_title = R.string.questionnaire_title;
        public static final int read_error = R.string.read_error;
        public static final int recommand_title = R.string.recommand_title;
        public static final int search_menu_title = R.string.search_menu_title;
        public static final int select_maximum = R.string.select_maximum;
        public static final int selected = R.string.selected;
        public static final int send_chat = R.string.send_chat;
        public static final int send_question = R.string.send_question;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        public static final int tip_compress = R.string.tip_compress;
        public static final int tip_compress_failed = R.string.tip_compress_failed;
        public static final int tip_no_camera = R.string.tip_no_camera;
        public static final int tip_permission_camera = R.string.tip_permission_camera;
        public static final int tip_permission_camera_storage = R.string.tip_permission_camera_storage;
        public static final int tip_permission_storage = R.string.tip_permission_storage;
        public static final int tip_tips = R.string.tip_tips;
        public static final int tip_type_not_image = R.string.tip_type_not_image;
        /**
         * Update texts span four prefixes here, update_, update_app_, update_dialog_msg_ and
         * update_notification_, plus dlupdate_ and main_update_ above; each field is independent,
         * so a wording change must be made in every one it applies to.
         */
        public static final int update = R.string.update;
        public static final int update_app_cannot_parmer = R.string.update_app_cannot_parmer;
        public static final int update_app_download_fail = R.string.update_app_download_fail;
        public static final int update_app_download_net_error = R.string.update_app_download_net_error;
        public static final int update_app_download_path_error = R.string.update_app_download_path_error;
        public static final int update_app_download_retry_fail = R.string.update_app_download_retry_fail;
        public static final int update_app_download_url_error = R.string.update_app_download_url_error;
        public static final int update_app_download_url_illegal = R.string.update_app_download_url_illegal;
        public static final int update_app_error_tips = R.string.update_app_error_tips;
        public static final int update_app_has_new = R.string.update_app_has_new;
        public static final int update_app_ignore = R.string.update_app_ignore;
        public static final int update_app_nonewapp = R.string.update_app_nonewapp;
        public static final int update_app_nonnull = R.string.update_app_nonnull;
        public static final int update_app_process_data_error = R.string.update_app_process_data_error;
        public static final int update_app_updating = R.string.update_app_updating;
        public static final int update_content = R.string.update_content;
        /**
         * update_dialog_msg_cancle keeps the spelling of its R field, next to
         * update_dialog_msg_install, update_dialog_msg_targetsize and update_dialog_msg_title.
         */
        public static final int update_dialog_msg_cancle = R.string.update_dialog_msg_cancle;
        public static final int update_dialog_msg_install = R.string.update_dialog_msg_install;
        public static final int update_dialog_msg_targetsize = R.string.update_dialog_msg_targetsize;
        public static final int update_dialog_msg_title = R.string.update_dialog_msg_title;
        public static final int update_force = R.string.update_force;
        public static final int update_notification_content = R.string.update_notification_content;
        public static final int update_notification_content_install = R.string.update_notification_content_install;
        public static final int update_notification_error_msg = R.string.update_notification_error_msg;
        public static final int update_notification_error_toast = R.string.update_notification_error_toast;
        public static final int update_notification_title = R.string.update_notification_title;
        public static final int update_notification_title_download = R.string.update_notification_title_download;
        public static final int update_title = R.string.update_title;
        public static final int update_wifi = R.string.update_wifi;
        /**
         * The xlistview_ strings complete the set that xlistview_footer and xlistview_header start
         * in LayoutIds and continue in ViewIds; the hint and time strings are looked up by these
         * ids like any other string.
         */
        public static final int xlistview_footer_hint_normal = R.string.xlistview_footer_hint_normal;
        public static final int xlistview_footer_hint_ready = R.string.xlistview_footer_hint_ready;
        public static final int xlistview_header_hint_loading = R.string.xlistview_header_hint_loading;
        public static final int xlistview_header_hint_normal = R.string.xlistview_header_hint_normal;
        public static final int xlistview_header_hint_ready = R.string.xlistview_header_hint_ready;
        public static final int xlistview_header_last_time = R.string.xlistview_header_last_time;
        public static final int xlistview_not_updated_yet = R.string.xlistview_not_updated_yet;
        public static final int xlistview_time_error = R.string.xlistview_time_error;
        public static final int xlistview_updated_at = R.string.xlistview_updated_at;
        /**
         * xlistview_updated_just_now is the last string id; StringIds, like the other holders,
         * ends with a plain reference to its R field and nothing computed.
         */
        public static final int xlistview_updated_just_now = R.string.xlistview_updated_just_now;
    }
}
