/*
 * Part of the server stand-in (see SchoolServer): the profile of the key's owner (type 1), of a
 * student by id (type 2) and of a parent by id (type 3), built from the users, students, batches,
 * teachers, departments and profiles of the seed.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileTags {

    private ProfileTags() {
    }

    static void register(SchoolServer server) {
        server.on("profile", (p, user) -> {
            if ("2".equals(p.get("type"))) {
                JSONObject student = server.find("students", "id", p.get("id"));
                return profile(server, server.find("users", "uid", student.optString("uid", null)), student);
            }
            JSONObject person = "3".equals(p.get("type")) ? server.find("users", "uid", p.get("id")) : user;
            return profile(server, person, server.find("students", "uid", person.getString("uid")));
        });
    }

    /** The user row may be null (a student without an account), the student row is null for others. */
    private static JSONObject profile(SchoolServer server, JSONObject user, JSONObject student) throws JSONException {
        String uid = user == null ? null : user.getString("uid");
        JSONObject more = more(server, uid);
        JSONArray personal = new JSONArray();
        field(personal, "Name", student != null ? student.getString("name") : user.getString("name"));
        if (student != null) {
            JSONObject batch = server.find("batches", "id", student.getString("batch_id"));
            field(personal, "Roll no", student.optString("roll_no"));
            field(personal, "Class", batch.getString("course_name") + " " + batch.getString("name"));
        }
        JSONObject teacher = server.find("teachers", "uid", uid);
        if (teacher != null) {
            field(personal, "Employee no", teacher.optString("employee_no"));
            field(personal, "Department", server.find("departments", "id", teacher.getString("department_id")).getString("name"));
        }
        field(personal, "Gender", more.optString("gender"));
        field(personal, "Date of birth", more.optString("date_of_birth"));

        JSONArray contact = new JSONArray();
        if (!more.optString("phone").isEmpty()) {
            contact.put(new JSONObject().put("title", "Phone").put("value", more.getString("phone")).put("is_phone", 1));
        }
        field(contact, "Email", user == null ? "" : user.optString("email"));
        field(contact, "Address", more.optString("address"));
        JSONObject reply = new JSONObject().put("personal_fields", personal).put("contact_fields", contact);

        if (student != null) {
            JSONArray emergency = new JSONArray();
            field(emergency, "Name", more.optString("emergency_name"));
            field(emergency, "Phone", more.optString("emergency_phone"));
            JSONArray parents = new JSONArray();
            JSONObject parent = server.find("users", "uid", student.optString("parent_uid", null));
            if (parent != null) {
                parents.put(new JSONObject().put("id", parent.getString("uid")).put("name", parent.getString("name"))
                        .put("relation", more(server, parent.getString("uid")).optString("relation", "Parent")));
            }
            reply.put("emergency_primary_fields", emergency).put("parents", parents);
        }
        return reply;
    }

    /** The person's row of the seed's profiles (gender, phone, address...), or an empty one. */
    private static JSONObject more(SchoolServer server, String uid) {
        JSONObject row = server.find("profiles", "uid", uid);
        return row == null ? new JSONObject() : row;
    }

    /** Adds a title/value field, leaving out an empty value. */
    private static void field(JSONArray fields, String title, String value) throws JSONException {
        if (!value.isEmpty()) {
            fields.put(new JSONObject().put("title", title).put("value", value));
        }
    }
}
