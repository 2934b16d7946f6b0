/*
 * Walks each job of the booking module as a user starts it: opening the booking page, reading the
 * calendar, picking a date, sending the form, viewing and cancelling a booking, and browsing
 * services. Robolectric records an activity started by a click but does not run it. So the tests
 * take the intent from nextStartedActivity() and build the next activity from it. Bookings made
 * with book() before the page opens are what the calendar and lists then show. The server's
 * booking and client records are read back to check what the screens sent.
 */
package com.branelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branelor.modules.scbooking.BookActivity;
import com.branelor.modules.scbooking.BookingDetailsActivity;
import com.branelor.modules.scbooking.Calendar.CalendarView;
import com.branelor.modules.scbooking.ScheduleFragment;
import com.branelor.modules.scbooking.ServiceDetailsActivity;
import com.branelor.modules.scbooking.ServicesActivity;
import com.branelor.modules.scbooking.ViewIds;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of the booking module, started as the user starts it. */
public class JobsTest extends BookingTestSupport {

    /**
     * The launcher must place ScheduleFragment as the content and pass it booking id 42 and page
     * id "booking". It must also save 42 under booking_id in the preferences of the same name and
     * offer the view-services menu item.
     */
    @Test
    public void launcherOpensTheBookingPage() {
        MainActivity activity = openBookingPage();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof ScheduleFragment);
        assertEquals("42", page.getArguments().getString("booking_id"));
        assertEquals("booking", page.getArguments().getString("PAGE_ID"));
        assertEquals("42", activity.getSharedPreferences("booking_id", 0).getString("booking_id", null));
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(ViewIds.scbooking_view_services));
    }

    @Test
    public void calendarMarksBookedDaysAndNonWorkingWeekdays() throws Exception {
        Calendar day = nextWorkingDay(0);
        book(day, 540, "0");
        MainActivity activity = openBookingPage();
        View cell = dayCell(activity, day);
        assertEquals(View.VISIBLE, cell.findViewById(ViewIds.day_marker).getVisibility());
        // Takes the first cell of the third row of the days table. The month grid starts each week
        // on Sunday, as the grid checks in RulesTest show, so this cell is a Sunday and must carry
        // the non-working background colour.
        View sunday = ((TableRow) ((android.view.ViewGroup) activity.findViewById(ViewIds.days)).getChildAt(2)).getChildAt(0);
        assertEquals(0xFFF96464, ((ColorDrawable) sunday.getBackground()).getColor());
    }

    /**
     * Covers the three levels of the calendar. A click on the booked day opens the day view with
     * its one booking, and next moves to a day with nothing booked. Back returns to the month grid
     * and up opens the month table. Next there moves one year, and picking its first month returns
     * to the day grid in January of the following year.
     */
    @Test
    public void calendarMovesBetweenMonthDayAndYearViews() throws Exception {
        Calendar day = nextWorkingDay(0);
        book(day, 540, "0");
        MainActivity activity = openBookingPage();
        CalendarView calendar = activity.findViewById(ViewIds.schedule_cal);
        dayCell(activity, day).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.events).getVisibility());
        assertEquals(1, ((ListView) activity.findViewById(ViewIds.booking_list)).getAdapter().getCount());
        calendar.nextButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.no_bookings_msg).getVisibility());
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.days).getVisibility());
        // The year is read after back, so it is the one the month grid showed before going up.
        int year = calendar.getSelectedDay().get(Calendar.YEAR);
        activity.findViewById(ViewIds.up).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.months).getVisibility());
        calendar.nextButton.performClick();
        ((android.view.ViewGroup) ((TableRow) ((android.view.ViewGroup) activity.findViewById(ViewIds.months))
                .getChildAt(0)).getChildAt(0)).findViewById(ViewIds.mont_text).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.days).getVisibility());
        assertEquals(year + 1, calendar.getSelectedDay().get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, calendar.getSelectedDay().get(Calendar.MONTH));
    }

    /**
     * Both ways of booking must start the form with the same day: the date picker confirmed on a
     * working day, and the book button pressed once a day cell is selected.
     */
    @Test
    public void bookButtonPicksADateOrBooksTheSelectedDay() {
        MainActivity activity = openBookingPage();
        Calendar day = nextWorkingDay(0);
        activity.findViewById(ViewIds.create_book_from_main).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive click queued, so the started intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertBookIntent(nextStartedActivity(), day);

        dayCell(activity, day).performClick();
        activity.findViewById(ViewIds.create_book_from_main).performClick();
        assertBookIntent(nextStartedActivity(), day);
    }

    /**
     * The month is compared with Calendar.MONTH, so the "args" bundle must carry the zero-based
     * month, not the one-based month the server gets.
     */
    private static void assertBookIntent(Intent intent, Calendar day) {
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), intent.getBundleExtra("args").getInt("day"));
        assertEquals(day.get(Calendar.MONTH), intent.getBundleExtra("args").getInt("month"));
        assertEquals(day.get(Calendar.YEAR), intent.getBundleExtra("args").getInt("year"));
    }

    /**
     * A filled form is sent. The activity must finish with the success toast, the server must hold
     * one booking, and the device's client record must carry the typed name.
     */
    @Test
    public void bookingFormSendsTheBooking() {
        BookActivity book = openBookingForm(nextWorkingDay(0));
        ((EditText) book.findViewById(ViewIds.text_name)).setText("Ann");
        ((EditText) book.findViewById(ViewIds.text_email)).setText("ann@example.com");
        ((EditText) book.findViewById(ViewIds.text_phone)).setText("555");
        book.findViewById(ViewIds.mk_book_btn).performClick();
        waitFor(book::isFinishing);
        assertEquals("Your booking is made", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getBookings().size());
        assertEquals("Ann", server.getClient(DEVICE).optString("name"));
    }

    /**
     * The 09:00 booking is opened from the day list, and the details show its service and the
     * range 09:00 to 09:30. Declining the confirm dialog must leave the booking in place.
     * Accepting it must delete the booking, finish the activity and show the cancel toast.
     */
    @Test
    public void bookingDetailsShowAndCancelTheBooking() throws Exception {
        Calendar day = nextWorkingDay(0);
        book(day, 540, "0");
        MainActivity activity = openBookingPage();
        dayCell(activity, day).performClick();
        ListView list = activity.findViewById(ViewIds.booking_list);
        // performItemClick takes a row view, so one is made from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BookingDetailsActivity details = Robolectric.buildActivity(BookingDetailsActivity.class,
                nextStartedActivity()).setup().get();
        assertEquals("Haircut", ((TextView) details.findViewById(ViewIds.service_title)).getText().toString());
        assertEquals("09:00 - 09:30", ((TextView) details.findViewById(ViewIds.bk_detail_start_time)).getText().toString());

        details.findViewById(ViewIds.bk_detail_cancel_booking).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled after the negative button, so any delete it had queued would have
        // run before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.getBookings().size());
        details.findViewById(ViewIds.bk_detail_cancel_booking).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing);
        assertEquals("Your booking is cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getBookings().isEmpty());
    }

    /**
     * The menu item opens the services list, which loads three services for booking 42. The third
     * service, at position 2, opens details with its title, a price shown as Free, and a visible
     * root layout.
     */
    @Test
    public void servicesListAndDetailsShowTheServices() {
        MainActivity activity = openBookingPage();
        shadowOf(activity).clickMenuItem(ViewIds.scbooking_view_services);
        ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class, nextStartedActivity()).setup().get();
        ListView list = services.findViewById(ViewIds.services_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 2, 2);
        ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class,
                nextStartedActivity()).setup().get();
        assertEquals("Consultation", ((TextView) details.findViewById(ViewIds.svc_detail_title)).getText().toString());
        assertEquals("Free", ((TextView) details.findViewById(ViewIds.svc_detail_price)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(ViewIds.svc_detail_root).getVisibility());
    }
}
