/*
 * Maps dimension names to fixed int identifiers, one public static final field per name, with no
 * methods and no state beyond those constants. Each initializer is a literal, so every field is a
 * compile-time constant that javac copies into the bytecode of any class that reads it; changing a
 * value here does not reach already-compiled callers until they are rebuilt. The values rise
 * strictly in declaration order, so no two fields share a number, and they fall into runs
 * separated by gaps. Every value lies between 2131165944 and 2131166283, well below
 * Integer.MAX_VALUE of 2147483647, so each fits a plain int.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed, and it exposes nothing but static fields, read as
 * DimenIds.tooltip_margin and the like. Because the fields are constant ints, each can stand as a
 * case label in a switch, and since all values differ, any mix of them can share one switch
 * without a duplicate-label compile error.
 */
public final class DimenIds {
    /**
     * First of an unbroken run: the 78 fields with the abc_ prefix take every value from
     * 2131165944 to 2131166021, each one exactly 1 above the field before it. Putting a new field
     * inside this run would mean reusing or shifting a number, and shifting one changes the id
     * that every compiled caller already holds.
     */
    public static final int abc_action_bar_content_inset_material = 2131165944;
    public static final int abc_action_bar_content_inset_with_nav = 2131165945;
    public static final int abc_action_bar_default_height_material = 2131165946;
    public static final int abc_action_bar_default_padding_end_material = 2131165947;
    public static final int abc_action_bar_default_padding_start_material = 2131165948;
    public static final int abc_action_bar_elevation_material = 2131165949;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165950;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165951;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165952;
    public static final int abc_action_bar_stacked_max_height = 2131165953;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165954;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165955;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165956;
    public static final int abc_action_button_min_height_material = 2131165957;
    public static final int abc_action_button_min_width_material = 2131165958;
    public static final int abc_action_button_min_width_overflow_material = 2131165959;
    public static final int abc_alert_dialog_button_bar_height = 2131165960;
    public static final int abc_alert_dialog_button_dimen = 2131165961;
    public static final int abc_button_inset_horizontal_material = 2131165962;
    public static final int abc_button_inset_vertical_material = 2131165963;
    public static final int abc_button_padding_horizontal_material = 2131165964;
    public static final int abc_button_padding_vertical_material = 2131165965;
    public static final int abc_cascading_menus_min_smallest_width = 2131165966;
    public static final int abc_config_prefDialogWidth = 2131165967;
    public static final int abc_control_corner_material = 2131165968;
    public static final int abc_control_inset_material = 2131165969;
    public static final int abc_control_padding_material = 2131165970;
    public static final int abc_dialog_corner_radius_material = 2131165971;
    public static final int abc_dialog_fixed_height_major = 2131165972;
    public static final int abc_dialog_fixed_height_minor = 2131165973;
    public static final int abc_dialog_fixed_width_major = 2131165974;
    public static final int abc_dialog_fixed_width_minor = 2131165975;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165976;
    public static final int abc_dialog_list_padding_top_no_title = 2131165977;
    public static final int abc_dialog_min_width_major = 2131165978;
    public static final int abc_dialog_min_width_minor = 2131165979;
    public static final int abc_dialog_padding_material = 2131165980;
    public static final int abc_dialog_padding_top_material = 2131165981;
    public static final int abc_dialog_title_divider_material = 2131165982;
    /**
     * Fields ending in _dark and _light come in pairs on adjacent values, here 2131165983 then
     * 2131165984. Code that picks a variant should name the field rather than add or subtract 1,
     * because nothing but the current order of this table puts the two next to each other.
     */
    public static final int abc_disabled_alpha_material_dark = 2131165983;
    public static final int abc_disabled_alpha_material_light = 2131165984;
    public static final int abc_dropdownitem_icon_width = 2131165985;
    public static final int abc_dropdownitem_text_padding_left = 2131165986;
    public static final int abc_dropdownitem_text_padding_right = 2131165987;
    public static final int abc_edit_text_inset_bottom_material = 2131165988;
    public static final int abc_edit_text_inset_horizontal_material = 2131165989;
    public static final int abc_edit_text_inset_top_material = 2131165990;
    public static final int abc_floating_window_z = 2131165991;
    public static final int abc_list_item_height_large_material = 2131165992;
    public static final int abc_list_item_height_material = 2131165993;
    public static final int abc_list_item_height_small_material = 2131165994;
    public static final int abc_list_item_padding_horizontal_material = 2131165995;
    public static final int abc_panel_menu_list_width = 2131165996;
    public static final int abc_progress_bar_height_material = 2131165997;
    public static final int abc_search_view_preferred_height = 2131165998;
    public static final int abc_search_view_preferred_width = 2131165999;
    public static final int abc_seekbar_track_background_height_material = 2131166000;
    public static final int abc_seekbar_track_progress_height_material = 2131166001;
    public static final int abc_select_dialog_padding_start_material = 2131166002;
    public static final int abc_switch_padding = 2131166003;
    public static final int abc_text_size_body_1_material = 2131166004;
    public static final int abc_text_size_body_2_material = 2131166005;
    public static final int abc_text_size_button_material = 2131166006;
    public static final int abc_text_size_caption_material = 2131166007;
    public static final int abc_text_size_display_1_material = 2131166008;
    public static final int abc_text_size_display_2_material = 2131166009;
    public static final int abc_text_size_display_3_material = 2131166010;
    public static final int abc_text_size_display_4_material = 2131166011;
    public static final int abc_text_size_headline_material = 2131166012;
    public static final int abc_text_size_large_material = 2131166013;
    public static final int abc_text_size_medium_material = 2131166014;
    public static final int abc_text_size_menu_header_material = 2131166015;
    public static final int abc_text_size_menu_material = 2131166016;
    public static final int abc_text_size_small_material = 2131166017;
    public static final int abc_text_size_subhead_material = 2131166018;
    public static final int abc_text_size_subtitle_material_toolbar = 2131166019;
    public static final int abc_text_size_title_material = 2131166020;
    public static final int abc_text_size_title_material_toolbar = 2131166021;
    /**
     * A gap opens here: the previous field ends at 2131166021 and this run starts at 2131166031,
     * so the nine values 2131166022 through 2131166030 match no field in this class. The compat_
     * run then covers 2131166031 to 2131166037, seven consecutive values.
     */
    public static final int compat_button_inset_horizontal_material = 2131166031;
    public static final int compat_button_inset_vertical_material = 2131166032;
    public static final int compat_button_padding_horizontal_material = 2131166033;
    public static final int compat_button_padding_vertical_material = 2131166034;
    public static final int compat_control_corner_material = 2131166035;
    public static final int compat_notification_large_icon_max_height = 2131166036;
    public static final int compat_notification_large_icon_max_width = 2131166037;
    /**
     * Forty-seven values, 2131166038 to 2131166084, are skipped before this pair, which takes
     * 2131166085 and 2131166086.
     */
    public static final int disabled_alpha_material_dark = 2131166085;
    public static final int disabled_alpha_material_light = 2131166086;
    /**
     * The highlight_ and hint_ fields form one run of seven, 2131166093 to 2131166099, after a
     * skip of six values past 2131166086.
     */
    public static final int highlight_alpha_material_colored = 2131166093;
    public static final int highlight_alpha_material_dark = 2131166094;
    public static final int highlight_alpha_material_light = 2131166095;
    public static final int hint_alpha_material_dark = 2131166096;
    public static final int hint_alpha_material_light = 2131166097;
    public static final int hint_pressed_alpha_material_dark = 2131166098;
    public static final int hint_pressed_alpha_material_light = 2131166099;
    /**
     * The largest gap in the table comes before this run: no field holds any of the 155 values
     * from 2131166100 to 2131166254. The notification_ fields then fill 2131166255 to 2131166269,
     * fifteen in a row.
     */
    public static final int notification_action_icon_size = 2131166255;
    public static final int notification_action_text_size = 2131166256;
    public static final int notification_big_circle_margin = 2131166257;
    public static final int notification_content_margin_start = 2131166258;
    public static final int notification_large_icon_height = 2131166259;
    public static final int notification_large_icon_width = 2131166260;
    public static final int notification_main_column_padding_top = 2131166261;
    public static final int notification_media_narrow_margin = 2131166262;
    public static final int notification_right_icon_size = 2131166263;
    public static final int notification_right_side_padding_top = 2131166264;
    public static final int notification_small_icon_background_padding = 2131166265;
    public static final int notification_small_icon_size_as_large = 2131166266;
    public static final int notification_subtext_size = 2131166267;
    public static final int notification_top_pad = 2131166268;
    public static final int notification_top_pad_large_text = 2131166269;
    /**
     * Last run, eight tooltip_ fields on 2131166276 to 2131166283, after six unused values.
     * 2131166283 is the highest value in the class, so a range check over these ids can use
     * 2131165944 and 2131166283 as its bounds, as long as it allows for the holes inside that
     * span.
     */
    public static final int tooltip_corner_radius = 2131166276;
    public static final int tooltip_horizontal_padding = 2131166277;
    public static final int tooltip_margin = 2131166278;
    public static final int tooltip_precise_anchor_extra_offset = 2131166279;
    public static final int tooltip_precise_anchor_threshold = 2131166280;
    public static final int tooltip_vertical_padding = 2131166281;
    public static final int tooltip_y_offset_non_touch = 2131166282;
    public static final int tooltip_y_offset_touch = 2131166283;
}
