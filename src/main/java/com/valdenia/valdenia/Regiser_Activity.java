/*
 * Edits the user's profile, starting the four fields from the values saved in preferences. Save
 * checks that every field is filled and the network is up. UserRegister then shows a blocking
 * progress dialog, posts the fields with db_name as JSON from the background thread, and reads the
 * reply on the UI thread. PostMethod and onPostExecute share the result field: an empty string
 * means no reply. Otherwise the first User object is saved field by field and login is set to
 * "yes".
 */
package com.valdenia.valdenia;

import Healper.ApplicationPreferences;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile: name, full name, e-mail and mobile. Save registers the user on the server
 * (the same e-mail gives the same user) and keeps the reply in the preferences that the other
 * screens read.
 */
public class Regiser_Activity extends Base_Action_Activity {

    private EditText edt_user_name, edt_full_name, edt_email, edt_mobile;
    private TextView btn_save;
    ProgressDialog dialog1;
    /**
     * Written by PostMethod on the background thread and read in onPostExecute, which AsyncTask
     * runs after doInBackground has finished.
     */
    public String result;
    /**
     * "1" when opened from the home photo.
     */
    String from_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setUpToolbar();
        from_home = getIntent().getStringExtra("From_Home");

        edt_user_name = findViewById(R.id.register_edt_user_name);
        edt_full_name = findViewById(R.id.register_edt_full_name);
        edt_email = findViewById(R.id.register_edt_email);
        edt_mobile = findViewById(R.id.register_edt_mobile);
        btn_save = findViewById(R.id.register_btn_save);

        edt_user_name.setText(ApplicationPreferences.getValue("user_name", this));
        edt_full_name.setText(ApplicationPreferences.getValue("user_full_name", this));
        edt_email.setText(ApplicationPreferences.getValue("user_email", this));
        edt_mobile.setText(ApplicationPreferences.getValue("user_mobile", this));

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in field order and stop at the first empty field, so only one
                // message shows at a time.
                if (TextUtils.isEmpty(edt_user_name.getText().toString().trim())) {
                    toast("enter user name");
                } else if (TextUtils.isEmpty(edt_full_name.getText().toString().trim())) {
                    toast("enter full name");
                } else if (TextUtils.isEmpty(edt_email.getText().toString().trim())) {
                    toast("enter email id");
                } else if (TextUtils.isEmpty(edt_mobile.getText().toString().trim())) {
                    toast("enter mobile no");
                } else if (isNetworkAvailable()) {
                    // A new task starts on each tap; the non-cancelable progress dialog covers the
                    // screen while the task runs.
                    new UserRegister(getString(R.string.api_url1) + "appsarapost.svc/PostUser").execute();
                } else {
                    toast(getString(R.string.nointernet));
                }
            }
        });
    }

    /**
     * Posts the profile and leaves the response body in result, or "" when the request fails.
     */
    public void PostMethod(String url_post) {
        // Cleared first so that a failure anywhere below leaves "" for onPostExecute to report.
        result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("user_name", edt_user_name.getText().toString().trim());
            json.put("user_full_name", edt_full_name.getText().toString().trim());
            json.put("user_email", edt_email.getText().toString().trim());
            json.put("user_mobile", edt_mobile.getText().toString().trim());
            // db_name comes from the preferences that MainActivity fills when it is created.
            json.put("dbName", ApplicationPreferences.getValue("db_name", this));
            HttpPost httppost = new HttpPost(url_post);
            // UTF-8 is set explicitly because StringEntity otherwise uses ISO-8859-1; the content
            // type marks the body as JSON.
            StringEntity se = new StringEntity(json.toString(), "UTF-8");
            se.setContentType("application/json");
            httppost.setEntity(se);
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                result = EntityUtils.toString(client.execute(httppost).getEntity());
            } finally {
                // Runs even when execute or reading the body throws.
                client.getConnectionManager().shutdown();
            }
            Log.e("", "------->" + result);
        } catch (UnknownHostException | SocketTimeoutException | HttpHostConnectException | ConnectTimeoutException e) {
            // Connection failures are handed to the UI thread as a NoConnection, and result stays
            // "", so onPostExecute still shows the retry message.
            runOnUiThread(new NoConnection(this));
        } catch (Exception e) {
            // Other errors are only printed; result is set only once the whole body is read, so it
            // stays "" here too.
            e.printStackTrace();
        }
    }

    /**
     * Run on the UI thread when the server can't be reached. Keeps the activity but does nothing
     * when run.
     */
    static class NoConnection implements Runnable {
        final Regiser_Activity activity;

        NoConnection(Regiser_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
        }
    }

    class UserRegister extends AsyncTask<Void, Void, Void> {
        private String API_NO1;

        private UserRegister(String API_NO1) {
            this.API_NO1 = API_NO1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in dialog1 so onPostExecute can close it.
            dialog1 = new ProgressDialog(Regiser_Activity.this);
            dialog1.setMessage("Loading Data....");
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            PostMethod(API_NO1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closed before parsing so every outcome, including the early returns, removes the
            // dialog.
            dialog1.cancel();
            try {
                if (result.equals("")) {
                    toast("Please try again... ");
                    return;
                }
                JSONObject jobj = new JSONObject(result);
                // A missing success key throws JSONException and ends in the same retry message as
                // a value other than "true".
                if (!jobj.getString("success").equalsIgnoreCase("true")) {
                    toast("Please try again... ");
                    return;
                }
                // Only the first user in the User array is read; an empty array throws and ends in
                // the retry message.
                JSONObject user = jobj.getJSONArray("User").getJSONObject(0);
                ApplicationPreferences.setValue("User_id", user.getString("user_id"), Regiser_Activity.this);
                ApplicationPreferences.setValue("user_name", user.getString("user_name"), Regiser_Activity.this);
                ApplicationPreferences.setValue("user_full_name", user.getString("user_full_name"), Regiser_Activity.this);
                ApplicationPreferences.setValue("user_email", user.getString("user_email"), Regiser_Activity.this);
                ApplicationPreferences.setValue("user_mobile", user.getString("user_mobile"), Regiser_Activity.this);
                // getString returns the text "null" for a JSON null, which is stored as ""
                // instead.
                ApplicationPreferences.setValue("UserImage", user.getString("user_image").equals("null") ? "" : user.getString("user_image"), Regiser_Activity.this);
                // Reached only when every field above was read. After a parse error part way
                // through, the earlier fields are already saved but login is not set.
                ApplicationPreferences.setValue("login", "yes", Regiser_Activity.this);
                toast("Profile saved Successfully.");
                if ("1".equals(from_home)) {
                    // A fresh home shows the new name and photo.
                    Intent intent = new Intent(Regiser_Activity.this, MainActivity.class);
                    // Clearing the task also removes the old MainActivity, so the new one reloads
                    // the menu with the new User_id.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // Finishes in both cases; when not opened from home, the user returns to the
                // screen that opened this one.
                finish();
            } catch (JSONException e) {
                toast("Please try again... ");
            }
        }
    }
}
