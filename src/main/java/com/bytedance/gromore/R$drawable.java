/*
 * Defines a fixed table of drawable resource identifiers as int constants and has no behavior of
 * its own, so nothing runs beyond class loading and no state changes after it. Each value has the
 * Android resource ID layout: 0x7F in the top byte, 0x07 in the next byte and a 16-bit entry index
 * below them. For example, the first field, 2131165184, is 0x7F070000, which is entry 0. The
 * fields are sorted by name, and their values rise strictly in that same order from top to bottom.
 * In places the values jump, and the skipped numbers belong to no field here.
 */
package com.bytedance.gromore;

/**
 * The class is final, so nothing can extend it. Every field is a static final int set from a
 * literal, which makes each one a compile-time constant in Java. Any class that reads one of these
 * fields gets a copy of the number when that class is compiled. If you edit a value here, readers
 * that are already compiled keep the old number until they are rebuilt as well.
 */
public final class R$drawable {

    /**
     * This is entry 0 of the drawable type: 2131165184 minus 0x7F070000 (2130706432 + 458752)
     * leaves 0. Every later entry index in this class is the field's value minus 2131165184. The
     * index must stay in the range 0 to 65535, because anything above that would carry into the
     * 0x07 type byte.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
    public static final int abc_action_bar_item_background_material = 2131165185;
    public static final int abc_btn_borderless_material = 2131165186;
    public static final int abc_btn_check_material = 2131165187;
    /**
     * The value goes up by 2 here, from 2131165187 to 2131165189. No field in this class holds
     * 2131165188, which is entry 4, and the entries start again at 5.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165189;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165190;
    public static final int abc_btn_colored_material = 2131165191;
    public static final int abc_btn_default_mtrl_shape = 2131165192;
    public static final int abc_btn_radio_material = 2131165193;
    /**
     * This is the same one-step gap as above: 2131165194, entry 10, belongs to no field here. The
     * run then continues one by one from entry 11 to abc_vector_test at entry 85.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165197;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165198;
    public static final int abc_cab_background_internal_bg = 2131165199;
    public static final int abc_cab_background_top_material = 2131165200;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165201;
    public static final int abc_control_background_material = 2131165202;
    public static final int abc_dialog_material_background = 2131165203;
    public static final int abc_edit_text_material = 2131165204;
    public static final int abc_ic_ab_back_material = 2131165205;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165206;
    public static final int abc_ic_clear_material = 2131165207;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165208;
    public static final int abc_ic_go_search_api_material = 2131165209;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165210;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165211;
    public static final int abc_ic_menu_overflow_material = 2131165212;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165213;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165214;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165215;
    public static final int abc_ic_search_api_material = 2131165216;
    public static final int abc_ic_star_black_16dp = 2131165217;
    public static final int abc_ic_star_black_36dp = 2131165218;
    public static final int abc_ic_star_black_48dp = 2131165219;
    public static final int abc_ic_star_half_black_16dp = 2131165220;
    public static final int abc_ic_star_half_black_36dp = 2131165221;
    public static final int abc_ic_star_half_black_48dp = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_switch_thumb_material = 2131165253;
    public static final int abc_switch_track_mtrl_alpha = 2131165254;
    public static final int abc_tab_indicator_material = 2131165255;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165256;
    public static final int abc_text_cursor_material = 2131165257;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165258;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165259;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165260;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165261;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165262;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165263;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165264;
    public static final int abc_textfield_default_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165267;
    public static final int abc_textfield_search_material = 2131165268;
    public static final int abc_vector_test = 2131165269;
    /**
     * The value jumps from 2131165269 (entry 85) to 2131165426 (entry 242), a distance of 157.
     * Entries 86 through 241 are held by no field in this class, and bg_round_white comes right
     * after at entry 243.
     */
    public static final int bg_round_blue = 2131165426;
    public static final int bg_round_white = 2131165427;
    /**
     * This is another jump, from 2131165427 to 2131166327, 900 apart. The entry index is now 0x477
     * (1143).
     */
    public static final int live_loading_anim = 2131166327;
    /**
     * live_loading_background is one past live_loading_anim, at entry 1144. After it the values
     * jump ahead again instead of continuing in steps of one.
     */
    public static final int live_loading_background = 2131166328;
    /**
     * From 2131166328 (entry 1144) the value jumps 101 to 2131166429 (entry 1245). From here the
     * notification and notify_ names run without gaps for twelve fields, ending at
     * notify_panel_notification_icon_bg with entry 1256.
     */
    public static final int notification_action_background = 2131166429;
    public static final int notification_bg = 2131166430;
    public static final int notification_bg_low = 2131166431;
    public static final int notification_bg_low_normal = 2131166432;
    public static final int notification_bg_low_pressed = 2131166433;
    public static final int notification_bg_normal = 2131166434;
    public static final int notification_bg_normal_pressed = 2131166435;
    public static final int notification_icon_background = 2131166436;
    public static final int notification_template_icon_bg = 2131166437;
    public static final int notification_template_icon_low_bg = 2131166438;
    public static final int notification_tile_bg = 2131166439;
    public static final int notify_panel_notification_icon_bg = 2131166440;
    /**
     * The value jumps 241, from 2131166440 (entry 1256) to 2131166681 (entry 1497). Entries 1257
     * through 1496 belong to no field here, and the two tooltip_frame fields take 1497 and 1498.
     */
    public static final int tooltip_frame_dark = 2131166681;
    public static final int tooltip_frame_light = 2131166682;
    /**
     * The value moves 5 ahead of tooltip_frame_light (2131166682, entry 1498) to 2131166687, which
     * is entry 1503. Entries 1499 to 1502 go to no field here. From this line the tt_ names count
     * up by one each, reaching tt_back_video at entry 1526.
     */
    public static final int tt_ad_download_progress_bar_horizontal = 2131166687;
    public static final int tt_ad_logo = 2131166688;
    public static final int tt_ad_logo_backup = 2131166689;
    public static final int tt_ad_logo_new = 2131166690;
    public static final int tt_ad_logo_small = 2131166691;
    public static final int tt_ad_skip_btn_bg = 2131166692;
    public static final int tt_adapter_baidu_logo = 2131166693;
    public static final int tt_adapter_gdt_logo = 2131166694;
    public static final int tt_adapter_ks_logo = 2131166695;
    public static final int tt_app_detail_back_btn = 2131166696;
    public static final int tt_app_detail_black = 2131166697;
    public static final int tt_app_detail_info = 2131166698;
    public static final int tt_appdownloader_action_bg = 2131166699;
    public static final int tt_appdownloader_action_new_bg = 2131166700;
    public static final int tt_appdownloader_ad_detail_download_progress = 2131166701;
    public static final int tt_appdownloader_detail_download_success_bg = 2131166702;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 2131166703;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131166704;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131166705;
    public static final int tt_arrow_down = 2131166706;
    public static final int tt_arrow_left = 2131166707;
    public static final int tt_arrow_right = 2131166708;
    public static final int tt_arrow_up = 2131166709;
    public static final int tt_back_video = 2131166710;
    /**
     * This is a one-step gap: 2131166711, entry 1527, lies between tt_back_video and tt_blue_hand
     * and belongs to no field in this class.
     */
    public static final int tt_blue_hand = 2131166712;
    public static final int tt_browser_progress_style = 2131166713;
    public static final int tt_close_btn = 2131166714;
    public static final int tt_close_move_details_normal = 2131166715;
    public static final int tt_copy_privacy_url_btn = 2131166716;
    public static final int tt_coupon_bg = 2131166717;
    public static final int tt_dislike_icon = 2131166718;
    public static final int tt_dislike_icon2 = 2131166719;
    public static final int tt_dislike_icon_inter_night = 2131166720;
    public static final int tt_dislike_icon_night = 2131166721;
    public static final int tt_download_btn_bg = 2131166722;
    public static final int tt_download_dialog_btn_bg = 2131166723;
    public static final int tt_ecomm_page_backup_img = 2131166724;
    public static final int tt_ecomm_page_btn_bg = 2131166725;
    public static final int tt_ecomm_page_line = 2131166726;
    public static final int tt_enlarge_video = 2131166727;
    public static final int tt_forward_video = 2131166728;
    /**
     * The same pattern repeats here: 2131166729, entry 1545, is skipped between tt_forward_video
     * (entry 1544) and tt_ic_back_light (entry 1546).
     */
    public static final int tt_ic_back_light = 2131166730;
    public static final int tt_ic_top_again_bg = 2131166731;
    public static final int tt_ic_top_arrow_right = 2131166732;
    public static final int tt_icon_live_video = 2131166733;
    public static final int tt_im_fs_handle = 2131166734;
    public static final int tt_im_fs_tip = 2131166735;
    /**
     * Entry 1552, value 2131166736, is skipped between tt_im_fs_tip (entry 1551) and
     * tt_live_ad_loading_btn_status (entry 1553). After this point the values rise by exactly one
     * per field with no break to the end of the class.
     */
    public static final int tt_live_ad_loading_btn_status = 2131166737;
    public static final int tt_live_ad_status_icon = 2131166738;
    public static final int tt_live_avatar_bg = 2131166739;
    public static final int tt_live_feed_status_icon = 2131166740;
    public static final int tt_live_icon_red = 2131166741;
    public static final int tt_live_loading = 2131166742;
    public static final int tt_live_video_loading_progress = 2131166743;
    public static final int tt_lu_backup_img = 2131166744;
    public static final int tt_mute = 2131166745;
    public static final int tt_new_pause_video = 2131166746;
    public static final int tt_new_play_video = 2131166747;
    public static final int tt_normalscreen_loading = 2131166748;
    public static final int tt_open_app_detail_download_btn_bg = 2131166749;
    public static final int tt_open_app_detail_list_item = 2131166750;
    public static final int tt_play_movebar_textpage = 2131166751;
    public static final int tt_playable_btn_bk = 2131166752;
    public static final int tt_playable_game_icon = 2131166753;
    public static final int tt_ratingbar_empty_star2 = 2131166754;
    public static final int tt_ratingbar_full_star2 = 2131166755;
    public static final int tt_refreshing_video_textpage = 2131166756;
    public static final int tt_refreshing_video_textpage_normal = 2131166757;
    public static final int tt_refreshing_video_textpage_pressed = 2131166758;
    public static final int tt_retain_gift = 2131166759;
    public static final int tt_reward_again_gift = 2131166760;
    public static final int tt_reward_auth_gold_icon = 2131166761;
    public static final int tt_reward_box_time_bg = 2131166762;
    public static final int tt_reward_browse_multi_icon = 2131166763;
    public static final int tt_reward_chest_box = 2131166764;
    public static final int tt_reward_chest_btn_bg = 2131166765;
    public static final int tt_reward_chest_gift2 = 2131166766;
    public static final int tt_reward_chest_gift_open2 = 2131166767;
    public static final int tt_reward_chest_tip = 2131166768;
    public static final int tt_reward_coin = 2131166769;
    public static final int tt_reward_dislike_icon = 2131166770;
    public static final int tt_reward_full_feedback = 2131166771;
    public static final int tt_reward_full_mute = 2131166772;
    public static final int tt_reward_full_unmute = 2131166773;
    public static final int tt_right_arrow = 2131166774;
    public static final int tt_saas_close = 2131166775;
    public static final int tt_shadow_fullscreen_top = 2131166776;
    public static final int tt_shop_page_red_bag = 2131166777;
    public static final int tt_shop_page_return = 2131166778;
    public static final int tt_shrink_fullscreen = 2131166779;
    public static final int tt_shrink_video = 2131166780;
    public static final int tt_skip_btn = 2131166781;
    /**
     * The tt_splash_ names take entries 1598 through 1624 in one unbroken run of 27 fields. They
     * sort next to each other by name, and each value is one more than the one before.
     */
    public static final int tt_splash_ad_backup_bg = 2131166782;
    public static final int tt_splash_ad_backup_btn_bg = 2131166783;
    public static final int tt_splash_arrow = 2131166784;
    public static final int tt_splash_card_btn_bg = 2131166785;
    public static final int tt_splash_card_close = 2131166786;
    public static final int tt_splash_card_feedback_bg = 2131166787;
    public static final int tt_splash_card_shake = 2131166788;
    public static final int tt_splash_click_bar_go = 2131166789;
    public static final int tt_splash_hand = 2131166790;
    public static final int tt_splash_hand2 = 2131166791;
    public static final int tt_splash_hand3 = 2131166792;
    public static final int tt_splash_mute = 2131166793;
    public static final int tt_splash_rock = 2131166794;
    public static final int tt_splash_shake_hand = 2131166795;
    public static final int tt_splash_slide_right_bg = 2131166796;
    public static final int tt_splash_slide_right_circle = 2131166797;
    public static final int tt_splash_slide_up_10 = 2131166798;
    public static final int tt_splash_slide_up_arrow = 2131166799;
    public static final int tt_splash_slide_up_bg = 2131166800;
    public static final int tt_splash_slide_up_circle = 2131166801;
    public static final int tt_splash_slide_up_finger = 2131166802;
    public static final int tt_splash_twist = 2131166803;
    public static final int tt_splash_unlock_btn_bg = 2131166804;
    public static final int tt_splash_unlock_icon_empty = 2131166805;
    public static final int tt_splash_unlock_image_arrow = 2131166806;
    public static final int tt_splash_unlock_image_go = 2131166807;
    public static final int tt_splash_unmute = 2131166808;
    public static final int tt_star = 2131166809;
    public static final int tt_star_empty_bg = 2131166810;
    public static final int tt_star_full_bg = 2131166811;
    public static final int tt_star_thick = 2131166812;
    public static final int tt_stop_movebar_textpage = 2131166813;
    public static final int tt_suggestion_logo = 2131166814;
    public static final int tt_tooltip_people = 2131166815;
    public static final int tt_ugen_back = 2131166816;
    public static final int tt_ugen_close = 2131166817;
    public static final int tt_ugen_logo = 2131166818;
    public static final int tt_ugen_muted = 2131166819;
    public static final int tt_ugen_rating_star = 2131166820;
    public static final int tt_ugen_unmuted = 2131166821;
    public static final int tt_unmute = 2131166822;
    public static final int tt_user = 2131166823;
    public static final int tt_video_close_drawable = 2131166824;
    public static final int tt_video_loading_progress_bar = 2131166825;
    public static final int tt_white_hand = 2131166826;
    public static final int tt_white_righterbackicon_titlebar = 2131166827;
    public static final int tt_white_slide_up = 2131166828;
    public static final int tt_wriggle_union = 2131166829;
    public static final int tt_wriggle_union_white = 2131166830;
    /**
     * The ttdownloader_ names sort after every tt_ name. At the third character, '_' (0x5F) comes
     * before 'd' (0x64). Their values keep rising from the last tt_ field, starting here at entry
     * 1647.
     */
    public static final int ttdownloader_bg_appinfo_btn = 2131166831;
    public static final int ttdownloader_bg_appinfo_dialog = 2131166832;
    public static final int ttdownloader_bg_button_blue_corner = 2131166833;
    public static final int ttdownloader_bg_kllk_btn1 = 2131166834;
    public static final int ttdownloader_bg_kllk_btn2 = 2131166835;
    public static final int ttdownloader_bg_transparent = 2131166836;
    public static final int ttdownloader_bg_white_corner = 2131166837;
    public static final int ttdownloader_dash_line = 2131166838;
    public static final int ttdownloader_icon_back_arrow = 2131166839;
    public static final int ttdownloader_icon_download = 2131166840;
    /**
     * This is the highest value in the class, 2131166841, which is entry 1657 (0x679). The 254
     * fields here cover the range of entries 0 to 1657. That leaves 1404 of those 1658 numbers
     * held by no field in this class, counting every gap noted above.
     */
    public static final int ttdownloader_icon_yes = 2131166841;

    /**
     * This replaces Java's implicit public default constructor with a private one that has an
     * empty body. Nothing in the class calls it, so the class is never instantiated through normal
     * code. Its fields are static and are read without any instance.
     */
    private R$drawable() {}
}
