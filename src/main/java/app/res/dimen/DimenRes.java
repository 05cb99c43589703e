/*
 * Maps names to fixed int identifiers for dimension resources, one public static final int field
 * each, so other code can refer to a resource by name. Most fields are compile-time constants,
 * which the Java compiler copies into every class that reads them. Six are blank finals that the
 * static block at the end assigns, so reading one of those goes through this class at run time and
 * first triggers its initialization. The values rise strictly in declaration order, so no two
 * fields share an identifier, and no field reads another.
 */
package app.res.dimen;

/**
 * Class used to group together all the dimen R values.
 */
public final class DimenRes {

    /**
     * The ten mixed-case AwsdkTextSize fields start the sequence at 2131165184 and step by one to
     * 2131165193. Since every initialized field here is a compile-time constant, changing one of
     * these numbers only reaches classes that are compiled again: already compiled callers keep
     * the old number copied into their own bytecode.
     */
    public static final int AwsdkTextSizeBody1 = 2131165184;
    public static final int AwsdkTextSizeBody2 = 2131165185;
    public static final int AwsdkTextSizeCaption = 2131165186;
    public static final int AwsdkTextSizeError = 2131165187;
    public static final int AwsdkTextSizeHeadline1 = 2131165188;
    public static final int AwsdkTextSizeHeadline2 = 2131165189;
    public static final int AwsdkTextSizeHeadline3 = 2131165190;
    public static final int AwsdkTextSizeLinkLarge = 2131165191;
    public static final int AwsdkTextSizeLinkMiddle = 2131165192;
    public static final int AwsdkTextSizeLinkSmall = 2131165193;
    /**
     * The abc_ run continues the sequence directly after AwsdkTextSizeLinkSmall, at 2131165194,
     * and stays consecutive through abc_text_size_title_material_toolbar at 2131165274. So its 81
     * fields cover 2131165194 to 2131165274 with no holes.
     */
    public static final int abc_action_bar_content_inset_material = 2131165194;
    public static final int abc_action_bar_content_inset_with_nav = 2131165195;
    public static final int abc_action_bar_default_height_material = 2131165196;
    public static final int abc_action_bar_default_padding_end_material = 2131165197;
    public static final int abc_action_bar_default_padding_start_material = 2131165198;
    public static final int abc_action_bar_elevation_material = 2131165199;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165200;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165201;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165202;
    public static final int abc_action_bar_stacked_max_height = 2131165203;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165204;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165205;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165206;
    public static final int abc_action_button_min_height_material = 2131165207;
    public static final int abc_action_button_min_width_material = 2131165208;
    public static final int abc_action_button_min_width_overflow_material = 2131165209;
    public static final int abc_alert_dialog_button_bar_height = 2131165210;
    public static final int abc_alert_dialog_button_dimen = 2131165211;
    public static final int abc_button_inset_horizontal_material = 2131165212;
    public static final int abc_button_inset_vertical_material = 2131165213;
    public static final int abc_button_padding_horizontal_material = 2131165214;
    public static final int abc_button_padding_vertical_material = 2131165215;
    public static final int abc_cascading_menus_min_smallest_width = 2131165216;
    public static final int abc_config_prefDialogWidth = 2131165217;
    public static final int abc_control_corner_material = 2131165218;
    public static final int abc_control_inset_material = 2131165219;
    public static final int abc_control_padding_material = 2131165220;
    public static final int abc_dialog_corner_radius_material = 2131165221;
    public static final int abc_dialog_fixed_height_major = 2131165222;
    public static final int abc_dialog_fixed_height_minor = 2131165223;
    public static final int abc_dialog_fixed_width_major = 2131165224;
    public static final int abc_dialog_fixed_width_minor = 2131165225;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165226;
    public static final int abc_dialog_list_padding_top_no_title = 2131165227;
    public static final int abc_dialog_min_width_major = 2131165228;
    public static final int abc_dialog_min_width_minor = 2131165229;
    public static final int abc_dialog_padding_material = 2131165230;
    public static final int abc_dialog_padding_top_material = 2131165231;
    public static final int abc_dialog_title_divider_material = 2131165232;
    public static final int abc_disabled_alpha_material_dark = 2131165233;
    public static final int abc_disabled_alpha_material_light = 2131165234;
    public static final int abc_dropdownitem_icon_width = 2131165235;
    public static final int abc_dropdownitem_text_padding_left = 2131165236;
    public static final int abc_dropdownitem_text_padding_right = 2131165237;
    public static final int abc_edit_text_inset_bottom_material = 2131165238;
    public static final int abc_edit_text_inset_horizontal_material = 2131165239;
    public static final int abc_edit_text_inset_top_material = 2131165240;
    public static final int abc_floating_window_z = 2131165241;
    public static final int abc_list_item_height_large_material = 2131165242;
    public static final int abc_list_item_height_material = 2131165243;
    public static final int abc_list_item_height_small_material = 2131165244;
    public static final int abc_list_item_padding_horizontal_material = 2131165245;
    public static final int abc_panel_menu_list_width = 2131165246;
    public static final int abc_progress_bar_height_material = 2131165247;
    public static final int abc_search_view_preferred_height = 2131165248;
    public static final int abc_search_view_preferred_width = 2131165249;
    public static final int abc_seekbar_track_background_height_material = 2131165250;
    public static final int abc_seekbar_track_progress_height_material = 2131165251;
    public static final int abc_select_dialog_padding_start_material = 2131165252;
    public static final int abc_star_big = 2131165253;
    public static final int abc_star_medium = 2131165254;
    public static final int abc_star_small = 2131165255;
    public static final int abc_switch_padding = 2131165256;
    public static final int abc_text_size_body_1_material = 2131165257;
    public static final int abc_text_size_body_2_material = 2131165258;
    public static final int abc_text_size_button_material = 2131165259;
    public static final int abc_text_size_caption_material = 2131165260;
    public static final int abc_text_size_display_1_material = 2131165261;
    public static final int abc_text_size_display_2_material = 2131165262;
    public static final int abc_text_size_display_3_material = 2131165263;
    public static final int abc_text_size_display_4_material = 2131165264;
    public static final int abc_text_size_headline_material = 2131165265;
    public static final int abc_text_size_large_material = 2131165266;
    public static final int abc_text_size_medium_material = 2131165267;
    public static final int abc_text_size_menu_header_material = 2131165268;
    public static final int abc_text_size_menu_material = 2131165269;
    public static final int abc_text_size_small_material = 2131165270;
    public static final int abc_text_size_subhead_material = 2131165271;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165272;
    public static final int abc_text_size_title_material = 2131165273;
    public static final int abc_text_size_title_material_toolbar = 2131165274;
    /**
     * The sequence jumps here from 2131165274 to 2131165312, so the 37 numbers between them belong
     * to no field in this class. Code that maps a number back to a name must treat values in that
     * range as unknown, not as an error in the table.
     */
    public static final int awsdk_button_device_side_margin = 2131165312;
    public static final int awsdk_button_device_status_margin = 2131165313;
    public static final int awsdk_button_device_status_start_margin = 2131165314;
    public static final int awsdk_button_min_height = 2131165315;
    public static final int awsdk_button_text_size = 2131165316;
    public static final int awsdk_chat_console_chat_bubble_extra_padding = 2131165317;
    public static final int awsdk_chat_console_chat_bubble_margin = 2131165318;
    public static final int awsdk_chat_console_chat_bubble_padding = 2131165319;
    public static final int awsdk_chat_console_chat_input_bottom_padding = 2131165320;
    public static final int awsdk_chat_console_chat_input_horizontal_padding = 2131165321;
    public static final int awsdk_chat_console_chat_input_top_padding = 2131165322;
    public static final int awsdk_chat_console_chat_item_margin = 2131165323;
    public static final int awsdk_chat_console_horizontal_padding = 2131165324;
    /**
     * Fields whose names mention a size, width or margin hold an identifier like every other
     * field, here 2131165325. The int is never a pixel or density-independent amount itself, so it
     * has to be resolved through the resource system before it is used as a measurement.
     */
    public static final int awsdk_chat_console_provider_image_size = 2131165325;
    public static final int awsdk_chat_console_started_image_size = 2131165326;
    public static final int awsdk_chat_console_text_max_width = 2131165327;
    public static final int awsdk_chat_console_vertical_margin = 2131165328;
    public static final int awsdk_device_error_layout_continue_button_top_margin = 2131165329;
    public static final int awsdk_device_error_layout_main_headline_top_margin = 2131165330;
    public static final int awsdk_device_error_layout_secondary_headline_top_margin = 2131165331;
    public static final int awsdk_device_main_button_vertical_margin = 2131165332;
    public static final int awsdk_device_main_button_width = 2131165333;
    public static final int awsdk_device_main_spacing = 2131165334;
    public static final int awsdk_device_network_input_layout_edit_text_end = 2131165335;
    public static final int awsdk_device_network_input_layout_edit_text_start = 2131165336;
    public static final int awsdk_device_network_input_layout_password_padding_end = 2131165337;
    public static final int awsdk_device_network_input_layout_password_top_margin = 2131165338;
    public static final int awsdk_device_network_input_layout_wifi_top_margin = 2131165339;
    public static final int awsdk_device_progress_bar_elevation = 2131165340;
    public static final int awsdk_device_qr_code_layout_image_bottom_margin = 2131165341;
    public static final int awsdk_device_qr_code_layout_image_size = 2131165342;
    public static final int awsdk_device_qr_code_layout_image_top_margin = 2131165343;
    public static final int awsdk_device_separator_line_height = 2131165344;
    public static final int awsdk_device_status_layout_change_wifi_network_button_padding = 2131165345;
    public static final int awsdk_device_status_layout_description_line_height = 2131165346;
    public static final int awsdk_device_status_layout_text_padding_end = 2131165347;
    public static final int awsdk_device_status_layout_text_padding_start = 2131165348;
    public static final int awsdk_device_status_layout_text_padding_top = 2131165349;
    public static final int awsdk_device_summary_layout_change_wifi_network_button_padding = 2131165350;
    public static final int awsdk_device_summary_layout_text_padding_end = 2131165351;
    public static final int awsdk_device_summary_layout_text_padding_start = 2131165352;
    public static final int awsdk_device_toolbar_height = 2131165353;
    /**
     * Despite its name, this field's value is 2131165354, the next identifier after
     * awsdk_device_toolbar_height, and not zero. Passing the int directly where a dimension is
     * expected would give a huge size instead of an empty one.
     */
    public static final int awsdk_device_zero_dp = 2131165354;
    public static final int awsdk_dialog_custom_toast_background_radius = 2131165355;
    public static final int awsdk_dialog_custom_toast_margin = 2131165356;
    public static final int awsdk_dialog_custom_toast_padding = 2131165357;
    public static final int awsdk_dialog_double_tap_zoom_background_radius = 2131165358;
    public static final int awsdk_dialog_double_tap_zoom_icon_padding = 2131165359;
    public static final int awsdk_dialog_double_tap_zoom_text_padding = 2131165360;
    public static final int awsdk_dialog_invite_guest_header_padding = 2131165361;
    public static final int awsdk_dialog_invite_guest_header_text_size = 2131165362;
    public static final int awsdk_dialog_invite_guest_input_padding = 2131165363;
    public static final int awsdk_dialog_invite_guest_input_text_size = 2131165364;
    public static final int awsdk_dialog_invite_guest_item_internal_padding = 2131165365;
    public static final int awsdk_dialog_invite_guest_item_padding_end = 2131165366;
    public static final int awsdk_dialog_invite_guest_item_padding_start = 2131165367;
    public static final int awsdk_dialog_invite_guest_item_padding_top = 2131165368;
    public static final int awsdk_dialog_invite_guest_list_button_margin_bottom = 2131165369;
    public static final int awsdk_dialog_invite_guest_list_button_margin_end = 2131165370;
    public static final int awsdk_dialog_invite_guest_list_button_margin_start = 2131165371;
    public static final int awsdk_dialog_invite_guest_list_button_text_size = 2131165372;
    public static final int awsdk_dialog_invite_guest_list_email_background_radius = 2131165373;
    public static final int awsdk_dialog_invite_guest_list_header_prompt_text_size = 2131165374;
    public static final int awsdk_dialog_invite_guest_list_layout_margin = 2131165375;
    public static final int awsdk_dialog_invite_guest_list_layout_margin_top = 2131165376;
    public static final int awsdk_dialog_invite_guest_list_layout_padding = 2131165377;
    public static final int awsdk_dialog_invite_guest_list_recycler_view_padding_bottom = 2131165378;
    public static final int awsdk_dialog_invite_guest_list_text_size = 2131165379;
    public static final int awsdk_dialog_invite_guest_padding_bottom = 2131165380;
    public static final int awsdk_dialog_invite_guest_padding_end = 2131165381;
    public static final int awsdk_dialog_invite_guest_padding_start = 2131165382;
    public static final int awsdk_dialog_invite_guest_padding_top = 2131165383;
    public static final int awsdk_dialog_invite_guest_prompt_padding = 2131165384;
    public static final int awsdk_dialog_invite_guest_prompt_text_size = 2131165385;
    public static final int awsdk_dialog_invite_guest_top_margin = 2131165386;
    /**
     * The awsdk_image_ fields run 2131165387 to 2131165390, and the following blank final takes
     * 2131165391 from the static block. So the numbers stay unbroken across the gap in the
     * initializers.
     */
    public static final int awsdk_image_device_error_width = 2131165387;
    public static final int awsdk_image_device_height = 2131165388;
    public static final int awsdk_image_device_qr_width = 2131165389;
    public static final int awsdk_image_device_width = 2131165390;
    /**
     * A blank static final with no initializer, so the compiler requires exactly one assignment
     * before class initialization ends, and the static block supplies 2131165391. That number sits
     * between its neighbours 2131165390 and 2131165392. Because the field is not a compile-time
     * constant, it cannot be a switch case label or an annotation argument, and callers read it
     * from this class instead of holding a copied number.
     */
    public static final int awsdk_initial_audio_level;
    public static final int awsdk_layout_device_height = 2131165392;
    public static final int awsdk_layout_device_height_start = 2131165393;
    public static final int awsdk_link_info_text_size = 2131165394;
    public static final int awsdk_padding_layout = 2131165395;
    public static final int awsdk_panel_min_height = 2131165396;
    public static final int awsdk_panel_min_width = 2131165397;
    public static final int awsdk_text_size_availability = 2131165398;
    public static final int awsdk_text_size_body = 2131165399;
    public static final int awsdk_text_size_headline = 2131165400;
    public static final int awsdk_text_size_large = 2131165401;
    public static final int awsdk_text_size_subhead = 2131165402;
    public static final int awsdk_text_size_title = 2131165403;
    public static final int awsdk_title_text_size = 2131165404;
    public static final int awsdk_video_console_nub_carrot_top_margin = 2131165405;
    /**
     * A name that mentions pixel density still holds an identifier in the sequence, 2131165406. It
     * is not a density factor and must not be multiplied into sizes.
     */
    public static final int awsdk_video_console_pixel_density = 2131165406;
    /**
     * Blank final like awsdk_initial_audio_level. The static block gives it 2131165407, which
     * fills the single hole between awsdk_video_console_pixel_density at 2131165406 and
     * awsdk_video_control_bar_padding_end at 2131165408.
     */
    public static final int awsdk_video_control_bar_height;
    public static final int awsdk_video_control_bar_padding_end = 2131165408;
    public static final int awsdk_video_control_bar_padding_start = 2131165409;
    public static final int awsdk_video_control_bar_width = 2131165410;
    public static final int awsdk_video_min_touch_target = 2131165411;
    /**
     * These three blank finals receive 2131165412, 2131165413 and 2131165414 in the static block,
     * one apart and in the same order as declared. Together they close the gap between
     * awsdk_video_min_touch_target at 2131165411 and awsdk_video_progressbar_height at 2131165415.
     */
    public static final int awsdk_video_player_pip_margin_end;
    public static final int awsdk_video_player_pip_margin_top;
    public static final int awsdk_video_player_pip_width;
    public static final int awsdk_video_progressbar_height = 2131165415;
    public static final int awsdk_video_progressbar_width = 2131165416;
    /**
     * The awsdk_video_visit_ fields continue one apart from 2131165417 to 2131165439. Moving a
     * declaration does not change its number, since each value is written out in its own
     * initializer, not counted from its position.
     */
    public static final int awsdk_video_visit_button_bar_button_end_text_size = 2131165417;
    public static final int awsdk_video_visit_button_bar_button_margin_start = 2131165418;
    public static final int awsdk_video_visit_button_bar_height = 2131165419;
    public static final int awsdk_video_visit_button_bar_inner_layout_margin_end = 2131165420;
    public static final int awsdk_video_visit_cancel_no_charge_text_size = 2131165421;
    public static final int awsdk_video_visit_console_bottom_sheet_corner_radius = 2131165422;
    public static final int awsdk_video_visit_console_bottom_sheet_top_padding = 2131165423;
    public static final int awsdk_video_visit_console_button_margin_bottom = 2131165424;
    public static final int awsdk_video_visit_console_button_margin_end = 2131165425;
    public static final int awsdk_video_visit_console_button_margin_start = 2131165426;
    public static final int awsdk_video_visit_console_progressbar_height = 2131165427;
    public static final int awsdk_video_visit_console_progressbar_width = 2131165428;
    public static final int awsdk_video_visit_control_button_icon_margin = 2131165429;
    public static final int awsdk_video_visit_control_button_icon_margin_bottom = 2131165430;
    public static final int awsdk_video_visit_control_button_icon_margin_top = 2131165431;
    public static final int awsdk_video_visit_control_button_margin = 2131165432;
    public static final int awsdk_video_visit_control_button_margin_bottom = 2131165433;
    public static final int awsdk_video_visit_control_button_margin_top = 2131165434;
    public static final int awsdk_video_visit_error_text_size = 2131165435;
    public static final int awsdk_video_visit_message_text_margin_bottom = 2131165436;
    public static final int awsdk_video_visit_message_text_size = 2131165437;
    public static final int awsdk_video_visit_time_left_margin_start = 2131165438;
    public static final int awsdk_video_visit_time_left_text_size = 2131165439;
    public static final int awsdk_view_device_line_height = 2131165440;
    public static final int awsdk_visit_button_bar_bottom_margin = 2131165441;
    public static final int awsdk_visit_button_bar_height = 2131165442;
    public static final int awsdk_visit_button_bar_margin = 2131165443;
    /**
     * The last blank final in declaration order. The static block assigns 2131165444, between
     * awsdk_visit_button_bar_margin at 2131165443 and awsdk_visit_button_bar_top_margin at
     * 2131165445. Like the other five, it cannot appear in a constant expression elsewhere.
     */
    public static final int awsdk_visit_button_bar_margin_end;
    public static final int awsdk_visit_button_bar_top_margin = 2131165445;
    public static final int awsdk_visit_console_conference_label_margin_end = 2131165446;
    public static final int awsdk_visit_console_conference_label_margin_start = 2131165447;
    public static final int awsdk_visit_console_conference_label_margin_top = 2131165448;
    public static final int awsdk_visit_console_conference_label_name_margin_top = 2131165449;
    public static final int awsdk_visit_console_conference_label_padding = 2131165450;
    public static final int awsdk_visit_console_conference_label_specialty_margin_bottom = 2131165451;
    public static final int awsdk_visit_console_conference_label_specialty_margin_top = 2131165452;
    public static final int awsdk_visit_console_connection_status_padding_left = 2131165453;
    public static final int awsdk_visit_console_connection_status_padding_right = 2131165454;
    public static final int awsdk_visit_console_controls_height = 2131165455;
    public static final int awsdk_visit_console_controls_padding_top = 2131165456;
    public static final int awsdk_visit_console_drawer_bottom_padding = 2131165457;
    public static final int awsdk_visit_console_drawer_height = 2131165458;
    public static final int awsdk_visit_console_drawer_item_text_top_padding = 2131165459;
    public static final int awsdk_visit_console_drawer_item_top_padding = 2131165460;
    public static final int awsdk_visit_console_drawer_peek_height = 2131165461;
    public static final int awsdk_visit_console_drawer_top_padding = 2131165462;
    public static final int awsdk_visit_console_top_gradiant_height = 2131165463;
    public static final int awsdk_visit_console_video_frame_margin_top = 2131165464;
    public static final int awsdk_visit_control_margin = 2131165465;
    public static final int awsdk_visit_control_padding = 2131165466;
    public static final int awsdk_visit_control_text_top_margin = 2131165467;
    /**
     * After awsdk_visit_control_text_top_margin at 2131165467, the next four numbers are skipped.
     * The cardview_ fields resume at 2131165472 and step by one to 2131165474.
     */
    public static final int cardview_compat_inset_shadow = 2131165472;
    public static final int cardview_default_elevation = 2131165473;
    public static final int cardview_default_radius = 2131165474;
    /**
     * The compat_ group starts at 2131165526, so 51 numbers after cardview_default_radius
     * (2131165475 to 2131165525) have no field here. Inside the group the seven fields are
     * consecutive up to 2131165532.
     */
    public static final int compat_button_inset_horizontal_material = 2131165526;
    public static final int compat_button_inset_vertical_material = 2131165527;
    public static final int compat_button_padding_horizontal_material = 2131165528;
    public static final int compat_button_padding_vertical_material = 2131165529;
    public static final int compat_control_corner_material = 2131165530;
    public static final int compat_notification_large_icon_max_height = 2131165531;
    public static final int compat_notification_large_icon_max_width = 2131165532;
    /**
     * The design_ group runs unbroken from 2131165559 to 2131165602, 44 fields one apart. This
     * makes it the longest gap-free run after the abc_ block.
     */
    public static final int design_appbar_elevation = 2131165559;
    public static final int design_bottom_navigation_active_item_max_width = 2131165560;
    public static final int design_bottom_navigation_active_item_min_width = 2131165561;
    public static final int design_bottom_navigation_active_text_size = 2131165562;
    public static final int design_bottom_navigation_elevation = 2131165563;
    public static final int design_bottom_navigation_height = 2131165564;
    public static final int design_bottom_navigation_icon_size = 2131165565;
    public static final int design_bottom_navigation_item_max_width = 2131165566;
    public static final int design_bottom_navigation_item_min_width = 2131165567;
    public static final int design_bottom_navigation_margin = 2131165568;
    public static final int design_bottom_navigation_shadow_height = 2131165569;
    public static final int design_bottom_navigation_text_size = 2131165570;
    public static final int design_bottom_sheet_modal_elevation = 2131165571;
    public static final int design_bottom_sheet_peek_height_min = 2131165572;
    public static final int design_fab_border_width = 2131165573;
    public static final int design_fab_elevation = 2131165574;
    public static final int design_fab_image_size = 2131165575;
    public static final int design_fab_size_mini = 2131165576;
    public static final int design_fab_size_normal = 2131165577;
    public static final int design_fab_translation_z_hovered_focused = 2131165578;
    public static final int design_fab_translation_z_pressed = 2131165579;
    public static final int design_navigation_elevation = 2131165580;
    public static final int design_navigation_icon_padding = 2131165581;
    public static final int design_navigation_icon_size = 2131165582;
    public static final int design_navigation_item_horizontal_padding = 2131165583;
    public static final int design_navigation_item_icon_padding = 2131165584;
    public static final int design_navigation_max_width = 2131165585;
    public static final int design_navigation_padding_bottom = 2131165586;
    public static final int design_navigation_separator_vertical_padding = 2131165587;
    public static final int design_snackbar_action_inline_max_width = 2131165588;
    public static final int design_snackbar_background_corner_radius = 2131165589;
    public static final int design_snackbar_elevation = 2131165590;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165591;
    public static final int design_snackbar_max_width = 2131165592;
    public static final int design_snackbar_min_width = 2131165593;
    public static final int design_snackbar_padding_horizontal = 2131165594;
    public static final int design_snackbar_padding_vertical = 2131165595;
    public static final int design_snackbar_padding_vertical_2lines = 2131165596;
    public static final int design_snackbar_text_size = 2131165597;
    public static final int design_tab_max_width = 2131165598;
    public static final int design_tab_scrollable_min_width = 2131165599;
    public static final int design_tab_text_size = 2131165600;
    public static final int design_tab_text_size_2line = 2131165601;
    public static final int design_textinput_caption_translate_y = 2131165602;
    /**
     * Names that mention an alpha still hold identifiers, 2131165610 and 2131165611, not
     * fractions. A caller must resolve them rather than use the int as an opacity.
     */
    public static final int disabled_alpha_material_dark = 2131165610;
    public static final int disabled_alpha_material_light = 2131165611;
    /**
     * The fastscroll_ fields take 2131165614 to 2131165616, leaving 2131165612 and 2131165613
     * without a field between them and the alpha pair above.
     */
    public static final int fastscroll_default_thickness = 2131165614;
    public static final int fastscroll_margin = 2131165615;
    public static final int fastscroll_minimum_range = 2131165616;
    /**
     * The seven highlight_ and hint_ fields are consecutive, from 2131165673 to 2131165679.
     */
    public static final int highlight_alpha_material_colored = 2131165673;
    public static final int highlight_alpha_material_dark = 2131165674;
    public static final int highlight_alpha_material_light = 2131165675;
    public static final int hint_alpha_material_dark = 2131165676;
    public static final int hint_alpha_material_light = 2131165677;
    public static final int hint_pressed_alpha_material_dark = 2131165678;
    public static final int hint_pressed_alpha_material_light = 2131165679;
    /**
     * The three item_touch_helper_ fields hold 2131165698 to 2131165700. Their names mention
     * velocity and per-frame scroll, but each int is an identifier, not a speed.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165698;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165699;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165700;
    /**
     * fabOffsetEndMode comes before fab_cradle_margin in the declarations, and its number is one
     * lower, 2131165734 against 2131165735. That matches a comparison by character code, where
     * uppercase O sorts before underscore. The mtrl_ numbers then stay consecutive through
     * mtrl_snackbar_margin at 2131165772.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165734;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165735;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165736;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165737;
    public static final int mtrl_bottomappbar_height = 2131165738;
    public static final int mtrl_btn_corner_radius = 2131165739;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165740;
    public static final int mtrl_btn_disabled_elevation = 2131165741;
    public static final int mtrl_btn_disabled_z = 2131165742;
    public static final int mtrl_btn_elevation = 2131165743;
    public static final int mtrl_btn_focused_z = 2131165744;
    public static final int mtrl_btn_hovered_z = 2131165745;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165746;
    public static final int mtrl_btn_icon_padding = 2131165747;
    public static final int mtrl_btn_inset = 2131165748;
    public static final int mtrl_btn_letter_spacing = 2131165749;
    public static final int mtrl_btn_padding_bottom = 2131165750;
    public static final int mtrl_btn_padding_left = 2131165751;
    public static final int mtrl_btn_padding_right = 2131165752;
    public static final int mtrl_btn_padding_top = 2131165753;
    public static final int mtrl_btn_pressed_z = 2131165754;
    public static final int mtrl_btn_stroke_size = 2131165755;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165756;
    public static final int mtrl_btn_text_btn_padding_left = 2131165757;
    public static final int mtrl_btn_text_btn_padding_right = 2131165758;
    public static final int mtrl_btn_text_size = 2131165759;
    public static final int mtrl_btn_z = 2131165760;
    public static final int mtrl_card_elevation = 2131165761;
    public static final int mtrl_card_spacing = 2131165762;
    public static final int mtrl_chip_pressed_translation_z = 2131165763;
    public static final int mtrl_chip_text_size = 2131165764;
    public static final int mtrl_fab_elevation = 2131165765;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165766;
    public static final int mtrl_fab_translation_z_pressed = 2131165767;
    public static final int mtrl_navigation_elevation = 2131165768;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165769;
    public static final int mtrl_navigation_item_icon_padding = 2131165770;
    public static final int mtrl_snackbar_background_corner_radius = 2131165771;
    public static final int mtrl_snackbar_margin = 2131165772;
    /**
     * 2131165773 is skipped between mtrl_snackbar_margin and this field. The same happens again
     * with 2131165777 before mtrl_textinput_box_stroke_width_default, so only three of the numbers
     * from 2131165774 to 2131165777 are used in this stretch.
     */
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165774;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165775;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131165776;
    /**
     * Resumes at 2131165778 after the skipped 2131165777. From here, the mtrl_ group ends at
     * mtrl_toolbar_default_height, 2131165781.
     */
    public static final int mtrl_textinput_box_stroke_width_default = 2131165778;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131165779;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165780;
    public static final int mtrl_toolbar_default_height = 2131165781;
    /**
     * The notification_ group covers 2131165797 to 2131165811, fifteen fields with no holes.
     */
    public static final int notification_action_icon_size = 2131165797;
    public static final int notification_action_text_size = 2131165798;
    public static final int notification_big_circle_margin = 2131165799;
    public static final int notification_content_margin_start = 2131165800;
    public static final int notification_large_icon_height = 2131165801;
    public static final int notification_large_icon_width = 2131165802;
    public static final int notification_main_column_padding_top = 2131165803;
    public static final int notification_media_narrow_margin = 2131165804;
    public static final int notification_right_icon_size = 2131165805;
    public static final int notification_right_side_padding_top = 2131165806;
    public static final int notification_small_icon_background_padding = 2131165807;
    public static final int notification_small_icon_size_as_large = 2131165808;
    public static final int notification_subtext_size = 2131165809;
    public static final int notification_top_pad = 2131165810;
    public static final int notification_top_pad_large_text = 2131165811;
    /**
     * The largest jump in the class: from 2131165811 to 2131165998. The 186 numbers between have
     * no field here.
     */
    public static final int tooltip_corner_radius = 2131165998;
    public static final int tooltip_horizontal_padding = 2131165999;
    public static final int tooltip_margin = 2131166000;
    public static final int tooltip_precise_anchor_extra_offset = 2131166001;
    public static final int tooltip_precise_anchor_threshold = 2131166002;
    public static final int tooltip_vertical_padding = 2131166003;
    public static final int tooltip_y_offset_non_touch = 2131166004;
    /**
     * The highest identifier in the class, 2131166005. The span from the lowest value, 2131165184,
     * is 821, which is far more than the number of fields, because of the skipped ranges above.
     */
    public static final int tooltip_y_offset_touch = 2131166005;

    static {
        // Each blank final must be assigned exactly once here. Dropping or repeating an assignment
        // stops compilation, not just the running program. The block runs once, when the class is
        // initialized, before any code outside it can read these six fields.
        awsdk_initial_audio_level = 2131165391;
        awsdk_video_control_bar_height = 2131165407;
        awsdk_video_player_pip_margin_end = 2131165412;
        awsdk_video_player_pip_margin_top = 2131165413;
        awsdk_video_player_pip_width = 2131165414;
        // Gives the sixth blank final 2131165444, which keeps the overall sequence strictly
        // rising. Any new blank final added above needs its own assignment in this block.
        awsdk_visit_button_bar_margin_end = 2131165444;
    }

}
