/* Stand-in for the app's back-end servers: log-in, consumer profile, live feeder data and schedules, feeder search,
 * bills (JSON and SOAP), AMR meter readings, complaints, CNIC registration, new-connection tracking, the bill
 * estimator and theft reports. JDK HttpServer (ports 80, 8070) and HttpsServer (443) on 127.0.0.1; the hosts in
 * stubs/hosts resolve here and each URL path is one endpoint (ids E1..E20 as in the project's endpoint notes).
 * Answers are computed from the request, stubs/data.json (system property standin.data), the token in
 * stubs/firebase.json (firebase.database.file) and what the server has received since it started. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    static final int[] HTTP_PORTS = {80, 8070}, HTTPS_PORTS = {443};
    static final DateTimeFormatter CDATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DAY_KEY = DateTimeFormatter.ofPattern("'dt_'yyyyMMdd"),
            METER_DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH),
            HIST_MONTH = DateTimeFormatter.ofPattern("MMM-yy", Locale.ENGLISH);

    interface Endpoint { String answer(Request r) throws Exception; }

    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    static JSONObject data;
    static final List<JSONObject> complaints = new ArrayList<>(), registrations = new ArrayList<>(), theftReports = new ArrayList<>();
    static final Set<String> amrKeys = ConcurrentHashMap.newKeySet();
    static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on 127.0.0.1, ports 80, 8070 and 443 (TLS)");
        Thread.currentThread().join();
    }

    /** Starts the servers once; a port already bound (by an earlier start, maybe from another class loader) is
     *  taken as served. */
    public static synchronized void start() {
        if (started) return;
        try {
            data = new JSONObject(read(System.getProperty("standin.data", "stubs/data.json")));
            for (JSONObject c : objects(data.getJSONArray("complaints")))
                complaints.add(new JSONObject(c.toString()).put("created", LocalDateTime.now().minusHours(c.getInt("hours_ago")).toString()));
            ENDPOINTS.put("/login.php", StandInServer::login);
            ENDPOINTS.put("/api/BasicInfo/GetInfo", StandInServer::consumerInfo);
            ENDPOINTS.put("/api/save_cnicapi.php", StandInServer::saveCnic);
            ENDPOINTS.put("/api/feeder_status.php", StandInServer::feederStatus);
            ENDPOINTS.put("/api/planned_schedule.php", StandInServer::plannedSchedule);
            ENDPOINTS.put("/api/feeder_intervals.php", StandInServer::feederIntervals);
            ENDPOINTS.put("/api/search_feeders.php", StandInServer::searchFeeders);
            ENDPOINTS.put("/api/bill_info.php", StandInServer::billInfo);
            ENDPOINTS.put("/BillingService.asmx", StandInServer::soapBill);
            ENDPOINTS.put("/api/amr/authorize", StandInServer::amrAuthorize);
            ENDPOINTS.put("/api/amr/daily_read", r -> amrReadings(r, false));
            ENDPOINTS.put("/api/amr/monthly_billing", r -> amrReadings(r, true));
            ENDPOINTS.put("/ccms/api/register_complaint.php", StandInServer::registerComplaint);
            ENDPOINTS.put("/ccms/api/track_complaint.php", StandInServer::trackComplaint);
            ENDPOINTS.put("/ccms/search_complaint_api.php", StandInServer::trackComplaint);
            ENDPOINTS.put("/api/track_app_api.php", StandInServer::trackApplication);
            ENDPOINTS.put("/api/bill_estimator.php", StandInServer::billEstimate);
            ENDPOINTS.put("/app/Admin/uploads/theft/theft_reporting_api.php", StandInServer::theftReport);
            for (int port : HTTP_PORTS) listen(port, false);
            for (int port : HTTPS_PORTS) listen(port, true);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        started = true;
    }

    static void listen(int port, boolean tls) throws Exception {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer server;
        try {
            server = tls ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
        } catch (BindException e) {
            return;
        }
        if (tls) ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", StandInServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "standin-" + port);
            thread.setDaemon(true);
            return thread;
        }));
        Thread starter = new Thread(server::start);  // the server's dispatcher thread inherits its daemon status
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("tls.password", "standin").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("tls.keyStore", "target/tls/standin.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void serve(HttpExchange exchange) {
        try {
            Request r = new Request(exchange);
            Endpoint endpoint = ENDPOINTS.get(exchange.getRequestURI().getPath());
            String body;
            try {
                if (endpoint == null) r.status = 404;
                body = endpoint == null ? json("status", "0", "message", "Not found") : endpoint.answer(r);
            } catch (Exception e) {
                e.printStackTrace();
                r.status = 500;
                body = json("status", "0", "message", "Server error");
            }
            byte[] bytes = body.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", r.type);
            exchange.sendResponseHeaders(r.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** A request: its query and form fields in params, its body as bytes, and the status and type to answer. */
    static class Request {
        final HttpExchange exchange;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();
        int status = 200;
        String type = "application/json; charset=utf-8";

        Request(HttpExchange exchange) throws Exception {
            this.exchange = exchange;
            body = exchange.getRequestBody().readAllBytes();
            form(exchange.getRequestURI().getRawQuery(), params);
            if (!header("Content-Type").matches("(?i).*(json|xml|multipart).*")) form(text(), params);
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        String text() { return new String(body, UTF_8); }

        String p(String name) { return params.getOrDefault(name, "").trim(); }

        JSONObject json() {
            try {
                return new JSONObject(text());
            } catch (Exception e) {
                return new JSONObject();
            }
        }
    }

    static void form(String encoded, Map<String, String> into) throws Exception {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- E1 log-in: JSON {cnic, password} ----
    static String login(Request r) throws Exception {
        JSONObject in = r.json();
        for (JSONObject user : objects(data.getJSONArray("users"))) {
            if (user.getString("CNIC").equals(in.optString("cnic").trim()) && user.getString("password").equals(in.optString("password"))) {
                JSONObject details = new JSONObject(user.toString());
                details.remove("password");
                return new JSONObject().put("success", "1").put("message", "Login successful").put("userDetails", details).toString();
            }
        }
        return json("success", "0", "message", "Invalid CNIC or password");
    }

    // ---- E2 and E4 consumer profile: ?refno= ; the occupant CNIC is the last one registered (E3) ----
    static String consumerInfo(Request r) throws Exception {
        String ref = r.p("refno");
        JSONObject consumer = consumers().optJSONObject(ref);
        if (consumer == null) return "{\"tblStatus\":[{\"status\":\"false\"}],\"Table\":[]}";
        JSONObject row = new JSONObject(consumer.toString()).put("REFNO", ref);
        synchronized (registrations) {
            for (JSONObject g : registrations) if (g.getString("ref_no").equals(ref)) row.put("OCCUPANT_CNIC", g.getString("occup_cnic"));
        }
        return new JSONObject().put("tblStatus", new JSONArray().put(new JSONObject().put("status", "true")))
                .put("Table", new JSONArray().put(row)).toString();
    }

    // ---- E3 CNIC registration: form ref_no, owner_*, occup_name, occup_cnic, occup_mobile ----
    static String saveCnic(Request r) throws Exception {
        String ref = r.p("ref_no"), cnic = r.p("occup_cnic");
        if (!consumers().has(ref)) return json("status", "0", "msg", "Reference number not found");
        if (!cnic.matches("\\d{13}") || r.p("occup_name").isEmpty() || r.p("occup_mobile").isEmpty())
            return json("status", "0", "msg", "Please provide the occupant's name, 13-digit CNIC and mobile number");
        synchronized (registrations) {
            for (JSONObject g : registrations)
                if (g.getString("ref_no").equals(ref) && g.getString("occup_cnic").equals(cnic))
                    return json("status", "0", "msg", "This CNIC is already registered against this reference number");
            JSONObject g = new JSONObject();
            for (String key : new String[]{"ref_no", "owner_name", "owner_cnic", "owner_mobile", "occup_name", "occup_cnic", "occup_mobile"})
                g.put(key, r.p(key));
            registrations.add(g);
        }
        return json("status", "1", "msg", "CNIC registered successfully");
    }

    // ---- E5, E6 live feeder data: ?feeder_code=..&disco_code[]=.. ; "0" when unknown; maintenance from 3 days
    //      back to the feeder's maintenance_until (default 1, tomorrow) ----
    static String feederStatus(Request r) throws Exception {
        JSONObject f = feeder(r);
        if (f == null) return "0";
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        JSONObject history = new JSONObject().put(today.format(DAY_KEY), outages(f, now.getHour()))
                .put(today.minusDays(1).format(DAY_KEY), outages(f, 23));
        JSONObject maintenance = new JSONObject();
        for (int day = -3; day <= f.optInt("maintenance_until", 1); day++) maintenance.put(today.plusDays(day).format(DAY_KEY), maintenance(f, day));
        boolean off = has(f.getJSONArray("planned_off"), now.getHour()) || maintenance(f, 0).getString(now.getHour()).equals("1");
        JSONObject row = new JSONObject().put("grid", f.getString("grid")).put("feeder_code", f.getString("feeder_code"))
                .put("feeder", f.getString("feeder_name")).put("current_status", off ? "OFF" : "ON").put("cdate", now.format(CDATE))
                .put("history_data", history).put("maintenance_sch", maintenance(f, 0)).put("maintenance_data", maintenance);
        return new JSONArray().put(new JSONObject().put("response", new JSONObject().put("data", new JSONArray().put(row)))).toString();
    }

    /** Minutes without supply in each hour, "-" for the hours still to come. */
    static JSONArray outages(JSONObject f, int lastHour) throws Exception {
        JSONArray hours = new JSONArray();
        for (int h = 0; h < 24; h++) hours.put(h > lastHour ? "-" : String.valueOf(f.getJSONObject("outage_minutes").optInt(String.valueOf(h))));
        return hours;
    }

    /** "1" for each hour of maintenance on the day that many days from today, else "0". */
    static JSONArray maintenance(JSONObject f, int day) throws Exception {
        JSONArray planned = f.getJSONObject("maintenance").optJSONArray(String.valueOf(day)), hours = new JSONArray();
        for (int h = 0; h < 24; h++) hours.put(planned != null && has(planned, h) ? "1" : "0");
        return hours;
    }

    // ---- E7 planned schedule: ?feeder_code=..&disco_code=.. ; Status FALSE for an unknown or unplanned feeder ----
    static String plannedSchedule(Request r) throws Exception {
        JSONObject f = feeder(r);
        if (f == null || f.optBoolean("unplanned")) return "{\"server_response\":[{\"Status\":\"FALSE\"}]}";
        JSONObject row = new JSONObject().put("Status", "TRUE");
        for (int h = 0; h < 24; h++)
            row.put(String.format("%s%02d", h < 12 ? "AM_PLANNED" : "PM_PLANNED", h + 1), has(f.getJSONArray("planned_off"), h) ? "OFF" : "ON");
        row.put("Feeder_Category", f.getString("category")).put("Percentage_Loss", f.getString("loss"));
        return new JSONObject().put("server_response", new JSONArray().put(row)).toString();
    }

    // ---- E8 hour labels of a company: ?disco_code= ; an empty body where its intervals are "" ----
    static String feederIntervals(Request r) throws Exception {
        JSONObject disco = data.getJSONObject("discos").optJSONObject(r.p("disco_code"));
        if (disco != null && "".equals(disco.opt("intervals"))) return "";
        JSONArray labels = disco == null ? null : disco.optJSONArray("intervals");
        if (labels == null) return "{\"INTERVALS\":[{\"DISCO_FOUND\":\"FALSE\"}]}";
        JSONObject row = new JSONObject();
        for (int i = 0; i < 24; i++) row.put("inv_" + (i + 1), labels.getString(i));
        return new JSONObject().put("INTERVALS", new JSONArray().put(new JSONObject().put("DISCO_FOUND", "TRUE")).put(row)).toString();
    }

    // ---- E9 feeder search: form type (1 code, 2 name, 3 grid, 4 city), keyword; no "search" key when none found ----
    static String searchFeeders(Request r) throws Exception {
        String[] fields = {"feeder_code", "feeder_name", "grid", "city"};
        int type = List.of("1", "2", "3", "4").indexOf(r.p("type"));
        String word = r.p("keyword").toUpperCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (JSONObject f : type < 0 || word.isEmpty() ? List.<JSONObject>of() : objects(data.getJSONArray("feeders"))) {
            String value = f.getString(fields[type]).toUpperCase(Locale.ROOT);
            if (type == 0 ? value.equals(word) : value.contains(word))
                found.put(new JSONObject().put("feeder_code", f.getString("feeder_code")).put("feeder_name", f.getString("feeder_name"))
                        .put("grid", f.getString("grid")).put("city", f.getString("city")).put("disco_code", f.getString("disco_code"))
                        .put("disco_name", data.getJSONObject("discos").getJSONObject(f.getString("disco_code")).getString("name")));
        }
        return found.length() == 0 ? json("status", "0", "message", "No feeder found") : new JSONObject().put("search", found).toString();
    }

    static JSONObject feeder(Request r) throws Exception {
        String disco = r.p("disco_code[]").isEmpty() ? r.p("disco_code") : r.p("disco_code[]");
        for (JSONObject f : objects(data.getJSONArray("feeders")))
            if (f.getString("feeder_code").equals(r.p("feeder_code")) && f.getString("disco_code").equals(disco)) return f;
        return null;
    }

    // ---- E10 bill as JSON: ?ref=<14-character reference><token>, the token being keyAgent of firebase.json ----
    static String billInfo(Request r) throws Exception {
        String query = r.p("ref"), ref = query.substring(0, Math.min(14, query.length()));
        String agent = new JSONObject(read(System.getProperty("firebase.database.file", "stubs/firebase.json"))).optString("keyAgent");
        if (agent.isEmpty() || !agent.equals(query.substring(ref.length()))) return json("status", "0", "message", "Invalid or missing token");
        JSONObject bill = bill(ref);
        return bill == null ? json("status", "0", "message", "No record found against this reference number") : bill.toString();
    }

    /** The current month's bill and 13 months of history (k = 13 is the current month), priced by the bill
     *  estimator's tariff; the last "unpaid" months are unpaid, earlier unpaid bills are arrears. The late
     *  payment surcharge is 10% of the current bill, or the bill's "surcharge" text where it has one. */
    static JSONObject bill(String ref) throws Exception {
        JSONObject b = data.getJSONObject("bills").optJSONObject(ref);
        if (b == null) return null;
        JSONObject consumer = consumers().getJSONObject(ref), history = new JSONObject();
        JSONArray units = b.getJSONArray("units");
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        long current = 0, arrears = 0;
        for (int k = 1; k <= 13; k++) {
            long billed = Long.parseLong(estimate(b.getString("tariff"), units.getDouble(k - 1), 0, b.optDouble("load_kw", 0), 1, false, false).getString("Total_Bill"));
            boolean paid = k <= 13 - b.getInt("unpaid");
            history.put("gbHistMM" + k, month.minusMonths(13 - k).format(HIST_MONTH).toUpperCase(Locale.ROOT))
                    .put("payment" + k, paid ? String.valueOf(billed) : "0").put("gbHistAssment" + k, String.valueOf(billed));
            if (k == 13) current = billed;
            else if (!paid) arrears += billed;
        }
        long paidNow = b.getInt("unpaid") == 0 ? current : 0;
        JSONObject basic = new JSONObject().put("billMonth", month.toString()).put("currAmntDue", String.valueOf(current))
                .put("netBill", String.valueOf(current + arrears)).put("netBillAfterPayment", String.valueOf(current + arrears - paidNow))
                .put("currMonthPayment", String.valueOf(paidNow)).put("LatePaymentSurcharge", b.optString("surcharge", String.valueOf(Math.round(current * 0.1))))
                .put("meter1Status", "").put("consumerName", consumer.getString("NAME")).put("consumerAddress1", consumer.getString("ADDR1"))
                .put("tariffDescription", data.getJSONObject("tariffs").getJSONObject(b.getString("tariff")).getString("name"))
                .put("billDueDate", month.withDayOfMonth(20) + "T00:00:00").put("kwhTotMeters", "1");
        return new JSONObject().put("basicInfo", basic).put("metersInfo", new JSONArray().put(new JSONObject().put("mtrKwhConsump", units.getString(12))))
                .put("histInfo", history);
    }

    // ---- E11 bill over SOAP 1.1: <Operation><PassCode/><RefNo/></Operation>; the result is E10's JSON as text ----
    static String soapBill(Request r) throws Exception {
        JSONObject soap = data.getJSONObject("soap");
        String xml = r.text(), action = r.header("SOAPAction").replace("\"", ""), op = soap.getString("operation");
        r.type = "text/xml; charset=utf-8";
        if (!action.isEmpty() && !action.equals(soap.getString("action")) || !Pattern.compile("<([\\w.-]+:)?" + op + "[\\s>/]").matcher(xml).find())
            return soapFault(r, "Unknown operation");
        if (!soap.getString("pass_code").equals(element(xml, "PassCode"))) return soapFault(r, "Invalid pass code");
        JSONObject bill = bill(element(xml, "RefNo").trim());
        String result = bill == null ? "No record found against this reference number" : bill.toString();
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + op + "Response xmlns=\"" + soap.getString("namespace") + "\"><" + op + "Result>" + escape(result) + "</" + op + "Result></"
                + op + "Response></soap:Body></soap:Envelope>";
    }

    static String soapFault(Request r, String message) {
        r.status = 500;
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + message + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    /** The text of the first element with this local name, whatever its prefix and attributes. */
    static String element(String xml, String name) {
        Matcher m = Pattern.compile("<(?:[\\w.-]+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:[\\w.-]+:)?" + name + ">").matcher(xml);
        return !m.find() ? "" : m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String escape(String text) { return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ---- E12 AMR log-in: JSON {username, password, code} (also sent as headers); one line {status, privatekey} ----
    static String amrAuthorize(Request r) throws Exception {
        JSONObject in = r.json(), login = data.getJSONObject("amr_login");
        for (String key : new String[]{"username", "password", "code"})
            if (!login.getString(key).equals(in.optString(key, r.header(key)))) return json("status", "0", "message", "Invalid credentials");
        String key = UUID.randomUUID().toString().replace("-", "");
        amrKeys.add(key);
        return json("status", "1", "privatekey", key);
    }

    // ---- E13, E14 AMR readings: header privatekey, form reference_number; newest first, the current reading and ----
    // ---- one more per day or month of history (8 daily or 13 monthly); none for a meter without a current reading ----
    static String amrReadings(Request r, boolean monthly) throws Exception {
        if (!amrKeys.contains(r.header("privatekey"))) return json("status", "0", "message", "Invalid private key");
        JSONObject meter = data.getJSONObject("amr").optJSONObject(r.p("reference_number"));
        if (meter == null) return json("status", "0", "message", "No AMR meter found against this reference number");
        JSONArray use = meter.getJSONArray(monthly ? "monthly" : "daily"), rows = new JSONArray();
        double t1 = meter.optDouble("t1"), t2 = meter.optDouble("t2");
        LocalDate date = monthly ? LocalDate.now().withDayOfMonth(1) : LocalDate.now();
        for (int i = 0; meter.has("t1") && i <= use.length(); i++) {
            rows.put(new JSONObject().put("meter_date", date.format(METER_DATE)).put("active_energy_t1", String.format(Locale.ROOT, "%.2f", t1))
                    .put("active_energy_t2", String.format(Locale.ROOT, "%.2f", t2)).put("ct", meter.getString("ct")).put("pt", meter.getString("pt")));
            if (i == use.length()) break;
            t1 -= use.getJSONArray(i).getDouble(0);
            t2 -= use.getJSONArray(i).getDouble(1);
            date = monthly ? date.minusMonths(1) : date.minusDays(1);
        }
        return new JSONObject().put("status", "1").put("message", "Readings found").put("data", rows).toString();
    }

    // ---- E15 complaint: JSON ref_no, mobile, name, x, y, nearest_place, cat_id, type_id, source, description, complaintimage ----
    static String registerComplaint(Request r) throws Exception {
        JSONObject in = r.json();
        String ref = in.optString("ref_no").trim();
        if (!consumers().has(ref) || in.optString("name").trim().isEmpty() || in.optString("description").trim().isEmpty())
            return "{\"REGISTER_COMPLAINT\":[{\"STATUS\":\"ERROR\",\"MESSAGE\":\"Unknown reference number or missing details\"}]}";
        synchronized (complaints) {
            long last = 0;
            for (JSONObject c : complaints) {
                if (c.getString("ref_no").equals(ref))
                    return "{\"REGISTER_COMPLAINT\":[{\"STATUS\":\"FALSE\",\"MESSAGE\":\"Complaint already registered against this reference number\"}]}";
                last = Math.max(last, Long.parseLong(c.getString("ticket_no")));
            }
            String ticket = String.valueOf(last + 1);
            JSONObject c = new JSONObject().put("ticket_no", ticket).put("ref_no", ref).put("created", LocalDateTime.now().toString())
                    .put("picture_chars", in.optString("complaintimage").length());
            for (String key : new String[]{"name", "mobile", "nearest_place", "cat_id", "type_id", "description"}) c.put(key, in.optString(key).trim());
            complaints.add(c);
            return new JSONObject().put("REGISTER_COMPLAINT", new JSONArray().put(new JSONObject().put("STATUS", "TRUE"))
                    .put(new JSONObject().put("TICKET_NO", ticket))).toString();
        }
    }

    // ---- E17, E18 complaint tracking: ?ticket_no= ----
    static String trackComplaint(Request r) throws Exception {
        synchronized (complaints) {
            for (JSONObject c : complaints) {
                if (!c.getString("ticket_no").equals(r.p("ticket_no"))) continue;
                JSONObject category = data.getJSONObject("complaint_categories").optJSONObject(c.getString("cat_id"));
                if (category == null) category = new JSONObject().put("level", "SDO").put("hours", 24);
                LocalDateTime created = LocalDateTime.parse(c.getString("created"));
                long minutes = Duration.between(created, LocalDateTime.now()).toMinutes();
                JSONObject row = new JSONObject().put("ticket_no", c.getString("ticket_no")).put("complainant_name", c.getString("name"))
                        .put("complainant_mobile", c.getString("mobile")).put("ref_no", c.getString("ref_no"))
                        .put("complaint_detail", c.getString("description")).put("created_on", created.format(CDATE))
                        .put("esc_status", minutes < category.getInt("hours") * 60L ? "In Progress" : "Escalated")
                        .put("nearest_place", c.getString("nearest_place")).put("esc_level_id", category.getString("level"))
                        .put("complaint_time_elapsed", minutes / 60 + " hrs " + minutes % 60 + " mins")
                        .put("complaint_resolution_time", category.getInt("hours") + " hrs");
                return new JSONObject().put("COMPLAINT_SEARCH", new JSONArray().put(new JSONObject().put("RECORD_FOUND", "TRUE")).put(row)).toString();
            }
        }
        return "{\"COMPLAINT_SEARCH\":[{\"RECORD_FOUND\":\"FALSE\"}]}";
    }

    // ---- E19 new-connection tracking: form tracking_id (or the applicant's CNIC), comp_code ----
    static String trackApplication(Request r) throws Exception {
        JSONArray stages = data.getJSONArray("enc_stages");
        for (JSONObject a : objects(data.getJSONArray("applications"))) {
            if (!a.getString("comp_code").equals(r.p("comp_code")) || !r.p("tracking_id").equals(a.getString("tracking_id")) && !r.p("tracking_id").equals(a.getString("cnic")))
                continue;
            int stage = a.getInt("stage"), allowed = 0;
            for (int i = 0; i < stages.length(); i++) allowed += stages.getJSONArray(i).getInt(1);
            return new JSONObject().put("status", String.valueOf(stage)).put("total_stages", String.valueOf(stages.length()))
                    .put("next_status_desc", stage < stages.length() ? stages.getJSONArray(stage).getString(0) : "0")
                    .put("application_type", a.getString("type")).put("msg", stages.getJSONArray(stage - 1).getString(0))
                    .put("tracking_id", a.getString("tracking_id")).put("applicant_name", a.getString("name"))
                    .put("applicant_cnic", a.getString("cnic")).put("applicant_mobile", a.getString("mobile"))
                    .put("applicant_address", a.getString("address")).put("taken_days_cur_status", a.getString("stage_days_ago"))
                    .put("allowed_days_cur_status", stages.getJSONArray(stage - 1).getString(1))
                    .put("total_days_allowed", String.valueOf(allowed)).put("total_days_taken", a.getString("applied_days_ago")).toString();
        }
        return json("status", "0", "msg", "No record found against this Tracking ID / CNIC");
    }

    // ---- E20 bill estimator: form Connection_Type, Meter_Phase, Peak_Units, Offpeak_Units, NoOfTVSets, ED_Exempt,
    //      GST_Exempt, MeterRent, ServiceRent, lknw ----
    static String billEstimate(Request r) throws Exception {
        JSONObject tariff = data.getJSONObject("tariffs").optJSONObject(r.p("Connection_Type"));
        try {
            if (tariff == null) throw new NumberFormatException();
            JSONObject estimate = estimate(r.p("Connection_Type"), number(r.p("Offpeak_Units")), tariff.has("peak") ? number(r.p("Peak_Units")) : 0,
                    tariff.has("per_kw") ? number(r.p("lknw")) : 0, (int) number(r.p("NoOfTVSets")), r.p("ED_Exempt").equals("1"), r.p("GST_Exempt").equals("1"));
            return new JSONObject().put("server_response", new JSONArray().put(estimate)).toString();
        } catch (NumberFormatException e) {
            return "{\"server_response\":[{\"Status\":\"FALSE\",\"message\":\"Unknown connection type or invalid units\"}]}";
        }
    }

    static double number(String text) {
        double value = text.isEmpty() ? 0 : Double.parseDouble(text);
        if (value < 0 || Double.isNaN(value) || Double.isInfinite(value)) throw new NumberFormatException(text);
        return value;
    }

    /** The bill for these units: energy by slab or rate, fixed charge by load, per-unit surcharges, duty and taxes. */
    static JSONObject estimate(String type, double offPeak, double peak, double kw, int tvSets, boolean edExempt, boolean gstExempt) throws Exception {
        JSONObject t = data.getJSONObject("tariffs").getJSONObject(type), levy = data.getJSONObject("levies");
        double units = offPeak + peak, energy = 0;
        JSONArray slabs = t.optJSONArray("slabs");
        if (slabs != null) {
            double from = 0;
            for (int i = 0; i < slabs.length(); i++) {
                double upTo = slabs.getJSONArray(i).getDouble(0);
                energy += Math.max(0, Math.min(units, upTo) - from) * slabs.getJSONArray(i).getDouble(1);
                from = upTo;
            }
        } else if (t.has("rate")) {
            energy = units * t.getDouble("rate");
        } else {
            energy = peak * t.getDouble("peak") + offPeak * t.getDouble("offpeak");
        }
        long cost = Math.round(energy + kw * t.optDouble("per_kw", 0)), fc = Math.round(units * levy.getDouble("fc")),
                tr = Math.round(units * levy.getDouble("tr")), nj = Math.round(units * levy.getDouble("nj")), qta = Math.round(units * levy.getDouble("qta"));
        long tariffCharges = cost + fc + tr + nj + qta, duty = edExempt ? 0 : Math.round(cost * levy.getDouble("ed")),
                ptv = tvSets * levy.getLong("ptv"), gst = gstExempt ? 0 : Math.round(tariffCharges * levy.getDouble("gst")),
                etax = Math.round(tariffCharges * t.optDouble("etax", 0)), ftax = Math.round(tariffCharges * levy.getDouble("ftax"));
        long[] values = {tariffCharges + duty + ptv + gst + etax + ftax, cost, tr, fc, tariffCharges, duty, ptv, nj, gst, etax, ftax, qta};
        String[] names = {"Total_Bill", "CostOfElectrictiy", "TR_Surcharge", "FC_Surcharge", "Total_Tariff_Charges", "Elec_Duty", "PTV_Fee",
                "NJ_Surcharge", "GST", "ETAX", "FTAX", "aqta_var"};
        JSONObject out = new JSONObject();
        for (int i = 0; i < names.length; i++) out.put(names[i], String.valueOf(values[i]));
        return out;
    }

    // ---- Theft report (ThefReportingActivity's apiUrl): a multipart/form-data or urlencoded POST.
    //      Answer: {"success":"1","message":"Theft report submitted successfully. Report No. <n>","report_no":"<n>"}
    //      when at least one field or file is not empty, else {"success":"0","message":"Please provide the report details"}.
    //      Any field names are kept, e.g. name, address1, address2, city, company, details, picture1..picture4, video
    //      (files are kept as their size). ----
    static String theftReport(Request r) throws Exception {
        JSONObject report = new JSONObject();
        String type = r.header("Content-Type");
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            String all = new String(r.body, ISO_8859_1), boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : all.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (!name.find()) continue;
                String value = part.substring(split + 4).replaceFirst("\r\n\\z", "");
                if (part.substring(0, split).contains("filename=")) report.put(name.group(1), value.isEmpty() ? "" : value.length() + " bytes");
                else report.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8).trim());
            }
        } else {
            for (Map.Entry<String, String> field : r.params.entrySet()) report.put(field.getKey(), field.getValue().trim());
        }
        boolean empty = true;
        for (java.util.Iterator<String> keys = report.keys(); keys.hasNext(); ) empty &= report.getString(keys.next()).isEmpty();
        if (empty) return json("success", "0", "message", "Please provide the report details");
        synchronized (theftReports) {
            String number = String.valueOf(theftReports.size() + 1);
            theftReports.add(report.put("report_no", number));
            return json("success", "1", "message", "Theft report submitted successfully. Report No. " + number, "report_no", number);
        }
    }

    // ---- helpers ----
    static JSONObject consumers() throws Exception { return data.getJSONObject("consumers"); }

    static boolean has(JSONArray numbers, int value) throws Exception {
        for (int i = 0; i < numbers.length(); i++) if (numbers.getInt(i) == value) return true;
        return false;
    }

    static List<JSONObject> objects(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    static String json(String... keysAndValues) throws Exception {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) object.put(keysAndValues[i], keysAndValues[i + 1]);
        return object.toString();
    }

    static String read(String path) throws Exception { return new String(Files.readAllBytes(Paths.get(path)), UTF_8); }
}
