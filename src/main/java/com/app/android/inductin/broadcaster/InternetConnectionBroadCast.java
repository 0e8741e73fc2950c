/*
 * Uploads user registrations queued in the local database once the device is online. Each
 * broadcast refreshes the context, database helper and connection detector, then starts a
 * 10-second timer only when the static countDown is null. When a timer ends, it restarts itself if
 * the device is offline; otherwise it clears countDown and posts every stored user through a
 * shared Volley queue. A stored user is deleted when the server's "msg" is "success" or "already".
 * Any other reply, an unparsable response or a network error keeps the row for a later round.
 */
package com.app.android.inductin.broadcaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.android.inductin.database.DatabaseHelper;
import com.app.android.inductin.model.User;
import com.app.android.inductin.utils.InternetConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetConnectionBroadCast extends BroadcastReceiver {
    Context context;
    DatabaseHelper databaseHelper;
    InternetConnectionDetector connectionDetector;
    /**
     * Static so it is shared across receiver instances; it is non-null while a round is waiting,
     * which stops later broadcasts from stacking timers.
     */
    static CountDownTimer countDown;
    static RequestQueue requestQueue;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
        connectionDetector = new InternetConnectionDetector(context);
        if (countDown == null)
            runCountDown();
    }

    // Retries every 10 seconds until a connection is available, then uploads stored users; one round runs at a time
    private void runCountDown() {
        // Runs for 10000 ms in total; the 1000 ms ticks do nothing.
        countDown = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (connectionDetector.isConnectingToInternet()) {
                    // Cleared before uploading so the next broadcast can start a new round.
                    countDown = null;
                    startUploadingData();
                } else {
                    runCountDown();
                }
            }
        }.start();
    }

    private void startUploadingData() {
        // Each stored row is posted separately, newest first; an empty table sends nothing.
        ArrayList<User> users = databaseHelper.getUserFromDB();
        for (final User user : users) {
            registerUser(user);
        }
    }

    private void registerUser(final User user) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://registration.example/app/rest.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    if (msg.equals("success")) {
                        databaseHelper.deleteUser(user);
                    } else if (msg.equals("already")) {
                        databaseHelper.deleteUser(user);
                    } else if (msg.equals("inserterror")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put(DatabaseHelper.COLUMN_NAME_FIRST_NAME, user.getName());
                params.put(DatabaseHelper.COLUMN_NAME_LAST_NAME, user.getLastName());
                params.put(DatabaseHelper.COLUMN_NAME_GENDER, user.getGender());

                // A null DOB is sent as an empty string; the other fields are put as the getters
                // return them.
                if (user.getDOB() != null)
                    params.put(DatabaseHelper.COLUMN_NAME_DOB, user.getDOB());
                else
                    params.put(DatabaseHelper.COLUMN_NAME_DOB, "");

                params.put(DatabaseHelper.COLUMN_NAME_EMAIL, user.getEmail());
                params.put(DatabaseHelper.COLUMN_NAME_MOBILE, user.getMobile());
                params.put(DatabaseHelper.COLUMN_NAME_NATIONALITY, user.getNationality());
                params.put(DatabaseHelper.COLUMN_NAME_Q1, user.getWhichCamera());
                params.put(DatabaseHelper.COLUMN_NAME_Q2, user.getWhichBrand());
                params.put("e_name", user.getEventName());
                params.put("e_cme", user.getEventCmeIncharge());
                params.put("e_date", user.getEventDate());
                params.put("attend_date", user.getEventAttendDate());
                params.put("accepted", user.getIsAccepted());
                return params;
            }
        };
        // A 3000 ms timeout with zero retries means a failed post is tried again only in a later
        // round.
        strReq.setRetryPolicy(new DefaultRetryPolicy(3000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Created once, with the context of the first upload, and reused by later receivers.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(strReq);
    }
}
