/*
 * Builds a dashboard screen with three fixed cards and a grid of module tiles whose set comes from
 * the server. onCreateView reads the user id, user type and stored auth key, then
 * intilise_custom_user wires the cards and the grid and queues a POST asking for the user's
 * modules. parse_data turns the returned numeric module ids into parallel titles and images lists,
 * which the grid adapter shows, and into the modules map from title to launch code. Tapping a tile
 * looks up its code and start_intent opens the matching screen; a failed request shows a warning
 * whose retry repeats the fetch.
 */
package fragments;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.AttendanceTabbed;
import com.cyririo.mapo_os.CommentsScreen;
import com.cyririo.mapo_os.NotifyListActivity;
import com.cyririo.mapo_os.R;

import custom_user.adapter_grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mailbox.mailbox_2;

import menu_items.course_select;
import menu_items.teacher_list;

import org.json.JSONArray;
import org.json.JSONObject;

import support.ModuleFontTypeFace;
import support.Warning;

/**
 * Acts as its own click listener for the three fixed cards and as the Warning callback, so the
 * warning's retry action lands in retry().
 */
public class CustomModuleFragment extends Fragment implements Warning.callback,View.OnClickListener {
    GridView androidGridView;
    /**
     * Server module ids in reply order, including ids that produce no tile.
     */
    ArrayList<Integer> ids = new ArrayList<>();
    /**
     * titles and images_dashboard are parallel lists backing the grid adapter: index i of each
     * describes tile i, so both must grow and shrink together.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<Integer> images_dashboard = new ArrayList<Integer>();
    /**
     * Maps each tile title to the launch code that start_intent switches on; a grid click finds a
     * tile's code through its visible title.
     */
    HashMap<String,Integer>modules=new HashMap<>();
    private CardView header_cardview;
    private LinearLayout card_news;
    private LinearLayout card_mailbax;
    private LinearLayout card_events;

    private Typeface headerTypeface;
     private Typeface subheaderTypeface;
     private ModuleFontTypeFace typeFace;
     private SessionManager session;
     private String uid;
     private String studentId;
     private String user_type;
     /**
      * Sent as the Authorization-Key header on the module request.
      */
     private String auth_key;
     ProgressBar progressBar;
     private Warning warning;
     private LinearLayout root;
     private int item;
     adapter_grid adapterViewAndroid;
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and translucent status cleared for
         // setStatusBarColor to take effect, and that call exists only from Lollipop, hence the
         // version check.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             Window window = getActivity().getWindow();
             window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
             window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
             window.setStatusBarColor(getResources().getColor(R.color.dash_board_blue));
         }
        View view=inflater.inflate(R.layout.dashboard_custom,container,false);
         root= view.findViewById(R.id.root);
         // The warning draws into root and calls back this fragment's retry.
         warning = new Warning(getActivity(), root,this);
         if (isAdded()) {
             session = new SessionManager(getActivity());
             // Reset to "0" each time the view is created; only a later reply that lists module 1
             // sets it to "1".
             session.setEnableCreate("0");
         }
         typeFace = new ModuleFontTypeFace(getActivity());
         headerTypeface = typeFace.getHeaderTypeface();
         subheaderTypeface = typeFace.getSubheaderTypeface();
         SQLiteHandler sqLiteHandler = new SQLiteHandler(getActivity());
         // uid and user_type come from the locally stored user row; the handler is closed as soon
         // as they are read.
         HashMap<String, String> userDetails = sqLiteHandler.getUserDetails();
         uid = userDetails.get("uid");
         user_type = userDetails.get("user_type");
         sqLiteHandler.close();
         SharedPreferences prefs = getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE);
         studentId = prefs.getString("ID", "");
         SharedPreferences auth_preference=getActivity().getSharedPreferences("SHARE_KEY",Context.MODE_PRIVATE);
         auth_key=auth_preference.getString("AUTH_KEY","");

        // Runs after uid and auth_key are set, because it queues the request whose params and
        // headers read them.
        intilise_custom_user(view);
        return view;
    }

    public void intilise_custom_user(View view) {
        progressBar=view.findViewById(R.id.progress_bar);
        header_cardview = view.findViewById(R.id.header_cardview);
        card_news = view.findViewById(R.id.card_news);
        card_mailbax = view.findViewById(R.id.card_mailbax);
        card_events = view.findViewById(R.id.card_events);
        // These three cards are fixed and handled in onClick, whatever the server's module list
        // holds.
        card_news.setOnClickListener(this);
        card_mailbax.setOnClickListener(this);
        card_events.setOnClickListener(this);

        // The request is only queued here, so the adapter below is built on the lists as they are
        // (empty on the first fetch) and filled when parse_data calls notifyDataSetChanged.
        get_data_dashboard_server();
        adapterViewAndroid = new adapter_grid(getActivity(),titles,images_dashboard);
        androidGridView = view.findViewById(R.id.grid_view_image_text);


        androidGridView.setAdapter(adapterViewAndroid);
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.e("hashmap",modules.toString());
                // Every title added by set_titles_values is also a key in modules, so this lookup
                // yields that tile's launch code; for example the downloads title gives 9.
                start_intent(modules.get(titles.get(position)));
            }
        });

    }

    /**
     * Posts the form fields uid and tag=getModules to the shared API url with the auth key header,
     * through the app-wide Volley queue, which delivers the reply or the error on the main thread.
     */
    void get_data_dashboard_server()
    {
        // titles, images_dashboard, ids and modules are kept until parse_data replaces them all,
        // so a tile still shown during a refetch keeps its code.

        StringRequest stringRequest=new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hides the spinner before parsing, whether or not the reply then parses.
                progressBar.setVisibility(View.GONE);
                parse_data(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // The same offline warning is shown for every Volley failure, including server
                // errors and timeouts.
                // Only while attached: getString throws once the fragment has left.
                if (isAdded()) {
                    warning.show(getString(R.string.no_network_connection),getString(R.string.no_network_description),2);
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these as the form body when the request is sent, so uid is read
                // at that moment.
                Map<String,String>params=new HashMap<>();
                params.put("uid",uid);
                params.put("tag","getModules");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        // Returns at once; the reply arrives later through the listeners above.
        appcontroller.getInstance().addToRequestQueue(stringRequest);

    }
    /**
     * Rebuilds ids, titles, images and modules from the reply's modules array. Example:
     * {"modules":["2","14","1"],"is_compliant":0} gives titles students_corrected, downloads and
     * complaint with codes 4, 9 and 10, sets enableCreate to "1", then drops the complaint tile,
     * leaving two tiles.
     */
    void parse_data(String response)
    {
        Log.e("response"," "+response);
        try {
            JSONObject jsonObject=new JSONObject(response);
            // The lists are cleared only after the modules array is found, so a reply that is not
            // JSON or lacks the array throws here and the previous tiles stay.
            JSONArray jsonArray=jsonObject.getJSONArray("modules");
            Log.e("size",""+jsonArray.length());
            ids.clear();
            titles.clear();
            images_dashboard.clear();
            modules.clear();
         for(int i=0;i<jsonArray.length();i++)
            {
                // Module 1 also turns on the session's enable-create flag, besides adding the
                // complaint tile.
                if (jsonArray.getString(i).equals("1")){
                    session.setEnableCreate("1");
                }
                    // parseInt accepts a number or a numeric string; anything else throws, the
                    // catch ends the loop, and the tiles added so far are kept.
                    item =Integer.parseInt(jsonArray.get(i).toString());
                    ids.add(item);
                // Ids without a case in both switches add no title and no image, so the two lists
                // stay aligned; such an id still goes into ids.
                set_titles_values(item);
                set_images_array(item);

            }
            // Removes the complaint tile (server module 1) wherever it arrived; nothing is removed
            // if the server did not list it.
            if (jsonObject.has("is_compliant") && jsonObject.getInt("is_compliant")==0){
                this.titles.remove(getResources().getString(R.string.complaint));
                // Integer.valueOf selects List.remove(Object), which removes by value; a plain int
                // would be taken as an index. The modules map keeps its complaint entry, but no
                // title points at it any more.
                this.images_dashboard.remove(Integer.valueOf(R.drawable.thom_ic_customer_problem));
                adapterViewAndroid.notifyDataSetChanged();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs after success or failure, so the grid redraws from whatever the lists hold.
        adapterViewAndroid.notifyDataSetChanged();

    }


    /**
     * Opens the screen for a launch code, and every branch then plays the same slide transition.
     * Codes 1 to 3 open the same screens, with the same extras, as the news, mailbox and events
     * cards; set_titles_values hands out only 4 to 11. A code with no case falls to default and
     * opens nothing.
     */
    public void start_intent(Integer code) {
            getString(R.string.news);
            switch (code) {

                case 1:
                    Intent intent_news = new Intent(getActivity(), news.class);
                    intent_news.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                    startActivity(intent_news);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), mailbox_2.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 3:
                    Intent intent_events = new Intent(getActivity(), event_calender.class);
                    intent_events .putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                    startActivity(intent_events );
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 4:
                    // Codes 4, 6 and 8 all open course_select and differ in the "intent" extra
                    // ("student_list", "exams", "timetable") and in which of uid and user type
                    // they pass.
                    Intent intent_students = new Intent(getActivity(), course_select.class);
                    intent_students.putExtra("intent", "student_list");
                    intent_students.putExtra("uid", this.uid);
                    intent_students.putExtra("userType", this.user_type);
                    intent_students.putExtra("module", "mainactivity_students");
                    startActivity(intent_students);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 5:
                    Intent intent_teachers = new Intent(getActivity(), teacher_list.class);
                    intent_teachers .putExtra("uid",this.uid);
                    intent_teachers.putExtra("INTENT_ADMIN_MODULE", "INTENT_ADMIN_MODULE");
                    startActivity(intent_teachers);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 6:
                    Intent exam_intent = new Intent(getActivity(), course_select.class);
                    exam_intent.putExtra("uid",this.uid);
                    exam_intent.putExtra("intent", "exams");
                    startActivity(exam_intent);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 7:
                    Intent intent_attendance = new Intent(getActivity(), AttendanceTabbed.class);
                    intent_attendance.putExtra("intent", "attendance_admin");
                    startActivity(intent_attendance);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 8:
                    Intent intent_timetable = new Intent(getActivity(), course_select.class);
                    intent_timetable.putExtra("intent", "timetable");
                    startActivity(intent_timetable);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 9:
                    Intent downloads = new Intent(getActivity(), downloads.class);
                    downloads.putExtra("uid",this.uid);
                    downloads.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                    startActivity(downloads);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 10:
                    Intent complaint_box = new Intent(getActivity(), CommentsScreen.class);
                    complaint_box.putExtra("uid", this.uid);
                    complaint_box.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                    startActivity(complaint_box);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                case 11:
                    Intent notify =new Intent(getActivity(),NotifyListActivity.class);
                    notify.putExtra("module","ADMIN_NOTIFY");
                    startActivity(notify);
                    getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                    break;
                default:
                    break;

            }

    }

    /**
     * Maps a server module id to a tile title and records its launch code: 1 to 10, 2 to 4, 3 to
     * 5, 5 to 6, 6 to 7, 7 to 8, 14 to 9, 18 to 11. Its case set must match set_images_array's, or
     * titles and images fall out of step.
     */
    void set_titles_values(int item)
    {
        switch (item)
        {

            case 1:
                titles.add(getResources().getString(R.string.complaint));
                modules.put(getResources().getString(R.string.complaint),10);
                break;
            case 2:
                titles.add(getResources().getString(R.string.students_corrected));
                modules.put(getResources().getString(R.string.students_corrected),4);
                break;
            case 3:
                titles.add(getResources().getString(R.string.teachers));
                modules.put(getResources().getString(R.string.teachers),5);
                break;
            case 5:
                titles.add(getResources().getString(R.string.exam));
                modules.put(getResources().getString(R.string.exam),6);
                break;
            case 6:
                titles.add(getResources().getString(R.string.attendance));
                modules.put(getResources().getString(R.string.attendance),7);
                break;

            case 7:
                titles.add(getResources().getString(R.string.timetable));
                modules.put(getResources().getString(R.string.timetable),8);
                break;
            case 14:
                titles.add(getResources().getString(R.string.downloads));
                modules.put(getResources().getString(R.string.downloads),9);
                break;
            case 18:
                titles.add(getResources().getString(R.string.notify));
                modules.put(getResources().getString(R.string.notify),11);
                break;

        }
    }
    /**
     * Adds the icon for the same server ids that set_titles_values handles, called right after it
     * for each id, so image i belongs to title i.
     */
    void set_images_array(int item)
    {
        switch (item)
        {

            case 1:
               images_dashboard.add(R.drawable.thom_ic_customer_problem);
                break;
            case 2:
                images_dashboard.add(R.drawable.thom_ic_students);
                break;
            case 3:
                images_dashboard.add(R.drawable.thom_ic_teachers);
                break;
            case 5:
                images_dashboard.add(R.drawable.thom_ic_exam);
                break;
            case 6:
                images_dashboard.add(R.drawable.thom_ic_user);
                break;

            case 7:
                images_dashboard.add(R.drawable.thom_ic_wall_calendar_with_lines);
                break;
            case 14:
                images_dashboard.add(R.drawable.thom_ic_download);
                break;
            case 18:
                images_dashboard.add(R.drawable.thom_ic_notify);
                break;
        }
    }

    /**
     * Called from the warning's retry action; it repeats the fetch, whose reply replaces the tiles.
     */
    @Override
    public void retry() {
        warning.remove();
        get_data_dashboard_server();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each fixed card opens its screen with the same
        // extras and slide transition as start_intent codes 1, 2 and 3.
        switch (view.getId())
        {
            case R.id.card_news:
                Intent intent_news = new Intent(getActivity(), news.class);
                intent_news.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent_news);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

            case R.id.card_mailbax:
                Intent intent_mail = new Intent(getActivity(), mailbox_2.class);
                intent_mail.putExtra("uid", uid);
                intent_mail.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent_mail);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;


            case R.id.card_events:
                Intent intent_events = new Intent(getActivity(), event_calender.class);
                intent_events.putExtra("INTENT_STUDENT_MODULE", "INTENT_STUDENT_MODULE");
                startActivity(intent_events);
                getActivity().overridePendingTransition(R.anim.rightactivity, R.anim.righttolet);
                break;

        }
    }
}
