/*
 * Parses a JSON array, given as text or as an array, into BookingService objects. It exposes them
 * by index and as a parallel array of names.
 */
package com.branelor.modules.scbooking.BookingIO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The services of one booking page, in the server's order.
 */
public class ServiceList {
    private final List<BookingService> services = new ArrayList<BookingService>();

    /**
     * Throws JSONException if the text is not a JSON array.
     */
    public ServiceList(String json) throws JSONException {
        this(new JSONArray(json));
    }

    public ServiceList(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            services.add(new BookingService(json.getJSONObject(i)));
        }
    }

    public int size() {
        return services.size();
    }

    public BookingService get(int i) {
        return services.get(i);
    }

    /**
     * names()[i] is the name of get(i), so an index chosen from a list of these names can be
     * passed straight to get.
     */
    public String[] names() {
        String[] names = new String[services.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = services.get(i).name;
        }
        return names;
    }
}
