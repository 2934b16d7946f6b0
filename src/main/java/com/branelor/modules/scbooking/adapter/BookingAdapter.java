/*
 * Copies a BookingList's entries into an ArrayAdapter and keeps the list's time zone. Each row
 * uses the platform's two-line list item: the service title, and below it the start and end times
 * converted by BookingUtils.formatTime from the server's UTC text into that zone.
 */
package com.branelor.modules.scbooking.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branelor.modules.scbooking.BookingIO.BookingEntryWrapper;
import com.branelor.modules.scbooking.BookingIO.BookingList;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;

import java.text.ParseException;

/**
 * A day's bookings: a row shows the service's title and the start - end time in the list's zone.
 */
public class BookingAdapter extends ArrayAdapter<BookingEntryWrapper> {
    private final String timeZone;

    public BookingAdapter(Context context, BookingList bookings) {
        super(context, 0);
        timeZone = bookings.timeZone;
        for (int i = 0; i < bookings.size(); i++) {
            add(bookings.getEntry(i));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; the platform layout provides text1 and
        // text2.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        BookingEntryWrapper entry = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(entry.service.title);
        // If either time fails to parse, the error is logged and text2 is left as it was, so a
        // recycled row can keep a previous entry's times.
        try {
            ((TextView) row.findViewById(android.R.id.text2)).setText(BookingUtils.formatTime(entry.booking.startTime,
                    timeZone) + " - " + BookingUtils.formatTime(entry.booking.endTime, timeZone));
        } catch (ParseException e) {
            Log.e("BookingAdapter", e.getMessage(), e);
        }
        return row;
    }
}
