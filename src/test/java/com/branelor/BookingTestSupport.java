/*
 * Base for Robolectric tests of the booking flow. Before each test it starts a BookingServer on
 * port 0 loaded from stubs/booking-data.json and points the module's URLs at it through the
 * scbooking.server property. It also sets the device's ANDROID_ID and gives RequestManager the
 * application context, and after each test it stops the server. The helpers drive the real screens
 * in order: MainActivity, the calendar day, then BookActivity. At each step they wait on the main
 * looper until the next view shows.
 */
package com.branelor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.branelor.modules.scbooking.BookActivity;
import com.branelor.modules.scbooking.Calendar.CalendarView;
import com.branelor.modules.scbooking.RequestManager;
import com.branelor.modules.scbooking.ViewIds;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.BookingServer;

/** Starts the booking server stand-in for each test and gives the device an ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class BookingTestSupport {
    /**
     * Set as ANDROID_ID and also sent as deviceId by book, so bookings made there carry the same
     * device id.
     */
    protected static final String DEVICE = "device-1";
    protected BookingServer server;

    @Before
    public void startServer() throws Exception {
        server = new BookingServer(0, Paths.get("stubs/booking-data.json"));
        // Must be set before any activity builds a URL; ServiceUrls reads the property on each
        // call, so the new port is picked up.
        System.setProperty("scbooking.server", "http://127.0.0.1:" + server.getPort() + "/booking");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        // RequestManager is a process-wide singleton, so it is given the application context again
        // for every test.
        RequestManager.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds, running queued main-looper tasks between checks so that Volley
     * responses posted to the main thread are delivered. If the condition is still false after the
     * deadline, the test fails.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Connected installs a Wi-Fi network info in CONNECTED state. Disconnected installs none,
        // so BookingUtils.isNetworkAvailable returns false.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A Monday to Friday after today: a working day of booking page 42. */
    protected static Calendar nextWorkingDay(int after) {
        // Starts from today plus the given number of days, always moves at least one more day, and
        // skips Saturday and Sunday. Example: after 0 on a Friday gives the next Monday.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, after);
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return day;
    }

    /** Books a slot of page 42 for this device straight at the server, as another app run would. */
    protected String book(Calendar day, int startMinutes, String clientId) throws IOException {
        // Sends the keys BookingRequest.toJson writes, with yearIndex as the year less 1900 and
        // month as Calendar's month plus one. It books service 1 on schedule 42 with a duration
        // and slot length of 30.
        return call("BOOK&schedule_id=42", String.format("{\"email\":\"ann@example.com\",\"name\":\"Ann\","
                + "\"notes\":\"\",\"phone\":\"555\",\"clientId\":\"%s\",\"yearIndex\":%d,\"day\":%d,\"month\":%d,"
                + "\"serviceId\":\"1\",\"deviceId\":\"%s\",\"timeZone\":\"Europe/Paris\",\"startMinutes\":%d,"
                + "\"duration\":30,\"scheduleId\":42,\"slotLength\":30}", clientId, day.get(Calendar.YEAR) - 1900,
                day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, DEVICE, startMinutes));
    }

    /**
     * Posts the body with the action text appended after action=, so extra parameters go in the
     * action string, as book does. The response is read whole as UTF-8, and getInputStream throws
     * IOException on an error status.
     */
    protected String call(String action, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("scbooking.server")
                + "?action=" + action).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The launcher, as the user starts the app, once the calendar has loaded. */
    protected static MainActivity openBookingPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The calendar becoming visible is taken as the sign that the schedule has loaded.
        waitFor(() -> activity.findViewById(ViewIds.schedule_cal).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Moves the month view forward to the day's month and gives that day's cell. */
    protected static View dayCell(Activity activity, Calendar day) {
        CalendarView calendar = activity.findViewById(ViewIds.schedule_cal);
        // Clicks next until the selected day's month and year match, so the day must not lie
        // before the month shown.
        while (calendar.getSelectedDay().get(Calendar.MONTH) != day.get(Calendar.MONTH)
                || calendar.getSelectedDay().get(Calendar.YEAR) != day.get(Calendar.YEAR)) {
            calendar.nextButton.performClick();
        }
        TableLayout days = activity.findViewById(ViewIds.days);
        // Row 0 is skipped. A cell matches when its int tag's first value is 0 and its second
        // value is the day of the month.
        for (int row = 1; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                View cell = ((TableRow) days.getChildAt(row)).getChildAt(col);
                int[] tag = (int[]) cell.getTag();
                if (tag[0] == 0 && tag[1] == day.get(Calendar.DAY_OF_MONTH)) {
                    return cell;
                }
            }
        }
        // Reached only when no cell carries that day with a first tag value of 0.
        throw new AssertionError("no cell for " + day.getTime());
    }

    /** The book button of the selected day's view, as the user opens the form. */
    protected static BookActivity openBookingForm(Calendar day) {
        return openBookingForm(bookButtonIntent(day));
    }

    protected static Intent bookButtonIntent(Calendar day) {
        MainActivity activity = openBookingPage();
        // The day is selected first because the book button works from the selected day.
        dayCell(activity, day).performClick();
        activity.findViewById(ViewIds.create_book_from_main).performClick();
        // Under Robolectric the click only records the started intent, so it is read back here and
        // used to build BookActivity.
        return nextStartedActivity();
    }

    protected static BookActivity openBookingForm(Intent intent) {
        BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        // book_form becoming visible marks the form as loaded.
        waitFor(() -> book.findViewById(ViewIds.book_form).getVisibility() == View.VISIBLE);
        return book;
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
