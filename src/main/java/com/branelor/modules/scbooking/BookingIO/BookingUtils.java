package com.branelor.modules.scbooking.BookingIO;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.branelor.modules.scbooking.RequestManager;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

public final class BookingUtils {

    /** BookActivity's title for the chosen date. */
    public static final DateFormat TITLE_FORMAT = new SimpleDateFormat("EEEE, d MMMM yyyy");
    /** The date of a booking's slot. */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /** A booking's start and end as the server sends them, in UTC. */
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    private BookingUtils() {
    }

    public static boolean isNetworkAvailable(Object connectivityService) {
        NetworkInfo network = ((ConnectivityManager) connectivityService).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static String formatPrice(String currency, double price) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currency));
        return format.format(price);
    }

    /**
     * A server time shown as "HH:mm" in the given time zone.
     */
    public static String formatTime(String time, String timeZone) throws ParseException {
        SimpleDateFormat server = new SimpleDateFormat(SERVER_TIME, Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat shown = new SimpleDateFormat("HH:mm", Locale.US);
        shown.setTimeZone(TimeZone.getTimeZone(timeZone));
        return shown.format(server.parse(time));
    }

    public static void loadThumbnail(ImageView view, String url, Context context) {
        loadImage(view, url, context);
    }

    /**
     * Fetches the image through the module's Volley queue and shows it; an empty URL shows none.
     */
    public static void loadImage(final ImageView view, String url, Context context) {
        if (url == null || url.isEmpty()) {
            return;
        }
        RequestManager.getInstance().addToQueue(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("BookingUtils", "image not loaded: " + error);
            }
        }));
    }

    /** Calendar's 0-based month as the server's 1-based month. */
    public static int toApiMonth(int month) {
        return month + 1;
    }

    /** Calendar's 0-based month as CalendarDay's 1-based month. */
    public static int convertMonth(int month) {
        return toApiMonth(month);
    }
}
