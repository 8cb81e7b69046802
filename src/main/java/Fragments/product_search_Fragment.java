/*
 * Runs a product search for the text held in Search_Fragment.search_text and shows the matches in
 * a two-column grid. bindid builds the request URL and starts product_perticulor_api_call. Its
 * background step parses the JSON into Gridview_typedata_pertic and IMAGES_pro_perticulor and sets
 * flag, and onPostExecute attaches the adapter only when flag is 1. While the fragment is shown,
 * the shared MainActivity header shows the search text and a back arrow. onDestroy puts back the
 * "Search Product" title and a menu handler that toggles the drawer.
 */
package Fragments;

import LorsaTo.AdapterGridviewType_search;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.ProgressDialog;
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

import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;

import customeView.RecyclerItemClickListener;
import customeView.WrappableGridLayoutManager;

import get_set.Gridview_search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class product_search_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {

    View view;
    String jsonresponse, P_Id;
    /**
     * Result of the last fetch. It is 1 when the server answered with success "true" and every
     * product parsed. It is 0 when there is no response, a success value other than true, or a
     * JSON error. It is written in doInBackground and read in onPostExecute.
     */
    int flag = 0;
    /**
     * Grid rows in server order; the adapter and the click handler both index into this same list,
     * so a tapped position maps straight to its product.
     */
    List<Gridview_search> Gridview_typedata_pertic = new ArrayList<Gridview_search>();
    Gridview_search current;
    ProgressDialog pDialog;
    /**
     * One map per product image, with keys pro_d_images and Post_Id, flattened across all
     * products; an image is tied back to its product only by matching Post_Id.
     */
    ArrayList<HashMap<String, String>> IMAGES_pro_perticulor;
    AsyncTask<Void, Void, Void> task;
    RecyclerView recycler_perticut_product;
    ServiceHandler sh;
    String url;
    private AdapterGridviewType_search mAdaptergrid_perti;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.product_fragment, null);
        bindid(view);


        // Taps are caught by a touch listener on the whole RecyclerView rather than on each item
        // view, and the handler receives the adapter position.
        recycler_perticut_product.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view1, int position) {
                // The position indexes the same list the adapter was built from.
                current = (Gridview_search) Gridview_typedata_pertic.get(position);
                String id = current.Post_Id;
                // Scans every image entry and compares Post_Id without regard to case, so a
                // product with several images matches several times.
                for (HashMap<String, String> hmap : IMAGES_pro_perticulor) {
                    System.out.println(hmap.keySet());
                    // Every entry in this list was stored with a Post_Id key, so get does not
                    // return null here.
                    if (hmap.get("Post_Id").equalsIgnoreCase(id)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        String pro_d_images = hmap.get("pro_d_images");
                        map.put("pro_d_images", pro_d_images);
                    }
                }
                android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("PDescription", current.PDescription);
                bundle.putString("PFeatures", current.PFeatures);
                bundle.putString("product_price", current.product_price);
                bundle.putString("post_title", current.post_title);
                bundle.putString("Post_Id", current.Post_Id);
                bundle.putString("back", "search");

                ft.addToBackStack(null);
                ft.commit();
            }
        }));

        return view;
    }

    private void bindid(View view) {
        sh = new ServiceHandler();

        // The theme-aware getDrawable overload exists only from API 21, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));

        }
        MainActivity.txt_app_name.setText(Search_Fragment.search_text);
        // While results are shown, the header menu icon acts as back: it pops the back stack and
        // restores the search screen's title.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.ManageBackstack();
                MainActivity.txt_app_name.setText("Search Product");
            }
        });

        // Created before the task starts, because doInBackground appends to it.
        IMAGES_pro_perticulor = new ArrayList<HashMap<String, String>>();
        recycler_perticut_product = view.findViewById(R.id.recycler_perticut_product);
        // Two columns per row; nested scrolling is turned off so an enclosing scroll container
        // handles scrolling.
        RecyclerView.LayoutManager lm = new WrappableGridLayoutManager(getActivity(), 2);
        recycler_perticut_product.setLayoutManager(lm);
        recycler_perticut_product.setNestedScrollingEnabled(false);
        // Without a network the task never runs, so the grid stays empty and only a toast is
        // shown.
        if (isNetworkAvailable()) {
            // The search text is encoded as one query value.
            url = getString(R.string.api_url) + "category/Search?PName=" + Uri.encode(Search_Fragment.search_text) + "&db=" + ApplicationPreferences.getValue("db", getActivity());

            task = new product_perticulor_api_call();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only a task still pending or running; cancel(true) also interrupts the worker
        // thread, and a cancelled task skips onPostExecute.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }
        // Undoes what bindid set: the title returns to the search screen's, and the menu icon goes
        // back to opening the drawer.
        MainActivity.txt_app_name.setText("Search Product");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));

        }
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.slide_me.toggleLeftDrawer();
                MainActivity.txt_app_name.setText(MainActivity.APPName);
            }
        });

    }



    private class product_perticulor_api_call extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Any spaces still left after Uri.encode of the search text, for example in the db
            // value, become %20.
            url = url.replaceAll(" ", "%20");
            // A null response counts as failure and leaves flag at 0.
            jsonresponse = sh.makeServiceCall(url, 1);
            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    // success is compared without regard to case, so "true" and "TRUE" both pass;
                    // a missing key throws JSONException and lands in the catch.
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jArray_cat = jobj.getJSONArray("Product");
                        for (int i = 0; i < jArray_cat.length(); i++) {
                            JSONObject json_data = jArray_cat.getJSONObject(i);
                            Gridview_search gridtype = new Gridview_search();
                            // Every field is read with getString, so a product missing any of
                            // these keys aborts the loop and sets flag to 0, while products
                            // already added stay in the list.
                            gridtype.post_title = json_data.getString("ProductNm");
                            gridtype.product_price = json_data.getString("P_Price");
                            gridtype.Post_Id = json_data.getString("Post_Id");
                            gridtype.PFeatures = json_data.getString("PFeatures");
                            gridtype.PDescription = json_data.getString("PDescription");
                            gridtype.P_Discount = json_data.getString("P_Discount");
                            // Images are stored apart from the row object and carry their own
                            // Post_Id for later matching.
                            JSONArray jArray_all_pro = json_data.getJSONArray("objProductImageList");
                            for (int s = 0; s < jArray_all_pro.length(); s++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                JSONObject jobj_all_pro = jArray_all_pro.getJSONObject(s);
                                map.put("pro_d_images", jobj_all_pro.getString("Img_url"));
                                map.put("Post_Id", jobj_all_pro.getString("Post_Id"));
                                IMAGES_pro_perticulor.add(map);
                            }
                            Gridview_typedata_pertic.add(gridtype);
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
            // Made non-cancelable so the user cannot close it; it is closed in onPostExecute or in
            // onDestroy.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // On failure no adapter is attached, so the grid stays empty without any message.
            if (flag == 1) {
                mAdaptergrid_perti = new AdapterGridviewType_search(getActivity(), Gridview_typedata_pertic);
                recycler_perticut_product.setAdapter(mAdaptergrid_perti);

            }

        }

    }


}
