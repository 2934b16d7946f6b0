/*
 * Stand-in for the booking server, for runs and tests: the module's booking server can't be had
 * here. It serves the actions of shared/API.md from stubs/booking-data.json (schedules with their
 * services) and keeps clients and bookings in memory for the run.
 *
 * Manual run (android-all gives org.json):
 *   java -cp <android-all jar> stubs/BookingServer.java 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A stored booking; start and end are instants, date is the slot's date in the schedule's zone. */
    public static class Booking {
        public int id, scheduleId, clientId, serviceId;
        String deviceId, date, notes;
        Instant start, end;
    }

    private final Map<Integer, JSONObject> schedules = new HashMap<>();
    private final List<JSONObject> clients = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private int lastId;
    private Clock clock = Clock.systemUTC();
    private final HttpServer server;

    public BookingServer(int port, Path data) throws IOException, JSONException {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8))
                .getJSONArray("schedules");
        for (int i = 0; i < list.length(); i++) {
            schedules.put(list.getJSONObject(i).getInt("bookingId"), list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/booking", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The clock that tells past slots and bookings; a test may move it. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    public synchronized List<Booking> getBookings() {
        return new ArrayList<>(bookings);
    }

    public synchronized JSONObject getClient(String deviceId) {
        for (JSONObject client : clients) {
            if (deviceId.equals(client.optString("deviceId"))) {
                return client;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                answer = answer(query.get("action"), query, body);
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            answer = "ERROR:" + e.getMessage();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String action, Map<String, String> query, String body) throws JSONException {
        switch (String.valueOf(action)) {
            case "GET_SERVICES":
                return schedule(query.get("booking_id")).getJSONArray("services").toString();
            case "GET_RAW_DATA": {
                JSONObject schedule = schedule(query.get("booking_id"));
                JSONObject sch = new JSONObject().put("bookingId", schedule.getInt("bookingId"))
                        .put("timeZoneId", schedule.getString("timeZoneId"))
                        .put("slotLength", schedule.getInt("slotLength"));
                return new JSONObject().put("sch", sch).put("rules", schedule.getJSONArray("rules"))
                        .put("services", schedule.getJSONArray("services")).toString();
            }
            case "GET_AVAILABLE_SLOTS":
                return freeSlots(query).toString();
            case "GET_CLIENT_FOR_DEVICE": {
                JSONObject client = getClient(query.get("device_id"));
                return client == null ? "null" : client.toString();
            }
            case "UPDATE_CLIENT": {
                JSONObject update = new JSONObject(body);
                JSONObject client = client(update.getInt("id"));
                for (String key : new String[] {"name", "email", "phone"}) {
                    client.put(key, update.getString(key));
                }
                return "OK";
            }
            case "BOOK":
                return book(new JSONObject(body));
            case "DELETE_BOOKING": {
                int id = Integer.parseInt(new JSONObject(body).getString("b_id"));
                return bookings.removeIf(b -> b.id == id) ? "Your booking is cancelled" : "No such booking";
            }
            case "GET_ENTRIES_FOR_DEVICE":
                return entries(query.get("device_id"), query.get("booking_id")).toString();
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** The rule's start to stop in steps of the slot length, less taken and past slots. */
    private JSONArray freeSlots(Map<String, String> query) throws JSONException {
        JSONObject schedule = schedule(query.get("booking_id"));
        ZoneId zone = ZoneId.of(query.get("time_zone_id"));
        LocalDate date = LocalDate.of(Integer.parseInt(query.get("year")) + 1900,
                Integer.parseInt(query.get("month_index")), Integer.parseInt(query.get("day_index")));
        int length = Integer.parseInt(query.get("slot_length"));
        JSONArray free = new JSONArray();
        if (!schedule.getJSONArray("workingDays").getBoolean(date.getDayOfWeek().getValue() % 7)) {
            return free;
        }
        for (int minutes = Integer.parseInt(query.get("start_time"));
                minutes + length <= Integer.parseInt(query.get("stop_time")); minutes += length) {
            Instant start = date.atStartOfDay(zone).plusMinutes(minutes).toInstant();
            if (start.isAfter(clock.instant()) && taken(schedule.getInt("bookingId"), start) == null) {
                free.put(LocalTime.MIN.plusMinutes(minutes).toString());
            }
        }
        return free;
    }

    private String book(JSONObject request) throws JSONException {
        int scheduleId = request.getInt("scheduleId");
        ZoneId zone = ZoneId.of(request.getString("timeZone"));
        LocalDate date = LocalDate.of(request.getInt("yearIndex") + 1900, request.getInt("month"), request.getInt("day"));
        ZonedDateTime start = date.atStartOfDay(zone).plusMinutes(request.getInt("startMinutes"));
        if (start.toInstant().isBefore(clock.instant())) {
            return "ERROR:PAST";
        }
        if (taken(scheduleId, start.toInstant()) != null) {
            return "ERROR:EXISTS";
        }
        int clientId;
        if ("0".equals(request.getString("clientId"))) {
            clientId = ++lastId;
            clients.add(new JSONObject().put("id", clientId).put("name", request.getString("name"))
                    .put("email", request.getString("email")).put("phone", request.getString("phone"))
                    .put("deviceId", request.getString("deviceId")));
        } else {
            clientId = client(Integer.parseInt(request.getString("clientId"))).getInt("id");
        }
        Booking booking = new Booking();
        booking.id = ++lastId;
        booking.scheduleId = scheduleId;
        booking.clientId = clientId;
        booking.serviceId = Integer.parseInt(request.getString("serviceId"));
        booking.deviceId = request.getString("deviceId");
        booking.notes = request.optString("notes");
        booking.date = date.toString();
        booking.start = start.toInstant();
        booking.end = start.plusMinutes(request.getInt("duration")).toInstant();
        bookings.add(booking);
        return "OK";
    }

    private JSONObject entries(String deviceId, String bookingId) throws JSONException {
        JSONObject schedule = schedule(bookingId);
        JSONArray entries = new JSONArray();
        for (Booking booking : bookings) {
            if (booking.deviceId.equals(deviceId) && booking.scheduleId == schedule.getInt("bookingId")) {
                entries.put(new JSONObject()
                        .put("booking", new JSONObject().put("id", booking.id)
                                .put("startTime", TIME.format(booking.start.atOffset(ZoneOffset.UTC)))
                                .put("endTime", TIME.format(booking.end.atOffset(ZoneOffset.UTC))))
                        .put("slot", new JSONObject().put("date", booking.date))
                        .put("service", service(schedule, booking.serviceId)));
            }
        }
        return new JSONObject().put("timeZone", schedule.getString("timeZoneId"))
                .put("workingDays", schedule.getJSONArray("workingDays")).put("entries", entries);
    }

    private Booking taken(int scheduleId, Instant start) {
        for (Booking booking : bookings) {
            if (booking.scheduleId == scheduleId && booking.start.equals(start)) {
                return booking;
            }
        }
        return null;
    }

    private JSONObject schedule(String bookingId) {
        JSONObject schedule = schedules.get(Integer.parseInt(bookingId));
        if (schedule == null) {
            throw new IllegalArgumentException("no schedule " + bookingId);
        }
        return schedule;
    }

    private JSONObject client(int id) throws JSONException {
        for (JSONObject client : clients) {
            if (client.getInt("id") == id) {
                return client;
            }
        }
        throw new IllegalArgumentException("no client " + id);
    }

    private static JSONObject service(JSONObject schedule, int id) throws JSONException {
        JSONArray services = schedule.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            if (services.getJSONObject(i).getInt("id") == id) {
                return services.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no service " + id);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/booking-data.json");
        BookingServer server = new BookingServer(port, data);
        System.out.println("Booking server stand-in on http://127.0.0.1:" + server.getPort() + "/booking");
    }
}
