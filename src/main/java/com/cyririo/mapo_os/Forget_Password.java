/*
 * Handles a password-reset request: the user enters a login or email, and the send button posts it
 * with the tag "lostPassword" to the app's API URL through Volley. A progress dialog opened for
 * the request is reused to show the outcome. That outcome is the server's first error message, a
 * success message whose confirm button returns to login, or a generic failure text when the reply
 * cannot be parsed or the request fails. The cancel link and the back key both go to the login
 * screen with CLEAR_TOP. The base context gets the session's saved language so that strings
 * resolve in that language.
 */
package com.cyririo.mapo_os;

import Database.SessionManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.FontTypeface;

public class Forget_Password extends AppCompatActivity implements View.OnClickListener{
    private Button sent;
    private FontTypeface typeface;
    private Typeface headerTypeface;
    private Typeface subheaderTypeface;
    private Typeface descriptionTypeface;
    private ForegroundColorSpan fgcspan;
    private SpannableStringBuilder ssbuilder;
    /**
     * Color applied to the error text shown on the input field when it is left empty.
     */
    int errorMessageColor= Color.WHITE;
    TextView cancel;
    TextView input_emailTextView;
    /**
     * Applies the saved language before onCreate, so the layout and strings load in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * Sets the saved language as the default locale and applies it to the resources, using the
     * configuration-context path from API 24 and an in-place update below that.
     */
    private Context updateBaseContextLocale(Context context) {
        SessionManager session = new SessionManager(context);
        String language =session.get_language(); // Helper method to get saved language
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        typeface=new FontTypeface(this);
        headerTypeface=typeface.getHeaderTypeface();
        subheaderTypeface=typeface.getSubheaderTypeface();
        descriptionTypeface=typeface.getDescriptionTypeface();
        sent=(Button)findViewById(R.id.sent);
        cancel=(TextView)findViewById(R.id.cancel);
        input_emailTextView=(TextView)findViewById(R.id.input_emailTextView);
        TextView header2=(TextView)findViewById(R.id.header2);
        header2.setTypeface(subheaderTypeface);
        sent.setTypeface(headerTypeface);
        cancel.setTypeface(descriptionTypeface);
        input_emailTextView.setTypeface(headerTypeface);
        // The activity itself is the click listener for both views, and onClick tells them apart
        // by view id.
        sent.setOnClickListener(Forget_Password.this);
        cancel.setOnClickListener(Forget_Password.this);
    }
    public void onClick(View v) {
        if (v.getId()==R.id.sent) {
            String email=input_emailTextView.getText().toString();
            // Only an exactly empty string is rejected here; input made only of spaces, such as "
            // ", is still sent.
            if (email.equals(""))
                {
                // The span covers the whole message, from 0 to its length, so all of the error
                // text is drawn in errorMessageColor.
                fgcspan = new ForegroundColorSpan(errorMessageColor);
                String message=getResources().getString(R.string.check_input);
                ssbuilder = new SpannableStringBuilder(message);
                ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
                input_emailTextView.setError(ssbuilder);
            }
            else
                {
                connect_to_server(email);

            }
        }
        else if(v.getId()==R.id.cancel) {
            // If a login instance is already in the task, CLEAR_TOP closes this screen along with
            // anything above login.
            Intent i = new Intent(Forget_Password.this, login.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.in, R.anim.out);

        }
    }
    /**
     * Progress dialog created by connect_to_server and then changed in place by both response
     * listeners; it is null until the first send.
     */
    SweetAlertDialog pDialog;
    @Override
    public  void onBackPressed(){
        super.onBackPressed();
        try {
            if(pDialog!=null)
            {
                pDialog.dismiss();
            }
        }catch (Exception e){}
        Intent i=new Intent(Forget_Password.this,login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.in, R.anim.out);

    }
    /**
     * input is final so the anonymous request can read it later in getParams.
     */
    void connect_to_server(final String input) {
        try {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.progress_bar));
            pDialog.setTitleText(getResources().getString(R.string.sending_mail));
            // The dialog can be cancelled while the request is still running; the listeners below
            // still change it when the reply arrives.
            pDialog.setCancelable(true);
            pDialog.show();
        } catch (Exception e) {
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // The reply must be a JSON object with a "status" key. Any value other than
                    // "error" is treated as success, and a missing key throws into the generic
                    // failure branch.
                    JSONObject jsonObject = new JSONObject(response);
                    // On an "error" status, the first message under errors.login_or_email is
                    // shown. An empty array shows the failure text instead.
                    if (jsonObject.getString("status").equals("error")) {
                        // A missing "errors" object or "login_or_email" array also throws
                        // JSONException, so the generic failure text is shown instead.
                        JSONObject error = jsonObject.getJSONObject("errors");
                        JSONArray errors = error.getJSONArray("login_or_email");
                        try {

                            pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText(errors.optString(0, getResources().getString(R.string.email_send_failed)));
                        } catch (Exception e) {
                        }
                        // The input field is cleared on every outcome, whether error, success,
                        // parse failure or network failure.
                        input_emailTextView.setText("");
                    } else {
                        input_emailTextView.setText("");
                        try {
                            pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            // On success the confirm button closes the dialog and returns to login
                            // with CLEAR_TOP.
                            pDialog.setTitleText(getResources().getString(R.string.email_send_success))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            Intent i = new Intent(getApplicationContext(), login.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            overridePendingTransition(R.anim.in, R.anim.out);
                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText(getResources().getString(R.string.email_send_failed));
                    } catch (Exception ee) {
                    }
                    input_emailTextView.setText("");
                }

                Log.d("volly", "Register Response: " + response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText(getResources().getString(R.string.email_send_failed));
                } catch (Exception e) {
                }
                input_emailTextView.setText("");
                Toast.makeText(getApplicationContext(), getString(R.string.invalid_request), Toast.LENGTH_SHORT).show();
                Log.d("volly", "Registration Error: " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "lostPassword");
                params.put("login_or_email", input);
                return params;
            }

        };

        // The app's one request queue carries the request.
        appcontroller.getInstance().addToRequestQueue(strReq);

    }
}
