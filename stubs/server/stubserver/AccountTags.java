/*
 * Part of the server stand-in (see SchoolServer): logging in and out, and the lost-password mail.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountTags {

    private AccountTags() {
    }

    static void register(SchoolServer server) {
        server.onOpen("login", (p, none) -> {
            JSONObject user = server.find("users", "username", p.get("username"));
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                return SchoolServer.error("Wrong username or password");
            }
            user.put("device_id", p.get("device_id"));
            return new JSONObject()
                    .put("status", "success")
                    .put("auth_key", server.newKey(user.getString("uid")))
                    .put("school_name", server.data.getJSONObject("school").getString("name"))
                    .put("uid", user.getString("uid"))
                    .put("name", user.getString("name"))
                    .put("user_type", user.getString("user_type"))
                    .put("student_id", user.optString("student_id", ""));
        });
        server.on("logout", (p, user) -> {
            server.dropKey(p.get("Authorization-Key"));
            user.remove("device_id");
            return new JSONObject().put("status", "success");
        });
        server.onOpen("lostPassword", (p, none) -> {
            String name = p.getOrDefault("login_or_email", "").trim();
            if (server.find("users", "username", name) == null && server.find("users", "email", name) == null) {
                return new JSONObject().put("status", "error").put("errors", new JSONObject()
                        .put("login_or_email", new JSONArray().put("Unknown username or email")));
            }
            return new JSONObject().put("status", "success");
        });
    }
}
