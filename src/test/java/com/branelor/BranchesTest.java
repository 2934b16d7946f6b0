/*
 * Drives the booking screens through Robolectric into their failure and edge branches: no network,
 * a silent or stopped server, empty answers, taken or past slots, and input the form refuses. Each
 * test builds an activity as the system would and changes the network or the server between steps.
 * It then waits on a visible outcome such as an error layout, a toast or a dialog message.
 * Bookings made with book() before or between loads are what the screens later show, so the order
 * of booking, building and pausing in each test matters.
 */
package com.branelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelor.modules.scbooking.BookActivity;
import com.branelor.modules.scbooking.ServicesActivity;
import com.branelor.modules.scbooking.ViewIds;

import java.net.ServerSocket;
import java.time.Clock;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The branches and error paths that the jobs rest on. */
public class BranchesTest extends BookingTestSupport {

    /**
     * With the network off at creation, the error layout is shown and the content container is
     * hidden. Once the network is back, the retry click is the only step taken, so the calendar
     * can only appear if retry loads the schedule again.
     */
    @Test
    public void scheduleWithoutNetworkShowsTheErrorAndRetryLoads() {
        setNetwork(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.error_layout).getVisibility());
        assertFalse(activity.findViewById(ViewIds.v_container).isShown());
        setNetwork(true);
        activity.findViewById(ViewIds.btn_try_ag).performClick();
        waitFor(() -> activity.findViewById(ViewIds.schedule_cal).isShown());
    }

    /**
     * The booking is made after the first load has finished, so its marker can only appear if the
     * resume that follows the pause loads the schedule again. 540 is minutes after midnight, that
     * is 09:00.
     */
    @Test
    public void scheduleReloadsOnResumeAfterAPause() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().findViewById(ViewIds.schedule_cal).getVisibility() == View.VISIBLE);
        Calendar day = nextWorkingDay(0);
        book(day, 540, "0");
        controller.pause().resume();
        waitFor(() -> dayCell(controller.get(), day).findViewById(ViewIds.day_marker).getVisibility() == View.VISIBLE);
    }

    @Test
    public void januaryBookingsAreMarked() throws Exception {
        // Builds 4 January of next year and turns it into a whole-day offset from now, so the
        // booked day falls in January. The division by 86400000, the milliseconds in a day,
        // truncates, so 100 days and some hours ahead gives an offset of 100.
        Calendar january = Calendar.getInstance();
        january.set(january.get(Calendar.YEAR) + 1, Calendar.JANUARY, 4);
        january = nextWorkingDay((int) ((january.getTimeInMillis() - System.currentTimeMillis()) / 86400000L));
        book(january, 540, "0");
        View cell = dayCell(openBookingPage(), january);
        assertEquals(View.VISIBLE, cell.findViewById(ViewIds.day_marker).getVisibility());
    }

    /**
     * After a day is opened and the back key leaves it, the book button must open a date picker
     * again rather than start the form for the day that was viewed. So no activity may be started,
     * and the latest dialog must be a DatePickerDialog.
     */
    @Test
    public void bookButtonPicksADateAgainAfterTheDayView() {
        MainActivity activity = openBookingPage();
        dayCell(activity, nextWorkingDay(0)).performClick();
        // The back key is sent to the fragment's root view; JobsTest shows that this returns the
        // calendar to the month grid.
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.findViewById(ViewIds.create_book_from_main).performClick();
        assertNull(nextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void datePickerRefusesANonWorkingDay() {
        MainActivity activity = openBookingPage();
        activity.findViewById(ViewIds.create_book_from_main).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar sunday = nextWorkingDay(0);
        // Calendar.SUNDAY is 1, so this adds 8 minus the weekday. A Monday (2) moves 6 days, a
        // Saturday (7) moves 1, and a Sunday (1) moves a full week, so the date always lands on a
        // later Sunday.
        sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY + 7 - sunday.get(Calendar.DAY_OF_WEEK));
        picker.updateDate(sunday.get(Calendar.YEAR), sunday.get(Calendar.MONTH), sunday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click queued, so the refusal dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A refused date means the form is never started, and the alert carries the
        // non-working-day string.
        assertNull(nextStartedActivity());
        assertEquals(activity.getString(com.branelor.R.string.scbooking_error_non_working_day_select),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /**
     * Offline, the list shows the network message. Online, booking id 43 has no services, so the
     * empty-list error appears. The final pull on that empty list must still end the refresh
     * spinner, or the last wait never succeeds.
     */
    @Test
    public void servicesShowTheNetworkMessageOrTheEmptyListError() {
        setNetwork(false);
        ServicesActivity offline = Robolectric.buildActivity(ServicesActivity.class,
                new Intent().putExtra("booking_id", "42")).setup().get();
        assertEquals("No network connection", text(offline.findViewById(ViewIds.service_list_error_message)));
        setNetwork(true);
        ServicesActivity empty = Robolectric.buildActivity(ServicesActivity.class,
                new Intent().putExtra("booking_id", "43")).setup().get();
        waitFor(() -> empty.findViewById(ViewIds.service_list_error).getVisibility() == View.VISIBLE);
        assertEquals("No services available", text(empty.findViewById(ViewIds.service_list_error_message)));
        pull(empty, "43");
        waitFor(() -> !empty.refreshLayout.isRefreshing());
    }

    /**
     * A pull after an offline start must replace the error with the three services of booking 42.
     * Stopping the server then makes the next pull fail with the server message, with both the
     * spinner and the progress bar turned off.
     */
    @Test
    public void servicesPullAfterAnErrorShowsTheListThenTheServerError() {
        setNetwork(false);
        ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class,
                new Intent().putExtra("booking_id", "42")).setup().get();
        setNetwork(true);
        pull(services, "42");
        waitFor(() -> !services.refreshLayout.isRefreshing());
        assertEquals(3, services.listView.getAdapter().getCount());
        assertEquals(View.GONE, services.errorLayout.getVisibility());

        server.stop();
        pull(services, "42");
        waitFor(() -> services.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("The server could not be reached", text(services.errorMessageView));
        assertFalse(services.refreshLayout.isRefreshing());
        assertEquals(View.GONE, services.progressBar.getVisibility());
    }

    /** What a pull-to-refresh does: the spinner turns and the activity's own booking is loaded again. */
    private static void pull(ServicesActivity services, String bookingId) {
        // setRefreshing(true) on a SwipeRefreshLayout does not call its refresh listener, so the
        // load is started by hand right after, as the gesture would start it.
        services.refreshLayout.setRefreshing(true);
        services.loadServices(bookingId);
    }

    @Test
    public void scheduleFailingAfterTheUserLeftStillShowsItsToast() throws Exception {
        // The socket is bound on a free port, but the code never accepts on it or answers, so the
        // schedule request cannot succeed. The activity is built, paused, stopped and destroyed
        // inside the try. Closing the socket on leaving the try makes the request fail only after
        // the activity is gone, and the test then waits for the toast that this late failure must
        // still show.
        try (ServerSocket slow = new ServerSocket(0)) {
            System.setProperty("scbooking.server", "http://127.0.0.1:" + slow.getLocalPort() + "/booking");
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /**
     * The name is left empty while email and phone are filled. The click must show the validation
     * alert and send nothing, which the empty booking list on the server confirms.
     */
    @Test
    public void emptyRequiredFieldShowsTheValidationDialog() {
        BookActivity book = openBookingForm(nextWorkingDay(0));
        ((EditText) book.findViewById(ViewIds.text_email)).setText("ann@example.com");
        ((EditText) book.findViewById(ViewIds.text_phone)).setText("555");
        book.findViewById(ViewIds.mk_book_btn).performClick();
        assertEquals("Please fill in your name, email and phone",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.getBookings().isEmpty());
    }

    @Test
    public void bookingAnswersExistsAndPastShowTheirToasts() throws Exception {
        // The first form loads its times before the 09:00 booking exists, so its submit meets a
        // taken slot and the form closes with the exists toast. The second form loads with the
        // real clock. The server clock is then moved 400 days ahead, so the chosen slot lies in
        // the past when the form is submitted. Only the booking made by book() remains, so the
        // count is 1.
        Calendar day = nextWorkingDay(0);
        BookActivity taken = fill(openBookingForm(day));
        book(day, 540, "0");
        taken.findViewById(ViewIds.mk_book_btn).performClick();
        waitFor(taken::isFinishing);
        assertEquals("This time is already booked", ShadowToast.getTextOfLatestToast());

        BookActivity late = openBookingForm(day);
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofDays(400)));
        fill(late).findViewById(ViewIds.mk_book_btn).performClick();
        waitFor(late::isFinishing);
        assertEquals("This time has already passed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getBookings().size());
    }

    @Test
    public void changedClientIsUpdatedBeforeTheBooking() throws Exception {
        // The first booking, at 11:30 (690 minutes), gives this device a client, which the form
        // prefills as Ann. Editing the name must update that client before booking. So the stored
        // name becomes Anna, and both bookings share one client id rather than a second client
        // being made.
        Calendar day = nextWorkingDay(0);
        book(day, 690, "0");
        BookActivity book = openBookingForm(day);
        assertEquals("Ann", text(book.findViewById(ViewIds.text_name)));
        ((EditText) book.findViewById(ViewIds.text_name)).setText("Anna");
        book.findViewById(ViewIds.mk_book_btn).performClick();
        waitFor(book::isFinishing);
        assertEquals("Anna", server.getClient(DEVICE).optString("name"));
        assertEquals(2, server.getBookings().size());
        assertEquals(server.getBookings().get(0).clientId, server.getBookings().get(1).clientId);
    }

    @Test
    public void bookingFormShowsWhyItCannotLoad() throws Exception {
        Calendar full = nextWorkingDay(0);
        // Books every half hour from 540 to 690 minutes, six slots from 09:00 to 11:30, which the
        // test expects to leave no free time that day.
        for (int minutes = 540; minutes < 720; minutes += 30) {
            book(full, minutes, "0");
        }
        assertEquals("No free times on this day", loadError(bookButtonIntent(full)));

        // Saves booking id 43, the schedule the services tests show has no services. The form's
        // intent is then built by hand with the day in an "args" bundle, using Calendar's
        // zero-based month. Stopping the server afterwards turns the load for the same intent into
        // the unreachable message.
        RuntimeEnvironment.getApplication().getSharedPreferences("booking_id", 0).edit()
                .putString("booking_id", "43").commit();
        Bundle args = new Bundle();
        args.putInt("year", full.get(Calendar.YEAR));
        args.putInt("month", full.get(Calendar.MONTH));
        args.putInt("day", full.get(Calendar.DAY_OF_MONTH));
        Intent noServices = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("args", args);
        assertEquals("No services available", loadError(noServices));

        server.stop();
        assertEquals("The server could not be reached", loadError(noServices));
    }

    /**
     * Builds the form, waits until its error layout is visible, and returns the message shown
     * there.
     */
    private static String loadError(Intent intent) {
        BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        waitFor(() -> book.findViewById(ViewIds.error_layout).getVisibility() == View.VISIBLE);
        return text(book.findViewById(ViewIds.error_layout_message));
    }

    /**
     * Fills all three required fields so that a submit passes the form's own check and reaches the
     * server. It returns the same form so the call can be chained.
     */
    private static BookActivity fill(BookActivity book) {
        ((EditText) book.findViewById(ViewIds.text_name)).setText("Ann");
        ((EditText) book.findViewById(ViewIds.text_email)).setText("ann@example.com");
        ((EditText) book.findViewById(ViewIds.text_phone)).setText("555");
        return book;
    }

    /**
     * The cast is unchecked, so this only fits views that are TextViews, EditText included.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
