/*
 * Shows one post's details: a title, content and excerpt, plus an optional image pager.
 * onCreateView inflates the layout and calls bindid. bindid turns the shared MainActivity menu
 * button into a back arrow, reads the arguments, builds the request URL and starts api_call.
 * api_call fetches and parses JSON on a background thread, fills the instance fields and
 * IMAGES_sub, then on the UI thread fills the views and calls init when images arrived. onDestroy
 * cancels the task and gives the menu button its drawer icon and action back.
 */
package Fragments;

import LorsaTo.product_details_images_Adapter;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu_click_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {

    View view;
    /**
     * Filled only by api_call's background parse, one map per banner image; init copies it into
     * ImagesArray_pd.
     */
    ArrayList<HashMap<String, String>> IMAGES_sub;
    /**
     * The list handed to the pager adapter; init clears and refills it from IMAGES_sub.
     */
    ArrayList<HashMap<String, String>> ImagesArray_pd = new ArrayList<HashMap<String, String>>();
    private ViewPager mPager;
    /**
     * Static, so every instance of this fragment shares it; the page-change listener in init
     * updates it.
     */
    private static int currentPage = 0;
    /**
     * Static and shared like currentPage; init sets it to the number of images.
     */
    private static int NUM_PAGES = 0;

    TextView txt_p_price, txt_p_name, txt_p_featur, txt_p_details, txt_excerpt, rela_text;
    LinearLayout layout_share, layout_similar;
    RelativeLayout rel_bennar_sub;
    /**
     * content_type_id and content_type_value become path segments of the request URL; keys missing
     * from the arguments read as empty strings.
     */
    String P_Id, jsonresponse, content_type_id, content_type_value;
    ServiceHandler sh;
    String url, qty, url2;
    ProgressDialog pDialog;
    private Context context;
    AsyncTask<Void, Void, Void> task;
    /**
     * The shown post, per instance, so a newer load doesn't replace what an older one displays.
     */
    public String text_name;
    public String post_content;
    public static String home;
    public String post_excerpt;
    AnimatorSet set;
    /**
     * Set to true only when the response carries at least one image; onPostExecute uses it to show
     * or hide the banner.
     */
    boolean bennar_ch = false;
    String page=null;
    /**
     * 1 means the last load parsed fully; onPostExecute chooses between filling the views and the
     * error toast.
     */
    int flag = 0;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against the container.
        view = inflater.inflate(R.layout.item_details_fragment, null);
        // Must be created before bindid starts api_call, which appends to this list from its
        // background thread.
        IMAGES_sub = new ArrayList<HashMap<String, String>>();


        bindid(view);


        return view;

    }

    /**
     * Runs on the UI thread from onPostExecute, only after IMAGES_sub holds at least one image.
     */
    private void init() {

        // Clearing first keeps a repeated call from duplicating entries in the adapter's list.
        ImagesArray_pd.clear();
        for (int i = 0; i < IMAGES_sub.size(); i++) {
            ImagesArray_pd.add(IMAGES_sub.get(i));
        }
        mPager = view.findViewById(R.id.pager_pd);
        mPager.setAdapter(new product_details_images_Adapter(getActivity(), ImagesArray_pd));
        CirclePageIndicator indicator = view.findViewById(R.id.indicator);
        // The stored "colorcode" must be a form Color.parseColor accepts, such as "#RRGGBB"; an
        // unparsable value throws IllegalArgumentException.
        int color_indicator = Color.parseColor(ApplicationPreferences.getValue("colorcode", getActivity()));
        indicator.setPageColor(color_indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);
        NUM_PAGES = IMAGES_sub.size();
        // Set on the indicator because setViewPager makes the indicator the pager's change
        // listener, and it passes events on to this one.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindid(View view) {

        sh = new ServiceHandler();
        context = getActivity();

        //change navigation drawer icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The getDrawable overload that takes a theme needs API 21, so older devices use the
            // single-argument form.
            MainActivity.img_menu.setImageDrawable(getResources().
                    getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));
        }

        // While this fragment is shown, the menu button pops the back stack; onDestroy puts the
        // drawer toggle back.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.ManageBackstack();
            }
        });
        txt_p_price = view.findViewById(R.id.txt_p_price);
        txt_p_name = view.findViewById(R.id.txt_p_name);
        txt_excerpt = view.findViewById(R.id.txt_excerpt);
        txt_p_featur = view.findViewById(R.id.txt_p_featur);
        txt_p_details = view.findViewById(R.id.txt_p_details);
        rela_text = view.findViewById(R.id.rela_text);
        rel_bennar_sub = view.findViewById(R.id.rel_bennar_sub);
        layout_similar = view.findViewById(R.id.layout_similar);
        layout_share = view.findViewById(R.id.layout_share);
        layout_share.setOnClickListener(this);
        layout_similar.setOnClickListener(this);


        //get Data from bundle
        Bundle bundle = this.getArguments();
        // With no arguments the content-type fields stay null, and string concatenation writes
        // "null" into the URL.
        if (bundle != null) {
            P_Id = bundle.getString("P_Id", "");
            page = bundle.getString("back","");
            content_type_id = bundle.getString("content_type_id", "");
            content_type_value = bundle.getString("content_type_value", "");

        }


        // Load the post details
        if (isNetworkAvailable()) {

            // The path is GetPostList/content_type_id/content_type_value/db_name/User_id; for
            // example, ids "3" and "7" give ".../GetPostList/3/7/" followed by the stored db_name
            // and User_id.
            url = getString(R.string.api_url) + "AppsaraPost.svc/GetPostList/" + content_type_id + "/" + content_type_value + "/" + ApplicationPreferences.getValue("db_name", getActivity()) + "/" + ApplicationPreferences.getValue("User_id", getActivity());
            // The task is kept so onDestroy can cancel it.
            task = new api_call().execute();
        } else {
            toast(getString(R.string.nointernet));
        }

    }

    //=====Button click events=====
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so the views aren't touched after destruction.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
            task.cancel(true);
        // Dismissing here stops the dialog from outliving its activity window.
        if (pDialog != null)
            pDialog.dismiss();


        //===== to set icon=======
        MainActivity.txt_app_name.setText(MainActivity.APPName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().
                    getDrawable(R.drawable.listmenu, getActivity().getApplicationContext().getTheme()));
        } else
        {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.listmenu));
        }

        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.slide_me.toggleLeftDrawer();
            }
        });

    }


    //==== Api called for set details=======
    private class api_call extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            // Only spaces are encoded; for example, "a b" becomes "a%20b", and other characters
            // pass unchanged.
            url = url.replaceAll(" ", "%20");
            jsonresponse = sh.makeServiceCall(url, 1);

            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    // The comparison ignores case, so "TRUE" also counts as success; getString
                    // also turns a JSON boolean into its text form.
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        JSONObject jobj_data = jobj.getJSONObject("data");
                        // getJSONArray throws JSONException when "data" or "Post" is missing,
                        // which the catch below turns into flag 0.
                        JSONArray jArray_post = jobj_data.getJSONArray("Post");
                        // Each post overwrites the same fields, so only the last entry in "Post" is
                        // shown. An empty array leaves them empty.
                        for (int j = 0; j < jArray_post.length(); j++) {

                            JSONObject json_data = jArray_post.getJSONObject(j);
                            text_name = json_data.getString("post_title");
                            post_content = json_data.getString("post_content");
                            post_excerpt = json_data.getString("post_excerpt");
                        }

                        // "Image" must be present even when empty; without it the catch runs and
                        // flag stays 0, even though the post fields are already set.
                        JSONArray jArray_banner = jobj_data.getJSONArray("Image");
                        //for details banner....
                        if (jArray_banner.length() != 0) {
                            bennar_ch = true;
                            for (int s = 0; s < jArray_banner.length(); s++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject jsonb = jArray_banner.getJSONObject(s);
                                // Only image_url is kept, under the key "images".
                                map.put("images", jsonb.getString("image_url"));

                                IMAGES_sub.add(map);

                            }

                        }
                        // flag becomes 1 only after the whole response parses. A null response, a
                        // "success" other than "true" (any case) or a JSONException leaves it 0,
                        // and onPostExecute then dismisses the dialog and says so.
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
            // Runs on the UI thread before the background work; the dialog can't be cancelled, so
            // it stays until onPostExecute or onDestroy dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before branching, so both success and failure close the dialog.
            pDialog.dismiss();

            if (flag == 1) {
                //set data
                txt_p_name.setText(text_name);
                // post_content is shown in the txt_p_price view.
                txt_p_price.setText(post_content);
                txt_excerpt.setText(post_excerpt);

                if (bennar_ch) {
                    rel_bennar_sub.setVisibility(View.VISIBLE);
                    // init runs only after the container is made visible, so the pager is built
                    // only when images exist.
                    init();
                } else {
                    rel_bennar_sub.setVisibility(View.GONE);
                }

            } else {
                toast("Something went wrong");
            }


        }
    }

}
