/*
 * Shows a month calendar that marks the booked days for one booking id, and lists a day's bookings
 * when that day is selected. onCreate stores the booking id in shared preferences when none is
 * saved yet and reads the page id; onViewCreated binds the views and then calls loadSchedule.
 * loadSchedule checks the network, sets up back-key handling and the add button, and queues a GET
 * on the shared RequestManager. The parsed BookingList is held in a one-element array so the
 * day-selection callback can query it later. The static firstLoad flag controls whether onResume
 * loads the schedule again.
 */
package com.branelor.modules.scbooking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branelor.App;
import com.branelor.BaseFragment;
import com.branelor.modules.scbooking.BookingIO.BookingList;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.modules.scbooking.Calendar.CalendarDay;
import com.branelor.modules.scbooking.Calendar.CalendarView;
import com.branelor.util.DisplayUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends BaseFragment {

    /**
     * Static, so every instance shares it for the life of the process. It only ever goes from true
     * to false, and after that each onResume call reloads the schedule.
     */
    private static boolean firstLoad = true;

    /**
     * Log tag for the parse failures logged in onResponse.
     */
    private static final String TAG = ScheduleFragment.class.getSimpleName();

    private LinearLayout errorLayout;
    private Button retryButton;
    private CalendarView calendarView;
    private ProgressBar loader;
    private CoordinatorLayout container;
    /**
     * Taken from the PAGE_ID argument in onCreate and null when that argument is absent; it is
     * passed to the calendar view and forwarded to ServicesActivity.
     */
    private String pageId;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The booking menu is inflated only while getActivity() returns non-null.
        super.onCreateOptionsMenu(menu, inflater);

        if (getActivity() != null)
        	getActivity().getMenuInflater().inflate(MenuIds.scbooking_my_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.scbooking_schedule_view, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The services item is handled only when getArguments() is non-null, and PAGE_ID is added only when
        // known. The result of super.onOptionsItemSelected is returned either way.
        if (item.getItemId() == ViewIds.scbooking_view_services && getArguments() != null){
            Intent intent = new Intent(this.getContext(), ServicesActivity.class);
            // Forwards this fragment's own booking_id argument rather than the value stored in
            // shared preferences.
            intent.putExtra("booking_id", getArguments().getString("booking_id"));

            if (pageId != null) {
                intent.putExtra("PAGE_ID", pageId);
            }

            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadSchedule, which dereferences loader, errorLayout, retryButton and
        // calendarView without null checks.
        this.bindViews(view);

        this.loadSchedule(view);
    }

    private void bindViews(View view){
        loader = view.findViewById(ViewIds.main_loader);
        errorLayout = view.findViewById(ViewIds.error_layout);
        calendarView = view.findViewById(ViewIds.schedule_cal);
        container = view.findViewById(ViewIds.v_container);
        retryButton = view.findViewById(ViewIds.btn_try_ag);
    }

    /**
     * With no getActivity() or no network, this shows the error layout and sends nothing. Retry then calls
     * this method again with the same view.
     */
    private void loadSchedule(final View view){
        // Resets the error state first, so a retry from the error screen shows the loader again.
        errorLayout.setVisibility( View.GONE );
        loader.setVisibility( View.VISIBLE );

        if (getActivity() == null || !BookingUtils.isNetworkAvailable(getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))){
            loader.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSchedule(view);
                }
            });
            return;
        }

        // Set on every load, including retries and reloads from onResume.
        calendarView.setPageId(pageId);

        if (container != null){
            container.setVisibility(View.GONE);
        }

        loader.setVisibility(View.VISIBLE);

        if (getView() != null){
            // Lets the root view take focus, which it needs before its key listener can receive
            // the back key.
            getView().setFocusableInTouchMode(true);
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        // back from the day and year views returns to the month view
                        if (calendarView.viewMode == CalendarView.VIEW_MODE_DAY
                                || calendarView.viewMode == CalendarView.VIEW_MODE_YEAR){
                            calendarView.setView(CalendarView.VIEW_MODE_MONTH);
                            return true;
                        }
                    }
                    // Returning false in month mode, or for any other key, lets the back press
                    // reach the activity as usual.
                    return false;
                }
            });
        }

        FloatingActionButton fab = view.findViewById(ViewIds.create_book_from_main);
        // The add button is handed to the calendar view, which attaches its own handling to it.
        calendarView.setBookListenerForButton(fab);

        calendarView.setView(CalendarView.VIEW_MODE_MONTH);
        // The calendar stays hidden until a response has been parsed successfully.
        calendarView.setVisibility(View.GONE);

        // Anonymous listener classes can capture only effectively final locals, so the list that
        // arrives later in onResponse is stored in this final array, which the day-selection
        // listener then reads.
        final BookingList holder[] = {null};

        // this layout type needs the add button moved to the bottom end corner
        if (App.appConfig.getLayoutType() == 7) {
            CoordinatorLayout.LayoutParams l_params =
                    new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            if (getContext() != null){
                // The margins are 80dp at the end and 24dp at the bottom, converted to pixels.
                // Without a context the button still gets the new wrap_content params, but with no
                // margins and default gravity.
                l_params.setMargins(0, 0, DisplayUtils.dpToPx(getContext(), 80.0F),
                        DisplayUtils.dpToPx(getContext(), 24.0F));
                l_params.gravity = Gravity.BOTTOM | Gravity.END;
            }
            fab.setLayoutParams(l_params);
        }
        String url = null;

        // With no getArguments(), url stays null. Otherwise the query carries this device's ANDROID_ID and
        // the booking id.
        if (getArguments() != null){
            // getActivity() is non-null here because the guard at the top of this method returned
            // when it was null.
            String deviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            String bookingId = getArguments().getString("booking_id");
            // deviceId and bookingId are passed in the same order as the two %s placeholders in
            // the query fragment.
            url = ServiceUrls.buildUrl(ServiceUrls.Action.GET_ENTRIES_FOR_DEVICE,
                    "&device_id=%s&booking_id=%s", deviceId, bookingId);
        }

        StringRequest request = new StringRequest(StringRequest.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Malformed JSON jumps to the JSONException handler, which leaves the
                            // loader showing and the calendar hidden.
                            BookingList schedule = new BookingList(new JSONObject(response));
                            // One CalendarDay per entry, in entry order, so two bookings on the
                            // same date give two identical marks.
                            final CalendarDay[] days = new CalendarDay[schedule.size()];
                            // Stored before the dates are parsed, so the list is already in the
                            // holder even if a later date fails to parse.
                            holder[0] = schedule;

                            for (int i = 0; i < schedule.size(); i++){
                                // A single unparsable slot date throws ParseException, and the
                                // rest of the response is skipped, including the listener setup.
                                Date date = BookingUtils.DATE_FORMAT.parse(schedule.getEntry(i).slot.date);
                                // getInstance uses the device's default time zone and locale, so
                                // the marked day follows device settings.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                days[i] = new CalendarDay(calendar);
                            }

                            calendarView.setWorkingDays(schedule.workingDays);
                            calendarView.setDaysWithEvents(days);
                            calendarView.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener() {
                                @Override
                                public void onSelectedDayChanged(CalendarView calendarView) {
                                    Calendar selectedDay = calendarView.getSelectedDay();

                                    // Calendar.MONTH is zero-based, so a selected fifth of March
                                    // queries getForDay(5, 2, year).
                                    BookingList scheduleForDay = holder[0].getForDay(selectedDay.get(Calendar.DAY_OF_MONTH),
                                                    selectedDay.get(Calendar.MONTH), selectedDay.get(Calendar.YEAR));
                                    ScheduleFragment.this.calendarView.showBookings(scheduleForDay, view.getContext());
                                }
                            });
                            calendarView.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
                                @Override
                                public void onMonthChanged(CalendarView calendarView) {
                                    // The days array was fixed by this response, so each month
                                    // change marks the same set of days again rather than fetching
                                    // new ones.
                                    ScheduleFragment.this.calendarView.setDaysWithEvents(days);
                                }
                            });

                            loader.setVisibility(View.GONE);
                            container.setVisibility( View.VISIBLE );
                            calendarView.setVisibility(View.VISIBLE);

                            // Set false only after a successful parse. onPause also clears the
                            // flag.
                            firstLoad = false;
                        } catch (JSONException e) {
                            // On either parse failure the message is logged and shown in a long
                            // toast, and the loader stays visible.
                            Log.e(TAG, e.getMessage(), e);
                            Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (ParseException e){
                            Log.e(TAG, e.getMessage(), e);
                            Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request failure shows only a short toast: the loader stays visible, and no
                // retry button is wired on this path.
                Toast.makeText(view.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Volley delivers both callbacks on the main thread, so they can update views directly.
        RequestManager.getInstance().addToQueue(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(StringIds.scbooking_title_main);

        if (getActivity() != null){
            // Both the preferences file and the key are named booking_id. A value already stored
            // is never overwritten here, so the first booking id saved stays.
            SharedPreferences preferences = getActivity().getSharedPreferences("booking_id", Context.MODE_PRIVATE);
            String id = preferences.getString("booking_id", null);
            if (id == null && getArguments() != null) {
                getActivity().getSharedPreferences("booking_id", Context.MODE_PRIVATE)
                        .edit()
                        .putString("booking_id", getArguments().getString("booking_id"))
                        .apply();
            }
        }

        Bundle args = getArguments();
        if (args != null){
            // Read after the preferences step. The arguments are null-checked here and again in
            // loadSchedule.
            pageId =args.getString("PAGE_ID");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, every onResume call reloads the schedule.
        firstLoad = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the flag is cleared, so the load started in onViewCreated is not repeated
        // on the first resume.
        if (!firstLoad){
            loadSchedule(this.getView());
        }
    }
}
