/*
 * Reads a bookable service from JSON and passes it between components as a Parcelable.
 * BookingEntryWrapper nests it in its own parcel, and ServiceList builds its list from these
 * objects. The Parcel constructor and writeToParcel keep one field order, with price between
 * description and currency.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service that can be booked.
 */
public class BookingService implements Parcelable {
    public int id;
    public String name, title, description, currency, imageUrl, thumbUrl;
    public double price;

    /**
     * id, name, title, price and currency are required and throw JSONException when missing.
     * description and both image URLs use optString, which gives an empty string when the key is
     * absent, and BookingUtils.loadImage shows no image for an empty URL.
     */
    public BookingService(JSONObject json) throws JSONException {
        id = json.getInt("id");
        name = json.getString("name");
        title = json.getString("title");
        description = json.optString("description");
        price = json.getDouble("price");
        currency = json.getString("currency");
        imageUrl = json.optString("imageUrl");
        thumbUrl = json.optString("thumbUrl");
    }

    /**
     * Reads fields in the order writeToParcel writes them. A readDouble out of place would misread
     * every string after it.
     */
    protected BookingService(Parcel in) {
        id = in.readInt();
        name = in.readString();
        title = in.readString();
        description = in.readString();
        price = in.readDouble();
        currency = in.readString();
        imageUrl = in.readString();
        thumbUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeDouble(price);
        dest.writeString(currency);
        dest.writeString(imageUrl);
        dest.writeString(thumbUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookingService> CREATOR = new Creator<BookingService>() {
        @Override
        public BookingService createFromParcel(Parcel in) {
            return new BookingService(in);
        }

        @Override
        public BookingService[] newArray(int size) {
            return new BookingService[size];
        }
    };
}
