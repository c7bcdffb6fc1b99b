/*
 * Stand-in for the maker's REST server, which can't be had here: a small working replacement of
 * the endpoints the app calls (API/*.java), written from the app's calls. Accounts, devices,
 * experiments, logs, customers, calibrations and reports live in memory and in one JSON file.
 * No mail server is here: verification and password-reset mails, with their links, go to the log.
 * An employee's sign-up joins the company it names or, when it names none (the app's form hides that
 * field for employees), the company whose admin has the same e-mail domain; else it is refused (403).
 *
 * Run: java -cp <class path> stubs.server.RestServer [port] [data file]   (18080, target/server-data.json)
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class RestServer {
    private static final Logger LOG = Logger.getLogger("RestServer");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Form fields sent as numbers, per record kind; every other field is a string. */
    private static final Set<String> INTS = new HashSet<>(Arrays.asList("level", "authEnable", "changePwEnable", "status",
            "unit", "tempUnit", "notiEnable", "warnEnable", "warnLevel", "waitNowCnt", "measNowCnt", "measStatus", "evtNo",
            "customerId", "waitSetTime", "measSetTime", "wifiUpload", "dispOnOff", "radonValue", "humidity", "season", "weather",
            "homeType", "baseType", "baseFloor", "baseAccess", "closed", "duration", "avgRadon", "evt1_t", "evt2_t", "evt3_t",
            "evt4_t", "evt5_t", "evt6_t", "evt7_t", "evt8_t", "evt9_t", "evt10_t"));
    private static final Set<String> FLOATS = new HashSet<>(Arrays.asList("latitude", "longitude", "moduleFactor", "caseFactor",
            "temperature"));
    /** Fields that hold a time: stored and sent as yyyy-MM-ddTHH:mm:ss. */
    private static final Set<String> TIMES = new HashSet<>(Arrays.asList("dateTime", "calibrationDate", "startTime", "endTime",
            "generatedDate", "logStartTime", "logEndTime", "evt1_d", "evt2_d", "evt3_d", "evt4_d", "evt5_d", "evt6_d", "evt7_d",
            "evt8_d", "evt9_d", "evt10_d"));

    private final Path file;
    private final HttpServer http;
    private JsonObject db;

    public RestServer(int port, Path file) throws IOException {
        this.file = file;
        db = Files.exists(file) && Files.size(file) > 0 ? JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        for (String table : new String[]{"inspectors", "devices", "experiments"}) if (!db.has(table)) db.add(table, new JsonObject());
        for (String table : new String[]{"groups", "customers", "logs", "calibrations", "reports"}) if (!db.has(table)) db.add(table, new JsonArray());
        if (!db.has("seq")) db.addProperty("seq", 0);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path file = Paths.get(args.length > 1 ? args[1] : "target/server-data.json");
        new RestServer(port, file).start();
        LOG.info("REST server on http://127.0.0.1:" + port + "/, data in " + file.toAbsolutePath());
    }

    public RestServer start() { http.start(); return this; }

    public void stop() { http.stop(0); }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Reply {
        final int code;
        final String body;
        final String type;
        Reply(int code, String body, String type) { this.code = code; this.body = body; this.type = type; }
    }

    private static Reply status(int code) { return new Reply(code, "", "text/plain"); }
    private static Reply json(JsonElement e) { return new Reply(200, e.toString(), "application/json"); }
    private static Reply html(String s) { return new Reply(200, "<html><body>" + s + "</body></html>", "text/html"); }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body;
            try (InputStream in = ex.getRequestBody()) { body = new String(readAll(in), StandardCharsets.UTF_8); }
            Map<String, String> query = decode(ex.getRequestURI().getRawQuery());
            boolean isJson = body.trim().startsWith("[") || body.trim().startsWith("{");
            Map<String, String> form = isJson ? new LinkedHashMap<>() : decode(body);
            synchronized (this) {
                reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query, form, body,
                        ex.getRequestHeaders().getFirst("Token_App"));
            }
        } catch (RuntimeException e) {
            LOG.warning("bad request " + ex.getRequestURI() + ": " + e);
            reply = status(400);
        }
        LOG.info(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
        }
        return map;
    }

    private Reply route(String method, String path, Map<String, String> q, Map<String, String> form, String body, String token) {
        String route = method + " " + path.replaceAll("/+$", "");
        // Calls that need no token.
        switch (route) {
            case "POST /api/login2": return login(form);
            case "POST /api/inspectors": return signUp(form);
            case "GET /api/inspectors/auth": return sendCode(lower(q.get("id")), "verifyCode", "Verify your e-mail", "/verify");
            case "GET /api/inspectors/findpw": return sendCode(lower(q.get("id")), "resetCode", "Reset your password", "/reset");
            case "GET /verify": return verify(q.get("code"));
            case "GET /reset": return resetForm(q.get("code"));
            case "POST /reset": return reset(form.get("code"), form.get("password"));
            case "GET /api/devices/caldt": return calibrationDate(q.get("sn"));
            default: break;
        }
        JsonObject me = null;
        for (JsonObject i : values(db.getAsJsonObject("inspectors")))
            if (token != null && token.equals(str(i, "tokenApp"))) me = i;
        if (me == null) return status(401);
        String company = company(me);
        if (path.startsWith("/api/customers/") && method.equals("PUT")) return customerPut(company, path.substring(15), form);
        if (path.startsWith("/api/experiments/") && method.equals("GET") && !path.equals("/api/experiments/config"))
            return experimentGet(company, path.substring(17));
        switch (route) {
            case "GET /api/inspectors": return inspectorGet(company, lower(q.get("id")));
            case "PUT /api/inspectors": return inspectorPut(me, form);
            case "GET /api/inspectors/admin": return ownerOf(q.get("devSn"));
            case "GET /api/devices": return q.containsKey("sn") ? deviceGet(company, q.get("sn")) : devicesOf(company(lower(q.get("inspectorId")), company));
            case "POST /api/devices": return devicePost(form);
            case "PUT /api/devices/config": return devicePut(company, q.get("sn"), form);
            case "DELETE /api/devices": return deviceDelete(company, q.get("sn"));
            case "GET /api/companygroups": return groupsOf(q.get("devsn"));
            case "POST /api/companygroups": return groupPost(company, form);
            case "GET /api/customers": return customersOf(company(lower(q.get("adminid")), company));
            case "POST /api/customers": return customerPost(company, form);
            case "POST /api/experiments": return experimentPost(company, form);
            case "PUT /api/experiments/config": return experimentPut(company, q.get("id"), form);
            case "GET /api/experiments": return experimentsOf(company, q.get("inspectorid"), q.get("devsn"));
            case "DELETE /api/experiments": return experimentDelete(company, q.get("id"));
            case "GET /api/logs": return logsOf(company, q.get("expid"));
            case "GET /api/logs/recent": return logsOf(company, q.get("expid"));
            case "DELETE /api/logs": return logsDelete(company, q.get("expId"));
            case "POST /api/logsall": return logsPost(company, me, body);
            case "GET /logs2": return logsOfDevice(company, q.get("sn"));
            case "POST /api/calibrations": return calibrationPost(company, form);
            case "POST /api/reports": return record("reports", form);
            default: return status(404);
        }
    }

    // ------------------------------------------------------------------ accounts

    private Reply login(Map<String, String> form) {
        JsonObject i = inspector(lower(form.get("id")));
        if (i == null || !hash(form.get("password"), str(i, "salt")).equals(str(i, "passwordHash"))) return status(404);
        i.addProperty("tokenApp", randomHex(16));
        save();
        return json(publicView(i));
    }

    private Reply signUp(Map<String, String> form) {
        String id = lower(form.get("id"));
        if (id == null || form.get("password") == null) return status(400);
        if (inspector(id) != null) return status(409);
        int level = Integer.parseInt(form.getOrDefault("level", "1"));
        String adminId = id;
        String company = form.get("companyName");
        if (level != 0) {
            // An employee names the company, or (the form hides that field) is told by the e-mail's domain.
            boolean byDomain = company == null || company.isEmpty();
            adminId = null;
            for (JsonObject a : values(db.getAsJsonObject("inspectors")))
                if (num(a, "level") == 0 && str(a, "companyName") != null && (byDomain
                        ? str(a, "id").endsWith("@" + id.substring(id.indexOf('@') + 1)) : str(a, "companyName").equalsIgnoreCase(company))) {
                    adminId = str(a, "id");
                    company = str(a, "companyName");
                    break;
                }
            if (adminId == null) return status(403);
        }
        JsonObject i = fields(form, "id", "name", "lastName", "companyName", "level");
        if (level != 0) i.addProperty("companyName", company);
        i.addProperty("id", id);
        i.addProperty("adminId", adminId);
        i.addProperty("authEnable", 0);
        i.addProperty("changePwEnable", 1);
        setPassword(i, form.get("password"));
        db.getAsJsonObject("inspectors").add(id, i);
        return sendCode(id, "verifyCode", "Verify your e-mail", "/verify");
    }

    /** Mails the account a one-time code (kept under field) as a link to path. */
    private Reply sendCode(String id, String field, String subject, String path) {
        JsonObject i = inspector(id);
        if (i == null) return status(404);
        String code = randomHex(12);
        i.addProperty(field, code);
        save();
        mail(id, subject, link(path + "?code=" + code));
        return status(200);
    }

    private Reply verify(String code) {
        for (JsonObject i : values(db.getAsJsonObject("inspectors")))
            if (code != null && code.equals(str(i, "verifyCode"))) {
                i.addProperty("authEnable", 1);
                i.remove("verifyCode");
                save();
                return html("The account " + str(i, "id") + " is verified. You can log in now.");
            }
        return status(404);
    }

    private Reply resetForm(String code) {
        return html("<form method=\"post\" action=\"/reset\"><input type=\"hidden\" name=\"code\" value=\"" + code
                + "\">New password: <input type=\"password\" name=\"password\"><input type=\"submit\"></form>");
    }

    private Reply reset(String code, String password) {
        for (JsonObject i : values(db.getAsJsonObject("inspectors")))
            if (code != null && code.equals(str(i, "resetCode")) && password != null && !password.isEmpty()) {
                setPassword(i, password);
                i.remove("resetCode");
                save();
                return html("The password of " + str(i, "id") + " is changed.");
            }
        return status(404);
    }

    private Reply inspectorGet(String company, String id) {
        JsonObject i = inspector(id);
        if (i == null) return status(404);
        if (!company.equals(company(i))) return status(403);
        return json(publicView(i));
    }

    /** Profile fields, or (with password) the password, of the token's own account. */
    private Reply inspectorPut(JsonObject me, Map<String, String> form) {
        if (form.containsKey("password")) {
            setPassword(me, form.get("password"));
        } else {
            for (String f : new String[]{"name", "phone", "address", "country", "state", "city", "zipCode", "lastName"})
                if (form.containsKey(f)) me.addProperty(f, form.get(f));
        }
        save();
        return status(200);
    }

    private Reply ownerOf(String sn) {
        String company = deviceCompany(sn);
        return company == null ? status(404) : json(publicView(inspector(company)));
    }

    // ------------------------------------------------------------------ devices

    private Reply devicesOf(String company) {
        if (company == null) return status(404);
        JsonArray out = new JsonArray();
        for (JsonObject d : values(db.getAsJsonObject("devices")))
            if (company.equals(deviceCompany(str(d, "sn")))) out.add(d);
        return json(out);
    }

    private Reply deviceGet(String company, String sn) {
        JsonObject d = device(sn);
        if (d == null || deviceCompany(sn) == null) return status(404);
        if (!company.equals(deviceCompany(sn))) return status(403);
        return json(d);
    }

    private Reply calibrationDate(String sn) {
        JsonObject d = device(sn);
        if (d == null) return status(404);
        JsonObject out = new JsonObject();
        out.addProperty("sn", sn);
        out.addProperty("calibrationDate", str(d, "calibrationDate"));
        return json(out);
    }

    private Reply devicePost(Map<String, String> form) {
        String sn = form.get("sn");
        if (sn == null) return status(400);
        if (device(sn) != null && deviceCompany(sn) != null) return status(409);
        JsonObject d = fields(form, "sn", "token", "type", "notiEnable", "notiTime", "warnEnable", "location", "timeZone", "ssid",
                "moduleSerialNo", "moduleFactor", "caseFactor", "calibrationDate");
        d.addProperty("status", 0);
        d.addProperty("dateTime", format(new Date()));
        if (!d.has("calibrationDate")) d.addProperty("calibrationDate", format(new Date()));
        db.getAsJsonObject("devices").add(sn, d);
        save();
        return status(200);
    }

    private Reply devicePut(String company, String sn, Map<String, String> form) {
        JsonObject d = device(sn);
        if (d == null) return status(404);
        if (!company.equals(deviceCompany(sn))) return status(403);
        merge(d, form);
        save();
        return status(200);
    }

    private Reply deviceDelete(String company, String sn) {
        if (device(sn) == null) return status(404);
        if (!company.equals(deviceCompany(sn))) return status(403);
        db.getAsJsonObject("devices").remove(sn);
        removeWhere("groups", g -> sn.equals(str(g, "devSn")));
        save();
        return status(200);
    }

    private Reply groupsOf(String sn) {
        JsonArray out = new JsonArray();
        for (JsonObject g : list("groups")) if (sn != null && sn.equals(str(g, "devSn"))) out.add(g);
        return json(out);
    }

    /** Links a device to the caller's company; a device another company holds is refused. */
    private Reply groupPost(String company, Map<String, String> form) {
        String sn = form.get("devSn");
        if (device(sn) == null) return status(404);
        String owner = deviceCompany(sn);
        if (owner != null && !owner.equals(company)) return status(403);
        JsonObject g = fields(form, "inspectorId", "devSn", "level");
        g.addProperty("id", String.valueOf(next()));
        if (owner == null) g.addProperty("level", 0);
        db.getAsJsonArray("groups").add(g);
        save();
        return status(200);
    }

    private Reply calibrationPost(String company, Map<String, String> form) {
        // The app sends serial and inspector the other way round (ResponseDataReturn.calDtPost):
        // the serial is whichever of the two names a device.
        String sn = device(form.get("devSn")) != null ? form.get("devSn") : form.get("inspectorId");
        JsonObject d = device(sn);
        if (d == null) return status(404);
        if (!company.equals(deviceCompany(sn))) return status(403);
        d.addProperty("calibrationDate", time(form.get("calibrationDate")));
        return record("calibrations", form);
    }

    // ------------------------------------------------------------------ customers, reports

    private Reply customersOf(String company) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list("customers")) if (company != null && company.equals(str(c, "company"))) out.add(view(c));
        return json(out);
    }

    private Reply customerPost(String company, Map<String, String> form) {
        JsonObject c = fields(form, "inspectorId", "name", "phone", "address", "country", "state", "city", "zipCode");
        c.addProperty("id", next());
        c.addProperty("company", company);
        db.getAsJsonArray("customers").add(c);
        save();
        return status(200);
    }

    private Reply customerPut(String company, String id, Map<String, String> form) {
        for (JsonObject c : list("customers"))
            if (id.equals(str(c, "id"))) {
                if (!company.equals(str(c, "company"))) return status(403);
                form.remove("id");
                merge(c, form);
                save();
                return status(200);
            }
        return status(404);
    }

    private Reply record(String table, Map<String, String> form) {
        JsonObject r = fields(form, form.keySet().toArray(new String[0]));
        r.addProperty("id", next());
        db.getAsJsonArray(table).add(r);
        save();
        return status(200);
    }

    // ------------------------------------------------------------------ experiments

    private Reply experimentPost(String company, Map<String, String> form) {
        String id = form.get("id"), sn = form.get("sn");
        if (id == null || device(sn) == null) return status(400);
        if (!company.equals(deviceCompany(sn))) return status(403);
        JsonObject e = db.getAsJsonObject("experiments").has(id) ? db.getAsJsonObject("experiments").getAsJsonObject(id) : new JsonObject();
        merge(e, form);
        // Posted as wifiUpload, read back as wifiUplod (API/Experiment.java).
        if (e.has("wifiUpload")) e.add("wifiUplod", e.get("wifiUpload"));
        e.addProperty("company", company);
        db.getAsJsonObject("experiments").add(id, e);
        device(sn).addProperty("expNo", id);
        save();
        return status(200);
    }

    private Reply experimentPut(String company, String id, Map<String, String> form) {
        JsonObject e = experiment(id);
        if (e == null) return status(404);
        if (!company.equals(str(e, "company"))) return status(403);
        merge(e, form);
        save();
        return status(200);
    }

    private Reply experimentGet(String company, String id) {
        JsonObject e = experiment(id);
        if (e == null) return status(404);
        if (!company.equals(str(e, "company"))) return status(403);
        return json(view(e));
    }

    /** The company's experiments of a device, oldest first; the app swaps the two query keys, so either may hold the serial. */
    private Reply experimentsOf(String company, String a, String b) {
        String sn = device(a) != null ? a : b;
        JsonArray out = new JsonArray();
        for (JsonObject e : values(db.getAsJsonObject("experiments")))
            if (company.equals(str(e, "company")) && (sn == null || sn.equals(str(e, "sn")))) out.add(view(e));
        return json(out);
    }

    private Reply experimentDelete(String company, String id) {
        JsonObject e = experiment(id);
        if (e == null) return status(404);
        if (!company.equals(str(e, "company"))) return status(403);
        db.getAsJsonObject("experiments").remove(id);
        save();
        return status(200);
    }

    // ------------------------------------------------------------------ logs

    /** Logs of an experiment (or, in continuous mode, of the serial) in time order; 404 when there are none. */
    private Reply logsOf(String company, String expId) {
        JsonArray out = new JsonArray();
        for (JsonObject l : list("logs"))
            if (expId != null && expId.equals(str(l, "expId")) && company.equals(deviceCompany(str(l, "sn")))) out.add(view(l));
        return out.size() == 0 ? status(404) : json(out);
    }

    private Reply logsOfDevice(String company, String sn) {
        if (!company.equals(deviceCompany(sn))) return status(403);
        JsonArray out = new JsonArray();
        for (JsonObject l : list("logs")) if (sn.equals(str(l, "sn"))) out.add(view(l));
        return json(out);
    }

    private Reply logsDelete(String company, String expId) {
        int before = list("logs").size();
        removeWhere("logs", l -> expId != null && expId.equals(str(l, "expId")) && company.equals(deviceCompany(str(l, "sn"))));
        if (list("logs").size() == before) return status(404);
        save();
        return status(200);
    }

    private Reply logsPost(String company, JsonObject me, String body) {
        JsonArray posted = JsonParser.parseString(body).getAsJsonArray();
        Set<String> serials = new HashSet<>();
        List<JsonObject> added = new ArrayList<>();
        for (JsonElement el : posted) {
            JsonObject in = el.getAsJsonObject();
            String sn = in.has("devSn") ? str(in, "devSn") : str(in, "sn");
            if (device(sn) == null) return status(404);
            if (!company.equals(deviceCompany(sn))) return status(403);
            JsonObject l = new JsonObject();
            l.addProperty("sn", sn);
            l.addProperty("expId", str(in, "expId"));
            l.addProperty("dateTime", time(str(in, "dateTime")));
            l.addProperty("radonValue", in.get("radonValue").getAsInt());
            l.addProperty("temperature", in.get("temperature").getAsFloat());
            l.addProperty("humidity", in.get("humidity").getAsInt());
            l.addProperty("inspectorId", in.has("inspectorId") ? str(in, "inspectorId") : str(me, "id"));
            added.add(l);
            serials.add(sn);
        }
        added.sort(Comparator.comparing(l -> str(l, "dateTime")));
        for (JsonObject l : added) {
            l.addProperty("id", next());
            db.getAsJsonArray("logs").add(l);
        }
        for (String sn : serials) deriveLiveValues(device(sn));
        save();
        return status(200);
    }

    /** A device's latest values and averages, from its logs of the current experiment (one log an hour). */
    private void deriveLiveValues(JsonObject d) {
        String expNo = str(d, "expNo");
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject l : list("logs"))
            if (str(d, "sn").equals(str(l, "sn")) && (expNo == null || expNo.equals(str(l, "expId")))) logs.add(l);
        if (logs.isEmpty()) return;
        logs.sort(Comparator.comparing(l -> str(l, "dateTime")));
        JsonObject last = logs.get(logs.size() - 1);
        d.addProperty("dateTime", str(last, "dateTime"));
        d.addProperty("radonValue", num(last, "radonValue"));
        d.addProperty("temp", last.get("temperature").getAsFloat());
        d.addProperty("humi", num(last, "humidity"));
        d.addProperty("measNowCnt", logs.size());
        d.addProperty("procTime", (int) ((parse(str(last, "dateTime")).getTime() - parse(str(logs.get(0), "dateTime")).getTime()) / 60000));
        String[] keys = {"avgRd24h", "avgRd48h", "avgRd72h", "avgRd7day"};
        int[] hours = {24, 48, 72, 168};
        for (int k = 0; k < keys.length; k++) {
            int n = Math.min(hours[k], logs.size());
            long sum = 0;
            for (int j = logs.size() - n; j < logs.size(); j++) sum += num(logs.get(j), "radonValue");
            d.addProperty(keys[k], Math.round((float) sum / n));
        }
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject inspector(String id) {
        return id == null ? null : db.getAsJsonObject("inspectors").getAsJsonObject(id);
    }

    private JsonObject device(String sn) {
        return sn == null ? null : db.getAsJsonObject("devices").getAsJsonObject(sn);
    }

    private JsonObject experiment(String id) {
        return id == null ? null : db.getAsJsonObject("experiments").getAsJsonObject(id);
    }

    /** An inspector's company: an admin's own id, an employee's admin id. */
    private static String company(JsonObject i) {
        return num(i, "level") == 0 ? str(i, "id") : str(i, "adminId");
    }

    /** The company of the named inspector, who must be of the caller's company; else null. */
    private String company(String inspectorId, String callerCompany) {
        JsonObject i = inspector(inspectorId);
        return i != null && callerCompany.equals(company(i)) ? callerCompany : null;
    }

    /** The company holding a device: that of its level-0 group row. */
    private String deviceCompany(String sn) {
        for (JsonObject g : list("groups"))
            if (sn != null && sn.equals(str(g, "devSn")) && num(g, "level") == 0) {
                JsonObject i = inspector(lower(str(g, "inspectorId")));
                return i == null ? null : company(i);
            }
        return null;
    }

    private JsonObject publicView(JsonObject i) {
        JsonObject out = i.deepCopy();
        for (String secret : new String[]{"passwordHash", "salt", "verifyCode", "resetCode"}) out.remove(secret);
        if (!out.has("logoUrl")) out.addProperty("logoUrl", "");
        JsonObject admin = inspector(company(i));
        if (admin != null && admin.has("companyLogoUrl")) out.add("companyLogoUrl", admin.get("companyLogoUrl"));
        return out;
    }

    private static JsonObject view(JsonObject r) {
        JsonObject out = r.deepCopy();
        out.remove("company");
        return out;
    }

    /** The named form fields, typed. */
    private static JsonObject fields(Map<String, String> form, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) if (form.containsKey(n)) put(o, n, form.get(n));
        return o;
    }

    private static void merge(JsonObject o, Map<String, String> form) {
        for (Map.Entry<String, String> f : form.entrySet()) put(o, f.getKey(), f.getValue());
    }

    private static void put(JsonObject o, String name, String value) {
        if (INTS.contains(name)) o.addProperty(name, (int) Double.parseDouble(value));
        else if (FLOATS.contains(name)) o.addProperty(name, Double.parseDouble(value));
        else if (TIMES.contains(name)) o.addProperty(name, time(value));
        else o.addProperty(name, value);
    }

    /** Accepts yyyy-M-d H:m:s with a space or a T, padded or not; gives yyyy-MM-ddTHH:mm:ss. Anything else stays as sent. */
    static String time(String s) {
        if (s == null || s.isEmpty()) return s;
        Date d = parse(s);
        return d == null ? s : format(d);
    }

    private static Date parse(String s) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m:s");
            in.setLenient(false);
            return in.parse(s.replace('T', ' '));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(d);
    }

    private List<JsonObject> list(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> values(JsonObject map) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : map.entrySet()) out.add(e.getValue().getAsJsonObject());
        return out;
    }

    private void removeWhere(String table, java.util.function.Predicate<JsonObject> test) {
        JsonArray kept = new JsonArray();
        for (JsonObject o : list(table)) if (!test.test(o)) kept.add(o);
        db.add(table, kept);
    }

    private int next() {
        int n = db.get("seq").getAsInt() + 1;
        db.addProperty("seq", n);
        return n;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static int num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(java.util.Locale.ROOT);
    }

    private void setPassword(JsonObject i, String password) {
        String salt = randomHex(8);
        i.addProperty("salt", salt);
        i.addProperty("passwordHash", hash(password, salt));
    }

    private static String hash(String password, String salt) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String link(String pathAndQuery) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + pathAndQuery;
    }

    private static void mail(String to, String subject, String link) {
        LOG.info("[mail] to " + to + ": " + subject + ": " + link);
    }

    private void save() {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.write(file, GSON.toJson(db).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.warning("could not save " + file + ": " + e);
        }
    }
}
