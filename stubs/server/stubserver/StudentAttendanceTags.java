/*
 * Part of the server stand-in (see SchoolServer): a teacher's batches, students' attendance taken
 * day-wise and subject-wise, and a student's periods of a day. The marks are kept in the seed's
 * "student_attendance": a record with class_timing_id "" holds the whole day, any other one
 * period; a period's own record wins over the whole day's.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StudentAttendanceTags {

    private StudentAttendanceTags() {
    }

    static void register(SchoolServer server) {
        server.on("teacher_batches", (p, user) -> {
            String uid = user.getString("uid");
            // Admins and custom users take any batch's attendance, as its class teacher would.
            boolean office = user.getString("user_type").equals("4") || user.getString("user_type").equals("6");
            String year = p.getOrDefault("academic_yr", "");
            JSONArray rows = new JSONArray();
            JSONArray batches = server.data.getJSONArray("batches");
            for (int i = 0; i < batches.length(); i++) {
                JSONObject batch = batches.getJSONObject(i);
                boolean classTeacher = office || batch.getString("class_teacher_uid").equals(uid);
                if ((classTeacher || periods(server, batch.getString("id"), uid, 0).length() > 0)
                        && (year.isEmpty() || year.equals(batch.getString("academic_year_id")))) {
                    rows.put(new JSONObject().put("id", batch.getString("id")).put("name", batch.getString("name"))
                            .put("course", batch.getString("course_name")).put("class_teacher", classTeacher ? "1" : "0"));
                }
            }
            return new JSONObject().put("tutorClass", rows);
        });

        server.on("add_attendance", (p, user) -> {
            if (p.get("level").equals("2")) {
                JSONObject mark = mark(server, p.get("StudentAttentance[student_id]"), p.get("StudentAttentance[date]"), "",
                        p.get("is_present"), p.get("StudentAttentance[leave_type_id]"), p.get("StudentAttentance[reason]"));
                return new JSONObject().put("status", "success").put("is_present", mark.getString("is_present"));
            }
            String date = p.get("date");
            if (closed(server, date) != null) {
                return new JSONObject().put("status", 0).put("message", closed(server, date));
            }
            JSONArray rows = new JSONArray();
            for (JSONObject student : students(server, p.get("batch_id"))) {
                JSONObject absence = state(server, student.getString("id"), date, "");
                JSONObject row = new JSONObject().put("student_id", student.getString("id"))
                        .put("name", student.getString("name")).put("roll_no", student.getString("roll_no"))
                        .put("flag", 0).put("is_leave", absence == null ? 0 : 1)
                        .put("absent_leave_type_id", absence == null ? "" : absence.getString("leave_type_id"))
                        .put("absent_leave_type", absence == null ? "" : leaveType(server, absence))
                        .put("absent_reason", absence == null ? "" : absence.getString("reason"));
                if (!student.getString("image").isEmpty()) {
                    row.put("path", student.getString("image"));
                }
                rows.put(row);
            }
            JSONArray types = new JSONArray();
            JSONArray leaveTypes = server.data.getJSONArray("student_leave_types");
            for (int i = 0; i < leaveTypes.length(); i++) {
                types.put(new JSONObject().put("type_id", leaveTypes.getJSONObject(i).getString("id"))
                        .put("type", leaveTypes.getJSONObject(i).getString("name")));
            }
            return new JSONObject().put("status", 1).put("students", rows).put("leave_type", types);
        });

        server.on("daily_subject_wise_attendance", (p, user) -> {
            String date = p.get("date");
            String why = closed(server, date);
            JSONArray periods = periods(server, p.get("batch_id"), null, weekday(date));
            if (why != null || periods.length() == 0) {
                return new JSONObject().put("status", 0).put("message", why != null ? why : "No class on this date");
            }
            JSONObject period = periods.getJSONObject(0);
            JSONArray timings = new JSONArray();
            for (int i = 0; i < periods.length(); i++) {
                JSONObject row = periods.getJSONObject(i);
                String timing = row.getString("class_timing_id");
                timings.put(new JSONObject().put("key", timing).put("value", server.find("class_timings", "id", timing).getString("name")));
                if (timing.equals(p.get("class_timing_id"))) {
                    period = row;
                }
            }
            JSONArray rows = new JSONArray();
            for (JSONObject student : students(server, p.get("batch_id"))) {
                JSONObject mark = state(server, student.getString("id"), date, period.getString("class_timing_id"));
                JSONObject row = new JSONObject().put("id", student.getString("id")).put("name", student.getString("name"))
                        .put("status", 1).put("timetable_id", period.getString("id")).put("subject_id", period.getString("subject_id"))
                        .put("weekday_id", weekday(date)).put("date", date).put("is_present", mark == null ? 1 : mark.getInt("is_present"));
                if (mark != null) {
                    row.put("attendance_id", mark.getString("id")).put("leave_type_id", mark.getString("leave_type_id"))
                            .put("leave_type", leaveType(server, mark)).put("reason", mark.getString("reason"));
                }
                rows.put(row);
            }
            return new JSONObject().put("status", 1).put("class_timings", timings).put("students", rows)
                    .put("header", new JSONObject().put("subject", period.getString("subject"))
                            .put("employee", server.find("teachers", "uid", period.getString("teacher_uid")).getString("name")));
        });

        // Sent by SubjectAttendanceAdapter for one student's mark in one period.
        server.on("mark_subject_wise_attendance", (p, user) -> {
            JSONObject period = server.find("timetable", "id", p.get("timetable_id"));
            JSONObject mark = mark(server, p.get("student_id"), p.get("date"), period.getString("class_timing_id"),
                    p.get("is_present"), "", p.get("reason"));
            return new JSONObject().put("status", "success").put("student_id", mark.getString("student_id"))
                    .put("attendance_id", mark.getString("id")).put("is_present", mark.getString("is_present"))
                    .put("leave_type_id", "").put("reason", mark.getString("reason"));
        });

        server.on("view_subjectwise_attendance", (p, user) -> {
            JSONObject student = user.getString("user_type").equals("2")
                    ? server.find("students", "uid", user.getString("uid"))
                    : server.find("students", "id", p.get("student_id"));
            JSONObject batch = server.find("batches", "id", student.getString("batch_id"));
            String date = p.get("date");
            JSONObject reply = new JSONObject()
                    .put("batches", new JSONArray().put(new JSONObject().put("id", batch.getString("id"))
                            .put("name", batch.getString("course_name") + " " + batch.getString("name"))))
                    .put("header", new JSONObject().put("name", student.getString("name"))
                            .put("course", batch.getString("course_name")).put("batch", batch.getString("name")));
            if (closed(server, date) != null) {
                return reply.put("status", 0).put("message", closed(server, date));
            }
            JSONArray periods = periods(server, batch.getString("id"), null, weekday(date));
            JSONArray rows = new JSONArray();
            for (int i = 0; i < periods.length(); i++) {
                String timing = periods.getJSONObject(i).getString("class_timing_id");
                JSONObject mark = state(server, student.getString("id"), date, timing);
                rows.put(new JSONObject().put("class_timing_id", timing)
                        .put("class_timing", server.find("class_timings", "id", timing).getString("name"))
                        .put("subject", periods.getJSONObject(i).getString("subject"))
                        .put("is_present", mark == null ? 1 : mark.getInt("is_present")));
            }
            return reply.put("status", 1).put("timetable", rows);
        });
    }

    /** Why no class is held on the date (yyyy-MM-dd), or null on a school day. */
    private static String closed(SchoolServer server, String date) throws JSONException {
        if (server.isHoliday(date)) {
            return "Selected date is a Holiday";
        }
        return weekday(date) > 5 ? "Selected date is not a weekday" : null;
    }

    /** 1 for Monday to 7 for Sunday, as the timetable's weekdays count. */
    private static int weekday(String date) {
        return LocalDate.parse(date).getDayOfWeek().getValue();
    }

    /**
     * The batch's timetable rows in the order of the day's class timings: those of the teacher with
     * this uid (any weekday when weekday is 0), or all of them on the weekday.
     */
    private static JSONArray periods(SchoolServer server, String batchId, String teacherUid, int weekday) throws JSONException {
        JSONArray periods = new JSONArray();
        JSONArray timings = server.data.getJSONArray("class_timings");
        JSONArray timetable = server.data.getJSONArray("timetable");
        for (int t = 0; t < timings.length(); t++) {
            for (int i = 0; i < timetable.length(); i++) {
                JSONObject row = timetable.getJSONObject(i);
                if (row.getString("batch_id").equals(batchId)
                        && row.getString("class_timing_id").equals(timings.getJSONObject(t).getString("id"))
                        && (teacherUid == null || row.getString("teacher_uid").equals(teacherUid))
                        && (weekday == 0 || Arrays.asList(row.getString("weekdays").split(",")).contains(String.valueOf(weekday)))) {
                    periods.put(row);
                }
            }
        }
        return periods;
    }

    private static List<JSONObject> students(SchoolServer server, String batchId) throws JSONException {
        List<JSONObject> students = new ArrayList<>();
        JSONArray all = server.data.getJSONArray("students");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("batch_id").equals(batchId)) {
                students.add(all.getJSONObject(i));
            }
        }
        return students;
    }

    /** The student's record for the date and class timing ("" for the whole day), or null. */
    private static JSONObject record(SchoolServer server, String studentId, String date, String timing) throws JSONException {
        JSONArray records = server.data.getJSONArray("student_attendance");
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getString("student_id").equals(studentId) && record.getString("date").equals(date)
                    && record.getString("class_timing_id").equals(timing)) {
                return record;
            }
        }
        return null;
    }

    /** The record that decides a period (or, for "", the day): null when the student was present. */
    private static JSONObject state(SchoolServer server, String studentId, String date, String timing) throws JSONException {
        JSONObject own = record(server, studentId, date, timing);
        if (own != null && !timing.isEmpty()) {
            return own;
        }
        JSONObject day = record(server, studentId, date, "");
        return day == null || day.getString("is_present").equals("1") ? null : day;
    }

    /** Writes a student's mark for the date and class timing, in place of any earlier one. */
    private static JSONObject mark(SchoolServer server, String studentId, String date, String timing,
                                   String isPresent, String leaveTypeId, String reason) throws JSONException {
        JSONObject record = record(server, studentId, date, timing);
        if (record == null) {
            JSONArray records = server.data.getJSONArray("student_attendance");
            record = new JSONObject().put("id", String.valueOf(records.length() + 1)).put("student_id", studentId)
                    .put("date", date).put("class_timing_id", timing);
            records.put(record);
        }
        boolean present = isPresent.equals("1");
        return record.put("is_present", present ? "1" : "0").put("leave_type_id", present ? "" : leaveTypeId)
                .put("reason", present ? "" : reason);
    }

    private static String leaveType(SchoolServer server, JSONObject record) throws JSONException {
        JSONObject type = server.find("student_leave_types", "id", record.getString("leave_type_id"));
        return type == null ? "" : type.getString("name");
    }
}
