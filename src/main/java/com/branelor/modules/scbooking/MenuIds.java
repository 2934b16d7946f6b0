/*
 * Holds int identifiers for menu resources, one public static final field per menu, and
 * ScheduleFragment passes scbooking_my_menu to a MenuInflater to build its options menu. The
 * values rise by one in declaration order, and no field can be reassigned, so other code can name
 * a menu by field instead of by raw number. All fields but scbooking_my_menu get their value in
 * the declaration; that one is set in the static initializer.
 */
package com.branelor.modules.scbooking;

/**
 * Final, so it cannot be subclassed; every member is static, so code reads the fields through the
 * class and never needs an instance.
 */
public final class MenuIds {

    /**
     * Each field initialized with a literal is a constant expression, so it can serve as a switch
     * case label or an annotation value.
     */
    public static final int activity_main_drawer = 2131623936;
    public static final int app_main = 2131623937;
    public static final int app_main_login = 2131623938;
    public static final int barcode_list_menu = 2131623939;
    public static final int bonds_main = 2131623940;
    public static final int calendar = 2131623941;
    public static final int calendar_event = 2131623942;
    public static final int calendar_event_context = 2131623943;
    public static final int coupon_menu = 2131623944;
    public static final int covers_preview_menu = 2131623945;
    public static final int customize = 2131623946;
    public static final int draw_surface_menu = 2131623947;
    public static final int dropbox_menu = 2131623948;
    public static final int dynamic_list_menu = 2131623949;
    public static final int epub_reader = 2131623950;
    public static final int esignature_menu = 2131623951;
    public static final int fusioncharts_editor_menu = 2131623952;
    public static final int gcm_topics = 2131623953;
    public static final int goal_tracker_category_menu = 2131623954;
    public static final int goal_tracker_context_menu = 2131623955;
    public static final int goal_tracker_details_menu = 2131623956;
    public static final int golf_scorecard_menu = 2131623957;
    public static final int home = 2131623958;
    public static final int imagelist_context = 2131623959;
    public static final int imagelist_menu = 2131623960;
    public static final int login_register_register_menu = 2131623961;
    public static final int loyalty_menu_getstamp = 2131623962;
    public static final int messenger = 2131623963;
    public static final int messenger_conversation = 2131623964;
    public static final int mosaic_image_menu = 2131623966;
    public static final int mosaic_menu = 2131623967;
    public static final int nearby_locations_menu = 2131623968;
    public static final int order_paypal_menu = 2131623969;
    public static final int people_directory_menu = 2131623970;
    public static final int photouploadcontextmenu = 2131623971;
    public static final int podcast_downloaded_action_menu = 2131623972;
    public static final int podcast_downloading_action_menu = 2131623973;
    public static final int podcast_item_info_menu = 2131623974;
    public static final int podcast_menu = 2131623975;
    public static final int pollpage_menu = 2131623976;
    public static final int pollpage_results_menu = 2131623977;
    public static final int previewer_activity = 2131623978;
    public static final int previewer_app_view = 2131623979;
    public static final int previewer_appmart_apps = 2131623980;
    public static final int previewer_apps = 2131623981;
    public static final int previewer_send_announcement = 2131623982;
    public static final int previewer_templates = 2131623983;
    public static final int previewer_templates_details = 2131623984;
    public static final int product_order_cart_menu = 2131623985;
    public static final int product_order_info_menu = 2131623986;
    public static final int rate = 2131623987;
    public static final int rateandreview = 2131623988;
    public static final int scan_document_menu = 2131623989;
    /**
     * A blank final with no initializer here, so the static block below must assign it exactly
     * once during class initialization, and no other code can assign it afterwards.
     */
    public static final int scbooking_my_menu;
    public static final int scnavigation_drawer = 2131623991;
    public static final int scoreboard_menu = 2131623992;
    public static final int send = 2131623993;
    public static final int signature_stamp_menu = 2131623994;
    public static final int videolist_menu = 2131623995;
    public static final int voicerecord_ftp_upload_menu = 2131623996;
    public static final int voicerecord_list_context_menu = 2131623997;
    public static final int voicerecord_list_menu = 2131623998;
    public static final int voicerecord_picker_menu = 2131623999;

    static {
        // Because this value is assigned here rather than in the declaration, scbooking_my_menu is
        // not a constant expression: it cannot be used as a switch case label, and each read takes
        // the field from this class at run time.
        scbooking_my_menu = 2131623990;
    }

}
