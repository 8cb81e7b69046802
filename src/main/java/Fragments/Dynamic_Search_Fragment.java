/*
 * Shows a searchable list of posts fetched from a remote service. onCreateView sets up the search
 * box, changes the shared toolbar button in MainActivity to a back arrow, and starts the inner
 * search task. That task downloads and parses the posts off the main thread, then builds
 * Dynamic_Search_Adapter and attaches it to the list. Typing in the search box filters that
 * adapter, which exists only once the task has finished. onDestroy cancels an unfinished task and
 * returns the toolbar title, icon and click handler to their drawer-menu state.
 */
package Fragments;

import LorsaTo.Dynamic_Search_Adapter;

import Healper.ServiceHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;

import get_set.Dynamic_Search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dynamic_Search_Fragment extends Fragment_Base_Fragment {
    private SearchView searchView;
    private ListView mlistView;
    /**
     * Static, so every instance shares it; onCreateView replaces it with an empty map each time
     * the view is built.
     */
    public static HashMap<String, String> hashmapItemData;
    View view;
    /**
     * Set by the background task and read in onPostExecute: 1 means a successful response was
     * parsed, 0 means no response or a JSON error.
     */
    int flag = 0;
    String jsonresponse;
    ProgressDialog pDialog;
    Bundle bundle;
    List<Dynamic_Search> dynamic_search_arrayList;
    /**
     * Static, so the last typed query stays readable from other classes after this fragment is
     * gone.
     */
    public static String search_text = "";
    ArrayList<String> listCat;
    ArrayList<String> listCity;
    /**
     * Passed to both adapter.filter calls together with filterCityName; nothing in this class
     * assigns either of them another value.
     */
    String filterCatName = "";
    String filterCityName = "";
    String url;

    ServiceHandler sh;
    Dynamic_Search_Adapter adapter;

    /**
     * Kept so onDestroy can cancel the download if the fragment goes away first.
     */
    AsyncTask<Void, Void, Void> task;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dynamic_search_fragment, container, false);
        searchView = view.findViewById(R.id.dynamic_search);
        mlistView = view.findViewById(R.id.dynamic_list_view);
        sh = new ServiceHandler();
        bundle = getArguments();

        hideSoftKeyboard();
        hashmapItemData = new HashMap<>();

        listCat = new ArrayList<>();
        listCity = new ArrayList<>();

        searchView.setActivated(true);
        searchView.setQueryHint("Search for Products, Brands and More");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // adapter stays null until the download finishes, so typing before then throws
                // inside this try and the query is only stored in search_text.
                try {
                    search_text = s;
                    adapter.filter(search_text, filterCatName, filterCityName);

                } catch (Exception e) {
                }
                // Returning false lets the SearchView also perform its default handling.
                return false;
            }
        });

        //Change the Vector Drawable of Image Button Back.....
        //Check here if SDK version is at least 21 or not...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));
        }

        MainActivity.txt_app_name.setText("Search item");

        // While this fragment is shown, the toolbar button pops the back stack instead of opening
        // the drawer; onDestroy puts the drawer handler back.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ManageBackstack();
                hideSoftKeyboard();
                MainActivity.txt_app_name.setText(MainActivity.APPName);
            }
        });

        try {
            // If anything here throws, task stays null and onDestroy has nothing to cancel.
            url = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/13/4/appsaramainatp/2";
            task = new search().execute();
        } catch (Exception e) {

        }
        return view;
    }

    public void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            Activity act = getActivity();
            if (act.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task that has not finished is cancelled; cancel(true) may also interrupt the
        // background thread while it runs.
        if (task != null &&
                (task.getStatus() != AsyncTask.Status.FINISHED)) {
            task.cancel(true);
        }
        // The dialog is dismissed here as well, because a cancelled AsyncTask does not reach
        // onPostExecute and would leave it showing.
        if (pDialog != null) {
            pDialog.dismiss();
        }

        // Undoes the toolbar title, icon and click handler set in onCreateView.
        MainActivity.txt_app_name.setText(MainActivity.APPName);
        //Change the Vector Drawable of Image Button Back.....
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
     * One download run: onPreExecute shows a blocking dialog on the UI thread, doInBackground
     * fetches and parses, and onPostExecute dismisses the dialog and fills the list.
     */
    private class search extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(
                    getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            // Not cancelable, so the user waits until onPostExecute or onDestroy dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Only spaces are percent-encoded; all other characters go through unchanged.
            url = url.replaceAll(" ", "%20");


            try {


                jsonresponse = sh.makeServiceCall(url,
                        1);
                // A new list is made on every run, so items from an earlier run are never mixed
                // in.
                dynamic_search_arrayList = new ArrayList<Dynamic_Search>();
                if (jsonresponse != null) {


                    JSONObject jobj = new JSONObject(jsonresponse);
                    // If success is not true, flag keeps its previous value; with the initial 0,
                    // no adapter is built.
                    if (jobj.getString("success").equalsIgnoreCase("true")) {

                        JSONArray jArray_form = jobj.getJSONArray("Form");
                        if (jArray_form.length() > 0) {
                            for (int i = 0; i < jArray_form.length(); i++) {
                                JSONObject json_form_data = jArray_form.getJSONObject(i);
                                Dynamic_Search dynamic_search = new Dynamic_Search();
                                // A JSON null reads back as the text null, so such entries get no
                                // submit date.
                                if (!json_form_data.getString("submited_dt")
                                        .equalsIgnoreCase("null")) {
                                    // Keeps the text before the first dot and turns T into a
                                    // space, so 12T34.56 becomes 12 34.
                                    String strSubmitDate = json_form_data
                                            .get("submited_dt").toString()
                                            .split("\\.")[0].replace("T", " ");
                                    dynamic_search.setSubmited_dt(strSubmitDate);
                                }

                                JSONArray jArrResponseDta = json_form_data.getJSONArray("user_response");
                                // An empty user_response leaves both value arrays unset on the
                                // item.
                                if (jArrResponseDta.length() > 0) {

                                    // The two arrays are parallel: index j holds the id and the
                                    // value of the same response entry.
                                    String[] strFieldValueId = new String[jArrResponseDta.length()];
                                    String[] strFieldValue = new String[jArrResponseDta.length()];

                                    for (int j = 0; j < jArrResponseDta.length(); j++) {
                                        JSONObject jObjDtl = jArrResponseDta.getJSONObject(j);
                                        strFieldValueId[j] = jObjDtl.get("form_field_value_id").toString();
                                        strFieldValue[j] = jObjDtl.get("form_field_value").toString();
                                    }

                                    dynamic_search.setForm_Field_Value_Id(strFieldValueId);
                                    dynamic_search.setForm_Field_Value(strFieldValue);
                                }

                                dynamic_search_arrayList.add(dynamic_search);
                            }
                        }
                        // Set even when Form is empty, so an empty but successful response still
                        // gets an adapter.
                        flag = 1;

                    }

                } else {
                    flag = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                flag = 0;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before flag is checked, so the dialog also closes on failure.
            pDialog.dismiss();

            if (flag == 1) {
                adapter = new Dynamic_Search_Adapter(dynamic_search_arrayList, getActivity());
                mlistView.setAdapter(adapter);

                // When arguments were passed, the list starts out filtered by their post_title.
                if (bundle != null) {
                    adapter.filter(bundle.getString("post_title"), filterCatName, filterCityName);
                }
            }
        }
    }

}
