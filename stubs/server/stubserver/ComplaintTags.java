/*
 * Part of the server stand-in (see SchoolServer): a complaint's header and its chat, and writing
 * and editing chat messages. Reads and changes the seed's "complaints" and "chats".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ComplaintTags {

    private ComplaintTags() {
    }

    static void register(SchoolServer server) {
        server.on("complaint_view", (p, user) -> {
            JSONObject complaint = server.find("complaints", "id", p.get("id"));
            if (complaint == null) {
                return SchoolServer.error("No such complaint");
            }
            if ("2".equals(p.get("type"))) {
                JSONArray list = new JSONArray();
                JSONArray chats = server.data.getJSONArray("chats");
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject chat = chats.getJSONObject(i);
                    if (chat.getString("complaint_id").equals(complaint.getString("id"))) {
                        list.put(new JSONObject()
                                .put("id", chat.getString("id"))
                                .put("name", nameOf(server, chat.getString("uid")))
                                .put("comment", chat.getString("comment"))
                                .put("date", chat.getString("date"))
                                .put("is_right", chat.getString("uid").equals(user.getString("uid")) ? "1" : "0"));
                    }
                }
                return list;
            }
            return new JSONObject()
                    .put("id", complaint.getString("id"))
                    .put("name", nameOf(server, complaint.getString("uid")))
                    .put("subject", complaint.getString("subject"))
                    .put("complaint", complaint.getString("complaint"))
                    .put("category", complaint.getString("category"))
                    .put("date", complaint.getString("date"))
                    .put("status_id", complaint.getString("status_id"))
                    .put("status", complaint.getString("status"));
        });
        server.on("add_chat", (p, user) -> {
            String complaintId = p.get("ComplaintFeedback[complaint_id]");
            String feedback = p.getOrDefault("ComplaintFeedback[feedback]", "");
            JSONObject errors = new JSONObject();
            if (server.find("complaints", "id", complaintId) == null) {
                errors.put("complaint_id", new JSONArray().put("Complaint does not exist."));
            }
            blank(feedback, errors);
            if (errors.length() > 0) {
                return new JSONObject().put("status", "error").put("errors", errors);
            }
            JSONArray chats = server.data.getJSONArray("chats");
            int id = 0;
            for (int i = 0; i < chats.length(); i++) {
                id = Math.max(id, Integer.parseInt(chats.getJSONObject(i).getString("id")));
            }
            chats.put(new JSONObject()
                    .put("id", String.valueOf(id + 1))
                    .put("complaint_id", complaintId)
                    .put("uid", user.getString("uid"))
                    .put("comment", feedback)
                    .put("date", now()));
            return new JSONObject().put("status", "success");
        });
        server.on("update_chat", (p, user) -> {
            JSONObject chat = server.find("chats", "id", p.get("ComplaintFeedback[id]"));
            String feedback = p.getOrDefault("ComplaintFeedback[feedback]", "");
            JSONObject errors = new JSONObject();
            if (chat == null || !chat.getString("uid").equals(user.getString("uid"))) {
                errors.put("feedback", new JSONArray().put("Only your own messages can be edited."));
            }
            blank(feedback, errors);
            if (errors.length() > 0) {
                return new JSONObject().put("status", "error").put("errors", errors);
            }
            chat.put("comment", feedback).put("date", now());
            return new JSONObject().put("status", "success");
        });
    }

    private static void blank(String feedback, JSONObject errors) throws JSONException {
        if (feedback.trim().isEmpty()) {
            errors.put("feedback", new JSONArray().put("Feedback cannot be blank."));
        }
    }

    private static String nameOf(SchoolServer server, String uid) throws JSONException {
        JSONObject user = server.find("users", "uid", uid);
        return user == null ? "" : user.getString("name");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
