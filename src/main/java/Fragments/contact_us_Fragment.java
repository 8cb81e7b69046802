/*
 * Shows contact-us HTML fetched from the contactus/get endpoint. bindid starts web_contact only
 * when the network is available, otherwise it shows a toast. The task keeps the contactus field of
 * the last array entry in data_con. If the request succeeded and the device is still online,
 * onPostExecute sets up a WebView client with a loading dialog and an error alert, then renders
 * data_con as HTML. onDestroy cancels the task and closes both dialogs; unlike the other pages,
 * this one leaves the toolbar as it is.
 */
package Fragments;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdenia.valdenia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class contact_us_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {
    View view;
    WebView webview_contact_us;
    ServiceHandler sh;
    String jsonresponse;
    ProgressDialog pDialog;
    private ProgressDialog progressBar;
    String data_con;
    int flag = 0;
    AsyncTask<Void, Void, Void> task;
    String url;
    String P_Id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.contact_us_fragment, null);
        bindid(view);


        return view;
    }

    private void bindid(View view) {
        sh = new ServiceHandler();

        webview_contact_us = view.findViewById(R.id.webview_contact_us);

        if (isNetworkAvailable()) {

            // Sends the "db" preference as a query parameter; only spaces in the URL are encoded
            // later.
            url =getString(R.string.api_url) + "contactus/get?db="+ApplicationPreferences.getValue("db",getActivity());
            task = new web_contact().execute();

        } else {
            toast(getString(R.string.nointernet));
        }


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

    }


    private class web_contact extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            url = url.replaceAll(" ", "%20");
            jsonresponse = sh.makeServiceCall(url, 1);

            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        // Expects {success, contactus:[{contactus: html}]}; each entry overwrites
                        // data_con, so only the last one counts, and an empty array still sets
                        // flag to 1 while leaving data_con null.
                        JSONArray jArray_cat = jobj.getJSONArray("contactus");
                        for (int i = 0; i < jArray_cat.length(); i++) {
                            JSONObject json_data = jArray_cat.getJSONObject(i);
                            data_con = json_data.getString("contactus");

                        }
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    flag = 0;
                }
            } else {
                flag = 0;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            if (flag == 1) {
                if (isNetworkAvailable()) {

                    WebSettings ws = webview_contact_us.getSettings();
                    ws.setJavaScriptEnabled(true);

                    webview_contact_us.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                    // Created once, before the client, so onReceivedError can reuse it; the
                    // anonymous client captures it, so it must stay effectively final.
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                    // Shown before the HTML is loaded; onPageFinished closes it once the page
                    // ends.
                    progressBar = ProgressDialog.show(getActivity(), "Loading", "please Wait...");

                    webview_contact_us.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Links open inside this WebView; returning true marks the navigation
                            // as handled.
                            view.loadUrl(url);
                            return true;
                        }

                        public void onPageFinished(WebView view, String url) {
                            if (progressBar.isShowing()) {
                                progressBar.dismiss();
                            }
                        }

                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            alertDialog.setTitle("Error");
                            alertDialog.setMessage(description);
                            // The OK button does nothing beyond the alert's own dismissal.
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });
                            alertDialog.show();
                        }
                    });
                    // With a null base URL the HTML is loaded with no base address to resolve
                    // relative links against; the MIME type and encoding are given explicitly.
                    webview_contact_us.loadDataWithBaseURL(null, data_con, "text/html", "UTF-8", null);
                } else {
                    toast(getString(R.string.nointernet));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel is called even on a finished task, where it has no effect.
        if (task != null) {
            task.cancel(true);
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }
}
