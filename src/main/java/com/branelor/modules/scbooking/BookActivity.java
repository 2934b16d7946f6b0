/*
 * Lets the user book a time slot on one day: the day comes from the intent's "args" bundle, then
 * loadBookingData fetches the schedule data, free slots, any client linked to this device and the
 * services on a background task, and fills the form. Results reach the UI thread through
 * one-element holder arrays and the schedule and bookingClient fields, which submitBooking later
 * reads; schedule is only set when loading ends with OK. Submitting builds a BookingRequest from
 * the form and the schedule, and when the stored client's details were edited,
 * updateClientThenBook posts them first and sends the booking only after that succeeds. Every
 * network call goes through the shared RequestManager queue.
 */
package com.branelor.modules.scbooking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.branelor.modules.scbooking.BookingIO.BookingClient;
import com.branelor.modules.scbooking.BookingIO.BookingRequest;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.Schedule;
import com.branelor.modules.scbooking.BookingIO.ScheduleRules;
import com.branelor.modules.scbooking.BookingIO.ServiceList;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls.Action;
import com.branelor.widget.SCAdActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends SCAdActivity {

  /**
   * One formatter shared by every call; formatTimeZone sets its time zone right before each
   * format, so the zone left on it is always the last one formatted.
   */
  private static final DateFormat GMT_FORMAT = new SimpleDateFormat("'GMT' ZZZ");

  /**
   * Outcome of the background load; onPostExecute turns each value other than OK into a message in
   * the error layout and leaves the form hidden.
   */
  private enum OperationResult {
    OK, JSON_PARSE_ERROR, REQUEST_INTERRUPTED, REQUEST_EXECUTION_FAILED, OK_NO_SERVICES, OK_NO_SLOTS
  }

  private EditText emailField, nameField, phoneField, notesField;

  private Spinner dateSpinner, serviceSpinner;
  /**
   * Maps each service's display name to its id as text, filled by loadServiceIds; submitBooking
   * looks up the selected spinner label here, so two services sharing a name keep only the id of
   * the later one.
   */
  private HashMap<String, String> serviceIds = new HashMap<String, String>();
  /**
   * Assigned on the UI thread only when loading ends with OK; submitBooking reads its time zone,
   * slot length and booking id from it.
   */
  private Schedule schedule = null;
  private LinearLayout errorLayout, bookForm;
  private ProgressBar progressBar;
  private TextView errorMessage, userTimeZoneLabel, timeZoneLabel;
  private Bundle args = null;
  /**
   * Client linked to this device's ANDROID_ID, assigned on the background thread when the server
   * returns anything other than "null"; stays null otherwise.
   */
  private BookingClient bookingClient = null;
  private RelativeLayout rootLayout;
  private Spinner timeSpinner;
  private Button bookButton;

  private void loadServiceIds(final ServiceList services) {
    for (int i = 0; i < services.size(); i++) {
      serviceIds.put(services.get(i).name, services.get(i).id + "");
    }
  }

  private void submitBooking() {
    // Email, name and phone must be non-empty; the dialog only informs the user and nothing is
    // sent.
    if (!isFormValid()) {
      new AlertDialog.Builder(this).setMessage(StringIds.scbooking_validation_error_message).setTitle(
          StringIds.scbooking_validation_error_title).setPositiveButton(StringIds.scbooking_message_OK, null).show();
      return;
    }

    final Bundle extra = getIntent().getBundleExtra("args");
    final BookingRequest request = new BookingRequest();
    request.email = emailField.getText().toString();
    request.name = nameField.getText().toString();
    // Html.fromHtml reduces the notes to plain text, so markup is stripped and entities such as
    // "&amp;" become "&".
    request.notes = Html.fromHtml(notesField.getText().toString()).toString();
    request.phone = phoneField.getText().toString();
    // "0" goes out as the client id when no client was found for this device.
    request.clientId = bookingClient != null ? Integer.toString(bookingClient.id) : "0";
    // Year goes out as an offset from 1900 and the month through BookingUtils.toApiMonth, the same
    // conversions loadBookingData uses when building the slots URL.
    request.yearIndex = extra.getInt("year") - 1900;
    request.day = extra.getInt("day");
    request.month = BookingUtils.toApiMonth(extra.getInt("month"));
    // Works because the service spinner's labels are exactly the names loadServiceIds stored as
    // keys.
    request.serviceId = serviceIds.get(serviceSpinner.getSelectedItem().toString());
    request.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    request.timeZone = schedule.timeZoneId;
    try {
      // The selected slot label, in "HH:mm" form, becomes minutes after midnight; if parsing fails
      // a toast shows but the request still goes on with startMinutes as it was.
      request.startMinutes = parseMinutes(timeSpinner.getSelectedItem().toString());
    } catch (ParseException e) {
      Log.e("BookActivity", e.getMessage(), e);
      Toast.makeText(this, StringIds.scbooking_data_process_error, Toast.LENGTH_LONG).show();
    }
    request.duration = schedule.slotLength;
    request.scheduleId = schedule.bookingId;
    request.slotLength = schedule.slotLength;

    if (isClientChanged()) {
      // The stored client's fields change in place before the server answers.
      bookingClient.email = request.email;
      bookingClient.name = request.name;
      bookingClient.phone = request.phone;
      updateClientThenBook(bookingClient, request);
    } else {
      sendBooking(request);
    }
  }

  /**
   * True only when a client exists and any of name, phone or email differs from the text fields;
   * notes are not compared.
   */
  private boolean isClientChanged() {
    return bookingClient != null && (!bookingClient.name.equals(nameField.getText().toString())
        || !bookingClient.phone.equals(phoneField.getText().toString()) || !bookingClient.email.equals(
        emailField.getText().toString()));
  }

  /**
   * Returns the ID followed by the offset in effect now, e.g. a zone two hours ahead of GMT gives
   * the ID plus " GMT +0200". TimeZone.getTimeZone falls back to GMT for an unknown ID, so the
   * offset then reads +0000.
   */
  private String formatTimeZone(String timeZoneId) {
    TimeZone tz = TimeZone.getTimeZone(timeZoneId);
    GMT_FORMAT.setTimeZone(tz);
    return timeZoneId + " " + GMT_FORMAT.format(new Date());
  }

  private void bindViews() {
    bookForm = findViewById(ViewIds.book_form);
    rootLayout = findViewById(ViewIds.v2_container);
    emailField = findViewById(ViewIds.text_email);
    nameField = findViewById(ViewIds.text_name);
    phoneField = findViewById(ViewIds.text_phone);
    timeSpinner = findViewById(ViewIds.date_spinner);
    serviceSpinner = findViewById(ViewIds.svc_select_spinner);
    notesField = findViewById(ViewIds.text_notes);
    bookButton = findViewById(ViewIds.mk_book_btn);
    progressBar = findViewById(ViewIds.pr_loader);
    errorLayout = findViewById(ViewIds.error_layout);
    errorMessage = findViewById(ViewIds.error_layout_message);
    timeZoneLabel = findViewById(ViewIds.tmz);
    dateSpinner = findViewById(ViewIds.date_spinner);
    userTimeZoneLabel = findViewById(ViewIds.u_tmz);
  }

  private boolean isFormValid() {
    return !(emailField.getText().toString().length() == 0)
        && !(phoneField.getText().toString().length() == 0)
        && !(nameField.getText().toString().length() == 0);
  }

  /**
   * With nothing focused there is no window token to hide the keyboard from, so it returns early.
   * The cast requires the context to be an Activity.
   */
  private void hideKeyboard(Context mContext) {
    InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
    View v = ((Activity) mContext).getCurrentFocus();
    if (v == null) {
      return;
    }

    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  /**
   * Copies element by element into an array of the same length; an empty JSON array gives an empty
   * result.
   */
  private String[] toStringArray(final JSONArray jsonArray) throws JSONException {
    String[] result = new String[jsonArray.length()];
    for (int i = 0; i < jsonArray.length(); i++) {
      result[i] = jsonArray.getString(i);
    }
    return result;
  }

  /**
   * Counts the zones as the same when the IDs match or the raw offsets match; raw offsets leave
   * daylight saving out, so two zones sharing a standard offset hide the time zone labels.
   */
  private boolean isSameTimeZone(final String scheduleTimeZone) {
    TimeZone scheduleTZ = TimeZone.getTimeZone(scheduleTimeZone);
    int scheduleTimeZoneOffset = scheduleTZ.getRawOffset();
    int localTimeZoneOffset = Calendar.getInstance().getTimeZone().getRawOffset();
    String timeZoneId = Calendar.getInstance().getTimeZone().getID();
    return timeZoneId.equals(scheduleTimeZone) || scheduleTimeZoneOffset == localTimeZoneOffset;
  }

  /**
   * Posts the booking with the schedule id in the URL and the request's JSON text as the body.
   */
  private void sendBooking(final BookingRequest request) {
    hideKeyboard(this);

    Map<String, String> optionalParams = new HashMap<String, String>();
    optionalParams.put("schedule_id", Integer.toString(request.scheduleId));

    final String url = ServiceUrls.buildUrl(Action.BOOK, optionalParams);

    StringRequest apiRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

      @Override
      public void onResponse(String resp) {
        // Only these three replies get a message; any other reply text shows nothing, yet the
        // activity still finishes.
        switch (resp) {
        case "ERROR:EXISTS":
          Toast.makeText(BookActivity.this, StringIds.scbooking_booking_exists, Toast.LENGTH_LONG).show();
          break;
        case "ERROR:PAST":
          Toast.makeText(BookActivity.this, StringIds.scbooking_booking_past, Toast.LENGTH_LONG).show();
          break;
        case "OK":
          Toast.makeText(BookActivity.this, StringIds.scbooking_booking_successful, Toast.LENGTH_SHORT).show();
          break;
        }
        // always finish activity
        finish();
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        // On a network or HTTP error the activity stays open with the form as it was.
        Log.e("BookActivity", error.getMessage(), error);
        Toast.makeText(BookActivity.this, getString(StringIds.scbooking_message_error) + error.getMessage(),
            Toast.LENGTH_LONG).show();
      }
    }) {
      @Override
      public byte[] getBody() {
        // Bytes come from String.getBytes, so they use the platform default charset.
        return request.toJson().getBytes();
      }

      @Override
      public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
      }
    };

    RequestManager.getInstance().addToQueue(apiRequest);
  }

  private void showErrorResource(int resId) {
    showErrorMessage(getString(resId));
  }

  /**
   * Shows the error panel and hides the progress bar; the form stays hidden because bookForm is
   * only made visible on OK.
   */
  private void showErrorMessage(String message) {
    errorLayout.setVisibility(View.VISIBLE);
    errorMessage.setText(message);
    progressBar.setVisibility(View.GONE);
  }

  /**
   * E.g. "09:30" parses to 9 * 60 + 30 = 570; a new formatter is made on each call.
   */
  private int parseMinutes(final String value) throws ParseException {
    final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    Date parsed = format.parse(value);
    return parsed.getHours() * 60 + parsed.getMinutes();
  }

  /**
   * The booking waits on this call: sendBooking runs only from its success listener, so a failed
   * update shows a toast and sends no booking.
   */
  private void updateClientThenBook(final BookingClient updated, final BookingRequest request) {
    String url = ServiceUrls.buildUrl(Action.UPDATE_CLIENT, "");
    StringRequest updateClientRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        sendBooking(request);
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        Log.e("BookActivity", error.getMessage(), error);
        Toast.makeText(BookActivity.this, getString(StringIds.scbooking_message_error) + error.getMessage(), Toast.LENGTH_LONG).show();
      }
    }) {

      @Override
      public byte[] getBody() {
        try {
          // Posts the client whose fields submitBooking has already overwritten from the form.
          return updated.toJson().getBytes();
        } catch (JSONException e) {
          Log.e("BookActivity", e.getMessage(), e);    
        }
        return null;
      }
    };
    RequestManager.getInstance().addToQueue(updateClientRequest);
  }

  /**
   * The anonymous AsyncTask can capture only final locals, so results travel through one-element
   * arrays written in doInBackground and read in onPostExecute.
   */
  void loadBookingData() {
    final JSONObject[] scheduleJson = new JSONObject[1];
    final JSONArray[] jsonSlots = new JSONArray[1];
    final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    final SharedPreferences preferences = getSharedPreferences("booking_id", Context.MODE_PRIVATE);
    // Empty when no id was stored; the empty value is then put into the raw data URL as is.
    final String bookingId = preferences.getString("booking_id", "");
    final String rawDataUrl = ServiceUrls.buildUrl(Action.GET_RAW_DATA, "&booking_id=%s", bookingId);
    final Schedule[] scheduleHolder = new Schedule[1];
    final ServiceList[] servicesHolder = new ServiceList[1];
    final String[][] slotsHolder = new String[1][1];
    new AsyncTask<Void, Void, OperationResult>() {

      @Override
      protected void onPostExecute(OperationResult operationResult) {
        switch (operationResult) {
        case OK_NO_SLOTS:
          showErrorResource(StringIds.scbooking_no_available_bookings);
          return;
        case OK_NO_SERVICES:
          showErrorResource(StringIds.scbooking_no_services);
          return;
        case JSON_PARSE_ERROR:
          showErrorResource(StringIds.scbooking_json_parse_error);
          return;
        case REQUEST_EXECUTION_FAILED:
        case REQUEST_INTERRUPTED:
          showErrorResource(StringIds.scbooking_server_error);
          return;
        // Order matters: schedule is assigned here before the time zone check below reads
        // schedule.timeZoneId.
        case OK:
          rootLayout.setVisibility(View.VISIBLE);
          schedule = scheduleHolder[0];
          if (bookingClient != null) {
            emailField.setText(bookingClient.email);
            nameField.setText(bookingClient.name);
            phoneField.setText(bookingClient.phone);
          }
          ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(BookActivity.this,
              android.R.layout.simple_spinner_item, slotsHolder[0]);
          dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          dateSpinner.setAdapter(dateAdapter);
          // serviceIds is filled before the spinner shows names, so each selectable name has an id
          // to look up at submit time.
          loadServiceIds(servicesHolder[0]);
          ArrayAdapter<String> serviceAdapter = new ArrayAdapter<String>(BookActivity.this,
              android.R.layout.simple_spinner_item, servicesHolder[0].names());
          serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          serviceSpinner.setAdapter(serviceAdapter);
          // The two labels show only when the schedule's zone differs from the device's, each
          // naming a zone with its current GMT offset.
          if (isSameTimeZone(schedule.timeZoneId)) {
            timeZoneLabel.setVisibility(View.GONE);
            userTimeZoneLabel.setVisibility(View.GONE);
          } else {
            timeZoneLabel.setText(getString(StringIds.scbooking_booking_time_zone) + formatTimeZone(schedule.timeZoneId));
            userTimeZoneLabel.setText(getString(StringIds.scbooking_user_time_zone) + formatTimeZone(Calendar.getInstance().getTimeZone().getID()));
          }
          progressBar.setVisibility(View.GONE);
          bookForm.setVisibility(View.VISIBLE);
          return;
        }
      }

      @Override
      protected OperationResult doInBackground(Void... params) {
        // RequestFuture.get blocks this background thread until Volley delivers a result; a failed
        // request surfaces as ExecutionException.
        RequestFuture<JSONObject> rawDataFuture = RequestFuture.newFuture(); // this is for schedule raw data
        RequestFuture<String> slotsFuture = RequestFuture.newFuture(); // this is for available slots (client part will be 
                                                                       // downloaded after we get slots)
        JsonObjectRequest rawDataRequest = new JsonObjectRequest(rawDataUrl, null, rawDataFuture, rawDataFuture);
        RequestManager.getInstance().addToQueue(rawDataRequest);
        Calendar point = Calendar.getInstance();
        // Month is passed on as stored in args and converted with toApiMonth only for the URL; the
        // year goes out as an offset from 1900.
        point.set(args.getInt("year"), args.getInt("month"), args.getInt("day"));
        try {
          scheduleJson[0] = rawDataFuture.get();
          scheduleHolder[0] = new Schedule(scheduleJson[0].getJSONObject("sch"));
          final ScheduleRules rules = new ScheduleRules(scheduleJson[0].getJSONArray("rules"));
          // The slots query uses only the first schedule rule's start and stop times, so the
          // "rules" array must hold at least one rule.
          String slotsUrl = ServiceUrls.buildUrl(Action.GET_AVAILABLE_SLOTS, "&time_zone_id=%s&start_time=%d&stop_time=%d&slot_length=%d&day_index=%d&month_index=%d&booking_id=%d&year=%d", scheduleHolder[0].timeZoneId, rules.getRule(0).startTime, 
                  rules.getRule(0).stopTime, scheduleHolder[0].slotLength, point.get(Calendar.DAY_OF_MONTH), BookingUtils.toApiMonth(point.get(Calendar.MONTH)), 
                  scheduleHolder[0].bookingId, point.get(Calendar.YEAR) - 1900);
          StringRequest slotsRequest = new StringRequest(Request.Method.GET, slotsUrl, slotsFuture, slotsFuture);
          RequestManager.getInstance().addToQueue(slotsRequest);
          jsonSlots[0] = new JSONArray(slotsFuture.get());
          // An empty slot list ends the load before the client and services are fetched.
          if (jsonSlots[0].length() == 0) {
            return OperationResult.OK_NO_SLOTS;
          }
          slotsHolder[0] = toStringArray(jsonSlots[0]);
          // load client
          String clientUrl = ServiceUrls.buildUrl(Action.GET_CLIENT_FOR_DEVICE, "&device_id=%s", deviceId);
          RequestFuture<String> clientFuture = RequestFuture.newFuture(); // this is for client for device search
          StringRequest clientRequest = new StringRequest(Request.Method.GET, clientUrl, clientFuture, clientFuture);
          RequestManager.getInstance().addToQueue(clientRequest);
          String clientAPIResponse = clientFuture.get();
          // The service answers with the literal text "null" when this device has no client;
          // bookingClient is then left untouched.
          if (!"null".equals(clientAPIResponse)) {
            bookingClient = new BookingClient(new JSONObject(clientAPIResponse));
          }
          // slots loaded
          servicesHolder[0] = new ServiceList(scheduleJson[0].getJSONArray("services"));
          // Services are checked last, so the slots and client requests have already run even when
          // there are no services.
          if (0 == servicesHolder[0].size()) {
            return OperationResult.OK_NO_SERVICES;
          }
        } catch (InterruptedException e) {
          Log.e("BookActivity", e.getMessage(), e);
          return OperationResult.REQUEST_INTERRUPTED;
        } catch (ExecutionException e) {
          Log.e("BookActivity", e.getMessage(), e);
          return OperationResult.REQUEST_EXECUTION_FAILED;
        } catch (JSONException e) {
          Log.e("BookActivity", e.getMessage(), e);
          return OperationResult.JSON_PARSE_ERROR;
        }
        return OperationResult.OK;
      }
    }.execute();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.scbooking_create_booking_view);
    setupAds();

    args = getIntent().getBundleExtra("args");

    bindViews();

    // Builds the title date with the deprecated Date setters; the year goes in as an offset from
    // 1900 and the month as given in args.
    final Date startDate = new Date();
    startDate.setDate(args.getInt("day"));
    startDate.setMonth(args.getInt("month"));
    startDate.setYear(args.getInt("year") - 1900);

    setTitle(BookingUtils.TITLE_FORMAT.format(startDate));

    // Touching the background dismisses the keyboard; returning false leaves the touch unconsumed
    // for other handlers.
    rootLayout.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent event) {
        hideKeyboard(BookActivity.this);
        return false;
      }
    });

    bookButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        submitBooking();
      }
    });

    // Loading starts last, after the views are bound, because onPostExecute writes to them.
    loadBookingData();
  }
}
