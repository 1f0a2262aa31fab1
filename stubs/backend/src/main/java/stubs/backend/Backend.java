// Stand-in for the app's backend: the in-memory state (seeded from stubs/backend/seed.json) and every endpoint computed from it.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {
    record Resp(int code, JsonElement body) {}

    static final Path SEED = Path.of("stubs/backend/seed.json");
    static final ZoneOffset ZONE = ZoneOffset.ofHours(3);
    static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final Set<String> STATUSES = Set.of("Pending", "Accepted", "Started", "Declined",
            "Depart for Pick Up Point", "Arrived At Pick Up Point", "Loading Started", "Loading Completed",
            "OnBoarding Started", "OnBoarding Completed", "Depart for Destination", "Arrived At Destination",
            "Off Loading Started", "Off Loading Completed", "OffBoarding Started", "OffBoarding Completed",
            "Trip Completed", "Standby", "Empty Return", "Standby Ended", "Arrived Accommodation",
            "Cancelled", "Waiting & Cancelled", "Check IN", "Check Out");
    static final Set<String> FINAL = Set.of("Trip Completed", "Cancelled", "Standby Ended",
            "Arrived Accommodation", "Waiting & Cancelled");
    static final Set<String> SECTIONS = Set.of("Under Maintenance", "Standby", "Call Out", "Total Loss",
            "3rd Party Vendor", "In office use", "Monthly contract");
    static final List<String> MANPOWER_ITEMS = List.of("third_party_sticker_validity", "cooling_system_and_coolant",
            "engine_and_transmission_oil_leak", "fuel_system_tank_and_leaks", "cylinder_boom_and_leakage",
            "hydraulic_system_tank_hoses", "control_levers_and_steering", "operation_and_all_lifitng_controls",
            "travel_and_parking_brakes", "instument_panel_and_gauges", "function_of_dashboard_camera",
            "battery_terminal_cap_cover", "electrical_wire_and_switches", "beacon_brake_and_signal_lights",
            "horn_and_wipers", "reverse_lights_and_alarm", "side_rear_view_shield_clear",
            "seatbelt_and_fire_extinguisher", "forks_for_cracks_and_fatigue", "tires_and_wheel_nuts_condition",
            "safety_waring_decals_capacitypalte", "overall_operation_condition");
    static final List<String> RECORD_TABLES = List.of("status_logs", "documents", "checklists",
            "manpower_checklists", "maintenance_records");

    private JsonObject state;
    /** Route -> the status every request to it gets until the next reset. */
    private final Map<String, Integer> outages = new HashMap<>();

    Backend() {
        state = loadSeed();
    }

    /** Reads the seed; "{month:N}" becomes the yyyy-MM N months from now, "{day:N}" the yyyy-MM-dd N days from today. */
    static JsonObject loadSeed() {
        String text;
        try {
            text = Files.readString(SEED);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Matcher m = Pattern.compile("\\{(month|day):(-?\\d+)}").matcher(text);
        StringBuilder sb = new StringBuilder();
        LocalDate today = LocalDate.now(ZONE);
        while (m.find()) {
            int n = Integer.parseInt(m.group(2));
            String v = m.group(1).equals("month") ? YearMonth.from(today).plusMonths(n).toString() : today.plusDays(n).toString();
            m.appendReplacement(sb, v);
        }
        m.appendTail(sb);
        JsonObject st = JsonParser.parseString(sb.toString()).getAsJsonObject();
        for (String t : RECORD_TABLES) if (!st.has(t)) st.add(t, new JsonArray());
        return st;
    }

    synchronized Resp handle(Req r) {
        String path = r.path.endsWith("/") && r.path.length() > 1 ? r.path.substring(0, r.path.length() - 1) : r.path;
        boolean prefixed = path.startsWith("/backend/");
        String route = prefixed ? path.substring("/backend".length()) : path;
        switch (route) {
            case "/__stub/reset": state = loadSeed(); outages.clear(); return ok(obj("success", true, "msg", "State reset"));
            case "/__stub/state": return ok(state);
            case "/__stub/outage": outages.put(r.p("route"), Integer.parseInt(r.p("code"))); return ok(obj("success", true));
            default: break;
        }
        if (!prefixed) return route.equals("/maps/api/directions/json") ? directions(r) : notFound();
        Integer outage = outages.get(route);
        if (outage != null) return error(outage, "Service unavailable");
        switch (route) {
            case "/trip-log/manpowerchecklist": return manpowerChecklist(r);
            case "/trip-log/mgetconfig": return config(r);
            case "/mobile-login-form/inlogin": return login(r);
            case "/mobile-login-form/app-device": return appDevice(r);
            case "/trips/tripslist": return tripsList(r);
            case "/trips/tripsdetail": return tripDetail(r);
            case "/trip-log/mvehicles": return list("vehicles", x -> true);
            case "/trip-log/mcontracttrips": return contractTrips(r);
            case "/trip-log/mtripdocuments": return tripDocuments(r);
            case "/trips/tripstatus": return setStatus(r, false);
            case "/trip-log/mcontracttripstatus": return setStatus(r, true);
            case "/trip-log/mvehiclemaintenance": return maintenance(r);
            case "/trip-log/movertime": return overtime(r);
            case "/trip-log/mclients": return list("clients", x -> true);
            case "/trip-log/mservices": return list("services", x -> true);
            case "/trip-log/mrigs": return list("rigs", x -> true);
            case "/trip-log/mpickuppoints": return list("pickup_points", x -> true);
            case "/trip-log/mdropoffpoints": return list("dropoff_points", x -> true);
            case "/trip-log/mmonthlycontracts": return list("monthly_contracts", x -> true);
            case "/trip-log/mchecklist": return checklist(r);
            case "/trip-log/mtriplogs": return tripLogs(r);
            case "/trip-log/maddcontracttrip": return addContractTrip(r);
            default: return notFound();
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Resp config(Req r) {
        String min = s(state.getAsJsonObject("config"), "min_app_version");
        if (!r.p("appversion").isEmpty() && compareVersions(r.p("appversion"), min) >= 0) {
            return ok(obj("success", true, "msg", "OK"));
        }
        return ok(obj("success", false, "msg", "Please update the app to the latest version"));
    }

    private Resp login(Req r) {
        // The credentials are read from the POST body only, never from the URL.
        String username = r.form.getOrDefault("username", "").trim(), password = r.form.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return ok(obj("success", false, "msg", "Username and password are required"));
        }
        JsonObject user = find("users", "username", username);
        if (user == null || !s(user, "password").equals(password)) {
            return ok(obj("success", false, "msg", "Invalid username or password"));
        }
        JsonObject data = new JsonObject();
        for (String k : List.of("id", "first_name", "last_name", "username", "email", "status", "created_at",
                "updated_at", "contact_number", "access_token", "user_type_id", "service_type", "is_verified")) {
            data.addProperty(k, s(user, k));
        }
        data.addProperty("is_freezed", user.has("is_freezed") ? user.get("is_freezed").getAsInt() : 0);
        user.addProperty("last_login_at", now());
        return ok(obj("success", true, "msg", "Login successful", "data", data));
    }

    private Resp appDevice(Req r) {
        JsonObject user = find("users", "username", r.p("username"));
        if (user == null) return ok(obj("success", false, "msg", "User not found"));
        if (r.p("deviceid").isEmpty()) return ok(obj("success", false, "msg", "deviceid is required"));
        user.addProperty("device_id", r.p("deviceid"));
        return ok(obj("success", true, "msg", "Device updated"));
    }

    private Resp tripsList(Req r) {
        String uid = r.p("id");
        if (find("users", "id", uid) == null) {
            return ok(obj("success", false, "msg", "User not found",
                    "config", obj("success", false, "msg", "User not found"), "trips", new JsonArray()));
        }
        String status = r.p("status");
        List<JsonObject> rows = rows("trips", t -> s(t, "driver_user_id").equals(uid)
                && (status.equals("1") ? FINAL.contains(s(t, "trip_status"))
                : !status.equals("0") || !FINAL.contains(s(t, "trip_status"))));
        rows.sort(Comparator.comparingLong((JsonObject t) -> num(s(t, "trip_id"))).reversed());
        JsonArray trips = new JsonArray();
        for (JsonObject t : page(rows, r)) trips.add(renderTrip(t));
        return ok(obj("success", true, "msg", "", "config", obj("success", true, "msg", ""), "trips", trips));
    }

    private Resp tripDetail(Req r) {
        boolean contract = r.p("type").equals("contract_trips");
        JsonObject t = contract ? find("contract_trips", "contact_trip_id", r.p("id")) : find("trips", "trip_id", r.p("id"));
        if (t == null || (!r.p("user_id").isEmpty() && !s(t, "driver_user_id").equals(r.p("user_id")))) {
            return new Resp(404, obj("success", false, "msg", "Trip not found", "data", new JsonArray()));
        }
        JsonArray data = new JsonArray();
        data.add(contract ? renderContractAsTrip(t) : renderTrip(t));
        return ok(obj("success", true, "msg", "", "data", data));
    }

    private Resp contractTrips(Req r) {
        String uid = r.p("user_id");
        if (find("users", "id", uid) == null) return ok(obj("success", false, "msg", "User not found", "data", new JsonArray()));
        boolean manpower = r.p("man_power").equalsIgnoreCase("true");
        List<JsonObject> rows = rows("contract_trips", c -> s(c, "driver_user_id").equals(uid)
                && bool(c, "is_manpower") == manpower);
        rows.sort(Comparator.comparing((JsonObject c) -> s(c, "created_at"))
                .thenComparingLong(c -> num(s(c, "contact_trip_id"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject c : page(rows, r)) data.add(renderContract(c));
        return ok(obj("success", true, "msg", "", "data", data));
    }

    private Resp tripDocuments(Req r) {
        String type = r.p("type"), status = r.p("status"), id = r.p("trip_id");
        if (!type.equals("Trip") && !type.equals("Contract Trip")) return error(400, "type must be Trip or Contract Trip");
        if (id.isEmpty()) return error(400, "trip_id is required");
        if (!STATUSES.contains(status)) return error(400, "Unknown status: " + status);
        if (r.files.isEmpty()) return error(400, "No document uploaded");
        boolean contract = type.equals("Contract Trip");
        JsonObject t = contract ? find("contract_trips", "contact_trip_id", id) : find("trips", "trip_id", id);
        if (t == null) return error(404, "Trip not found");
        String at = textTime(r.p("date_created"));
        addDocument(id, type, status, at, r);
        applyStatus(t, type, status, at, r.p("coordinates"), "");
        return ok(obj("success", true, "msg", "Documents uploaded"));
    }

    /** E10 / E11 / E12: GET or POST multipart; "Trip Completed" carries total_kms, waiting_hours, date_created, trip_document. */
    private Resp setStatus(Req r, boolean contract) {
        String id = r.p("id").isEmpty() ? r.p("trip_id") : r.p("id");
        String status = r.p("status");
        String type = contract ? "Contract Trip" : "Trip";
        if (id.isEmpty()) return error(400, "id is required");
        JsonObject t = contract ? find("contract_trips", "contact_trip_id", id) : find("trips", "trip_id", id);
        if (t == null) return error(404, "Trip not found");
        if (!STATUSES.contains(status)) return error(400, "Unknown status: " + status);
        String at = textTime(r.p("date_created"));
        String comment = "";
        if (status.equals("Declined")) {
            comment = r.p("decline_reason").isEmpty() ? r.p("reason") : r.p("decline_reason");
            if (comment.isEmpty()) return error(400, "decline_reason is required");
            t.addProperty("decline_reason", comment);
        }
        if (status.equals("Trip Completed")) {
            String kms = r.p("total_kms");
            if (!kms.isEmpty()) {
                BigDecimal value;
                try {
                    value = new BigDecimal(kms);
                } catch (NumberFormatException e) {
                    return error(400, "total_kms must be a number");
                }
                t.add("total_kms", new JsonPrimitive(value));
                comment = kms;
            }
            t.addProperty("waiting_hours", r.p("waiting_hours"));
            t.addProperty("completed_at", at);
            t.addProperty(contract ? "ct_duration" : "trip_duration", duration(s(t, "created_at"), at));
            if (!r.files.isEmpty()) addDocument(id, type, status, at, r);
        }
        applyStatus(t, type, status, at, r.p("coordinates"), comment);
        return ok(obj("success", true, "msg", "Status updated",
                "data", obj(contract ? "contact_trip_id" : "trip_id", id, "trip_status", status)));
    }

    private Resp maintenance(Req r) {
        String uid = r.p("user_id"), section = r.p("section"), vehicleRef = r.p("plate_number");
        if (find("users", "id", uid) == null) return error(404, "User not found");
        if (!SECTIONS.contains(section)) return error(400, "Unknown section: " + section);
        JsonObject v = find("vehicles", "vehicle_id", vehicleRef);
        if (v == null) v = find("vehicles", "plate_number", vehicleRef);
        if (v == null) return error(404, "Vehicle not found");
        JsonObject rec = obj("record_id", nextId("maintenance_records", "record_id"), "user_id", uid,
                "vehicle_id", s(v, "vehicle_id"), "previous_section", s(v, "section"), "section", section,
                "created_at", now());
        rec.add("files", files(r));
        state.getAsJsonArray("maintenance_records").add(rec);
        v.addProperty("section", section);
        return ok(obj("success", true, "msg", "Vehicle status updated"));
    }

    private Resp overtime(Req r) {
        String uid = r.p("user_id"), month = r.p("month");
        if (find("users", "id", uid) == null) return ok(obj("success", false, "msg", "User not found"));
        if (!month.matches("\\d{4}-\\d{2}")) return ok(obj("success", false, "msg", "month must be yyyy-MM"));
        List<JsonObject> done = new ArrayList<>();
        for (String table : List.of("trips", "contract_trips")) {
            done.addAll(rows(table, t -> s(t, "driver_user_id").equals(uid)
                    && s(t, "completed_at").startsWith(month) && kms(t, "total_kms") != null));
        }
        done.sort(Comparator.comparing((JsonObject t) -> s(t, "completed_at")).reversed());
        JsonArray data = new JsonArray();
        long verified = 0, unverified = 0;
        for (JsonObject t : done) {
            boolean contract = t.has("contact_trip_id");
            BigDecimal waiting = kms(t, "waiting_km");
            long total = kms(t, "total_kms").add(waiting == null ? BigDecimal.ZERO : waiting)
                    .setScale(0, RoundingMode.HALF_UP).longValue();
            boolean ok = s(t, "is_verified").equals("Yes");
            if (ok) verified += total; else unverified += total;
            data.add(obj("trip_id", num(s(t, contract ? "contact_trip_id" : "trip_id")),
                    "trip_type", contract ? "Contract Trip" : "Trip",
                    "verified_kms", ok ? total : 0, "unverified_kms", ok ? 0 : total, "total_kms", total,
                    "is_verified", ok ? 1 : 0, "completed_at", s(t, "completed_at")));
        }
        return ok(obj("success", true, "msg", "", "verified_total_kms", verified, "unverified_total_kms", unverified,
                "total_kms", verified + unverified, "data", data));
    }

    private Resp manpowerChecklist(Req r) {
        String uid = r.p("user_id");
        if (uid.isEmpty()) return validation(400, "user_id", "user_id is required");
        JsonObject user = find("users", "id", uid);
        if (user == null) return validation(404, "user_id", "User not found");
        if (r.p("odo_meter_reading").isEmpty()) return validation(400, "odo_meter_reading", "odo_meter_reading is required");
        JsonObject items;
        try {
            items = JsonParser.parseString(r.p("checklist")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return validation(400, "checklist", "checklist must be a JSON object");
        }
        String at = now();
        JsonObject rec = obj("id", num(nextId("manpower_checklists", "id")), "user_id", num(uid),
                "odo_meter_reading", r.p("odo_meter_reading"));
        for (String k : MANPOWER_ITEMS) rec.addProperty(k, items.has(k) && s(items, k).trim().equals("1") ? 1 : 0);
        rec.addProperty("created_at", at);
        rec.addProperty("updated_at", at);
        state.getAsJsonArray("manpower_checklists").add(rec);
        user.addProperty("last_checklist_at", at);
        return ok(obj("success", true, "msg", "Checklist submitted", "data", rec));
    }

    private Resp checklist(Req r) {
        JsonObject user = find("users", "id", r.p("user_id"));
        if (user == null) return ok(obj("success", false, "msg", "User not found"));
        if (r.p("km_reading").isEmpty()) return ok(obj("success", false, "msg", "km_reading is required"));
        String at = now();
        JsonObject rec = obj("id", nextId("checklists", "id"), "user_id", r.p("user_id"), "created_at", at);
        for (String k : List.of("km_reading", "engine", "bodypart", "electric", "accessories", "ppes")) {
            rec.addProperty(k, r.p(k));
        }
        state.getAsJsonArray("checklists").add(rec);
        user.addProperty("last_checklist_at", at);
        return ok(obj("success", true, "msg", "Checklist submitted"));
    }

    private Resp tripLogs(Req r) {
        String type = r.p("type"), id = r.p("trip_id");
        if (!type.equals("Trip") && !type.equals("Contract Trip")) return error(400, "type must be Trip or Contract Trip");
        boolean contract = type.equals("Contract Trip");
        if ((contract ? find("contract_trips", "contact_trip_id", id) : find("trips", "trip_id", id)) == null) {
            return new Resp(404, obj("success", false, "msg", "Trip not found", "data", new JsonArray()));
        }
        JsonArray data = new JsonArray();
        for (JsonObject l : rows("status_logs", l -> s(l, "trip_id").equals(id) && s(l, "trip_type").equals(type))) {
            data.add(obj("trip_log_id", s(l, "log_id"), "log_id", s(l, "log_id"), "log_title", s(l, "status"),
                    "created_at", s(l, "created_at"), "trip_id", id, "coordinates", s(l, "coordinates"),
                    "comment", s(l, "comment")));
        }
        return ok(obj("success", true, "msg", "", "data", data));
    }

    private Resp addContractTrip(Req r) {
        JsonObject user = find("users", "id", r.p("user_id"));
        if (user == null) return error(404, "User not found");
        JsonObject contract = find("monthly_contracts", "contract_id", r.p("monthly_contract_id"));
        if (contract == null) return error(404, "Monthly contract not found");
        JsonObject vehicle = find("vehicles", "vehicle_id", r.p("vehicle_id"));
        if (vehicle == null) return error(404, "Vehicle not found");
        JsonArray picks, drops, rigs;
        try {
            picks = refs(r.p("trip_pickup_locations"), "pick_up_id", "pickup_points", "p_point_id");
            drops = refs(r.p("trip_dropoff_locations"), "drop_off_id", "dropoff_points", "d_point_id");
            rigs = refs(r.p("trip_rigs"), "rig_id", "rigs", "rig_id");
        } catch (JsonParseException | IllegalStateException e) {
            return error(400, "Locations and rigs must be JSON arrays");
        }
        if (picks == null || drops == null || rigs == null) return error(404, "Unknown pick-up point, drop-off point or rig");
        String id = nextId("contract_trips", "contact_trip_id");
        String at = r.p("date_created").isEmpty() ? now() : textTime(r.p("date_created"));
        JsonObject c = obj("contact_trip_id", id, "driver_user_id", s(user, "id"),
                "monthly_contract_id", s(contract, "contract_id"), "client_id", s(contract, "client_id"),
                "service_id", s(contract, "service_type"), "loading_enable", s(contract, "loading_enable"),
                "vehicle_id", s(vehicle, "vehicle_id"), "trip_status", "Started",
                "is_manpower", s(user, "service_type").equals("2"), "is_verified", "No", "can_change", "Yes",
                "created_at", at);
        c.add("pickup_point_ids", picks);
        c.add("dropoff_point_ids", drops);
        c.add("rig_ids", rigs);
        c.add("total_kms", JsonNull.INSTANCE);
        c.add("waiting_km", JsonNull.INSTANCE);
        JsonObject extra = new JsonObject();
        for (var e : r.params.entrySet()) {
            if (!Set.of("user_id", "monthly_contract_id", "vehicle_id", "trip_pickup_locations", "trip_dropoff_locations",
                    "trip_rigs", "api_type", "date_created").contains(e.getKey())) extra.addProperty(e.getKey(), e.getValue());
        }
        c.add("fields", extra);
        state.getAsJsonArray("contract_trips").add(c);
        log(id, "Contract Trip", "Started", at, r.p("coordinates"), "", s(user, "id"));
        return ok(obj("success", true, "msg", "Contract trip created", "data", obj("contact_trip_id", id)));
    }

    /** Straight-line route, split into steps of at most ~5 km, in Google's directions shape. */
    private Resp directions(Req r) {
        // Only "lat,lng" text is accepted for origin and destination, and no API key is read.
        // Google's Directions service also accepts addresses and place IDs, and it denies requests
        // that lack a valid key.
        double[] from = latLng(r.p("origin")), to = latLng(r.p("destination"));
        if (from == null || to == null) {
            return ok(obj("status", "INVALID_REQUEST", "error_message", "origin and destination must be lat,lng",
                    "geocoded_waypoints", new JsonArray(), "routes", new JsonArray()));
        }
        double metres = haversine(from, to);
        // This route is a straight great-circle line cut into 1 to 10 equal steps of roughly 5 km
        // each. Google routes along real roads. For example, 23 km gives ceil(23000 / 5000) = 5
        // steps, and anything over 50 km stays at 10 steps, so those steps grow longer than 5 km.
        int n = (int) Math.max(1, Math.min(10, Math.ceil(metres / 5000)));
        List<double[]> pts = new ArrayList<>();
        for (int i = 0; i <= n; i++) {
            pts.add(new double[]{from[0] + (to[0] - from[0]) * i / n, from[1] + (to[1] - from[1]) * i / n});
        }
        JsonArray steps = new JsonArray();
        for (int i = 0; i < n; i++) {
            double d = haversine(pts.get(i), pts.get(i + 1));
            // Every step here has the same fixed instruction and the "DRIVING" mode, whatever
            // travel mode the request asks for. Google gives turn-by-turn instructions for the
            // requested mode.
            steps.add(obj("start_location", loc(pts.get(i)), "end_location", loc(pts.get(i + 1)),
                    "polyline", obj("points", encodePolyline(pts.subList(i, i + 2))),
                    "distance", distance(d), "duration", duration(d), "travel_mode", "DRIVING",
                    "html_instructions", "Head to the destination"));
        }
        JsonObject leg = obj("distance", distance(metres), "duration", duration(metres),
                "start_location", loc(from), "end_location", loc(to), "start_address", r.p("origin"),
                "end_address", r.p("destination"), "steps", steps, "traffic_speed_entry", new JsonArray(),
                "via_waypoint", new JsonArray());
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject bounds = obj("northeast", loc(new double[]{Math.max(from[0], to[0]), Math.max(from[1], to[1])}),
                "southwest", loc(new double[]{Math.min(from[0], to[0]), Math.min(from[1], to[1])}));
        JsonObject route = obj("bounds", bounds, "copyrights", "", "legs", legs,
                "overview_polyline", obj("points", encodePolyline(pts)), "summary", "Direct",
                "warnings", new JsonArray(), "waypoint_order", new JsonArray());
        JsonArray routes = new JsonArray();
        routes.add(route);
        return ok(obj("geocoded_waypoints", new JsonArray(), "routes", routes, "status", "OK"));
    }

    // ---------------------------------------------------------------- rendering

    private JsonObject renderTrip(JsonObject t) {
        JsonObject service = find("services", "service_id", s(t, "service_id"));
        JsonObject o = renderCommon(t, s(t, "client_id"), service, s(t, "loading_enable"));
        o.addProperty("trip_id", s(t, "trip_id"));
        for (String k : List.of("estimate_pickup_time", "estimate_dropoff_time", "contact_person", "contact_number",
                "decline_reason", "trip_expenses", "invoice_amount", "is_invoiced", "qoute_id", "trip_comment",
                "trip_description", "doc_submitted", "doc_submitted_date", "commodity", "trip_mode", "trip_duration")) {
            o.addProperty(k, s(t, k));
        }
        o.addProperty("pick_up_point", t.has("pick_up_point") ? s(t, "pick_up_point") : s(o, "p_point_name"));
        o.addProperty("destination_point", t.has("destination_point") ? s(t, "destination_point") : s(o, "d_point_name"));
        return o;
    }

    private JsonObject renderContract(JsonObject c) {
        JsonObject contract = find("monthly_contracts", "contract_id", s(c, "monthly_contract_id"));
        String clientId = c.has("client_id") ? s(c, "client_id") : s(contract, "client_id");
        String serviceId = c.has("service_id") ? s(c, "service_id") : s(contract, "service_type");
        String loading = c.has("loading_enable") ? s(c, "loading_enable") : s(contract, "loading_enable");
        JsonObject o = renderCommon(c, clientId, find("services", "service_id", serviceId), loading);
        o.addProperty("contact_trip_id", s(c, "contact_trip_id"));
        o.addProperty("monthly_contact_id", s(c, "monthly_contract_id"));
        for (String k : List.of("ct_duration", "check_in", "check_out")) o.addProperty(k, s(c, k));
        o.addProperty("contact_person", s(contract, "contact_person"));
        o.addProperty("contact_number", s(contract, "contact_number"));
        o.addProperty("pickup_point", names(o.getAsJsonArray("pickup_loctions"), "p_point_name"));
        o.addProperty("drop_point", names(o.getAsJsonArray("drop_locations"), "d_point_name"));
        JsonArray rigs = new JsonArray();
        for (JsonElement id : arr(c, "rig_ids")) {
            JsonObject rig = find("rigs", "rig_id", id.getAsString());
            if (rig != null) rigs.add(rig.deepCopy());
        }
        o.add("rigs", rigs);
        o.addProperty("rig_name", names(rigs, "rig_name"));
        return o;
    }

    /** tripsdetail?type=contract_trips: the contract trip in the Trip-object shape the app parses it with. */
    private JsonObject renderContractAsTrip(JsonObject c) {
        JsonObject o = renderContract(c);
        o.addProperty("trip_id", s(c, "contact_trip_id"));
        o.addProperty("trip_duration", s(c, "ct_duration"));
        o.addProperty("pick_up_point", s(o, "pickup_point"));
        o.addProperty("destination_point", s(o, "drop_point"));
        o.addProperty("estimate_pickup_time", s(c, "check_in"));
        o.addProperty("estimate_dropoff_time", s(c, "check_out"));
        return o;
    }

    /** Keys shared by trips and contract trips: joins client, service, vehicle and the full point objects. */
    private JsonObject renderCommon(JsonObject t, String clientId, JsonObject service, String loading) {
        JsonObject o = new JsonObject();
        JsonObject client = find("clients", "client_id", clientId);
        JsonObject vehicle = find("vehicles", "vehicle_id", s(t, "vehicle_id"));
        JsonArray picks = points(t, "pickup_point_ids", "pickup_points", "p_point_id");
        JsonArray drops = points(t, "dropoff_point_ids", "dropoff_points", "d_point_id");
        JsonObject p0 = picks.isEmpty() ? null : picks.get(0).getAsJsonObject();
        JsonObject d0 = drops.isEmpty() ? null : drops.get(0).getAsJsonObject();
        o.addProperty("client_id", clientId);
        o.addProperty("client_name", s(client, "client_name"));
        o.addProperty("is_verified", t.has("is_verified") ? s(t, "is_verified") : "No");
        o.addProperty("p_point_id", s(p0, "p_point_id"));
        o.addProperty("p_point_name", s(p0, "p_point_name"));
        o.addProperty("d_point_id", s(d0, "d_point_id"));
        o.addProperty("d_point_name", s(d0, "d_point_name"));
        o.addProperty("vehicle_id", s(t, "vehicle_id"));
        o.addProperty("plate_number", s(vehicle, "plate_number"));
        o.addProperty("employee_id", s(t, "driver_user_id"));
        o.addProperty("trip_status", s(t, "trip_status"));
        o.add("waiting_km", t.has("waiting_km") ? t.get("waiting_km") : JsonNull.INSTANCE);
        o.add("total_kms", t.has("total_kms") ? t.get("total_kms") : JsonNull.INSTANCE);
        o.addProperty("waiting_hours", s(t, "waiting_hours"));
        o.addProperty("service_type", s(service, "service_id"));
        o.addProperty("service_type_name", s(service, "service_type"));
        o.addProperty("created_at", s(t, "created_at"));
        o.addProperty("completed_at", s(t, "completed_at"));
        String le = (loading.isEmpty() ? s(service, "loading_enable") : loading).toLowerCase(Locale.ROOT);
        o.addProperty("loading_enable", le.equals("yes") ? "yes" : "no");
        o.add("pickup_coordinates", p0 == null ? JsonNull.INSTANCE : p0.get("coordinates"));
        o.add("destination_coordinates", d0 == null ? JsonNull.INSTANCE : d0.get("coordinates"));
        o.addProperty("vehicle_type", t.has("vehicle_type") ? s(t, "vehicle_type") : "0");
        o.addProperty("can_change", t.has("can_change") ? s(t, "can_change") : "Yes");
        o.add("pickup_loctions", picks);
        o.add("drop_locations", drops);
        return o;
    }

    private JsonArray points(JsonObject t, String idsKey, String table, String idKey) {
        JsonArray out = new JsonArray();
        for (JsonElement id : arr(t, idsKey)) {
            JsonObject p = find(table, idKey, id.getAsString());
            if (p != null) out.add(p.deepCopy());
        }
        return out;
    }

    // ---------------------------------------------------------------- state changes

    private void applyStatus(JsonObject t, String type, String status, String at, String coordinates, String comment) {
        if (status.equals("Check IN")) t.addProperty("check_in", at);
        if (status.equals("Check Out")) t.addProperty("check_out", at);
        if (status.equals(s(t, "trip_status"))) return;  // a repeated status (offline replay) changes nothing more
        t.addProperty("trip_status", status);
        t.addProperty("updated_at", now());
        String id = s(t, type.equals("Trip") ? "trip_id" : "contact_trip_id");
        log(id, type, status, at, coordinates, comment, s(t, "driver_user_id"));
    }

    private void log(String tripId, String type, String status, String at, String coordinates, String comment, String userId) {
        state.getAsJsonArray("status_logs").add(obj("log_id", nextId("status_logs", "log_id"), "trip_id", tripId,
                "trip_type", type, "status", status, "coordinates", coordinates, "comment", comment,
                "user_id", userId, "created_at", at));
    }

    private void addDocument(String tripId, String type, String status, String at, Req r) {
        JsonObject doc = obj("document_id", nextId("documents", "document_id"), "trip_id", tripId, "trip_type", type,
                "status", status, "date_created", at);
        doc.add("files", files(r));
        state.getAsJsonArray("documents").add(doc);
    }

    private static JsonArray files(Req r) {
        JsonArray out = new JsonArray();
        for (Req.FilePart f : r.files) {
            out.add(obj("part", f.part(), "filename", f.filename(), "content_type", f.contentType(), "size", f.size()));
        }
        return out;
    }

    /** Ids from a JSON-array text like [{"pick_up_id":"1"}], each checked against its table; null if one is unknown. */
    private JsonArray refs(String text, String key, String table, String idKey) {
        JsonArray out = new JsonArray();
        if (text.isEmpty()) return out;
        for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
            String id = s(e.getAsJsonObject(), key);
            if (find(table, idKey, id) == null) return null;
            out.add(id);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private Resp list(String table, Predicate<JsonObject> keep) {
        JsonArray data = new JsonArray();
        for (JsonObject o : rows(table, keep)) data.add(o.deepCopy());
        return ok(obj("success", true, "msg", "", "data", data));
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(table)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : state.getAsJsonArray(table)) {
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private String nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : state.getAsJsonArray(table)) max = Math.max(max, num(s(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    private static List<JsonObject> page(List<JsonObject> rows, Req r) {
        int offset = (int) Math.min(rows.size(), Math.max(0, num(r.p("offset"))));
        long limit = r.p("limit").isEmpty() ? rows.size() : Math.max(0, num(r.p("limit")));
        return rows.subList(offset, (int) Math.min(rows.size(), offset + limit));
    }

    /** A stored value as text: "" when the object or key is missing or JSON null. */
    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean bool(JsonObject o, String key) {
        return s(o, key).equals("true") || s(o, key).equals("1");
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal kms(JsonObject t, String key) {
        try {
            return s(t, key).isEmpty() ? null : new BigDecimal(s(t, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String names(JsonArray rows, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : rows) out.add(s(e.getAsJsonObject(), key).trim());
        return String.join(", ", out);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    private static Resp ok(JsonElement body) {
        return new Resp(200, body);
    }

    private static Resp error(int code, String msg) {
        return new Resp(code, obj("success", false, "msg", msg));
    }

    private static Resp notFound() {
        return error(404, "Not found");
    }

    /** E9's validation-error shape (shown as errors[0].description). */
    private static Resp validation(int code, String key, String description) {
        JsonArray errors = new JsonArray();
        errors.add(obj("code", 21001, "key", key, "description", description));
        return new Resp(code, obj("success", false, "msg", description, "errors", errors));
    }

    /** The 5xx shape (shown as errors[0].message). */
    static Resp internalError(Exception e) {
        JsonArray errors = new JsonArray();
        errors.add(obj("name", "InternalError", "message", String.valueOf(e), "fault", "", "Code", "21000",
                "RequestID", "", "metadata", new JsonObject()));
        return new Resp(500, obj("success", false, "msg", "Internal error", "errors", errors));
    }

    private static String now() {
        return LocalDateTime.now(ZONE).format(TEXT);
    }

    /** The app's ISO date_created (GMT+3) as stored text; now when absent or unreadable. */
    private static String textTime(String iso) {
        if (iso.isEmpty()) return now();
        try {
            return OffsetDateTime.parse(iso.replace(' ', '+')).atZoneSameInstant(ZONE).toLocalDateTime().format(TEXT);
        } catch (DateTimeParseException e) {
            return now();
        }
    }

    private static String duration(String from, String to) {
        try {
            Duration d = Duration.between(LocalDateTime.parse(from, TEXT), LocalDateTime.parse(to, TEXT));
            if (d.isNegative()) d = Duration.ZERO;
            return d.toHours() + " hours " + d.toMinutesPart() + " minutes";
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static JsonObject loc(double[] p) {
        return obj("lat", p[0], "lng", p[1]);
    }

    private static JsonObject distance(double metres) {
        long m = Math.round(metres);
        return obj("text", m < 1000 ? m + " m" : String.format(Locale.US, "%.1f km", metres / 1000), "value", m);
    }

    /** Driving time at an average 50 km/h. */
    private static JsonObject duration(double metres) {
        // Time is distance at a flat 50 km/h (about 13.9 m/s), whereas Google uses road speeds.
        // For example, 10 km gives 720 s, shown as "12 mins". Zero metres still shows "1 min",
        // because the shown minutes never drop below one.
        long sec = Math.round(metres / (50 / 3.6));
        long mins = Math.max(1, Math.round(sec / 60.0));
        String text = mins < 60 ? mins + (mins == 1 ? " min" : " mins")
                : (mins / 60) + (mins / 60 == 1 ? " hour " : " hours ") + (mins % 60) + " mins";
        return obj("text", text, "value", sec);
    }

    /** Google's encoded polyline format (1e5 precision, zig-zag deltas, 5-bit chunks + 63). */
    static String encodePolyline(List<double[]> pts) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
