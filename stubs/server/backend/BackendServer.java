// Stand-in for the app's back end (base_ws_url): an in-memory HTTP server answering the UserService
// and VehicleService endpoints the app calls, plus a report endpoint standing in for the OBD device.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps accounts, devices, vehicles, events, notifications and maintenances in memory. Bodies in
 * are application/x-www-form-urlencoded, bodies out JSON with the app models' field names; an
 * error is {"error": "...", "status": n}. Every call but register, login, password reset and the
 * tracker report needs the headers X-User-Email and X-User-Token (401 otherwise).
 *
 * POST /tracker/report takes what the OBD device would send, as form fields:
 * imei (required; the first report of an IMEI creates the device), serial (optional, kept as the
 * device's serial number), latitude and longitude (degrees; 0 means no fix), speed (knots, stored
 * as GPS_SPEED; the app shows knots * 1.852 km/h), odometer (the device's GPS odometer in km;
 * default: the previous report's), time (epoch seconds; default now), gps_status ("1" fix, "9"
 * no valid fix, which the app skips right after registration; default "1"), engine (1 on, 0 off;
 * default 1), alarm (optional notification type the device raises: 3 harsh brake, 4 harsh
 * acceleration, 5 cornering, 10 towing, 20 connected, 21 disconnected). It answers
 * {"event": {...}} and makes the notifications whose switch is on: 1 when the speed in km/h goes
 * over overspeeding_max, 2 when the position leaves the geofence circle (radius in km), the
 * alarm's type (20 and 21 have no switch), and 6, 7, 8 once a maintenance item falls due.
 *
 * Events: live is the last 20 reports within the hour before the newest one, latest the last 10,
 * both newest first; history is oldest first with total_distance in metres and driving_time,
 * stop_time, disconnected_time in minutes (a step counts as stopped after an engine-off or
 * zero-speed report, as disconnected when the engine was on and the next report came more than
 * 5 minutes later); stops counts the moves from driving to stopped.
 */
public class BackendServer {
    static final int LIVE_MAX = 20, LIVE_SECONDS = 3600, LATEST_MAX = 10, GAP_MINUTES = 5;
    static final List<Integer> EXPANDABLE = Arrays.asList(1, 2, 3, 4, 5, 10, 20, 21);
    static final Map<Integer, String> ALARMS = Map.of(3, "harsh brake", 4, "harsh acceleration",
            5, "cornering", 10, "towing", 20, "connected", 21, "disconnected");
    static final String[] MAINTENANCE_TITLES = {"oil_change", "battery", "tires"};

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final JsonArray manufacturers;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Event> events = new HashMap<>();
    private final List<Vehicle> vehicles = new ArrayList<>();
    private final Map<String, Push> pushes = new HashMap<>();
    private int lastId;

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("manufacturers.json"), StandardCharsets.UTF_8)) {
            manufacturers = JsonParser.parseReader(r).getAsJsonArray();
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            out = route(new Req(ex));
        } catch (Fail f) {
            status = f.status;
            out = map("error", f.getMessage(), "status", f.status);
        } catch (RuntimeException e) {
            status = 500;
            out = map("error", String.valueOf(e), "status", 500);
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object route(Req r) {
        if (r.on("POST", "/users/register\\.json")) return register(r.f("user[email]"), r.f("user[password]"));
        if (r.on("POST", "/users/login\\.json")) return login(r.f("user[email]"), r.f("user[password]"));
        if (r.on("POST", "/users/password-reset\\.json")) {
            if (!users.containsKey(lower(r.f("user[email]")))) throw new Fail(404, "No account with this email");
            return map();
        }
        if (r.on("POST", "/tracker/report")) return map("event", report(r));

        User u = auth(r);
        if (r.on("GET", "/users\\.json")) return profile(u);
        if (r.on("PUT", "/users\\.json")) return updateUser(u, r);
        if (r.on("PUT", "/users/password-change\\.json")) return changePassword(u, r);
        if (r.on("GET", "/users/notification-settings\\.json")) return map("notification_settings", u.notification_settings);
        if (r.on("PUT", "/users/notifications-settings/([^/]+)\\.json")) return map("notification_settings", updateSettings(u, r));
        if (r.on("POST", "/users/pushd/register/gcm\\.json")) {
            if (blank(r.f("reg_id"))) throw new Fail(422, "reg_id is required");
            pushes.put(r.f("reg_id"), new Push(u, r.f("imei")));
            return map();
        }
        if (r.on("PUT", "/users/pushd/update/gcm\\.json")) {
            Push p = pushes.get(r.f("reg_id"));
            if (p == null) throw new Fail(404, "Unknown registration id");
            p.user = u;
            return map();
        }
        if (r.on("PUT", "/users/logout/gcm\\.json")) {
            Push p = pushes.get(r.query.get("reg_id"));
            if (p != null && p.user == u) pushes.remove(r.query.get("reg_id"));
            return map("succeeded", true);
        }
        if (r.on("GET", "/users/notifications/([^/]+)\\.json")) return map("notifications", notifications(own(u, r.args[1]), 0));
        if (r.on("GET", "/users/notifications/([^/]+)/(\\d+)\\.json"))
            return map("notifications", notifications(own(u, r.args[1]), Integer.parseInt(r.args[2])));
        if (r.on("GET", "/users/event/([^/]+)/([^/]+)\\.json")) return map("event", event(own(u, r.args[1]), r.args[2]));
        if (r.on("POST", "/devices/check-imei/([^/]+)")) return map("device_exists", devices.containsKey(r.args[1]));
        if (r.on("POST", "/vehicles/register\\.json")) return map("vehicle", registerVehicle(u, r));
        if (r.on("PUT", "/vehicles/(\\d+)\\.json")) return map("vehicle", updateVehicle(u, Integer.parseInt(r.args[1]), r));
        if (r.on("PUT", "/devices/update-imei/([^/]+)")) return map("device", moveVehicle(own(u, r.args[1]), r));
        if (r.on("GET", "/live/([^/]+)\\.json")) {
            Device d = own(u, r.args[1]).device;
            return map("events", newest(d, LIVE_MAX, LIVE_SECONDS), "engine_status", d.engine_status);
        }
        if (r.on("GET", "/events/latest/([^/]+)\\.json")) {
            // Asked during onboarding, before the device is bound to this user's vehicle.
            Device d = devices.get(r.args[1]);
            if (d == null) return map("events", new ArrayList<>(), "engine_status", 0);
            if (vehicleOf(d) != null && vehicleOf(d).owner != u) throw new Fail(404, "Device belongs to another account");
            return map("events", newest(d, LATEST_MAX, Long.MAX_VALUE), "engine_status", d.engine_status);
        }
        if (r.on("GET", "/history-multi/([^/]+)\\.json"))
            return history(own(u, r.args[1]).device, (long) number(r.query, "starts", null), (long) number(r.query, "ends", null));
        if (r.on("GET", "/maintenances/([^/]+)\\.json")) return maintenances(own(u, r.args[1]));
        if (r.on("PUT", "/maintenances/change/([^/]+)/(\\d+)\\.json")) {
            Vehicle v = own(u, r.args[1]);
            changeNow(v, maintenance(v, Integer.parseInt(r.args[2])));
            return maintenances(v);
        }
        if (r.on("PUT", "/maintenances/([^/]+)/(\\d+)\\.json")) {
            Vehicle v = own(u, r.args[1]);
            updateMaintenance(v, maintenance(v, Integer.parseInt(r.args[2])), r);
            return maintenances(v);
        }
        if (r.on("GET", "/manufacturers\\.json")) return map("manufacturers", manufacturers);
        throw new Fail(404, "No such endpoint: " + r.method + " " + r.path);
    }

    // ---- accounts

    private Object register(String email, String password) {
        if (blank(email) || blank(password)) throw new Fail(422, "Email and password are required");
        if (users.containsKey(lower(email))) throw new Fail(422, "Email has already been taken");
        User u = new User();
        u.email = email.trim();
        u.password = password;
        u.authentication_token = token();
        users.put(lower(email), u);
        return profile(u);
    }

    private Object login(String email, String password) {
        User u = users.get(lower(email));
        if (u == null || !u.password.equals(password)) throw new Fail(401, "Invalid email or password");
        return profile(u);
    }

    private User auth(Req r) {
        User u = users.get(lower(r.headers.getFirst("X-User-Email")));
        String token = r.headers.getFirst("X-User-Token");
        if (u == null || token == null || !token.equals(u.authentication_token))
            throw new Fail(401, "You need to sign in before continuing");
        return u;
    }

    private Map<String, Object> profile(User u) {
        return map("user", u, "notification_settings", u.notification_settings, "vehicle", u.vehicle,
                "device", u.vehicle == null ? null : u.vehicle.device);
    }

    private Object updateUser(User u, Req r) {
        String email = r.f("user[email]");
        if (!blank(email) && !lower(email).equals(lower(u.email))) {
            if (users.containsKey(lower(email))) throw new Fail(422, "Email has already been taken");
            users.remove(lower(u.email));
            u.email = email.trim();
            users.put(lower(email), u);
        }
        if (r.f("user[fullname]") != null) u.fullname = r.f("user[fullname]");
        if (r.f("user[phone]") != null) u.phone = r.f("user[phone]");
        return profile(u);
    }

    private Object changePassword(User u, Req r) {
        if (!u.password.equals(r.f("user[old_password]"))) throw new Fail(422, "Old password is not correct");
        if (blank(r.f("user[password]"))) throw new Fail(422, "New password can't be blank");
        u.password = r.f("user[password]");
        u.authentication_token = token();
        return profile(u);
    }

    private Settings updateSettings(User u, Req r) {
        Settings s = u.notification_settings;
        s.overspeeding = r.bool("notification[overspeeding]", s.overspeeding);
        s.overspeeding_max = (int) number(r.form, "notification[overspeeding_max]", (double) s.overspeeding_max);
        s.geofence = r.bool("notification[geofence]", s.geofence);
        s.geofence_latitude = (float) number(r.form, "notification[geofence_latitude]", (double) s.geofence_latitude);
        s.geofence_longitude = (float) number(r.form, "notification[geofence_longitude]", (double) s.geofence_longitude);
        s.geofence_radius = (float) number(r.form, "notification[geofence_radius]", (double) s.geofence_radius);
        s.harsh_break = r.bool("notification[harsh_break]", s.harsh_break);
        s.acceleration = r.bool("notification[acceleration]", s.acceleration);
        s.cornering = r.bool("notification[cornering]", s.cornering);
        s.towing = r.bool("notification[towing]", s.towing);
        return s;
    }

    /** Newest first; type 0 is the overview, where an expandable type shows only its newest one. */
    private List<Note> notifications(Vehicle v, int type) {
        List<Note> sorted = new ArrayList<>(v.notes);
        sorted.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.compare(b.id, a.id));
        List<Note> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Note n : sorted) {
            int t = n.notification_type;
            if (type == 0 ? !EXPANDABLE.contains(t) || seen.add(t) : t == type) out.add(n);
        }
        return out;
    }

    // ---- devices and vehicles

    private Vehicle own(User u, String imei) {
        if (u.vehicle == null || !u.vehicle.device.imei.equals(imei))
            throw new Fail(404, "No vehicle with IMEI " + imei + " on this account");
        return u.vehicle;
    }

    private Vehicle vehicleOf(Device d) {
        for (Vehicle v : vehicles) if (v.device == d) return v;
        return null;
    }

    private Device knownDevice(String imei, Vehicle allowed, User u) {
        Device d = devices.get(imei);
        if (d == null) throw new Fail(422, "Unknown device: it has not reported yet");
        Vehicle bound = vehicleOf(d);
        if (bound != null && bound != allowed && bound.owner != u) throw new Fail(422, "Device is registered to another vehicle");
        return d;
    }

    private Vehicle registerVehicle(User u, Req r) {
        Device d = knownDevice(r.f("device[imei]"), null, u);
        if (!blank(r.f("device[serial_number]"))) d.serial_number = r.f("device[serial_number]");
        if (u.vehicle != null) vehicles.remove(u.vehicle);
        Vehicle v = new Vehicle();
        v.id = ++lastId;
        v.owner = u;
        v.device = d;
        v.startupKm = d.km();
        v.manufacturer = r.f("vehicle[manufacturer]");
        v.model = r.f("vehicle[model]");
        v.title = r.f("vehicle[title]");
        v.odometer_startup = (int) number(r.form, "vehicle[odometer_startup]", 0.0);
        v.vin_number = r.f("vehicle[vin_number]");
        for (int k = 0; k < MAINTENANCE_TITLES.length; k++) {
            Maintenance m = new Maintenance();
            m.id = ++lastId;
            m.title = MAINTENANCE_TITLES[k];
            m.notification_type = 6 + k;
            v.maintenances.add(m);
        }
        vehicles.add(v);
        u.vehicle = v;
        return v;
    }

    private Vehicle updateVehicle(User u, int id, Req r) {
        Vehicle v = u.vehicle;
        if (v == null || v.id != id) throw new Fail(404, "No vehicle " + id + " on this account");
        if (r.f("vehicle[manufacturer]") != null) v.manufacturer = r.f("vehicle[manufacturer]");
        if (r.f("vehicle[model]") != null) v.model = r.f("vehicle[model]");
        if (r.f("vehicle[title]") != null) v.title = r.f("vehicle[title]");
        v.odometer_startup = (int) number(r.form, "vehicle[odometer_startup]", (double) v.odometer_startup);
        return v;
    }

    /** Binds the vehicle to the new device; GPS odometer bases move so distances since stay the same. */
    private Device moveVehicle(Vehicle v, Req r) {
        Device d = knownDevice(r.f("device[imei]"), v, null);
        if (!blank(r.f("device[serial]"))) d.serial_number = r.f("device[serial]");
        double shift = d.km() - v.device.km();
        v.startupKm += shift;
        for (Maintenance m : v.maintenances) if (m.last_change_date != null) m.last_change_gps_odometer += (int) Math.round(shift);
        v.device = d;
        Push p = pushes.get(r.f("reg_id"));
        if (p != null && p.user == v.owner) p.imei = d.imei;
        return d;
    }

    // ---- reports and events

    private Event report(Req r) {
        String imei = r.f("imei");
        if (blank(imei)) throw new Fail(422, "imei is required");
        String alarmText = r.f("alarm");
        Integer alarm = blank(alarmText) ? null : (int) number(r.form, "alarm", null);
        if (alarm != null && !ALARMS.containsKey(alarm)) throw new Fail(422, "Unknown alarm type " + alarm);
        long now = Instant.now().getEpochSecond();
        Event e = new Event();
        e.time = (long) number(r.form, "time", (double) now);
        e.GPS_LATITUDE = number(r.form, "latitude", 0.0);
        e.GPS_LONGITUDE = number(r.form, "longitude", 0.0);
        e.GPS_SPEED = number(r.form, "speed", 0.0);
        e.engine = (int) number(r.form, "engine", 1.0);
        Double odometer = blank(r.f("odometer")) ? null : number(r.form, "odometer", null);

        Device d = devices.computeIfAbsent(imei.trim(), k -> new Device(k));
        if (!blank(r.f("serial"))) d.serial_number = r.f("serial");
        int at = d.events.size();
        while (at > 0 && d.events.get(at - 1).time > e.time) at--;
        Event before = at > 0 ? d.events.get(at - 1) : null;
        e.km = odometer != null ? odometer : before == null ? 0 : before.km;
        e.EVENT_ID = String.valueOf(++lastId);
        e.DEVICE_ID = d.imei;
        e.CREATED_DATE = iso(now);
        e.RTC = iso(e.time);
        e.GPS_ODOMETER = new BigDecimal(String.valueOf(e.km)).stripTrailingZeros().toPlainString();
        e.GPS_STATUS = blank(r.f("gps_status")) ? "1" : r.f("gps_status").trim();
        e.USER_PARAM_NUM = alarm == null ? "0" : String.valueOf(alarm);
        e.EVENT_DESCRIPTION = alarm == null ? "position" : ALARMS.get(alarm);
        d.events.add(at, e);
        events.put(e.EVENT_ID, e);
        d.engine_status = d.last().engine;

        List<String> raised = new ArrayList<>();
        Vehicle v = vehicleOf(d);
        if (v != null) {
            Settings s = v.owner.notification_settings;
            if (s.overspeeding && over(s, e) && (before == null || !over(s, before))) raised.add("1");
            if (s.geofence && before != null && fix(e) && fix(before) && outside(s, e) && !outside(s, before)) raised.add("2");
            if (alarm != null && switchedOn(s, alarm)) raised.add(String.valueOf(alarm));
            for (String t : raised) note(v, Integer.parseInt(t), e);
            for (Maintenance m : v.maintenances) {
                if (m.last_change_date != null && !m.notified && overdue(m, (int) Math.round(d.km()))) {
                    m.notified = true;
                    note(v, m.notification_type, e);
                }
            }
        }
        e.VIOLATION = String.join(",", raised);
        e.HAS_VIOLATION = !raised.isEmpty();
        return e;
    }

    private static boolean over(Settings s, Event e) {
        return e.GPS_SPEED * 1.852 > s.overspeeding_max;
    }

    private static boolean outside(Settings s, Event e) {
        return metres(s.geofence_latitude, s.geofence_longitude, e.GPS_LATITUDE, e.GPS_LONGITUDE) > s.geofence_radius * 1000.0;
    }

    private static boolean switchedOn(Settings s, int alarm) {
        switch (alarm) {
            case 3: return s.harsh_break;
            case 4: return s.acceleration;
            case 5: return s.cornering;
            case 10: return s.towing;
            default: return true;
        }
    }

    private static boolean fix(Event e) {
        return !"9".equals(e.GPS_STATUS) && e.GPS_LATITUDE != 0 && e.GPS_LONGITUDE != 0;
    }

    private static boolean stopped(Event e) {
        return e.engine == 0 || e.GPS_SPEED == 0;
    }

    private void note(Vehicle v, int type, Event e) {
        Note n = new Note();
        n.id = ++lastId;
        n.vehicle_id = v.id;
        n.notification_type = type;
        n.event_id = e.EVENT_ID;
        n.origin_created_at = e.RTC;
        n.created_at = iso(Instant.now().getEpochSecond());
        n.time = e.time;
        v.notes.add(n);
    }

    /** At most max events, newest first, none older than maxAge seconds before the newest. */
    private static List<Event> newest(Device d, int max, long maxAge) {
        List<Event> out = new ArrayList<>();
        for (int i = d.events.size() - 1; i >= 0 && out.size() < max; i--) {
            Event e = d.events.get(i);
            if (d.last().time - e.time > maxAge) break;
            out.add(e);
        }
        return out;
    }

    private Event event(Vehicle v, String id) {
        Event e = events.get(id);
        boolean noted = false;
        for (Note n : v.notes) noted |= id.equals(n.event_id);
        if (e == null || !(noted || e.DEVICE_ID.equals(v.device.imei))) throw new Fail(404, "Event " + id + " not found");
        return e;
    }

    private Object history(Device d, long starts, long ends) {
        List<Event> list = new ArrayList<>();
        for (Event e : d.events) if (e.time >= starts && e.time <= ends) list.add(e);
        double distance = 0, driving = 0, stopTime = 0, disconnected = 0;
        int stops = 0;
        for (int i = 1; i < list.size(); i++) {
            Event a = list.get(i - 1), b = list.get(i);
            double minutes = (b.time - a.time) / 60.0;
            if (stopped(a)) stopTime += minutes;
            else if (minutes > GAP_MINUTES) disconnected += minutes;
            else driving += minutes;
            if (stopped(b) && !stopped(a)) stops++;
            if (fix(a) && fix(b)) distance += metres(a.GPS_LATITUDE, a.GPS_LONGITUDE, b.GPS_LATITUDE, b.GPS_LONGITUDE);
        }
        return map("events", list, "total_distance", distance, "stops", stops, "driving_time", driving,
                "stop_time", stopTime, "disconnected_time", disconnected, "engine_status", d.engine_status);
    }

    // ---- maintenances (the app reads the car's odometer as last_change_odometer + current_gps_odometer - last_change_gps_odometer)

    private Maintenance maintenance(Vehicle v, int id) {
        for (Maintenance m : v.maintenances) if (m.id == id) return m;
        throw new Fail(404, "No maintenance item " + id);
    }

    private Object maintenances(Vehicle v) {
        for (Maintenance m : v.maintenances) m.current_gps_odometer = (int) Math.round(v.device.km());
        return map("maintenances", v.maintenances);
    }

    private void updateMaintenance(Vehicle v, Maintenance m, Req r) {
        LocalDate date;
        try {
            date = LocalDate.parse(r.f("maintenance[last_change_date]").trim());
        } catch (RuntimeException e) {
            throw new Fail(422, "last_change_date must be a date as yyyy-MM-dd");
        }
        int odometer = (int) number(r.form, "maintenance[last_change_odometer]", null);
        int mileage = (int) number(r.form, "maintenance[change_interval_mileage]", null);
        int months = (int) number(r.form, "maintenance[change_interval_months]", null);
        if (odometer < 0 || mileage <= 0 || months <= 0) throw new Fail(422, "Odometer and intervals must be positive");
        m.change_interval_mileage = String.valueOf(mileage);
        m.change_interval_months = months;
        plan(m, date, odometer, gpsKmOn(v.device, date));
    }

    private void changeNow(Vehicle v, Maintenance m) {
        if (m.change_interval_mileage == null) throw new Fail(422, "Set the change intervals first");
        double gps = v.device.km();
        double reading = m.last_change_date != null ? m.last_change_odometer + gps - m.last_change_gps_odometer
                : v.odometer_startup + gps - v.startupKm;
        plan(m, LocalDate.now(), (int) Math.round(reading), gps);
    }

    /** Next change: the interval months after the last change date, the interval mileage after its odometer. */
    private static void plan(Maintenance m, LocalDate last, int odometer, double gpsKm) {
        m.last_change_date = last.toString();
        m.last_change_odometer = odometer;
        m.last_change_gps_odometer = (int) Math.round(gpsKm);
        m.next_change_date = last.plusMonths(m.change_interval_months).toString();
        m.next_change_mileage = String.valueOf(odometer + Integer.parseInt(m.change_interval_mileage));
        m.notified = false;
    }

    /** The device's GPS odometer at the end of that day (UTC), or its first reading if it reported only later. */
    private static double gpsKmOn(Device d, LocalDate date) {
        long end = date.plusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        double km = d.events.isEmpty() ? 0 : d.events.get(0).km;
        for (Event e : d.events) if (e.time < end) km = e.km;
        return km;
    }

    /** Same rules as Maintenance.isOverdueDate / isOverdueMileage. */
    private static boolean overdue(Maintenance m, int gpsKm) {
        ZonedDateTime next = LocalDate.parse(m.next_change_date).atStartOfDay(ZoneId.systemDefault());
        boolean byDate = ChronoUnit.DAYS.between(ZonedDateTime.now(), next) <= 0;
        int reading = m.last_change_odometer + gpsKm - m.last_change_gps_odometer;
        return byDate || Integer.parseInt(m.next_change_mileage) - reading <= 0;
    }

    // ---- helpers

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The value of key as a number, def when absent; a null def makes it required (422). */
    static double number(Map<String, String> values, String key, Double def) {
        String v = values.get(key);
        if (blank(v)) {
            if (def == null) throw new Fail(422, key + " is required");
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(422, key + " must be a number");
        }
    }

    static String iso(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).toString();
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static class Req {
        final String method, path;
        final Headers headers;
        final Map<String, String> query, form;
        String[] args;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            query = decode(ex.getRequestURI().getRawQuery());
            form = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        boolean on(String m, String regex) {
            Matcher k = Pattern.compile(regex).matcher(path);
            if (!m.equals(method) || !k.matches()) return false;
            args = new String[k.groupCount() + 1];
            for (int i = 0; i <= k.groupCount(); i++) args[i] = k.group(i);
            return true;
        }

        String f(String key) {
            return form.get(key);
        }

        boolean bool(String key, boolean def) {
            String v = form.get(key);
            return blank(v) ? def : v.trim().equals("true") || v.trim().equals("1");
        }
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---- stored records; field names are the JSON keys, transient fields stay on the server

    static class Settings {
        boolean overspeeding, geofence, harsh_break, acceleration, cornering, towing;
        int overspeeding_max = 120;
        float geofence_latitude, geofence_longitude, geofence_radius = 1;
    }

    static class User {
        String email, fullname, phone, authentication_token;
        Settings notification_settings = new Settings();
        transient String password;
        transient Vehicle vehicle;
    }

    static class Device {
        String imei, serial_number = "";
        int engine_status;
        transient List<Event> events = new ArrayList<>();

        Device(String imei) {
            this.imei = imei;
        }

        Event last() {
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }

        double km() {
            return events.isEmpty() ? 0 : last().km;
        }
    }

    static class Vehicle {
        int id, odometer_startup;
        String title, manufacturer, model, vin_number;
        transient User owner;
        transient Device device;
        transient double startupKm;
        transient List<Maintenance> maintenances = new ArrayList<>();
        transient List<Note> notes = new ArrayList<>();
    }

    static class Event {
        String EVENT_ID, DEVICE_ID, CREATED_DATE, RTC, USER_PARAM_NUM, EVENT_DESCRIPTION, VIOLATION, GPS_ODOMETER, GPS_STATUS;
        double GPS_SPEED, GPS_LATITUDE, GPS_LONGITUDE;
        boolean HAS_VIOLATION;
        transient long time;
        transient int engine;
        transient double km;
    }

    static class Maintenance {
        int id, current_gps_odometer, notification_type, change_interval_months, last_change_odometer, last_change_gps_odometer;
        String title, last_change_date, change_interval_mileage, next_change_date, next_change_mileage;
        transient boolean notified;
    }

    static class Note {
        int id, vehicle_id, notification_type;
        String created_at, event_id, origin_created_at;
        transient long time;
    }

    static class Push {
        User user;
        String imei;

        Push(User user, String imei) {
            this.user = user;
            this.imei = imei;
        }
    }
}
