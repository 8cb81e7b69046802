/*
 * Drives the search and booking screens against the local server. It covers searching and
 * filtering the item list, opening an item's booking form, and picking end dates and times through
 * the date and time dialogs. It also posts a rent order and checks both the stored record and the
 * owner's approval list. The search and book helpers are the common path: each booking test
 * searches with an empty text, taps a row and waits for the form to load before it acts. The seed
 * data is expected to hold three items and four orders, so a new order is the fifth.
 */
package com.valdenia.valdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import Fragments.BookItem_Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class SearchAndBookingTest extends AppTestBase {

    /**
     * Returns the result list once all three rows are laid out. The child count is checked as well
     * as the adapter so that findText can reach the rows. An empty text lists every item.
     */
    private ListView search(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.fragment_home_edt_search)).setText(text);
        activity.findViewById(R.id.fragment_home_search).performClick();
        idle();
        ListView list = activity.findViewById(R.id.list_view);
        waitFor("the search list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        return list;
    }

    @Test
    public void searchFiltersServerListAndShowsPreviews() {
        MainActivity activity = startMain();
        ListView list = search(activity, "");
        assertEquals("Search item", MainActivity.txt_app_name.getText().toString());
        assertNotNull(findText(list, "Camping tent by sara in Salmiya"));

        ((SearchView) activity.findViewById(R.id.search)).setQuery("GU", false);
        // "GU" leaves only the guitar row, which shows the filter ignores case, since no other
        // title contains "gu".
        waitFor("the filtered list", () -> list.getChildCount() == 1);
        assertNotNull(findText(list, "Guitar lessons by ahmed in Hawalli"));

        // The thumbnail must hold a drawable before it is tapped, and only the tap fills the large
        // preview.
        ImageView thumb = activity.findViewById(R.id.search_img1);
        ImageView large = activity.findViewById(R.id.search_img6);
        waitFor("the preview thumbnails", () -> thumb.getDrawable() != null);
        thumb.performClick();
        waitFor("the large preview", () -> large.getDrawable() != null);
    }

    /** Opens the booking screen of the row and waits for the item. */
    private View book(MainActivity activity, String row, String title) {
        ListView list = search(activity, "");
        ((View) findText(list, row).getParent()).performClick();
        idle();
        EditText edtTitle = activity.findViewById(R.id.fragment_book_item_edt_title);
        // The form counts as loaded once the title field shows the item's title and the end date
        // text starts with "20", the first digits of a year, so the dates are filled in too.
        waitFor("the item", () -> edtTitle != null && title.equals(edtTitle.getText().toString())
                && ((TextView) activity.findViewById(R.id.bookitem_txt_datepicker_upto)).getText().toString().startsWith("20"));
        return edtTitle.getRootView();
    }

    /**
     * Picks the end date by calling the date dialog's listener directly, as a tap on a day would.
     * Calendar.MONTH is zero-based, which is what onDateSet expects.
     */
    private void pickUptoDate(MainActivity activity, Calendar date) {
        activity.findViewById(R.id.bookitem_upto_date_picker).performClick();
        idle();
        DatePickerDialog dpd = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        dpd.getOnDateSetListener().onDateSet(dpd, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        idle();
    }

    @Test
    public void bookingPostsOrderWithComputedAmountForTheOwner() throws Exception {
        signIn("2", "sara");
        MainActivity activity = startMain();
        book(activity, "Hammer drill by ahmed in Kuwait City", "Hammer drill");
        assertEquals("Book skill / item", MainActivity.txt_app_name.getText().toString());

        // Tapping the item image starts ShowImageZoom. The address kept in strImgUrl is the
        // category image, which the server's item detail sends as SelectedCat_Image.
        activity.findViewById(R.id.fragment_book_item_imageview).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImageZoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://postapi.example/images/cat_tools.png", BookItem_Fragment.strImgUrl);

        Calendar upto = Calendar.getInstance();
        upto.add(Calendar.DAY_OF_MONTH, 3);
        pickUptoDate(activity, upto);
        // Daily: three days at 5 a day.
        assertEquals("15.0", ((EditText) activity.findViewById(R.id.fragment_book_item_edt_price)).getText().toString());

        activity.findViewById(R.id.book_item_btn_rent).performClick();
        // The seed holds four orders, so the new one is the fifth, at index 4. The server stores
        // the amount as the posted string and sets the status to "1", the same value it uses when
        // none is sent. The product id "101" is the hammer drill's post_id.
        waitFor("the order", () -> server.data().optJSONArray("orders").length() == 5);
        JSONObject order = server.data().getJSONArray("orders").getJSONObject(4);
        assertEquals("2", order.getString("user_id"));
        assertEquals("101", order.getString("product_id"));
        assertEquals("15.0", order.getString("order_amount"));
        assertEquals("1", order.getString("order_status_id"));
        waitFor("the success toast", () -> "Rent Item Added Successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // The owner sees it awaiting approval.
        signIn("1", "ahmed");
        // Signed in as the item's owner, the approval list is expected to hold two rows, one of
        // them the new order. The server's cart lists orders on items the user owns as well as the
        // user's own orders.
        MainActivity owner = startMain();
        RecyclerView approval = owner.findViewById(R.id.recycler_approval_product);
        waitFor("the owner's approval list", () -> approval.getAdapter() != null && approval.getAdapter().getItemCount() == 2);
        waitFor("the new row", () -> findText(approval, "Hammer drill") != null);
    }

    @Test
    public void pickingTheEndDateKeepsTheChosenEndTime() {
        signIn("2", "sara");
        MainActivity activity = startMain();
        book(activity, "Hammer drill by ahmed in Kuwait City", "Hammer drill");
        activity.findViewById(R.id.bookitem_upto_time_picker).performClick();
        idle();
        TimePickerDialog tpd = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePickerDialog");
        tpd.getOnTimeSetListener().onTimeSet(tpd, 23, 59, 0);
        TextView uptoTime = activity.findViewById(R.id.bookitem_txt_timepicker_upto);
        assertEquals("23:59:00", uptoTime.getText().toString());

        Calendar upto = Calendar.getInstance();
        upto.add(Calendar.DAY_OF_MONTH, 3);
        pickUptoDate(activity, upto);
        assertEquals("23:59:00", uptoTime.getText().toString());
    }

    @Test
    public void turningTheScreenWhileSearchLoadsClosesItsDialogs() {
        MainActivity activity = startMain();
        // Waits for the home screen's own loading dialog to close, so that any dialog caught
        // during the rotation belongs to the search.
        waitFor("home", () -> !ShadowDialog.getLatestDialog().isShowing());
        List<Dialog> loading = rotateWhileLoading(() -> activity.findViewById(R.id.fragment_home_search).performClick());
        // The list is read through main.get() rather than activity, because turning the screen
        // replaces the activity with a new instance.
        ListView list = main.get().findViewById(R.id.list_view);
        waitFor("the search list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(0, loading.size());
    }

    @Test
    public void turningTheScreenWhileTheOrderPostsClosesItsDialog() throws Exception {
        signIn("2", "sara");
        MainActivity activity = startMain();
        book(activity, "Hammer drill by ahmed in Kuwait City", "Hammer drill");
        List<Dialog> loading = rotateWhileLoading(() -> activity.findViewById(R.id.book_item_btn_rent).performClick());
        waitFor("the order", () -> server.data().optJSONArray("orders").length() == 5);
        // The server adds the order before it sends its reply, so the reply may still be on its
        // way when the order appears. The pause and idle let the app handle the reply before the
        // dialogs are checked.
        Thread.sleep(300);
        idle();
        assertEquals(0, loading.size());
    }

    @Test
    public void hourlyPriceAndEndNotAfterStartIsRefused() throws Exception {
        signIn("2", "sara");
        MainActivity activity = startMain();
        book(activity, "Guitar lessons by ahmed in Hawalli", "Guitar lessons");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickUptoDate(activity, tomorrow);
        // Hourly: 24 hours at 10 an hour.
        assertEquals("240.0", ((EditText) activity.findViewById(R.id.fragment_book_item_edt_price)).getText().toString());

        pickUptoDate(activity, Calendar.getInstance());
        assertEquals("Book it upto date & time is smaller than book it from.", ShadowToast.getTextOfLatestToast());

        // Clears the toast left by the date pick, so the next check proves that the rent tap
        // raised the message again.
        ShadowToast.reset();
        activity.findViewById(R.id.book_item_btn_rent).performClick();
        idle();
        assertEquals("Book it upto date & time is smaller than book it from.", ShadowToast.getTextOfLatestToast());
        // The pause gives any post time to reach the server, so the unchanged count of four shows
        // that none was sent.
        Thread.sleep(300);
        idle();
        JSONArray orders = server.data().getJSONArray("orders");
        assertEquals(4, orders.length());
    }
}
