/*
 * Shows one complaint's details and its chat thread, and lets the user post a new chat message or
 * edit an existing one. onCreateView reads the fragment arguments, the user id from SQLite and the
 * auth key from shared preferences, then queues two POSTs to appconfig.api_url: connect_to_server
 * (type "1") fills the header views, and getChats (type "2") returns a JSON array that parsejson
 * turns into CommentsModel items for chats_recycle_adapter. The send button calls send or
 * updateChat depending on EDIT_COMMENT_ID, which the adapter sets through its callback. The
 * clicked flag acts as a send lock until a reply or error releases it, and every successful write
 * reloads the list through getChats.
 */
package fragments;

import Database.SQLiteHandler;

import adapter.chats_recycle_adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.R;

import data.CommentsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mailbox.customLinear_layout;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilites.CheckNetwork;

public class ChatFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Header views filled by connect_to_server; arrow and progressbar swap visibility while a send
     * or update is in flight.
     */
    TextView arrow, name, date, category, subject, comment, status;
    private TextView arrowTextView;
    private ExpandableLayout expandableLayout0;
    FrameLayout send_button;
    EditText messageEditText;
    ProgressBar progressbar;
    /**
     * Read from the SQLite user details in onCreateView and sent as "uid" with every request.
     */
    String uid;
    /**
     * Read from the "SHARE_KEY" preferences under "AUTH_KEY", defaulting to an empty string, and
     * sent as the "Authorization-Key" header on every request.
     */
    private String auth_key;
    /**
     * Rebuilt on each parsejson run over the same feedItemInboxes list; stays null until the first
     * successful parse while the fragment is attached.
     */
    private chats_recycle_adapter listAdapter;

    /**
     * Cleared and refilled in place by parsejson. Whether it is empty decides if list scrolling is
     * turned back on after a reload or an error.
     */
    private List<CommentsModel> feedItemInboxes;
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<CommentsModel> temp;
    /**
     * Last CommentsModel passed in by the adapter callback, together with ITEM_POSITION.
     */
    CommentsModel model;

    /**
     * Complaint id from the arguments; sent as "id" by both view requests and as
     * ComplaintFeedback[complaint_id] by send.
     */
    private String SELECTED_ID;
    private ProgressDialog dialog;
    /**
     * Text captured from the edit box when the send button is tapped; getParams in send and
     * updateChat read it, so it must be set before either request is queued.
     */
    private String message;
    private CheckNetwork checkNetwork;
    private HashMap<String, String> user;
    /**
     * Used as the RecyclerView layout manager in parsejson; its scrolling is switched off during a
     * refresh and back on once items are present.
     */
    customLinear_layout layout = new customLinear_layout(getActivity());
    private String INTENT_STUDENT_MODULE;
    private String REOPEN_INTENT;
    private String NOTIFICATION;
    private String user_type;
    private int ITEM_POSITION;
    public boolean isClickable = true;
    /**
     * Each id is handed to the next adapter built in parsejson and then reset to empty. CHAT_ID
     * comes from the arguments, and Bundle.getString returns null when the key is absent. CHAT_ID2
     * is set to the edited message id after a successful update.
     */
    private String CHAT_ID = "";
    private String CHAT_ID2 = "";
    private String imagePath;
    /**
     * Send lock: set before send or updateChat is queued and cleared by their response branches.
     * In send, the error path clears it only while the fragment is attached.
     */
    private boolean clicked = false;

    /**
     * Null means the next send posts a new message; a value set by the adapter callback makes the
     * next send edit that message through updateChat. Only a successful update sets it back to
     * null.
     */
    private String EDIT_COMMENT_ID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.chatlist_fragment, container, false);
        // The progress dialog is only created when the fragment is attached, because getActivity()
        // is needed as its context.
        if (isAdded()) {
            dialog = new ProgressDialog(getActivity());
        }
        expandableLayout0 = (ExpandableLayout) rootView.findViewById(R.id.expandable_layout_0);
        expandableLayout0.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                Log.d("ExpandableLayout0", "State: " + state);
            }
        });
        // The expand button uses this fragment's onClick, which toggles the header panel and its
        // arrow icon.
        rootView.findViewById(R.id.expand_button).setOnClickListener(this);

        // SELECTED_ID, REOPEN_INTENT, NOTIFICATION and CHAT_ID come from the arguments; without
        // arguments they keep their field defaults.
        if (getArguments() != null) {
            //getting the id
            SELECTED_ID = getArguments().getString("SELECTED_ID");
            REOPEN_INTENT = getArguments().getString("REOPEN_INTENT");
            NOTIFICATION = getArguments().getString("NOTIFICATION");
            CHAT_ID = getArguments().getString("CHAT_ID");
        }

        if (isAdded()) {
            checkNetwork = new CheckNetwork(getActivity());
            // The handler is closed right after uid and user_type are read; nothing else in this
            // fragment uses it.
            SQLiteHandler db = new SQLiteHandler(getActivity());
// Fetching user details from sqlite
            HashMap<String, String> userDetails = db.getUserDetails();
            uid = userDetails.get("uid");
            user_type = userDetails.get("user_type");
            db.close();
        }

        if (isAdded()) {
            SharedPreferences prefs = getActivity().getSharedPreferences(
                    "SHARE_KEY", Context.MODE_PRIVATE);
            auth_key = prefs.getString("AUTH_KEY", "");

        }

        name = rootView.findViewById(R.id.name);
        date = rootView.findViewById(R.id.date);
        category = rootView.findViewById(R.id.category);
        subject = rootView.findViewById(R.id.subject);
        comment = rootView.findViewById(R.id.comment);
        arrowTextView = rootView.findViewById(R.id.arrowTextView);
        status = rootView.findViewById(R.id.status);
        progressbar = rootView.findViewById(R.id.progressbar);
        arrow = rootView.findViewById(R.id.arrow);
        messageEditText = rootView.findViewById(R.id.messageEditText);
        // The Done key only hides the keyboard; it does not send the message.
        messageEditText.setOnEditorActionListener(new DoneOnEditorActionListener());
        send_button = rootView.findViewById(R.id.send_button);

        // Tapping the edit box collapses the header panel. Returning false lets the touch still
        // reach the EditText, so it gains focus as usual.
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (expandableLayout0.isExpanded())
                    expandableLayout0.collapse();
                return false;
            }
        });

        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so it closes even when the message is
                // rejected as blank.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                message = messageEditText.getText().toString();
                // matches("") is true only for an empty string, so whitespace such as "  " is not
                // treated as blank and gets sent.
                if (message.matches("")) {
                    if (isAdded())
                        Toast.makeText(getActivity(), getString(R.string.feedback_cannot_be_blank),
                                Toast.LENGTH_SHORT).show();
                } else {
                    if (isAdded())
                        if (checkNetwork.isNetworkConnected(getActivity())) {
                            // A second tap while a request is pending does nothing, because
                            // clicked stays true until the reply or error handler clears it.
                            if (!clicked) {
                                clicked = true;
                                if (EDIT_COMMENT_ID == null) {
                                    send();
                                } else {
                                    updateChat(EDIT_COMMENT_ID);
                                }
                            }
                        } else {
                            // The offline branch clears the lock, so the next tap tries again once
                            // the network is back.
                            clicked = false;
                            Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                        }
                }
            }
        });

        listView = (RecyclerView) rootView.findViewById(R.id.inboxlist);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The list is created before the requests are queued, so their callbacks always find a
        // list to check or fill.
        feedItemInboxes = new ArrayList<>();


        // Both requests are queued together and may finish in either order; the header and the
        // chat list do not depend on each other.
        connect_to_server();
        getChats();


        return rootView;
    }

    /**
     * Returns true for the Done action to consume it after hiding the keyboard. Any other action
     * returns false and gets the default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }

    /**
     * Only registered on the expand button. It flips the panel and sets the arrow drawable to
     * match the new state: down when collapsed, up when expanded.
     */
    @Override
    public void onClick(View v) {
        if (expandableLayout0.isExpanded()) {
            arrowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down, 0, 0, 0);

            expandableLayout0.collapse();
        } else {
            expandableLayout0.expand();
            arrowTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up, 0, 0, 0);
        }
    }

    /**
     * Loads the complaint header with tag complaint_view and type "1". Each view is set only when
     * its key is present in the reply object.
     */
    void connect_to_server() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // a missing "id" makes the response count as invalid
                        jObj.getString("id");
                        if (jObj.has("name"))
                            name.setText(jObj.getString("name"));
                        if (jObj.has("subject"))
                            subject.setText(jObj.getString("subject"));
                        if (jObj.has("complaint"))
                            comment.setText(jObj.getString("complaint"));
                        if (jObj.has("category"))
                            category.setText(jObj.getString("category"));
                        if (jObj.has("date"))
                            date.setText(jObj.getString("date"));
                        // A status_id of "0" colours the status text green and any other value
                        // colours it red; for example "1" with a "status" key shows that text in
                        // red. Without "status" the text and colour are left unchanged.
                        if (jObj.has("status_id")) {
                            if (jObj.getString("status_id").equals("0")) {
                                if (jObj.has("status")) {
                                    status.setText(jObj.getString("status"));
                                    if (isAdded())
                                        status.setTextColor(getActivity().getResources().getColor(R.color.thom_green));
                                }
                            } else {

                                if (jObj.has("status")) {
                                    status.setText(jObj.getString("status"));
                                    if (isAdded())
                                        status.setTextColor(getActivity().getResources().getColor(R.color.red));
                                }

                            }
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON and a missing "id" both show the same no-network toast
                        // as a transport failure.
                        e.printStackTrace();
                        if (isAdded())
                            Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                    }

                }
                Log.d("volly", "Register Response: " + response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("volly", "Registration Error: " + error.getMessage());

                if (isAdded())
                    Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "complaint_view");
                params.put("uid", uid);
                params.put("id", SELECTED_ID);
                params.put("type", "1");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }

        };
//Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared appcontroller queue with a 5000 ms timeout and Volley's default
        // retry count and backoff.
        appcontroller.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Disables the list and its scrolling while both header and chats reload. getChats re-enables
     * the list through parsejson or its error handler, and re-enables scrolling only when items
     * exist.
     */
    @Override
    public void onRefresh() {

        listView.setEnabled(false);
        layout.setScrollEnabled(false);
        connect_to_server();
        getChats();

    }

    /**
     * Fetches the chat messages with the same tag as the header; "type" "2" selects the message
     * list instead of the complaint details.
     */
    void getChats() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The list is re-enabled on any reply, before parsing, so a failed parse does not
                // leave it disabled.
                listView.setEnabled(true);

                if (response != null)
                    parsejson(response);

                Log.d("volly", "Register Response: " + response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Stops the pull-to-refresh spinner, which would otherwise keep spinning after a
                // failed reload.
                swipeRefreshLayout.setRefreshing(false);
                // After a failure the list and its scrolling are re-enabled only when old items
                // are still shown, so an empty list stays inert.
                if (!feedItemInboxes.isEmpty()) {
                    listView.setEnabled(true);
                    layout.setScrollEnabled(true);
                }
                Log.d("volly", "Registration Error: " + error.getMessage());

                if (isAdded())
                    Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "complaint_view");
                params.put("uid", uid);
                params.put("id", SELECTED_ID);
                params.put("type", "2");

                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization-Key", auth_key);
                return headers;
            }

        };
//Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        appcontroller.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Replaces the whole chat list with the parsed reply, builds a fresh adapter over it, and
     * scrolls to the newest message.
     */
    void parsejson(String response) {
        Log.e("chats", response);
        try {
            // The old items are cleared before the reply is parsed, so a malformed reply leaves
            // the list empty instead of showing stale messages. The old adapter is notified so it
            // does not draw removed rows.
            if (!feedItemInboxes.isEmpty()) {
                listView.setEnabled(false);
                feedItemInboxes.clear();
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
        if (response != null) {
            try {
                JSONArray array = new JSONArray(response);
                // An empty array shows the no-chats toast, and the loop below adds nothing.
                if (array.length() == 0 && isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_chats), Toast.LENGTH_SHORT).show();
                }
                // Each array element becomes one CommentsModel. Keys that are absent leave that
                // model field unset; "comment" is stored as the complaint text and "is_right" as
                // the chat position.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    CommentsModel item = new CommentsModel();

                    if (jsonObject.has("id"))
                        item.setId(jsonObject.getString("id"));

                    if (jsonObject.has("name"))
                        item.setName(jsonObject.getString("name"));

                    if (jsonObject.has("comment"))
                        item.setComplaint(jsonObject.getString("comment"));


                    if (jsonObject.has("date"))
                        item.setDate(jsonObject.getString("date"));

                    if (jsonObject.has("is_right"))
                        item.setChat_position(jsonObject.getString("is_right"));

                    feedItemInboxes.add(item);
                }

                // When the adapter reports an item, its id goes into EDIT_COMMENT_ID, so the next
                // send tap calls updateChat for that message instead of posting a new one.
                chats_recycle_adapter.AdapterInterface listener = new chats_recycle_adapter.AdapterInterface() {
                    @Override
                    public void setValue(String id, int itemPosition, CommentsModel model) {
                        EDIT_COMMENT_ID = id;
                        ITEM_POSITION = itemPosition;
                        ChatFragment.this.model = model;

                    }
                };
                // A new adapter is only built while attached; otherwise listAdapter keeps the
                // previous adapter, or null, and the swap below is skipped.
                if (isAdded()) {
                    listAdapter = new chats_recycle_adapter(getActivity(), feedItemInboxes, auth_key, messageEditText, listView, listener, CHAT_ID, CHAT_ID2);
                    listView.setLayoutManager(layout);

                }
                try {
                    if (listAdapter != null) {
                        // swapAdapter with true removes and recycles the views of the previous
                        // adapter rather than keeping them for the new one.
                        listView.swapAdapter(listAdapter, true);
                    }
                    // The ids are cleared after the swap, so they reach only this adapter and not
                    // later reloads.
                    CHAT_ID = "";
                    CHAT_ID2 = "";

                } catch (Exception e) {

                }


                if (listAdapter != null)
                    listAdapter.isClickable = true;
                // The recycled view pool is cleared so rows are rebuilt rather than reused. The
                // list scrolls to the last index, for example position 11 of 12 items.
                if (!feedItemInboxes.isEmpty())
                    try {
                        listView.getRecycledViewPool().clear();
                        listView.smoothScrollToPosition(feedItemInboxes.size() - 1);

                        listAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                    }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Scrolling is turned back on only when there is something to scroll.
        if (!feedItemInboxes.isEmpty()) {
            layout.setScrollEnabled(true);
        }

        // Always ends the pull-to-refresh spinner and re-enables the list, whether the response
        // parsed or not.
        listView.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Posts a new message with tag add_chat for the complaint in SELECTED_ID. The progress bar
     * replaces the send arrow until a reply or error arrives.
     */
    public void send() {
        Log.e("called", "called");
        messageEditText.clearFocus();
        arrow.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("mail_response", response);

                    // "success" clears the box and reloads the chats. "error" shows the validation
                    // messages. Any other status shows the generic send-error toast.
                    if (jsonObject.getString("status").equals("success")) {
                        clicked = false;
                        messageEditText.setText("");
                        getChats();
                    } else if (jsonObject.getString("status").equals("error")) {
                        clicked = false;
                        // "errors" is read as a string and parsed again as a JSON object. For each
                        // of complaint_id and feedback, the first entry of its array is shown, so
                        // a reply can show two toasts.
                        String errors = jsonObject.getString("errors");

                        JSONObject jsonObj = new JSONObject(errors);
                        JSONArray jsonArray;


                        if (jsonObj.has("complaint_id")) {
                            jsonArray = jsonObj.getJSONArray("complaint_id");
                            Log.e("hi", jsonArray.get(0).toString());
                            String error = jsonArray.get(0).toString();
                            if (isAdded())
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

                        }

                        if (jsonObj.has("feedback")) {
                            jsonArray = jsonObj.getJSONArray("feedback");
                            Log.e("hi", jsonArray.get(0).toString());
                            String error = jsonArray.get(0).toString();
                            if (isAdded())
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (isAdded())
                            Toast.makeText(getActivity(), getString(R.string.error_sending), Toast.LENGTH_SHORT).show();
                        clicked = false;
                    }


                } catch (Exception ignored) {
                    // A reply that is not JSON or lacks its fields is shown as a failed send and
                    // releases the send lock.
                    clicked = false;
                    if (isAdded())
                        Toast.makeText(getActivity(), getString(R.string.error_sending), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (isAdded()) {
                    clicked = false;
                    Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }

                Log.d("volly", "Registration Error: " + error.getMessage());
                progressbar.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
            }


        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "add_chat");
                params.put("uid", uid);
                params.put("ComplaintFeedback[feedback]", message);
                params.put("ComplaintFeedback[complaint_id]", SELECTED_ID);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("Authorization-Key", auth_key);

                return headers;
            }

        };
//Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The 500000 ms timeout with 0 retries means this POST is sent once and never re-sent by
        // Volley.
        appcontroller.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Edits an existing message with tag update_chat. EDIT_CHAT_ID is final so the callbacks and
     * getParams below can capture it.
     */
    public void updateChat(final String EDIT_CHAT_ID) {
        Log.e("called", "called");
        messageEditText.clearFocus();
        arrow.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("mail_response", response);

                    if (jsonObject.getString("status").equals("success")) {
                        // Success leaves edit mode, so the next send posts a new message. The
                        // edited id is stored in CHAT_ID2 for the adapter built by the reload that
                        // follows.
                        EDIT_COMMENT_ID = null;
                        if (listAdapter != null)
                            listAdapter.isClickable = true;
                        clicked = false;
                        messageEditText.setText("");
                        CHAT_ID2 = EDIT_CHAT_ID;

                        getChats();


                    } else if (jsonObject.getString("status").equals("error")) {
                        // On a validation error EDIT_COMMENT_ID is kept, so a corrected retry
                        // still edits the same message, and adapter clicks are turned off.
                        clicked = false;
                        if (listAdapter != null)
                            listAdapter.isClickable = false;
                        String errors = jsonObject.getString("errors");

                        JSONObject jsonObj = new JSONObject(errors);
                        JSONArray jsonArray;


                        if (jsonObj.has("complaint_id")) {
                            jsonArray = jsonObj.getJSONArray("complaint_id");
                            Log.e("hi", jsonArray.get(0).toString());
                            String error = jsonArray.get(0).toString();
                            if (isAdded())
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

                        }

                        if (jsonObj.has("feedback")) {
                            jsonArray = jsonObj.getJSONArray("feedback");
                            Log.e("hi", jsonArray.get(0).toString());
                            String error = jsonArray.get(0).toString();
                            if (isAdded())
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // An unknown status keeps edit mode, shows the generic send-error toast
                        // and turns adapter clicks back on.
                        if (isAdded())
                            Toast.makeText(getActivity(), getString(R.string.error_sending), Toast.LENGTH_SHORT).show();
                        clicked = false;
                        if (listAdapter != null)
                            listAdapter.isClickable = true;
                    }


                } catch (Exception ignored) {
                    // A reply that is not JSON or lacks its fields is shown as a failed send and
                    // releases the send lock.
                    clicked = false;
                    // The catch path keeps EDIT_COMMENT_ID as well, so the next send still targets
                    // the same message.
                    if (isAdded())
                        Toast.makeText(getActivity(), getString(R.string.error_sending), Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Like send, this error path releases the send lock, so the failed edit can be
                // sent again.
                clicked = false;
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                }

                Log.d("volly", "Registration Error: " + error.getMessage());
                progressbar.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
                // Adapter clicks are turned back on after a transport failure, and edit mode stays
                // active.
                if (listAdapter != null)
                    listAdapter.isClickable = true;
            }


        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "update_chat");
                params.put("uid", uid);
                // The message id goes in ComplaintFeedback[id], with the new text taken from
                // message, which was captured at tap time.
                params.put("ComplaintFeedback[id]", EDIT_CHAT_ID);
                params.put("ComplaintFeedback[feedback]", message);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("Authorization-Key", auth_key);

                return headers;
            }

        };
//Adding request to request queue

        strReq.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued with the same single-attempt, 500000 ms policy as send.
        appcontroller.getInstance().addToRequestQueue(strReq);
    }
}
