/*
 * Shows the logged-in user's profile (image, name, email and mobile, all read from
 * ApplicationPreferences) above a searchable list of that user's own posts. onCreateView fills the
 * header, wires the SearchView to the adapter's filter, switches the shared MainActivity toolbar
 * to a back arrow and starts SearchUserAdvt. That task fetches the posts of every category on a
 * worker thread and keeps those whose post_author matches the stored User_id. It fills
 * grid_search_arrayList and the static title-to-content_type_value map, and onPostExecute then
 * builds the adapter from the list. onDestroy cancels the task, closes the dialog and gives the
 * toolbar back its title, menu icon and drawer toggle.
 */
package Fragments;

import LorsaTo.User_Advt_Search_Adapter;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;

import get_set.Gridview_search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAdvtPage_Fragment extends Fragment_Base_Fragment
{
    View view;
    ServiceHandler sh;
    String jsonresponse;
    ProgressDialog pDialog;
    AsyncTask<Void, Void, Void> task;
    String url;
    /**
     * Holds the last text typed into the SearchView; it is public static, so other classes can
     * read it after the fragment changes it.
     */
    static public String search_userAdvtText="";
    private ListView listViewUserAdvt;
    User_Advt_Search_Adapter adapter;
    private  SearchView searchView;
    /**
     * Maps post title to content_type_value; onCreateView recreates it empty and SearchUserAdvt
     * fills it, and being static it is shared by all instances and outlives the fragment.
     */
    static public HashMap<String, String> hashmapUserAdvtData;
    List<Gridview_search> grid_search_arrayList;
    /**
     * doInBackground sets this to 1 once a matching post is added, and to 0 on a null response or
     * a JSON error; onPostExecute only builds the adapter when it is 1.
     */
    int flag =0;
    private ImageView imageViewUserAdvt;
    private TextView txt_name;
    private TextView txt_email;
    private TextView txt_mobile;
    ProgressBar progressbar_userAdvt;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.user_advt_page, container, false);
        sh = new ServiceHandler();
        hideSoftKeyboard();
        // Tells Register_Fragment that the user arrived from this page; the back-arrow handler
        // below sets it back to false.
        Register_Fragment.isAdvtPageFrom = true;
        hashmapUserAdvtData = new HashMap<>();
        searchView = view.findViewById(R.id.user_advt_page_search);
        listViewUserAdvt = view.findViewById(R.id.user_advt_page_list_view);
        imageViewUserAdvt = view.findViewById(R.id.user_advt_page_imageview);
        txt_name = view.findViewById(R.id.user_advt_page_txt_name);
        txt_email = view.findViewById(R.id.user_advt_page_txt_email);
        txt_mobile = view.findViewById(R.id.user_advt_page_txt_mobile);
        progressbar_userAdvt = view.findViewById(R.id.progressbar_user_advt);

        // The image only loads when a UserImage URL is stored, and the spinner stays visible until
        // the listener sees the load end.
        if(!ApplicationPreferences.getValue("UserImage","",getActivity()).equalsIgnoreCase(""))
        {
            progressbar_userAdvt.setVisibility(View.VISIBLE);
            // Both the memory and disk caches are skipped, so each visit downloads the image
            // again; the listener hides the spinner on failure and success alike, and returning
            // false lets Glide apply the result itself.
            Glide.with(getContext()).load(ApplicationPreferences.getValue("UserImage","",getActivity())).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
                {
                    progressbar_userAdvt.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
                {
                    progressbar_userAdvt.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageViewUserAdvt);

        }
        else
            progressbar_userAdvt.setVisibility(View.GONE);


        // Each field is set only when its preference is non-empty, so an empty value leaves the
        // layout's own text in place.
        if(!ApplicationPreferences.getValue("user_full_name","",getActivity()).equalsIgnoreCase(""))
            txt_name.setText(ApplicationPreferences.getValue("user_full_name","",getActivity()));

        if(!ApplicationPreferences.getValue("user_email","",getActivity()).equalsIgnoreCase(""))
            txt_email.setText(ApplicationPreferences.getValue("user_email","",getActivity()));

        if(!ApplicationPreferences.getValue("user_mobile","",getActivity()).equalsIgnoreCase(""))
            txt_mobile.setText(ApplicationPreferences.getValue("user_mobile","",getActivity()));

        // Expands the SearchView as a permanent field, then clears focus so the keyboard does not
        // open when the page appears.
        searchView.setActivated(true);
        searchView.setQueryHint("Search for skill / item");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling; filtering happens on each
                // change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // adapter stays null until SearchUserAdvt finishes with matches, so typing earlier
                // throws and the empty catch ignores it; the text is still stored in
                // search_userAdvtText.
                try {
                    search_userAdvtText= newText;
                    adapter.filter(search_userAdvtText);


                }
                catch (Exception e){}
                return false;
            }
        });



        // The getDrawable overload that takes a theme exists only from API 21 (Lollipop), so older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()    ));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));
        }

        MainActivity.txt_app_name.setText("My skill / item");

        // The back arrow pops the back stack, clears the Register_Fragment flag, hides the
        // keyboard and restores the app title.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ManageBackstack();
                Register_Fragment.isAdvtPageFrom = false;
                hideSoftKeyboard();
                MainActivity.txt_app_name.setText(MainActivity.APPName);

            }
        });


        try {
            // db_name becomes the last path segment, and doInBackground encodes any spaces in it;
            // if building the URL or starting the task throws, the empty catch leaves the list
            // empty with no message.
            url = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/2/0/"+ ApplicationPreferences.getValue("db_name",getActivity());
            task = new SearchUserAdvt().execute();
        } catch (Exception e) {
        }
        return view;

    }

    /**
     * Any exception, such as getActivity returning null when detached, is swallowed; the keyboard
     * is only hidden when a view has focus, because the window token comes from that view.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            Activity act = getActivity();
            if(act.getCurrentFocus()!=null)
                inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task that is pending or running is cancelled; cancel(true) interrupts the worker
        // and stops onPostExecute from running.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }

        // Undoes the toolbar changes from onCreateView: the app title, the list-menu icon and a
        // click handler that toggles the left drawer.
        MainActivity.txt_app_name.setText(MainActivity.APPName);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.listmenu, getActivity().getApplicationContext().getTheme()    ));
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
     * The results reach the UI through fields: doInBackground runs on a worker thread and fills
     * grid_search_arrayList and flag, and the UI-thread onPostExecute reads them.
     */
    private class SearchUserAdvt extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the page until onPostExecute or
            // onDestroy dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Only spaces are encoded, as %20; every other character is sent as it is.
            url = url.replaceAll(" ", "%20");
            jsonresponse = sh.makeServiceCall(url, 1);
            String strContentTypeValue ="";
            String strPostName ="";
            // A new list on each run keeps a repeated run from appending to earlier results.
            grid_search_arrayList = new ArrayList<>();

            if (jsonresponse != null)
            {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    // Expects {success, data:{Category:[{Post:[...]}]}}, and posts of all
                    // categories are flattened into one list; a missing key throws JSONException,
                    // which sets flag to 0 even if some posts were already added.
                    if (jobj.getString("success").equalsIgnoreCase("true"))
                    {
                        JSONArray jsonArray_cat = jobj.getJSONObject("data").getJSONArray("Category");
                        if (jsonArray_cat.length() > 0)
                        {
                            for (int l = 0; l < jsonArray_cat.length(); l++) {
                                JSONArray jsonArrayPost = jsonArray_cat.getJSONObject(l).getJSONArray("Post");

                                if (jsonArrayPost.length() > 0) {

                                    for (int j = 0; j < jsonArrayPost.length(); j++)
                                    {
                                        JSONObject jsonObject = jsonArrayPost.getJSONObject(j);
                                        Gridview_search gridview_search = new Gridview_search();
                                        // getString returns the text "null" for a JSON null, which
                                        // is why each field is compared with "null" before it is
                                        // used.
                                        strContentTypeValue = "";
                                        strPostName = "";

                                        // only posts written by the logged-in user are listed
                                        if (!jsonObject.getString("post_author").equalsIgnoreCase("null") && jsonObject.getString("post_author").equalsIgnoreCase(ApplicationPreferences.getValue("User_id",getActivity()))) {

                                            if (!jsonObject.getString("content_type_value").equalsIgnoreCase("null")) {
                                                strContentTypeValue = jsonObject.getString("content_type_value");
                                                gridview_search.setPost_Id(strContentTypeValue);
                                            }


                                            if (!jsonObject.getString("post_title").equalsIgnoreCase("null")) {
                                                strPostName = jsonObject.getString("post_title");
                                                gridview_search.setPost_title(strPostName);
                                            }

                                            // Keyed by title, so posts sharing a title keep only
                                            // the last content_type_value. A post whose title or
                                            // content_type_value is "null" is stored with "" for
                                            // it, since both strings are reset for each post.
                                            hashmapUserAdvtData.put(strPostName, strContentTypeValue);


                                            if (!jsonObject.getString("post_date_time").equalsIgnoreCase("null"))
                                            {
                                                // Every "T" in the value is replaced with a space,
                                                // turning an ISO-style date-time separator into a
                                                // space for display.
                                                String strFromDate = jsonObject.getString("post_date_time").replace("T", " ");
                                                gridview_search.setFromDate(strFromDate);
                                            }
                                            grid_search_arrayList.add(gridview_search);
                                            flag =1;

                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    flag =0;
                }
            } else {
                flag =0;
            }
            return null;
        }


        /**
         * Scans every key linearly and returns the first, in HashMap iteration order, whose value
         * equals the given one, or null when none matches.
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

            // The dialog is dismissed first so it closes whether or not any posts were found.
            pDialog.dismiss();

            // With no matching posts, adapter keeps its earlier value (null on first load) and the
            // list stays empty.
            if(flag ==1)
            {
                adapter = new User_Advt_Search_Adapter(grid_search_arrayList, getActivity());
                listViewUserAdvt.setAdapter(adapter);

            }
        }
    }


}
