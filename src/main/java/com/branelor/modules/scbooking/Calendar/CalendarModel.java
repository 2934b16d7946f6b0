package com.branelor.modules.scbooking.Calendar;

import android.text.format.DateUtils;

import java.util.Calendar;

public class CalendarModel {
    private Calendar calendar;
    private Calendar gridEnd;
    private Calendar gridStart;
    private String[] dayNames;
    private String[] monthNames;
    private ModelListener listener;

    public CalendarModel() {
        this.calendar = Calendar.getInstance();
        // Sizes come from the calendar: 7 weekday names and 12 month names (maximum MONTH index
        // 11, plus 1).
        this.dayNames = new String[this.calendar.getActualMaximum(Calendar.DAY_OF_WEEK)];
        this.monthNames = new String[this.calendar.getActualMaximum(Calendar.MONTH) + 1];

        int dayOfAnyMonth = Calendar.SUNDAY; // Sunday is equal to 1

        // Get names of the days of week
        for (int i = 0; i < this.dayNames.length; ++i) {
            // Names are filled Sunday-first whatever the locale's first weekday, matching the
            // Sunday-first grid.
            this.dayNames[i] = DateUtils.getDayOfWeekString(dayOfAnyMonth++, DateUtils.LENGTH_SHORT);
        }

        // Get names of the months
        for (int i = 0; i < this.monthNames.length; ++i) {
            this.monthNames[i] = DateUtils.getMonthString(i, DateUtils.LENGTH_SHORT);
        }
    }

    private void notifyChanged() {
        if (this.listener != null) {
            this.listener.onModelChanged(this);
        }
    }

    /**
     * Zero does nothing and sends no change notification.
     */
    public void addDays(int days) {
        if (days != 0) {
            this.calendar.add(Calendar.DAY_OF_MONTH, days);
            this.notifyChanged();
        }
    }

    public void addMonths(int months) {
        if (months != 0) {
            this.calendar.add(Calendar.MONTH, months);
            this.notifyChanged();
        }
    }

    /**
     * Always notifies, even with a zero month offset. Adding months clamps the day first, then the
     * requested day is set.
     */
    public void moveToMonthDay(int month, int day) {
        this.calendar.add(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, day);
        this.notifyChanged();
    }

    /**
     * Always 42 cells (6 weeks). Example: a 31-day month starting Saturday uses 6 + 31 = 37 cells,
     * leaving 5 for the next month. A 28-day month starting Sunday leaves 14. At least 5 trailing
     * cells always exist, so grid[41] is always a next-month day.
     */
    public int[] getDayGrid() {
        this.gridStart = null;
        this.gridEnd = null;

        int[] grid = new int[42];

        // Copy the current date to cloned instance
        Calendar cloned = (Calendar) this.calendar.clone();

        // Set the day of month to be the first of this month
        cloned.set(Calendar.DAY_OF_MONTH, 1);

        int firstDay = cloned.get(Calendar.DAY_OF_WEEK);
        int daysInMonth = cloned.getActualMaximum(Calendar.DAY_OF_MONTH);

        int offset = 0;
        int previous = firstDay - 1;

        // If we have one or more day cells that we should fill with values of the previous month
        if (previous > 0) {
            // Move into the previous month
            cloned.set(Calendar.DAY_OF_MONTH, -1);

            int previousDays = cloned.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Example: the month starts Wednesday (firstDay 4), so previous is 3. A 30-day
            // previous month gives leading cells 28, 29, 30.
            int currentDay = previousDays - previous + 1;

            // Loop trough the cells
            while (previous > 0) {
                // True only on the first pass, so gridStart is the leftmost cell's date.
                if (previous == firstDay - 1) {
                    this.gridStart = (Calendar) cloned.clone();
                    this.gridStart.set(Calendar.DAY_OF_MONTH, currentDay);
                }
                grid[offset] = currentDay;

                // Move the next cell for the next run
                offset++;
                previous--;
                currentDay++;
            }
        }

        int day = 0;

        // Fill the remaining day cells with the days of this month
        while (day < daysInMonth) {
            // With no leading days, the grid starts on the 1st of this month.
            if (day == 0 && this.gridStart == null) this.gridStart = (Calendar) cloned.clone();
            grid[offset] = ++day;

            // Move the next cell for the next run
            offset++;
        }

        int next = offset; // Save previous value
        int nextFill = 1; // Start from day one of next month

        // Fill the remaining cells with the first days of the next month
        while (offset < 42) {
            if (offset == next) grid[next] = nextFill;
            nextFill++;
            next++;
            offset++;
        }

        // The last cell, grid[41], is always in the next month, as shown above.
        this.gridEnd = (Calendar) this.calendar.clone();
        this.gridEnd.add(Calendar.MONTH, 1);
        this.gridEnd.set(Calendar.DAY_OF_MONTH, grid[41]);

        return grid;
    }

    public int getDay() {
        return this.calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        return this.calendar.get(Calendar.MONTH);
    }

    public Calendar getSelectedDay() {
        return (Calendar) this.calendar.clone();
    }

    public String[] getDayNames() {
        return this.dayNames;
    }

    public String[] getMonthNames() {
        return this.monthNames;
    }

    public Calendar getGridStart() {
        // Null until getDayGrid has run. A clone is returned so callers cannot move the grid
        // start.
        return (Calendar) this.gridStart.clone();
    }

    public int getYear() {
        return this.calendar.get(Calendar.YEAR);
    }

    public void setListener(ModelListener listener) {
        this.listener = listener;
    }

    /**
     * Like moveToMonthDay, adding months clamps the day, so the 31st becomes the chosen month's
     * last day.
     */
    public void setYearMonth(int year, int month) {
        this.calendar.add(Calendar.MONTH, (year - this.getYear()) * 12 + month - this.getMonth());
        this.notifyChanged();
    }

    public interface ModelListener {
        void onModelChanged(CalendarModel model);
    }

}
