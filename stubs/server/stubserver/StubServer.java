// A stand-in for the app's server, for this build: every endpoint of com.draleria.data.remote and
// the /file/ downloads over HTTPS on 127.0.0.1:7071, with its data in memory, seeded from
// stubs/server/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    // The envelope's keys (com.ralvevex.response.ApiResponse).
    static final String ERROR = "error";
    static final String MSG = "msg";
    static final String DATA = "data";
    static final String AUTH_HEADER = "authToken";
    static final String SEED = "stubs/server/seed.json";
    static final int PORT = 7071;
    static final String HOSTS = "stubs/hosts";
    /** The server's key and certificate; the test JVM trusts this same file (see the pom's argLine). */
    static final String KEYSTORE = System.getProperty("javax.net.ssl.trustStore", "target/stub-tls.p12");
    static final String KEYSTORE_PASSWORD = System.getProperty("javax.net.ssl.trustStorePassword", "stub-tls");

    private static StubServer instance;

    public final Map<Integer, User> users = new ConcurrentSkipListMap<>();
    public final List<Sale> sales = new CopyOnWriteArrayList<>();
    public final List<Outlet> outlets = new CopyOnWriteArrayList<>();
    public final List<Notification> notifications = new CopyOnWriteArrayList<>();
    /** auth token -> user id */
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** stored files by name, served at /file/<name> */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Seed seed;
    private final Gson gson = new Gson();

    public static class Seed {
        public String latestVersion;
        public List<String> cities;
        public List<String> designations;
        public List<User> users;
        public List<Category> categories;
        public List<Outlet> outlets;
        public Map<String, List<Slab>> plans;
        public List<CatalogueEntry> catalogue;
        /** file name -> text of a one-page PDF */
        public Map<String, String> files;
        public List<Sale> sales;
        public List<Notification> notifications;
    }

    public static class User {
        public int id;
        public String loginid;
        public String password;
        public String name;
        public String mobile;
        public String email;
        public String type;
        public String designation;
        public Integer managerid;
        public List<String> cities = new ArrayList<>();
        /** date of leaving: set while the user is deactivated */
        public String dol;
        public String fcmToken;
    }

    public static class Category {
        public int catid;
        public String catName;
        public int points;
    }

    public static class Outlet {
        public int id;
        public String code;
        public String name;
        public String location;
        public String createdby;
        public String city;
    }

    public static class Slab {
        public String slab;
        public int lb;
        public int Ub;
        public String Prize;
    }

    public static class CatalogueEntry {
        public String ID;
        public String Name;
        public String Description;
        public String path;
    }

    public static class Line {
        public int catid;
        public String catName;
        public int qty;
    }

    public static class Sale {
        public int id;
        public int userid;
        public int outletid;
        public int salespersonid;
        public int createdBy;
        public String date;
        public String invoiceno;
        public String invoicepic;
        public String remarks;
        /** 0 pending, 1 approved, -1 rejected */
        public int isapproved;
        public String approvedon;
        public String editBy;
        public List<Line> cat = new ArrayList<>();
    }

    public static class Notification {
        public String token;
        public int userid;
        public String date;
        public String title;
        public String message;
        public boolean received;
        public boolean read;
    }

    // Request bodies, named as the app's models serialise them.
    static class Credentials {
        String username;
        String password;
    }

    static class UserInfo {
        String name;
        String mobile;
        String designation;
        String type;
    }

    static class PasswordChange {
        String oldPassword;
        String newPassword;
        String userId;
    }

    static class StatusRequest {
        String userid;
        List<String> token;
        String status;
    }

    static class SaleRequest {
        int outlet;
        int userid;
        String saledate;
        String invoiceno;
        String invoicepic;
        int createdBy;
        List<Line> cat;
        String remarks;
    }

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stub server on 127.0.0.1:" + PORT);
    }

    private StubServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        for (User user : seed.users) {
            users.put(user.id, user);
        }
        outlets.addAll(seed.outlets);
        sales.addAll(seed.sales);
        notifications.addAll(seed.notifications);
        for (Map.Entry<String, String> file : seed.files.entrySet()) {
            files.put(file.getKey(), pdf(file.getValue()));
        }
        HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * The server's TLS context. At first start keytool makes a self-signed key for every host name
     * in stubs/hosts into KEYSTORE.
     */
    private static SSLContext tls() throws IOException {
        try {
            if (!Files.exists(Paths.get(KEYSTORE))) {
                List<String> names = new ArrayList<>();
                for (String line : Files.readAllLines(Paths.get(HOSTS), StandardCharsets.UTF_8)) {
                    String[] words = line.trim().split("\\s+");
                    for (int i = 1; i < words.length && !words[0].startsWith("#"); i++) {
                        names.add("dns:" + words[i]);
                    }
                }
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "36500",
                        "-dname", "CN=stub server", "-ext", "SAN=" + String.join(",", names),
                        "-storetype", "PKCS12", "-keystore", KEYSTORE, "-storepass", KEYSTORE_PASSWORD)
                        .inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed to make " + KEYSTORE);
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
                keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the
            // providers: with Conscrypt first, their set-up fails on curves Conscrypt can't read.
            tls.createSSLEngine();
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            List<String> s = new ArrayList<>();
            for (String seg : ex.getRequestURI().getRawPath().split("/")) {
                if (!seg.isEmpty()) {
                    s.add(URLDecoder.decode(seg.replace("+", "%2B"), "UTF-8"));
                }
            }
            Map<String, String> q = new HashMap<>();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            if (!s.isEmpty() && s.get(0).equals("file")) {
                byte[] file = files.get(String.join("/", s.subList(1, s.size())));
                if (file == null) {
                    send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(s.get(s.size() - 1)), file);
                }
                return;
            }
            String method = ex.getRequestMethod();
            boolean open = is(s, "api", "users", "login") || is(s, "api", "users", "register")
                    || is(s, "api", "users", "forgot", "password");
            String token = ex.getRequestHeaders().getFirst(AUTH_HEADER);
            Integer caller = token == null ? null : tokens.get(token);
            JsonElement answer;
            if (!open && caller == null) {
                answer = fail("Unauthorized, Please Login Again");
                sendJson(ex, 401, answer);
                return;
            }
            answer = route(method, s, q, body, ex.getRequestHeaders().getFirst("Content-Type"), token);
            if (answer == null) {
                sendJson(ex, 404, fail("No such endpoint: " + method + " " + ex.getRequestURI().getPath()));
            } else {
                sendJson(ex, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, fail(String.valueOf(e)));
        }
    }

    private synchronized JsonElement route(String method, List<String> s, Map<String, String> q,
                                           byte[] body, String contentType, String token) {
        String text = new String(body, StandardCharsets.UTF_8);
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        // UserSessionApi
        if (post && is(s, "api", "users", "login")) {
            Credentials c = gson.fromJson(text, Credentials.class);
            User user = null;
            for (User u : users.values()) {
                if (c.username != null && (c.username.equals(u.loginid) || c.username.equals(u.mobile))) {
                    user = u;
                }
            }
            if (user == null || !user.password.equals(c.password)) {
                return fail("Invalid Username or Password");
            }
            if (user.dol != null) {
                return fail("Your account is deactivated");
            }
            return ok("Login Successful", Collections.singletonList(profile(user, issueToken(user))));
        }
        if (post && is(s, "api", "users", "register")) {
            UserInfo info = gson.fromJson(text, UserInfo.class);
            if (info.mobile == null || info.mobile.isEmpty() || userByMobile(info.mobile) != null) {
                return fail("Mobile Number already registered");
            }
            User user = new User();
            for (User u : users.values()) {
                user.id = Math.max(user.id, u.id + 1);
            }
            user.loginid = info.mobile;
            user.password = info.mobile;
            user.mobile = info.mobile;
            user.name = info.name;
            user.type = "electrician";
            user.designation = info.designation;
            users.put(user.id, user);
            JsonObject session = new JsonObject();
            session.addProperty("id", String.valueOf(user.id));
            session.addProperty("authToken", issueToken(user));
            return ok("Registration Successful", Collections.singletonList(session));
        }
        if (get && is(s, "api", "users", "forgot", "password")) {
            User user = userByMobile(q.get("mobile"));
            if (user == null) {
                return fail("Mobile Number is not registered");
            }
            user.password = user.mobile;
            return ok("Your new password has been sent to " + user.mobile, null);
        }
        if (get && is(s, "api", "users", "logout")) {
            tokens.remove(token);
            return ok("Logged Out", null);
        }
        if (post && is(s, "api", "users", "change", "password")) {
            PasswordChange change = gson.fromJson(text, PasswordChange.class);
            User user = userById(change.userId);
            if (user == null) {
                return fail("User not found");
            }
            if (!user.password.equals(change.oldPassword)) {
                return fail("Old Password is incorrect");
            }
            user.password = change.newPassword;
            return ok("Password Changed", null);
        }
        if (get && is(s, "common", "designation", "*")) {
            return ok("Designations", seed.designations);
        }
        if (get && is(s, "pushnotification", "register", "*")) {
            User user = userById(q.get("userID"));
            if (user == null) {
                return fail("User not found");
            }
            user.fcmToken = s.get(2);
            return ok("Device Registered", null);
        }
        // NotificationApi
        if (get && is(s, "api", "users", "deviceid", "*", "*")) {
            User user = userById(s.get(3));
            if (user != null) {
                user.fcmToken = s.get(4);
            }
            return gson.toJsonTree(user == null ? Collections.emptyList() : Collections.singletonList(user.fcmToken));
        }
        if (get && is(s, "pushnotification", "messages")) {
            List<Notification> list = new ArrayList<>();
            for (Notification n : notifications) {
                if (String.valueOf(n.userid).equals(q.get("userid"))) {
                    list.add(n);
                }
            }
            return ok(list.size() + " Notifications", list);
        }
        if (post && is(s, "pushnotification", "messageStatus")) {
            StatusRequest request = gson.fromJson(text, StatusRequest.class);
            int count = 0;
            for (Notification n : notifications) {
                if (String.valueOf(n.userid).equals(request.userid) && request.token != null
                        && request.token.contains(n.token)) {
                    if ("read".equals(request.status)) {
                        n.read = true;
                    } else if ("received".equals(request.status)) {
                        n.received = true;
                    } else {
                        return fail("Unknown status " + request.status);
                    }
                    count++;
                }
            }
            return ok(count + " Notifications marked " + request.status, null);
        }
        // AssignSipApi
        if (get && is(s, "common", "city")) {
            return ok("Cities", seed.cities);
        }
        if (get && is(s, "salesperson", "data", "*")) {
            List<JsonObject> list = new ArrayList<>();
            for (User u : users.values()) {
                if (isSalesperson(u) && u.dol == null && containsIgnoreCase(u.cities, s.get(2))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", String.valueOf(u.id));
                    item.addProperty("name", u.name);
                    list.add(item);
                }
            }
            return ok(list.size() + " Salespersons", list);
        }
        if (get && is(s, "api", "users", "assign", "salesperson", "*", "*")) {
            User user = null;
            for (User u : users.values()) {
                if (u.loginid.equals(s.get(4))) {
                    user = u;
                }
            }
            User sip = userById(s.get(5));
            String city = q.get("city");
            if (user == null || sip == null || !isSalesperson(sip)) {
                return fail("User or Salesperson not found");
            }
            if (!containsIgnoreCase(sip.cities, city)) {
                return fail(sip.name + " does not serve " + city);
            }
            user.managerid = sip.id;
            user.cities = new ArrayList<>(Collections.singletonList(city));
            return ok("SIP Assigned", Collections.singletonList(sip.name));
        }
        // OutletApi
        if (post && is(s, "outlets", "create")) {
            Outlet outlet = gson.fromJson(text, Outlet.class);
            int id = 0;
            for (Outlet o : outlets) {
                id = Math.max(id, o.id);
            }
            outlet.id = id + 1;
            if (outlet.code == null || outlet.code.isEmpty()) {
                outlet.code = String.format("OUT%03d", outlet.id);
            }
            outlets.add(outlet);
            return ok("Outlet Created", Collections.singletonList(outlet));
        }
        if (get && is(s, "outlets", "Data", "*")) {
            List<Outlet> list = new ArrayList<>();
            for (Outlet o : outlets) {
                if (containsIgnoreCase(Arrays.asList(s.get(2).split(",")), o.city)) {
                    list.add(o);
                }
            }
            return ok(list.size() + " Outlets", list);
        }
        // SaleApi
        if (get && is(s, "common", "products", "categories")) {
            List<JsonObject> list = new ArrayList<>();
            for (Category c : seed.categories) {
                list.add(categoryValue(c.catid, 0));
            }
            return ok("Categories", list);
        }
        if (get && is(s, "sale", "salesdetails", "*")) {
            Sale sale = saleById(s.get(2));
            if (sale == null) {
                return fail("Sale not found");
            }
            List<JsonObject> list = new ArrayList<>();
            for (Line line : sale.cat) {
                list.add(categoryValue(line.catid, line.qty));
            }
            return ok("Sale Details", list);
        }
        if (get && is(s, "sale", "User", "View", "*")) {
            User user = userById(s.get(3));
            if (user == null) {
                return fail("User not found");
            }
            List<JsonObject> list = new ArrayList<>();
            for (Sale sale : sales) {
                if (isSalesperson(user) ? sale.salespersonid == user.id : sale.userid == user.id) {
                    list.add(saleView(sale));
                }
            }
            return ok(list.size() + " Sales", list);
        }
        if (get && is(s, "sale", "Approval", "*", "*", "*")) {
            Sale sale = saleById(s.get(2));
            if (sale == null) {
                return fail("Sale not found");
            }
            if (!String.valueOf(sale.salespersonid).equals(s.get(3))) {
                return fail("Sale is not assigned to you");
            }
            if (sale.isapproved != 0) {
                return fail("Sale is already " + status(sale));
            }
            sale.isapproved = Boolean.parseBoolean(s.get(4)) ? 1 : -1;
            sale.approvedon = LocalDate.now().toString();
            return ok("Sale " + status(sale), null);
        }
        if (post && is(s, "sale", "submit")) {
            return saveSale(null, Multipart.parse(contentType, body), "cat", null);
        }
        if (post && is(s, "sale", "update", "*")) {
            Sale sale = saleById(s.get(2));
            if (sale == null) {
                return fail("Sale not found");
            }
            return saveSale(sale, Multipart.parse(contentType, body), "data", q.get("editBy"));
        }
        // UserApi
        if (get && is(s, "salesperson", "users", "*")) {
            List<JsonObject> list = new ArrayList<>();
            for (User u : users.values()) {
                if (u.managerid != null && String.valueOf(u.managerid).equals(s.get(2))) {
                    list.add(userModel(u));
                }
            }
            return ok(list.size() + " Users", list);
        }
        if (get && is(s, "api", "users", "changeStatus", "*")) {
            User user = userById(s.get(3));
            if (user == null) {
                return fail("User not found");
            }
            boolean active = Boolean.parseBoolean(q.get("status"));
            if (active == (user.dol == null)) {
                return fail(user.name + " is already " + (active ? "active" : "inactive"));
            }
            user.dol = active ? null : LocalDate.now().toString();
            if (!active) {
                tokens.values().removeIf(id -> id == user.id);
            }
            return ok(user.name + (active ? " Activated" : " Deactivated"), null);
        }
        // IncentiveApi
        if (get && is(s, "incentive", "plan", "*")) {
            List<Slab> plan = seed.plans.get(s.get(2).toLowerCase());
            User user = userById(q.get("userId"));
            if (plan == null || user == null) {
                return fail("No incentive plan for " + s.get(2));
            }
            int points = 0;
            for (Sale sale : sales) {
                if (sale.isapproved == 1 && (isSalesperson(user) ? sale.salespersonid : sale.userid) == user.id) {
                    points += points(sale);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("incentive", String.valueOf(points));
            answer.add("plan", gson.toJsonTree(plan));
            return ok("Incentive Plan", Collections.singletonList(answer));
        }
        // CatalogueApi
        if (get && is(s, "catelog", "view")) {
            return ok(seed.catalogue.size() + " Items", seed.catalogue);
        }
        // VersionControlApi: an error answer means the app's version is not the latest.
        if (get && is(s, "newversion", "*")) {
            boolean latest = seed.latestVersion.equals(s.get(1));
            JsonObject answer = new JsonObject();
            answer.addProperty(ERROR, !latest);
            answer.addProperty(MSG, latest ? "Version " + s.get(1) + " is the latest"
                    : "Version " + seed.latestVersion + " is available, please update");
            JsonArray data = new JsonArray();
            data.add(seed.latestVersion);
            answer.add(DATA, data);
            return answer;
        }
        return null;
    }

    private JsonElement saveSale(Sale sale, List<Multipart.Part> parts, String dataPart, String editBy) {
        SaleRequest request = null;
        Multipart.Part file = null;
        for (Multipart.Part part : parts) {
            if (dataPart.equals(part.name)) {
                request = gson.fromJson(new String(part.data, StandardCharsets.UTF_8), SaleRequest.class);
            } else if (part.filename != null) {
                file = part;
            }
        }
        if (request == null) {
            return fail("Missing sale part \"" + dataPart + "\"");
        }
        User user = users.get(request.userid);
        if (user == null) {
            return fail("Electrician not found");
        }
        if (outlet(request.outlet) == null) {
            return fail("Outlet not found");
        }
        if (sale == null && file == null) {
            return fail("Invoice file is missing");
        }
        boolean created = sale == null;
        if (created) {
            sale = new Sale();
            for (Sale other : sales) {
                sale.id = Math.max(sale.id, other.id);
            }
            sale.id++;
            sale.date = request.saledate;
            sale.createdBy = request.createdBy;
            sale.remarks = request.remarks;
        } else if (sale.isapproved != 0) {
            return fail("Only a pending sale can be edited");
        } else {
            sale.editBy = editBy;
        }
        sale.userid = request.userid;
        sale.salespersonid = user.managerid == null ? 0 : user.managerid;
        sale.outletid = request.outlet;
        sale.invoiceno = request.invoiceno;
        sale.cat = new ArrayList<>();
        for (Line line : request.cat == null ? Collections.<Line>emptyList() : request.cat) {
            if (line.qty > 0) {
                sale.cat.add(line);
            }
        }
        if (file != null) {
            String name = file.filename;
            String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')).toLowerCase();
            name = "invoice-" + sale.id + "-" + UUID.randomUUID().toString().substring(0, 8) + ext;
            files.put(name, file.data);
            sale.invoicepic = "/" + name;
        }
        if (created) {
            sales.add(sale);
        }
        return ok(created ? "Sale Submitted" : "Sale Updated", Collections.singletonList(saleView(sale)));
    }

    private JsonObject profile(User user, String token) {
        JsonObject p = new JsonObject();
        p.addProperty("authToken", token);
        p.addProperty("id", String.valueOf(user.id));
        p.addProperty("name", user.name);
        p.addProperty("mobile", user.mobile);
        p.addProperty("email", user.email);
        p.addProperty("type", user.type);
        p.addProperty("designation", user.designation);
        p.addProperty("loginid", user.loginid);
        User manager = user.managerid == null ? null : users.get(user.managerid);
        p.addProperty("managerid", manager == null ? null : String.valueOf(manager.id));
        p.addProperty("ManagerName", manager == null ? null : manager.name);
        JsonArray cities = new JsonArray();
        for (String city : user.cities) {
            JsonObject c = new JsonObject();
            c.addProperty("cityName", city);
            cities.add(c);
        }
        p.add("city", cities);
        JsonArray team = new JsonArray();
        for (User u : users.values()) {
            if (u.managerid != null && u.managerid == user.id) {
                team.add(userModel(u));
            }
        }
        p.add("users", team);
        return p;
    }

    private JsonObject userModel(User u) {
        JsonObject m = new JsonObject();
        m.addProperty("id", u.id);
        m.addProperty("name", u.name);
        m.addProperty("mobile", u.mobile);
        m.addProperty("type", u.type);
        m.addProperty("dol", u.dol);
        return m;
    }

    private JsonObject categoryValue(int catid, int qty) {
        JsonObject c = new JsonObject();
        c.addProperty("catid", catid);
        c.addProperty("catName", category(catid) == null ? null : category(catid).catName);
        c.addProperty("qty", qty);
        return c;
    }

    private JsonObject saleView(Sale sale) {
        User user = users.get(sale.userid);
        User salesperson = users.get(sale.salespersonid);
        Outlet outlet = outlet(sale.outletid);
        int quantity = 0;
        for (Line line : sale.cat) {
            quantity += line.qty;
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", sale.id);
        v.addProperty("userid", sale.userid);
        v.addProperty("outletid", sale.outletid);
        v.addProperty("date", sale.date);
        v.addProperty("invoiceno", sale.invoiceno);
        v.addProperty("invoicepic", sale.invoicepic);
        v.addProperty("points", points(sale));
        v.addProperty("isapproved", sale.isapproved);
        v.addProperty("approvedon", sale.approvedon);
        v.addProperty("city", outlet == null ? null : outlet.city);
        v.addProperty("SalesPerson", salesperson == null ? null : salesperson.name);
        v.addProperty("Name", user == null ? null : user.name);
        v.addProperty("UserType", user == null ? null : user.type);
        v.addProperty("TotalQty", quantity);
        v.addProperty("Status", status(sale));
        v.addProperty("OutletName", outlet == null ? null : outlet.name);
        v.addProperty("OutletLocation", outlet == null ? null : outlet.location);
        return v;
    }

    public int points(Sale sale) {
        int points = 0;
        for (Line line : sale.cat) {
            Category c = category(line.catid);
            points += c == null ? 0 : c.points * line.qty;
        }
        return points;
    }

    private static String status(Sale sale) {
        return sale.isapproved == 1 ? "Approved" : sale.isapproved == -1 ? "Rejected" : "Pending";
    }

    private String issueToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return token;
    }

    private User userById(String id) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Sale saleById(String id) {
        for (Sale sale : sales) {
            if (String.valueOf(sale.id).equals(id)) {
                return sale;
            }
        }
        return null;
    }

    private Outlet outlet(int id) {
        for (Outlet o : outlets) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    private Category category(int id) {
        for (Category c : seed.categories) {
            if (c.catid == id) {
                return c;
            }
        }
        return null;
    }

    private static boolean isSalesperson(User user) {
        return user.type.equalsIgnoreCase("salesperson");
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean is(List<String> s, String... pattern) {
        if (s.size() != pattern.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(s.get(i))) {
                return false;
            }
        }
        return true;
    }

    private JsonObject ok(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty(ERROR, false);
        o.addProperty(MSG, msg);
        o.add(DATA, data == null ? new JsonArray() : gson.toJsonTree(data));
        return o;
    }

    private JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty(ERROR, true);
        o.addProperty(MSG, msg);
        o.add(DATA, new JsonArray());
        return o;
    }

    private void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return lower.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    /** A one-page PDF showing the given text. */
    static byte[] pdf(String text) {
        String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 16 Tf 24 80 Td (" + escaped + ") Tj ET";
        List<String> objects = Arrays.asList(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 160] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
