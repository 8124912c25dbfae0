/*
 * Part of the server stand-in (see SchoolServer): the school's feature switches (achievements,
 * complaints) and the attendance screen a student's attendance card opens.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class SettingsTags {

    private SettingsTags() {
    }

    static void register(SchoolServer server) {
        server.on("feature_settings", (p, user) -> server.data.getJSONObject("feature_settings"));
        // flag: 1 the day/subject chooser, 2 the student's attendance list, 3 the attendance view;
        // a student whose batch is closed gets status 0 and a message instead.
        server.on("attendance_settings", (p, user) -> {
            JSONObject settings = server.data.getJSONObject("attendance_settings");
            JSONObject batch = server.find("batches", "id", server.find("students", "id", p.get("student_id")).getString("batch_id"));
            JSONArray closed = settings.getJSONArray("closed_batches");
            for (int i = 0; i < closed.length(); i++) {
                if (closed.getString(i).equals(batch.getString("id"))) {
                    return new JSONObject().put("status", 0)
                            .put("message", "Attendance is not open for " + batch.getString("course_name") + " " + batch.getString("name"));
                }
            }
            return new JSONObject().put("status", 1).put("flag", settings.getInt("flag"));
        });
    }
}
