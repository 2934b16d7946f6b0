/*
 * Carries one booking's form fields together with the client, service, device and schedule ids,
 * and serialises them into a flat JSON object string whose keys are the field names.
 */
package com.branelor.modules.scbooking.BookingIO;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One booking as BookActivity sends it. yearIndex is the year less 1900 and month is 1-based.
 */
public class BookingRequest {
    public String email, name, notes, phone, clientId, serviceId, deviceId, timeZone;
    /**
     * Example: for a day in March of year Y, month is 3 and yearIndex is Y - 1900.
     * BookingTestSupport.book derives both the same way from a Calendar.
     */
    public int yearIndex, day, month, startMinutes, duration, scheduleId, slotLength;

    /**
     * Every field is written under its own name, ints as JSON numbers and strings as JSON strings,
     * so the receiver reads each one by key.
     */
    public String toJson() {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("email", email);
        json.put("name", name);
        json.put("notes", notes);
        json.put("phone", phone);
        json.put("clientId", clientId);
        json.put("yearIndex", yearIndex);
        json.put("day", day);
        json.put("month", month);
        json.put("serviceId", serviceId);
        json.put("deviceId", deviceId);
        json.put("timeZone", timeZone);
        json.put("startMinutes", startMinutes);
        json.put("duration", duration);
        json.put("scheduleId", scheduleId);
        json.put("slotLength", slotLength);
        return new JSONObject(json).toString();
    }
}
