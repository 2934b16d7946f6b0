/*
 * Shows one booking, passed in the intent's "args" bundle as the parcelable "entry", with its time
 * range formatted in the bundle's "time_zone", and lets the user cancel it. The cancel button asks
 * for confirmation, then posts the booking id to the delete action through the shared
 * RequestManager queue. The success listener toasts the server's reply text and closes the screen;
 * the error listener toasts the error message and leaves it open.
 */
package com.branelor.modules.scbooking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branelor.modules.scbooking.BookingIO.BookingEntryWrapper;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls.Action;
import com.branelor.widget.SCAdActivity;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingDetailsActivity extends SCAdActivity {

  private LinearLayout rootLayout;
  private TextView titleView, startTimeView, descView;
  private ImageView thumbView;
  private Bundle args;
  private String timeZone;
  private ProgressBar loader;
  private Button cancelButton;

  private Response.Listener<String> successListener = new Response.Listener<String>() {

    @Override
    public void onResponse(String response) {
      Toast.makeText(BookingDetailsActivity.this, response, Toast.LENGTH_LONG).show();
      finish();
    }
  };

  private Response.ErrorListener errorListener = new Response.ErrorListener() {

    @Override
    public void onErrorResponse(VolleyError error) {
      Toast.makeText(BookingDetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
    }
  };

  private void setupCancelButton(Button button, final String bookingId) {
    button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Only the positive button sends anything; the negative one just dismisses the dialog.
        new AlertDialog.Builder(BookingDetailsActivity.this).setTitle(StringIds.scbooking_title_cancel_booking).setMessage(
            StringIds.scbooking_cancel_booking_message).setPositiveButton(StringIds.scbooking_positive, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            final String url = ServiceUrls.buildUrl(Action.DELETE_BOOKING, "");
            final JSONObject body = new JSONObject();
            try {
              // The booking id is sent as text under "b_id"; if the put fails the error is only
              // logged and the body is sent without it.
              body.put("b_id", bookingId);
            } catch (JSONException e) {
              Log.e("BookingDetailsActivity", e.getMessage(), e);
            }
            StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {
              @Override
              public byte[] getBody() {
                // The body is the JSON text in the platform default charset, sent with Volley's
                // default body content type.
                return body.toString().getBytes();
              }
            };
            RequestManager.getInstance().addToQueue(request);
          }
        }).setNegativeButton(StringIds.scbooking_negative, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).setIcon(DrawableIds.scbooking_clock_alert).show();
      }
    });
  }

  private void showDetails(final BookingEntryWrapper wrapper) {
    titleView.setText(wrapper.service.title);
    try {
      // Start and end are both formatted in the bundle's time zone; on ParseException the time
      // line is left unset while the other details still show.
      startTimeView.setText(BookingUtils.formatTime(wrapper.booking.startTime, timeZone) + " - "
          + BookingUtils.formatTime(wrapper.booking.endTime, timeZone));
    } catch (ParseException e) {
      Log.e("BookingDetailsActivity", e.getMessage(), e);
    }
    descView.setText(wrapper.service.description);
    BookingUtils.loadThumbnail(thumbView, wrapper.service.thumbUrl, this);
    // The loader gives way to the content only after every view has been filled.
    loader.setVisibility(View.GONE);
    rootLayout.setVisibility(View.VISIBLE);
  }

  private void bindViews() {
    rootLayout = findViewById(ViewIds.bk_detail_root);
    startTimeView = findViewById(ViewIds.bk_detail_start_time);
    descView = findViewById(ViewIds.bk_detail_svc_desc);
    thumbView = findViewById(ViewIds.bk_detail_svc_thumb);
    titleView = findViewById(ViewIds.service_title);
    loader = findViewById(ViewIds.bk_detail_loader);
    cancelButton = findViewById(ViewIds.bk_detail_cancel_booking);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.scbooking_booking_details_view);
    setupAds();

    setTitle(StringIds.scbooking_title_booking_details);

    args = getIntent().getBundleExtra("args");
    // Both extras are read with no null check, and showDetails and setupCancelButton dereference
    // the entry straight away.
    final BookingEntryWrapper wrapper = args.getParcelable("entry");
    timeZone = args.getString("time_zone");

    bindViews();
    showDetails(wrapper);
    // The integer booking id is turned into text here for the cancel request body.
    setupCancelButton(cancelButton, Integer.toString(wrapper.booking.id));
  }

}
