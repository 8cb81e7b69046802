/*
 * Fetches help content as HTML from the remote service and shows it in a WebView. bindid builds
 * the request URL from the stored db preference and starts the inner web_help task only when a
 * network is available. The task parses the response off the main thread and, on success, loads
 * the HTML into the WebView with its own client for links, load progress and errors. onDestroy
 * cancels the task and closes both progress dialogs.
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

public class Help_Fragment extends Fragment_Base_Fragment implements
        View.OnClickListener {
    View view;
    WebView webview_help;
    ServiceHandler sh;
    ProgressDialog pDialog;
    String data_con, P_Id;
    String jsonresponse,url;
    /**
     * 1 after a response whose success is true was read; 0 for no response, a false success or a
     * JSON error.
     */
    int flag = 0;
    /**
     * A second dialog, shown while the WebView renders the HTML; pDialog covers only the download.
     */
    private ProgressDialog progressBar;
    AsyncTask<Void, Void, Void> task;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.help_fragment, null);
        bindid(view);

        return view;

    }

    private void bindid(View view) {
        sh = new ServiceHandler();
        webview_help = view.findViewById(R.id.webview_help);

        // Without a network no task starts, so task stays null and only the toast appears.
        if (isNetworkAvailable()) {
            // The db preference is appended as it is; doInBackground later encodes only its
            // spaces.
            url = getString(R.string.api_url) + "Help/get?db=" + ApplicationPreferences.getValue("db", getActivity());
            task = new web_help().execute();
        } else {
            toast(getString(R.string.nointernet));
        }

    }

    @Override
    public void onClick(View v) {
        // No view id is handled, so every click falls through to default and does nothing.
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }


    private class web_help extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(
                    getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            jsonresponse = sh.makeServiceCall(url,
                    1);
            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jArray_cat = jobj.getJSONArray("Help");
                        for (int i = 0; i < jArray_cat.length(); i++) {
                            JSONObject json_data = jArray_cat.getJSONObject(i);
                            // Each element overwrites data_con, so only the last helpcenter value
                            // is shown.
                            data_con = json_data.getString("helpcenter");
                        }
                        // Set even when the Help array is empty; data_con then keeps whatever
                        // value it already had.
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
                // The network is checked again because it may have dropped while the download ran.
                if (isNetworkAvailable()) {
                    WebSettings settings = webview_help.getSettings();
                    settings.setJavaScriptEnabled(true);
                    webview_help
                            .setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            getActivity()).create();

                    // Stays up until onPageFinished, or until onDestroy dismisses it.
                    progressBar = ProgressDialog.show(getActivity(), "Loading",
                            "please Wait...");


                    webview_help.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                        @Override
                        public void onPageFinished(WebView view, String url) {

                            if (progressBar.isShowing()) {
                                progressBar.dismiss();
                            }

                        }

                        // The WebView's error description becomes the alert message; the OK
                        // handler does nothing beyond the dialog closing.
                        @Override
                        public void onReceivedError(WebView view, int errorCode,
                                                    String description, String failingUrl) {

                            alertDialog.setTitle("Error");
                            alertDialog.setMessage(description);
                            alertDialog.setButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            return;
                                        }
                                    });
                            alertDialog.show();
                        }
                    });

                    // With a null base URL, relative links in the HTML resolve against
                    // about:blank.
                    webview_help.loadDataWithBaseURL(null, data_con, "text/html", "UTF-8", null);
                } else {
                    toast(getString(R.string.nointernet));
                }
            } else {
                toast("Something went wrong");
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled without a status check; cancelling a task that has already finished has no
        // effect.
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
