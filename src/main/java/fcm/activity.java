/*
 * Opens the screen that a tapped push notification points to, then closes itself without showing a
 * layout. onCreate copies the extras into fields with set_values. If a session is logged in, it
 * passes the "tag" extra to get_intent, which picks the target activity and fills its extras from
 * those fields. Otherwise the login screen is opened. Several tags are steered further by the
 * "type" and "flag" extras.
 */
package fcm;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cbse_2017.CBSEExamScore;
import cbse_2017.ScheduleActivity;

import com.cyririo.mapo_os.ComplaintChatActivity;
import com.cyririo.mapo_os.R;
import com.cyririo.mapo_os.TeacherDayWiseAttendanceView;
import com.cyririo.mapo_os.UserHomeActivity;
import com.cyririo.mapo_os.View_Attendance;
import com.cyririo.mapo_os.login;

import exams.StudentExamScore;
import exams.exam_subject;

import fragments.event_calender;

import menu_items.log;
import menu_items.student_attendance;

import utilites.inbox_intent;
import utilites.news_intent;

/**
 * The fields hold one notification's extras for the short life of this activity; get_intent reads
 * them, so set_values must run before it.
 */
public class activity extends Activity {
    String message, sender_email;
    String timestamp, con_id, sender_name;
    private String content = "";
    private String subject;
    private String id, type, user_type;
    private String exam_id, batch_id, exam_group_id, student_name, student_id, date, flag, class_timing_id, day_id,complaint_id;
    private SessionManager session;
    String title;
    private Intent target;
    private String start_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQLiteHandler sqLiteHandler = new SQLiteHandler(getApplicationContext());
        user_type = sqLiteHandler.getUserDetails().get("user_type");
        sqLiteHandler.close();
        session = new SessionManager(this);
        Intent intent = getIntent();
        set_values(intent);
        // Without a login the tag is ignored, and none of the extras are passed on to the login
        // screen.
        if (session.isLoggedIn()) {
            // The extras bundle must be present. A missing tag opens the home screen.
            target = get_intent(intent.getExtras().getString("tag", ""));
        } else
            target = new Intent(this, login.class);
        // get_intent only builds the intent; the screen is started once, here, and this empty
        // screen closes so that back does not land on it.
        startActivity(target);
        finish();
        // finish only schedules the close, so this line still runs and reads the extras once more.
        Log.e("ok", intent.getExtras().getString("tag", ""));
    }

    /**
     * Any key that is absent leaves its field null. The branches below compare type and flag as
     * "1".equals(...), so a missing one takes the other branch, and test student_id for null.
     */
    private void set_values(Intent intent) {
        title = intent.getExtras().getString("title");
        message = intent.getExtras().getString("message");
        content = intent.getExtras().getString("content");
        timestamp = intent.getExtras().getString("timestamp");
        start_date = intent.getExtras().getString("start_date");
        subject = intent.getExtras().getString("subject");
        sender_name = intent.getExtras().getString("sender_name");
        student_id = intent.getExtras().getString("student_id");
        id = intent.getExtras().getString("id");
        sender_email = intent.getExtras().getString("sender_email");
        con_id = intent.getExtras().getString("conversion_id");
        batch_id = intent.getExtras().getString("batch_id");
        exam_id = intent.getExtras().getString("exam_id");
        exam_group_id = intent.getExtras().getString("exam_group_id");
        student_name = intent.getExtras().getString("student_name");
        flag = intent.getExtras().getString("flag");
        date = intent.getExtras().getString("date");
        class_timing_id = intent.getExtras().getString("class_timing_id");
        day_id = intent.getExtras().getString("day_id");
        complaint_id = intent.getExtras().getString("complaint_id");
        type = intent.getExtras().getString("type");
    }
    /**
     * Builds, but does not start, the intent for a tag, compared as an exact string. "timetable",
     * "update" and any unknown tag all open UserHomeActivity with the tag as "module". For
     * example, "exams" opens landing_page with the title, timestamp and message, and the exam
     * string as module.
     */
    Intent get_intent(String tag) {
        Log.v("called", "inside activity");
        Intent intent;
        // onCreate passes "" for a missing tag, so equals is called on a non-null value.
        if (tag.equals("news")) {
            intent = new Intent(getApplicationContext(), news_intent.class);
            intent.putExtra("header", subject);
            intent.putExtra("date", timestamp);
            intent.putExtra("NOTIFICATION_INTENT", "NOTIFICATION_INTENT");
            intent.putExtra("created_by", sender_name);
            intent.putExtra("content", content);
        } else if (tag.equals("inbox")) {
            Log.v("called", "inside activity");
            intent = new Intent(getApplicationContext(), inbox_intent.class);
            intent.putExtra("header", subject);
            intent.putExtra("NOTIFICATION_INTENT", "NOTIFICATION_INTENT");
            intent.putExtra("date", timestamp);
            intent.putExtra("content", content);
            intent.putExtra("from", sender_name);
            intent.putExtra("sender_email", sender_email);
            intent.putExtra("con_id", con_id);
            // The inbox screen always receives an empty image path from here.
            intent.putExtra("image_path", "");
        } else if (tag.equals("downloads")) {
            // The landing_page branches share one shape: header, date and message, plus a module
            // title from string resources. This covers downloads, exams, student attendance,
            // leaves, transport and custom notifications.
            intent = new Intent(getApplicationContext(), landing_page.class);
            intent.putExtra("header", title);
            intent.putExtra("date", timestamp);
            intent.putExtra("message", message);
            intent.putExtra("module", getResources().getString(R.string.downloads));
        } else if (tag.equals("events")) {
            intent = new Intent(getApplicationContext(), event_calender.class);
            intent.putExtra("module", tag);
            intent.putExtra("NOTIFICATION", "NOTIFICATION");
            intent.putExtra("header", title);
            // Events take their date from start_date and their body from message, unlike news,
            // which uses timestamp and content.
            intent.putExtra("date", start_date);
            intent.putExtra("content", message);
        }else if (tag.equals("teacher_daywise_attendance")) {
            intent = new Intent(getApplicationContext(), TeacherDayWiseAttendanceView.class);
            intent.putExtra("module", tag);
            intent.putExtra("NOTIFICATION", "NOTIFICATION");
            intent.putExtra("header", title);
            intent.putExtra("date", date);
        } else if (tag.equals("timetable")) {
            intent = new Intent(getApplicationContext(), UserHomeActivity.class);
            intent.putExtra("module", tag);
        } else if (tag.equals("exams")) {
            intent = new Intent(getApplicationContext(), landing_page.class);
            intent.putExtra("header", title);
            intent.putExtra("date", timestamp);
            intent.putExtra("message", message);
            intent.putExtra("module", getResources().getString(R.string.exam));
        } else if (tag.equals("complaints")) {

            // With type "1" the id extra names the complaint itself; otherwise complaint_id names
            // the complaint and id is passed as CHAT_ID. For example, type "2", complaint_id "5"
            // and id "9" give SELECTED_ID 5 and CHAT_ID 9.
            if("1".equals(type)) {
                intent = new Intent(getApplicationContext(), ComplaintChatActivity.class);
                intent.putExtra("SELECTED_ID", id);
                intent.putExtra("NOTIFICATION", "NOTIFICATION");
            }else
            {
                intent = new Intent(getApplicationContext(), ComplaintChatActivity.class);
                intent.putExtra("SELECTED_ID", complaint_id);
                intent.putExtra("NOTIFICATION", "NOTIFICATION");
                intent.putExtra("CHAT_ID", id);

            }
        } else if (tag.equals("logs")) {

            // Both targets get the same extras below; landing_page uses only header, date, message
            // and module from them.
            if ("1".equals(flag)) {
                intent = new Intent(getApplicationContext(), log.class);
            } else {
                intent = new Intent(getApplicationContext(), landing_page.class);

            }
            intent.putExtra("header", title);
            intent.putExtra("date", timestamp);
            intent.putExtra("message", message);
            intent.putExtra("sender_name", sender_name);
            intent.putExtra("student_name", student_name);
            intent.putExtra("module", getResources().getString(R.string.logs));
            intent.putExtra("student_id", student_id);
            intent.putExtra("push_id", id);
            intent.putExtra("NOTIFICATION_INTENT", "NOTIFICATION_INTENT");
        } else if (tag.equals("student_attendance")) {
            intent = new Intent(getApplicationContext(), landing_page.class);
            intent.putExtra("header", title);
            intent.putExtra("date", timestamp);
            intent.putExtra("message", message);
            intent.putExtra("module", getResources().getString(R.string.attendance));
        }
        else if (tag.equals("leaves")) {
            intent = new Intent(getApplicationContext(), landing_page.class);
            intent.putExtra("header", title);
            intent.putExtra("date", timestamp);
            intent.putExtra("message", message);
            intent.putExtra("module", getResources().getString(R.string.leaves));
        }
        else if (tag.equals("transport")) {
            intent = new Intent(getApplicationContext(), landing_page.class);
            intent.putExtra("header", title);
            intent.putExtra("date", timestamp);
            intent.putExtra("message", message);
            intent.putExtra("module", getResources().getString(R.string.transport_attendance));
        }
        else if (tag.equals("student_subjectwise_attendance")) {

            intent = new Intent(getApplicationContext(), View_Attendance.class);
            intent.putExtra("id", student_id);
            // The subject-wise attendance screen gets the date under the key "timestamp" and the
            // student under the key "id".
            intent.putExtra("timestamp", date);
            intent.putExtra("batch_id", batch_id);
            intent.putExtra("NOTIFICATION_INTENT", "NOTIFICATION_INTENT");
            intent.putExtra("class_timing_id", class_timing_id);

        }
        else if (tag.equals("daywise_attendance")) {

            intent = new Intent(getApplicationContext(), student_attendance.class);
            // For a null or empty student_id the id extra is left out entirely rather than passed
            // as empty.
            if(student_id != null && !student_id.isEmpty()) {
                intent.putExtra("id", student_id);
            }
            intent.putExtra("batch_id", batch_id);
            intent.putExtra("NOTIFICATION_INTENT", "NOTIFICATION_INTENT");
            intent.putExtra("push_id", id);
        }
        else if (tag.equals("cbse_exam")) {

            // Flag "1" opens the schedule; any other value opens the score screen, which receives
            // exam_group_id under the key "exam_id".
            if ("1".equals(flag)) {
                intent = new Intent(getApplicationContext(), ScheduleActivity.class);
                intent.putExtra("batch_id", batch_id);
                intent.putExtra("NOTIFICATION_INTENT", "NOTIFICATION_INTENT");
                intent.putExtra("student_id", student_id);
                intent.putExtra("exam_group_id", exam_group_id);
            } else {
                intent = new Intent(getApplicationContext(), CBSEExamScore.class);
                intent.putExtra("batch_id", batch_id);
                intent.putExtra("student_id", student_id);
                intent.putExtra("NOTIFICATION_INTENT", "NOTIFICATION_INTENT");
                intent.putExtra("exam_id", exam_group_id);
            }
        } else if (tag.equals("default_exam")) {

            // Flag "1" opens the subject list without a student_id; any other value opens the
            // student's score screen with it. Both get the batch and exam group ids.
            if ("1".equals(flag)) {
                intent = new Intent(getApplicationContext(), exam_subject.class);
            } else {
                intent = new Intent(getApplicationContext(), StudentExamScore.class);
            }
            intent.putExtra("batch_id", batch_id);
            if (!"1".equals(flag))
                intent.putExtra("student_id", student_id);
            intent.putExtra("NOTIFICATION_INTENT", "NOTIFICATION_INTENT");

            intent.putExtra("exam_group_id", exam_group_id);
        }  else if (tag.equals("update")) {


            intent = new Intent(getApplicationContext(), UserHomeActivity.class);
            intent.putExtra("module", tag);
        }
        else if (tag.equals("custom_notification")) {
            intent = new Intent(getApplicationContext(), landing_page.class);
            intent.putExtra("header", title);
            intent.putExtra("date", timestamp);
            intent.putExtra("message", message);
            intent.putExtra("module", getResources().getString(R.string.custom_notification));
        }
        else {
            // An empty tag also lands here, which gives an empty module.
            intent = new Intent(getApplicationContext(), UserHomeActivity.class);
            intent.putExtra("module", tag);

        }
        return intent;
    }

}
