/*
 * Re-exports the module's layout resource ids under the module's own package, so module code names
 * its layouts through this class instead of importing the app's R class.
 */
package com.branelor.modules.scbooking;

import com.branelor.R;

/**
 * The module's layouts, each the R value that aapt gives src/main/res.
 */
public final class LayoutIds {

    /**
     * Each constant holds its R field's value, so it can be passed anywhere a layout resource id
     * is expected.
     */
    public static final int scbooking_activity_service_details = R.layout.scbooking_activity_service_details;
    public static final int scbooking_booking_details_view = R.layout.scbooking_booking_details_view;
    public static final int scbooking_calendar = R.layout.scbooking_calendar;
    public static final int scbooking_create_booking_view = R.layout.scbooking_create_booking_view;
    public static final int scbooking_schedule_view = R.layout.scbooking_schedule_view;
    public static final int scbooking_services_list_layout = R.layout.scbooking_services_list_layout;

}
