/*
 * Builds the home screen: the signed-in user's name and photo from stored preferences, three order
 * lists, and an advert strip of five thumbnails plus one large image. bindid runs on creation and
 * again on every pull-to-refresh with the same root view. Each run finds the views, attaches click
 * handlers that push other screens over the main_fragment container, and starts two background
 * requests when the network is up. post_api_call sorts the order response into three lists and
 * hands them to new adapters. post_api_call1 fills img_URL for the thumbnails. Both tasks write
 * the shared jsonresponse field and report success through their own flag, which onPostExecute
 * reads.
 */
package Fragments;

import LorsaTo.AdapterGridviewType;
import LorsaTo.AdapterListViewData;
import LorsaTo.Product_Adapter;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;
import com.valdenia.valdenia.Regiser_Activity;

import customeView.WrappableGridLayoutManager;

import get_set.Gridview_data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as a click listener, but its own onClick is empty; each view gets
 * its own anonymous listener inside bindid instead.
 */
public class Home_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, kept so the refresh listener can pass the same view back into
     * bindid.
     */
    View view;
    TextView txt_btn_addItemRent, txt_btn_addInquiry, txt_btn_itemView, txt_lbl_userName;
    NestedScrollView main_scroll;
    private ImageView imageViewSearch;
    ImageView imgProfile, home_imgadv1, home_imgadv2, home_imgadv3, home_imgadv4, home_imgadv5, home_imgadv6;
    EditText edt_searchData;
    /**
     * Both URLs are built in bindid just before their task starts; each task rewrites its own URL
     * in place, turning spaces into %20.
     */
    String url, url1;
    /**
     * Each flag is set to 1 by a task's background step only after a response whose "success"
     * reads true has been parsed in full; onPostExecute binds results only when its flag is 1.
     */
    int flag = 0, flag1 = 0;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    String imagepath1 = "";
    /**
     * One entry per element of the "qt" array from post_api_call1; stays null until a request
     * returns a non-empty array, and keeps the previous run's URLs otherwise.
     */
    String[] img_URL = null;

    public static JSONObject job_cat;
    /**
     * Raw response body of the last call, written by both tasks.
     */
    String jsonresponse;
    ServiceHandler sh;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static List<Product_Adapter.PeopleListItem> items;

    public static int column;
    public static String home;
    Gridview_data current;

    /**
     * The parse only appends to these lists, so a refresh swaps in new empty lists before
     * re-binding.
     */
    List<Gridview_data> Gridview_typedata_renting = new ArrayList<Gridview_data>();
    List<Gridview_data> Gridview_typedata_rented = new ArrayList<Gridview_data>();
    List<Gridview_data> Gridview_typedata_approval = new ArrayList<Gridview_data>();

    RecyclerView recycler_renting_product,recycler_rented_product,recycler_approval_product;

    /**
     * Public static and replaced by new instances on every successful order request, so other
     * classes reach whichever adapters were set last.
     */
    public static AdapterListViewData mAdaptergridlist_renting,mAdaptergridlist_rented,mAdaptergridlist_approval;
    private AdapterGridviewType mAdaptergrid;

    /**
     * One progress dialog per task; each is non-cancelable and is dismissed in its task's
     * onPostExecute or in onDestroy.
     */
    ProgressDialog pDialog, pDialog1;
    /**
     * Kept only so onDestroy can cancel requests that are still running.
     */
    AsyncTask<Void, Void, Void> task, task1;
    private ImageView img_share;

    private String userChoosenTask;
    private ProgressBar img_progress;


    /**
     * Inflates the layout and delegates all wiring and loading to bindid, which needs the inflated
     * root to find its views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);

        bindid(view);

        return view;
    }

    /**
     * Called again on every refresh, so each call finds the views again, replaces the earlier
     * listeners and starts both requests again.
     */
    private void bindid(final View view) {

        sh = new ServiceHandler();
        // Clears the static flag on Register_Fragment whenever home is bound; the add-item button
        // clears it again just before it opens that fragment.
        Register_Fragment.isAdvtPageFrom = false;
        // Turns the menu image on the activity back on each time home is shown.
        MainActivity.img_menu.setEnabled(true);

        // Does nothing when no view has focus, and swallows the error when the fragment has no
        // activity.
        hideSoftKeyboard();

        /******PULL TO REFRESH******/
        mSwipeRefreshLayout = view.findViewById(R.id.swipeContainer);

        /******general******/
        txt_lbl_userName = view.findViewById(R.id.fragment_home_username);
        txt_btn_addItemRent = view.findViewById(R.id.add_item_rent);
        txt_btn_addInquiry = view.findViewById(R.id.advertise_inquiry);
        txt_btn_itemView = view.findViewById(R.id.advertise_view);
        edt_searchData = view.findViewById(R.id.fragment_home_edt_search);
        imgProfile = view.findViewById(R.id.fragment_home_img_profile);
        home_imgadv1 = view.findViewById(R.id.home_imgadv1);
        home_imgadv2 = view.findViewById(R.id.home_imgadv2);
        home_imgadv3 = view.findViewById(R.id.home_imgadv3);
        home_imgadv4 = view.findViewById(R.id.home_imgadv4);
        home_imgadv5 = view.findViewById(R.id.home_imgadv5);
        home_imgadv6 = view.findViewById(R.id.home_imgadv6);
        imageViewSearch = view.findViewById(R.id.fragment_home_search);

        img_progress = view.findViewById(R.id.progressbar_home);

        /******RecyclerView(order lists)******/
        recycler_renting_product = view.findViewById(R.id.recycler_renting_product);
        // Each list has nested scrolling turned off, so the surrounding NestedScrollView scrolls
        // the page as a whole and the lists do not scroll on their own.
        RecyclerView.LayoutManager lm_renting = new WrappableGridLayoutManager(getActivity(), 1);
        recycler_renting_product.setLayoutManager(lm_renting);
        recycler_renting_product.setNestedScrollingEnabled(false);

        recycler_rented_product = view.findViewById(R.id.recycler_rented_product);
        RecyclerView.LayoutManager lm_rented = new WrappableGridLayoutManager(getActivity(), 1);
        recycler_rented_product.setLayoutManager(lm_rented);
        recycler_rented_product.setNestedScrollingEnabled(false);

        recycler_approval_product = view.findViewById(R.id.recycler_approval_product);
        RecyclerView.LayoutManager lm_approval = new WrappableGridLayoutManager(getActivity(), 1);
        recycler_approval_product.setLayoutManager(lm_approval);
        recycler_approval_product.setNestedScrollingEnabled(false);

        // Only a non-empty stored "UserImage" is handed to Glide; otherwise the bundled user photo
        // is shown and the spinner is hidden.
        if (!ApplicationPreferences.getValue("UserImage", "", getActivity()).equalsIgnoreCase("")
                && ApplicationPreferences.getValue("UserImage", "", getActivity())!=null) {
            // The spinner stays up until the Glide listener reports either a failure or a ready
            // image.
            img_progress.setVisibility(View.VISIBLE);
            // With disk and memory caching both off, each bind fetches the picture again from its
            // source, so a new image stored at the same address is shown.
            Glide
                    .with(getContext())
                    .load(ApplicationPreferences.getValue("UserImage", "", getActivity()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            img_progress.setVisibility(View.GONE);
                            // Returning false leaves Glide's default failure handling to run on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            img_progress.setVisibility(View.GONE);
                            // Returning false lets Glide put the loaded drawable into imgProfile
                            // as usual.
                            return false;
                        }
                    })
                    .into(imgProfile);
        }else{
            img_progress.setVisibility(View.GONE);
            imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.userphoto));
        }

        // When no name is stored, the label keeps the text it has in the layout.
        if (!ApplicationPreferences.getValue("user_name", "", getActivity()).equalsIgnoreCase("")) {
            txt_lbl_userName.setText(ApplicationPreferences.getValue("user_name", "", getActivity()));
        }

        /******CLICK******/
        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed search text goes to Search_Fragment as the "post_title" argument; an
                // empty box passes an empty string.
                Bundle bundle = new Bundle();
                bundle.putString("post_title", edt_searchData.getText().toString());

                FragmentManager fmSearch = getActivity().getSupportFragmentManager();
                FragmentTransaction ftSearch = fmSearch.beginTransaction();
                Search_Fragment search_fragment = new Search_Fragment();
                // add rather than replace keeps this fragment under the new one, and
                // addToBackStack lets Back pop the search screen; setArguments still takes effect
                // because the transaction is only applied after commit.
                ftSearch.add(R.id.main_fragment, search_fragment);
                search_fragment.setArguments(bundle);
                ftSearch.addToBackStack(null);
                ftSearch.commit();
            }
        });
        txt_btn_addItemRent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared flag before Register_Fragment is created, so that screen opens
                // in its plain add-item mode rather than the advert mode.
                Register_Fragment.isAdvtPageFrom = false;
                FragmentManager fm_register = getActivity().getSupportFragmentManager();
                FragmentTransaction ft_register = fm_register.beginTransaction();
                Register_Fragment register_fragment = new Register_Fragment();
                ft_register.add(R.id.main_fragment, register_fragment);
                ft_register.addToBackStack(null);
                ft_register.commit();
            }
        });
        txt_btn_addInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same add-and-back-stack pattern as the search button, stacking the inquiry
                // screen over home.
                FragmentManager fm_inquiry = getActivity().getSupportFragmentManager();
                FragmentTransaction ft_register = fm_inquiry.beginTransaction();
                Inquiry_email_Fragment inquiry_fragment = new Inquiry_email_Fragment();
                ft_register.add(R.id.main_fragment, inquiry_fragment);
                ft_register.addToBackStack(null);
                ft_register.commit();
            }
        });
        txt_btn_itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's advert page over home, again reachable back through the back
                // stack.
                FragmentManager fm_Inquiry = getActivity().getSupportFragmentManager();
                FragmentTransaction ft_Inquiry = fm_Inquiry.beginTransaction();
                UserAdvtPage_Fragment userAdvtPage_fragment = new UserAdvtPage_Fragment();
                ft_Inquiry.add(R.id.main_fragment, userAdvtPage_fragment);
                ft_Inquiry.addToBackStack(null);
                ft_Inquiry.commit();
            }
        });
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the profile screen starts, then sends "From_Home" as
                // "1" to Regiser_Activity.
                hideSoftKeyboard();
                Intent i = new Intent(getActivity(), Regiser_Activity.class);
                i.putExtra("From_Home","1");
                startActivity(i);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the lists are left as they are and only a toast is shown.
                if (isNetworkAvailable()) {

                    // Fresh lists replace the old ones before bindid runs again, because the
                    // parse only appends. The adapters still shown keep the old lists until the
                    // new adapters replace them.
                    Gridview_typedata_renting = new ArrayList<Gridview_data>();
                    Gridview_typedata_rented = new ArrayList<Gridview_data>();
                    Gridview_typedata_approval = new ArrayList<Gridview_data>();

                    // Re-running bindid repeats all view setup and starts both requests again with
                    // the new lists.
                    bindid(view);
                    // The swipe spinner is stopped at once; the tasks' blocking progress dialogs
                    // show the loading instead.
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // The swipe spinner still has to be stopped here, or it would keep turning
                    // after the toast.
                    toast(getString(R.string.nointernet));
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        /*****API_CALL*****/
        if (isNetworkAvailable()) {

            /******RECYCLER_VIEW******/
            url = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/12/0/" + ApplicationPreferences.getValue("db_name", getActivity()) + "/" + ApplicationPreferences.getValue("User_id", getActivity());

            // The order task starts first, then items is reset to an empty list; the same reset
            // follows the image task.
            task = new post_api_call().execute();
            items = new ArrayList<Product_Adapter.PeopleListItem>();

            /******IMAGES******/
            url1 = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/18/1/" + ApplicationPreferences.getValue("db_name", getActivity()) + "/1/" + ApplicationPreferences.getValue("content_type_id", getActivity());

            task1 = new post_api_call1().execute();
            items = new ArrayList<Product_Adapter.PeopleListItem>();
        } else {
            toast(getString(R.string.nointernet));
        }


    }

    /**
     * Hides the keyboard for whichever view holds focus in the host activity.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            Activity act = getActivity();
            // With no focused view there is no window token, so nothing is hidden.
            if (act.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            // activity may be detached; nothing to hide then
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * cancel(true) interrupts a running background step, and a cancelled task skips onPostExecute;
     * the dialogs are dismissed here because a skipped onPostExecute would leave them showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
        if (task1 != null) {
            task1.cancel(true);
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (pDialog1 != null) {
            pDialog1.dismiss();
        }
    }


    // Rental orders of the current user: renting, rented out and awaiting approval
    public class post_api_call extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Escapes only spaces; other characters in the stored values are sent unchanged.
            url = url.replaceAll(" ", "%20");
            // A null body skips parsing and leaves flag at 0, so the lists on screen stay as they
            // were.
            jsonresponse = sh.makeServiceCall(url, 1);
            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    // getString turns a JSON boolean into text, so both true and "true" (in any
                    // letter case) pass; any other value sets flag to 0.
                    if (jobj.getString("success").equalsIgnoreCase("true")) {

                        // A missing "Cart" or any missing key below it throws JSONException, which
                        // sets flag to 0; rows already appended stay in the lists but are not
                        // shown.
                        JSONArray jArray_post = jobj.getJSONArray("Cart");

                        if (jArray_post.length() > 0) {
                            // Every cart entry is walked detail by detail, so one entry with three
                            // ProductDtl items can add up to three rows to each list.
                            for (int i = 0; i < jArray_post.length(); i++) {
                                JSONObject json_data = jArray_post.getJSONObject(i);
                                JSONArray jArrProductDtl = json_data.getJSONArray("ProductDtl");

                                if (jArrProductDtl.length() > 0) {
                                    for (int j = 0; j < jArrProductDtl.length(); j++) {
                                        JSONObject jObjDtl = jArrProductDtl.getJSONObject(j);

                                        // Renting: the order belongs to the current user (cart
                                        // user_id equals the stored User_id) and its status is
                                        // "2"; the row carries the post author's name and contact.
                                        if (json_data.getString("user_id").equalsIgnoreCase(ApplicationPreferences.getValue("User_id", getActivity())) && json_data.getString("order_status_id").equalsIgnoreCase("2")) {

                                            Gridview_data gridtype_renting = new Gridview_data();

                                            // A JSON null reads back from getString as the text
                                            // "null", so such fields are left unset on the row
                                            // instead of showing that word.
                                            if (!jObjDtl.getString("post_author_nm").equals("null")) {
                                                gridtype_renting.setUserName(jObjDtl.getString("post_author_nm"));
                                            }
                                            if (!json_data.getString("order_status_id").equals("null")) {
                                                gridtype_renting.setOrderStatusId(json_data.getString("order_status_id"));
                                            }

                                            if (!jObjDtl.getString("order_start_time").equals("null")) {
                                                // Keeps the part before the first "T", e.g.
                                                // "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD"; a
                                                // value with no "T" is kept whole.
                                                gridtype_renting.setStartTime(jObjDtl.getString("order_start_time").split("T")[0]);
                                            }

                                            if (!jObjDtl.getString("order_end_time").equals("null")) {
                                                gridtype_renting.setEndDate(jObjDtl.getString("order_end_time").split("T")[0]);
                                            }

                                            if (!jObjDtl.getString("product_nm").equals("null")) {
                                                gridtype_renting.setItemName(jObjDtl.getString("product_nm"));
                                            }

                                            if (!jObjDtl.getString("post_author_email").equals("null")) {
                                                gridtype_renting.setEmailId(jObjDtl.getString("post_author_email"));
                                            }

                                            if (!jObjDtl.getString("post_author_mobile").equals("null")) {
                                                gridtype_renting.setMobileNo(jObjDtl.getString("post_author_mobile"));
                                            }
                                            if (!jObjDtl.getString("image_url").equals("null")) {
                                                gridtype_renting.setImageUrl(jObjDtl.getString("image_url"));
                                            }
                                            Gridview_typedata_renting.add(gridtype_renting);

                                        }

                                        // Rented out: the current user is the detail's post_author
                                        // and the status is "2"; contact data comes from the
                                        // ordering user on the cart entry. A detail where the user
                                        // is both orderer and author lands in both lists.
                                        if (jObjDtl.getString("post_author").equalsIgnoreCase(ApplicationPreferences.getValue("User_id", getActivity())) && json_data.getString("order_status_id").equalsIgnoreCase("2")) {

                                            Gridview_data gridtype_rented = new Gridview_data();

                                            if (!json_data.getString("user_nm").equals("null")) {
                                                gridtype_rented.setUserName(json_data.getString("user_nm"));
                                            }
                                            if (!json_data.getString("order_status_id").equals("null")) {
                                                gridtype_rented.setOrderStatusId(json_data.getString("order_status_id"));
                                            }
                                            if (!jObjDtl.getString("order_start_time").equals("null")) {
                                                gridtype_rented.setStartTime(jObjDtl.getString("order_start_time").split("T")[0]);
                                            }
                                            if (!jObjDtl.getString("order_end_time").equals("null")) {
                                                gridtype_rented.setEndDate(jObjDtl.getString("order_end_time").split("T")[0]);
                                            }
                                            if (!jObjDtl.getString("product_nm").equals("null")) {
                                                gridtype_rented.setItemName(jObjDtl.getString("product_nm"));
                                            }
                                            if (!json_data.getString("user_email").equals("null")) {
                                                gridtype_rented.setEmailId(json_data.getString("user_email"));
                                            }
                                            if (!json_data.getString("user_mobile").equals("null")) {
                                                gridtype_rented.setMobileNo(json_data.getString("user_mobile"));
                                            }
                                            if (!jObjDtl.getString("image_url").equals("null")) {
                                                gridtype_rented.setImageUrl(jObjDtl.getString("image_url"));
                                            }
                                            Gridview_typedata_rented.add(gridtype_rented);

                                        }

                                        // Awaiting approval: the current user is the post author
                                        // and the status is "1"; these rows also carry the
                                        // order_id (set as the product id) and the ordering user's
                                        // id.
                                        if (jObjDtl.getString("post_author").equalsIgnoreCase(ApplicationPreferences.getValue("User_id", getActivity())) && json_data.getString("order_status_id").equalsIgnoreCase("1")) {

                                            Gridview_data gridtype_approval = new Gridview_data();

                                            if (!json_data.getString("user_nm").equals("null")) {
                                                gridtype_approval.setUserName(json_data.getString("user_nm"));
                                            }
                                            if (!json_data.getString("order_status_id").equals("null")) {
                                                gridtype_approval.setOrderStatusId(json_data.getString("order_status_id"));
                                            }
                                            if (!jObjDtl.getString("order_start_time").equals("null")) {
                                                gridtype_approval.setStartTime(jObjDtl.getString("order_start_time").split("T")[0]);
                                            }
                                            if (!jObjDtl.getString("order_end_time").equals("null")) {
                                                gridtype_approval.setEndDate(jObjDtl.getString("order_end_time").split("T")[0]);
                                            }
                                            if (!jObjDtl.getString("product_nm").equals("null")) {
                                                gridtype_approval.setItemName(jObjDtl.getString("product_nm"));
                                            }
                                            if (!json_data.getString("user_email").equals("null")) {
                                                gridtype_approval.setEmailId(json_data.getString("user_email"));
                                            }
                                            if (!json_data.getString("user_mobile").equals("null")) {
                                                gridtype_approval.setMobileNo(json_data.getString("user_mobile"));
                                            }
                                            if (!json_data.getString("order_id").equals("null")) {
                                                gridtype_approval.setProductId(json_data.getString("order_id"));
                                            }
                                            if (!json_data.getString("user_id").equals("null")) {
                                                gridtype_approval.setUserId(json_data.getString("user_id"));
                                            }
                                            if (!jObjDtl.getString("image_url").equals("null")) {
                                                gridtype_approval.setImageUrl(jObjDtl.getString("image_url"));
                                            }
                                            Gridview_typedata_approval.add(gridtype_approval);
                                        }

                                    }


                                }

                            }
                        }


                        // Set even when every list ended up empty, so the new empty adapters clear
                        // rows left from an earlier bind.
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
            // The dialog blocks the screen for the whole request and cannot be dismissed with
            // Back.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before the flag check, so the dialog closes on failure too.
            pDialog.dismiss();
            if (flag == 1) {
                // New adapters are built each time, so each list shows exactly the rows parsed in
                // this run.
                mAdaptergridlist_renting = new AdapterListViewData(getActivity(), Gridview_typedata_renting);
                recycler_renting_product.setAdapter(mAdaptergridlist_renting);
                mAdaptergridlist_rented = new AdapterListViewData(getActivity(), Gridview_typedata_rented);
                recycler_rented_product.setAdapter(mAdaptergridlist_rented);
                mAdaptergridlist_approval = new AdapterListViewData(getActivity(), Gridview_typedata_approval);
                recycler_approval_product.setAdapter(mAdaptergridlist_approval);
            }
        }
    }

    //get images from appsarapost api
    public class post_api_call1 extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Same space escaping as the order request, applied to the image URL.
            url1 = url1.replaceAll(" ", "%20");
            jsonresponse = sh.makeServiceCall(url1, 1);
            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    if (jobj.getString("success").equalsIgnoreCase("true")) {

                        // Reads Form[0].qt; an empty "Form" array or a missing key throws
                        // JSONException, which sets flag1 to 0.
                        JSONArray jArray_img = jobj.getJSONArray("Form").getJSONObject(0).getJSONArray("qt");

                        if (jArray_img.length() > 0) {
                            // The array is sized to the response, but only indexes 0 to 4 feed
                            // thumbnails, so extra URLs are ignored.
                            img_URL = new String[jArray_img.length()];
                            for (int i = 0; i < jArray_img.length(); i++) {
                                JSONObject jobj_img = jArray_img.getJSONObject(i);
                                img_URL[i] = jobj_img.getString("image_url");
                            }
                        }

                        // An empty "qt" array still counts as success; img_URL then keeps its
                        // previous value, or stays null on the first run.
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
        protected void onPreExecute() {
            super.onPreExecute();
            // A second non-cancelable dialog, so both requests can show at once with their own
            // dialogs.
            pDialog1 = new ProgressDialog(getActivity());
            pDialog1.setMessage(getString(R.string.plzwait));
            pDialog1.setCancelable(false);
            pDialog1.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closed before the flag check, as in the order task.
            pDialog1.dismiss();
            if (flag1 == 1) {

                // Each slot is loaded only if the array reaches it; with three URLs, thumbnails 1
                // to 3 load and 4 and 5 keep whatever they showed.
                if (img_URL != null && img_URL.length > 0 && img_URL[0] != null) {
                    Glide
                            .with(getActivity())
                            .load(img_URL[0])
                            .into(home_imgadv1);
                }
                if (img_URL != null && img_URL.length > 1 && img_URL[1] != null) {
                    Glide
                            .with(getActivity())
                            .load(img_URL[1])
                            .into(home_imgadv2);
                }
                if (img_URL != null && img_URL.length > 2 && img_URL[2] != null){
                    Glide
                            .with(getActivity())
                            .load(img_URL[2])
                            .into(home_imgadv3);
                }
                if (img_URL != null && img_URL.length > 3 && img_URL[3] != null) {
                    Glide
                            .with(getActivity())
                            .load(img_URL[3])
                            .into(home_imgadv4);
                }
                if (img_URL != null && img_URL.length > 4 && img_URL[4] != null) {
                    Glide
                            .with(getActivity())
                            .load(img_URL[4])
                            .into(home_imgadv5);
                }

                // Tapping a thumbnail shows it in the large advert view
                home_imgadv1.setOnClickListener(new View.OnClickListener() {
                    // Tap listeners are attached only after a successful image response;
                    // home_imgadv6 stays empty until a thumbnail is tapped.
                    @Override
                    public void onClick(View v) {
                        // img_URL is read at tap time, so after a refresh a tap loads the newest
                        // URL for that slot.
                        if (img_URL != null && img_URL.length > 0) {
                            Glide
                                    .with(getActivity())
                                    .load(img_URL[0])
                                    .into(home_imgadv6);
                        }
                    }
                });
                home_imgadv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap handler checks the array length before reading its slot, so a
                        // short response leaves that thumbnail doing nothing.
                        if (img_URL != null && img_URL.length > 1) {
                            Glide
                                    .with(getActivity())
                                    .load(img_URL[1])
                                    .into(home_imgadv6);
                        }
                    }
                });
                home_imgadv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (img_URL != null && img_URL.length > 2) {
                            Glide
                                    .with(getActivity())
                                    .load(img_URL[2])
                                    .into(home_imgadv6);
                        }
                    }
                });
                home_imgadv4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (img_URL != null && img_URL.length > 3) {
                            Glide
                                    .with(getActivity())
                                    .load(img_URL[3])
                                    .into(home_imgadv6);
                        }
                    }
                });
                home_imgadv5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fifth thumbnail maps to index 4, the last slot any thumbnail reads.
                        if (img_URL != null && img_URL.length > 4) {
                            Glide
                                    .with(getActivity())
                                    .load(img_URL[4])
                                    .into(home_imgadv6);
                        }
                    }
                });
            }
        }
    }
}
