/*
 * Lets a user book a listed product or skill for a time window, then posts that booking as an
 * order. On creation, bindid wires the views and starts product_api_call. That task fetches the
 * post and fills the title and description, sets the from date and time to now and the upto date
 * and time to the post's schedule end, and records the unit price, unit names and categories. The
 * four picker methods edit the window, clamping choices to now and to strUptoDate/strUptoTime;
 * each accepted choice calls setCountPrice, which recomputes the total and the isSuccess flag. The
 * Rent button posts through BookItemRegister only while isSuccess holds, and on success replaces
 * the back stack with Home_Fragment.
 */
package Fragments;

import Healper.ApplicationPreferences;
import Healper.ServiceHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;
import com.valdenia.valdenia.ShowImageZoom;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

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

public class BookItem_Fragment extends Fragment_Base_Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; bindid receives this same instance as its parameter.
     */
    View view;
    Bundle bndl;
    private ImageView mbtn_from_datePicker, mbtn_upto_datePicker;
    private ImageView mbtn_from_timePicker, mbtn_upto_timePicker;
    TextView item_btn_dateFrom, item_btn_dateUpTo;
    TextView item_btn_timeFrom, item_btn_timeUpTo;

    /**
     * Scratch values shared by all four picker methods: each resets them to now, then overrides
     * them from the matching TextView. The month is zero-based, as Calendar and the date dialog
     * expect, so it is shifted by one when read from or written to text. The time callbacks read
     * these fields when they fire, not when the dialog opened.
     */
    private int defYear1, defMonth1, defDay1;
    private int defHour1, defMinute1;
    TextView item_btn_rent;
    /**
     * Starts true, so Rent posts even if no picker was used. setCountPrice sets it false when the
     * upto moment is not after the from moment, and Rent then only recomputes instead of posting.
     */
    boolean isSuccess = true;
    ImageView cat_item_imageview;
    int flag = 0;
    ServiceHandler sh;
    String url;
    String jsonresponse;
    ProgressDialog pDialog;

    EditText edt_item_title, edt_item_description, edt_item_price;
    private Spinner spinnerCategoryItem;
    /**
     * Holds only the product lookup, so that onDestroy can cancel it.
     */
    AsyncTask<Void, Void, Void> task;
    /**
     * Image URL of the selected category, stored statically once the product loads so it outlives
     * this instance.
     */
    public static String strImgUrl;

    /**
     * Unit price from the product's item_price; it stays 0.0 when that is absent, which makes
     * every computed total 0.0.
     */
    Double item_price = 0.0;
    /**
     * Schedule end of the post, split into a date part (yyyy-MM-dd) and a time part. Both stay
     * empty until the product response carries a non-null end time; while empty, every picker's
     * max bound fails to parse and is skipped.
     */
    String strUptoDate = "", strUptoTime = "";

    private ProgressBar progressbar_bookItem;

    //for book item--------------------
    private HttpPost httppost;
    private StringEntity se;
    private DefaultHttpClient client;
    /**
     * Raw body of the order POST. PostMethod resets it to empty first, so any failure leaves it
     * empty and BookItemRegister shows the retry toast.
     */
    public String result;
    private HttpResponse resp;
    private HttpGet httpget;
    ProgressDialog dialog1;
    String item_dateFrom, item_timeFrom;
    /**
     * Category name to id. The spinner shows names, and SelectedCat (an id) is mapped back to a
     * name through getKeyFromValue.
     */
    private HashMap<String, String> hashmapCategory;
    /**
     * Unit id to unit name, from the Availibility array; setCountPrice looks up unitId here to
     * choose Daily or Hourly pricing.
     */
    private HashMap<String, String> hashmapUnit;
    String unitId;
    /**
     * Category names in response order, backing the spinner adapter, so positions here match
     * spinner positions.
     */
    ArrayList<String> listCat;

    public static String home;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_book_item, container, false);
        // Runs on every view creation, so a recreated view re-reads its widgets and requests the
        // product again.
        bindid(view);
        bndl = savedInstanceState;
        return view;
    }

    /**
     * Does all setup in order: new maps and list (so a repeated call starts empty), view lookups,
     * toolbar changes in MainActivity, click handlers, and finally the product request.
     */
    private void bindid(final View view) {
        sh = new ServiceHandler();
        MainActivity.img_menu.setEnabled(true);
        hashmapCategory = new HashMap<String, String>();
        hashmapUnit = new HashMap<String, String>();
        listCat = new ArrayList<>();

        edt_item_title = view.findViewById(R.id.fragment_book_item_edt_title);
        edt_item_description = view.findViewById(R.id.fragment_book_item_edt_content);
        edt_item_price = view.findViewById(R.id.fragment_book_item_edt_price);
        item_btn_dateFrom = view.findViewById(R.id.bookitem_txt_datepicker_from);
        item_btn_timeFrom = view.findViewById(R.id.bookitem_txt_timepicker_from);
        item_btn_dateUpTo = view.findViewById(R.id.bookitem_txt_datepicker_upto);
        item_btn_timeUpTo = view.findViewById(R.id.bookitem_txt_timepicker_upto);
        mbtn_from_datePicker = view.findViewById(R.id.bookitem_from_date_picker);
        mbtn_from_timePicker = view.findViewById(R.id.bookitem_from_time_picker);
        mbtn_upto_datePicker = view.findViewById(R.id.bookitem_upto_date_picker);
        mbtn_upto_timePicker = view.findViewById(R.id.bookitem_upto_time_picker);
        item_btn_rent = view.findViewById(R.id.book_item_btn_rent);
        cat_item_imageview = view.findViewById(R.id.fragment_book_item_imageview);
        spinnerCategoryItem = view.findViewById(R.id.fragment_book_item_spinner_cat);
        progressbar_bookItem = view.findViewById(R.id.progressbar_book_item);
        // The category spinner is display-only; it is filled and preselected from the product
        // response.
        spinnerCategoryItem.setEnabled(false);

        // The theme-aware getDrawable overload exists only from API 21, hence the version split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow, getActivity().getApplicationContext().getTheme()));
        } else {
            MainActivity.img_menu.setImageDrawable(getResources().getDrawable(R.drawable.leftarrow));
        }

        MainActivity.txt_app_name.setText("Book skill / item");

        // The toolbar arrow now acts as back: it pops through MainActivity.ManageBackstack and
        // restores the app title this fragment replaced.
        MainActivity.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ManageBackstack();
                MainActivity.txt_app_name.setText(MainActivity.APPName);
            }
        });

        cat_item_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // No extras are passed with the intent; the only image reference this class
                    // shares is the static strImgUrl.
                    Intent intent = new Intent(getActivity(), ShowImageZoom.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each picker opens from both its icon and its TextView, so all eight handlers lead into
        // the same four methods.
        mbtn_from_datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectFromDate();
            }
        });

        item_btn_dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectFromDate();
            }
        });

        mbtn_from_timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectFromTime();
            }
        });

        item_btn_timeFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectFromTime();
            }
        });

        mbtn_upto_datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectUpToDate();
            }
        });

        item_btn_dateUpTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectUpToDate();
            }
        });

        mbtn_upto_timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectUpToTime();
            }
        });

        item_btn_timeUpTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectUpToTime();
            }
        });

        item_btn_rent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSuccess reflects the last setCountPrice run. When it is false, pressing Rent
                // re-validates (showing the toast again if the window is still invalid) instead of
                // posting; once the window is fixed, a second press posts.
                if (isSuccess) {
                    new BookItemRegister(getString(R.string.api_url1) + "appsarapost.svc/PostUserOrder").execute();
                } else {
                    setCountPrice();
                }
            }
        });

        //product details call......
        if (isNetworkAvailable()) {
            // The product id comes from Search_Fragment.hashmapItemData keyed by the current
            // search text, followed by the db_name preference; a missing id becomes the text null
            // in the path, since string concatenation renders null that way.
            url = getString(R.string.api_url1) + "appsarapost.svc/getpostlist/9/" + Search_Fragment.hashmapItemData.get(Search_Fragment.search_text) + "/" + ApplicationPreferences.getValue("db_name", getActivity());
            // Kept in task so onDestroy can cancel it; without a network only a toast is shown and
            // the form stays empty.
            task = new product_api_call().execute();
        } else toast(getString(R.string.nointernet));
    }

    //set time Count...
    private void setCountPrice() {
        // Recomputes the total and isSuccess from the four TextViews, which must read yyyy-MM-dd
        // and HH:mm:ss. A parse failure, such as placeholder text, throws inside the try and is
        // swallowed, leaving both the price field and isSuccess unchanged; a unitId missing from
        // hashmapUnit leaves only the price unchanged.
        try {
            Calendar cal = Calendar.getInstance();
            int cday = cal.get(Calendar.DAY_OF_MONTH);
            int chour = cal.get(Calendar.HOUR_OF_DAY);
            int cminute = cal.get(Calendar.MINUTE);
            int csecond = cal.get(Calendar.SECOND);
            Date cDate = cal.getTime();

            SimpleDateFormat dateFormatterCount = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            Date fromDate = dateFormatterCount.parse(item_btn_dateFrom.getText().toString() + " " + item_btn_timeFrom.getText().toString());
            Date uptoDate = dateFormatterCount.parse(item_btn_dateUpTo.getText().toString() + " " + item_btn_timeUpTo.getText().toString());

            // Both spans truncate toward zero: from 10:00 to 13:30 on the same day gives totHour 3
            // and totDay 0, and a span of 47 hours gives totDay 1.
            long totHour = TimeUnit.MILLISECONDS.toHours(uptoDate.getTime() - fromDate.getTime());
            long totDay = TimeUnit.MILLISECONDS.toDays(uptoDate.getTime() - fromDate.getTime());

            // Equal or reversed moments clear isSuccess and show a toast; any positive span, even
            // under an hour, sets it true.
            if (!uptoDate.after(fromDate)) {
                isSuccess = false;
                toast("Book it upto date & time is smaller than book it from.");
            } else if (totHour < 0) {
                isSuccess = false;
            } else if (totDay < 0) {
                isSuccess = false;
            } else {
                isSuccess = true;
            }

            String strTimeComp = hashmapUnit.get(unitId);

            // Negative values are clamped so a reversed window still displays 0.0 rather than a
            // negative total.
            if (item_price < 0) item_price = 0.0;
            if (totDay < 0) totDay = 0;
            if (totHour < 0) totHour = 0;

            // Only the unit names Daily and Hourly (in any case) change the field; any other name
            // leaves the previous text. Example: Hourly with item_price 50.0 and totHour 3 shows
            // 150.0, while Daily on the same window shows 0.0 because totDay is 0.
            if (strTimeComp.equalsIgnoreCase("Daily")) {
                edt_item_price.setText(String.valueOf(totDay * item_price));
            } else if (strTimeComp.equalsIgnoreCase("Hourly")) {
                edt_item_price.setText(String.valueOf(totHour * item_price));
            }

        } catch (Exception e) {

        }
    }

    /**
     * Pads to two digits so date and time text matches the yyyy-MM-dd and HH:mm:ss patterns that
     * the other methods parse and compare as strings: 7 gives 07, and 12 stays 12.
     */
    private String setZero(int dataVal) {
        String strSet = "";
        if (dataVal < 10) {
            strSet = "0" + dataVal;
        } else strSet = String.valueOf(dataVal);

        return strSet;
    }

    //select date of booking from ------------------------------------------------------------------------------------------------------
    private void getSelectFromDate() {

        // Opens the from-date dialog. Picked dates before today are replaced by today, and the
        // dialog is bounded from today up to strUptoDate.
        try {

            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);
            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);
            // Today's date at midnight and the current time of day are parsed separately, so the
            // callback can check the date and the time independently.
            final Date currentDate = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1);
            final Date currentTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            // Any text other than null or the placeholder is taken as yyyy-MM-dd, optionally
            // followed by a space; the dialog then opens on that date instead of today.
            if (!item_btn_dateFrom.getText().toString().equals("null") && !item_btn_dateFrom.getText().toString().equals("Select From Date")) {
                String strFromDate = item_btn_dateFrom.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            // Likewise, a shown from-time replaces the current hour and minute as the seed; only
            // the hour and minute are read.
            if (!item_btn_timeFrom.getText().toString().equals("null") && !item_btn_timeFrom.getText().toString().equals("Time")) {
                String strFromTime = item_btn_timeFrom.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            // Time of day currently shown as the from-time (or now), captured before the dialog
            // opens and compared in the callback.
            final Date selectedUserTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                            try {
                                Date selectUserDate = dateFormatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                                // Only the picked date is compared with today; an earlier date
                                // falls back to today's padded date.
                                if (selectUserDate.getTime() - currentDate.getTime() >= 0) {
                                    item_btn_dateFrom.setText(year + "-" + setZero(monthOfYear + 1) + "-" + setZero(dayOfMonth));
                                } else {
                                    item_btn_dateFrom.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                                }
                                // If the shown from-time is not later than the time of day at
                                // opening, it is reset to the current hour and minute, whichever
                                // date was picked.
                                if (!selectedUserTime.after(currentTime)) {
                                    item_btn_timeFrom.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }

                                // Every accepted change recomputes the total and validity.
                                setCountPrice();
                            } catch (Exception e) {

                            }

                        }
                    }, defYear1, defMonth1, defDay1);

            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

            // Bounds are applied after show: the earliest day is today and the latest is
            // strUptoDate. If strUptoDate is empty or malformed, parsing throws and is swallowed,
            // so only the min bound remains.
            dpd.setMinDate(Calendar.getInstance());
            Calendar calendar = Calendar.getInstance();
            String[] strFromDateArr = strUptoDate.split("-");

            // The month in strUptoDate is one-based and Calendar's is zero-based, hence the minus
            // one.
            calendar.set(Integer.parseInt(strFromDateArr[0]), Integer.parseInt(strFromDateArr[1]) - 1, Integer.parseInt(strFromDateArr[2]));
            dpd.setMaxDate(calendar);
        } catch (Exception e) {

        }
    }

    //select Time ----------------------------------------------------------------------------------------------------------------------
    private void getSelectFromTime() {

        // Opens the from-time dialog, seeded with the shown from-time or now. The picked time is
        // combined with the shown from-date, and it is replaced by now if that moment is already
        // past.
        try {

            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();

            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);

            // Seconds are zeroed, so a time picked within the current minute is not treated as
            // past.
            final Date currentDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + defHour1 + ":" + defMinute1 + ":00");


            if (!item_btn_dateFrom.getText().toString().equals("null") && !item_btn_dateFrom.getText().toString().equals("Select From Date")) {
                String strFromDate = item_btn_dateFrom.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!item_btn_timeFrom.getText().toString().equals("null") && !item_btn_timeFrom.getText().toString().equals("Time")) {
                String strFromTime = item_btn_timeFrom.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                            try {
                                // Uses defYear1, defMonth1 and defDay1 as they are when the
                                // callback fires, normally the from-date loaded when this dialog
                                // opened.
                                Date selectUserDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + hourOfDay + ":" + minute + ":00");

                                // A moment before now is replaced by the current hour and minute,
                                // padded.
                                if (selectUserDateTime.getTime() - currentDateTime.getTime() >= 0) {
                                    item_btn_timeFrom.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                                } else {
                                    item_btn_timeFrom.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }
                                setCountPrice();
                            } catch (Exception e) {

                            }
                        }
                    }, defHour1, defMinute1, true);
            tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");

            Calendar calendar = Calendar.getInstance();

            // The min time applies only when the from-date is today, compared as padded text.
            if (item_btn_dateFrom.getText().toString().equals(calendar.get(Calendar.YEAR) + "-" + setZero(calendar.get(Calendar.MONTH) + 1) + "-" + setZero(calendar.get(Calendar.DAY_OF_MONTH)))) {
                tpd.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
            }

            String[] strFromTimeArr = strUptoTime.split(":");

            // The max time applies only when the from-date equals the schedule end date, and then
            // uses that end's hour and minute.
            if (item_btn_dateFrom.getText().toString().equals(strUptoDate)) {
                tpd.setMaxTime(Integer.parseInt(strFromTimeArr[0]), Integer.parseInt(strFromTimeArr[1]), 0);
            }
        } catch (Exception e) {

        }
    }

    //select date of booking upto ------------------------------------------------------------------------------------------------------
    private void getSelectUpToDate() {

        // Mirror of getSelectFromDate for the upto side: picked dates before today become today,
        // and the dialog is bounded from today to strUptoDate.
        try {

            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();
            defYear1 = now.get(Calendar.YEAR); // current year
            defMonth1 = now.get(Calendar.MONTH); // current month
            defDay1 = now.get(Calendar.DAY_OF_MONTH);
            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);

            final Date currentDate = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1);
            final Date currentTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            // The placeholder checked here is the upto one, Select To Date, not the from
            // placeholder.
            if (!item_btn_dateUpTo.getText().toString().equals("null") && !item_btn_dateUpTo.getText().toString().equals("Select To Date")) {
                String strFromDate = item_btn_dateUpTo.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!item_btn_timeUpTo.getText().toString().equals("null") && !item_btn_timeUpTo.getText().toString().equals("Time")) {
                String strFromTime = item_btn_timeUpTo.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            final Date selectedUserTime = timeFormatter.parse(defHour1 + ":" + defMinute1 + ":00");

            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                            try {
                                Date selectUserDate = dateFormatter.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                                if (selectUserDate.getTime() - currentDate.getTime() >= 0) {
                                    item_btn_dateUpTo.setText(year + "-" + setZero(monthOfYear + 1) + "-" + setZero(dayOfMonth));
                                } else {
                                    item_btn_dateUpTo.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                                }

                                // Resets the upto-time to the current hour and minute when the
                                // shown upto-time is not later than the time of day at opening,
                                // whatever date was picked.
                                if (!selectedUserTime.after(currentTime)) {
                                    item_btn_timeUpTo.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }

                                setCountPrice();
                            } catch (Exception e) {

                            }
                        }
                    }, defYear1, defMonth1, defDay1);

            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
            Calendar cal = Calendar.getInstance();
            dpd.setMinDate(cal);

            // The max date is the schedule end day; an empty strUptoDate throws here, and only the
            // min bound is applied.
            String[] strFromDateArr = strUptoDate.split("-");

            cal.set(Integer.parseInt(strFromDateArr[0]), Integer.parseInt(strFromDateArr[1]) - 1, Integer.parseInt(strFromDateArr[2]));
            dpd.setMaxDate(cal);

        } catch (Exception e) {

        }
    }

    //select Time upto date ------------------------------------------------------------------------------------------------------------------------
    private void getSelectUpToTime() {

        // Mirror of getSelectFromTime for the upto side, using the upto date and time texts and
        // the same now and strUptoDate bounds.
        try {

            final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            final Calendar now = Calendar.getInstance();

            defHour1 = now.get(Calendar.HOUR_OF_DAY);
            defMinute1 = now.get(Calendar.MINUTE);
            defYear1 = now.get(Calendar.YEAR);
            defMonth1 = now.get(Calendar.MONTH);
            defDay1 = now.get(Calendar.DAY_OF_MONTH);

            final Date currentDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + defHour1 + ":" + defMinute1 + ":00");

            if (!item_btn_dateUpTo.getText().toString().equals("null") && !item_btn_dateUpTo.getText().toString().equals("Select To Date")) {
                String strFromDate = item_btn_dateUpTo.getText().toString().split(" ")[0];
                defYear1 = Integer.parseInt(strFromDate.split("-")[0]);
                defMonth1 = Integer.parseInt(strFromDate.split("-")[1]) - 1;
                defDay1 = Integer.parseInt(strFromDate.split("-")[2]);
            }

            if (!item_btn_timeUpTo.getText().toString().equals("null") && !item_btn_timeUpTo.getText().toString().equals("Time")) {
                String strFromTime = item_btn_timeUpTo.getText().toString().split(" ")[0];
                defHour1 = Integer.parseInt(strFromTime.split(":")[0]);
                defMinute1 = Integer.parseInt(strFromTime.split(":")[1]);
            }

            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

                            // Set first so the picked time shows even if the parse below throws;
                            // the check then keeps it or replaces it with now.
                            item_btn_timeUpTo.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                            try {
                                Date selectUserDateTime = dateFormatter.parse(defYear1 + "-" + (defMonth1 + 1) + "-" + defDay1 + " " + hourOfDay + ":" + minute + ":00");

                                if (selectUserDateTime.getTime() - currentDateTime.getTime() >= 0) {
                                    item_btn_timeUpTo.setText(setZero(hourOfDay) + ":" + setZero(minute) + ":00");
                                } else {
                                    item_btn_timeUpTo.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");
                                }
                                setCountPrice();
                            } catch (Exception e) {

                            }
                        }
                    }, defHour1, defMinute1, true);

            tpd.show(getActivity().getFragmentManager(), "TimePickerDialog");

            Calendar calendar = Calendar.getInstance();

            // The min time applies only when the upto date is today, compared as padded text.
            if (item_btn_dateUpTo.getText().toString().equals(calendar.get(Calendar.YEAR) + "-" + setZero(calendar.get(Calendar.MONTH) + 1) + "-" + setZero(calendar.get(Calendar.DAY_OF_MONTH)))) {
                tpd.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
            }

            String[] strFromTimeArr = strUptoTime.split(":");

            // The max time applies only on the schedule end date, using the hour and minute of
            // strUptoTime.
            if (item_btn_dateUpTo.getText().toString().equals(strUptoDate)) {
                tpd.setMaxTime(Integer.parseInt(strFromTimeArr[0]), Integer.parseInt(strFromTimeArr[1]), 0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reverse lookup by linear scan: returns the first key whose value equals value, in the map's
     * iteration order, or null if none matches; a null value stored in the map would throw.
     * Example: with Books mapped to 3, value 3 returns Books.
     */
    public Object getKeyFromValue(HashMap hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Runs on BookItemRegister's background thread. It builds the order JSON with the booking
     * window and price taken from the form, posts it as UTF-8 to url_post, and stores the response
     * body in result.
     */
    public void PostMethod(Context ct, String url_post) {
        result = "";
        try {
            JSONObject json = new JSONObject();

            // Same product id lookup used for the product request in bindid.
            String strId = Search_Fragment.hashmapItemData.get(Search_Fragment.search_text);

            json.put("order_id", "0");
            json.put("user_id", ApplicationPreferences.getValue("User_id", getActivity()));
            json.put("order_date", "");
            json.put("shipping_charge", "0");
            json.put("discount", "0");
            json.put("tax", "0");
            // Sent exactly as the price field shows it, normally the total last written by
            // setCountPrice.
            json.put("order_amount", edt_item_price.getText().toString());
            json.put("user_cont", "0");
            json.put("user_loc_lat", "null");
            json.put("user_loc_long", "null");
            json.put("dbName", ApplicationPreferences.getValue("db_name", getActivity()));
            json.put("order_status_id", "1");

            JSONObject jsonGroup = new JSONObject();
            jsonGroup.put("product_id", strId);
            jsonGroup.put("group_id", "1");
            jsonGroup.put("qty", "0");
            jsonGroup.put("unit_id", "0");
            // Start and end are the visible texts joined by a space, which gives yyyy-MM-dd
            // HH:mm:ss once the pickers or the product load have filled them.
            jsonGroup.put("order_start_time", item_btn_dateFrom.getText().toString() + " " + item_btn_timeFrom.getText().toString());
            jsonGroup.put("order_end_time", item_btn_dateUpTo.getText().toString() + " " + item_btn_timeUpTo.getText().toString());
            jsonGroup.put("price_per_unit", "0");
            // The single line item is nested under the product key.
            json.put("product", jsonGroup);

            httppost = new HttpPost(url_post);

            se = new StringEntity(json.toString(), "UTF-8");

            httppost.setEntity(se);
            // A new client is made for each call; the finally block shuts down its connection
            // manager whether the post succeeded or failed.
            client = new DefaultHttpClient();
            resp = client.execute(httppost);
            result = EntityUtils.toString(resp.getEntity());
            Log.e("", "------->" + result);
            // Returning inside the try still runs the finally block.
            return;

        } catch (UnknownHostException | SocketTimeoutException e) {
        } catch (HttpHostConnectException e) {
        } catch (ConnectTimeoutException e) {
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        ((Activity) ct).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Posts the order off the main thread behind a non-cancelable dialog, then routes the user
     * home on success.
     */
    class BookItemRegister extends AsyncTask<Void, Void, Void> {
        String jsonObject, message = "";
        private String API_NO1;

        private BookItemRegister(String API_NO1) {
            this.API_NO1 = API_NO1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in a field so that onDestroy can dismiss it if the fragment goes away
            // mid-request.
            dialog1 = new ProgressDialog(getActivity());
            dialog1.setMessage("Loading Data....");
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... params) {
            // PostMethod fills result; onPostExecute reads it on the UI thread.
            PostMethod(getActivity(), API_NO1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Dismissed first so the dialog closes even when the fragment is detached and the
                // rest is skipped.
                dialog1.cancel();
                if (!isAdded()) {
                    return;
                }

                // Success requires a JSON body whose success field reads true in any case; an
                // empty body, any other value, or unparsable JSON all show the retry toast.
                if (!result.equals("")) {
                    JSONObject jsonObj = new JSONObject(result);
                    String str_call = jsonObj.getString("success");

                    if (str_call.equalsIgnoreCase("true")) {
                        toast("Rent Item Added Successfully.");

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // Skipped after onSaveInstanceState, because committing then would throw;
                        // the order is still placed, but the screen stays.
                        if (!fm.isStateSaved()) {
                            // popBackStack is asynchronous, so the count stays the same during the
                            // loop and one pop is queued per entry.
                            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                                fm.popBackStack();
                            }
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            Home_Fragment fragment = new Home_Fragment();
                            // Added into main_fragment, not replaced, after the queued pops clear
                            // the stack.
                            ft.add(R.id.main_fragment, fragment);
                            ft.commit();
                        }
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
     * Fetches the product's post data and fills the form; it is started once, from bindid.
     */
    private class product_api_call extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On any exception jsonresponse keeps its previous value, null for a fresh
                // fragment, so onPostExecute only hides the dialog.
                jsonresponse = sh.makeServiceCall(url, 1);
            } catch (Exception e) {
                Log.e("Error ", "URL network error");
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
// show dialog box
            pDialog = new ProgressDialog(getActivity());
            // Non-cancelable, so the form cannot be used until the response arrives.
            pDialog.setMessage(getString(R.string.plzwait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
//response call back
// hide dialog
            pDialog.dismiss();
            if (jsonresponse != null) {
                try {
                    JSONObject jobj = new JSONObject(jsonresponse);
                    // A response whose success is not true is ignored without a message.
                    if (jobj.getString("success").equalsIgnoreCase("true")) {

                        JSONObject job_data = jobj.getJSONObject("data");
                        JSONArray jArray_post = job_data.getJSONArray("Post");

                        // Each post overwrites the same fields, so with several posts the last one
                        // shows, while units and categories accumulate across posts.
                        for (int i = 0; i < jArray_post.length(); i++) {
                            JSONObject json_data = jArray_post.getJSONObject(i);

                            edt_item_title.setText(json_data.getString("post_title"));

                            // The from fields always start at the current date and minute, padded
                            // to the picker formats.
                            Calendar now = Calendar.getInstance();
                            item_btn_dateFrom.setText(now.get(Calendar.YEAR) + "-" + setZero(now.get(Calendar.MONTH) + 1) + "-" + setZero(now.get(Calendar.DAY_OF_MONTH)));
                            item_btn_timeFrom.setText(setZero(now.get(Calendar.HOUR_OF_DAY)) + ":" + setZero(now.get(Calendar.MINUTE)) + ":00");

                            // The end time is expected as a date, the letter T, then a time. The
                            // two halves fill the upto fields and become strUptoDate and
                            // strUptoTime, the upper bound for every picker; for example, a time
                            // half of 18:00:00 becomes the shown upto-time.
                            if (!json_data.getString("post_publish_sch_end_time").equalsIgnoreCase("null")) {
                                item_btn_dateUpTo.setText(json_data.getString("post_publish_sch_end_time").split("T")[0]);
                                item_btn_timeUpTo.setText(json_data.getString("post_publish_sch_end_time").split("T")[1]);

                                strUptoDate = item_btn_dateUpTo.getText().toString();
                                strUptoTime = item_btn_timeUpTo.getText().toString();
                            }

                            if (!json_data.getString("post_title").equalsIgnoreCase("null")) {
                                edt_item_title.setText(json_data.getString("post_title"));
                            }

                            if (!json_data.getString("post_content").equalsIgnoreCase("null")) {
                                edt_item_description.setText(json_data.getString("post_content"));
                            }

                            if (!json_data.getString("item_price").equalsIgnoreCase("null")) {
                                item_price = Double.valueOf(json_data.getString("item_price"));
                            }

                            if (!json_data.getString("unit_id").equalsIgnoreCase("null")) {
                                unitId = json_data.getString("unit_id");
                            }

                            // Availibility is spelled as the response has it. It is read before
                            // setCountPrice, which needs unitId and hashmapUnit together.
                            JSONArray jsonArrayUnit = json_data.getJSONArray("Availibility");

                            for (int j = 0; j < jsonArrayUnit.length(); j++) {
                                String strUnitId = jsonArrayUnit.getJSONObject(j).getString("UnitId");
                                String strUnitName = jsonArrayUnit.getJSONObject(j).getString("UnitNm");

                                hashmapUnit.put(strUnitId, strUnitName);
                            }

                            // First total for the default window, from now to the schedule end.
                            setCountPrice();

                            //category-----------------------------------
                            JSONArray jsonArrayCat = json_data.getJSONArray("Cat1");

                            for (int j = 0; j < jsonArrayCat.length(); j++) {
                                String strCatId = jsonArrayCat.getJSONObject(j).getString("post_cat_id");
                                String strCatName = jsonArrayCat.getJSONObject(j).getString("post_cat_nm");

                                // Keyed by name, so SelectedCat (an id) has to be found by value.
                                hashmapCategory.put(strCatName, strCatId);
                                listCat.add(strCatName);
                            }
                            try {
                                ArrayAdapter arrayAdapterCat = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, listCat);
                                arrayAdapterCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerCategoryItem.setAdapter(arrayAdapterCat);

                                if (!json_data.getString("SelectedCat").equalsIgnoreCase("null")) {
                                    // Maps the selected id to its name and then to an adapter
                                    // position; an unknown id gives a null name and position -1.
                                    int positionCat = arrayAdapterCat.getPosition(getKeyFromValue(hashmapCategory, json_data.getString("SelectedCat")));
                                    spinnerCategoryItem.setSelection(positionCat);
                                }
                            } catch (Exception e) {

                            }

                            // Shown while the category image loads, then hidden by either listener
                            // outcome.
                            progressbar_bookItem.setVisibility(View.VISIBLE);

                            if (!json_data.getString("SelectedCat_Image").equalsIgnoreCase("null")) {
                                strImgUrl = json_data.getString("SelectedCat_Image");
                                // Disk and memory caching are both disabled, so the image is
                                // fetched fresh on every load.
                                Glide.with(getContext()).load(json_data.getString("SelectedCat_Image")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        progressbar_bookItem.setVisibility(View.GONE);
                                        // Returning false lets Glide continue its normal handling
                                        // after the progress bar is hidden.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        progressbar_bookItem.setVisibility(View.GONE);
                                        return false;
                                    }
                                }).into(cat_item_imageview);
                            } else {
                                progressbar_bookItem.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures are logged, and the form keeps whatever was filled before the
                    // error.
                    flag = 0;
                }
            }
        }
    }

    /**
     * Required by the interface but empty; every view uses its own anonymous listener set in
     * bindid.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the product lookup, with interruption; a running BookItemRegister is not
        // held here and keeps going.
        if (task != null) {
            task.cancel(true);
        }
        // Both dialogs are dismissed so no window stays attached to a finishing activity.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (dialog1 != null) {
            dialog1.dismiss();
        }
    }
}
