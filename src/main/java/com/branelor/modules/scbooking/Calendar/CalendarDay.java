/*
 * Snapshot of a Calendar's year, month and day of month, taken once at construction. The month is
 * stored as BookingUtils.convertMonth returns it, not as the raw Calendar.MONTH value.
 */
package com.branelor.modules.scbooking.Calendar;

import com.branelor.modules.scbooking.BookingIO.BookingUtils;

import java.util.Calendar;

public class CalendarDay {
    private int year;
    private int month;
    private int day;

    public CalendarDay(Calendar calendar) {
        this.setDate(calendar.get(Calendar.YEAR), BookingUtils.convertMonth(calendar.get(Calendar.MONTH)), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public int getYear() {
        return this.year;
    }
}
