/*
 * Stand-in for the operator's backend: the server behind <server>/api/v1.7/ that both Ralbetia SDKs call.
 * It is not that server. It listens on 127.0.0.1 (free port), keeps its state in memory and reads its
 * parameters, territories, stops, fares, promo codes and marketing events from data.json beside this file.
 * Card billing is a service it does not have: card payments are refused unless setBillingAccepted(true).
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class StandInBackend {

    private static volatile boolean billingAccepted;
    private static volatile StandInBackend current;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final Pattern METHOD = Pattern.compile("\"?method\"?\\s*[=:]\\s*\"?([A-Za-z]+)");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Card payments succeed only after a test's own call switches billing on. */
    public static void setBillingAccepted(boolean accepted) { billingAccepted = accepted; }

    /** The last started instance, for code that did not start it (e.g. jobs run by the start command). */
    public static StandInBackend current() { return current; }

    private final Object lock = new Object();
    private final JsonObject data;
    private final List<Terr> terrs = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>(), resetTokens = new HashMap<>();
    private final Map<String, String> mailbox = new HashMap<>();
    private final Map<String, Code> phoneCodes = new HashMap<>();
    private final Map<Integer, Search> searches = new HashMap<>();
    private final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    private final Map<String, Integer> rides = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final Set<String> down = new HashSet<>();
    private int seq = 1000;
    private Duration clockOffset = Duration.ZERO;
    private HttpServer server;
    private ExecutorService pool;

    public StandInBackend() { this(loadData()); }

    public StandInBackend(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("territories")) terrs.add(new Terr(e.getAsJsonObject()));
    }

    public String start() { return start(0); }

    /** Listens on 127.0.0.1 (port 0 = a free one), prints and returns the base URL. */
    public String start(int port) {
        synchronized (lock) {
            if (server != null) return baseUrl();
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in backend cannot listen", e);
            }
            server.setExecutor(pool = Executors.newFixedThreadPool(4));
            server.createContext("/", this::serve);
            server.start();
            current = this;
            System.out.println("Stand-in backend serving " + baseUrl());
            return baseUrl();
        }
    }

    public void stop() {
        synchronized (lock) {
            if (server == null) return;
            server.stop(0);
            pool.shutdownNow();
            server = null;
            if (current == this) current = null;
        }
    }

    /** Base URL to give the SDKs (they add /api/v1.7/...). */
    public String baseUrl() { return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort(); }

    /** The last validation code "sent by SMS" to this phone number, or null. */
    public String phoneCode(String phone) {
        synchronized (lock) { Code c = phoneCodes.get(normPhone(phone)); return c == null ? null : c.code; }
    }

    /** The last password-reset token "sent by e-mail" to this address, or null. */
    public String resetToken(String email) { synchronized (lock) { return mailbox.get(low(email)); } }

    /** A popup for this account's next profile answer, as an operator would send it. */
    public void popup(String email, String title, String message) {
        synchronized (lock) { find(x -> email.equalsIgnoreCase(x.email)).popup = o("title", title, "message", message); }
    }

    /** How many requests a path (e.g. "get-booking-last-update") has had, as an access log counts them. */
    public int served(String path) { synchronized (lock) { return served.getOrDefault(path, 0); } }

    /** Makes a path answer with a server error until it is put back, as a failing service would. */
    public void outOfOrder(String path, boolean isDown) { synchronized (lock) { if (isDown) down.add(path); else down.remove(path); } }

    /** Moves the stand-in's clock forward, e.g. to make a booked ride a past one. */
    public void advanceClock(Duration d) { synchronized (lock) { clockOffset = clockOffset.plus(d); } }

    public static void main(String[] args) throws InterruptedException {
        StandInBackend b = new StandInBackend();
        b.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        Thread.currentThread().join();
    }

    private static JsonObject loadData() {
        try (InputStream in = StandInBackend.class.getResourceAsStream("data.json")) {
            String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of(System.getProperty("standin.data", "stubs/backend/backend/data.json")));
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend: data.json not found", e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            Req r = new Req();
            String path = ex.getRequestURI().getRawPath(), q = ex.getRequestURI().getRawQuery();
            if (!path.startsWith("/api/v1.7/")) throw new Fail(404, 401, "Unknown path " + path);
            r.path = path.substring(10);
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.isEmpty()) {
                JsonElement b;
                try { b = JsonParser.parseString(body); } catch (RuntimeException e) { b = null; }
                if (b == null || !b.isJsonObject()) throw bad("The body must be a JSON object.");
                r.b = b.getAsJsonObject();
            }
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (lock) {
                served.merge(r.path, 1, Integer::sum);
                if (down.contains(r.path)) throw new Fail(500, 500, "Service unavailable");
                out = route(r);
            }
        } catch (Fail f) {
            status = f.http;
            JsonObject o = o("detail", o("code", f.code, "message", f.getMessage()));
            f.form.forEach((k, v) -> o.add(k, j(List.of(v))));
            out = o;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = o("detail", o("code", 101, "message", "Internal error: " + e));
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String dec(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private JsonElement route(Req r) {
        switch (r.path) {
            case "signin": return signin(r);
            case "signup": return signup(r, false);
            case "quick-signup": return signup(r, true);
            case "reset-user-password-email": return resetEmail(r);
            case "reset-user-password": return resetPassword(r);
            case "update-user-password": return updatePassword(r);
            case "get-customer-profile": return profile(auth(r));
            case "update-user-profile": return updateProfile(r);
            case "delete-customer-account": auth(r).active = false; return msg("Your account was deleted.");
            case "get-phone-number-validation-code": return sendPhoneCode(auth(r), r.need("phone_number"));
            case "validate-phone-number": return validatePhone(r);
            case "get-parameters": return o("regional", data.get("regional"), "locals", locals());
            case "get-service-zones": return serviceZones(r);
            case "search-nodes": return searchNodes(r);
            case "get-rides": case "get-rides-multinode": return searchJson(rides(r, null), null);
            case "get-search-request": return searchRequest(r);
            case "check-promo-code": return checkPromo(r);
            case "validate-booking": return validateBooking(r);
            case "get-current-reservation-infos": case "get-booking-last-update": return currentInfo(r);
            case "get-customer-next-reservations": return list(r, b -> !b.cancelled() && !b.past());
            case "get-customer-past-reservations": return list(r, b -> !b.cancelled() && b.past());
            case "get-customer-cancelled-reservations": return list(r, Booking::cancelled);
            case "cancel-reservation": return cancel(r);
            case "get-cancellation-reasons": auth(r); return o("cancellation_reasons", data.get("cancellation_reasons"));
            case "comment-cancelled-reservation": return commentCancelled(r);
            case "rate-past-reservation": return rate(r);
            case "set-favorite": return setFavorite(r);
            case "get-favorite": return o("favorite", favorite(auth(r)));
            case "payment/get-credit-balance": return o("credit_balance", auth(r).credits);
            case "get-credit-purchase-conditions":
                auth(r);
                return o("message", "Buy credits to pay your rides.", "credit_matrix", data.get("credit_matrix"));
            case "purchase-credit": return purchaseCredit(r);
            case "payment/payline/user/payment-methods": return j(auth(r).cards);
            case "add-credit-card": return addCard(r);
            case "delete-credit-card": case "set-default-credit-card": return cardAction(r);
            case "get-current-inapp-notifications": return marketing(r);
            default:
        }
        String[] p = r.path.split("/");
        if (p.length == 2 && p[0].equals("get-territory-parameters")) return legacyParameters(r, p[1]);
        if (p.length == 2 && p[0].matches("\\d+") && p[1].startsWith("change-booking-")) {
            Booking b = ownBooking(auth(r), Integer.parseInt(p[0]));
            if (p[1].equals("change-booking-search")) return changeSearch(r, b);
            if (p[1].equals("change-booking-validate")) return changeValidate(r, b);
        }
        throw new Fail(404, 401, "Unknown endpoint " + r.path);
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject signin(Req r) {
        String type = str(at(data, "regional", "user", "login_type"), "email"), id = r.need(type), pw = r.need("password");
        Account a = find(type.equals("email") ? x -> id.equalsIgnoreCase(x.email) : x -> normPhone(id).equals(normPhone(x.phone)));
        if (a == null || !pw.equals(a.password)) throw bad("Unable to log in with the provided credentials.");
        return o("token", token(a));
    }

    private JsonObject signup(Req r, boolean quick) {
        Map<String, String> errs = new LinkedHashMap<>();
        Account a = new Account();
        a.first = r.s("first_name");
        if (blank(a.first)) errs.put("first_name", "This field is required.");
        a.optIn = r.bool("opt_in_market", false);
        a.territory = named(r) == null ? null : terr(r, null).key;
        if (!quick) {
            a.last = r.s("last_name");
            a.email = r.s("email");
            a.phone = r.s("phone_number");
            a.password = r.s("password");
            a.terms = r.bool("has_terms_accepted", true);
            checkEmail(errs, a.email, null);
            checkPhone(errs, a.phone);
            checkPassword(errs, "password", a.password, r.s("password_confirmation"));
        }
        fail(errs);
        a.id = ++seq;
        accounts.add(a);
        if (!quick) issueCode(a, a.phone);
        return o("token", token(a));
    }

    private JsonObject resetEmail(Req r) {
        String email = r.need("email");
        Account a = find(x -> email.equalsIgnoreCase(x.email));
        if (a == null) throw form("email", "No account uses this e-mail address.");
        String t = hex();
        resetTokens.put(t, a);
        mailbox.put(low(email), t);
        return msg("An e-mail to reset your password was sent to " + email + ".");
    }

    private JsonObject resetPassword(Req r) {
        Account a = resetTokens.get(r.need("token"));
        if (a == null || !a.active) throw bad("This reset link is invalid or was already used.");
        String key = r.s("new_password") != null ? "new_password" : "password";
        Map<String, String> errs = new LinkedHashMap<>();
        checkPassword(errs, key, r.s(key), r.s(key + "_confirmation"));
        fail(errs);
        a.password = r.s(key);
        resetTokens.values().removeIf(x -> x == a);
        return msg("Your password was changed.");
    }

    private JsonObject updatePassword(Req r) {
        Account a = auth(r);
        if (a.password == null || !a.password.equals(r.s("current_password"))) throw form("current_password", "The current password is wrong.");
        Map<String, String> errs = new LinkedHashMap<>();
        checkPassword(errs, "new_password", r.s("new_password"), r.s("new_password_confirmation"));
        fail(errs);
        a.password = r.s("new_password");
        return msg("Your password was changed.");
    }

    private JsonObject updateProfile(Req r) {
        Account a = auth(r);
        Map<String, String> errs = new LinkedHashMap<>();
        String email = r.s("email"), first = r.s("first_name"), last = r.s("last_name");
        if (!blank(email) && !email.equalsIgnoreCase(a.email)) checkEmail(errs, email, a);
        if (first != null && blank(first)) errs.put("first_name", "This field may not be blank.");
        fail(errs);
        if (!blank(email)) a.email = email;
        if (!blank(first)) a.first = first;
        if (last != null) a.last = last;
        a.optIn = r.bool("opt_in_market", a.optIn);
        a.terms = r.bool("has_terms_accepted", a.terms);
        if (named(r) != null) a.territory = terr(r, a).key;
        return o("user", a.json(), "popup", null, "message", "Your profile was updated.");
    }

    private JsonObject sendPhoneCode(Account a, String phone) {
        Map<String, String> errs = new LinkedHashMap<>();
        checkPhone(errs, phone);
        fail(errs);
        Code c = phoneCodes.get(normPhone(phone));
        int wait = data.get("phone_code_resend_seconds").getAsInt();
        if (c != null && c.sent.plusSeconds(wait).isAfter(now())) throw new Fail(400, 315, "A code was sent less than " + wait + " seconds ago.");
        issueCode(a, phone);
        return msg("A validation code was sent to " + phone + ".");
    }

    private JsonObject validatePhone(Req r) {
        Account a = auth(r);
        String phone = r.need("phone_number");
        Code c = phoneCodes.get(normPhone(phone));
        if (c == null || c.account != a || !c.code.equals(r.need("validation_code").trim())) throw form("validation_code", "This code is not valid.");
        phoneCodes.remove(normPhone(phone));
        a.phone = phone;
        a.phoneValidated = true;
        return o("phone_number", phone, "message", "Your phone number is validated.");
    }

    private void issueCode(Account a, String phone) {
        Code c = new Code();
        c.account = a;
        c.code = String.format("%04d", RANDOM.nextInt(10000));
        c.sent = now();
        phoneCodes.put(normPhone(phone), c);
    }

    private JsonObject profile(Account a) {
        Booking toRate = bookings.values().stream().filter(b -> b.acc == a && b.past() && !b.cancelled() && b.serviceRating == null)
                .max(Comparator.comparing(b -> b.drop)).orElse(null);
        JsonObject popup = a.popup;
        a.popup = null;
        return o("user", a.json(), "favorite", favorite(a), "popup", popup, "last_reservation_to_rate", toRate == null ? null : toRate.json(),
                "sponsor_code", o("name", "SPONSOR" + a.id), "territory_parameters", o("regional", data.get("regional"), "locals", locals()));
    }

    private String token(Account a) { String t = hex(); tokens.put(t, a); return t; }

    private Account auth(Req r) {
        if (blank(r.auth)) throw new Fail(401, 103, "Authentication credentials were not provided.");
        Account a = r.auth.startsWith("Token ") ? tokens.get(r.auth.substring(6).trim()) : null;
        if (a == null) throw new Fail(401, 102, "Invalid token.");
        if (!a.active) throw new Fail(401, 104, "User inactive or deleted.");
        return a;
    }

    private Account authOpt(Req r) { return blank(r.auth) ? null : auth(r); }

    private Account find(Predicate<Account> p) { return accounts.stream().filter(x -> x.active && p.test(x)).findFirst().orElse(null); }

    private void checkEmail(Map<String, String> errs, String email, Account self) {
        if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errs.put("email", "Enter a valid e-mail address.");
        else if (find(x -> x != self && email.equalsIgnoreCase(x.email)) != null) errs.put("email", "An account already uses this e-mail address.");
    }

    private static void checkPhone(Map<String, String> errs, String phone) {
        if (blank(phone) || !phone.matches("\\+?[0-9 ().-]{6,20}")) errs.put("phone_number", "Enter a valid phone number.");
    }

    private static void checkPassword(Map<String, String> errs, String key, String pw, String confirmation) {
        if (pw == null || pw.length() < 6) errs.put(key, "The password must have at least 6 characters.");
        else if (!pw.equals(confirmation)) errs.put(key, "The two passwords differ.");
    }

    // ---------------------------------------------------------------- parameters, zones, stops, marketing

    private JsonArray locals() {
        JsonArray a = new JsonArray();
        for (Terr t : terrs) a.add(t.params);
        return a;
    }

    /** The flat legacy parameters read by the old SDK's AppParametersManager, built from the same data. */
    private JsonObject legacyParameters(Req r, String key) {
        Terr t = terrs.stream().filter(x -> x.key.equals(key)).findFirst().orElseGet(() -> terr(r, authOpt(r)));
        JsonObject reg = data.getAsJsonObject("regional"), p = t.params, c = reg.getAsJsonObject("contact");
        JsonObject g = p.getAsJsonObject("geography"), bk = p.getAsJsonObject("booking"), z = p.getAsJsonObject("zone_infos");
        JsonObject res = o("ride_extra_data", at(data, "legacy", "ride_extra_data"), "multi_date", bk.get("multi_date"),
                "multinode", bk.get("multinode"), "payment", p.get("payment"), "access", at(p, "extras", "access"),
                "private_last_name", at(reg, "user", "private_last_name"),
                "general", o("default_latitude", g.get("default_latitude"), "default_longitude", g.get("default_longitude"),
                        "area_name", g.get("area_name"), "max_seats_in_bus", bk.get("max_seats_in_bus"),
                        "max_passenger_in_bus", bk.get("max_seats_in_bus"), "max_booking_day", bk.get("max_booking_day"),
                        "login_type", at(reg, "user", "login_type"), "contact_mail", c.get("contact_mail"),
                        "facebook", c.get("facebook_url"), "twitter", c.get("twitter_url"), "contact_phone", c.get("contact_phone"),
                        "website_url", c.get("website_url"), "cvg_link_url", c.get("cvg_link_url"),
                        "private_policy_url", c.get("private_policy_url"), "terms_url", c.get("terms_url"),
                        "zones", o("gdpr_use_term_link", c.get("gdpr_use_terms_url"), "background_image", z.get("background_image_url"),
                                "web_link", z.get("web_url"), "slider_images", z.get("slider_images_url"), "short_image", z.get("short_image_url")),
                        "time_changes_thresholds", at(data, "legacy", "time_changes_thresholds")));
        for (String section : List.of("features", "feedback")) reg.getAsJsonObject(section).entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
        return res;
    }

    private JsonObject serviceZones(Req r) {
        JsonObject z = terr(r, null).params.getAsJsonObject("zone_infos");
        return o("background_image", z.get("background_image_url"), "slider_images", z.get("slider_images_url"),
                "web_link", z.get("web_url"), "short_image", z.get("short_image_url"));
    }

    private JsonObject searchNodes(Req r) {
        String s = low(r.s("search"));
        List<String> other = new ArrayList<>();
        for (String k : List.of("origin", "destination", "origin_address", "destination_address")) if (!blank(r.s(k))) other.add(low(r.s(k)));
        Integer limit = r.i("limit");
        return o("results", terr(r, authOpt(r)).stops.stream()
                .filter(x -> s.isEmpty() || low(x.name).contains(s) || low(x.address).contains(s))
                .filter(x -> !other.contains(low(x.name)) && !other.contains(low(x.address)))
                .limit(limit == null ? 10 : limit).map(Stop::node).collect(Collectors.toList()));
    }

    /** The territory's events whose start_in_days/end_in_days window (relative to today) holds now. */
    private JsonObject marketing(Req r) {
        Terr t = terr(r, authOpt(r));
        Instant now = now();
        LocalDate today = now.atZone(t.zone).toLocalDate();
        List<JsonObject> res = new ArrayList<>();
        for (JsonElement e : t.raw.getAsJsonArray("marketing_events")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            Instant start = today.plusDays(ev.remove("start_in_days").getAsInt()).atStartOfDay(t.zone).toInstant();
            Instant end = today.plusDays(ev.remove("end_in_days").getAsInt()).atStartOfDay(t.zone).toInstant();
            if (now.isBefore(start) || !now.isBefore(end)) continue;
            ev.addProperty("start_date", fmt(start, t));
            ev.addProperty("end_date", fmt(end, t));
            ev.addProperty("created_at", fmt(start, t));
            res.add(ev);
        }
        return o("count", res.size(), "next", null, "previous", null, "results", res);
    }

    // ---------------------------------------------------------------- search

    /** A search request: positions resolved to stops, and up to three runs computed from the territory's service and fare. */
    private Search rides(Req r, Booking change) {
        Search s = new Search();
        s.acc = change != null ? change.acc : authOpt(r);
        s.change = change;
        s.id = ++seq;
        if (change != null) {
            Search o = change.search;
            s.t = o.t; s.dep = o.dep; s.dest = o.dest; s.from = o.from; s.to = o.to;
            s.walkFrom = o.walkFrom; s.walkTo = o.walkTo; s.seats = o.seats; s.access = o.access;
        } else {
            s.t = terr(r, s.acc);
            JsonObject ea = r.obj("extras_access");
            s.access = ea == null ? 0 : num(ea.get("requested_access_seats"), 0).intValue();
            s.seats = Math.max(r.i("requested_seats") == null ? 1 : r.i("requested_seats"), 1);
            int max = num(at(s.t.params, "booking", "max_seats_in_bus"), 8).intValue();
            if (s.seats > max) throw form("requested_seats", "At most " + max + " seats can be booked at once.");
            Integer depNode = r.i("departure_position_node_id") != null ? r.i("departure_position_node_id") : r.i("departure_node_id");
            Integer destNode = r.i("destination_position_node_id") != null ? r.i("destination_position_node_id") : r.i("destination_node_id");
            Object[] d = place(s.t, r.obj("departure_position"), depNode, "departure_position");
            Object[] e = place(s.t, r.obj("destination_position"), destNode, "destination_position");
            s.from = (Stop) d[0]; s.walkFrom = (Integer) d[1]; s.dep = (JsonObject) d[2];
            s.to = (Stop) e[0]; s.walkTo = (Integer) e[1]; s.dest = (JsonObject) e[2];
            if (s.from == s.to) throw new Fail(400, 710, "Departure and destination are served by the same stop (" + s.from.name + ").");
        }
        boolean next = "next_service".equalsIgnoreCase(r.s("request_type")) || blank(r.s("datetime"));
        // The requested time counts at the minute, as a booking server reads it.
        propose(s, next ? now() : parseDate(r.s("datetime"), s.t).truncatedTo(java.time.temporal.ChronoUnit.MINUTES), "ARRIVAL".equalsIgnoreCase(r.s("time_restriction_type")));
        searches.put(s.id, s);
        return s;
    }

    /** Resolves a position (stop id, coordinates, or an address naming a stop) to {stop, walking minutes, echoed position}. */
    private Object[] place(Terr t, JsonObject pos, Integer nodeId, String field) {
        Double lat = pos == null ? null : num(pos.get("latitude"), null), lng = pos == null ? null : num(pos.get("longitude"), null);
        if (lat != null && lng != null && lat == 0 && lng == 0) lat = lng = null;
        String address = pos == null ? null : str(pos.get("address"), null), ad = low(address);
        Stop st = null;
        if (nodeId != null && nodeId > 0) {
            st = t.stops.stream().filter(x -> x.id == nodeId).findFirst().orElseThrow(() -> form(field, "Unknown stop " + nodeId + "."));
        } else if (lat != null && lng != null) {
            double la = lat, lo = lng;
            st = t.stops.stream().min(Comparator.comparingDouble(x -> km(la, lo, x.latitude, x.longitude))).orElse(null);
        } else if (!ad.isEmpty()) {
            st = t.stops.stream().filter(x -> ad.equals(low(x.address)) || ad.contains(low(x.name))).findFirst().orElse(null);
        }
        if (st == null) throw form(field, "This position is unknown: give its coordinates or a stop.");
        if (lat == null || lng == null) { lat = st.latitude; lng = st.longitude; }
        JsonObject sv = t.raw.getAsJsonObject("service");
        double m = km(lat, lng, st.latitude, st.longitude) * 1000;
        if (m > sv.get("max_walk_m").getAsDouble()) throw new Fail(400, 716, "This address is outside the zone served in " + t.key + ".");
        int walk = (int) Math.ceil(m / (sv.get("walk_speed_kmh").getAsDouble() * 1000 / 60));
        String placeId = pos == null ? null : str(pos.get("google_place_id"), str(pos.get("place_id"), null));
        return new Object[] {st, walk, o("address", ad.isEmpty() ? st.address : address, "latitude", lat, "longitude", lng,
                "google_place_id", placeId, "place_id", placeId)};
    }

    private void propose(Search s, Instant when, boolean arrival) {
        Terr t = s.t;
        JsonObject sv = t.raw.getAsJsonObject("service"), fare = t.raw.getAsJsonObject("fare");
        int interval = sv.get("interval_minutes").getAsInt(), first = minutes(sv, "first_departure");
        int lastSlot = first + (minutes(sv, "last_departure") - first) / interval * interval;
        double dist = km(s.from.latitude, s.from.longitude, s.to.latitude, s.to.longitude) * 1.3;
        int travel = (int) Math.ceil(dist / sv.get("bus_speed_kmh").getAsDouble() * 60) + sv.get("stop_minutes").getAsInt();
        double price = round2((fare.get("base").getAsDouble() + fare.get("per_km").getAsDouble() * dist) * s.seats);
        Instant now = now();
        int days = num(at(t.params, "booking", "max_booking_day"), 30).intValue();
        LocalDate today = now.atZone(t.zone).toLocalDate(), horizon = today.plusDays(days);
        if (when.atZone(t.zone).toLocalDate().isAfter(horizon)) throw bad("Rides can be booked at most " + days + " days ahead.");
        List<Instant> slots = new ArrayList<>();
        if (!arrival) {
            Instant earliest = (when.isBefore(now) ? now : when).plusSeconds(60L * s.walkFrom);
            for (LocalDate d = earliest.atZone(t.zone).toLocalDate(); slots.size() < 3 && !d.isAfter(horizon); d = d.plusDays(1))
                for (int m = first; m <= lastSlot && slots.size() < 3; m += interval) {
                    Instant p = d.atStartOfDay(t.zone).plusMinutes(m).toInstant();
                    if (!p.isBefore(earliest) && free(s, p)) slots.add(p);
                }
        } else {
            Instant latest = when.minusSeconds(60L * (s.walkTo + travel));
            for (LocalDate d = latest.atZone(t.zone).toLocalDate(); slots.size() < 3 && !d.isBefore(today); d = d.minusDays(1))
                for (int m = lastSlot; m >= first && slots.size() < 3; m -= interval) {
                    Instant p = d.atStartOfDay(t.zone).plusMinutes(m).toInstant();
                    if (!p.isAfter(latest) && !p.minusSeconds(60L * s.walkFrom).isBefore(now) && free(s, p)) slots.add(p);
                }
            Collections.reverse(slots);
        }
        if (slots.isEmpty()) throw new Fail(400, 710, "No ride is available for this request.");
        for (Instant p : slots) {
            Prop pr = new Prop();
            pr.id = ++seq;
            pr.ride = rideId(s, p);
            pr.pick = p;
            pr.drop = p.plusSeconds(60L * travel);
            pr.price = price;
            s.props.add(pr);
        }
    }

    private int rideId(Search s, Instant pickup) {
        return rides.computeIfAbsent(s.t.key + "|" + s.from.id + "|" + pickup.getEpochSecond(), k -> rides.size() + 1);
    }

    /** Whether the run passing the pickup stop at this time still has the search's seats free. */
    private boolean free(Search s, Instant pickup) {
        int ride = rideId(s, pickup), max = num(at(s.t.params, "booking", "max_seats_in_bus"), 8).intValue();
        return bookings.values().stream().filter(b -> b.ride == ride && !b.cancelled() && b != s.change)
                .mapToInt(b -> b.search.seats).sum() + s.seats <= max;
    }

    private JsonObject searchJson(Search s, Prop chosen) {
        List<JsonObject> props = s.props.stream().map(p -> propJson(s, p)).collect(Collectors.toList());
        JsonObject best = propJson(s, chosen != null ? chosen : s.props.get(0));
        JsonObject info = o("id", s.id, "passengers_number", s.seats, "requested_seats", s.seats, "requested_service", null,
                "departure_position", s.dep, "destination_position", s.dest, "pickup_node", s.from.node(), "dropoff_node", s.to.node(),
                "pickup_walking_time", s.walkFrom, "dropoff_walking_time", s.walkTo, "price", s.props.get(0).price,
                "proposed_datetimes", props, "extras_access", o("requested_access_seats", s.access, "is_access", s.access > 0));
        return o("message", props.size() + " rides found.", "reservation_info", info, "standard_node", best, "standard_nodes", best);
    }

    private static JsonObject propJson(Search s, Prop p) {
        String pick = fmt(p.pick, s.t), drop = fmt(p.drop, s.t);
        return o("id", p.id, "ride", p.ride, "ride_id", p.ride, "pickup_time", pick, "dropoff_time", drop, "price", p.price,
                "pickup_node", s.from.node(), "dropoff_node", s.to.node(), "pickup_walking_time", s.walkFrom,
                "dropoff_walking_time", s.walkTo, "place_times", List.of(pick, drop), "validated_place_times", null);
    }

    private JsonObject searchRequest(Req r) {
        Search s = ownSearch(auth(r), r.needInt("search_request_id"));
        Integer pid = r.i("customer_proposition_id");
        return searchJson(s, s.props.stream().filter(p -> pid != null && p.id == pid).findFirst().orElse(null));
    }

    private Search ownSearch(Account a, int id) {
        Search s = searches.get(id);
        if (s == null || (s.acc != null && s.acc != a)) throw new Fail(404, 205, "Search request " + id + " not found.");
        return s;
    }

    private static Prop prop(Search s, Integer id) {
        return s.props.stream().filter(p -> id != null && p.id == id).findFirst()
                .orElseThrow(() -> form("customer_proposition_id", "This proposition is not part of the search request."));
    }

    // ---------------------------------------------------------------- booking and payment

    private static JsonObject promo(Terr t, String code) {
        if (blank(code)) return null;
        if (!bool(at(t.params, "payment", "promocode", "enabled"))) throw form("promo_code", "Promo codes are not accepted here.");
        for (JsonElement e : t.raw.getAsJsonArray("promo_codes"))
            if (code.trim().equalsIgnoreCase(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        throw form("promo_code", "Unknown promo code.");
    }

    private static double reduce(double price, JsonObject promo) {
        if (promo == null) return price;
        double amount = promo.get("amount").getAsDouble();
        return round2(Math.max(0, "PERCENTAGE".equals(promo.get("promo_type").getAsString()) ? price * (100 - amount) / 100 : price - amount));
    }

    private JsonObject checkPromo(Req r) {
        Search s = ownSearch(auth(r), r.needInt("reservation_history_id"));
        Prop p = prop(s, r.i("customer_proposition_id"));
        JsonObject pc = promo(s.t, r.need("promo_code"));
        return o("message", "Promo code " + pc.get("name").getAsString() + " applied.", "reduced_price", reduce(p.price, pc));
    }

    /** The payment method: NEW {payment: {method}}, OLD payment_mode, or a map the old SDK sent as text ("{method=CASH}"). */
    private static String method(Req r, String fallback) {
        JsonElement pay = r.b.get("payment");
        Matcher m = METHOD.matcher(pay == null || pay.isJsonNull() ? "" : pay.isJsonPrimitive() ? pay.getAsString() : pay.toString());
        String method = m.find() ? m.group(1) : fallback;
        if (blank(method)) throw form("payment", "A payment mode is required.");
        return method.toUpperCase(Locale.ROOT);
    }

    private JsonObject validateBooking(Req r) {
        Account a = auth(r);
        Search s = ownSearch(a, r.needInt("reservation_history_id"));
        if (s.change != null) throw bad("This search changes a booking: use change-booking-validate.");
        if (s.booked) throw bad("This search request was already booked.");
        Prop p = prop(s, r.i("selected_ride_proposal_id") != null ? r.i("selected_ride_proposal_id") : r.i("customer_proposition_id"));
        if (!p.pick.minusSeconds(60L * s.walkFrom).isAfter(now())) throw bad("This ride has already left.");
        if (!free(s, p.pick)) throw new Fail(400, 710, "This ride is full now.");
        JsonObject pc = promo(s.t, r.s("promo_code"));
        double amount = reduce(p.price, pc);
        String method = method(r, r.s("payment_mode")), mode, status = "PAID", card = null;
        switch (method) {
            case "CREDIT":
                offered(s.t, "credit", "Paying with credits");
                if (a.credits < amount) throw new Fail(402, 401, "Not enough credits: " + a.credits + " for a price of " + amount + ".");
                a.credits = round2(a.credits - amount);
                mode = "CREDIT";
                break;
            case "CASH": case "ONBOARD":
                offered(s.t, "onboard", "Paying on board");
                mode = "ONBOARD";
                status = "TO_PAY_ON_BOARD";
                break;
            case "ZERO": case "FREE":
                if (amount > 0) throw new Fail(402, 401, "This ride is not free: it costs " + amount + ".");
                mode = "ZERO";
                break;
            default:
                offered(s.t, "creditcard", "Paying by card");
                card = charge(r);
                mode = method.equals("WALLET") ? "WALLET" : "CB";
        }
        Booking b = new Booking();
        b.id = ++seq;
        b.acc = a;
        b.search = s;
        b.created = now();
        b.setProp(p);
        b.payment = o("id", b.id, "amount", amount, "invoice", "INV-" + s.t.key.toUpperCase(Locale.ROOT) + "-" + b.id,
                "promo_code", pc, "used_credit_card", card, "mode", mode, "status", status);
        bookings.put(b.id, b);
        s.booked = true;
        return o("reservation", b.json(), "message", "Your ride is booked.");
    }

    private static void offered(Terr t, String option, String what) {
        if (!bool(at(t.params, "payment", option, "enabled"))) throw bad(what + " is not offered in " + t.key + ".");
    }

    /** Card payment needs a billing service the stand-in does not have: refused unless a test switched billing on. */
    private static String charge(Req r) {
        if (!billingAccepted) throw new Fail(402, 401, "Card payment refused: the billing service is not available.");
        JsonObject cc = r.obj("credit_card");
        String number = cc == null ? null : str(cc.get("card_number"), null);
        return number == null || number.length() < 4 ? "**** card" : "**** " + number.substring(number.length() - 4);
    }

    private Booking ownBooking(Account a, Integer id) {
        Booking b = id == null ? null : bookings.get(id);
        if (b == null || b.acc != a) throw new Fail(404, 205, "Reservation " + id + " not found.");
        return b;
    }

    private JsonObject list(Req r, Predicate<Booking> which) {
        Account a = auth(r);
        List<Booking> l = bookings.values().stream().filter(b -> b.acc == a && which.test(b))
                .sorted(Comparator.comparing(b -> b.pick)).collect(Collectors.toList());
        if (!r.path.contains("next")) Collections.reverse(l);
        int offset = Math.max(r.i("offset") == null ? 0 : r.i("offset"), 0), limit = r.i("limit") == null ? Integer.MAX_VALUE : r.i("limit");
        return o("reservations", l.stream().skip(offset).limit(limit).map(Booking::json).collect(Collectors.toList()),
                "reservations_count", l.size(), "message", l.isEmpty() ? "No reservation." : null);
    }

    private JsonObject cancel(Req r) {
        Booking b = ownBooking(auth(r), r.needInt("reservation_id"));
        if (b.cancelled()) throw new Fail(400, 207, "This reservation is already cancelled.");
        if (b.past()) throw new Fail(400, 209, "This ride is over.");
        if (!now().isBefore(b.pick)) throw new Fail(400, 208, "You are on board.");
        int threshold = num(at(b.search.t.params, "booking", "cancellation_threshold"), 0).intValue();
        if (now().plusSeconds(60L * threshold).isAfter(b.pick)) throw bad("Rides can be cancelled up to " + threshold + " minutes before pickup.");
        b.status = "CANCELED_BY_USER";
        String mode = b.payment.get("mode").getAsString();
        if (mode.equals("CREDIT")) b.acc.credits = round2(b.acc.credits + b.payment.get("amount").getAsDouble());
        b.payment.addProperty("status", mode.equals("ONBOARD") || mode.equals("ZERO") ? "CANCELED" : "REFUNDED");
        return o("reservation", b.json(), "message", "Your reservation is cancelled.");
    }

    private JsonObject commentCancelled(Req r) {
        Booking b = ownBooking(auth(r), r.needInt("reservation_id"));
        if (!b.cancelled()) throw bad("Only cancelled reservations take a cancellation reason.");
        b.reason = r.need("cancellation_reason");
        b.comment = r.s("comment");
        return msg("Thank you for your answer.");
    }

    private JsonObject rate(Req r) {
        Booking b = ownBooking(auth(r), r.needInt("reservation_id"));
        if (b.cancelled() || !b.past()) throw bad("Only past rides can be rated.");
        Integer driver = r.i("driver_rating"), service = r.i("service_rating");
        if (driver == null && service == null) throw bad("Give a rating.");
        for (Integer v : new Integer[] {driver, service}) if (v != null && (v < 1 || v > 5)) throw bad("Ratings go from 1 to 5.");
        if (driver != null) b.driverRating = driver;
        if (service != null) b.serviceRating = service;
        if (!blank(r.s("comment"))) b.comment = r.s("comment");
        return o("message", "Thank you for rating your ride.", "is_to_rate_app", b.serviceRating != null && b.serviceRating >= 4);
    }

    /** Live info of a booked ride; the bus position is interpolated between the two stops while the passenger is on board. */
    private JsonObject currentInfo(Req r) {
        Booking b = ownBooking(auth(r), r.needInt("reservation_id"));
        if (b.cancelled()) throw new Fail(400, b.status.equals("CANCELED_BY_USER") ? 210 : 212, "This reservation was cancelled.");
        if (b.past()) throw new Fail(400, 209, "You were dropped off.");
        Instant now = now();
        boolean onBoard = !now.isBefore(b.pick);
        Search s = b.search;
        Terr t = s.t;
        JsonObject loc = null;
        if (onBoard) {
            double f = (double) Duration.between(b.pick, now).getSeconds() / Math.max(1, Duration.between(b.pick, b.drop).getSeconds());
            Stop a = s.from, z = s.to;
            loc = o("lat", a.latitude + (z.latitude - a.latitude) * f, "lng", a.longitude + (z.longitude - a.longitude) * f);
        }
        long toPick = Math.max(0, Duration.between(now, b.pick).toMinutes()), toDrop = Math.max(0, Duration.between(now, b.drop).toMinutes());
        return o("id", b.id, "passenger_status", onBoard ? "ONBOARD" : "INITIAL", "extras_access", b.access(),
                "initial_pickup_time", fmt(b.initialPick, t), "reference_pickup_time", fmt(b.pick, t), "pickup_waiting_time", toPick,
                "pickup_walking_time", s.walkFrom, "dropoff_walking_time", s.walkTo, "pickup_time", fmt(b.pick, t),
                "pickup_node", s.from.node(), "dropoff_time", fmt(b.drop, t), "dropoff_node", s.to.node(), "dropoff_remaining_time", toDrop,
                "departure_position", s.dep, "destination_position", s.dest, "departure_time", fmt(b.pick, t), "arrival_time", fmt(b.drop, t),
                "refresh_frequency", data.get("refresh_frequency"), "user_message", onBoard ? "Arrival at " + s.to.name + " in " + toDrop
                        + " min." : "Your bus reaches " + s.from.name + " in " + toPick + " min.",
                "bus_profile", t.raw.get("bus"), "trip_map", List.of(s.from.node(), s.to.node()), "driver_location", loc);
    }

    /** Answers both the old app's forms: get-rides shape (reservation_info + standard_node) and the search fields at top level. */
    private JsonObject changeSearch(Req r, Booking b) {
        if (b.cancelled() || !now().isBefore(b.pick)) throw bad("This reservation can no longer be changed.");
        JsonObject res = searchJson(rides(r, b), null);
        res.getAsJsonObject("reservation_info").entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
        return res;
    }

    private JsonObject changeValidate(Req r, Booking b) {
        Search s = ownSearch(b.acc, r.needInt("reservation_history_id"));
        if (s.change != b) throw form("reservation_history_id", "This search request does not change reservation " + b.id + ".");
        if (b.cancelled() || !now().isBefore(b.pick)) throw bad("This reservation can no longer be changed.");
        Prop p = prop(s, r.i("customer_proposition_id"));
        if (!free(s, p.pick)) throw new Fail(400, 710, "This ride is full now.");
        b.setProp(p);
        s.booked = true;
        JsonObject res = b.json();
        res.addProperty("message", "Your reservation was changed.");
        return res;
    }

    // ---------------------------------------------------------------- favorites and credits

    private JsonObject setFavorite(Req r) {
        Account a = auth(r);
        if (r.obj("home") != null) a.home = r.obj("home");
        if (r.obj("office") != null) a.office = r.obj("office");
        return o("favorite", favorite(a), "message", "Your favorites were saved.");
    }

    private static JsonObject favorite(Account a) {
        return a.home == null && a.office == null ? null : o("id", a.id, "home", a.home, "office", a.office);
    }

    private JsonObject purchaseCredit(Req r) {
        Account a = auth(r);
        Double amount = r.d("credit_amount"), price = r.d("credit_purchasing_price");
        if (amount == null) throw form("credit_amount", "This field is required.");
        if (price == null) price = amount;
        boolean offered = false;
        for (JsonElement e : data.getAsJsonArray("credit_matrix"))
            offered |= e.getAsJsonArray().get(0).getAsDouble() == amount && e.getAsJsonArray().get(1).getAsDouble() == price;
        if (!offered) throw bad(amount + " credits for " + price + " is not an offer.");
        String method = method(r, r.s("credit_card_id") != null ? "CB" : null);
        JsonElement walletCard = at(r.obj("payment"), "data", "wallet_card_id");
        if (walletCard != null) card(a, walletCard.getAsInt());
        if (method.equals("CREDIT") || method.equals("CASH")) throw bad("Credits are bought by card.");
        if (method.equals("ZERO") && price > 0) throw new Fail(402, 401, "These credits are not free.");
        if (!method.equals("ZERO")) charge(r);
        a.credits = round2(a.credits + amount);
        return o("wallet", o("id", a.id, "credit_cards", List.of(), "credit_balance", a.credits),
                "message", "You bought " + amount.intValue() + " credits.");
    }

    /** The Payline wallet: storing a card is billing, so it is refused unless a test switched billing on. */
    private JsonObject addCard(Req r) {
        Account a = auth(r);
        String number = r.need("card_number"), exp = r.need("expiration_date");
        if (!number.matches("\\d{12,19}")) throw form("card_number", "Invalid card number.");
        if (!exp.matches("(0[1-9]|1[0-2])\\d{2}")) throw form("expiration_date", "Invalid expiration date.");
        if (!r.need("security_code").matches("\\d{3,4}")) throw form("security_code", "Invalid security code.");
        int month = Integer.parseInt(exp.substring(0, 2)), year = Integer.parseInt(exp.substring(2));
        if (YearMonth.of(2000 + year, month).isBefore(YearMonth.from(now().atZone(ZoneOffset.UTC)))) throw form("expiration_date", "This card has expired.");
        if (!billingAccepted) throw new Fail(402, 401, "Card refused: the billing service is not available.");
        a.cards.add(o("id", ++seq, "last4", number.substring(number.length() - 4), "brand", number.startsWith("4") ? "VISA" : "CB",
                "default", a.cards.isEmpty(), "expired", false, "exp_month", month, "exp_year", year, "name", r.s("name")));
        return msg("Your card was added.");
    }

    private JsonObject cardAction(Req r) {
        Account a = auth(r);
        JsonObject c = card(a, r.needInt("credit_card_id"));
        if (r.path.startsWith("set-default")) {
            a.cards.forEach(x -> x.addProperty("default", x == c));
            return msg("This card is now your default card.");
        }
        a.cards.remove(c);
        if (c.get("default").getAsBoolean() && !a.cards.isEmpty()) a.cards.get(0).addProperty("default", true);
        return msg("Your card was deleted.");
    }

    private static JsonObject card(Account a, int id) {
        return a.cards.stream().filter(c -> c.get("id").getAsInt() == id).findFirst()
                .orElseThrow(() -> new Fail(404, 205, "Card " + id + " not found."));
    }

    // ---------------------------------------------------------------- model

    /** The territory the app names in its query, else the account's, else the first one. */
    private Terr terr(Req r, Account a) {
        String key = named(r);
        if (key == null) key = a == null ? null : a.territory;
        for (Terr t : terrs) if (t.key.equals(key)) return t;
        return terrs.get(0);
    }

    /** The territory key the app names in its query; none before the user has chosen one. */
    private static String named(Req r) {
        String key = r.q.get("territory");
        return blank(key) || "null".equals(key) ? null : key;
    }

    private Instant now() { return Instant.now().plus(clockOffset); }

    private static final class Account {
        int id;
        String first, last, email, phone, password, territory;
        boolean phoneValidated, optIn, terms, active = true;
        double credits;
        JsonObject home, office, popup;
        final List<JsonObject> cards = new ArrayList<>();

        JsonObject json() {
            return o("id", id, "first_name", first, "last_name", last, "email", email, "phone_number", phone,
                    "is_phone_validated", phoneValidated, "is_active", active, "territory_key", territory, "opt_in_market", optIn,
                    "has_terms_accepted", terms);
        }
    }

    private static final class Code { Account account; String code; Instant sent; }

    private static final class Prop { int id, ride; Instant pick, drop; double price; }

    private static final class Search {
        int id, walkFrom, walkTo, seats, access;
        Account acc;
        Terr t;
        JsonObject dep, dest;
        Stop from, to;
        final List<Prop> props = new ArrayList<>();
        boolean booked;
        Booking change;
    }

    private final class Booking {
        int id, ride;
        Account acc;
        Search search;
        Instant created, pick, drop, initialPick, initialDrop;
        String status = "INITIAL", reason, comment;
        Integer driverRating, serviceRating;
        JsonObject payment;

        void setProp(Prop p) { ride = p.ride; pick = initialPick = p.pick; drop = initialDrop = p.drop; }

        boolean cancelled() { return status.startsWith("CANCELED"); }

        boolean past() { return !now().isBefore(drop); }

        JsonObject access() { return o("requested_access_seats", search.access, "is_access", search.access > 0); }

        /** Status follows the clock: INITIAL before pickup, ONBOARD during the ride, DROPOFF after it. */
        JsonObject json() {
            Terr t = search.t;
            String st = cancelled() ? status : past() ? "DROPOFF" : now().isBefore(pick) ? "INITIAL" : "ONBOARD";
            JsonObject feedback = driverRating == null && serviceRating == null && reason == null && comment == null ? null
                    : o("driver_rating", driverRating, "service_rating", serviceRating, "cancellation_reason", reason, "comment", comment);
            return o("id", id, "ride_id", ride, "customer", acc.json(), "created_at", fmt(created, t),
                    "departure_position", search.dep, "destination_position", search.dest, "passengers_number", search.seats,
                    "requested_seats", search.seats, "requested_service", o("id", ride, "start_date", fmt(pick, t), "end_date", fmt(drop, t)),
                    "pickup_time", fmt(pick, t), "dropoff_time", fmt(drop, t), "initial_pickup_time", fmt(initialPick, t),
                    "initial_dropoff_time", fmt(initialDrop, t), "reference_pickup_time", fmt(pick, t),
                    "pickup_node", search.from.node(), "dropoff_node", search.to.node(), "status", st,
                    "passenger_status", cancelled() ? "CANCELED" : st, "is_confirmed", true, "payment", payment, "user_feedback", feedback,
                    "pickup_walking_time", search.walkFrom, "dropoff_walking_time", search.walkTo, "extra_project_id", "",
                    "extra_travel_number", "", "bus_profile", t.raw.get("bus"), "extras_access", access(),
                    "extras_bike", o("requested_bike_seats", 0, "is_bike", false));
        }
    }

    private static final class Stop {
        int id;
        String name, address;
        double latitude, longitude;

        JsonObject node() { return o("id", id, "name", name, "position", o("address", address, "latitude", latitude, "longitude", longitude)); }
    }

    private static final class Terr {
        final JsonObject raw, params;
        final String key;
        final ZoneId zone;
        final List<Stop> stops;

        Terr(JsonObject raw) {
            this.raw = raw;
            params = raw.getAsJsonObject("parameters");
            key = params.get("territory_key").getAsString();
            zone = ZoneId.of(raw.get("timezone").getAsString());
            stops = List.of(GSON.fromJson(raw.get("stops"), Stop[].class));
        }
    }

    /** An error in the app's format: {"detail": {"code", "message"}}, plus form errors as arrays under the field name. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http, code;
        final Map<String, String> form = new LinkedHashMap<>();

        Fail(int http, int code, String message) { super(message); this.http = http; this.code = code; }
    }

    private static Fail bad(String message) { return new Fail(400, 401, message); }

    private static Fail form(String field, String message) {
        Fail f = bad(message);
        f.form.put(field, message);
        return f;
    }

    private static void fail(Map<String, String> errs) {
        if (errs.isEmpty()) return;
        Fail f = bad(errs.values().iterator().next());
        f.form.putAll(errs);
        throw f;
    }

    /** A request; values are read from the JSON body, else the query, so both SDKs' forms (strings or numbers) are taken. */
    private static final class Req {
        String path, auth;
        final Map<String, String> q = new HashMap<>();
        JsonObject b = new JsonObject();

        String s(String k) {
            JsonElement e = b.get(k);
            if (e == null || e.isJsonNull()) return q.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String k) {
            String v = s(k);
            if (blank(v)) throw form(k, "This field is required.");
            return v;
        }

        Double d(String k) {
            String v = s(k);
            try { return blank(v) ? null : Double.valueOf(v.trim()); } catch (NumberFormatException e) { throw form(k, "A number is required."); }
        }

        Integer i(String k) { Double v = d(k); return v == null ? null : v.intValue(); }

        int needInt(String k) { need(k); return i(k); }

        boolean bool(String k, boolean def) { String v = s(k); return blank(v) ? def : Boolean.parseBoolean(v.trim()); }

        JsonObject obj(String k) {
            JsonElement e = b.get(k);
            if (e != null && e.isJsonPrimitive()) try { e = JsonParser.parseString(e.getAsString()); } catch (RuntimeException x) { return null; }
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    /** Java value to JSON; whole doubles are written as integers, since the old SDK casts some numbers to Integer. */
    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
        }
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    private static JsonObject msg(String m) { return o("message", m); }

    private static JsonElement at(JsonElement e, String... path) {
        for (String p : path) e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(p) : null;
        return e;
    }

    private static String str(JsonElement e, String def) { return e == null || !e.isJsonPrimitive() ? def : e.getAsString(); }

    private static Double num(JsonElement e, Integer def) {
        try { return Double.valueOf(str(e, null)); } catch (RuntimeException x) { return def == null ? null : def.doubleValue(); }
    }

    private static boolean bool(JsonElement e) { return Boolean.parseBoolean(str(e, "false")); }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String low(String s) { return s == null ? "" : s.trim().toLowerCase(Locale.ROOT); }

    private static String normPhone(String p) { return p == null ? null : p.replaceAll("[^0-9+]", ""); }

    private static double round2(double d) { return Math.round(d * 100) / 100.0; }

    private static String hex() { return String.format("%040x", new java.math.BigInteger(160, RANDOM)); }

    private static int minutes(JsonObject o, String k) {
        String[] hm = o.get(k).getAsString().split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static double km(double la1, double lo1, double la2, double lo2) {
        double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static String fmt(Instant i, Terr t) { return i == null ? null : OUT.format(i.atZone(t.zone)); }

    /** Dates as the SDKs send them: 2017-06-26T10:25:45+01:00, +0100, or without offset (territory time). */
    private static Instant parseDate(String s, Terr t) {
        try { return OffsetDateTime.parse(s.trim()).toInstant(); } catch (RuntimeException ignored) { }
        try { return OffsetDateTime.parse(s.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z")).toInstant(); } catch (RuntimeException ignored) { }
        try { return LocalDateTime.parse(s.trim()).atZone(t.zone).toInstant(); } catch (RuntimeException e) { throw form("datetime", "Invalid date: " + s); }
    }
}
