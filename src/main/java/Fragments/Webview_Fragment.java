/*
 * Opens a page in a WebView, using a URL taken from the post-list API. bindid switches the shared
 * toolbar to a back arrow and, only when arguments are supplied, builds the request from
 * content_type_id, content_type_value, db_name and User_id and starts api_call. That task reads
 * post_content from the response's Post array on a worker thread. onPostExecute loads that value
 * as a URL with JavaScript enabled and shows a second dialog until a page finishes. onDestroy
 * cancels the task, closes both dialogs and restores the toolbar's title, icon and drawer toggle.
 */
package Fragments;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Webview_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {
    View view;
    WebView webview;
    ServiceHandler sh;
    String jsonresponse;
    ProgressDialog pDialog;
    private ProgressDialog progressBar;
    String web_site;
    int flag = 0;
    AsyncTask<Void, Void, Void> task;
    String url;
    String content_type_id;
    String content_type_value;
    private ProgressDialog dialogs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params come from the container; the layout is
        // the same one the contact page uses.
        view = inflater.inflate(R.layout.contact_us_fragment, null);
        bindid(view);

        return view;
    }

    private void bindid(View view) {
        sh = new ServiceHandler();
        webview = view.findViewById(R.id.webview_contact_us);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));
        }

        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                MainActivity.ManageBackstack();
            }
        });


        // Without arguments no request is made and the WebView stays blank.
        Bundle bundle = getArguments();
        if (bundle != null) {
            content_type_id = bundle.getString("content_type_id", "");
            content_type_value = bundle.getString("content_type_value", "");


            // A missing argument defaults to "", which leaves an empty path segment; for example,
            // id "3" with no value gives .../GetPostList/3//db/user.
            url = getString(R.string.api_url) + "AppsaraPost.svc/GetPostList/" + content_type_id + "/" + content_type_value + "/"+ ApplicationPreferences.getValue("db_name",getActivity()) + "/"+ ApplicationPreferences.getValue("User_id",getActivity()) ;
            task = new api_call().execute();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a task that has not finished is cancelled, which also stops onPostExecute from
        // touching the views of a destroyed fragment.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
        {
            task.cancel(true);
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (dialogs != null) {
            dialogs.dismiss();
        }

        MainActivity.txt_app_name.setText(MainActivity.APPName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.listmenu, getActivity().getApplicationContext().getTheme()));
        } else
            {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.listmenu));
        }

        MainActivity.img_menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.slide_me.toggleLeftDrawer();
            }
        });
    }

    /**
     * Runs the request; pDialog, web_site and flag carry state between its UI-thread and
     * worker-thread steps.
     */
    private class api_call extends AsyncTask<Void, Void, Void> {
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
            // Only spaces are encoded; every other character is sent as it is.
            url = url.replaceAll(" ", "%20");

            jsonresponse = sh.makeServiceCall(url, 1);

            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        // Expects {success, data:{Post:[{post_content}]}}; any success value other
                        // than "true" sets flag to 0, which leads to the "Something went wrong"
                        // toast.
                        JSONArray jArray_post = jobj.getJSONObject("data").getJSONArray("Post");

                        for (int j = 0; j < jArray_post.length(); j++) {
                            JSONObject json_data = jArray_post.getJSONObject(j);
                            // Only the last post's content is kept.
                            web_site = json_data.getString("post_content");
                        }
                        // An empty Post array has no page to load.
                        flag = jArray_post.length() > 0 ? 1 : 0;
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
                // Connectivity is checked again at display time, after the request has already
                // completed.
                if (isNetworkAvailable()) {
                    dialogs = new ProgressDialog(getActivity());
                    dialogs.setMessage("Loading Data....");
                    dialogs.setCancelable(false);
                    dialogs.show();

                    // post_content is used directly as the address to open, not as HTML to render.
                    webview.loadUrl(web_site);
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.getSettings().setUseWideViewPort(true);
                    webview.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Every link is loaded in this same WebView, and returning true marks
                            // the navigation as handled here; a .pdf link is also sent to an
                            // external viewer.
                            view.loadUrl(url);

                            // PDFs are handed to an external viewer, where one is installed
                            if (url.endsWith(".pdf")) {
                                try {
                                    startActivity(
                                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (ActivityNotFoundException e) {
                                    toast("No Application available to view PDF");
                                }
                            }
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Runs after every finished page, including later navigations;
                            // dismissing a dialog that is already closed does nothing.
                            dialogs.dismiss();
                        }

                    });
                }
                else {
                    toast(getString(R.string.nointernet));
                }
            } else {
                // Reached on a null response, a JSON error, a success value other than "true" or
                // an empty Post array.
                toast("Something went wrong");
            }
        }
    }


}
