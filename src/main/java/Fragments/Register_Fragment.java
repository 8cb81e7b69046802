/*
 * Builds and submits a form that creates a listing or, in edit mode, loads and updates an existing
 * one. bindid wires every widget and starts GetDataTaskRegister, whose onPostExecute fills the
 * category, availability and city spinners. It also fills their name-to-id maps, which the spinner
 * listeners read later, and in edit mode it copies the stored post into the fields. Up to three
 * availability windows are picked through date and time dialogs that push past choices back to the
 * current date or time. setRegisterData validates the form and runs DataRegister, which calls
 * PostMethod on a background thread and then reads the shared result field on the UI thread to
 * decide where to go next. The public static fields (edit flag, coordinates, map label and its
 * progress dialog) are the state this class shares with code outside it.
 */
package Fragments;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;
import com.valdenia.valdenia.ShowMapActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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

/**
 * Calls isNetworkAvailable and toast, which it inherits because it does not declare them. It also
 * writes straight into MainActivity's static title, menu icon and menu click handler, which
 * onDestroy puts back.
 */
public class Register_Fragment extends Fragment_Base_Fragment {
    /**
     * Edit-mode switch. When true, the load URL carries UserAdvtPage_Fragment's search text,
     * default window dates are not filled, the inquiry button is hidden, the "from has passed"
     * check is skipped and the success toast says Updated. The toolbar back arrow resets it to
     * false.
     */
    public static boolean isAdvtPageFrom = false;
    /**
     * Coordinates sent as post_location_lat and post_location_long. The fetched post overwrites
     * them when it has values. Being static, they keep their last value across fragment instances.
     */
    public static double latitude = 29.37579;
    public static double longitude = 47.977724;
    public static String home;
    /**
     * Created and shown by showMapActivity just before ShowMapActivity starts. Nothing in this
     * class dismisses it, and it is static so code outside the class can reach it.
     */
    public static ProgressDialog dialog_showmap;
    /**
     * Its text doubles as a flag: while it reads "Show Map" (case ignored), setRegisterData
     * refuses to submit. It becomes an address only through the edit-mode load here, or through
     * outside code since the field is public static.
     */
    public static TextView txt_btn_showMap;
    /**
     * Icons for three availability windows (the base one, 1 and 2), each with a from and upto date
     * and time. btn_addtime reveals rows 1 and 2.
     */
    private ImageView btn_from_datePicker, btn_from_timePicker, btn_upto_datePicker, btn_upto_timePicker, btn_from_datePicker1, btn_from_timePicker1, btn_upto_datePicker1, btn_upto_timePicker1, btn_from_datePicker2, btn_from_timePicker2, btn_upto_datePicker2, btn_upto_timePicker2, btn_addtime;
    private EditText edtTitle, edtContent, edtRate, edt_minNoOfUser, edt_insuranceCost;
    private Spinner spinnerCat, spinnerAvailable, spinnerCity;
    private TextView txt_btn_dateFrom, txt_btn_timeFrom, txt_btn_dateUpTo, txt_btn_timeUpTo, txt_btn_dateFrom1, txt_btn_timeFrom1, txt_btn_dateUpTo1, txt_btn_timeUpTo1, txt_btn_dateFrom2, txt_btn_timeFrom2, txt_btn_dateUpTo2, txt_btn_timeUpTo2, txt_btn_valdenia;
    private TextView txt_lbl_rateHour;
    private String strYear = "", strMonth = "", strDay = "", strHour = "", strMinute = "";
    /**
     * Scratch values shared by all twelve picker methods. Each picker method first fills them from
     * the current moment, then from the matching label. The time-picker callbacks read them when
     * the user confirms, so they must still hold the date taken when that dialog was opened.
     */
    private int defYear1, defMonth1, defDay1, defHour1, defMinute1;
    private int mYear, mMonth, mDay, mHour, mMinute;
    private String dateTimeFrom = "", dateTimeTo = "";
    private LinearLayout lin_from1, lin_from2, lin_ratePerHours, lin_upto1, lin_upto2;
    private Switch switchMyLoc;
    View view;
    boolean isFrom = true;

    /**
     * Response body written by PostMethod and read by DataRegister.onPostExecute. It is reset to
     * "" at the start of each post, so "" means no body was received.
     */
    public String result;
    ProgressDialog dialog1;

    /**
     * Handle of the load task, kept so onDestroy can cancel it if it has not finished.
     */
    private AsyncTask task;
    private String url;
    private ServiceHandler sh;
    /**
     * Body of the load call. If it stays null, the form is left as bindid set it and only the
     * progress dialog is dismissed.
     */
    private String jsonresponse;
    ProgressDialog pDialog;

    /**
     * Request objects for PostMethod. client is shut down in PostMethod's finally block after
     * every attempt.
     */
    private HttpPost httppost;
    private HttpGet httpget;
    private DefaultHttpClient client;
    private HttpResponse resp;
    private StringEntity se;

    /**
     * Sent as post_id. A new item sends the literal text "null". The edit-mode load replaces it
     * with the stored post_id when that is not "null".
     */
    private String postId = "null";
    /**
     * Server ids of the current spinner choices, not their display names. Availability becomes "0"
     * when "Free" is chosen.
     */
    private String strSpinnerCat = "", strSpinnerAvailibility = "", strSpinnerCity = "";
    /**
     * "1" or "0" according to the location switch, sent as custombulfld1.
     */
    private String strSwitch = "0";

    /**
     * Maps from display name to server id for the three spinners. Because they are keyed by name,
     * two entries with the same name keep the id of the later one, while the matching list keeps
     * both.
     */
    private HashMap<String, String> hashmapCategory;
    private HashMap<String, String> hashmapAvailibility;
    private HashMap<String, String> hashmapCity;
    /**
     * Backing lists of the spinner adapters. They are created empty in bindid and only ever
     * appended to, once per post in the load loop.
     */
    ArrayList<String> listCat;
    ArrayList<String> listAvailbility;
    ArrayList<String> listCity;

    ImageView imageViewShowMap;
    /**
     * Set true only by the inquiry text button. After a successful post it makes DataRegister open
     * Inquiry_email_Fragment instead of Home_Fragment.
     */
    private boolean isInquiry = false;

    /**
     * Pads to two digits for the yyyy-MM-dd and HH:mm:ss labels: 7 becomes "07", 12 stays "12", 0
     * becomes "00".
     */
    private String setZero(int dataVal) {
        String strSet = "";
        if (dataVal < 10) {
            strSet = "0" + dataVal;
        } else {
            strSet = String.valueOf(dataVal);
        }
        return strSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view, and bindid must run before anything reads the widget
        // fields.
        view = inflater.inflate(R.layout.fragment_register, container, false);
        bindid(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.reg_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes the whole host activity, not just this fragment, unlike the
                // MainActivity back arrow set in bindid, which manages the back stack.
                getActivity().finish();
            }
        });
        return view;
    }


    /**
     * Resolves every widget, resets the form, fills default windows for a new item, attaches all
     * listeners and finally starts the load. The listeners are attached before the load task runs,
     * so the spinner listeners are in place when their adapters are set.
     */
    private void bindid(View view, Bundle savedInstanceState) {
        // Fresh maps and lists on every call, so a re-created view does not inherit spinner
        // entries from an earlier one.
        sh = new ServiceHandler();
        hashmapCategory = new HashMap<String, String>();
        hashmapAvailibility = new HashMap<String, String>();
        hashmapCity = new HashMap<String, String>();

        listCat = new ArrayList<String>();
        listAvailbility = new ArrayList<String>();
        listCity = new ArrayList<String>();

        lin_ratePerHours = view.findViewById(R.id.lin_rate_per_hours);
        lin_from1 = view.findViewById(R.id.lin_from1);
        lin_from2 = view.findViewById(R.id.lin_from2);
        lin_upto1 = view.findViewById(R.id.lin_upto1);
        lin_upto2 = view.findViewById(R.id.lin_upto2);
        btn_from_datePicker = view.findViewById(R.id.fragment_reg_from_date_picker);
        btn_from_timePicker = view.findViewById(R.id.fragment_reg_from_time_picker);
        btn_upto_datePicker = view.findViewById(R.id.fragment_reg_upto_date_picker);
        btn_upto_timePicker = view.findViewById(R.id.fragment_reg_upto_time_picker);
        btn_from_datePicker1 = view.findViewById(R.id.fragment_reg_from_date_picker1);
        btn_from_timePicker1 = view.findViewById(R.id.fragment_reg_from_time_picker1);
        btn_upto_datePicker1 = view.findViewById(R.id.fragment_reg_upto_date_picker1);
        btn_upto_timePicker1 = view.findViewById(R.id.fragment_reg_upto_time_picker1);
        btn_from_datePicker2 = view.findViewById(R.id.fragment_reg_from_date_picker2);
        btn_from_timePicker2 = view.findViewById(R.id.fragment_reg_from_time_picker2);
        btn_upto_datePicker2 = view.findViewById(R.id.fragment_reg_upto_date_picker2);
        btn_upto_timePicker2 = view.findViewById(R.id.fragment_reg_upto_time_picker2);

        btn_addtime = view.findViewById(R.id.img_addtime);

        txt_btn_showMap = view.findViewById(R.id.txt_btn_show_map);
        txt_btn_dateFrom = view.findViewById(R.id.txt_datepicker_from);
        txt_btn_timeFrom = view.findViewById(R.id.txt_timepicker_from);
        txt_btn_dateUpTo = view.findViewById(R.id.txt_datepicker_upto);
        txt_btn_timeUpTo = view.findViewById(R.id.txt_timepicker_upto);
        txt_btn_dateFrom1 = view.findViewById(R.id.txt_datepicker_from1);
        txt_btn_timeFrom1 = view.findViewById(R.id.txt_timepicker_from1);
        txt_btn_dateUpTo1 = view.findViewById(R.id.txt_datepicker_upto1);
        txt_btn_timeUpTo1 = view.findViewById(R.id.txt_timepicker_upto1);
        txt_btn_dateFrom2 = view.findViewById(R.id.txt_datepicker_from2);
        txt_btn_timeFrom2 = view.findViewById(R.id.txt_timepicker_from2);
        txt_btn_dateUpTo2 = view.findViewById(R.id.txt_datepicker_upto2);
        txt_btn_timeUpTo2 = view.findViewById(R.id.txt_timepicker_upto2);
        txt_btn_valdenia = view.findViewById(R.id.txt_btn_rentools);
        txt_lbl_rateHour = view.findViewById(R.id.txt_lbl_perhour);

        edt_insuranceCost = view.findViewById(R.id.edt_insurance_cost);
        edt_minNoOfUser = view.findViewById(R.id.edt_no_of_user);
        edtTitle = view.findViewById(R.id.edt_title);
        edtContent = view.findViewById(R.id.edt_content);
        edtRate = view.findViewById(R.id.edt_rate);
        switchMyLoc = view.findViewById(R.id.switch_mylocation);
        spinnerCat = view.findViewById(R.id.spinner_cat);
        spinnerAvailable = view.findViewById(R.id.spinner_availibility);
        spinnerCity = view.findViewById(R.id.spinner_city);
        imageViewShowMap = view.findViewById(R.id.img_showmap);
        final ScrollView scrollView = view.findViewById(R.id.fragment_register_scrollview);

        // Blanks the inputs and puts "Show Map" back, which re-arms the "select map location"
        // check. setSelected changes only the switch's selected state, not its checked state, so
        // it does not fire the switch listener.
        edtTitle.setText("");
        edtContent.setText("");
        edtRate.setText("");
        edt_minNoOfUser.setText("");
        edt_insuranceCost.setText("");
        switchMyLoc.setSelected(false);
        txt_btn_showMap.setText("Show Map");


        // Default availability: from one hour ahead until one day later
        if (!isAdvtPageFrom) {

            // Adding one hour can cross midnight: at 23:30 on the last day of a month, the from
            // date becomes the first of the next month and the time 00:30.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.HOUR_OF_DAY, 1);


            // Calendar.MONTH is zero-based, hence the +1. For example, March 5 gives month 2,
            // written as "-03-05".
            String from = c.get(Calendar.YEAR) + "-" + setZero(c.get(Calendar.MONTH) + 1) + "-" + setZero(c.get(Calendar.DAY_OF_MONTH));
            txt_btn_dateFrom.setText("" + from);
            String mHour = setZero(c.get(Calendar.HOUR_OF_DAY));
            String mMinute = setZero(c.get(Calendar.MINUTE));
            // Seconds are fixed at ":00", so date plus space plus time matches the "yyyy-MM-dd
            // HH:mm:ss" pattern that setRegisterData parses.
            txt_btn_timeFrom.setText(mHour + ":" + mMinute + ":00");

            // Adds a day to the same instant, so upto is exactly 24 hours after from and shows the
            // same clock time. From at 15:10 gives upto at 15:10 the next day.
            c.add(Calendar.DATE, 1);
            String upto = c.get(Calendar.YEAR) + "-" + setZero(c.get(Calendar.MONTH) + 1) + "-" + setZero(c.get(Calendar.DAY_OF_MONTH));
            txt_btn_dateUpTo.setText("" + upto);
            mHour = setZero(c.get(Calendar.HOUR_OF_DAY));
            mMinute = setZero(c.get(Calendar.MINUTE));
            txt_btn_timeUpTo.setText(mHour + ":" + mMinute + ":00");


        }

        try {
            // In edit mode the inquiry submit button is removed, so only other code paths can
            // submit there.
            if (isAdvtPageFrom) {
                txt_btn_valdenia.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Stops the enclosing ScrollView from taking the gesture, so the multi-line content field
        // can scroll its own text. Returning false lets the EditText still handle the touch
        // normally.
        edtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The getDrawable overload that takes a Theme exists from API 21. Older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));
        }
        MainActivity.txt_app_name.setText("Add New Item");

        // Pops the back stack, clears edit mode so the next opening starts as a new item, hides
        // the keyboard and restores the app title.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ManageBackstack();
                Register_Fragment.isAdvtPageFrom = false;
                hideSoftKeyboard();
                MainActivity.txt_app_name.setText(MainActivity.APPName);
            }
        });

        // The map label and the map icon open the same screen.
        txt_btn_showMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapActivity();
            }
        });
        imageViewShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapActivity();
            }
        });
        // Each icon and its label call the same picker method. The pattern repeats for all twelve
        // date and time fields of the three windows.
        btn_from_datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromDatePicker();
            }
        });

        txt_btn_dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromDatePicker();
            }
        });

        btn_from_timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromTimePicker();
            }
        });

        txt_btn_timeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromTimePicker();
            }
        });

        btn_upto_datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToDatePicker();

            }
        });

        txt_btn_dateUpTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToDatePicker();
            }
        });


        btn_upto_timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToTimePicker();
            }
        });

        txt_btn_timeUpTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToTimePicker();
            }
        });

        btn_from_datePicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromDatePicker1();
            }
        });

        txt_btn_dateFrom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromDatePicker1();
            }
        });

        btn_from_timePicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromTimePicker1();
            }
        });

        txt_btn_timeFrom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromTimePicker1();
            }
        });

        btn_upto_datePicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToDatePicker1();

            }
        });

        txt_btn_dateUpTo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToDatePicker1();
            }
        });


        btn_upto_timePicker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToTimePicker1();
            }
        });

        txt_btn_timeUpTo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToTimePicker1();
            }
        });

        btn_from_datePicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromDatePicker2();
            }
        });

        txt_btn_dateFrom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromDatePicker2();
            }
        });

        btn_from_timePicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromTimePicker2();
            }
        });

        txt_btn_timeFrom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFromTimePicker2();
            }
        });

        btn_upto_datePicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToDatePicker2();

            }
        });

        txt_btn_dateUpTo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToDatePicker2();
            }
        });


        btn_upto_timePicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToTimePicker2();
            }
        });

        txt_btn_timeUpTo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUpToTimePicker2();
            }
        });

        // The inquiry path: it marks the submission as an inquiry and then runs the same
        // validation and post as any other submission.
        txt_btn_valdenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInquiry = true;
                setRegisterData();
            }
        });

        // Shows rows 1 and 2. For a new item it refills them with fresh defaults each time it is
        // tapped. In edit mode it leaves whatever the load wrote into them.
        btn_addtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lin_from1.setVisibility(View.VISIBLE);
                lin_from2.setVisibility(View.VISIBLE);
                lin_upto1.setVisibility(View.VISIBLE);
                lin_upto2.setVisibility(View.VISIBLE);

                if (!isAdvtPageFrom) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.HOUR_OF_DAY, 1);

                    // from1 and from2 are built from the same Calendar before any further change,
                    // so both windows start at the same moment one hour ahead.
                    String from1 = c.get(Calendar.YEAR) + "-" + setZero(c.get(Calendar.MONTH) + 1) + "-" + setZero(c.get(Calendar.DAY_OF_MONTH));
                    txt_btn_dateFrom1.setText("" + from1);

                    String mHour1 = setZero(c.get(Calendar.HOUR_OF_DAY));
                    String mMinute1 = setZero(c.get(Calendar.MINUTE));
                    txt_btn_timeFrom1.setText(mHour1 + ":" + mMinute1 + ":00");

                    String from2 = c.get(Calendar.YEAR) + "-" + setZero(c.get(Calendar.MONTH) + 1) + "-" + setZero(c.get(Calendar.DAY_OF_MONTH));
                    txt_btn_dateFrom2.setText("" + from2);

                    mHour1 = setZero(c.get(Calendar.HOUR_OF_DAY));
                    mMinute1 = setZero(c.get(Calendar.MINUTE));
                    txt_btn_timeFrom2.setText(mHour1 + ":" + mMinute1 + ":00");


                    // A single one-day shift serves both upto1 and upto2, so each extra window
                    // spans exactly 24 hours, like the base window.
                    c.add(Calendar.DATE, 1);

                    String upto1 = c.get(Calendar.YEAR) + "-" + setZero(c.get(Calendar.MONTH) + 1) + "-" + setZero(c.get(Calendar.DAY_OF_MONTH));
                    txt_btn_dateUpTo1.setText("" + upto1);

                    mHour1 = setZero(c.get(Calendar.HOUR_OF_DAY));
                    mMinute1 = setZero(c.get(Calendar.MINUTE));
                    txt_btn_timeUpTo1.setText(mHour1 + ":" + mMinute1 + ":00");

                    String upto2 = c.get(Calendar.YEAR) + "-" + setZero(c.get(Calendar.MONTH) + 1) + "-" + setZero(c.get(Calendar.DAY_OF_MONTH));
                    txt_btn_dateUpTo2.setText("" + upto2);

                    mHour1 = setZero(c.get(Calendar.HOUR_OF_DAY));
                    mMinute1 = setZero(c.get(Calendar.MINUTE));
                    txt_btn_timeUpTo2.setText(mHour1 + ":" + mMinute1 + ":00");
                }

            }
        });

        spinnerCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the chosen display name into its id. The load fills the map before it sets
                // the adapter, so the name is found when this fires.
                strSpinnerCat = hashmapCategory.get(spinnerCat.getItemAtPosition(i));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerAvailable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String strSelected = spinnerAvailable.getItemAtPosition(i).toString();
                // "Free" (case ignored) hides the rate widgets and sends "0". setRegisterData
                // skips the rate check while edtRate is hidden, and PostMethod then sends
                // item_price "0" for an empty rate.
                if (strSelected.equalsIgnoreCase("Free")) {
                    edtRate.setVisibility(View.GONE);
                    txt_lbl_rateHour.setVisibility(View.GONE);
                    lin_ratePerHours.setVisibility(View.GONE);
                    strSpinnerAvailibility = "0";
                } else {
                    lin_ratePerHours.setVisibility(View.VISIBLE);
                    txt_lbl_rateHour.setVisibility(View.VISIBLE);
                    edtRate.setVisibility(View.VISIBLE);
                    strSpinnerAvailibility = hashmapAvailibility.get(spinnerAvailable.getItemAtPosition(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strSpinnerCity = hashmapCity.get(spinnerCity.getItemAtPosition(i));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only changes of the checked state reach this listener, including the toggle() made by
        // the edit-mode load.
        switchMyLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    strSwitch = "1";
                } else {
                    strSwitch = "0";
                }
            }
        });

        // Without a network only a toast appears, and the spinners stay empty until the view is
        // created again.
        if (isNetworkAvailable()) {
            try {
                task = new GetDataTaskRegister().execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            toast(getString(R.string.nointernet));
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * Shows a non-cancelable wait dialog, then starts ShowMapActivity. Any failure is printed and
     * swallowed.
     */
    private void showMapActivity() {
        try {
            dialog_showmap = new ProgressDialog(getActivity());
            dialog_showmap.setMessage(getString(R.string.plzwait));
            dialog_showmap.setCancelable(false);
            dialog_showmap.show();

            Intent intent = new Intent(getActivity(), ShowMapActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Hides the keyboard using the window token of the currently focused view. With no focused
     * view nothing happens, and exceptions (for example, from a detached fragment) are swallowed.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            Activity act = getActivity();
            if (act.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the date dialog for the base from date. The dialog starts on the label's date, and a
     * chosen day before today is replaced by today.
     */
    private void selectFromDatePicker() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);

            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            // Today at midnight, built from unpadded parts that SimpleDateFormat's default lenient
            // parsing accepts. currentTime and selectedUserTime are parsed the same way, and the
            // callback compares them without acting on the result.
            Date currentDate = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1);
            Date currentTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            // Both "null" and the placeholder mean that no date is set. Otherwise the date part is
            // split on "-": a label ending "-07-09" gives defMonth1 6 and defDay1 9, in the
            // zero-based month the dialog expects.
            if (!txt_btn_dateFrom.getText().toString().equals("null") && !txt_btn_dateFrom.getText().toString().equals("Select From Date")) {
                String strFromDate = txt_btn_dateFrom.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            // Reads hour and minute from an "HH:mm:ss" label: "14:05:00" gives 14 and 5. The
            // seconds are dropped.
            if (!txt_btn_timeFrom.getText().toString().equals("null") && !txt_btn_timeFrom.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeFrom.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            Date selectedUserTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // monthOfYear from the picker and the Calendar month behind
                                // currentDate are zero-based, so both get +1 for the "MM" field.
                                // Both dates sit at midnight, so picking today gives diff 0 and is
                                // accepted.
                                Date selectUserDate = dateFormatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                long diff = selectUserDate.getTime() - currentDate.getTime();
                                if (diff >= 0) {
                                    // Example: today is the 10th. Picking the 12th gives a
                                    // positive diff and writes the 12th. Picking the 8th gives a
                                    // negative diff and writes today's date.
                                    txt_btn_dateFrom.setText(year + "-" + setZero(monthOfYear + 1) + "-" + setZero(dayOfMonth));
                                } else {
                                    txt_btn_dateFrom.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                                }
                                if (!selectedUserTime.after(currentTime)) {
                                }
                            } catch (Exception ex) {

                            }

                        }
                    },
                    defYear1,
                    defMonth1,
                    defDay1);
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the time dialog for the base from time. The chosen time is combined with the label's
     * date and compared with the current minute. Only a time that is not earlier is kept.
     */
    private void selectFromTimePicker() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar now = Calendar.getInstance();
            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);
            // defMonth1 is the zero-based Calendar month here and the label month minus 1 for the
            // picked time, so both sides add 1 for the "MM" field.
            Date currentDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + defHour1 + ":" + defMinute1 + ":00");
            if (!txt_btn_dateFrom.getText().toString().equals("null") && !txt_btn_dateFrom.getText().toString().equals("Select From Date")) {
                String strFromDate = txt_btn_dateFrom.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            // The dialog opens on the label's time, or on the current time when the label shows
            // "null" or "Time".
            if (!txt_btn_timeFrom.getText().toString().equals("null") && !txt_btn_timeFrom.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeFrom.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            try {
                                // The chosen time is joined to the date taken from the from-date
                                // label, not to today, so a future date accepts any hour.
                                Date selectUserDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + hourOfDay + ":" + minute + ":00");
                                long diff = selectUserDateTime.getTime() - currentDateTime.getTime();
                                // Example: the label date is today and the time is now 14:20.
                                // Picking 13:00 makes diff negative and writes "14:20:00". With
                                // tomorrow's date, 09:00 is accepted. The date label is never
                                // changed here.
                                if (diff >= 0) {
                                    txt_btn_timeFrom.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                                } else {
                                    txt_btn_timeFrom.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }

                            } catch (Exception ex) {
                            }
                        }
                    },
                    defHour1,
                    defMinute1,
                    true
            );

            tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
        } catch (Exception ex) {

        }
    }

    /**
     * The date dialog for the base upto date. Like the from picker, it only stops days before
     * today. Upto coming after from is checked in setRegisterData.
     */
    private void selectUpToDatePicker() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);

            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            Date currentDate = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1);
            Date currentTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            // Only the upto date label is parsed here, so defHour1 and defMinute1 keep the current
            // hour and minute.
            if (!txt_btn_dateUpTo.getText().toString().equals("null") && !txt_btn_dateUpTo.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_dateUpTo.getText().toString().equals("null") && !txt_btn_dateUpTo.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            Date selectedUserTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                Date selectUserDate = dateFormatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                long diff = selectUserDate.getTime() - currentDate.getTime();
                                if (diff >= 0) {
                                    txt_btn_dateUpTo.setText(year + "-" + setZero(monthOfYear + 1) + "-" + setZero(dayOfMonth));
                                } else {
                                    txt_btn_dateUpTo.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                                }
                                if (!selectedUserTime.after(currentTime)) {
                                }
                            } catch (Exception ex) {

                            }

                        }
                    },
                    defYear1,
                    defMonth1,
                    defDay1);
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception ex) {

        }
    }

    /**
     * The time dialog for the base upto time, checked against the current minute on the upto
     * label's date, as the from-time picker does for its own date.
     */
    private void selectUpToTimePicker() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar now = Calendar.getInstance();
            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);
            Date currentDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + defHour1 + ":" + defMinute1 + ":00");

            if (!txt_btn_dateUpTo.getText().toString().equals("null") && !txt_btn_dateUpTo.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_timeUpTo.getText().toString().equals("null") && !txt_btn_timeUpTo.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeUpTo.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            // The picked time is written before the check. If parsing throws, this
                            // unchecked value stays. Otherwise the branch below overwrites it.
                            txt_btn_timeUpTo.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                            try {
                                Date selectUserDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + hourOfDay + ":" + minute + ":00");
                                long diff = selectUserDateTime.getTime() - currentDateTime.getTime();
                                if (diff >= 0) {
                                    txt_btn_timeUpTo.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                                } else {
                                    txt_btn_timeUpTo.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }

                            } catch (Exception ex) {
                            }
                        }
                    },
                    defHour1,
                    defMinute1,
                    true
            );

            tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
        } catch (Exception ex) {

        }
    }


    /**
     * Same flow as selectFromDatePicker, applied to window 1's from-date label.
     */
    private void selectFromDatePicker1() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);

            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            Date currentDate = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1);
            Date currentTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            if (!txt_btn_dateFrom1.getText().toString().equals("null") && !txt_btn_dateFrom1.getText().toString().equals("Select From Date")) {
                String strFromDate = txt_btn_dateFrom1.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_timeFrom1.getText().toString().equals("null") && !txt_btn_timeFrom1.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeFrom1.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            Date selectedUserTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                Date selectUserDate = dateFormatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                long diff = selectUserDate.getTime() - currentDate.getTime();
                                if (diff >= 0) {
                                    txt_btn_dateFrom1.setText(year + "-" + setZero(monthOfYear + 1) + "-" + setZero(dayOfMonth));
                                } else {
                                    txt_btn_dateFrom1.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                                }
                                if (!selectedUserTime.after(currentTime)) {
                                }
                            } catch (Exception ex) {

                            }

                        }
                    },
                    defYear1,
                    defMonth1,
                    defDay1);
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as selectFromTimePicker, using window 1's from date and from time labels.
     */
    private void selectFromTimePicker1() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar now = Calendar.getInstance();
            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);
            Date currentDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + defHour1 + ":" + defMinute1 + ":00");
            if (!txt_btn_dateFrom1.getText().toString().equals("null") && !txt_btn_dateFrom1.getText().toString().equals("Select From Date")) {
                String strFromDate = txt_btn_dateFrom1.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_timeFrom1.getText().toString().equals("null") && !txt_btn_timeFrom1.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeFrom1.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            try {
                                Date selectUserDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + hourOfDay + ":" + minute + ":00");
                                long diff = selectUserDateTime.getTime() - currentDateTime.getTime();
                                if (diff >= 0) {
                                    txt_btn_timeFrom1.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                                } else {
                                    txt_btn_timeFrom1.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }

                            } catch (Exception ex) {
                            }
                        }
                    },
                    defHour1,
                    defMinute1,
                    true
            );

            tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as selectUpToDatePicker, applied to window 1's upto-date label.
     */
    private void selectUpToDatePicker1() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);

            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            Date currentDate = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1);
            Date currentTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            if (!txt_btn_dateUpTo1.getText().toString().equals("null") && !txt_btn_dateUpTo1.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo1.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_dateUpTo1.getText().toString().equals("null") && !txt_btn_dateUpTo1.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo1.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            Date selectedUserTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                Date selectUserDate = dateFormatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                long diff = selectUserDate.getTime() - currentDate.getTime();
                                if (diff >= 0) {
                                    txt_btn_dateUpTo1.setText(year + "-" + setZero(monthOfYear + 1) + "-" + setZero(dayOfMonth));
                                } else {
                                    txt_btn_dateUpTo1.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                                }
                                if (!selectedUserTime.after(currentTime)) {
                                }
                            } catch (Exception ex) {

                            }

                        }
                    },
                    defYear1,
                    defMonth1,
                    defDay1);
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as selectUpToTimePicker, applied to window 1's upto labels, including the write
     * before the check.
     */
    private void selectUpToTimePicker1() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar now = Calendar.getInstance();
            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);
            Date currentDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + defHour1 + ":" + defMinute1 + ":00");

            if (!txt_btn_dateUpTo1.getText().toString().equals("null") && !txt_btn_dateUpTo1.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo1.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_timeUpTo1.getText().toString().equals("null") && !txt_btn_timeUpTo1.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeUpTo1.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            txt_btn_timeUpTo1.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                            try {
                                Date selectUserDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + hourOfDay + ":" + minute + ":00");
                                long diff = selectUserDateTime.getTime() - currentDateTime.getTime();
                                if (diff >= 0) {
                                    txt_btn_timeUpTo1.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                                } else {
                                    txt_btn_timeUpTo1.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }

                            } catch (Exception ex) {
                            }
                        }
                    },
                    defHour1,
                    defMinute1,
                    true
            );

            tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as selectFromDatePicker, applied to window 2's from-date label.
     */
    private void selectFromDatePicker2() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);

            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            Date currentDate = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1);
            Date currentTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            if (!txt_btn_dateFrom2.getText().toString().equals("null") && !txt_btn_dateFrom2.getText().toString().equals("Select From Date")) {
                String strFromDate = txt_btn_dateFrom2.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_timeFrom2.getText().toString().equals("null") && !txt_btn_timeFrom2.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeFrom2.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            Date selectedUserTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                Date selectUserDate = dateFormatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                long diff = selectUserDate.getTime() - currentDate.getTime();
                                if (diff >= 0) {
                                    txt_btn_dateFrom2.setText(year + "-" + setZero(monthOfYear + 1) + "-" + setZero(dayOfMonth));
                                } else {
                                    txt_btn_dateFrom2.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                                }
                                if (!selectedUserTime.after(currentTime)) {
                                }
                            } catch (Exception ex) {

                            }

                        }
                    },
                    defYear1,
                    defMonth1,
                    defDay1);
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as selectFromTimePicker, writing window 2's from-time label and combining the
     * picked time with window 2's from date.
     */
    private void selectFromTimePicker2() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar now = Calendar.getInstance();
            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);
            Date currentDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + defHour1 + ":" + defMinute1 + ":00");

            if (!txt_btn_dateFrom2.getText().toString().equals("null") && !txt_btn_dateFrom2.getText().toString().equals("Select From Date")) {
                String strFromDate = txt_btn_dateFrom2.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_timeFrom1.getText().toString().equals("null") && !txt_btn_timeFrom2.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeFrom2.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            try {
                                Date selectUserDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + hourOfDay + ":" + minute + ":00");
                                long diff = selectUserDateTime.getTime() - currentDateTime.getTime();
                                if (diff >= 0) {
                                    txt_btn_timeFrom2.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                                } else {
                                    txt_btn_timeFrom2.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }

                            } catch (Exception ex) {
                            }
                        }
                    },
                    defHour1,
                    defMinute1,
                    true
            );

            tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as selectUpToDatePicker, applied to window 2's upto-date label.
     */
    private void selectUpToDatePicker2() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);

            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            Date currentDate = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1);
            Date currentTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            if (!txt_btn_dateUpTo2.getText().toString().equals("null") && !txt_btn_dateUpTo2.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo2.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_dateUpTo2.getText().toString().equals("null") && !txt_btn_dateUpTo2.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo2.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            Date selectedUserTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                Date selectUserDate = dateFormatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                long diff = selectUserDate.getTime() - currentDate.getTime();
                                if (diff >= 0) {
                                    txt_btn_dateUpTo2.setText(year + "-" + setZero(monthOfYear + 1) + "-" + setZero(dayOfMonth));
                                } else {
                                    txt_btn_dateUpTo2.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                                }
                                if (!selectedUserTime.after(currentTime)) {
                                }
                            } catch (Exception ex) {

                            }

                        }
                    },
                    defYear1,
                    defMonth1,
                    defDay1);
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Same flow as selectUpToTimePicker, applied to window 2's upto labels.
     */
    private void selectUpToTimePicker2() {
        try {
            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar now = Calendar.getInstance();
            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);
            Date currentDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + defHour1 + ":" + defMinute1 + ":00");

            if (!txt_btn_dateUpTo2.getText().toString().equals("null") && !txt_btn_dateUpTo2.getText().toString().equals("Select To Date")) {
                String strFromDate = txt_btn_dateUpTo2.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!txt_btn_timeUpTo2.getText().toString().equals("null") && !txt_btn_timeUpTo2.getText().toString().equals("Time")) {
                String strFromTime = txt_btn_timeUpTo2.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            txt_btn_timeUpTo2.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                            try {
                                Date selectUserDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + hourOfDay + ":" + minute + ":00");
                                long diff = selectUserDateTime.getTime() - currentDateTime.getTime();
                                if (diff >= 0) {
                                    txt_btn_timeUpTo2.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                                } else {
                                    txt_btn_timeUpTo2.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }

                            } catch (Exception ex) {
                            }
                        }
                    },
                    defHour1,
                    defMinute1,
                    true
            );

            tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");
        } catch (Exception ex) {

        }
    }

    /**
     * Validates the form in a fixed order and shows a toast for the first failure only. If every
     * check passes, it posts through DataRegister.
     */
    private void setRegisterData() {
        if (isNetworkAvailable()) {
            boolean isSuccess = true;
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hrs = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            // dateCurrent keeps seconds and milliseconds, while the labels always end in ":00".
            // Both dates below default to this instant when their labels still show placeholders,
            // but those cases fail the placeholder checks further down.
            Date dateCurrent = cal.getTime();

            Date selectDate = cal.getTime();
            Date selectDateUpTo = cal.getTime();

            try {
                final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                if (txt_btn_dateFrom.getText().toString().equalsIgnoreCase("Select From Date") || txt_btn_timeFrom.getText().toString().equalsIgnoreCase("Time")) {

                } else {
                    // A label that does not match "yyyy-MM-dd HH:mm:ss" throws here. The empty
                    // catch below then ends the method with no toast and no post.
                    selectDate = dateFormatter.parse(txt_btn_dateFrom.getText().toString() + " " + txt_btn_timeFrom.getText().toString());
                }

                if (txt_btn_dateUpTo.getText().toString().equalsIgnoreCase("Select To Date") || txt_btn_timeUpTo.getText().toString().equalsIgnoreCase("Time")) {

                } else {
                    selectDateUpTo = dateFormatter.parse(txt_btn_dateUpTo.getText().toString() + " " + txt_btn_timeUpTo.getText().toString());
                }
                if (edtTitle.getText().toString().equals("")) {
                    toast("enter skill / item");
                    isSuccess = false;
                } else if (edtContent.getText().toString().equals("")) {
                    toast("enter description");
                    isSuccess = false;
                } else if (txt_btn_dateFrom.getText().toString().equalsIgnoreCase("Select From Date")) {
                    toast("select date from");
                    isSuccess = false;
                } else if (txt_btn_timeFrom.getText().toString().equalsIgnoreCase("Time")) {
                    toast("select time from");
                    isSuccess = false;
                } else if (txt_btn_dateUpTo.getText().toString().equalsIgnoreCase("Select To Date")) {
                    toast("select date upto");
                    isSuccess = false;
                } else if (txt_btn_timeUpTo.getText().toString().equalsIgnoreCase("Time")) {
                    toast("select time upto");
                    isSuccess = false;
                } else if (edtRate.getVisibility() == View.VISIBLE && edtRate.getText().toString().equals("")) {
                    toast("enter rate per hour/day");
                    isSuccess = false;
                } else if (txt_btn_showMap.getText().toString().equalsIgnoreCase("Show Map")) {
                    toast("select map location");
                    isSuccess = false;
                } else if (edt_minNoOfUser.getText().toString().equals("")) {
                    toast("enter min no of user");
                    isSuccess = false;
                } else if (edt_insuranceCost.getText().toString().equals("")) {
                    toast("enter insurance cost");
                    isSuccess = false;
                } else if (!selectDate.after(dateCurrent) && !isAdvtPageFrom) {
                    isSuccess = false;
                    toast("available from date & time is passed.");
                } else if (!selectDateUpTo.after(selectDate)) {
                    isSuccess = false;
                    toast("available upto date & time is smaller than available from.");
                }

                if (isSuccess) {
                    // The endpoint is the api_url1 string resource followed by the PostSkill path.
                    new DataRegister(getString(R.string.api_url1) + "appsarapost.svc/PostSkill").execute();
                }


            } catch (Exception e) {
            }

        } else {
            toast(getString(R.string.nointernet));
        }
    }

    /**
     * Reverse-geocodes to the first address line of at most one result, followed by ", ". An
     * IOException leaves the list empty, and the method returns "".
     */
    private String getAddress(Context context, Double mLat, Double mLong) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        String outAddress = "";
        List<Address> addressList = new ArrayList<>();
        try {
            addressList = geocoder.getFromLocation(mLat, mLong, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addressList != null && addressList.size() > 0) {
            Address address = addressList.get(0);
            StringBuilder sb = null;
            if (address != null) {
                sb = new StringBuilder();
                sb.append(address.getAddressLine(0) + ", ");
            }
            outAddress = sb.toString();
        }
        return outAddress;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load only if it has not finished. cancel(true) may interrupt the background
        // call, and the AsyncTask contract stops onPostExecute from running after a cancel.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (pDialog != null) {
            pDialog.dismiss();
        }

        // Undoes bindid's changes to the shared MainActivity views: the app title, the list-menu
        // icon and a click handler that toggles the left drawer.
        MainActivity.txt_app_name.setText(MainActivity.APPName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.listmenu, getActivity().getApplicationContext().getTheme()));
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
     * Posts the form off the UI thread. API_NO holds the full URL that setRegisterData built.
     */
    class DataRegister extends AsyncTask<Void, Void, Void> {
        String jsonObject;
        String message = "";
        private String API_NO;

        private DataRegister(String API_NO) {
            this.API_NO = API_NO;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the form while the post runs. onPostExecute cancels
            // it.
            dialog1 = new ProgressDialog(getActivity());
            dialog1.setMessage("Loading Data....");
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... params) {
            // PostMethod stores its outcome in the outer field result rather than returning it.
            PostMethod(getActivity(), API_NO);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The dialog is closed before anything that can throw, so every response path
                // closes it.
                dialog1.cancel();

                // "" is what PostMethod leaves after any failed request, and it leads to the retry
                // toast.
                if (!result.equals("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is the "success" field equal to "true", ignoring case. A missing
                    // field throws JSONException, which ends in the "try again" toast.
                    if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                        if (isAdvtPageFrom) {
                            toast("Rent Item Updated Successfully.");
                        } else {
                            toast("Rent Item Added Successfully.");
                        }


                        // Clears the form after success. As in bindid, setSelected does not
                        // uncheck the switch, so strSwitch keeps its value.
                        edtTitle.setText("");
                        edtContent.setText("");
                        edtRate.setText("");
                        edt_minNoOfUser.setText("");
                        edt_insuranceCost.setText("");
                        switchMyLoc.setSelected(false);
                        txt_btn_showMap.setText("Show Map");

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // After the activity saved its state (the app went to the background)
                        // the fragments can't change, so the form stays, cleared.
                        if (!fm.isStateSaved()) {
                            // popBackStack is asynchronous, so the count does not drop during the
                            // loop, and one pop is queued for each entry present at the start.
                            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                                fm.popBackStack();
                            }
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            // The inquiry screen is added with back-stack name "home" so back
                            // returns from it. Home_Fragment is added without a back-stack entry.
                            if (isInquiry) {
                                Inquiry_email_Fragment fragment_inquiry = new Inquiry_email_Fragment();
                                ft.add(R.id.main_fragment, fragment_inquiry);
                                ft.addToBackStack("home");
                            } else {
                                Home_Fragment fragment = new Home_Fragment();
                                ft.add(R.id.main_fragment, fragment);
                            }
                            ft.commit();
                        }
                        // Marks "login" as "yes" in ApplicationPreferences after any successful
                        // post.
                        ApplicationPreferences.setValue("login", "yes", getActivity());
                    } else {
                        toast("Please try again... ");
                    }
                } else {
                    toast("Please try again... ");
                }
            } catch (JSONException e) {
                toast("Please try again... ");
            }
        }
    }

    /**
     * Builds a JSON body from the widgets and posts it as UTF-8 application/json. It leaves the
     * response text in result. Any exception leaves result as "", which DataRegister treats as a
     * failure.
     */
    public void PostMethod(Context ct, String url_post) {
        result = "";
        try {
            try {

                JSONObject json = new JSONObject();
                // An empty rate, which is the case when "Free" hides the field, is sent as price
                // "0".
                String strItemPrice = "0";
                if (!edtRate.getText().toString().equals("")) {
                    strItemPrice = edtRate.getText().toString();
                }
                json.put("post_id", postId);
                json.put("post_title", edtTitle.getText().toString());
                json.put("post_content", edtContent.getText().toString());
                json.put("SelectedCat", strSpinnerCat);
                // Date label, a space and time label, giving "yyyy-MM-dd HH:mm:ss" for picker-made
                // values. In edit mode the labels hold the server's own date and time parts split
                // at "T".
                json.put("post_publish_sch_time", txt_btn_dateFrom.getText().toString() + " " + txt_btn_timeFrom.getText().toString());
                json.put("post_publish_sch_end_time", txt_btn_dateUpTo.getText().toString() + " " + txt_btn_timeUpTo.getText().toString());
                json.put("unit_id", strSpinnerAvailibility);
                json.put("item_price", strItemPrice);
                json.put("SelectedCity", strSpinnerCity);
                json.put("post_location_lat", String.valueOf(latitude));
                json.put("post_location_long", String.valueOf(longitude));
                json.put("qty", edt_minNoOfUser.getText().toString());
                json.put("insurance_cost", edt_insuranceCost.getText().toString());
                json.put("custombulfld1", strSwitch);
                // The database name and the author id both come from ApplicationPreferences.
                json.put("dbName", ApplicationPreferences.getValue("db_name", getActivity()));
                json.put("post_author",ApplicationPreferences.getValue("User_id", getActivity()));

                // For windows 1 and 2, a label still showing "Select date" or "time" sends the
                // literal string "null" for that slot. Any other label text is sent as it is.
                if (!txt_btn_dateFrom1.getText().toString().equals("Select date") && !txt_btn_timeFrom1.getText().toString().equals("time")) {
                    json.put("post_publish_sch_time1", txt_btn_dateFrom1.getText().toString() + " " + txt_btn_timeFrom1.getText().toString());
                } else {
                    json.put("post_publish_sch_time1", "null");
                }
                if (!txt_btn_dateUpTo1.getText().toString().equals("Select date") && !txt_btn_timeUpTo1.getText().toString().equals("time")) {
                    json.put("post_publish_sch_end_time1", txt_btn_dateUpTo1.getText().toString() + " " + txt_btn_timeUpTo1.getText().toString());
                } else {
                    json.put("post_publish_sch_end_time1", "null");
                }
                if (!txt_btn_dateFrom2.getText().toString().equals("Select date") && !txt_btn_timeFrom2.getText().toString().equals("time")) {
                    json.put("post_publish_sch_time2", txt_btn_dateFrom2.getText().toString() + " " + txt_btn_timeFrom2.getText().toString());
                } else {
                    json.put("post_publish_sch_time2", "null");
                }
                if (!txt_btn_dateUpTo2.getText().toString().equals("Select date") && !txt_btn_timeUpTo2.getText().toString().equals("time")) {
                    json.put("post_publish_sch_end_time2", txt_btn_dateUpTo2.getText().toString() + " " + txt_btn_timeUpTo2.getText().toString());
                } else {
                    json.put("post_publish_sch_end_time2", "null");
                }

                httppost = new HttpPost(url_post);
                // The JSON text is sent as UTF-8 with content type application/json.
                se = new StringEntity(json.toString(), "UTF-8");

                se.setContentType("application/json");
                httppost.setEntity(se);
                client = new DefaultHttpClient();

                resp = client.execute(httppost);

                // The whole response body becomes result. DataRegister then expects a JSON object
                // with a "success" field.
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
            }

        } catch (ConnectTimeoutException e) {

            ((Activity) ct).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager in finally releases connections after success
            // and after every caught exception.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Fetches the spinner choices and, in edit mode, the stored post, then fills the form on the
     * UI thread.
     */
    private class GetDataTaskRegister extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                if (isAdvtPageFrom) {
                    // In edit mode the path carries UserAdvtPage_Fragment's search text. Otherwise
                    // it carries "0". The database name from preferences is appended in both
                    // cases.
                    url = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/9/" + UserAdvtPage_Fragment.search_userAdvtText + "/" + ApplicationPreferences.getValue("db_name", getActivity());
                } else {
                    url = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/9/0/" + ApplicationPreferences.getValue("db_name", getActivity());
                }
                // Only spaces are escaped. Any other character in the search text or database name
                // goes into the URL unencoded.
                url = url.replaceAll(" ", "%20");
                // Any exception is only logged, which leaves jsonresponse null and skips the form
                // fill.
                jsonresponse = sh.makeServiceCall(url, 1);
            } catch (Exception ex) {
                Log.e("Error ", "URL network error");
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
            if (jsonresponse != null) {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(jsonresponse);
                    String strStatus = jobj.getString("success");
                    if (strStatus.equalsIgnoreCase("true")) {
                        JSONObject dataonObj = jobj.getJSONObject("data");
                        JSONArray jsonArrayPost = dataonObj.getJSONArray("Post");
                        if (jsonArrayPost.length() > 0) {
                            // Every post in the array is applied in turn. Later posts overwrite
                            // the fields, while the spinner lists keep growing, so with several
                            // posts the last one wins for the fields.
                            for (int j = 0; j < jsonArrayPost.length(); j++) {
                                JSONObject jsonObject = jsonArrayPost.getJSONObject(j);
                                //post_id
                                if (!jsonObject.getString("post_id").equalsIgnoreCase("null")) {
                                    postId = jsonObject.getString("post_id");
                                }
                                //post_publish_sch_time
                                if (!jsonObject.getString("post_publish_sch_time").equalsIgnoreCase("null")) {
                                    // The server joins date and time with "T". A value like
                                    // "<date>T10:30:00" puts the date part in the date label and
                                    // "10:30:00" in the time label.
                                    txt_btn_dateFrom.setText(jsonObject.getString("post_publish_sch_time").split("T")[0]);
                                    txt_btn_timeFrom.setText(jsonObject.getString("post_publish_sch_time").split("T")[1]);
                                }
                                //post_publish_sch_end_time
                                if (!jsonObject.getString("post_publish_sch_end_time").equalsIgnoreCase("null")) {
                                    txt_btn_dateUpTo.setText(jsonObject.getString("post_publish_sch_end_time").split("T")[0]);
                                    txt_btn_timeUpTo.setText(jsonObject.getString("post_publish_sch_end_time").split("T")[1]);
                                }
                                //post_publish_sch_time1
                                if (!jsonObject.getString("post_publish_sch_time1").equalsIgnoreCase("null")) {
                                    // Rows for windows 1 and 2 are shown only when the stored post
                                    // has values for them.
                                    lin_from1.setVisibility(View.VISIBLE);
                                    txt_btn_dateFrom1.setText(jsonObject.getString("post_publish_sch_time1").split("T")[0]);
                                    txt_btn_timeFrom1.setText(jsonObject.getString("post_publish_sch_time1").split("T")[1]);
                                }
                                //post_publish_sch_end_time1
                                if (!jsonObject.getString("post_publish_sch_end_time1").equalsIgnoreCase("null")) {
                                    lin_upto1.setVisibility(View.VISIBLE);
                                    txt_btn_dateUpTo1.setText(jsonObject.getString("post_publish_sch_end_time1").split("T")[0]);
                                    txt_btn_timeUpTo1.setText(jsonObject.getString("post_publish_sch_end_time1").split("T")[1]);
                                }
                                //post_publish_sch_time2
                                if (!jsonObject.getString("post_publish_sch_time2").equalsIgnoreCase("null")) {
                                    lin_from2.setVisibility(View.VISIBLE);
                                    txt_btn_dateFrom2.setText(jsonObject.getString("post_publish_sch_time2").split("T")[0]);
                                    txt_btn_timeFrom2.setText(jsonObject.getString("post_publish_sch_time2").split("T")[1]);
                                }
                                //post_publish_sch_end_time2
                                if (!jsonObject.getString("post_publish_sch_end_time2").equalsIgnoreCase("null")) {
                                    lin_upto2.setVisibility(View.VISIBLE);
                                    txt_btn_dateUpTo2.setText(jsonObject.getString("post_publish_sch_end_time2").split("T")[0]);
                                    txt_btn_timeUpTo2.setText(jsonObject.getString("post_publish_sch_end_time2").split("T")[1]);
                                }
                                //post_title
                                if (!jsonObject.getString("post_title").equalsIgnoreCase("null")) {
                                    edtTitle.setText(jsonObject.getString("post_title"));
                                }
                                //post_content
                                if (!jsonObject.getString("post_content").equalsIgnoreCase("null")) {
                                    edtContent.setText(jsonObject.getString("post_content"));
                                }
                                //item_price
                                if (!jsonObject.getString("item_price").equalsIgnoreCase("null")) {
                                    edtRate.setText(jsonObject.getString("item_price"));
                                }
                                //qty
                                if (!jsonObject.getString("qty").equalsIgnoreCase("null")) {
                                    edt_minNoOfUser.setText(jsonObject.getString("qty"));
                                }
                                //insurance_cost
                                if (!jsonObject.getString("insurance_cost").equalsIgnoreCase("null")) {
                                    edt_insuranceCost.setText(jsonObject.getString("insurance_cost"));
                                }
                                //custombulfld1
                                if (!jsonObject.getString("custombulfld1").equalsIgnoreCase("null")) {
                                    // toggle() flips the checked state and so fires the switch
                                    // listener, which also sets strSwitch to "1". This relies on
                                    // the switch being unchecked beforehand.
                                    if (jsonObject.getString("custombulfld1").equalsIgnoreCase("1")) {
                                        switchMyLoc.setSelected(true);
                                        switchMyLoc.toggle();
                                        strSwitch = "1";
                                    } else {
                                        switchMyLoc.setSelected(false);
                                        strSwitch = "0";
                                    }
                                } else {
                                    switchMyLoc.setSelected(false);
                                    strSwitch = "0";
                                }
                                // post_location_lat
                                if (!jsonObject.getString("post_location_lat").equalsIgnoreCase("null")) {
                                    // The stored coordinates overwrite the statics, so an
                                    // unchanged location is sent back as it was loaded.
                                    latitude = Double.valueOf(jsonObject.getString("post_location_lat"));
                                }
                                // post_location_long
                                if (!jsonObject.getString("post_location_long").equalsIgnoreCase("null")) {
                                    longitude = Double.valueOf(jsonObject.getString("post_location_long"));
                                }
                                //Category
                                JSONArray jsonArrayCat = jsonObject.getJSONArray("Cat1");
                                // Each category entry's name is added to the adapter list and
                                // mapped to its id.
                                for (int i = 0; i < jsonArrayCat.length(); i++) {
                                    String strCatId = jsonArrayCat.getJSONObject(i).getString("post_cat_id");
                                    String strCatName = jsonArrayCat.getJSONObject(i).getString("post_cat_nm");
                                    hashmapCategory.put(strCatName, strCatId);
                                    listCat.add(strCatName);
                                }
                                ArrayAdapter arrayAdapterCat = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, listCat);
                                arrayAdapterCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerCat.setAdapter(arrayAdapterCat);
                                // The first entry's id is the default. If the post names
                                // SelectedCat, its id is mapped back to a name by getKeyFromValue,
                                // and that name gives the adapter position to select.
                                strSpinnerCat = hashmapCategory.get(listCat.get(0));
                                if (!jsonObject.getString("SelectedCat").equalsIgnoreCase("null")) {
                                    int positionCat = arrayAdapterCat.getPosition(getKeyFromValue(hashmapCategory, jsonObject.getString("SelectedCat")));
                                    spinnerCat.setSelection(positionCat);
                                    strSpinnerCat = jsonObject.getString("SelectedCat");
                                }

                                // Availibility
                                JSONArray jsonArrayAvailibility = jsonObject.getJSONArray("Availibility");
                                // Availability uses the UnitId and UnitNm keys. The listener later
                                // replaces "Free" with "0" regardless of its id here.
                                for (int i = 0; i < jsonArrayAvailibility.length(); i++) {
                                    String strUnitId = jsonArrayAvailibility.getJSONObject(i).getString("UnitId");
                                    String strUnitName = jsonArrayAvailibility.getJSONObject(i).getString("UnitNm");
                                    hashmapAvailibility.put(strUnitName, strUnitId);
                                    listAvailbility.add(strUnitName);
                                }
                                ArrayAdapter arrayAdapterAvailbility = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, listAvailbility);
                                arrayAdapterAvailbility.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerAvailable.setAdapter(arrayAdapterAvailbility);
                                strSpinnerAvailibility = hashmapAvailibility.get(listAvailbility.get(0));
                                if (!jsonObject.getString("unit_id").equalsIgnoreCase("null")) {
                                    // The stored unit_id is mapped back to its display name and
                                    // then to a spinner position, the same way as the category.
                                    int positionAvailable = arrayAdapterAvailbility.getPosition(getKeyFromValue(hashmapAvailibility, jsonObject.getString("unit_id")));
                                    spinnerAvailable.setSelection(positionAvailable);
                                    strSpinnerAvailibility = jsonObject.getString("unit_id");
                                }


                                // City
                                JSONArray jsonArrayCity = jsonObject.getJSONArray("City");
                                for (int i = 0; i < jsonArrayCity.length(); i++) {
                                    // City entries use the same post_cat_id and post_cat_nm keys
                                    // as categories.
                                    String strCityId = jsonArrayCity.getJSONObject(i).getString("post_cat_id");
                                    String strCityName = jsonArrayCity.getJSONObject(i).getString("post_cat_nm");
                                    hashmapCity.put(strCityName, strCityId);
                                    listCity.add(strCityName);
                                }
                                ArrayAdapter arrayAdapterCity = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, listCity);
                                arrayAdapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerCity.setAdapter(arrayAdapterCity);
                                strSpinnerCity = hashmapCity.get(listCity.get(0));
                                if (!jsonObject.getString("SelectedCity").equalsIgnoreCase("null")) {
                                    int positionCity = arrayAdapterCity.getPosition(getKeyFromValue(hashmapCity, jsonObject.getString("SelectedCity")));
                                    spinnerCity.setSelection(positionCity);
                                    strSpinnerCity = jsonObject.getString("SelectedCity");
                                }

                                // A stored latitude turns the map label into the geocoded address,
                                // which also satisfies the map check in setRegisterData. Any
                                // failure here is swallowed and leaves "Show Map".
                                try {
                                    if (!jsonObject.getString("post_location_lat").equalsIgnoreCase("null")) {
                                        String strLocation = getAddress(getActivity(), latitude, longitude);
                                        txt_btn_showMap.setText(strLocation);
                                    }
                                } catch (Exception ex) {
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Dismissed after the fill, or right away when there was no response.
            pDialog.dismiss();
        }

        /**
         * Reverse lookup by linear scan: it returns the first key whose value equals the given
         * one, or null when no value matches. Key order follows HashMap iteration, so with
         * duplicate ids the key returned is not defined.
         */
        public Object getKeyFromValue(HashMap hm, Object value) {
            for (Object o : hm.keySet()) {
                if (hm.get(o).equals(value)) {
                    return o;
                }
            }
            return null;
        }
    }

}
