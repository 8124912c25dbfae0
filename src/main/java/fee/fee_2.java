/*
 * Loads one student's invoices when the screen is created and again on retry. connect_to_server
 * shows the progress bar and posts uid, student_id and the "invoices" tag with the saved auth key
 * as a header. Its response goes to parsejson, which appends to the list that fee_adapter also
 * holds and then refreshes the adapter. A network error or an empty list shows a Warning. Because
 * the activity implements Warning.callback, that Warning can call retry, which removes it before
 * posting again.
 */
package fee;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyririo.mapo_os.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.Warning;

import transport.customLinear_layout;

/**
 * The invoices of one student (extras "uid" and "studentIds"), asked from the server. A tap on an
 * invoice opens FeeDetails with the whole list and that invoice's id.
 */
public class fee_2 extends AppCompatActivity implements Warning.callback {

    private RecyclerView listView;
    private ProgressBar progressBar;
    private ArrayList<fee_model> fees;
    private fee_adapter adapter;
    private Warning warning;
    /**
     * auth_key is read once in onCreate from what login saved. uid and student_id come from the
     * launching Intent and are null when those extras are missing.
     */
    private String auth_key, uid, student_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_list);
        SharedPreferences prefs = getSharedPreferences("SHARE_KEY", MODE_PRIVATE);
        auth_key = prefs.getString("AUTH_KEY", "");
        uid = getIntent().getStringExtra("uid");
        // The Intent extra is named "studentIds", but the request sends it as "student_id".
        student_id = getIntent().getStringExtra("studentIds");
        warning = new Warning(this, (LinearLayout) findViewById(R.id.root), this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter gets this same list instance, so parsejson adds to it in place and only
        // notifies the adapter; no new adapter is made.
        fees = new ArrayList<fee_model>();
        adapter = new fee_adapter(this, fees);
        listView.setLayoutManager(new customLinear_layout(this));
        listView.setAdapter(adapter);
        connect_to_server();
    }

    /**
     * Expects an object with an "invoices" array; each invoice carries the fee_model fields, its
     * particulars as an array.
     */
    void parsejson(String response) {
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("invoices");
            // An empty array shows the warning; the loop then runs zero times and the adapter is
            // still notified.
            if (jsonArray.length() == 0) {
                warning.show(getString(R.string.no_data), getString(R.string.no_data_description), 1);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every listed key is required: getString and getJSONArray throw JSONException for
                // a missing one, and the catch only prints the stack trace.
                JSONObject feedObj = jsonArray.getJSONObject(i);
                fee_model item = new fee_model();
                item.invoice_id = feedObj.getString("invoice_id");
                item.receipt = feedObj.getString("receipt");
                item.start_date = feedObj.getString("start_date");
                item.duedate = feedObj.getString("duedate");
                item.currency = feedObj.getString("currency");
                item.subtotal = feedObj.getString("subtotal");
                item.discount = feedObj.getString("discount");
                item.tax = feedObj.getString("tax");
                item.amount = feedObj.getString("amount");
                item.adjustments = feedObj.getString("adjustments");
                item.payments_details = feedObj.getString("payments_details");
                item.last_payment_date = feedObj.getString("last_payment_date");
                item.amount_payable = feedObj.getString("amount_payable");
                item.status = feedObj.getString("status");
                // The particulars array is kept as its JSON text, so fee_model holds only Strings
                // when passed as a Serializable extra.
                item.particulars = feedObj.getJSONArray("particulars").toString();
                fees.add(item);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void connect_to_server() {
        // The bar is shown on each attempt, including retries, and both listeners hide it before
        // doing anything else.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest req = new StringRequest(Request.Method.POST, appconfig.api_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                parsejson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // This warning's retry comes back through the callback to retry().
                warning.show(getString(R.string.no_network_connection),
                        getString(R.string.no_network_description),
                        2);
                Log.d("volly", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the form body, after this method has
                // returned.
                params.put("uid", uid);
                params.put("student_id", student_id);
                params.put("tag", "invoices");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The key saved at login travels in this header, not in the body.
                headers.put("Authorization-Key", auth_key);
                return headers;
            }
        };
        appcontroller.getInstance().addToRequestQueue(req);
    }

    @Override
    public void retry() {
        // The old warning is removed first, so a second failure shows one fresh warning rather
        // than stacking on the first.
        warning.remove();
        connect_to_server();
    }
}
