/*
 * Parses the page's time zone, seven working-day flags and booking entries from one JSON object,
 * and can narrow itself to one calendar date. getForDay formats the date with
 * BookingUtils.DATE_FORMAT and keeps only the entries whose slot date string matches it exactly.
 */
package com.branelor.modules.scbooking.BookingIO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's bookings on one booking page, with the page's time zone and its working weekdays
 * (seven, Sunday first).
 */
public class BookingList {
    public String timeZone;
    public boolean[] workingDays = new boolean[7];
    private final List<BookingEntryWrapper> entries = new ArrayList<BookingEntryWrapper>();

    public BookingList(JSONObject json) throws JSONException {
        timeZone = json.getString("timeZone");
        JSONArray days = json.getJSONArray("workingDays");
        // Reads exactly seven flags, Sunday first. A shorter array throws JSONException, and extra
        // flags are ignored.
        for (int i = 0; i < workingDays.length; i++) {
            workingDays[i] = days.getBoolean(i);
        }
        JSONArray entriesJson = json.getJSONArray("entries");
        for (int i = 0; i < entriesJson.length(); i++) {
            entries.add(new BookingEntryWrapper(entriesJson.getJSONObject(i)));
        }
    }

    /**
     * Used by getForDay. It copies the time zone and shares the same workingDays array object, and
     * leaves entries empty for the caller to fill.
     */
    private BookingList(BookingList list) {
        timeZone = list.timeZone;
        workingDays = list.workingDays;
    }

    public int size() {
        return entries.size();
    }

    public int getCount() {
        return entries.size();
    }

    public BookingEntryWrapper getEntry(int i) {
        return entries.get(i);
    }

    /**
     * The entries whose slot falls on that date; month is Calendar's 0-based month.
     */
    public BookingList getForDay(int day, int month, int year) {
        // GregorianCalendar is lenient by default, so day 32 with month 0 rolls over to February
        // 1. Day 5 with month 0 gives a string ending in "-01-05".
        String date = BookingUtils.DATE_FORMAT.format(new GregorianCalendar(year, month, day).getTime());
        BookingList forDay = new BookingList(this);
        for (BookingEntryWrapper entry : entries) {
            if (date.equals(entry.slot.date)) {
                forDay.entries.add(entry);
            }
        }
        return forDay;
    }
}
