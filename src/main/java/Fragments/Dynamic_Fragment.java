/*
 * Builds a form on screen from a definition fetched over HTTP and posts the user's answers back as
 * JSON. The setControl task parses each field and creates a card of views for its component type.
 * It stores those views in arrays indexed by the field's position and records that position in a
 * per-type list, and it keeps option text-to-id maps in per-type lists in the same order. After a
 * successful load, the submit handler walks positions 0 to the last recognized field, using the
 * per-type lists as cursors to fill jsonArray, then runs FormRegister, which calls PostMethod and
 * reads the shared result field. Image fields are filled from the camera or gallery through
 * onActivityResult, with img_j naming the field that was tapped.
 */
package Fragments;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.PreviewDetail_Activity;
import com.valdenia.valdenia.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import customeView.CircularImageView;
import customeView.CircularTextView;
import customeView.MyEditTextView;
import customeView.MyTextView;

import get_set.Gridview_data;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.ControlView;
import utility.Utility;

/**
 * Receives clicks as a View.OnClickListener: onCreateView first attaches the fragment itself to
 * the submit button, and setControl.onPostExecute later swaps in the handler that builds and posts
 * the answers.
 */
public class Dynamic_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; bindid receives it as its parameter.
     */
    View view;
    /**
     * Holds the form-definition load started by bindid.
     */
    AsyncTask<Void, Void, Void> task;
    /**
     * Performs the GET for the form definition inside setControl.doInBackground.
     */
    ServiceHandler sh;
    /**
     * url is the definition endpoint set in bindid, and its spaces become %20 before the call.
     * jsonresponse keeps the raw body, which is null when the call gave nothing back.
     */
    String jsonresponse, url;
    int flag = 0;
    /**
     * Answer objects built by the submit handler and sent by PostMethod under "fields"; replaced
     * by a new array on every submit click.
     */
    JSONArray jsonArray;
    Gridview_data current;
    /**
     * Per-field view arrays, all indexed by the field's position j in the definition, so field
     * positions must stay below 30 to fit them; slots at positions of another component type stay
     * null.
     */
    MyTextView[] txt_lbl_name = new MyTextView[30];
    MyEditTextView[] edt_text = new MyEditTextView[30];
    Spinner[] spinners = new Spinner[30];
    CircularImageView[] circularImageView = new CircularImageView[30];
    FrameLayout[] frameLayouts = new FrameLayout[30];
    RadioGroup[] radioGroups = new RadioGroup[30];
    /**
     * Indexed by field position, then by option index, so a radio or check box field can hold up
     * to 30 options.
     */
    RadioButton[][] radioButtons = new RadioButton[30][30];
    CheckBox[][] checkBoxes = new CheckBox[30][30];
    TextView[] txt_lbl_date = new TextView[30];
    LinearLayout[] linearLayouts = new LinearLayout[30];
    LinearLayout[] lin_cardViews = new LinearLayout[30];
    ImageView[] imagePikers = new ImageView[30];
    TextInputLayout[] textInputLayouts = new TextInputLayout[30];
    View[] views = new View[30];
    CardView[] cardViews = new CardView[30];
    CircularTextView btn_submit;
    NestedScrollView main_scroll;
    /**
     * Positions of the fields of each component type, appended in increasing order while parsing;
     * the walks in onPostExecute and in the submit handler step through them with one cursor per
     * type.
     */
    private ArrayList<Integer> listTextBox, listSpinner, listImage, listRadioGroup, listCheckBox, listDatePicker;
    /**
     * Option text to option id for the dropdown being parsed. A fresh map is made for each
     * dropdown and inserted into hashmapOpt1, so the k-th dropdown in the form owns
     * hashmapOpt1.get(k).
     */
    private HashMap<String, String> hashmapOpt = new HashMap<String, String>();
    private List<HashMap<String, String>> hashmapOpt1 = new ArrayList<HashMap<String, String>>();
    /**
     * Reference to the map of the dropdown being read during a walk, taken from hashmapOpt1 by the
     * spinner cursor.
     */
    private HashMap<String, String> hashmapOpt2 = new HashMap<String, String>();
    /**
     * Same scheme for radio fields: one text-to-id map per radio field, in the order the fields
     * appear, with hashmapGender2 as the map currently being read.
     */
    private List<HashMap<String, String>> hashmapGender1 = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> hashmapGender2 = new HashMap<String, String>();
    /**
     * Same scheme for check box fields; on submit, the size of each map is also the number of
     * boxes read for that field.
     */
    private List<HashMap<String, String>> hashmapCheckBox1 = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> hashmapCheckBox2 = new HashMap<String, String>();
    private HashMap<String, String> hashmapGender;
    private HashMap<String, String> hashmapCheckBox;
    /**
     * Option labels shown by the dropdown being built; replaced for every dropdown.
     */
    private ArrayList<String> listOpt;
    /**
     * Text of the selected item of each dropdown, by field position, written by the spinner's
     * selection listener and turned back into an option id on submit.
     */
    String[] strSpinnerID = new String[50];
    /**
     * Position of the image field tapped last; camera and gallery results are stored under this
     * index, so a result lands on the field whose picker opened most recently.
     */
    int img_j;
    /**
     * Full path the camera is told to write to; set in openBackCamera and read back in
     * onCaptureImageResult.
     */
    private String pictureImagePath = "";
    private String userChoosenTask;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a camera result
     * from a gallery result.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private LinearLayout linearMain;
    /**
     * HTTP objects used by PostMethod for one submit; the client's connection manager is shut down
     * after each request.
     */
    private DefaultHttpClient client;
    private HttpGet httpget;
    private HttpPost httppost;
    private HttpResponse resp;
    private StringEntity se;
    /**
     * Base64 JPEG text of the chosen picture for each image field position; it stays null until a
     * picture is loaded and is then sent as that field's value.
     */
    String[] imagepath1 = new String[30];
    /**
     * Centered vertical container holding only the submit button; onPostExecute attaches it to
     * linearMain so the button appears after all field cards.
     */
    private LinearLayout linearLayout;
    /**
     * Form id sent as form_id; "0" until the definition is parsed, then the id of the last form in
     * the response.
     */
    String formId = "0";
    /**
     * pDialog covers the definition load and dialog1 covers the submit post; both are
     * non-cancelable.
     */
    ProgressDialog pDialog, dialog1;
    /**
     * Prefill ids and values from the fragment arguments, compared position by position with each
     * text box's option id.
     */
    String[] strArrFieldId, strArrFieldValue;
    /**
     * Ids read from each field of the definition, by position, and echoed back in every answer
     * object; these arrays have 50 slots, while the view arrays have 30.
     */
    String[] strFieldId = new String[50];
    String[] strDtlFieldValues = new String[50];
    String[] strCompId = new String[50];
    String[] strOpId = new String[50];
    /**
     * Raw body returned by the last PostMethod call, read by FormRegister.onPostExecute; an empty
     * string when the request failed.
     */
    public String result;
    public static String home;
    public static int column;

    /**
     * The system recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public Dynamic_Fragment() {
        // Required empty public constructor

    }

    /**
     * Creates the per-type position lists before bindid starts the load task, because that task
     * appends to them. The submit button is created here but only added to the screen once the
     * fields have loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dynamic, container, false);

        // Used by setControl for the definition request.
        sh = new ServiceHandler();
        listTextBox = new ArrayList<Integer>();
        listSpinner = new ArrayList<Integer>();
        listImage = new ArrayList<Integer>();
        listRadioGroup = new ArrayList<Integer>();
        listCheckBox = new ArrayList<Integer>();
        listDatePicker = new ArrayList<Integer>();

        // Field cards are appended to this container in definition order.
        linearMain = view.findViewById(R.id.lin_main);
        // Width wraps the text; the height of 65 and the margins below are raw pixel values, as
        // LayoutParams take them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 65);
        btn_submit = ControlView.setButtonView(getActivity(), "S");
        // The stored AppColor must be a string Color.parseColor accepts, such as "#RRGGBB";
        // otherwise this throws and the view is not created.
        btn_submit.setBackgroundColor(Color.parseColor(ApplicationPreferences.getValue("AppColor",getActivity())));
        btn_submit.setTextColor(getResources().getColor(R.color.white_like));
        params.setMargins(0, 10, 0, 30);
        btn_submit.setLayoutParams(params);
        btn_submit.setOnClickListener(this);
        // Not attached yet: onPostExecute adds this container to linearMain after the field cards.
        linearLayout = new LinearLayout(getActivity());
        linearLayout.setHorizontalGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(btn_submit);

        bindid(view);
        return view;
    }

    /**
     * Prepares the screen, reads optional prefill data from the arguments and starts the load task
     * when a network is available; with no network only a toast is shown and the form stays empty.
     */
    private void bindid(View view) {


        // Resets a static flag shared with Register_Fragment and re-enables the activity's menu
        // image before the form loads.
        Register_Fragment.isAdvtPageFrom = false;
        MainActivity.img_menu.setEnabled(true);
        hideSoftKeyboard();

        try {
            Bundle bundle = this.getArguments();
            // Defaults to one-entry arrays holding an empty string, so both fields are set even
            // without arguments. A bundle missing a key leaves that field null, which the prefill
            // step in onPostExecute absorbs in its try block.
            strArrFieldId = new String[]{""};
            strArrFieldValue = new String[]{""};
            if (bundle != null) {
                strArrFieldId = bundle.getStringArray("STR_FIELD_ID");
                strArrFieldValue = bundle.getStringArray("STR_FIELD_VALUE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isNetworkAvailable comes from the base fragment; it gates both this load and the post on
        // submit.
        if (isNetworkAvailable()) {
            url = "http://postapi.example/appsarapost.svc/getpostlist/7/4/appsaramainatp/";
            // setControl makes the network call on a worker thread and posts each view attachment
            // to the UI thread.
            task = new setControl().execute();
        } else {
            toast(getString(R.string.nointernet));
        }
    }

    /**
     * Hides the soft keyboard only when a view has focus; any failure, such as getActivity
     * returning null on a detached fragment, is swallowed.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            Activity act = getActivity();
            if (act.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            return;
        }
    }




    /**
     * Posts the answers and leaves the response body in result. It blocks on the network, so it
     * must run off the main thread; FormRegister calls it from doInBackground. ct must be an
     * Activity, since the catch blocks cast it.
     */
    public  void PostMethod(final Context ct ,final String url_post) {
        // Cleared first so that any failure below leaves result empty, which
        // FormRegister.onPostExecute reports as a failed submit.
        result = "";
        try {

            // Apart from form_id and fields, every value in this envelope is a fixed constant in
            // this code.
            JSONObject json = new JSONObject();
            json.put("form_id", formId);
            json.put("user_loc_lat", "0");
            json.put("user_loc_long", "0");
            json.put("form_response_status_id", "0");
            json.put("user_form_id", "0");
            json.put("user_comment", "any");
            json.put("user_comment_status_id", "1");
            json.put("user_id", "2");
            json.put("dbName", "APPSARAMAINATP");
            // The answer array built by the submit handler just before FormRegister runs.
            json.put("fields", jsonArray);
            httppost = new HttpPost(url_post);
            // The JSON text is encoded as UTF-8 for the request body.
            se = new StringEntity(json.toString(), "UTF-8");

            // Set the JSON request body
            httppost.setEntity(se);
            client = new DefaultHttpClient();
            // Blocks until the server responds or a network exception is thrown.
            resp = client.execute(httppost);
            // The body is read as text whatever the HTTP status code.
            result = EntityUtils.toString(resp.getEntity());
            Log.e("", "------->" + result);
        } catch (UnknownHostException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (SocketTimeoutException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (HttpHostConnectException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (ConnectTimeoutException e) {
            ((Activity) ct).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, and releases the connections held by the client.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Left-pads a value below 10 with one zero so dates show two-digit months and days: 7 becomes
     * "07", and 12 stays "12".
     */
    private String setZero(int dataVal) {
        String strSet;
        if (dataVal < 10) {
            strSet = "0" + dataVal;
        } else {
            strSet = String.valueOf(dataVal);
        }
        return strSet;
    }


    /**
     * Loads the form definition: doInBackground fetches and parses it, creates each field's views
     * and posts runnables that attach them. Those runnables are queued on the main thread ahead of
     * onPostExecute, so the cards are in linearMain before the submit container is added and
     * before the prefill and submit setup run.
     */
    private class setControl extends AsyncTask<Void, Void, Void> {
        /**
         * Starts at 3 and only changes after parsing: 1 when at least one form was read, and 0 on
         * a failed call, a success value other than "true" or a JSON error. An empty Form array
         * leaves it at 3, which onPostExecute treats as failure.
         */
        int flag = 3;
        /**
         * Title of the last parsed form, shown in the activity's title view on success.
         */
        String strAppTitle = "";
        /**
         * Position of the last recognized field. Both walks run x from 0 up to this value, so -1
         * (nothing recognized) skips them.
         */
        int edtTextCount = -1;

        @Override
        protected Void doInBackground(Void... params) {
            // Only spaces are encoded, so "a b" becomes "a%20b".
            url = url.replaceAll(" ", "%20");
            // Returns null when the call yields no body, which ends the load with flag 0.
            jsonresponse = sh.makeServiceCall(url, 1);
            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    // A body without "success" throws JSONException, which is handled below as a
                    // failed load.
                    String resposeSuccess = jobj.getString("success");
                    if (resposeSuccess.equalsIgnoreCase("true")) {
                        JSONArray jArray_post = jobj.getJSONArray("Form");
                        // An empty array parses nothing and leaves flag at 3.
                        if (jArray_post.length() > 0) {
                            for (int i = 0; i < jArray_post.length(); i++) {
                                JSONObject json_data = jArray_post.getJSONObject(i);
                                // Each form in the array overwrites the title and formId, and
                                // field positions restart at 0 for each form, so values from a
                                // later form replace those of an earlier one at the same
                                // positions.
                                strAppTitle = json_data.get("FormTitle").toString();
                                formId = json_data.get("FormId").toString();
                                JSONArray jArrProductDtl = json_data.getJSONArray("Field");
                                // A form with no fields adds no views but still counts as a
                                // successful load.
                                if (jArrProductDtl.length() > 0) {
                                    // Per-type counters giving the index at which each new option
                                    // map is inserted, so map k belongs to the k-th field of that
                                    // type.
                                    int spinner_k1 = 0, gender_k1 = 0, checkbox_k1 = 0;
                                    for (int j = 0; j < jArrProductDtl.length(); j++) {

                                        JSONObject jObjDtl = jArrProductDtl.getJSONObject(j);
                                        // These three ids are read for every field whatever its
                                        // type; a missing key throws and fails the whole load.
                                        strFieldId[j] = jObjDtl.get("FldId").toString();
                                        strDtlFieldValues[j] = jObjDtl.get("DtlFieldValues").toString();
                                        strCompId[j] = jObjDtl.get("CompId").toString();
                                        // Component names are matched exactly. A field with any
                                        // other name gets no views and joins no position list, but
                                        // it still takes a position j.
                                        if (jObjDtl.get("CompNm").equals("TextBox")) {
                                            if (flag == 3) {
                                                textInputLayouts[j] = ControlView.setTextInputLayoutView(getActivity());
                                                edt_text[j] = ControlView.setInputEditTextView(getActivity(), "");
                                                final String hint = jObjDtl.get("FieldTitle").toString();
                                                views[j] = ControlView.setViewView(getActivity());
                                                cardViews[j] = ControlView.setCardViewView(getActivity());
                                                lin_cardViews[j] = ControlView.setLinearCardViewView(getActivity());
                                                // Single-value fields take their option id from the
                                                // first entry of OpectionValue; an empty array makes
                                                // getJSONObject(0) throw, and the load fails.
                                                JSONArray jArrOption = jObjDtl.getJSONArray("OpectionValue");
                                                strOpId[j] = jArrOption.getJSONObject(0).getString("OpId");
                                                // Copy of j for the runnable, because the loop
                                                // variable changes before the runnable runs on the
                                                // UI thread.
                                                final int finalJ = j;
                                                edtTextCount = j;
                                                listTextBox.add(j);
                                                // Nesting on the UI thread: the edit text goes
                                                // inside the input layout, which goes inside the
                                                // card's linear layout, which goes inside the card;
                                                // the card and its spacer view then go into
                                                // linearMain.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        edt_text[finalJ].setHint(hint);
                                                        textInputLayouts[finalJ].addView(edt_text[finalJ]);
                                                        lin_cardViews[finalJ].addView(textInputLayouts[finalJ]);
                                                        cardViews[finalJ].addView(lin_cardViews[finalJ]);
                                                        linearMain.addView(cardViews[finalJ]);
                                                        linearMain.addView(views[finalJ]);
                                                    }
                                                });
                                            } else {
                                                txt_lbl_name[j] = ControlView.setTextView(getActivity(), jObjDtl.get("FieldTitle").toString());
                                                edt_text[j] = ControlView.setEditTextView(getActivity(), "");
                                                views[j] = ControlView.setViewView(getActivity());
                                                cardViews[j] = ControlView.setCardViewView(getActivity());
                                                lin_cardViews[j] = ControlView.setLinearCardViewView(getActivity());
                                                JSONArray jArrOption = jObjDtl.getJSONArray("OpectionValue");
                                                strOpId[j] = jArrOption.getJSONObject(0).getString("OpId");
                                                final int finalJ = j;
                                                edtTextCount = j;
                                                listTextBox.add(j);
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        lin_cardViews[finalJ].addView(txt_lbl_name[finalJ]);
                                                        lin_cardViews[finalJ].addView(edt_text[finalJ]);
                                                        cardViews[finalJ].addView(lin_cardViews[finalJ]);
                                                        linearMain.addView(cardViews[finalJ]);
                                                        linearMain.addView(views[finalJ]);
                                                    }
                                                });
                                            }


                                        } else if (jObjDtl.get("CompNm").equals("DropDown")) {
                                            // Dropdown options become both the list the spinner
                                            // shows and a text-to-id map. Duplicate texts show
                                            // twice, but the map keeps only the last id: options
                                            // A/1 and A/2 give the map {A=2}.
                                            JSONArray jArrOption = jObjDtl.getJSONArray("OpectionValue");
                                            listSpinner.add(j);
                                            listOpt = new ArrayList<>();
                                            txt_lbl_name[j] = ControlView.setTextView(getActivity(), jObjDtl.get("FieldTitle").toString());
                                            views[j] = ControlView.setViewView(getActivity());
                                            cardViews[j] = ControlView.setCardViewView(getActivity());
                                            lin_cardViews[j] = ControlView.setLinearCardViewView(getActivity());
                                            // A new map per dropdown, so each keeps its own
                                            // text-to-id entries.
                                            hashmapOpt = new HashMap<String, String>();
                                            for (int k = 0; k < jArrOption.length(); k++) {
                                                String strOptId = jArrOption.getJSONObject(k).getString("OpId");
                                                String strOptName = jArrOption.getJSONObject(k).getString("OpValue");
                                                hashmapOpt.put(strOptName, strOptId);
                                                listOpt.add(strOptName);
                                            }
                                            // Inserted at the dropdown counter, so with one form
                                            // the k-th dropdown's map sits at index k.
                                            hashmapOpt1.add(spinner_k1, hashmapOpt);
                                            spinner_k1++;
                                            // The spinner is created on the worker thread and
                                            // attached on the UI thread, like the other views.
                                            spinners[j] = ControlView.setSpinnerView(getActivity(), listOpt);
                                            final int finalJ1 = j;
                                            edtTextCount = j;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lin_cardViews[finalJ1].addView(txt_lbl_name[finalJ1]);
                                                    lin_cardViews[finalJ1].addView(spinners[finalJ1]);
                                                    cardViews[finalJ1].addView(lin_cardViews[finalJ1]);
                                                    linearMain.addView(cardViews[finalJ1]);
                                                    linearMain.addView(views[finalJ1]);

                                                    // Registered on the UI thread along with the view,
                                                    // so strSpinnerID for this dropdown stays null until
                                                    // the spinner reports a selection.
                                                    spinners[finalJ1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view,
                                                                                   int position, long id) {
                                                            // Stores the selected item's text; the submit
                                                            // handler uses it as the key into this dropdown's
                                                            // map to get the option id.
                                                            strSpinnerID[finalJ1] = spinners[finalJ1].getItemAtPosition(position).toString();

                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    });
                                                }
                                            });
                                        } else if (jObjDtl.get("CompNm").equals("Image")) {
                                            // Image fields show a placeholder picture until one is
                                            // chosen; tapping it opens the camera or gallery
                                            // choice.
                                            txt_lbl_name[j] = ControlView.setTextView(getActivity(), jObjDtl.get("FieldTitle").toString());

                                            frameLayouts[j] = ControlView.setFrameLayoutView(getActivity());
                                            views[j] = ControlView.setViewView(getActivity());
                                            circularImageView[j] = ControlView.setImageViewView(getActivity(), R.drawable.userphoto);
                                            cardViews[j] = ControlView.setCardViewView(getActivity());
                                            lin_cardViews[j] = ControlView.setLinearCardViewView(getActivity());
                                            JSONArray jArrOption = jObjDtl.getJSONArray("OpectionValue");
                                            strOpId[j] = jArrOption.getJSONObject(0).getString("OpId");
                                            edtTextCount = j;
                                            // Listed in listImage so the submit walk sends
                                            // imagepath1 for this position.
                                            listImage.add(j);
                                            final int finalJ = j;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lin_cardViews[finalJ].addView(txt_lbl_name[finalJ]);
                                                    frameLayouts[finalJ].addView(circularImageView[finalJ]);
                                                    lin_cardViews[finalJ].addView(frameLayouts[finalJ]);
                                                    cardViews[finalJ].addView(lin_cardViews[finalJ]);
                                                    linearMain.addView(cardViews[finalJ]);
                                                    linearMain.addView(views[finalJ]);
                                                    circularImageView[finalJ].setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Set before the dialog opens so onActivityResult
                                                            // knows which field the picture belongs to.
                                                            img_j = finalJ;
                                                            selectImage();
                                                        }
                                                    });
                                                }
                                            });
                                        } else if (jObjDtl.get("CompNm").equals("RedioButton")) {
                                            txt_lbl_name[j] = ControlView.setTextView(getActivity(), jObjDtl.get("FieldTitle").toString());

                                            radioGroups[j] = ControlView.setRadioGroupView(getActivity());
                                            views[j] = ControlView.setViewView(getActivity());
                                            cardViews[j] = ControlView.setCardViewView(getActivity());
                                            lin_cardViews[j] = ControlView.setLinearCardViewView(getActivity());
                                            // Each option becomes a radio button at
                                            // radioButtons[j][z] and an entry in this field's
                                            // text-to-id map; as with dropdowns, duplicate texts
                                            // keep the last id.
                                            JSONArray jArrGenderOption = jObjDtl.getJSONArray("OpectionValue");
                                            final int finalJ = j;
                                            // A new map per radio field, kept in hashmapGender1 at
                                            // the radio counter.
                                            hashmapGender = new HashMap<String, String>();
                                            for (int z = 0; z < jArrGenderOption.length(); z++) {
                                                String strOptId = jArrGenderOption.getJSONObject(z).getString("OpId");
                                                String strOptName = jArrGenderOption.getJSONObject(z).getString("OpValue");
                                                hashmapGender.put(strOptName, strOptId);
                                                radioButtons[j][z] = ControlView.setRadioButtonView(getActivity(), strOptName);
                                                final int finalZ = z;
                                                // Each button is posted separately; these runnables
                                                // run before the attach runnable below, because
                                                // posts to the UI thread run in order.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        radioGroups[finalJ].addView(radioButtons[finalJ][finalZ]);
                                                    }
                                                });
                                            }
                                            hashmapGender1.add(gender_k1, hashmapGender);
                                            gender_k1++;
                                            listRadioGroup.add(j);
                                            edtTextCount = j;
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Needs at least one option, since
                                                    // radioButtons[finalJ][0] is null otherwise. The
                                                    // first button is checked after it has joined the
                                                    // group, so the group records it and
                                                    // getCheckedRadioButtonId finds it on submit.
                                                    radioButtons[finalJ][0].setChecked(true);
                                                    lin_cardViews[finalJ].addView(txt_lbl_name[finalJ]);
                                                    lin_cardViews[finalJ].addView(radioGroups[finalJ]);
                                                    cardViews[finalJ].addView(lin_cardViews[finalJ]);
                                                    linearMain.addView(cardViews[finalJ]);
                                                    linearMain.addView(views[finalJ]);
                                                }
                                            });
                                        } else if (jObjDtl.get("CompNm").equals("CheckBox")) {
                                            // Three kinds of posts keep the visual order: the
                                            // label first, then each box below it, then the
                                            // finished card into linearMain.
                                            txt_lbl_name[j] = ControlView.setTextView(getActivity(), jObjDtl.get("FieldTitle").toString());
                                            views[j] = ControlView.setViewView(getActivity());
                                            cardViews[j] = ControlView.setCardViewView(getActivity());
                                            lin_cardViews[j] = ControlView.setLinearCardViewView(getActivity());
                                            JSONArray jArrCheckBoxOption = jObjDtl.getJSONArray("OpectionValue");
                                            final int finalJ = j;
                                            hashmapCheckBox = new HashMap<String, String>();
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lin_cardViews[finalJ].addView(txt_lbl_name[finalJ]);

                                                }
                                            });
                                            for (int z = 0; z < jArrCheckBoxOption.length(); z++) {
                                                String strOptId = jArrCheckBoxOption.getJSONObject(z).getString("OpId");
                                                String strOptName = jArrCheckBoxOption.getJSONObject(z).getString("OpValue");
                                                // Text-to-id map for this field. On submit its size
                                                // is the number of boxes read, so duplicate texts
                                                // shorten it: options A, A, B give a size-2 map, and
                                                // only boxes 0 and 1 are read.
                                                hashmapCheckBox.put(strOptName, strOptId);
                                                final int finalZ = z;
                                                checkBoxes[j][z] = ControlView.setCheckBoxView(getActivity(), strOptName);
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        lin_cardViews[finalJ].addView(checkBoxes[finalJ][finalZ]);
                                                    }
                                                });
                                            }
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    cardViews[finalJ].addView(lin_cardViews[finalJ]);
                                                    linearMain.addView(cardViews[finalJ]);
                                                    linearMain.addView(views[finalJ]);
                                                }
                                            });

                                            // The map is stored at the check box counter so the
                                            // k-th check box field finds it at index k.
                                            hashmapCheckBox1.add(checkbox_k1, hashmapCheckBox);
                                            checkbox_k1++;
                                            listCheckBox.add(j);
                                            edtTextCount = j;
                                        } else if (jObjDtl.get("CompNm").equals("DateTime")) {
                                            // Date fields show a label, then a row holding the
                                            // date text and a picker icon.
                                            txt_lbl_name[j] = ControlView.setTextView(getActivity(), jObjDtl.get("FieldTitle").toString());
                                            linearLayouts[j] = ControlView.setLinearLayoutView(getActivity());
                                            views[j] = ControlView.setViewView(getActivity());
                                            cardViews[j] = ControlView.setCardViewView(getActivity());
                                            lin_cardViews[j] = ControlView.setLinearCardViewView(getActivity());
                                            // The runnable below replaces "Select Date" with
                                            // today's date before the view is shown.
                                            txt_lbl_date[j] = ControlView.setDateView(getActivity(), "Select Date");
                                            imagePikers[j] = ControlView.setImageViewView(getActivity());
                                            JSONArray jArrOption = jObjDtl.getJSONArray("OpectionValue");
                                            strOpId[j] = jArrOption.getJSONObject(0).getString("OpId");
                                            final int finalJ = j;
                                            edtTextCount = j;
                                            listDatePicker.add(j);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // One-element arrays let the click listeners below
                                                    // update these values from inner classes; each click
                                                    // reloads them from the shown text.
                                                    Calendar now = Calendar.getInstance();
                                                    final int[] setDefYear1 = {now.get(Calendar.YEAR)};
                                                    final int[] setDefMonth1 = {now.get(Calendar.MONTH)};
                                                    final int[] setDefDay1 = {now.get(Calendar.DAY_OF_MONTH)};
                                                    // Calendar.MONTH counts from 0, hence the +1: month
                                                    // index 2 and day 5 show as "-03-05" after the year.
                                                    txt_lbl_date[finalJ].setText(setDefYear1[0] + "-" + setZero(setDefMonth1[0] + 1) + "-" + setZero(setDefDay1[0]));
                                                    lin_cardViews[finalJ].addView(txt_lbl_name[finalJ]);
                                                    linearLayouts[finalJ].addView(txt_lbl_date[finalJ]);
                                                    linearLayouts[finalJ].addView(imagePikers[finalJ]);
                                                    lin_cardViews[finalJ].addView(linearLayouts[finalJ]);
                                                    cardViews[finalJ].addView(lin_cardViews[finalJ]);
                                                    linearMain.addView(cardViews[finalJ]);
                                                    linearMain.addView(views[finalJ]);
                                                    imagePikers[finalJ].setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Reads the year, month and day back from the
                                                            // "year-MM-dd" text, so the text must keep that
                                                            // three-part form; only the code here writes it.
                                                            setDefYear1[0] = Integer.valueOf(txt_lbl_date[finalJ].getText().toString().split("-")[0]);
                                                            setDefMonth1[0] = Integer.valueOf(txt_lbl_date[finalJ].getText().toString().split("-")[1]);
                                                            setDefDay1[0] = Integer.valueOf(txt_lbl_date[finalJ].getText().toString().split("-")[2]);
                                                            DatePickerDialog dpd = DatePickerDialog.newInstance(
                                                                    new DatePickerDialog.OnDateSetListener() {
                                                                        @Override
                                                                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                                            try {
                                                                                // Writes the chosen date in the same padded form so
                                                                                // the next click can parse it.
                                                                                txt_lbl_date[finalJ].setText(year + "-" + setZero((monthOfYear + 1)) + "-" + setZero(dayOfMonth));
                                                                            } catch (Exception e) {
                                                                                return;
                                                                            }
                                                                        }
                                                                    }, setDefYear1[0], setDefMonth1[0] - 1, setDefDay1[0]
                                                            );
                                                            // Shown through the activity's framework
                                                            // FragmentManager, which this dialog class uses.
                                                            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                                                        }
                                                    });
                                                    // Tapping the date text behaves the same as tapping
                                                    // the icon.
                                                    txt_lbl_date[finalJ].setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            setDefYear1[0] = Integer.valueOf(txt_lbl_date[finalJ].getText().toString().split("-")[0]);
                                                            setDefMonth1[0] = Integer.valueOf(txt_lbl_date[finalJ].getText().toString().split("-")[1]);
                                                            setDefDay1[0] = Integer.valueOf(txt_lbl_date[finalJ].getText().toString().split("-")[2]);
                                                            DatePickerDialog dpd = DatePickerDialog.newInstance(
                                                                    new DatePickerDialog.OnDateSetListener() {
                                                                        @Override
                                                                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                                                            try {
                                                                                txt_lbl_date[finalJ].setText(year + "-" + setZero((monthOfYear + 1)) + "-" + setZero(dayOfMonth));
                                                                            } catch (Exception e) {
                                                                                return;
                                                                            }
                                                                        }
                                                                    }, setDefYear1[0], setDefMonth1[0] - 1, setDefDay1[0]
                                                            );
                                                            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                            // Reached only when Form had at least one entry; this value is what
                            // lets onPostExecute set up the submit step.
                            flag = 1;
                        }
                    } else {
                        flag = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Views already posted for earlier fields may stay attached even though the
                    // load is reported as failed.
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

            // Non-cancelable, so the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * On success, adds the submit button, applies prefill values to text boxes and installs
         * the submit handler; otherwise it shows a retry toast and the button is never added.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before the outcome is checked, so it also closes on failure.
            pDialog.dismiss();
            if (flag == 1) {
                MainActivity.txt_app_name.setText(strAppTitle);
                // Added after all field cards, so the button sits at the end of the form.
                linearMain.addView(linearLayout);
                // One cursor per type. For each position x, the first list whose current entry
                // equals x claims it and advances its cursor, wrapping to 0 at the end so get()
                // stays in range. Fields TextBox, DropDown, TextBox give listTextBox [0, 2] and
                // listSpinner [1]: x=0 moves the text cursor to 1, x=1 advances the spinner
                // cursor, and x=2 moves the text cursor to 2, which wraps to 0.
                int textBox_k1 = 0, spinner_k1 = 0, img_k1 = 0, radio_k1 = 0, checkbox_k1 = 0, txtDate_k1 = 0;
                for (int x = 0; x <= edtTextCount; x++) {
                    if (listDatePicker != null && !listDatePicker.isEmpty() && listDatePicker.get(txtDate_k1).equals(x)) {
                        txtDate_k1++;
                        if (listDatePicker.size() == txtDate_k1) {
                            txtDate_k1 = 0;
                        }
                    } else if (listCheckBox != null && !listCheckBox.isEmpty() && listCheckBox.get(checkbox_k1).equals(x)) {
                        hashmapCheckBox2 = hashmapCheckBox1.get(checkbox_k1);
                        for (int l = 0; l < hashmapCheckBox2.size(); l++) {
                            if (checkBoxes[x][l].isChecked()) {
                            }
                        }
                        checkbox_k1++;
                        if (listCheckBox.size() == checkbox_k1) {
                            checkbox_k1 = 0;
                        }
                    } else if (listRadioGroup != null && !listRadioGroup.isEmpty() && listRadioGroup.get(radio_k1).equals(x)) {
                        hashmapGender2 = hashmapGender1.get(radio_k1);
                        RadioButton radioButtonText = radioGroups[x].findViewById(radioGroups[x].getCheckedRadioButtonId());
                        radio_k1++;
                        if (listRadioGroup.size() == radio_k1) {
                            radio_k1 = 0;
                        }
                    } else if (listImage != null && !listImage.isEmpty() && listImage.get(img_k1).equals(x)) {
                        try {
                            if (imagepath1[x] != null) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        img_k1++;
                        if (listImage.size() == img_k1) {
                            img_k1 = 0;
                        }
                    } else if (listSpinner != null && !listSpinner.isEmpty() && listSpinner.get(spinner_k1).equals(x)) {
                        hashmapOpt2 = hashmapOpt1.get(spinner_k1);
                        spinner_k1++;
                        if (listSpinner.size() == spinner_k1) {
                            spinner_k1 = 0;
                        }
                    } else if (listTextBox != null && !listTextBox.isEmpty() && listTextBox.get(textBox_k1).equals(x)) {
                        try {
                            // Prefill applies when the text box's option id equals the prefill id
                            // at the same position. A short or null prefill array throws here, the
                            // exception is caught, and the box stays empty.
                            if (strOpId[x].equalsIgnoreCase(strArrFieldId[x]))
                                edt_text[x].setText(strArrFieldValue[x]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        textBox_k1++;
                        if (listTextBox.size() == textBox_k1) {
                            textBox_k1 = 0;
                        }
                    }
                }
                // Replaces the fragment as the listener, so clicks only build and post answers
                // after a successful load.
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh array per click stops a repeated submit from sending the
                        // previous answers twice.
                        jsonArray = new JSONArray();
                        // The same cursor walk as in onPostExecute, checking the types in the same
                        // order, so each position is matched to the same type both times.
                        int textBox_k = 0, spinner_k = 0, img_k = 0, radio_k = 0, checkbox_k = 0, txtDate_k = 0;
                        for (int i = 0; i <= edtTextCount; i++) {
                            JSONObject objValPut = null;

                            // Check box fields append their own objects, one per checked box, so
                            // the shared append at the end is skipped for them.
                            boolean isGroupCheckbox = false;

                            if (listDatePicker != null && !listDatePicker.isEmpty() && listDatePicker.get(txtDate_k).equals(i)) {
                                objValPut = new JSONObject();
                                try {
                                    // Each answer carries the field's detail id, field id, option
                                    // id, value text and component id read from the definition.
                                    objValPut.put("dtl_form_fld_id", strDtlFieldValues[i]);
                                    objValPut.put("fld_id", strFieldId[i]);
                                    objValPut.put("field_op_id", strOpId[i]);
                                    // Sends the date text as shown, in year-MM-dd form.
                                    objValPut.put("field_op_value", txt_lbl_date[i].getText().toString());
                                    objValPut.put("compid", strCompId[i]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                txtDate_k++;
                                if (listDatePicker.size() == txtDate_k) {
                                    txtDate_k = 0;
                                }
                            } else if (listCheckBox != null && !listCheckBox.isEmpty() && listCheckBox.get(checkbox_k).equals(i)) {
                                isGroupCheckbox = true;
                                hashmapCheckBox2 = hashmapCheckBox1.get(checkbox_k);
                                for (int l = 0; l < hashmapCheckBox2.size(); l++) {
                                    if (checkBoxes[i][l].isChecked()) {
                                        try {
                                            objValPut = new JSONObject();
                                            objValPut.put("dtl_form_fld_id", strDtlFieldValues[i]);
                                            objValPut.put("fld_id", strFieldId[i]);
                                            // The option id is found by the box's text in this
                                            // field's map.
                                            objValPut.put("field_op_id", hashmapCheckBox2.get(checkBoxes[i][l].getText().toString()));
                                            objValPut.put("field_op_value", checkBoxes[i][l].getText().toString());
                                            objValPut.put("compid", strCompId[i]);
                                            jsonArray.put(objValPut);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                checkbox_k++;
                                if (listCheckBox.size() == checkbox_k) {
                                    checkbox_k = 0;
                                }
                            } else if (listRadioGroup != null && !listRadioGroup.isEmpty() && listRadioGroup.get(radio_k).equals(i)) {
                                objValPut = new JSONObject();
                                // Radio map k belongs to the k-th radio field, matching radio_k.
                                hashmapGender2 = hashmapGender1.get(radio_k);
                                RadioButton radioButtonText = radioGroups[i].findViewById(radioGroups[i].getCheckedRadioButtonId());
                                // With no checked button the object stays empty and is still
                                // appended.
                                if (radioButtonText != null) {
                                    try {
                                        objValPut.put("dtl_form_fld_id", strDtlFieldValues[i]);
                                        objValPut.put("fld_id", strFieldId[i]);
                                        // The option id comes from this field's map, keyed by the
                                        // checked button's text.
                                        objValPut.put("field_op_id", hashmapGender2.get(radioButtonText.getText().toString()));
                                        objValPut.put("field_op_value", radioButtonText.getText().toString());
                                        objValPut.put("compid", strCompId[i]);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                radio_k++;
                                if (listRadioGroup.size() == radio_k) {
                                    radio_k = 0;
                                }
                            } else if (listImage != null && !listImage.isEmpty() && listImage.get(img_k).equals(i)) {
                                // Image fields reuse the option id read from their first option.
                                objValPut = new JSONObject();
                                try {
                                    objValPut.put("dtl_form_fld_id", strDtlFieldValues[i]);
                                    objValPut.put("fld_id", strFieldId[i]);
                                    objValPut.put("field_op_id", strOpId[i]);
                                    // A picture not yet chosen is sent as the four-letter string
                                    // "null", not as a JSON null.
                                    if (imagepath1[i] != null) {
                                        objValPut.put("field_op_value", imagepath1[i]);
                                    } else {
                                        objValPut.put("field_op_value", "null");
                                    }
                                    objValPut.put("compid", strCompId[i]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                img_k++;
                                if (listImage.size() == img_k) {
                                    img_k = 0;
                                }
                            } else if (listSpinner != null && !listSpinner.isEmpty() && listSpinner.get(spinner_k).equals(i)) {
                                objValPut = new JSONObject();
                                hashmapOpt2 = hashmapOpt1.get(spinner_k);
                                try {
                                    objValPut.put("dtl_form_fld_id", strDtlFieldValues[i]);
                                    objValPut.put("fld_id", strFieldId[i]);
                                    // If no selection was recorded, strSpinnerID[i] is null, and
                                    // put with a null value removes the key, so the object has no
                                    // field_op_id and no field_op_value.
                                    objValPut.put("field_op_id", hashmapOpt2.get(strSpinnerID[i]));
                                    objValPut.put("field_op_value", strSpinnerID[i]);
                                    objValPut.put("compid", strCompId[i]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                spinner_k++;
                                if (listSpinner.size() == spinner_k) {
                                    spinner_k = 0;
                                }
                            } else if (listTextBox != null && !listTextBox.isEmpty() && listTextBox.get(textBox_k).equals(i)) {
                                objValPut = new JSONObject();
                                try {
                                    objValPut.put("dtl_form_fld_id", strDtlFieldValues[i]);
                                    objValPut.put("fld_id", strFieldId[i]);
                                    objValPut.put("field_op_id", strOpId[i]);
                                    // Sends the edit text's current content, which may be empty.
                                    objValPut.put("field_op_value", edt_text[i].getText().toString());
                                    objValPut.put("compid", strCompId[i]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                textBox_k++;
                                if (listTextBox.size() == textBox_k) {
                                    textBox_k = 0;
                                }
                            }
                            // Every position handled by a non-check-box branch is appended here,
                            // including an empty object for a radio field with no selection.
                            if (!isGroupCheckbox)
                                jsonArray.put(objValPut);
                        }

                        if (isNetworkAvailable()) {
                            // The post URL is the api_url1 string resource followed by the
                            // PostUserForm path.
                            FormRegister formRegister = new FormRegister(getString(R.string.api_url1) + "appsarapost.svc/PostUserForm");
                            formRegister.execute();
                        } else {
                            toast(getString(R.string.nointernet));
                        }
                    }
                });
            } else
                toast("Please try again...");
        }
    }

    /**
     * Offers camera, gallery or cancel. The camera or gallery only opens when
     * Utility.checkPermission returns true; otherwise the choice does nothing more here.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Utility.checkPermission(getActivity());

                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        openBackCamera();

                } else if (items[item].equals("Choose from Gallery")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void openBackCamera() {
        // Named by the current time in milliseconds, so each capture gets its own file in the
        // public Pictures directory.
        String imageFileName = System.currentTimeMillis() + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
        File file = new File(pictureImagePath);
        // A file Uri passed as EXTRA_OUTPUT makes the camera write the full image to
        // pictureImagePath, so the result Intent is not needed to get the picture.
        Uri outputFileUri = Uri.fromFile(file);
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    /**
     * Lets the user pick any image through a chooser; the picked Uri comes back in
     * onActivityResult.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled camera or gallery leaves the field's
     * picture and value unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /**
     * Loads the picked image through the content resolver, shows it in the tapped field and stores
     * its base64 JPEG as the field's value.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                // Any failure to decode leaves bm null.
                bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A picture that can't be loaded leaves the field's image as it was.
        if (bm != null) {
            circularImageView[img_j].setImageBitmap(bm);
            // Encoded at JPEG quality 75; this string becomes the field's submitted value.
            imagepath1[img_j] = PreviewDetail_Activity.encodeToBase64(bm, Bitmap.CompressFormat.JPEG, 75);// encode bitmap as base64 String
        }
    }

    /**
     * Reads the picture from the file the camera was told to write, not from data, which may be
     * null when EXTRA_OUTPUT is used. If the file does not exist, nothing changes.
     */
    private void onCaptureImageResult(Intent data) {

        File imgFile = new File(pictureImagePath);
        if (imgFile.exists()) {
            // Decodes the saved file at full size before it is displayed and encoded.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            circularImageView[img_j].setImageBitmap(myBitmap);
            imagepath1[img_j] = PreviewDetail_Activity.encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 75);

        }
    }

    /**
     * Posts the answers: shows a blocking dialog, calls PostMethod on a worker thread, then reads
     * result on the UI thread and shows a success or retry toast.
     */
    class FormRegister extends AsyncTask<Void, Void, Void> {
        private String API_NO1;
        String jsonObject;
        String message = "";

        /**
         * Full URL of the post endpoint.
         */
        private FormRegister(String API_NO1) {
            this.API_NO1 = API_NO1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created fresh for each submit and cancelled in onPostExecute.
            dialog1 = new ProgressDialog(getActivity());
            dialog1.setMessage("Loading Data....");
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... params) {
            // PostMethod writes the fragment's result field, which onPostExecute reads after this
            // returns.
            PostMethod(getActivity(), API_NO1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                dialog1.cancel();
                // An empty result means the request failed; otherwise the success value must be
                // the text "true", in any letter case.
                if (!result.equals("")) {
                    // A body that is not JSON, or that lacks "success", throws here; the catch
                    // below then ends the method with no toast, after the dialog has already
                    // closed.
                    JSONObject jsonObject1 = new JSONObject(result);
                    if (jsonObject1.getString("success").equalsIgnoreCase("true")) {
                        toast("Item Added Successfully.");
                    } else {
                        toast("Please try again... ");
                    }
                } else {
                    toast("Please try again... ");
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Attached to the submit button in onCreateView and has no body, so clicks before the form
     * loads do nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
