/*
 * Loads the violation types from the report service and, when one is tapped, opens
 * Location_Activity with it. init starts api_call, which parses the reply on a background thread
 * into array_data and sets flag to record success. onPostExecute then binds array_data to the
 * list, or shows a try-again dialog when flag is 0. The image paths and captions received from the
 * previous screen are passed on unchanged, together with the chosen title and id.
 */
package com.valdenia.valdenia;

import LorsaTo.SelectViolance_Adaper;

import Healper.ServiceHandler;
import utility.General_Dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the violation types loaded from the server and passes the chosen one on
 *
 */
public class SelectViolation_Activity extends Base_Action_Activity {

    private Context mcContext;
    private ListView listView;

    /**
     * Set to 1 when the last reply parsed with success "true", and to 0 otherwise; written in
     * doInBackground and read in onPostExecute.
     */
    int flag = 0;
    ArrayList<String> array_image_path = new ArrayList<>();
    ArrayList<String> array_caption = new ArrayList<>();
    ProgressDialog pDialog;
    ServiceHandler sh;
    AsyncTask<Void, Void, Void> task;
    String url, jsonresponse;
    /**
     * Each entry maps "title" to the option text and "id_selection" to its id; list rows share
     * these indexes.
     */
    private ArrayList<HashMap<String, String>> array_data = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectviolation_activity);
        init();
    }

    private void init() {

        sh = new ServiceHandler();
        listView = findViewById(R.id.listView);
        mcContext = SelectViolation_Activity.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.left_arroww);
        array_image_path = getIntent().getStringArrayListExtra("img_list");
        array_caption = getIntent().getStringArrayListExtra("caption_list");
        if (isNetworkAvailable()) {
            url = "http://reports.example/ReportService.svc/GetPostList/7/1";
            // Kept in a field so onDestroy can cancel it.
            task = new api_call().execute();
        } else {
            toast(getString(R.string.nointernet));
        }


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mcContext, Location_Activity.class);
                intent.putStringArrayListExtra("img_list", array_image_path);
                intent.putStringArrayListExtra("caption_list", array_caption);
                // i is the tapped row and indexes array_data directly, because the adapter is
                // built from that list.
                intent.putExtra("violation_type", array_data.get(i).get("title"));
                intent.putExtra("id_selection", array_data.get(i).get("id_selection"));
                startActivity(intent);
            }
        });



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and dismissing the dialog keep neither running or showing after the
        // screen is destroyed.
        if (task != null) {
            task.cancel(true);
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private class api_call extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            // Spaces are percent-encoded, so "a b" becomes "a%20b".
            url = url.replaceAll(" ", "%20");
            jsonresponse = sh.makeServiceCall(url, 1);

            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    // success is compared as text, so "true" in any letter case counts as success.
                    if (jobj.getString("success").equalsIgnoreCase("true")) {
                        JSONArray jArray_post = jobj.getJSONArray("Form");
                        // Options from every Form are appended in order to the same list.
                        for (int j = 0; j < jArray_post.length(); j++) {
                            JSONArray jArray_postd = jArray_post.getJSONObject(j).getJSONArray("Field");
                            for (int h = 0; h < jArray_postd.length(); h++) {
                                JSONObject json_datah = jArray_postd.getJSONObject(h);
                                // Only the second Field (index 1) of each Form is read, and each
                                // of its OpectionValue entries becomes one row.
                                if (h == 1) {
                                    JSONArray jArray_OpectionValue = json_datah.getJSONArray("OpectionValue");
                                    for (int e = 0; e < jArray_OpectionValue.length(); e++) {
                                        JSONObject json_e = jArray_OpectionValue.getJSONObject(e);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("title", json_e.getString("OpValue"));
                                        map.put("id_selection", json_e.getString("OpId"));
                                        array_data.add(map);
                                    }
                                }

                            }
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
            pDialog = new ProgressDialog(SelectViolation_Activity.this);
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // With flag 0 the list gets no adapter and stays empty behind the dialog.
            if (flag == 1) {
                SelectViolance_Adaper mSelectViolance_adaper = new SelectViolance_Adaper(mcContext, array_data);
                listView.setAdapter(mSelectViolance_adaper);
            } else {
                General_Dialog.showDialog(mcContext, "Please try again... ");
            }


        }
    }
}
