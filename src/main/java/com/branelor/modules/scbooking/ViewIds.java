/*
 * Re-exports the view and menu item ids that the module and its tests look up, taken from the
 * app's R class. Code in the module package can then call findViewById with these names without
 * importing R.
 */
package com.branelor.modules.scbooking;

import com.branelor.R;

/**
 * The view and menu item ids that the module looks up, each the R value that aapt gives src/main/res.
 */
public final class ViewIds {

    public static final int bk_detail_cancel_booking = R.id.bk_detail_cancel_booking;
    public static final int bk_detail_loader = R.id.bk_detail_loader;
    public static final int bk_detail_root = R.id.bk_detail_root;
    public static final int bk_detail_start_time = R.id.bk_detail_start_time;
    public static final int bk_detail_svc_desc = R.id.bk_detail_svc_desc;
    public static final int bk_detail_svc_thumb = R.id.bk_detail_svc_thumb;
    /**
     * BookingTestSupport waits for the view with this id to become visible before it treats
     * BookActivity's form as loaded.
     */
    public static final int book_form = R.id.book_form;
    public static final int booking_list = R.id.booking_list;
    public static final int btn_try_ag = R.id.btn_try_ag;
    /**
     * BookingTestSupport clicks this view after choosing a day on the booking page, and reads the
     * activity it starts as BookActivity's intent.
     */
    public static final int create_book_from_main = R.id.create_book_from_main;
    public static final int date_spinner = R.id.date_spinner;
    public static final int day_border_left = R.id.day_border_left;
    public static final int day_border_right = R.id.day_border_right;
    public static final int day_border_top = R.id.day_border_top;
    public static final int day_marker = R.id.day_marker;
    public static final int day_text = R.id.day_text;
    /**
     * BookingTestSupport looks for day cells in this TableLayout's child rows 1 to 6, seven cells
     * each, and skips row 0.
     */
    public static final int days = R.id.days;
    public static final int error_layout = R.id.error_layout;
    public static final int error_layout_message = R.id.error_layout_message;
    public static final int events = R.id.events;
    public static final int loader = R.id.loader;
    public static final int main_loader = R.id.main_loader;
    public static final int mk_book_btn = R.id.mk_book_btn;
    public static final int mont_text = R.id.mont_text;
    public static final int month_now_highlight = R.id.month_now_highlight;
    public static final int months = R.id.months;
    public static final int next = R.id.next;
    public static final int no_bookings_msg = R.id.no_bookings_msg;
    public static final int pr_loader = R.id.pr_loader;
    public static final int previous = R.id.previous;
    public static final int progress_loader = R.id.progress_loader;
    public static final int scbooking_view_services = R.id.scbooking_view_services;
    /**
     * The calendar view. BookingTestSupport waits for it to become visible as the sign that the
     * booking page has loaded, and reads its selected day to move between months.
     */
    public static final int schedule_cal = R.id.schedule_cal;
    public static final int service_list_error = R.id.service_list_error;
    public static final int service_list_error_message = R.id.service_list_error_message;
    public static final int service_title = R.id.service_title;
    public static final int services_list = R.id.services_list;
    public static final int svc_detail_description = R.id.svc_detail_description;
    public static final int svc_detail_image = R.id.svc_detail_image;
    public static final int svc_detail_loader = R.id.svc_detail_loader;
    public static final int svc_detail_price = R.id.svc_detail_price;
    public static final int svc_detail_root = R.id.svc_detail_root;
    public static final int svc_detail_title = R.id.svc_detail_title;
    public static final int svc_select_spinner = R.id.svc_select_spinner;
    public static final int text_email = R.id.text_email;
    public static final int text_name = R.id.text_name;
    public static final int text_notes = R.id.text_notes;
    public static final int text_phone = R.id.text_phone;
    public static final int tmz = R.id.tmz;
    public static final int today_marker = R.id.today_marker;
    public static final int u_tmz = R.id.u_tmz;
    public static final int up = R.id.up;
    public static final int v2_container = R.id.v2_container;
    public static final int v_container = R.id.v_container;

}
