/*
 * Loads the terms and conditions HTML from the server and shows it in a WebView. bindid builds the
 * terms URL and starts web_teams, whose background step stores the HTML in data_con and sets flag.
 * onPostExecute sets up the WebView and loads that HTML only when flag is 1. pDialog shows while
 * the request runs and progressBar while the page renders; onDestroy closes both and cancels the
 * task.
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

public class teams_condi_Fragment extends Fragment_Base_Fragment implements
		View.OnClickListener {

	View view;
	WebView webview_teams;
	String jsonresponse, data_con, P_Id;
	/**
	 * Set to 1 only when the response parses and success is "true"; read in onPostExecute.
	 */
	int flag = 0;
	/**
	 * Shown while the WebView renders the HTML and closed by onPageFinished.
	 */
	private ProgressDialog progressBar;
	AsyncTask<Void, Void, Void> task;
	ProgressDialog pDialog;
	ServiceHandler sh;
	String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.teams_codi_fragment, null);
		bindid(view);

		return view;
	}

	private void bindid(View view) {
		sh = new ServiceHandler();
		webview_teams = view.findViewById(R.id.webview_teams);
		if (isNetworkAvailable()) {
			url = getString(R.string.api_url) + "terms/get?db=" + ApplicationPreferences.getValue("db",getActivity()) ;
			task = new web_teams();
			task.execute();
		} else {
			toast(getString(R.string.nointernet));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	private class web_teams extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Any space in the URL, for example from the db value, becomes %20.
			url = url.replaceAll(" ", "%20");
			jsonresponse = sh.makeServiceCall(url, 1);

			if (jsonresponse != null) {
				try {
					JSONObject jobj = new JSONObject(jsonresponse);
					if (jobj.getString("success").equalsIgnoreCase("true")) {
						JSONArray jArray_cat = jobj.getJSONArray("Term");
						// Each entry overwrites data_con, so only the last element of Term is
						// shown; an empty array leaves data_con null while flag still becomes 1.
						for (int i = 0; i < jArray_cat.length(); i++) {
							JSONObject json_data = jArray_cat.getJSONObject(i);
							data_con = json_data.getString("termscondition");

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
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(getString(R.string.plzwait));
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if (flag == 1) {
				// Connectivity is checked a second time; without a network only a toast is shown
				// and the WebView stays blank.
				if (isNetworkAvailable()) {
					WebSettings settings = webview_teams.getSettings();
					settings.setJavaScriptEnabled(true); // Enable JavaScript
					webview_teams
							.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

					final AlertDialog alertDialog = new AlertDialog.Builder(
							getActivity()).create();
					progressBar = ProgressDialog.show(getActivity(), "Loading",
							"please Wait...");
					// Returning true after loading the URL here keeps link taps inside this
					// WebView instead of handing them to another app.
					webview_teams.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {

							view.loadUrl(url);
							return true;
						}

						public void onPageFinished(WebView view, String url) {
							if (progressBar.isShowing()) {
								progressBar.dismiss();
							}
						}

						// Shows the WebView's error description in an alert whose OK button only
						// closes it.
						public void onReceivedError(WebView view,
								int errorCode, String description,
								String failingUrl) {
							alertDialog.setTitle("Error");
							alertDialog.setMessage(description);
							alertDialog.setButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							alertDialog.show();
						}
					});

					// With a null base URL, relative links in the HTML have no base to resolve
					// against.
					webview_teams.loadDataWithBaseURL(null, data_con, "text/html", "UTF-8", null);

				} else {
					toast(getString(R.string.nointernet));
				}
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel is called whether or not the task has finished; on a finished task it has no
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
