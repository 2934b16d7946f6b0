/*
 * Lists the services of one booking, with the booking id and page id taken from the launching
 * intent. loadServices checks the network, builds a GET_SERVICES URL and queues the request on the
 * shared RequestManager. A non-empty parsed list fills the ListView, and tapping an item opens
 * ServiceDetailsActivity with that service. Failures show the error layout, and pull-to-refresh
 * calls loadServices again with the same booking id.
 */
package com.branelor.modules.scbooking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branelor.modules.scbooking.BookingIO.BookingService;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.BookingIO.ServiceList;
import com.branelor.modules.scbooking.BookingIO.ServiceUrls;
import com.branelor.modules.scbooking.adapter.ServiceAdapter;
import com.branelor.widget.SCAdActivity;

import java.util.HashMap;

import org.json.JSONException;

public class ServicesActivity extends SCAdActivity {
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public TextView errorMessageView;
    /**
     * Copied from the launching intent and passed on to each details screen. It may be null.
     */
    private String pageId;

    private void initViews(final String bookingId) {
        errorLayout = findViewById(ViewIds.service_list_error);
        progressBar = findViewById(ViewIds.progress_loader);
        listView = findViewById(ViewIds.services_list);
        // The SwipeRefreshLayout has the id loader, and its listener reloads using the booking id
        // captured when the views were set up.
        refreshLayout = findViewById(ViewIds.loader);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServices(bookingId);
            }
        });
        errorMessageView = findViewById(ViewIds.service_list_error_message);
    }

    /**
     * Leaves the error message text as it is. Callers that want a specific message set it first,
     * as onErrorResponse does.
     */
    private void showLoadError() {
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Does not stop the refresh spinner, so loadServices stops it itself after calling this.
     */
    private void showNetworkError() {
        errorMessageView.setText(StringIds.scbooking_error_network);
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private String TAG = "ServicesActivity";

    public void loadServices(String bookingId){
        if (!BookingUtils.isNetworkAvailable(getSystemService(Context.CONNECTIVITY_SERVICE))){
            showNetworkError();
            refreshLayout.setRefreshing(false);
            return;
        }

        HashMap<String, String> query = new HashMap<String, String>();
        // bookingId is null when the launching intent had no booking_id extra.
        query.put("booking_id", bookingId);

        final String url = ServiceUrls.buildUrl(ServiceUrls.Action.GET_SERVICES, query);
        Request<String> request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        ServiceList list = null;
                        try {
                            // A JSONException is logged and leaves list null, which falls through
                            // to showLoadError at the end of this callback.
                            list = new ServiceList(response);
                        } catch (JSONException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }

                        if (list == null) {
                            Log.e(TAG, "Service collection is null");
                        }
                        else if (list.size() == 0) {
                            // no services registered
                            showLoadError();
                            return;
                        } else {
                            // A new adapter replaces the old one on every successful load,
                            // including refreshes.
                            ServiceAdapter serviceAdapter = new ServiceAdapter(ServicesActivity.this, list);
                            listView.setAdapter(serviceAdapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getApplicationContext(), ServiceDetailsActivity.class);
                                    Bundle args = new Bundle();
                                    // Parcels the tapped service into an "args" bundle, which is
                                    // the layout ServiceDetailsActivity reads.
                                    args.putParcelable("service", (BookingService) parent.getAdapter().getItem(position));
                                    intent.putExtra("args", args);
                                    intent.putExtra("PAGE_ID", pageId);
                                    startActivity(intent);
                                }
                            });
                            progressBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            if (refreshLayout != null)
                                refreshLayout.setRefreshing(false);
                            return;
                        }
                        // Reached only when list is null; the empty and filled branches return
                        // before this line.
                        showLoadError();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                // The server error text is set before showLoadError reveals the error layout.
                errorMessageView.setText(StringIds.scbooking_server_error);
                showLoadError();
            }
        });

        RequestManager.getInstance().addToQueue(request);
    }

    @Override
    public View onCreateView(View view, String name, Context context, AttributeSet attrs){
        // Activity.onCreateView runs for each view the activity's inflater creates, so setTitle is
        // called once per inflated view.
        setTitle(StringIds.scbooking_title_booking_services);
        return super.onCreateView(view, name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.scbooking_services_list_layout);
        setupAds();

        Intent intent = getIntent();
        String bookingId = intent.getStringExtra("booking_id");
        pageId = intent.getStringExtra("PAGE_ID");
        // Views must be initialized before the first load, because loadServices and the error
        // helpers use them.
        initViews(bookingId);

        if (BookingUtils.isNetworkAvailable(getSystemService(Context.CONNECTIVITY_SERVICE))){
            loadServices(bookingId);
        } else{
            showNetworkError();
        }
    }
}
