/*
 * Starts the app and signs the user in. onCreate checks the stored session before any layout is
 * inflated, so a returning user goes straight to the home screen and this activity finishes.
 * Otherwise the login button checks the two fields and calls checkLogin, which posts the
 * credentials and the push token through the shared Volley queue. When the server replies with
 * status "success", storeUser writes the reply to SQLite, SharedPreferences and the session, and
 * openHome runs after it.
 */
package com.cyririo.mapo_os;

import Database.SQLiteHandler;
import Database.SessionManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import appcontrollers.appconfig;
import appcontrollers.appcontroller;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: opens the home screen at once for a stored session, else asks for username and
 * password and stores what the other screens read once the server accepts them.
 */
public class login extends AppCompatActivity {

    /**
     * Created in onCreate and used again by storeUser to mark the login, keeping the stored
     * language.
     */
    private SessionManager session;
    /**
     * These views are looked up only when no session exists; clicks can only reach checkLogin
     * after setContentView, so login_button is never null there.
     */
    private EditText username, password;
    private Button login_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // The return skips setContentView and every listener, so a logged-in user never sees the
        // form.
        if (session.isLoggedIn()) {
            openHome();
            return;
        }
        setContentView(R.layout.login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login_button = (Button) findViewById(R.id.login_button);
        TextView forgot = (TextView) findViewById(R.id.forgot_password);
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed but the password is sent as typed. A blank or
                // spaces-only username, or an empty password, shows the toast and sends nothing.
                String name = username.getText().toString().trim();
                String pass = password.getText().toString();
                if (name.equals("") || pass.equals("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_username_password), Toast.LENGTH_SHORT).show();
                } else {
                    checkLogin(name, pass);
                }
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(login.this, Forget_Password.class));
            }
        });
    }

    private void checkLogin(final String name, final String pass) {
        // Disabling the button stops a second tap from queuing a duplicate request; both the
        // response and the error listener turn it back on.
        login_button.setEnabled(false);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                appconfig.api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                login_button.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "status" throws JSONException and shows invalid_request. A
                    // missing field inside storeUser also lands in that catch, and openHome is
                    // then skipped.
                    if (jsonObject.getString("status").equals("success")) {
                        storeUser(jsonObject);
                        openHome();
                    } else {
                        // On any status other than "success", the toast shows the server's own
                        // "message" text.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_request), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for timeouts and HTTP error statuses as well as a lost
                // connection, and all of them show the same no-network toast.
                login_button.setEnabled(true);
                Toast.makeText(getApplicationContext(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "login");
                params.put("username", name);
                params.put("password", pass);
                // The token is the one MyFirebaseMessagingService.onNewToken saved under this file
                // and key; if none has been saved yet, the literal "error" is sent.
                params.put("device_id", getSharedPreferences("device_id", MODE_PRIVATE).getString("device_id", "error"));
                return params;
            }
        };
        appcontroller.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Each getString throws JSONException when its key is absent, so every listed reply field is
     * required.
     */
    private void storeUser(JSONObject reply) throws JSONException {
        String user_type = reply.getString("user_type");
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        db.addUser(reply.getString("uid"), reply.getString("name"), user_type);
        db.close();
        // commit() writes synchronously, so the auth key and school name are on disk before
        // openHome starts the screen that reads them.
        getSharedPreferences("SHARE_KEY", MODE_PRIVATE).edit()
                .putString("AUTH_KEY", reply.getString("auth_key"))
                .putString("SCHOOL_NAME", reply.getString("school_name"))
                .commit();
        getSharedPreferences("MODE", MODE_PRIVATE).edit().putString("ID", reply.getString("student_id")).commit();
        // The language already stored is passed back unchanged; only the logged-in flag and user
        // type change.
        session.setLogin(true, session.get_language(), user_type);
    }

    private void openHome() {
        Intent intent = new Intent(login.this, UserHomeActivity.class);
        // The modules tab's resource id goes into the extra as text, for example String.valueOf of
        // an int id.
        intent.putExtra("FRAGMENT", String.valueOf(R.id.tab_modules));
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the home screen
        // does not return here.
        finish();
    }
}
