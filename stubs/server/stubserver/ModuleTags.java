/*
 * Part of the server stand-in (see SchoolServer): the modules a custom user's grid shows.
 */
package stubserver;

import org.json.JSONObject;

final class ModuleTags {

    private ModuleTags() {
    }

    static void register(SchoolServer server) {
        server.on("getModules", (p, user) -> {
            JSONObject row = server.find("custom_modules", "uid", p.get("uid"));
            return new JSONObject()
                    .put("modules", row.getJSONArray("modules"))
                    .put("is_compliant", row.getInt("is_compliant"));
        });
    }
}
