/*
 * Holds the four client fields read from a JSON object and writes them back under the same keys,
 * so a parsed record round-trips through toJson.
 */
package com.branelor.modules.scbooking.BookingIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client record that the server keeps for a device.
 */
public class BookingClient {
    public int id;
    public String name, email, phone;

    /**
     * getInt and getString throw JSONException when a key is absent, so every field is required.
     */
    public BookingClient(JSONObject json) throws JSONException {
        id = json.getInt("id");
        name = json.getString("name");
        email = json.getString("email");
        phone = json.getString("phone");
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("email", email).put("phone", phone)
                .toString();
    }
}
