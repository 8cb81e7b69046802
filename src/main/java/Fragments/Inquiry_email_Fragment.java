/*
 * Shows an advertising inquiry form with a row of sample ad images, and posts the filled form as a
 * JSON mail request. On view creation, bindid turns the shared MainActivity header into a back
 * button and fills the ad-type spinner. It then starts post_api_call1, which fetches image URLs
 * into img_URL and loads up to five of them with Glide. Pressing send starts SendInquiryEmail,
 * whose background step calls PostMethod to post the form and store the raw reply in result; its
 * UI step reads that field and, on success, clears the form and opens a fresh Home_Fragment.
 * onDestroy cancels the pending task and restores the header's menu icon and drawer toggle.
 */
package Fragments;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inquiry_email_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {

    View view;
    /**
     * The request objects for PostMethod are kept in fields and replaced on each send; client is
     * shut down in PostMethod's finally block.
     */
    private DefaultHttpClient client;
    private StringEntity se;
    private HttpPost httppost;
    private HttpGet httpget;
    private HttpResponse resp;
    /**
     * Holds the raw reply text of the last send. PostMethod writes it on the background thread and
     * SendInquiryEmail.onPostExecute reads it on the UI thread; an empty string means no reply was
     * read.
     */
    public String result;

    private ArrayList<String> listAdvtCat;
    private Spinner spinnerAdvtCat;
    /**
     * Holds the text of the spinner item last reported by the selection listener. It is empty
     * until the listener first fires, and it is copied into the mail body as the advertisement
     * type.
     */
    private String strAdvtType = "";
    private EditText edt_period, edt_contactNo;

    /**
     * Holds whichever AsyncTask was started last, the image fetch or a send, so onDestroy can
     * cancel only that one.
     */
    AsyncTask<Void, Void, Void> task;
    ProgressDialog dialog1;
    private EditText edt_email_text;
    private TextView btn_send;


    ImageView adv_img1, adv_img2, adv_img3, adv_img4, adv_img5, adv_img6;

    /**
     * Image URLs from the list request. The array has at least five slots, so indexes 0 to 4 are
     * valid once it is built; it is null until a request returns a non-empty image array.
     */
    String[] img_URL = null;
    String jsonresponse;
    String url;
    ProgressDialog pDialog1;
    String url1;
    ServiceHandler sh;
    boolean isSuccess = true;
    /**
     * flag1 is 1 only when the list request answered with success "true" and parsed without a
     * JSONException; flag is not read in this class.
     */
    int flag = 0, flag1 = 0;
    public static String home;

    public Inquiry_email_Fragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_advt_inq_mail, container, false);
        bindid(view);
        return view;
    }



    /**
     * Every lookup goes through the given view, so this must run after inflation. It also uses
     * getActivity for the adapter and the preferences, so the fragment has to be attached.
     */
    private void bindid(View view) {
        sh = new ServiceHandler();

        // The header views are static on MainActivity and shared by all fragments. This screen
        // turns the menu button into a back arrow here, and onDestroy puts the drawer icon and
        // listener back.
        MainActivity.img_menu.setEnabled(true);
        listAdvtCat = new ArrayList<String>();
        listAdvtCat.add("Home page banner ad");
        listAdvtCat.add("Internal page ad");

        MainActivity.txt_app_name.setText("Advertise & contact us");
        // The themed getDrawable overload exists only from API 21, so older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));
        }
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops through MainActivity.ManageBackstack and resets the title at
                // once, without waiting for onDestroy.
                MainActivity.ManageBackstack();
                MainActivity.txt_app_name.setText(MainActivity.APPName);
            }
        });

        edt_email_text = view.findViewById(R.id.fragment_advt_inq_mail_edt_emailText);
        edt_contactNo = view.findViewById(R.id.inquiry_edt_contact_no);
        edt_period = view.findViewById(R.id.inquiry_edt_period);

        btn_send = view.findViewById(R.id.fragment_advt_inq_mail_btn_send);

        spinnerAdvtCat = view.findViewById(R.id.spinner_advt_cat);


        adv_img1 = view.findViewById(R.id.adv_img1);
        adv_img2 = view.findViewById(R.id.adv_img2);
        adv_img3 = view.findViewById(R.id.adv_img3);
        adv_img4 = view.findViewById(R.id.adv_img4);
        adv_img5 = view.findViewById(R.id.adv_img5);


        adv_img6 = view.findViewById(R.id.adv_img6);

        // Clears the three inputs so a recreated view starts with an empty form.
        edt_period.setText("");
        edt_contactNo.setText("");
        edt_email_text.setText("");


        ArrayAdapter<String> arrayAdapterAdvtCat = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, listAdvtCat);
        arrayAdapterAdvtCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAdvtCat.setAdapter(arrayAdapterAdvtCat);
        spinnerAdvtCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label text rather than the position, because PostMethod writes this
                // string straight into the message.
                strAdvtType = spinnerAdvtCat.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only the message field must hold non-blank text; contact number and period
                    // may be empty and are then sent as empty strings.
                    if (!TextUtils.isEmpty(edt_email_text.getText().toString().trim())) {
                        if (isNetworkAvailable()) {
                            // Each send builds the SendMail endpoint from the api_url1 base string
                            // and starts a new SendInquiryEmail, replacing the reference in task.
                            url = getString(R.string.api_url1) + "appsarapost.svc/SendMail";
                            task = new SendInquiryEmail(url).execute();
                        } else {
                            toast(getString(R.string.nointernet));
                        }
                    } else {
                        toast("please enter email id properly.");
                    }
            }
        });

        if (isNetworkAvailable()) {

            // The path segments are the fixed values 18, 1 and 2 plus the saved db_name and
            // content_type_id preferences; spaces in those values are escaped later in
            // doInBackground.
            url1 = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/" + "18" + "/1/" + ApplicationPreferences.getValue("db_name", getActivity()) + "/2/" + ApplicationPreferences.getValue("content_type_id", getActivity());
            task = new post_api_call1().execute();


        } else {
            toast(getString(R.string.nointernet));
        }


    }


    /**
     * Runs on the background thread. It builds the JSON mail body from the form fields, posts it
     * with a new DefaultHttpClient and leaves the reply text in result; since it returns nothing,
     * callers learn the outcome only through result.
     */
    public void PostMethod(final Context ct, final String url_post) {

        // Reset first so that a failed send leaves "" rather than an earlier reply, which
        // onPostExecute would otherwise treat as this send's answer.
        result = "";
        try {
            JSONObject json = new JSONObject();

            json.put("From", "inquiry@mail.example");
            json.put("To", "inquiry@mail.example");
            json.put("Sub", "Rent tools inquiry");

           // Message lines are separated by blank lines. For example, message "Hi" and type
           // "Internal page ad" give "Message: Hi", two newlines, "Advertisement type: Internal
           // page ad", then the contact and period lines in the same way.
           json.put("Msg", "Message: " + edt_email_text.getText().toString()
                    + "\n\nAdvertisement type: " + strAdvtType
                    + "\n\nContact mobile no: " + edt_contactNo.getText().toString()
                    + "\n\nAdvertisement period: " + edt_period.getText().toString());



            json.put("filename", "");
            // Preference values are read through getActivity from the background thread, so the
            // fragment must still be attached when this runs.
            json.put("dbName", ApplicationPreferences.getValue("db_name", getActivity()));
            json.put("userid", ApplicationPreferences.getValue("User_id", getActivity()));


            httppost = new HttpPost(url_post);
            // Uses UTF-8 with an explicit JSON content type, so non-ASCII text typed into the form
            // keeps its characters.
            se = new StringEntity(json.toString(), "UTF-8");
            se.setContentType("application/json");
            httppost.setEntity(se);
            client = new DefaultHttpClient();
            resp = client.execute(httppost);

            // The whole reply body is read into a String before the finally block shuts the
            // connection manager down.
            result = EntityUtils.toString(resp.getEntity());
            Log.e("", "------->" + result);
            // This return skips the runOnUiThread block below; the finally block still runs.
            return;
        } catch (UnknownHostException unknownHost) {

        } catch (SocketTimeoutException e) {

        } catch (HttpHostConnectException e) {

        } catch (ConnectTimeoutException e) {

        } catch (Exception e) {
            // Any other exception, including JSONException, also returns without the UI-thread
            // step, and result stays "".
            e.printStackTrace();
            return;
        } finally {
            // The connection manager is released on every path once a client field exists; the
            // field keeps the previous send's client until a new one is made.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        // Reached only on connection failures
        ((Activity) ct).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its UI step does not
        // run against a destroyed fragment. Only the task held in the task field is cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        // Dismisses either progress dialog that is still showing so it does not outlive the
        // activity window.
        if (pDialog1 != null) {
            pDialog1.dismiss();
        }
        if (dialog1 != null) {
            dialog1.dismiss();
        }

        // Puts back the shared header's app name, menu icon and drawer toggle that bindid
        // replaced.
        MainActivity.txt_app_name.setText(MainActivity.APPName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.listmenu, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.listmenu));
        }

        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.slide_me.toggleLeftDrawer();
            }
        });
    }

    /**
     * Required by the implemented interface; no view in this class registers the fragment itself
     * as its listener.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Runs one send: it shows a dialog the user cannot cancel, posts through PostMethod off the UI
     * thread, then reads the shared result field.
     */
    class SendInquiryEmail extends AsyncTask<Void, Void, Void> {
        String jsonObject;
        String message = "";
        private String API_NO1;

        private SendInquiryEmail(String API_NO1) {
            this.API_NO1 = API_NO1;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the form stays blocked while a send is in flight;
            // onPostExecute cancels it.
            dialog1 = new ProgressDialog(getActivity());
            dialog1.setMessage("Loading Data....");
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... params) {
            PostMethod(getActivity(), API_NO1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                dialog1.cancel();

                // An empty result covers every failed request path in PostMethod, so the user gets
                // the retry toast instead of a parse error.
                if (!result.equals("")) {
                    JSONObject json1 = new JSONObject(result);
                    // A reply without a success key throws JSONException, which is caught below
                    // with no toast.
                    if (json1.getString("success").equalsIgnoreCase("true")) {
                        toast("Email sent Successfully.");
                        edt_period.setText("");
                        edt_contactNo.setText("");
                        edt_email_text.setText("");

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // After the activity saved its state (the app went to the background)
                        // the fragments can't change, so the form stays, cleared.
                        if (!fm.isStateSaved()) {
                            // popBackStack only queues a pop, so the count does not change while
                            // the loop runs and one pop is queued per entry. With three entries,
                            // three pops are queued before the Home_Fragment add.
                            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                                fm.popBackStack();
                            }
                            // Adds, rather than replaces with, a new Home_Fragment in
                            // main_fragment; the transaction is committed after the queued pops.
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Home_Fragment fragment = new Home_Fragment();
                            ft.add(R.id.main_fragment, fragment);
                            ft.commit();
                        }

                    } else {
                        toast("Please try again... ");
                    }
                } else {
                    toast("Please try again... ");
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }


    /**
     * Fetches the ad list in the background. On the UI thread it shows up to five images, and
     * tapping one loads its URL into the large adv_img6 view.
     */
    public class post_api_call1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Spaces from the preference values are not valid in a URL, so each becomes %20; for
            // example, "my db" becomes "my%20db".
            url1 = url1.replaceAll(" ", "%20");

            // Making a request to url and getting response
            jsonresponse = sh.makeServiceCall(url1, 1);

            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        // Only the first element of Form is used. Its qt array holds the image
                        // entries, and the image_url string is read from each one.
                        JSONArray jArray = jobj.getJSONArray("Form");
                        JSONObject jobj1 = jArray.getJSONObject(0);
                        JSONArray jArray_img = jobj1.getJSONArray("qt");

                        // With two entries, img_URL gets five slots: 0 and 1 are filled and 2 to 4
                        // are null, so onPostExecute skips those three. With seven entries, slots
                        // 5 and 6 are filled but never shown.
                        if (jArray_img.length() > 0) {
                            // At least five slots so the per-image null checks cover missing ads
                            img_URL = new String[Math.max(jArray_img.length(), 5)];
                            for (int i = 0; i < jArray_img.length(); i++) {
                                JSONObject jobj_img = jArray_img.getJSONObject(i);

                                img_URL[i] = jobj_img.getString("image_url");

                            }
                        }

                        // Success is set even when qt is empty; img_URL is not built in that case,
                        // and onPostExecute shows nothing.
                        flag1 = 1;
                    } else {
                        flag1 = 0;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    flag1 = 0;
                }

            } else {
                flag1 = 0;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground starts, and dismissed first in
            // onPostExecute.
            pDialog1 = new ProgressDialog(getActivity());
            pDialog1.setMessage(getString(R.string.plzwait));
            pDialog1.setCancelable(false);
            pDialog1.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog1.dismiss();

            // Both checks are needed: flag1 covers a failed request, and img_URL is null when no
            // request has built it.
            if (flag1 == 1 && img_URL != null) {

                // Each slot is loaded only when its URL exists, so a missing ad leaves its
                // ImageView as the layout set it.
                if (img_URL[0] != null) {
                    Glide.with(getActivity()).load(img_URL[0]).into(adv_img1);
                }

                if (img_URL[1] != null) {
                    Glide.with(getActivity()).load(img_URL[1]).into(adv_img2);
                }
                if (img_URL[2] != null) {
                    Glide.with(getActivity()).load(img_URL[2]).into(adv_img3);
                }
                if (img_URL[3] != null) {
                    Glide.with(getActivity()).load(img_URL[3]).into(adv_img4);
                }
                if (img_URL[4] != null) {
                    Glide.with(getActivity()).load(img_URL[4]).into(adv_img5);
                }


                // Listeners are set on all five thumbnails even when a slot is null; the URL is
                // read from img_URL at tap time.
                adv_img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Glide.with(getActivity()).load(img_URL[0]).into(adv_img6);
                    }
                });

                adv_img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Glide.with(getActivity()).load(img_URL[1]).into(adv_img6);
                    }
                });

                adv_img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Glide.with(getActivity()).load(img_URL[2]).into(adv_img6);
                    }
                });

                adv_img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Glide.with(getActivity()).load(img_URL[3]).into(adv_img6);
                    }
                });

                adv_img5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Glide.with(getActivity()).load(img_URL[4]).into(adv_img6);
                    }
                });

            }
        }
    }

}
