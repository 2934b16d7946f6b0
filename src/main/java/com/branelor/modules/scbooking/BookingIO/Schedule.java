package com.branelor.modules.scbooking.BookingIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A booking page's schedule: its time zone and slot length in minutes.
 */
public class Schedule {
    public int bookingId;
    public String timeZoneId;
    public int slotLength;

    public Schedule(JSONObject json) throws JSONException {
        bookingId = json.getInt("bookingId");
        timeZoneId = json.getString("timeZoneId");
        slotLength = json.getInt("slotLength");
    }
}
