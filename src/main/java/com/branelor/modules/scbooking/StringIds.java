/*
 * Re-exports the module's string resource ids from the app's R class under the module's package,
 * so module code looks up its texts through this class. Each constant holds its R field's value
 * and can be passed to getString.
 */
package com.branelor.modules.scbooking;

import com.branelor.R;

/**
 * The module's strings, each the R value that aapt gives src/main/res.
 */
public final class StringIds {

    public static final int scbooking_booking_exists = R.string.scbooking_booking_exists;
    public static final int scbooking_booking_past = R.string.scbooking_booking_past;
    public static final int scbooking_booking_successful = R.string.scbooking_booking_successful;
    public static final int scbooking_booking_time_zone = R.string.scbooking_booking_time_zone;
    public static final int scbooking_cancel_booking_message = R.string.scbooking_cancel_booking_message;
    public static final int scbooking_data_process_error = R.string.scbooking_data_process_error;
    public static final int scbooking_error_network = R.string.scbooking_error_network;
    public static final int scbooking_error_non_working_day_select = R.string.scbooking_error_non_working_day_select;
    public static final int scbooking_json_parse_error = R.string.scbooking_json_parse_error;
    public static final int scbooking_message_ERROR = R.string.scbooking_message_ERROR;
    public static final int scbooking_message_OK = R.string.scbooking_message_OK;
    public static final int scbooking_message_error = R.string.scbooking_message_error;
    public static final int scbooking_negative = R.string.scbooking_negative;
    public static final int scbooking_no_available_bookings = R.string.scbooking_no_available_bookings;
    public static final int scbooking_no_services = R.string.scbooking_no_services;
    public static final int scbooking_positive = R.string.scbooking_positive;
    /**
     * ServiceAdapter shows this string instead of a formatted price when a service's price is
     * exactly zero.
     */
    public static final int scbooking_price_free = R.string.scbooking_price_free;
    public static final int scbooking_server_error = R.string.scbooking_server_error;
    public static final int scbooking_title_booking_details = R.string.scbooking_title_booking_details;
    public static final int scbooking_title_booking_service_details = R.string.scbooking_title_booking_service_details;
    public static final int scbooking_title_booking_services = R.string.scbooking_title_booking_services;
    public static final int scbooking_title_cancel_booking = R.string.scbooking_title_cancel_booking;
    public static final int scbooking_title_main = R.string.scbooking_title_main;
    public static final int scbooking_user_time_zone = R.string.scbooking_user_time_zone;
    public static final int scbooking_validation_error_message = R.string.scbooking_validation_error_message;
    public static final int scbooking_validation_error_title = R.string.scbooking_validation_error_title;

}
