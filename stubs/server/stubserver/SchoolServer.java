/*
 * Stand-in for the school's server, written for this project's tests and start runner. It answers
 * the form POSTs the app sends to appconfig.api_url (one endpoint, a "tag" parameter names the
 * request) from a JSON seed file, and keeps the changes the app makes while it runs. Each group of
 * tags lives in a class of its own that registers its answers here.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {

    /** The default seed, relative to the project root. */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** Answers one tag: the request's parameters and the user its key belongs to (null for open tags). */
    public interface Tag {
        Object answer(Map<String, String> params, JSONObject user) throws JSONException;
    }

    public final JSONObject data;
    private final Map<String, Tag> tags = new HashMap<>();
    private final Map<String, Tag> openTags = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    private HttpServer http;

    public SchoolServer(JSONObject data) {
        this.data = data;
        AccountTags.register(this);
        ModuleTags.register(this);
        FeeTags.register(this);
        ProfileTags.register(this);
        SettingsTags.register(this);
        TeacherTags.register(this);
        ComplaintTags.register(this);
        StudentAttendanceTags.register(this);
    }

    public static JSONObject readSeed(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** Registers a tag that needs the Authorization-Key given at login. */
    public void on(String tag, Tag answer) {
        tags.put(tag, answer);
    }

    /** Registers a tag that is answered without a key. */
    public void onOpen(String tag, Tag answer) {
        openTags.put(tag, answer);
    }

    /** Makes a new key for the user with this uid. */
    public String newKey(String uid) {
        String key = UUID.randomUUID().toString();
        keys.put(key, uid);
        return key;
    }

    public void dropKey(String key) {
        keys.remove(key);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and returns the endpoint's URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String tag = params.getOrDefault("tag", "");
        int code = 200;
        Object reply;
        try {
            if (openTags.containsKey(tag)) {
                reply = openTags.get(tag).answer(params, null);
            } else if (!tags.containsKey(tag)) {
                code = 400;
                reply = error("Unknown tag " + tag);
            } else {
                String key = exchange.getRequestHeaders().getFirst("Authorization-Key");
                JSONObject user = key == null ? null : find("users", "uid", keys.get(key));
                if (user == null) {
                    code = 401;
                    reply = error("Invalid authorization key");
                } else {
                    params.put("Authorization-Key", key);
                    reply = tags.get(tag).answer(params, user);
                }
            }
        } catch (JSONException | RuntimeException e) {
            code = 500;
            reply = error(String.valueOf(e.getMessage()));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The first object of the seed's array whose field equals value, or null. */
    public JSONObject find(String array, String field, String value) {
        JSONArray rows = data.optJSONArray(array);
        for (int i = 0; rows != null && value != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (value.equals(row.optString(field, null))) {
                return row;
            }
        }
        return null;
    }

    /** Whether the seed lists the date (yyyy-MM-dd) as a holiday. */
    public boolean isHoliday(String date) {
        JSONArray holidays = data.optJSONArray("holidays");
        for (int i = 0; holidays != null && i < holidays.length(); i++) {
            if (holidays.optString(i).equals(date)) {
                return true;
            }
        }
        return false;
    }

    public static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", "error").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs standalone: java stubserver.SchoolServer [port] [seed file]. */
    public static void main(String[] args) throws Exception {
        SchoolServer server = new SchoolServer(readSeed(args.length > 1 ? args[1] : DEFAULT_SEED));
        System.out.println(server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
