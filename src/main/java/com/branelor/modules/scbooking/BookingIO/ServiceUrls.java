/*
 * Composes booking server URLs from an Action plus either a format string or a parameter map. Both
 * paths start from base, which reads the server property on every call, so setting it later, as
 * BookingTestSupport does, takes effect for URLs built afterwards.
 */
package com.branelor.modules.scbooking.BookingIO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the booking server's URLs: {@code <server>?action=<action>} followed by the caller's
 * {@code &key=value} text. The server is the system property {@code scbooking.server}.
 */
public final class ServiceUrls {

    public enum Action {
        GET_SERVICES, GET_RAW_DATA, GET_AVAILABLE_SLOTS, GET_CLIENT_FOR_DEVICE, UPDATE_CLIENT, BOOK,
        DELETE_BOOKING, GET_ENTRIES_FOR_DEVICE
    }

    private static final String DEFAULT_SERVER = "http://localhost:8080/booking";

    private ServiceUrls() {
    }

    /**
     * The format's text arguments are URL-encoded; numbers are formatted as they are.
     */
    public static String buildUrl(Action action, String format, Object... args) {
        Object[] encoded = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Example: buildUrl(BOOK, "&name=%s&day=%d", "a b", 5) encodes "a b" to "a+b" and
            // leaves 5 a number, giving "...?action=BOOK&name=a+b&day=5".
            encoded[i] = args[i] instanceof CharSequence ? encode(args[i].toString()) : args[i];
        }
        // Locale.US keeps the formatted digits in ASCII whatever the device's locale is.
        return base(action) + String.format(Locale.US, format, encoded);
    }

    public static String buildUrl(Action action, Map<String, String> params) {
        StringBuilder url = new StringBuilder(base(action));
        // Both keys and values are encoded. A null value becomes the text "null" through
        // String.valueOf in encode.
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        return url.toString();
    }

    private static String base(Action action) {
        return System.getProperty("scbooking.server", DEFAULT_SERVER) + "?action=" + action.name();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
