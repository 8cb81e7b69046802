/*
 * Shows a list of Gridview_data orders as rows with the item name, an underlined user name, and
 * either the start time or a confirm button, chosen by order status. Tapping the user name opens a
 * details dialog whose update button sends the rating bar's value through PostData and
 * PostMethod1. Tapping confirm copies the row's product and user ids into adapter fields and runs
 * ConfirmData, which calls PostMethod on a background thread. Each request writes its response
 * body into an adapter field (result or res), and the matching onPostExecute reads that field on
 * the UI thread after the request returns. The HTTP client, request objects and progress dialogs
 * are adapter fields that both tasks reassign.
 */
package LorsaTo;

import Fragments.Home_Fragment;

import Healper.ApplicationPreferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.valdenia.valdenia.Base_Activity;
import com.valdenia.valdenia.R;

import get_set.Gridview_data;
import get_set.Gridview_type;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterListViewData extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These view fields hold the views of the most recently built details dialog, and the update
     * button's listener reads ratingBar and txt_disp through them when it is clicked.
     */
    private ImageView imageView;
    private RatingBar ratingBar;
    Gridview_type currentData;
    /**
     * The constructor replaces this with the caller's list reference rather than a copy, so
     * changes the caller makes to that list show here after a notify.
     */
    List<Gridview_data> Gridview_typedataa = Collections.emptyList();
    private TextView txt_title;
    private TextView txt_name;
    private TextView txt_email;
    private TextView txt_mobile;
    private TextView txt_date_from;
    private TextView txt_date_to;
    private TextView txt_disp;
    private TextView btn_done;
    private TextView btn_update;
    private DefaultHttpClient client;
    private HttpGet httpget;
    private HttpPost httppost;
    private StringEntity se;
    private HttpResponse resp;
    int currentPos = 0;
    private LayoutInflater inflater;
    private Context context;
    /**
     * res receives PostMethod1's response body and result receives PostMethod's; each method
     * resets its field to "" first, so an empty string means no body was read.
     */
    public String res;
    public String result;
    /**
     * dialog1 belongs to ConfirmData and dialog2 to PostData; each is created in onPreExecute and
     * cancelled in onPostExecute.
     */
    ProgressDialog dialog1, dialog2;
    /**
     * Set by the confirm click just before ConfirmData starts; PostMethod reads them as order_id
     * and userid on the background thread, so they hold the values of the latest confirm tap.
     */
    private String ProductId = "";
    private String UserId = "";


    /**
     * The activity becomes the context for inflating rows and for dialogs and toasts, and later
     * code casts it to Activity and Base_Activity.
     */
    public AdapterListViewData(FragmentActivity activity, List<Gridview_data> Gridview_type) {
        context = activity;
        inflater = LayoutInflater.from(context);
        this.Gridview_typedataa = Gridview_type;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listview_data, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The cast holds because onCreateViewHolder only returns MyHolder.
        MyHolder myHolder = (MyHolder) holder;
        // Final so the click listeners below capture this row's item; it shadows the field of the
        // same name.
        final Gridview_data currentData = Gridview_typedataa.get(position);
        myHolder.txtItemName.setText(currentData.getItemName());
        // The name is wrapped in u tags so Html.fromHtml renders it underlined, marking it as the
        // tappable part of the row.
        myHolder.txtUserName.setText(Html.fromHtml("<u>" + currentData.getUserName() + "</u>"));
        // Status "2" shows the start time and hides confirm; any other value, such as "1", does
        // the reverse. Both branches set both views because a recycled holder may still carry the
        // other state. A null status throws NullPointerException here.
        if(currentData.getOrderStatusId().equalsIgnoreCase("2")) {
            myHolder.txtStartTime.setText(currentData.getStartTime());
            myHolder.txtStartTime.setVisibility(View.VISIBLE);
            myHolder.btnConfirm.setVisibility(View.GONE);
        }
        else
        {
            myHolder.txtStartTime.setVisibility(View.GONE);
            myHolder.btnConfirm.setVisibility(View.VISIBLE);
        }
        myHolder.txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new dialog is built on every tap; the true argument wraps the custom view
                    // in a scroll view.
                    final MaterialDialog customeDialog = new MaterialDialog.Builder(context)
                            .customView(R.layout.dialog_item_details, true)
                            .build();
                    imageView = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_imgview);
                    txt_title = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_title);
                    txt_name = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_name);
                    txt_email = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_email);
                    txt_mobile = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_mobile);
                    txt_date_from = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_from);
                    txt_date_to = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_to);
                    btn_done = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_btn_done);
                    btn_update = customeDialog.getCustomView().findViewById(R.id.dialog_item_details_btn_update);
                    txt_disp = customeDialog.getCustomView().findViewById(R.id.dialog_display);
                    ratingBar=customeDialog.getCustomView().findViewById(R.id.ratingBar);

                    // getRating returns a float, so a rating of 3.5 displays as 3.5/5.
                    String rate_text=String.valueOf(ratingBar.getRating());
                    txt_disp.setText(rate_text+"/5");
                    txt_title.setText(currentData.getItemName());
                    txt_name.setText(currentData.getUserName());
                    txt_email.setText(currentData.getEmailId());
                    txt_mobile.setText(currentData.getMobileNo());
                    txt_date_from.setText(currentData.getStartTime());
                    txt_date_to.setText(currentData.getEndDate());
                    // With a null URL no load is started and the ImageView keeps whatever the
                    // layout gives it.
                    if (currentData.getImageUrl() != null) {
                        Glide.with(context).load(currentData.getImageUrl()).into(imageView);
                    }
                    btn_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customeDialog.dismiss();
                        }
                    });
                    btn_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast truncates half stars: 3.5 becomes 3, so the label shows 3/5
                            // and the request URL ends in /3.
                            Integer rate_value=(int)ratingBar.getRating();
                            txt_disp.setText(rate_value+"/5");
                            Toast.makeText(context.getApplicationContext(), "Rate: "+rate_value, Toast.LENGTH_LONG).show();

                            if (isNetworkAvailable()) {
                                // The rating travels only in the URL, after the api_url1 base,
                                // fixed path segments and the stored User_id.
                                new PostData(context.getString(R.string.api_url1)+"AppsaraPost.svc/GetPostList/18/5/APPSARAMAINDBKVT/"
                                        + ApplicationPreferences.getValue("User_id", context) +"/3/5/"+rate_value).execute();
                            } else {
                                Toast.makeText(context, context.getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    customeDialog.show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        myHolder.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    try {
                        // The ids go into fields rather than the task because PostMethod builds
                        // its body from those fields.
                        ProductId = currentData.getProductId();
                        UserId = currentData.getUserId();
                        new ConfirmData(context.getString(R.string.api_url1)+"appsarapost.svc/ConfirmOrder").execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Returns true for a connected or connecting network; a SecurityException from the system
     * service leaves netInfo null, which gives false.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo netInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
        }

        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        } else {
            return true;
        }
    }
    @Override
    public int getItemCount() {
        return Gridview_typedataa.size();
    }
    /**
     * Looks up the four row views once per inflated row so binding only sets text and visibility.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView txtItemName;
        TextView txtUserName;
        TextView txtStartTime;
        TextView btnConfirm;
        public MyHolder(View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.listview_data_Item_name);
            txtUserName = itemView.findViewById(R.id.listview_data_user_name);
            txtStartTime = itemView.findViewById(R.id.listview_data_user_start_date);
            btnConfirm = itemView.findViewById(R.id.listview_data_btn_confirm);
        }
    }
    /**
     * Shows a non-cancellable progress dialog, runs PostMethod off the main thread, then turns the
     * shared result field into a toast and, on success, a home screen refresh.
     */
    private class ConfirmData extends AsyncTask<Void, Void, Void> {
        String jsonObject;
        String message="";
        private String API_NO1;

        private ConfirmData(String API_NO1) {
            this.API_NO1 = API_NO1;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1 = new ProgressDialog(context);
            dialog1.setMessage("Loading Data....");
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Override
        protected @Nullable
        Void doInBackground(Void... params) {
            // PostMethod reports through the result field, so this task returns null and
            // onPostExecute ignores its argument.
            PostMethod(context, API_NO1);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                dialog1.cancel();
                // result is still "" when PostMethod threw before reading a body, which leads to
                // the "try again" toast.
                if (!AdapterListViewData.this.result.equals("")) {
                    JSONObject tempjson = new JSONObject(AdapterListViewData.this.result);
                    // getString throws JSONException when "success" is absent, which ends in the
                    // "try again" toast. A boolean true is returned as "true", so it passes the
                    // check.
                    String success = tempjson.getString("success");
                    if (success.equalsIgnoreCase("true")) {
                        Toast.makeText(context, "Item approved Successfully.", Toast.LENGTH_SHORT).show();
                      try {
                          // Needs context to be a Base_Activity and the three static adapters on
                          // Home_Fragment to exist; any exception in this block is printed and the
                          // steps after it still run.
                          FragmentManager fm_home = ((Base_Activity) context).getSupportFragmentManager();
                          FragmentTransaction ft_home = fm_home.beginTransaction();
                          Home_Fragment home_fragment = new Home_Fragment();
                          // add rather than replace, and no back stack entry, so the new
                          // Home_Fragment stacks over what is already in main_fragment.
                          ft_home.add(R.id.main_fragment, home_fragment);
                          ft_home.commit();
                          Home_Fragment.mAdaptergridlist_rented.notifyDataSetChanged();
                          Home_Fragment.mAdaptergridlist_renting.notifyDataSetChanged();
                          Home_Fragment.mAdaptergridlist_approval.notifyDataSetChanged();

                      }catch (Exception e)
                      {
                          e.printStackTrace();
                      }
                        // Runs on every success, whether or not the fragment block threw.
                        ApplicationPreferences.setValue("login","yes",context);


                    } else {
                        Toast.makeText(context, "Please try again... ", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, "Please try again... ", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context, "Please try again... ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a JSON body from ProductId, UserId, the stored db_name and order_status_id "2", posts
     * it as UTF-8 application/json, and stores the body text in result. "2" is the same status
     * onBindViewHolder treats as showing the start time instead of the confirm button.
     */
    public void PostMethod(Context ct, String url_post) {
        // Reset first so any failure below leaves "" for onPostExecute to reject.
        result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("order_id", ProductId);
            json.put("order_status_id", "2");
            json.put("dbName", ApplicationPreferences.getValue("db_name", context));
            json.put("userid", UserId);
            httppost = new HttpPost(url_post);
            se = new StringEntity(json.toString(), "UTF-8");
            se.setContentType("application/json");
            httppost.setEntity(se);
            client = new DefaultHttpClient();
            // A blocking call, which is why it runs only from doInBackground.
            resp = client.execute(httppost);
            result = EntityUtils.toString(resp.getEntity());
            Log.e("", "------->" + result);

        } catch (UnknownHostException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                // The posted runnables do nothing, so for these network errors the only effect is
                // that result stays empty.
                public void run() {
                }
            });

        } catch (SocketTimeoutException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                public void run() {

                }
            });

        } catch (HttpHostConnectException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        } catch (ConnectTimeoutException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Runs after success or failure and shuts down the connection manager of the client in
            // the field; each call creates its own client.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * Same flow as ConfirmData for the rating request, using dialog2, PostMethod1 and the res
     * field, and on success only shows a toast.
     */
    private class PostData extends AsyncTask<Void, Void, Void> {
        private String API_NO2;

        private PostData(String API_no) {
            this.API_NO2 = API_no;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog2 = new ProgressDialog(context);
            dialog2.setMessage("Loading Data....");
            dialog2.setCancelable(false);
            dialog2.show();
        }

        @Override
        protected @Nullable
        Void doInBackground(Void... params) {
            PostMethod1(context, API_NO2);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                dialog2.cancel();
                // An empty res means no response body was read. A missing "success" key ends in
                // the JSONException and its "try again" toast.
                if (!res.equals("")) {
                    JSONObject tempjson = new JSONObject(res);
                    String success = tempjson.getString("success");
                    if (success.equalsIgnoreCase("true")) {
                        Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "Please try again... ", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(context, "Please try again... ", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context, "Please try again... ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike PostMethod, the body is a fixed one-entry JSON object with no content type set on the
     * entity; all request data sits in the URL. The response body goes into res.
     */
    public void PostMethod1(Context ct, String url_post) {
        res = "";
        try {
            JSONObject json = new JSONObject();
            json.put("", "");
            httppost = new HttpPost(url_post);
            se = new StringEntity(json.toString(), "UTF-8");
            httppost.setEntity(se);
            client = new DefaultHttpClient();
            resp = client.execute(httppost);
            res = EntityUtils.toString(resp.getEntity());
            Log.e("", "------->" + res);

        } catch (UnknownHostException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                // Empty runnables: for these network errors res simply stays "".
                public void run() {
                }
            });
        } catch (SocketTimeoutException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                public void run() {

                }
            });

        } catch (HttpHostConnectException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        } catch (ConnectTimeoutException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Shuts down this call's client connections whether or not the request succeeded.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

    }
}
