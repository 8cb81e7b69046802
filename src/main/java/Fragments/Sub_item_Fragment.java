/*
 * Fetches a list of posts from a web service for the content type given in its arguments, shows
 * them in a one-column list, and routes each tap by the post's design_layout_id. onCreateView
 * inflates the layout and calls bindid, which wires the views and the shared toolbar in
 * MainActivity, builds the request URL and starts product_perticulor_api_call. That task fills
 * Gridview_typedata_pertic in the background, then shows either the list or the empty-state
 * layout. Three AsyncTask subclasses share the flag and pDialog fields: each sets flag in
 * doInBackground and reads it in onPostExecute. onDestroy cancels the list task and gives the
 * toolbar back its title, menu icon and drawer toggle.
 */
package Fragments;

import LorsaTo.AdapterlistviewType;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.valdenia.ImageViolation_Activity;
import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;
import com.valdenia.valdenia.YouTubePlayerFragmentActivity;

import customeView.RecyclerItemClickListener;
import customeView.WrappableGridLayoutManager;

import get_set.Gridview_type;
import get_set.Gridview_type_perticulor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so it can handle taps on txt_shopping_product, the only view
 * registered with this listener.
 */
public class Sub_item_Fragment extends Fragment_Base_Fragment implements
        View.OnClickListener {

    View view;
    /**
     * Both are read from the arguments in bindid; page takes the "back" value that the caller puts
     * in.
     */
    String P_Id, page = null;

    RelativeLayout rel_main_prodct;

    TextView txt_shopping_product;
    private AdapterlistviewType mAdaptergrid_perti;
    ProgressDialog pDialog;

    ServiceHandler sh;
    /**
     * Gets one single-entry map, under key "pro_d_images", for every image of every post, so it
     * holds the images of all posts together, while each post keeps only its first image.
     */
    ArrayList<HashMap<String, String>> IMAGES_pro_perticulor;
    String jsonresponse, jsonresponse_call, jsonresponse_youtbu;
    String content_type_id, content_type_value;
    /**
     * A value of 1 means the last task to finish found at least one post, and 0 means it did not;
     * doInBackground writes it and onPostExecute reads it afterwards.
     */
    int flag = 0;
    /**
     * url is built in bindid; url3 and url4 are the request URLs of the phone-call and video
     * tasks, which store their results in CALL and youtube.
     */
    String url, url3, url4, CALL, youtube;
    RecyclerView recycler_perticut_product;
    /**
     * Only the list task is kept here, so it is the one onDestroy can cancel.
     */
    AsyncTask<Void, Void, Void> task;
    Gridview_type_perticulor current;

    /**
     * Filled in parse order by the list task; the tap handler indexes it by adapter position.
     */
    List<Gridview_type_perticulor> Gridview_typedata_pertic = new ArrayList<Gridview_type_perticulor>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_fragment, null);

        // Must run before the touch listener is added, because it assigns
        // recycler_perticut_product and starts the fetch.
        bindid(view);

        // position indexes Gridview_typedata_pertic; it matches the adapter's order because the
        // adapter gets a copy of that list made in onPostExecute.
        recycler_perticut_product.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {

                current = Gridview_typedata_pertic.get(position);


                // Codes are compared as strings, ignoring case, and a code not handled here (for
                // example "9") does nothing. Codes "5", "6" and "7" push a fragment, passing the
                // item's content type and its name as "back", and set the toolbar title to that
                // name.
                if (current.design_layout_id.equalsIgnoreCase("5")) {

                    Bundle bundle = new Bundle();

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Menu_click_Fragment fragment = new Menu_click_Fragment();
                    bundle.putString("content_type_id", current.content_type_id);
                    bundle.putString("content_type_value", current.content_type_value);
                    bundle.putString("back", current.product_Name);

                    fragment.setArguments(bundle);
                    // add, rather than replace, keeps this fragment in place beneath the new one,
                    // and addToBackStack lets back pop the new one off again.
                    ft.add(R.id.main_fragment, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    MainActivity.txt_app_name.setText(current.product_Name);

                } else if (current.design_layout_id.equalsIgnoreCase("6")) {
                    Bundle bundle = new Bundle();

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Webview_Fragment fragment = new Webview_Fragment();
                    bundle.putString("content_type_id", current.content_type_id);
                    bundle.putString("content_type_value", current.content_type_value);
                    bundle.putString("back", current.product_Name);

                    fragment.setArguments(bundle);
                    ft.add(R.id.main_fragment, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    MainActivity.txt_app_name.setText(current.product_Name);

                } else if (current.design_layout_id.equalsIgnoreCase("7")) {
                    Bundle bundle = new Bundle();

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Nests another instance of this fragment, which fetches its own list using
                    // the tapped item's content_type_id and content_type_value, so sub-lists can
                    // go to any depth.
                    Sub_item_Fragment fragment = new Sub_item_Fragment();
                    bundle.putString("content_type_id", current.content_type_id);
                    bundle.putString("content_type_value", current.content_type_value);
                    bundle.putString("back", current.product_Name);


                    fragment.setArguments(bundle);
                    ft.add(R.id.main_fragment, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    MainActivity.txt_app_name.setText(current.product_Name);

                } else if (current.design_layout_id.equalsIgnoreCase("8")) {
                    // Code "8" opens the camera screen without checking the network first.
                    Intent intent = new Intent(getActivity(),
                            ImageViolation_Activity.class);
                    intent.putExtra("type", "Camera");
                    getActivity().startActivity(intent);

                } else if (current.design_layout_id.equalsIgnoreCase("12")) {
                    if (isNetworkAvailable()) {
                        // Starts a call at once to the number in post_content, so a post_content
                        // of "12345" becomes "tel:12345".
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + current.post_content));
                        startActivity(intent);
                    } else {
                        toast(getString(R.string.nointernet));
                    }
                } else if (current.design_layout_id.equalsIgnoreCase("15")) {
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(getActivity(),
                                YouTubePlayerFragmentActivity.class);
                        // For code "15", post_content is handed to the player activity as the "id"
                        // extra.
                        intent.putExtra("id", current.post_content);
                        startActivity(intent);
                    } else {
                        toast(getString(R.string.nointernet));
                    }
                } else if (current.design_layout_id.equalsIgnoreCase("14")) {
                    if (isNetworkAvailable()) {
                        try {
                            Intent i = new Intent(
                                    Intent.ACTION_VIEW);
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the URI, which sends control to the catch below.
                            Uri uri = Uri.parse(current.post_content);
                            i.setData(uri);
                            startActivity(i);
                        } catch (Exception e) {
                            // No viewer installed: point the user to a PDF reader in the store
                            Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                            try {
                                startActivity(intent);
                            } catch (Exception storeMissing) {
                                // No app store either: the toast is all there is.
                            }
                        }
                    } else {
                        toast(getString(R.string.nointernet));
                    }
                } else if (current.design_layout_id.equalsIgnoreCase("17")) {
                    if (isNetworkAvailable()) {
                        String link = current.post_content;
                        if (!link.startsWith("http://") && !link.startsWith("https://"))
                            link = "http://" + link;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(browserIntent);
                    } else {
                        toast(getString(R.string.nointernet));
                    }
                }
            }
        }));


        return view;
    }

    private void bindid(View view) {
        sh = new ServiceHandler();
        // getDrawable(int, Theme) exists only from API 21 (Lollipop); older devices fall back to
        // the one-argument form. The same split appears in onClick and onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(
                    R.drawable.leftarrow, getActivity()
                            .getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(
                    R.drawable.leftarrow));
        }
        // While this fragment is shown, the shared menu icon becomes a back arrow wired to
        // MainActivity.ManageBackstack; onDestroy puts the drawer toggle back.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.ManageBackstack();
            }
        });

        txt_shopping_product = (TextView) view
                .findViewById(R.id.txt_shopping_product);
        rel_main_prodct = view.findViewById(R.id.rel_main_prodct);
        IMAGES_pro_perticulor = new ArrayList<HashMap<String, String>>();

        recycler_perticut_product = view.findViewById(R.id.recycler_perticut_product);
        // A span count of 1 makes the grid a single column. Turning off nested scrolling leaves
        // scrolling to the enclosing layout.
        RecyclerView.LayoutManager lm = new WrappableGridLayoutManager(getActivity(), 1);
        recycler_perticut_product.setLayoutManager(lm);
        recycler_perticut_product.setNestedScrollingEnabled(false);


        txt_shopping_product.setOnClickListener(this);

        // A missing key reads as "", which leaves an empty path segment in the URL. With no
        // arguments at all, the fields stay null, and string concatenation writes the text "null"
        // into the URL.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            P_Id = bundle.getString("P_Id", "");
            page = bundle.getString("back", "");
            content_type_id = bundle.getString("content_type_id", "");
            content_type_value = bundle.getString("content_type_value", "");

        }


        if (isNetworkAvailable()) {
            // The URL has the form api_url +
            // "AppsaraPost.svc/GetPostList/{content_type_id}/{content_type_value}/{db_name}/{User_id}",
            // with the last two segments read from ApplicationPreferences. Spaces are encoded
            // later, in doInBackground.
            url = getString(R.string.api_url) + "AppsaraPost.svc/GetPostList/" + content_type_id + "/" + content_type_value + "/" + ApplicationPreferences
                    .getValue("db_name", getActivity()) + "/" + ApplicationPreferences.getValue("User_id", getActivity());
            task = new product_perticulor_api_call().execute();
        } else {

            // With no network no task runs, so neither the list nor the empty-state layout has its
            // visibility changed; both keep their layout defaults.
            toast(getString(R.string.nointernet));
        }
        // Swallow clicks on the empty-state layout
        rel_main_prodct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_shopping_product:

                // Goes back and puts the toolbar title and menu icon back to their defaults, as
                // onDestroy also does.
                MainActivity.ManageBackstack();
                MainActivity.txt_app_name.setText(MainActivity.APPName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MainActivity.img_menu.setImageDrawable(getResources().getDrawable(
                            R.drawable.listmenu, getActivity()
                                    .getApplicationContext().getTheme()));
                } else {
                    MainActivity.img_menu.setImageDrawable(getResources().getDrawable(
                            R.drawable.listmenu));
                }

                break;


            default:
                break;


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the task does not
        // touch the views or the dialog of this destroyed fragment.
        if (task != null) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        // The dialog is non-cancelable, so it has to be dismissed here if the fragment goes away
        // while a request is still running.
        if (pDialog != null) {
            pDialog.dismiss();
        }

        MainActivity.txt_app_name.setText(MainActivity.APPName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(
                    R.drawable.listmenu, getActivity()
                            .getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(
                    R.drawable.listmenu));
        }
        // Gives the menu icon its drawer toggle back, undoing the back-arrow listener set in
        // bindid.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.slide_me.toggleLeftDrawer();
            }

        });
    }

    /**
     * Loads the post list. onPreExecute and onPostExecute run on the UI thread, and doInBackground
     * runs on a worker thread in between.
     */
    private class product_perticulor_api_call extends
            AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Only spaces are encoded, so a db_name of "my db" becomes "my%20db"; other reserved
            // characters pass through unchanged.
            url = url.replaceAll(" ", "%20");

            // A null response is treated like a failure: flag goes to 0 and the empty-state layout
            // is shown.
            jsonresponse = sh.makeServiceCall(url, 1);

            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    // The expected shape is
                    // {"success":"true","data":{"Category":[{"Post":[...]}]}}. A missing key makes
                    // a getter throw JSONException, which the catch below turns into flag 0.
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jArray_post = jobj.getJSONObject("data").getJSONArray(
                                "Category");
                        // Posts from every category go into one flat list. The list is shown when
                        // any category added posts.
                        for (int j = 0; j < jArray_post.length(); j++) {
                            // Every post needs all six string keys and an "Image" array. A missing
                            // key aborts the whole parse, so posts already added stay in the list,
                            // but flag 0 shows the empty state.
                            JSONArray jArray_cat = jArray_post.getJSONObject(j).getJSONArray("Post");
                            // A category with an empty "Post" array adds nothing, and sets flag to 0
                            // only while no posts were added.
                            if (jArray_cat.length() != 0) {
                                for (int i = 0; i < jArray_cat.length(); i++) {
                                    JSONObject json_post = jArray_cat.getJSONObject(i);

                                    Gridview_type_perticulor gridtype = new Gridview_type_perticulor();
                                    gridtype.product_Name = json_post
                                            .getString("post_title");
                                    gridtype.post_excerpt = json_post
                                            .getString("post_excerpt");
                                    gridtype.post_content = json_post
                                            .getString("post_content");
                                    gridtype.content_type_id = json_post
                                            .getString("content_type_id");
                                    gridtype.content_type_value = json_post
                                            .getString("content_type_value");

                                    gridtype.design_layout_id = json_post
                                            .getString("design_layout_id");


                                    // Only the first image becomes the post's thumbnail. A post
                                    // with an empty "Image" array leaves product_Image unset.
                                    JSONArray jArray_all_pro = json_post
                                            .getJSONArray("Image");
                                    for (int s = 0; s < jArray_all_pro.length(); s++) {
                                        HashMap<String, String> map1 = new HashMap<>();
                                        JSONObject jobj_all_pro = jArray_all_pro
                                                .getJSONObject(s);
                                        map1.put("pro_d_images",
                                                jobj_all_pro.getString("image_url"));
                                        IMAGES_pro_perticulor.add(map1);

                                        if (s == 0) {
                                            gridtype.product_Image = jobj_all_pro.getString("image_url");
                                        }
                                    }


                                    // The list is appended to and never cleared, so each task is
                                    // meant to run once per fragment instance.
                                    Gridview_typedata_pertic.add(gridtype);
                                }
                                // Once any category has added posts, later empty categories leave
                                // flag at 1.
                                flag = 1;
                            } else if (Gridview_typedata_pertic.isEmpty()) {
                                flag = 0;
                            }

                        }
                    } else {
                        // Any "success" value other than "true", in any letter case, counts as
                        // failure.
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
            // Not cancelable, so the user stays blocked until onPostExecute or onDestroy dismisses
            // the dialog.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (flag == 1) {
                // The list is copied into a new ArrayList typed to the adapter's Gridview_type,
                // which compiles only because Gridview_type_perticulor is a subtype of
                // Gridview_type.
                mAdaptergrid_perti = new AdapterlistviewType(getActivity(), new ArrayList<Gridview_type>(Gridview_typedata_pertic));
                recycler_perticut_product.setAdapter(mAdaptergrid_perti);
                rel_main_prodct.setVisibility(View.GONE);
                recycler_perticut_product.setVisibility(View.VISIBLE);
            } else {
                // No posts, a failed request or a parse error all end here and show the
                // empty-state layout.
                recycler_perticut_product.setVisibility(View.GONE);
                rel_main_prodct.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches a single "data.Post" array from url3 and, when it is not empty, places a call to the
     * number held in a post's post_content.
     */
    private class product_perticulor_api_phone_call extends
            AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            url3 = url3.replaceAll(" ", "%20");

            jsonresponse_call = sh.makeServiceCall(url3, 1);

            if (jsonresponse_call != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse_call);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {

                        JSONArray jArray_cat = jobj.getJSONObject("data").getJSONArray(
                                "Post");


                        if (jArray_cat.length() != 0) {
                            for (int i = 0; i < jArray_cat.length(); i++) {
                                JSONObject json_post = jArray_cat.getJSONObject(i);

                                // Each pass overwrites CALL, so the last post wins: with three
                                // posts, the third post's number is dialed.
                                CALL = json_post.getString("post_content");
                            }

                            flag = 1;
                        } else {
                            flag = 0;
                        }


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
            // Replaces the shared pDialog reference, so onDestroy can only dismiss whichever
            // dialog was created last.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            // Nothing happens on failure; the dialog closes without a message.
            if (flag == 1) {
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + CALL));
                startActivity(intent);

            }
        }
    }

    /**
     * Works like the phone-call task, but on url4, and passes the result to the player activity
     * instead of dialing.
     */
    private class product_perticulor_api_youtube extends
            AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            url4 = url4.replaceAll(" ", "%20");

            jsonresponse_youtbu = sh.makeServiceCall(url4, 1);

            if (jsonresponse_youtbu != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse_youtbu);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {

                        JSONArray jArray_cat = jobj.getJSONObject("data").getJSONArray(
                                "Post");


                        if (jArray_cat.length() != 0) {
                            for (int i = 0; i < jArray_cat.length(); i++) {
                                JSONObject json_post = jArray_cat.getJSONObject(i);

                                // As with CALL, later posts overwrite earlier ones, so only the
                                // last post_content is used.
                                youtube = json_post.getString("post_content");
                            }

                            flag = 1;
                        } else {
                            flag = 0;
                        }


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
                Intent intent = new Intent(getActivity(),
                        YouTubePlayerFragmentActivity.class);
                // The value goes in as the same "id" extra that the tap handler uses for code
                // "15".
                intent.putExtra("id", youtube);
                startActivity(intent);

            }

        }
    }
}
