/*
 * Part of the server stand-in (see SchoolServer): the school's teachers, their attendance taken by
 * the admin (departments, a department's teachers for a day, marking one absent or present, the
 * leave types) and a teacher's own day of periods with that attendance. Absences are kept in the
 * seed's "teacher_attendance" array: employee_id (a teacher uid), date, leave_type_id, reason,
 * is_half_day and half (1 forenoon, 2 afternoon).
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TeacherTags {

    private TeacherTags() {
    }

    static void register(SchoolServer server) {
        server.on("teacher_list", (p, user) -> {
            JSONArray teachers = new JSONArray();
            JSONArray rows = server.data.getJSONArray("teachers");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject t = rows.getJSONObject(i);
                JSONObject teacher = new JSONObject().put("uid", t.getString("uid")).put("name", t.getString("name"));
                putIfSet(teacher, "employee_no", t);
                putIfSet(teacher, "image", t);
                teachers.put(teacher);
            }
            return new JSONObject().put("status", "success").put("teachers", teachers);
        });
        server.on("teacher_leave_types", (p, user) -> server.data.getJSONArray("teacher_leave_types"));
        server.on("teacher_attendance", (p, user) -> {
            switch (p.getOrDefault("level", "")) {
                case "1":
                    JSONArray departments = new JSONArray();
                    JSONArray rows = server.data.getJSONArray("departments");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject d = rows.getJSONObject(i);
                        departments.put(new JSONObject().put("name", d.getString("name")).put("id", d.getString("id")));
                    }
                    return new JSONObject().put("departments", departments);
                case "2":
                    return employees(server, p.get("department_id"), p.get("date"));
                case "3":
                    return mark(server, p.get("EmployeeAttendances[employee_id]"), p.get("EmployeeAttendances[attendance_date]"),
                            p.get("is_present"), p.get("EmployeeAttendances[employee_leave_type_id]"),
                            p.get("EmployeeAttendances[reason]"), p.get("EmployeeAttendances[is_half_day]"),
                            p.get("EmployeeAttendances[half]"));
                default:
                    return SchoolServer.error("Unknown level");
            }
        });
        server.on("teacher_daywise_attendance", (p, user) -> day(server, user.getString("uid"), p.get("date")));
    }

    private static void putIfSet(JSONObject to, String field, JSONObject from) throws JSONException {
        if (!from.optString(field).isEmpty()) {
            to.put(field, from.getString(field));
        }
    }

    /** The department's teachers on the date, each with its absence if one is recorded. */
    private static JSONObject employees(SchoolServer server, String departmentId, String date) throws JSONException {
        if (server.find("departments", "id", departmentId) == null) {
            return new JSONObject().put("flag", 1).put("message", "Select a department");
        }
        JSONArray employees = new JSONArray();
        JSONArray teachers = server.data.getJSONArray("teachers");
        for (int i = 0; i < teachers.length(); i++) {
            JSONObject t = teachers.getJSONObject(i);
            if (!departmentId.equals(t.getString("department_id"))) {
                continue;
            }
            String joining = t.optString("joining_date");
            boolean notJoined = !joining.isEmpty() && date.compareTo(joining) < 0;
            JSONObject absence = absence(server, t.getString("uid"), date);
            JSONObject row = new JSONObject()
                    .put("id", Integer.parseInt(t.getString("uid")))
                    .put("name", t.getString("name"))
                    .put("flag", notJoined ? 1 : 0)
                    .put("is_leave", absence == null ? 0 : 1)
                    .put("absent_leave_type", absence == null ? "" : leaveTypeName(server, absence))
                    .put("absent_leave_type_id", absence == null ? "" : absence.getString("leave_type_id"))
                    .put("absent_reason", absence == null ? "" : absence.getString("reason"))
                    .put("is_half_day", absence == null ? 0 : absence.getInt("is_half_day"))
                    .put("half", absence == null ? 0 : absence.getInt("half"));
            if (notJoined) {
                row.put("message", t.getString("name") + " joins on " + joining);
            }
            putIfSet(row, "employee_no", t);
            putIfSet(row, "image", t);
            employees.put(row);
        }
        return new JSONObject().put("flag", 0).put("employees", employees);
    }

    /** Level 3: is_present "1" clears the teacher's absence on the date, "0" records it. */
    private static JSONObject mark(SchoolServer server, String employeeId, String date, String isPresent,
                                   String leaveTypeId, String reason, String isHalfDay, String half) throws JSONException {
        if (server.find("teachers", "uid", employeeId) == null || date == null) {
            return SchoolServer.error("No such teacher");
        }
        JSONArray records = server.data.getJSONArray("teacher_attendance");
        JSONObject old = absence(server, employeeId, date);
        if ("1".equals(isPresent)) {
            if (old != null) {
                records.remove(indexOf(records, old));
            }
            return new JSONObject().put("status", "success").put("is_present", 1);
        }
        JSONObject errors = new JSONObject();
        if (leaveTypeId == null || server.find("teacher_leave_types", "id", leaveTypeId) == null) {
            errors.put("employee_leave_type_id", new JSONArray().put("Leave type cannot be blank"));
        }
        if (reason == null || reason.trim().isEmpty()) {
            errors.put("reason", new JSONArray().put("Reason cannot be blank"));
        }
        if (errors.length() > 0) {
            return new JSONObject().put("status", "error").put("errors", errors);
        }
        boolean halfDay = "1".equals(isHalfDay);
        JSONObject record = old != null ? old : new JSONObject().put("employee_id", employeeId).put("date", date);
        record.put("leave_type_id", leaveTypeId).put("reason", reason.trim())
                .put("is_half_day", halfDay ? 1 : 0).put("half", halfDay ? Integer.parseInt(half) : 0);
        if (old == null) {
            records.put(record);
        }
        return new JSONObject().put("status", "success").put("is_present", 0);
    }

    /** The logged-in teacher's periods on the date, each present or absent by its recorded absence. */
    private static JSONObject day(SchoolServer server, String uid, String date) throws JSONException {
        JSONArray attendance = new JSONArray();
        List<JSONObject> periods = new ArrayList<>();
        String weekday = String.valueOf(LocalDate.parse(date).getDayOfWeek().getValue());
        boolean holiday = server.isHoliday(date);
        JSONArray timetable = server.data.getJSONArray("timetable");
        for (int i = 0; i < timetable.length(); i++) {
            JSONObject t = timetable.getJSONObject(i);
            if (!holiday && uid.equals(t.getString("teacher_uid"))
                    && Arrays.asList(t.getString("weekdays").split(",")).contains(weekday)) {
                periods.add(t);
            }
        }
        periods.sort((a, b) -> start(server, a).compareTo(start(server, b)));
        JSONObject absence = absence(server, uid, date);
        for (JSONObject t : periods) {
            JSONObject timing = server.find("class_timings", "id", t.getString("class_timing_id"));
            JSONObject batch = server.find("batches", "id", t.getString("batch_id"));
            boolean forenoon = timing.getString("start").compareTo("12:00") < 0;
            boolean absent = absence != null && (absence.getInt("is_half_day") == 0
                    || (absence.getInt("half") == 1) == forenoon);
            JSONObject row = new JSONObject()
                    .put("timestamp", date + "  " + timing.getString("start") + " - " + timing.getString("end"))
                    .put("subject", t.getString("subject"))
                    .put("course_batch", batch.getString("course_name") + " / " + batch.getString("name"))
                    .put("is_present", absent ? 0 : 1);
            if (absent) {
                row.put("leave_type", leaveTypeName(server, absence)).put("reason", absence.getString("reason"));
            }
            attendance.put(row);
        }
        return new JSONObject().put("status", "success").put("attendance", attendance);
    }

    private static String start(SchoolServer server, JSONObject period) {
        return server.find("class_timings", "id", period.optString("class_timing_id")).optString("start");
    }

    private static JSONObject absence(SchoolServer server, String employeeId, String date) throws JSONException {
        JSONArray records = server.data.getJSONArray("teacher_attendance");
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            if (r.getString("employee_id").equals(employeeId) && r.getString("date").equals(date)) {
                return r;
            }
        }
        return null;
    }

    private static String leaveTypeName(SchoolServer server, JSONObject absence) throws JSONException {
        JSONObject type = server.find("teacher_leave_types", "id", absence.getString("leave_type_id"));
        return type == null ? "" : type.getString("name");
    }

    private static int indexOf(JSONArray rows, JSONObject row) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }
}
