/*
 * Sets up the shell every screen runs in. It stores fixed settings from resources in the
 * preferences and puts Home_Fragment in R.id.main_fragment on first creation. It fills the drawer
 * from a background GET whose JSON becomes a flat list of category and post rows for
 * Product_Adapter. Drawer entries add their fragment on top of the current one and onto the back
 * stack, which ManageBackstack pops. The header views and the fragment manager are static so
 * fragments can reach them, and each new MainActivity replaces them.
 */
package com.valdenia.valdenia;

import Fragments.Dynamic_Fragment;
import Fragments.Dynamic_Search_Fragment;
import Fragments.Help_Fragment;
import Fragments.Home_Fragment;
import Fragments.contact_us_Fragment;
import Fragments.product_search_Fragment;
import Fragments.teams_condi_Fragment;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import LorsaTo.Product_Adapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts every screen: the header with the menu icon and title, the left drawer with the server's
 * menu and the fixed entries, and the fragments in R.id.main_fragment, starting with home.
 */
public class MainActivity extends Base_Activity implements View.OnClickListener {

    /**
     * The header and the drawer are static because the fragments change the icon, its click and
     * the title while they are shown.
     */
    public static ImageView img_menu;
    public static TextView txt_app_name;
    public static SimpleSideDrawer slide_me;
    public static String APPName;
    private static FragmentManager fragmentManager;

    private Product_Adapter menuAdapter;
    private ServiceHandler sh;
    private String url;
    AsyncTask<Void, Void, List<Product_Adapter.PeopleListItem>> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before anything reads the preferences, so the menu URL built below and the
        // fragments see these values.
        storeSettings();

        APPName = getString(R.string.app_name);
        // Kept statically for ManageBackstack; it belongs to the most recently created
        // MainActivity.
        fragmentManager = getSupportFragmentManager();
        sh = new ServiceHandler();

        img_menu = findViewById(R.id.img_menu);
        txt_app_name = findViewById(R.id.txt_app_name);
        txt_app_name.setText(APPName);

        slide_me = new SimpleSideDrawer(this);
        // The returned drawer layout is where the menu list and the fixed entries are found.
        View drawer = slide_me.setLeftBehindContentView(R.layout.drawer_menu);
        RecyclerView drawerList = drawer.findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new Product_Adapter(this);
        drawerList.setAdapter(menuAdapter);
        drawer.findViewById(R.id.drawer_help).setOnClickListener(this);
        drawer.findViewById(R.id.drawer_contact_us).setOnClickListener(this);
        drawer.findViewById(R.id.drawer_terms).setOnClickListener(this);
        drawer.findViewById(R.id.drawer_product_search).setOnClickListener(this);
        drawer.findViewById(R.id.drawer_form).setOnClickListener(this);
        drawer.findViewById(R.id.drawer_form_search).setOnClickListener(this);

        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide_me.toggleLeftDrawer();
            }
        });

        // On recreation the fragment manager restores the fragments that were shown, so adding
        // Home again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.main_fragment, new Home_Fragment());
            ft.commit();
        }

        if (isNetworkAvailable()) {
            // The path ends with db_name from storeSettings and User_id, which Regiser_Activity
            // stores after a successful save.
            url = getString(R.string.api_url) + "AppsaraPost.svc/GetPostList/1/0/" + ApplicationPreferences.getValue("db_name", this) + "/" + ApplicationPreferences.getValue("User_id", this);
            // Kept so onDestroy can cancel it.
            task = new menu_api_call().execute();
        } else {
            toast(getString(R.string.nointernet));
        }
    }

    /**
     * The settings that the screens read from the preferences.
     */
    private void storeSettings() {
        ApplicationPreferences.setValue("db_name", getString(R.string.db_name), this);
        ApplicationPreferences.setValue("db", getString(R.string.db), this);
        ApplicationPreferences.setValue("content_type_id", getString(R.string.content_type_id), this);
        ApplicationPreferences.setValue("colorcode", getString(R.string.colorcode), this);
        ApplicationPreferences.setValue("AppColor", getString(R.string.AppColor), this);
    }

    /**
     * Goes back one screen in main_fragment.
     */
    public static void ManageBackstack() {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        switch (v.getId()) {
            case R.id.drawer_help:
                fragment = new Help_Fragment();
                break;
            case R.id.drawer_contact_us:
                fragment = new contact_us_Fragment();
                break;
            case R.id.drawer_terms:
                fragment = new teams_condi_Fragment();
                break;
            case R.id.drawer_product_search:
                fragment = new product_search_Fragment();
                break;
            case R.id.drawer_form:
                fragment = new Dynamic_Fragment();
                break;
            case R.id.drawer_form_search:
                fragment = new Dynamic_Search_Fragment();
                break;
            default:
                return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // add, not replace, leaves the previous fragment underneath, so back removes only the
        // added one.
        ft.add(R.id.main_fragment, fragment);
        ft.addToBackStack(null);
        ft.commit();
        // Closes the drawer, which is open because one of its entries was just tapped.
        slide_me.toggleLeftDrawer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the adapter of a
        // destroyed activity is not updated.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    /**
     * Loads the drawer menu: each category is a header, its posts are the children under it.
     */
    private class menu_api_call extends AsyncTask<Void, Void, List<Product_Adapter.PeopleListItem>> {
        @Override
        protected List<Product_Adapter.PeopleListItem> doInBackground(Void... params) {
            // Only spaces are encoded, and the result is written back to url.
            url = url.replaceAll(" ", "%20");
            String jsonresponse = sh.makeServiceCall(url, 1);
            // With no response, onPostExecute gets null and the drawer keeps its current rows.
            if (jsonresponse == null) {
                return null;
            }
            List<Product_Adapter.PeopleListItem> items = new ArrayList<>();
            try {
                JSONObject jobj = new JSONObject(jsonresponse);
                // getString turns a JSON boolean into text, so both true and "true" pass.
                if (!jobj.getString("success").equalsIgnoreCase("true")) {
                    return null;
                }
                JSONArray jArray_cat = jobj.getJSONObject("data").getJSONArray("Category");
                for (int i = 0; i < jArray_cat.length(); i++) {
                    JSONObject json_cat = jArray_cat.getJSONObject(i);
                    // A category row uses the five-argument constructor and a post row the
                    // six-argument one with post_id. Each category's row is followed by the rows
                    // of its posts.
                    items.add(new Product_Adapter.PeopleListItem(json_cat.getString("post_cat_nm"), json_cat.getString("image_url"),
                            json_cat.getString("content_type_id"), json_cat.getString("content_type_value"), json_cat.getString("design_layout_id")));
                    JSONArray jArray_post = json_cat.getJSONArray("Post");
                    for (int j = 0; j < jArray_post.length(); j++) {
                        JSONObject json_post = jArray_post.getJSONObject(j);
                        JSONArray jArray_img = json_post.getJSONArray("Image");
                        // Only a post's first image is used; a post without images passes null.
                        String image = jArray_img.length() > 0 ? jArray_img.getJSONObject(0).getString("image_url") : null;
                        items.add(new Product_Adapter.PeopleListItem(json_post.getString("post_title"), json_post.getString("post_id"), image,
                                json_post.getString("content_type_id"), json_post.getString("content_type_value"), json_post.getString("design_layout_id")));
                    }
                }
            } catch (JSONException e) {
                // A single missing key or wrong type discards the whole menu, not just that entry.
                e.printStackTrace();
                return null;
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<Product_Adapter.PeopleListItem> items) {
            if (items != null) {
                menuAdapter.setItems(items);
            }
        }
    }
}
