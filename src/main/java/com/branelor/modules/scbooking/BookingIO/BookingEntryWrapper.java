/*
 * Flattens the server's nested booking entry into three fields: the booking's id and times, the
 * slot's date and the service. It carries them between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must keep the same field order, and the service is nested
 * through its own Parcelable.
 */
package com.branelor.modules.scbooking.BookingIO;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the device's bookings: the booking's times, its slot's date and the booked service.
 */
public class BookingEntryWrapper implements Parcelable {
    /**
     * booking and slot are created empty here so that both constructors can fill in their fields
     * directly.
     */
    public Booking booking = new Booking();
    public Slot slot = new Slot();
    public BookingService service;

    /**
     * Any missing key throws JSONException, including a missing nested booking, slot or service
     * object.
     */
    public BookingEntryWrapper(JSONObject json) throws JSONException {
        JSONObject bookingJson = json.getJSONObject("booking");
        booking.id = bookingJson.getInt("id");
        booking.startTime = bookingJson.getString("startTime");
        booking.endTime = bookingJson.getString("endTime");
        slot.date = json.getJSONObject("slot").getString("date");
        service = new BookingService(json.getJSONObject("service"));
    }

    /**
     * Reads in the exact order writeToParcel writes: id, start, end, date, service. Changing one
     * side without the other shifts every later field.
     */
    protected BookingEntryWrapper(Parcel in) {
        booking.id = in.readInt();
        booking.startTime = in.readString();
        booking.endTime = in.readString();
        slot.date = in.readString();
        // BookingService's class loader is passed so that readParcelable can find its CREATOR.
        service = in.readParcelable(BookingService.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(booking.id);
        dest.writeString(booking.startTime);
        dest.writeString(booking.endTime);
        dest.writeString(slot.date);
        dest.writeParcelable(service, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookingEntryWrapper> CREATOR = new Creator<BookingEntryWrapper>() {
        @Override
        public BookingEntryWrapper createFromParcel(Parcel in) {
            return new BookingEntryWrapper(in);
        }

        @Override
        public BookingEntryWrapper[] newArray(int size) {
            return new BookingEntryWrapper[size];
        }
    };

    public static class Booking {
        public int id;
        public String startTime, endTime;
    }

    public static class Slot {
        public String date;
    }
}
