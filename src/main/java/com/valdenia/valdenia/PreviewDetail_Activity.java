/*
 * Shows a read-only summary of a violation report taken from the Intent extras (images in a grid,
 * violation type, address and number plate) and uploads it when Confirm is tapped. init copies the
 * extras into fields, and PostMethod later reads those fields on a background thread. GetDataTask
 * runs PostMethod, which leaves the raw server reply in the shared field result, and its
 * onPostExecute parses that reply on the main thread. A successful reply leads to
 * violation_responce, which restarts MainActivity as a new task. An empty reply leads to
 * dialog_tryagain, whose OK button starts a fresh GetDataTask.
 */
package com.valdenia.valdenia;

import LorsaTo.ImageAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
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

import utility.General_Dialog;
import utility.InternetConnection;
import utility.Internet_Dialog;
import utility.SharePrefranc;
import utility.WebServices_URL;

public class PreviewDetail_Activity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private String TAG = "Preview detail";
    /**
     * Replaced in init by the "img_list" extra; PostMethod only uploads lists of one to four
     * paths.
     */
    ArrayList<String> array_image_path = new ArrayList<>();
    /**
     * Replaced in init by the "caption_list" extra and read by index alongside array_image_path.
     */
    ArrayList<String> array_caption = new ArrayList<>();
    private TextView txt_type, txt_location, txt_numberplat;
    private GridView gridView;
    private String violation_type = "", address = "";
    public String number_plat;
    /**
     * Sent to the server as ViolationType, while violation_type holds the text shown on screen.
     */
    private String id_selection = "";
    private StringEntity se;
    private Button btn_confirm;
    /**
     * Created in GetDataTask.onPreExecute and dismissed in onPostExecute; violation_responce's OK
     * button also dismisses it.
     */
    ProgressDialog dialog1;
    private HttpPost httppost;
    private HttpGet httpget;
    private DefaultHttpClient client;
    private HttpResponse resp;
    /**
     * Written by PostMethod on the background thread and read in onPostExecute; it is reset to ""
     * at the start of each post, so a failed request reads as empty.
     */
    public String result;
    /**
     * Sent as text through String.valueOf, so 12.5 becomes "12.5".
     */
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewdetail_activity);
        init();
    }


    /**
     * Fills the fields from the extras handed over by the previous screen and shows them; the
     * caption loop only prints to standard output.
     */
    private void init() {
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.left_arroww);
        gridView = findViewById(R.id.gridView);
        txt_type = findViewById(R.id.txt_type);
        txt_location = findViewById(R.id.txt_location);
        txt_numberplat = findViewById(R.id.txt_numberplat);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        // PostMethod reads caption i for image i, so both lists need at least as many entries as
        // there are images.
        array_image_path = getIntent().getStringArrayListExtra("img_list");
        array_caption = getIntent().getStringArrayListExtra("caption_list");
        violation_type = getIntent().getExtras().getString("violation_type");
        id_selection = getIntent().getExtras().getString("id_selection");
        address = getIntent().getExtras().getString("address");
        // Bundle.getDouble yields 0.0 when the key is absent.
        latitude = getIntent().getExtras().getDouble("latitude");
        longitude = getIntent().getExtras().getDouble("longitude");
        number_plat = getIntent().getExtras().getString("number_plat");
        txt_numberplat.setText(number_plat);
        txt_type.setText(violation_type);
        txt_location.setText(address);
        for (int i = 0; i < array_caption.size(); i++) {

            System.out.println("Caption:" + array_caption.get(i));
        }
        ImageAdapter mImageAdapter = new ImageAdapter(mContext, array_image_path);
        gridView.setAdapter(mImageAdapter);

    }


    /**
     * Starts the upload only when address and violation type are both non-empty and a connection
     * is reported; with an empty field the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_confirm) {
            if (address.equals("") || violation_type.equals("")) {

            } else {
                if (InternetConnection.checkConnection(mContext)) {
                    // Disabled before the task starts so a second tap cannot queue a duplicate
                    // upload; onPostExecute enables it again only once a non-empty reply is
                    // handled.
                    btn_confirm.setEnabled(false);
                    new GetDataTask(WebServices_URL.API_POSTREPORTVIOLATION).execute();
                } else {
                    Internet_Dialog.showDialog(mContext);
                }
            }

        }
    }


    //For Email
    public void email(Context context, String emailTo, String location, String subject, String emailText, List<String> filePaths) {
        //need to "send multiple" to get more than one attachment
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // The body puts the two values on separate lines, so "Parking" and "Main St" give
        // "Violation Type:-Parking\nAddress:-Main St".
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Violation Type:-" + emailText + "\n" + "Address:-" + location);

        //has to be an ArrayList
        ArrayList<Uri> uris = new ArrayList<Uri>();
        //convert from paths to Android friendly Parcelable Uri's
        for (String file : filePaths) {
            File fileIn = new File(file);
            Uri u = Uri.fromFile(fileIn);
            uris.add(u);
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // createChooser lets the user pick the mail app rather than using a default one.
        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }


    /**
     * Runs on the GetDataTask background thread. It decodes each image, packs it with its caption
     * into one JSON body, POSTs that body and stores the raw reply in result. Only lists of size 1
     * to 4 fill image slots; any other size sends every image field as an empty string. Caught
     * exceptions leave result as "", which onPostExecute turns into the try-again dialog.
     */
    public void PostMethod(Context ct, String url) {
        result = "";
        try {
            String imagepath1 = "", imagepath2 = "", imagepath3 = "", imagepath4 = "";
            String caption1 = "", caption2 = "", caption3 = "", caption4 = "";
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000 photo
            // becomes 500x375, about 1/64 of the pixels, which keeps the Base64 payload small.
            options.inSampleSize = 8;
            if (array_image_path.size() == 1) {
                Bitmap bitmap1 = BitmapFactory.decodeFile(array_image_path.get(0), options);
                // Quality 100 recompresses the already downsampled bitmap at the highest JPEG
                // quality, so the size saving comes from the sampling.
                imagepath1 = encodeToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 100);
                caption1 = array_caption.get(0);
            } else if (array_image_path.size() == 2) {
                Bitmap bitmap1 = BitmapFactory.decodeFile(array_image_path.get(0), options);
                imagepath1 = encodeToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 100);
                Bitmap bitmap2 = BitmapFactory.decodeFile(array_image_path.get(1), options);
                imagepath2 = encodeToBase64(bitmap2, Bitmap.CompressFormat.JPEG, 100);
                // The captions list runs parallel to the images: Image k gets caption k - 1.
                caption1 = array_caption.get(0);
                caption2 = array_caption.get(1);

            } else if (array_image_path.size() == 3) {
                Bitmap bitmap1 = BitmapFactory.decodeFile(array_image_path.get(0), options);
                imagepath1 = encodeToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 100);
                Bitmap bitmap2 = BitmapFactory.decodeFile(array_image_path.get(1), options);
                imagepath2 = encodeToBase64(bitmap2, Bitmap.CompressFormat.JPEG, 100);
                Bitmap bitmap3 = BitmapFactory.decodeFile(array_image_path.get(2), options);
                imagepath3 = encodeToBase64(bitmap3, Bitmap.CompressFormat.JPEG, 100);
                caption1 = array_caption.get(0);
                caption2 = array_caption.get(1);
                caption3 = array_caption.get(2);
            } else if (array_image_path.size() == 4) {
                Bitmap bitmap1 = BitmapFactory.decodeFile(array_image_path.get(0), options);
                imagepath1 = encodeToBase64(bitmap1, Bitmap.CompressFormat.JPEG, 100);
                Bitmap bitmap2 = BitmapFactory.decodeFile(array_image_path.get(1), options);
                imagepath2 = encodeToBase64(bitmap2, Bitmap.CompressFormat.JPEG, 100);
                Bitmap bitmap3 = BitmapFactory.decodeFile(array_image_path.get(2), options);
                imagepath3 = encodeToBase64(bitmap3, Bitmap.CompressFormat.JPEG, 100);
                Bitmap bitmap4 = BitmapFactory.decodeFile(array_image_path.get(3), options);
                imagepath4 = encodeToBase64(bitmap4, Bitmap.CompressFormat.JPEG, 100);
                caption1 = array_caption.get(0);
                caption2 = array_caption.get(1);
                caption3 = array_caption.get(2);
                caption4 = array_caption.get(3);

            }
            // Unused slots keep their empty strings, so every request carries all four Image and
            // ImageName pairs.
            JSONObject json = new JSONObject();
            json.put("UserId", SharePrefranc.getUserIdFromPref(mContext));
            json.put("Image1", imagepath1);
            json.put("Image1Name", caption1);
            json.put("Image2", imagepath2);
            json.put("Image2Name", caption2);
            json.put("Image3", imagepath3);
            json.put("Image3Name", caption3);
            json.put("Image4", imagepath4);
            json.put("Image4Name", caption4);
            json.put("Address", address);
            json.put("numberplat", number_plat);
            json.put("Latitude", String.valueOf(latitude));
            json.put("Longitude", String.valueOf(longitude));
            // The server receives the option id rather than the displayed title.
            json.put("ViolationType", id_selection);
            httppost = new HttpPost(url);

            // UTF-8 keeps non-ASCII captions and addresses intact in the request body.
            se = new StringEntity(json.toString(), "UTF-8");
            httppost.setEntity(se);
            // A new client is created for each request and shut down in the finally block.
            client = new DefaultHttpClient();
            resp = client.execute(httppost);
            // Assigned last, so any exception thrown earlier leaves result as "".
            result = EntityUtils.toString(resp.getEntity());
            Log.e("", "------->" + result);

        } catch (UnknownHostException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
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
            if (client != null) {
                // Runs after both success and failure, releasing the client's connections.
                client.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and returns the raw bytes, without Base64.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /*
    Re-encodes the image bytes as JPEG
     */
    byte[] resizeImage(byte[] input) {
        Bitmap original = BitmapFactory.decodeByteArray(input, 0, input.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        original.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The bytes are decoded and compressed a second time at the same quality; no scaling step
        // is applied.
        Bitmap resized = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        resized.compress(Bitmap.CompressFormat.JPEG, 100, blob);
        return blob.toByteArray();
    }

    //GEt Image Path
    public String getAbsolutePathFromURI(Uri contentUri) {
        // Reads the DATA column of the first row, the file path MediaStore keeps for an image; the
        // finally block closes the cursor even if reading throws.
        Cursor cursor = mContext.getContentResolver().query(contentUri, null, null, null, null);
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } finally {
            cursor.close();
        }

    }


    /**
     * Runs the call chosen by API_NO off the main thread and handles its reply back on the main
     * thread; only API_POSTREPORTVIOLATION has a branch in doInBackground.
     */
    class GetDataTask extends AsyncTask<Void, Void, Void> {

        String jsonObject;
        private int API_NO;
        /**
         * Holds the server's Exception text, which is shown to the user on both success and
         * failure.
         */
        String message = "";


        private GetDataTask(int API_NO) {
            this.API_NO = API_NO;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the screen stays blocked until the reply arrives.
            dialog1 = new ProgressDialog(mContext);
            dialog1.setMessage("Loading Data....");
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... params) {
            if (API_NO == WebServices_URL.API_POSTREPORTVIOLATION) {
                PostMethod(mContext, WebServices_URL.URL_POSTREPORTVIOLATION);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog1.dismiss();
            try {
                System.out.println("Res : " + result);
                // result is "" after any failure caught in PostMethod.
                if (!result.equals("")) {

                    // Expected shape is {"InsertImageDataResult":{"Success":1,"Exception":"..."}};
                    // a missing key throws JSONException and lands in the catch below.
                    JSONObject jsonObjetmain = new JSONObject(result).getJSONObject("InsertImageDataResult");
                    int Success = jsonObjetmain.getInt("Success");
                    message = jsonObjetmain.getString("Exception");
                    btn_confirm.setEnabled(true);
                    // Success 1 opens the dialog that leaves this screen; any other value keeps
                    // the user here and shows the server's text.
                    if (Success == 1) {
                        violation_responce(message);
                    } else {
                        General_Dialog.showDialog(mContext, message);
                    }

                } else {
                    // An empty result means the request failed or did not run.
                    dialog_tryagain("Please try again... ");
                }
            } catch (JSONException je) {
                // A malformed or unexpected reply is logged and Confirm can be tapped again.
                Log.i(TAG, "" + je.getLocalizedMessage());
                btn_confirm.setEnabled(true);
                General_Dialog.showDialog(mContext, "Please try again... ");
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the server's message in a non-cancelable dialog whose only exit is OK, which opens
     * MainActivity with "location_status" set to "from_detail".
     */
    public void violation_responce(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        // On pressing OK button
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // NEW_TASK combined with CLEAR_TASK clears the existing task, so Back from
                        // MainActivity cannot return to this report flow.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("location_status", "from_detail");
                        startActivity(intent);
                        dialog1.dismiss();
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }


    /**
     * Unlike violation_responce this dialog is cancelable; its OK repeats the checks from onClick
     * and starts a new upload.
     */
    public void dialog_tryagain(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // On pressing OK button
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (address.equals("") || violation_type.equals("")) {

                        } else {
                            if (InternetConnection.checkConnection(mContext)) {
                                // Confirm is left as it is here; it becomes enabled again only
                                // when a later reply is parsed.
                                new GetDataTask(WebServices_URL.API_POSTREPORTVIOLATION).execute();
                            } else {
                                Internet_Dialog.showDialog(mContext);
                            }
                        }
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Compresses the bitmap in the given format and quality and returns the bytes as Base64; the
     * DEFAULT flag wraps the output, so the string contains newline characters.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }
}
