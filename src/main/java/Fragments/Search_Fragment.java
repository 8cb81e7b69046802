/*
 * Shows a searchable list of posts fetched from a web service, above a strip of preview images.
 * onCreateView wires the views, switches the shared MainActivity header into a back-arrow mode and
 * starts two background requests: hideSoftKeyboard starts the preview-image request when online,
 * and the post-list request follows. The search task parses posts into Gridview_search items and a
 * title-to-id map, then installs a Search_Adapter that the SearchView's text listener filters on
 * every keystroke. The preview task fills img_URL, loads up to five thumbnails, and makes each
 * thumbnail show its image in a sixth view when tapped. onDestroy cancels unfinished tasks,
 * dismisses the dialogs and puts the header back into drawer mode.
 */
package Fragments;

import LorsaTo.Search_Adapter;

import Healper.ApplicationPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;

import get_set.Gridview_search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Fragment extends Fragment_Base_Fragment {

    View view;
    private ListView mlistView;
    private SearchView searchView;
    private Spinner spinnerCat, spinnerCity;
    private EditText mEdt_DescriptionUserAdvt;
    Search_Adapter adapter;
    /**
     * task is the post-list request and task1 the most recently started preview request; onDestroy
     * uses these references to cancel work that is still running.
     */
    AsyncTask<Void, Void, Void> task, task1;
    /**
     * Holds the last text typed into the SearchView; being static, it outlives this fragment
     * instance.
     */
    public static String search_text = "";
    ArrayAdapter arrayAdapterCat, arrayAdapterCity;
    /**
     * One progress dialog per task kind; each onPreExecute creates a new dialog and the matching
     * onPostExecute dismisses it.
     */
    ProgressDialog pDialog, pDialog1;
    Bundle bundle;
    List<Gridview_search> grid_search_arrayList;
    List<String> arrayList = new ArrayList<>();
    private HashMap<String, String> hashmapCategory, hashmapCity;
    /**
     * Maps post title to post id; it is static and public, and onCreateView replaces it with an
     * empty map each time the view is built.
     */
    public static HashMap<String, String> hashmapItemData;
    ArrayList<String> listCat, listCity;
    String url, url1;
    String jsonresponse;
    ImageView search_img1, search_img2, search_img3, search_img4, search_img5, search_img6;
    ServiceHandler sh;
    /**
     * Preview image URLs set by post_api_call1; stays null until a successful reply with at least
     * one item arrives.
     */
    String[] img_URL = null;
    /**
     * flag tells the search task's onPostExecute whether any item was parsed, and flag1 does the
     * same for the preview task; both start at 0.
     */
    int flag = 0, flag1 = 0;
    /**
     * Passed together with the query text to adapter.filter on every text change.
     */
    String filterCatName = "", filterCityName = "";


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.search_fragment, container, false);

        searchView = view.findViewById(R.id.search);
        mlistView = view.findViewById(R.id.list_view);
        spinnerCat = view.findViewById(R.id.fragment_search_spinner_cat);
        spinnerCity = view.findViewById(R.id.fragment_search_spinner_city);
        search_img1 = view.findViewById(R.id.search_img1);
        search_img2 = view.findViewById(R.id.search_img2);
        search_img3 = view.findViewById(R.id.search_img3);
        search_img4 = view.findViewById(R.id.search_img4);
        search_img5 = view.findViewById(R.id.search_img5);
        search_img6 = view.findViewById(R.id.search_img6);

        sh = new ServiceHandler();

        // Must come after sh is created, because hideSoftKeyboard also starts the preview request,
        // which calls sh in the background.
        hideSoftKeyboard();

        hashmapItemData = new HashMap<>();
        hashmapCategory = new HashMap<>();
        hashmapCity = new HashMap<>();

        listCat = new ArrayList<>();
        listCity = new ArrayList<>();

        // Expands the SearchView with its field open; clearFocus then drops the focus that
        // expanding gave the query field.
        searchView.setActivated(true);
        searchView.setQueryHint("Search for Products, Brands and More");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();

        bundle = getArguments();
        // Presets the query from the arguments; the text listener is attached only after this, so
        // the preset text does not run the filter.
        if (bundle != null) {

            searchView.setQuery(bundle.getString("post_title"), false);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit handling to the SearchView's default action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // adapter exists only after the search task finishes; before that the call fails
                // on the null adapter, the catch swallows it, and text typed early is not applied
                // once the list loads.
                try {
                    search_text = newText;
                    adapter.filter(search_text,filterCatName,filterCityName);
                } catch (Exception e) {

                }
                return false;

            }

        });

        // The two-argument getDrawable with a theme exists from API 21; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));
        }

        MainActivity.txt_app_name.setText("Search item");

        // Back arrow: pops the back stack and restores the app name; the hideSoftKeyboard call
        // here also starts another preview request when online.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.ManageBackstack();
                hideSoftKeyboard();
                MainActivity.txt_app_name.setText(MainActivity.APPName);
            }
        });

        // load the post list for the search
        try {

            // Post-list URL built from fixed path segments and the stored User_id; spaces in it
            // are encoded later in doInBackground. If building or starting fails, the exception is
            // swallowed and no list or adapter appears.
            url = getString(R.string.api_url1) + "AppsaraPost.svc/GetPostList/18/4/APPSARAMAINDBKVT/" + ApplicationPreferences.getValue("User_id", getActivity()) + "/Hammer/Oman";

            task = new search().execute();

        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Hides the keyboard only when some view has focus, swallowing failures such as having no
     * attached activity. It then either starts a preview request or shows the no-internet toast,
     * so every call fires a new request and overwrites task1.
     */
    public void hideSoftKeyboard() {

        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            Activity act = getActivity();
            if (act.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        if (isNetworkAvailable()) {
            // load the preview images

            url1 = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/18/1/" + ApplicationPreferences.getValue("db_name", getActivity()) + "/3";
            task1 = new post_api_call1().execute();
        } else {
            toast(getString(R.string.nointernet));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the search and the latest preview task while they are still pending or
        // running, and closes their dialogs.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (task1 != null && task1.getStatus() != AsyncTask.Status.FINISHED) {
            task1.cancel(true);
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (pDialog1 != null) {
            pDialog1.dismiss();
        }

        // Undoes what onCreateView set on the shared header: app name, menu icon, and a menu
        // button that toggles the left drawer.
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
     * Fetches the post list off the main thread behind a non-cancelable dialog, builds
     * grid_search_arrayList and hashmapItemData, then shows the list through a new adapter.
     */
    private class search extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Only spaces are encoded; every other character, including those from User_id, is
            // sent unchanged.
            url = url.replaceAll(" ", "%20");
            jsonresponse = sh.makeServiceCall(url, 1);

            String strPostId = "", strPostTitle = "";
            grid_search_arrayList = new ArrayList<>();
            if (jsonresponse != null) {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(jsonresponse);
                    // The success field is compared as a string, so "true" in any letter case
                    // counts; on any other value or an empty array, flag is left as it was.
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jArray_cat = jobj.getJSONArray("Form").getJSONObject(0).getJSONArray("qt");

                        if (jArray_cat.length() > 0) {


                                if (jArray_cat.length() > 0) {

                                    for (int j = 0; j < jArray_cat.length(); j++) {

                                        JSONObject jsonObject1 = jArray_cat.getJSONObject(j);
                                        Gridview_search gridsearch = new Gridview_search();
                                        strPostTitle = "";
                                        strPostId = "";

                                        // org.json's getString yields the text "null" for a JSON
                                        // null, so such fields stay unset. A missing key throws
                                        // JSONException instead, ending the loop: items already
                                        // added remain in the list, but flag becomes 0, so nothing
                                        // is shown.
                                        if (!jsonObject1.getString("post_title").equalsIgnoreCase("null")) {
                                            strPostTitle = jsonObject1.getString("post_title");
                                            gridsearch.setPost_title(strPostTitle);
                                        }

                                        if (!jsonObject1.getString("post_id").equalsIgnoreCase("null")) {
                                            strPostId = jsonObject1.getString("post_id");
                                            gridsearch.setPost_Id(strPostId);
                                        }

                                        if (!jsonObject1.getString("user_name").equalsIgnoreCase("null")) {
                                            String strPostName = jsonObject1.getString("user_name");
                                            gridsearch.setPost_username(strPostName);
                                        }

                                        // The title is the key, so a repeated title keeps the last
                                        // id. strPostTitle and strPostId are reset for each item,
                                        // so an item whose title or id is "null" is stored with ""
                                        // for it.
                                        hashmapItemData.put(strPostTitle, strPostId);

                                        if (!jsonObject1.getString("city").equalsIgnoreCase("null")) {
                                            String strFromDate = jsonObject1.getString("city");
                                            gridsearch.setPost_city(strFromDate);
                                        }

                                        grid_search_arrayList.add(gridsearch);

                                        // Set on each item, so flag is 1 as soon as one item has
                                        // been parsed.
                                        flag = 1;
                                    }

                                }



                        }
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

        /**
         * Scans every key and returns the first whose value equals the given one, or null if none
         * does; with duplicate values, which key comes back depends on HashMap iteration order.
         */
        public Object getKeyFromValue(HashMap hm, Object value) {
            for (Object o : hm.keySet()) {
                if (hm.get(o).equals(value)) {
                    return o;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before flag is checked, so it closes even when nothing was
            // parsed.
            pDialog.dismiss();
            if (flag == 1) {

                // The adapter wraps the freshly parsed list; from here on, text changes in the
                // SearchView filter it.
                adapter = new Search_Adapter(grid_search_arrayList, getActivity());
                mlistView.setAdapter(adapter);
                spinnerCat.setAdapter(arrayAdapterCat);
                spinnerCity.setAdapter(arrayAdapterCity);

                if (bundle != null) {
                }
            }
        }
    }

    /**
     * Fetches preview image URLs off the main thread behind its own dialog, then loads up to five
     * thumbnails and sets taps on them to show the image in search_img6.
     */
    public class post_api_call1 extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog1 = new ProgressDialog(getActivity());
            pDialog1.setMessage(getString(R.string.plzwait));
            pDialog1.setCancelable(false);
            pDialog1.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            url1 = url1.replaceAll(" ", "%20");
            // jsonresponse is shared with the search task, so it holds whichever reply was stored
            // last.
            jsonresponse = sh.makeServiceCall(url1, 1);

            if (jsonresponse != null) {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(jsonresponse);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jArray_img = jobj.getJSONArray("Form").getJSONObject(0).getJSONArray("qt");

                        if (jArray_img.length() > 0) {
                            // at least one slot per preview image view
                            img_URL = new String[Math.max(jArray_img.length(), 5)];
                            // Example: 2 items give an array of 5 whose slots 2 to 4 stay null and
                            // are skipped below; 7 items give 7 slots, of which only the first
                            // five are shown.
                            for (int i = 0; i < jArray_img.length(); i++) {

                                JSONObject jobj_img;
                                jobj_img = jArray_img.getJSONObject(i);
                                img_URL[i] = jobj_img.getString("image_url");
                            }
                        }
                        // flag1 becomes 1 on success even when the array is empty; img_URL then
                        // keeps its earlier value, possibly null, which onPostExecute checks.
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog1.dismiss();
            // Each of the five thumbnails is loaded only when its slot holds a URL.
            if (flag1 == 1 && img_URL != null) {

                if (img_URL[0] != null) {
                    // load image
                    Glide.with(getActivity()).load(img_URL[0]).into(search_img1);
                }
                if (img_URL[1] != null) {
                    // load image
                    Glide.with(getActivity()).load(img_URL[1]).into(search_img2);
                }
                if (img_URL[2] != null) {
                    // load image
                    Glide.with(getActivity()).load(img_URL[2]).into(search_img3);
                }
                if (img_URL[3] != null) {
                    // load image
                    Glide.with(getActivity()).load(img_URL[3]).into(search_img4);
                }
                if (img_URL[4] != null) {
                    // load image
                    Glide.with(getActivity()).load(img_URL[4]).into(search_img5);
                }
                // Each listener reads img_URL when tapped, not when it is set, so a later preview
                // reply changes which image a tap shows in search_img6.
                search_img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Glide.with(getActivity()).load(img_URL[0]).into(search_img6);
                    }
                });
                search_img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Glide.with(getActivity()).load(img_URL[1]).into(search_img6);
                    }
                });
                search_img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Glide.with(getActivity()).load(img_URL[2]).into(search_img6);
                    }
                });
                search_img4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Glide.with(getActivity()).load(img_URL[3]).into(search_img6);
                    }
                });
                search_img5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Glide.with(getActivity()).load(img_URL[4]).into(search_img6);
                    }
                });


            }

        }
    }
}
