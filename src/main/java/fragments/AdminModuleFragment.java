/*
 * Shows the admin home screen as a grid of cards and opens a different activity for each card that
 * is tapped. onCreateView inflates the layout and reads the school name, typefaces, user id and
 * type, and a stored ID. initialise then looks up every card and registers this fragment as its
 * click listener. onClick uses the uid and user_type fields that onCreateView filled, so a click
 * depends on the view having been created first. set_image_dimention depends on the display size
 * that initialise stores.
 */
package fragments;

import Database.SQLiteHandler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyririo.mapo_os.AttendanceTabbed;
import com.cyririo.mapo_os.CommentsScreen;
import com.cyririo.mapo_os.NotifyListActivity;
import com.cyririo.mapo_os.R;

import java.util.HashMap;

import mailbox.mailbox_2;

import menu_items.course_select;
import menu_items.teacher_list;

import support.ModuleFontTypeFace;

public class AdminModuleFragment extends Fragment implements View.OnClickListener {

    /**
     * The cast type for each card in initialise must match its element type in the layout. These
     * three are LinearLayouts and the rest are FrameLayouts.
     */
    LinearLayout card_news, card_mailbax, card_events;
    FrameLayout card_teachers, card_students, card_timetable,
            card_exam, card_attendance, card_downloads, card_notify;

    /**
     * Holds the display size in pixels. It is null until initialise runs, and set_image_dimention
     * reads it.
     */
    private Point point;
    /**
     * Copied from the local user record. HashMap.get yields null for a missing key, and that null
     * is then passed on as an extra.
     */
    private String uid, user_type;

    private String studentId,SCHOOL_NAME;

    private Typeface headerTypeface, subheaderTypeface;
    private ModuleFontTypeFace typeFace;
    private FrameLayout card_complaint;

    public AdminModuleFragment() {
        // Required empty public constructor
    }

    /**
     * The fragment must already be attached here, because every read goes through getActivity().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.admin_home_grid_new, container, false);


        // Falls back to an empty string when no school name has been saved under "SHARE_KEY".
        SCHOOL_NAME = getActivity().getSharedPreferences("SHARE_KEY", Context.MODE_PRIVATE)
                .getString("SCHOOL_NAME", "");

        typeFace = new ModuleFontTypeFace(getActivity());
        headerTypeface = typeFace.getHeaderTypeface();
        subheaderTypeface = typeFace.getSubheaderTypeface();

        // The database is opened only long enough to read the user map and is closed right after.
        // From then on the fields keep the values.
        SQLiteHandler db = new SQLiteHandler(getActivity());
        HashMap<String, String> user = db.getUserDetails();

        uid = user.get("uid");
        user_type = user.get("user_type");
        db.close();

        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("MODE", Context.MODE_PRIVATE);
        // The ID comes from a separate "MODE" preferences file and defaults to an empty string.
        studentId = sharedPreferences.getString("ID", "");

        initialise(view);


        return view;
    }

    /**
     * Every card gets the same listener, so all taps are sent to onClick. A missing id or a
     * mismatched cast here would throw while the view is being created.
     */
    private void initialise(View view) {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        point = new Point();
        display.getSize(point);


        card_news = (LinearLayout) view.findViewById(R.id.card_news);
        card_mailbax = (LinearLayout) view.findViewById(R.id.card_mailbax);
        card_events = (LinearLayout) view.findViewById(R.id.card_events);

        card_teachers = (FrameLayout) view.findViewById(R.id.card_teachers);
        card_students = (FrameLayout) view.findViewById(R.id.card_students);
        card_timetable = (FrameLayout) view.findViewById(R.id.card_timetable);

        card_exam = (FrameLayout) view.findViewById(R.id.card_exam);
        card_attendance = (FrameLayout) view.findViewById(R.id.card_attendance);
        card_downloads = (FrameLayout) view.findViewById(R.id.card_downloads);
        card_complaint = (FrameLayout) view.findViewById(R.id.card_complaint);
        card_notify = (FrameLayout) view.findViewById(R.id.card_notify);

        card_news.setOnClickListener(this);
        card_mailbax.setOnClickListener(this);
        card_events.setOnClickListener(this);

        card_teachers.setOnClickListener(this);
        card_students.setOnClickListener(this);
        card_timetable.setOnClickListener(this);

        card_exam.setOnClickListener(this);
        card_attendance.setOnClickListener(this);
        card_downloads.setOnClickListener(this);
        card_complaint.setOnClickListener(this);
        card_notify.setOnClickListener(this);

    }

    /**
     * Each branch builds an Intent, adds its extras, starts the activity, and then applies a slide
     * animation. The animation call has to come right after startActivity to affect that
     * transition.
     */
    @Override
    public void onClick(View v) {

        Intent intent = null;

        switch (v.getId()) {
            case R.id.card_news:

                intent = new Intent(getActivity(), news.class);
                // The extra uses the same string for its key and its value.
                intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_mailbax:

                intent = new Intent(getActivity(), mailbox_2.class);
                intent.putExtra("uid", uid);
                intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_events:

                intent = new Intent(getActivity(), event_calender.class);
                intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_teachers:

                intent = new Intent(getActivity(), teacher_list.class);
                intent.putExtra("uid", uid);
                // Teachers is the one card that sends the admin marker. News, mailbox, events and
                // downloads send the student marker.
                intent.putExtra("INTENT_ADMIN_MODULE", "INTENT_ADMIN_MODULE");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_students:

                // course_select serves three cards, and the "intent" extra tells it which one was
                // tapped: "student_list", "timetable" or "exams". Only this branch also passes
                // userType and module.
                intent = new Intent(getActivity(), course_select.class);
                intent.putExtra("intent", "student_list");
                intent.putExtra("uid", uid);
                intent.putExtra("userType", user_type);
                intent.putExtra("module", "mainactivity_students");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_timetable:

                // The timetable branch sends no uid, unlike the exams and students branches.
                intent = new Intent(getActivity(), course_select.class);
                intent.putExtra("intent", "timetable");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_exam:

                intent = new Intent(getActivity(), course_select.class);
                intent.putExtra("uid", uid);
                intent.putExtra("intent", "exams");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_attendance:

                intent = new Intent(getActivity(), AttendanceTabbed.class);
                intent.putExtra("intent", "attendance_admin");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_downloads:

                intent = new Intent(getActivity(), downloads.class);
                intent.putExtra("uid", uid);
                intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_complaint:

                // The complaint screen is selected through the "module" extra instead of the
                // "intent" extra.
                intent = new Intent(getActivity(), CommentsScreen.class);
                intent.putExtra("uid", uid);
                intent.putExtra("module","PARENT_COMPLAINT");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_notify:

                intent = new Intent(getActivity(), NotifyListActivity.class);
                intent.putExtra("module", "ADMIN_NOTIFY");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            // Taps from views that are not among the registered cards do nothing.
            default:
                break;
        }

    }

    /**
     * Makes the view a square one twelfth of the display width. For example, a 1080-pixel-wide
     * display gives 1080 / 12 = 90 pixels per side. initialise must have run first, and the view
     * needs layout params, which it gets from being in a parent.
     */
    void set_image_dimention(View view) {

        // The new size is written straight into the existing params after the layout request, so
        // the requested pass picks it up.
        view.requestLayout();
        view.getLayoutParams().width = point.x / 12;
        view.getLayoutParams().height = point.x / 12;
    }
}
