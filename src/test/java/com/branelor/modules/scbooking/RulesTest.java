/*
 * Checks the date and time rules directly on the model and list classes, with no screens: the
 * one-based month that the server and calendar days use, filtering a booking list to one date, and
 * showing server times in a schedule's zone. It also checks the six-week month grid and how the
 * day is clamped when the month changes. Each test builds its objects from literal values.
 */
package com.branelor.modules.scbooking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.branelor.modules.scbooking.BookingIO.BookingList;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.Calendar.CalendarDay;
import com.branelor.modules.scbooking.Calendar.CalendarModel;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date and time rules that the calendar, the booking form and the day list rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void monthsAreOneBasedForTheServerAndTheCalendarDays() {
        // Calendar counts months from 0, so January (0) goes to the server as 1, and December
        // shows as 12 on a CalendarDay.
        assertEquals(1, BookingUtils.toApiMonth(Calendar.JANUARY));
        assertEquals(12, new CalendarDay(new GregorianCalendar(2026, Calendar.DECEMBER, 5)).getMonth());
    }

    @Test
    public void getForDayKeepsThatDatesEntriesZoneAndWorkingDays() throws Exception {
        // Template for one entry; %d is the booking id and %s the slot date, the only fields that
        // differ between entries.
        String entry = "{\"booking\":{\"id\":%d,\"startTime\":\"x\",\"endTime\":\"x\"},\"slot\":{\"date\":\"%s\"},"
                + "\"service\":{\"id\":1,\"name\":\"n\",\"title\":\"t\",\"price\":0,\"currency\":\"EUR\"}}";
        BookingList list = new BookingList(new JSONObject("{\"timeZone\":\"Europe/Paris\",\"workingDays\":"
                + "[false,true,true,true,true,true,false],\"entries\":[" + String.format(entry, 1, "2026-12-21") + ","
                + String.format(entry, 2, "2026-12-22") + "," + String.format(entry, 3, "2026-12-21") + "]}"));
        // Asks for the 22nd with Calendar's zero-based December, so only the entry dated
        // 2026-12-22 (id 2) remains. The day list keeps the whole list's zone and working days,
        // and the 21st has two entries.
        BookingList day = list.getForDay(22, Calendar.DECEMBER, 2026);
        assertEquals(1, day.getCount());
        assertEquals(2, day.getEntry(0).booking.id);
        assertEquals("Europe/Paris", day.timeZone);
        assertEquals(true, day.workingDays[1]);
        assertEquals(2, list.getForDay(21, Calendar.DECEMBER, 2026).size());
    }

    @Test
    public void formatTimeShowsTheServersTimeInTheGivenZone() throws Exception {
        // The expected values match a server time read as UTC. In December Paris is UTC+1, so
        // 08:30 shows as 09:30, and New York is UTC-5, so it shows as 03:30.
        assertEquals("09:30", BookingUtils.formatTime("2026-12-21 08:30:00", "Europe/Paris"));
        assertEquals("03:30", BookingUtils.formatTime("2026-12-21 08:30:00", "America/New_York"));
    }

    /**
     * 42 cells are six weeks of seven days. February 2026 begins on a Sunday, so cell 0 is the
     * 1st, cell 27 the 28th, and cells 28 to 41 are March 1 to 14. December 2026 begins on a
     * Tuesday, so November 29 and 30 lead, the 31st sits at cell 32, and January 1 to 9 fill cells
     * 33 to 41.
     */
    @Test
    public void monthGridHas42CellsWhetherOrNotTheMonthStartsOnSunday() {
        CalendarModel model = new CalendarModel();
        model.moveToMonthDay(0, 1);
        model.setYearMonth(2026, Calendar.FEBRUARY); // starts on a Sunday
        int[] february = model.getDayGrid();
        assertEquals(1, february[0]);
        assertEquals(28, february[27]);
        assertEquals(14, february[41]);

        model.setYearMonth(2026, Calendar.DECEMBER); // starts on a Tuesday
        int[] december = model.getDayGrid();
        assertArrayEquals(new int[] {29, 30, 1}, new int[] {december[0], december[1], december[2]});
        assertEquals(31, december[32]);
        assertEquals(9, december[41]);
    }

    @Test
    public void choosingAShorterMonthOnTheLastDayStaysInThatMonth() {
        // From 31 January, moving to February 2026 (28 days, not a leap year) must clamp the day
        // to the 28th. A lenient Calendar set to 31 February would instead roll into March.
        CalendarModel model = new CalendarModel();
        model.setYearMonth(2026, Calendar.JANUARY);
        model.moveToMonthDay(0, 31);
        model.setYearMonth(2026, Calendar.FEBRUARY);
        assertEquals(Calendar.FEBRUARY, model.getMonth());
        assertEquals(28, model.getDay());
    }
}
