/*
 * Tests the add-item form, the map location picker, the "My items" list, item search, editing an
 * item and the advertising inquiry, all against the test server. openAddItem signs in user 2,
 * opens the form and waits for its city list. pickOnMap launches the map screen from the form,
 * taps the map and confirms the point; the point then shows up in the static latitude and
 * longitude of Register_Fragment and in the form's location text. Other tests check that rotating
 * during a load leaves no loading dialog and that an inquiry completes even when the activity is
 * stopped while it is sending.
 */
package com.valdenia.valdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import Fragments.Register_Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class ItemsAndInquiryTest extends AppTestBase {

    private MainActivity openAddItem() {
        signIn("2", "sara");
        MainActivity activity = startMain();
        click(activity, "Add item");
        Spinner city = activity.findViewById(R.id.spinner_city);
        // The city spinner holding three entries marks the form's lists as loaded.
        waitFor("the item form's lists", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        assertEquals("Add New Item", MainActivity.txt_app_name.getText().toString());
        return activity;
    }

    private void setText(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the map from the item form, taps it in the middle and confirms the point. */
    private ShowMapActivity pickOnMap(MainActivity activity) {
        activity.findViewById(R.id.txt_btn_show_map).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowMapActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity is only recorded, so the map screen is built here from the captured
        // intent.
        ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class, intent).setup().get();
        idle();
        MapView mapView = map.findViewById(R.id.map_view);
        // The first overlay of the map is the events overlay, which receives the tap made below.
        MapEventsOverlay overlay = (MapEventsOverlay) mapView.getOverlays().get(0);
        long now = SystemClock.uptimeMillis();
        // The tap lands a quarter of the way across and down, above and left of the centre, so the
        // picked point's latitude is higher than the centre's.
        overlay.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 4f, mapView.getHeight() / 4f, 0), mapView);
        // Confirming passes the point back to the form and finishes the map screen.
        map.findViewById(R.id.btn_confirm_location).performClick();
        idle();
        return map;
    }

    @Test
    public void mapPickFillsTheLocation() {
        MainActivity activity = openAddItem();
        // Register_Fragment.latitude is static, so its value before the pick is saved for the
        // comparison below.
        double latitude = Register_Fragment.latitude;
        ShowMapActivity map = pickOnMap(activity);
        assertTrue(map.isFinishing());
        assertTrue(Register_Fragment.latitude > latitude);
        String location = ((TextView) activity.findViewById(R.id.txt_btn_show_map)).getText().toString();
        // The location text shows both coordinates with six decimals in the US locale, so a dot is
        // the decimal separator.
        assertEquals(String.format(java.util.Locale.US, "%.6f, %.6f", Register_Fragment.latitude, Register_Fragment.longitude), location);
        // The map dialog on the form must be closed after the pick.
        assertFalse(Register_Fragment.dialog_showmap.isShowing());
    }

    @Test
    public void turningTheScreenWhileTheItemFormLoadsClosesItsDialog() {
        signIn("2", "sara");
        MainActivity activity = startMain();
        List<Dialog> loading = rotateWhileLoading(() -> click(activity, "Add item"));
        // After the rotation the form is looked up in the activity from main.get(), and it must
        // still load its lists.
        Spinner city = main.get().findViewById(R.id.spinner_city);
        waitFor("the item form's lists", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
        assertEquals(0, loading.size());
    }

    @Test
    public void newItemShowsInMyItemsAndSearch() throws Exception {
        MainActivity activity = openAddItem();
        setText(activity, R.id.edt_title, "Kayak");
        setText(activity, R.id.edt_content, "Two seat sea kayak.");
        setText(activity, R.id.edt_rate, "7");
        setText(activity, R.id.edt_no_of_user, "2");
        setText(activity, R.id.edt_insurance_cost, "30");
        ((Spinner) activity.findViewById(R.id.spinner_availibility)).setSelection(1);
        idle();
        pickOnMap(activity);
        click(activity, "Post");
        // Three items are seeded, so the new item is the fourth, at index 3.
        waitFor("the item on the server", () -> server.data().optJSONArray("items").length() == 4);
        JSONObject item = server.data().getJSONArray("items").getJSONObject(3);
        assertEquals("Kayak", item.getString("post_title"));
        // post_author is the signed-in user's id, 2.
        assertEquals("2", item.getString("post_author"));
        assertEquals("2", item.getString("unit_id"));
        assertEquals("7", item.getString("item_price"));
        // The inquiry screen follows.
        waitFor("the inquiry screen", () -> "Advertise & contact us".equals(MainActivity.txt_app_name.getText().toString()));

        MainActivity.img_menu.performClick();
        idle();
        click(activity, "My items");
        ListView mine = activity.findViewById(R.id.user_advt_page_list_view);
        // The user now has two items, and the filter "kay" leaves one row.
        waitFor("my items", () -> mine.getAdapter() != null && mine.getChildCount() == 2);
        assertNotNull(findText(mine, "Kayak"));
        ((SearchView) activity.findViewById(R.id.user_advt_page_search)).setQuery("kay", false);
        waitFor("the filter", () -> mine.getChildCount() == 1);

        MainActivity.img_menu.performClick();
        idle();
        activity.findViewById(R.id.fragment_home_search).performClick();
        idle();
        ListView found = activity.findViewById(R.id.list_view);
        // Search lists all four items, and each row reads as title, author and city.
        waitFor("the search list", () -> found.getAdapter() != null && found.getChildCount() == 4);
        assertNotNull(findText(found, "Kayak by sara in Kuwait City"));
    }

    @Test
    public void emptyTitleAndEndBeforeStartAreRefused() throws Exception {
        MainActivity activity = openAddItem();
        // Only the content is filled, so the empty title is the first check to refuse the post.
        setText(activity, R.id.edt_content, "Two seat sea kayak.");
        click(activity, "Post");
        assertEquals("enter skill / item", ShadowToast.getTextOfLatestToast());

        setText(activity, R.id.edt_title, "Kayak");
        setText(activity, R.id.edt_rate, "7");
        setText(activity, R.id.edt_no_of_user, "2");
        setText(activity, R.id.edt_insurance_cost, "30");
        click(activity, "Post");
        // With every text field filled, the missing map point is the next refusal.
        assertEquals("select map location", ShadowToast.getTextOfLatestToast());
        pickOnMap(activity);
        activity.findViewById(R.id.fragment_reg_upto_date_picker).performClick();
        idle();
        DatePickerDialog dpd = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar today = Calendar.getInstance();
        // Setting the end date to today through the listener makes it earlier than the start the
        // form holds, so the third refusal is about date order.
        dpd.getOnDateSetListener().onDateSet(dpd, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(activity, "Post");
        assertEquals("available upto date & time is smaller than available from.", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give a stray request time to reach the server, so the unchanged count
        // of three shows that nothing was posted.
        Thread.sleep(300);
        idle();
        assertEquals(3, server.data().getJSONArray("items").length());
    }

    @Test
    public void editingLoadsTheItemsValues() {
        signIn("1", "ahmed");
        MainActivity activity = startMain();
        click(activity, "My items");
        ListView mine = activity.findViewById(R.id.user_advt_page_list_view);
        // The seeded user 1 has two items in "My items".
        waitFor("my items", () -> mine.getAdapter() != null && mine.getChildCount() == 2);
        ((View) findText(mine, "Guitar lessons").getParent()).performClick();
        idle();
        EditText title = activity.findViewById(R.id.edt_title);
        // The form's values are set after the item loads, so the test waits for the title before
        // reading the other fields.
        waitFor("the item's values", () -> "Guitar lessons".equals(title.getText().toString()));
        assertEquals("Beginner guitar lessons at your home.", ((EditText) activity.findViewById(R.id.edt_content)).getText().toString());
        assertEquals("10", ((EditText) activity.findViewById(R.id.edt_rate)).getText().toString());
        assertEquals("Hourly", ((Spinner) activity.findViewById(R.id.spinner_availibility)).getSelectedItem());
        assertEquals("Hawalli", ((Spinner) activity.findViewById(R.id.spinner_city)).getSelectedItem());
        assertEquals("2026-11-07", ((TextView) activity.findViewById(R.id.txt_datepicker_from1)).getText().toString());
        // For this item the first from-date row is visible and the rent-tools button is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_from1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_btn_rentools).getVisibility());
    }

    @Test
    public void inquiryPostsTypedMessageAndType() throws Exception {
        signIn("2", "sara");
        MainActivity activity = startMain();
        click(activity, "Advertise");
        // The inquiry screen is ready once the first advert thumbnail has a drawable.
        waitFor("the advert thumbnails", () -> ((android.widget.ImageView) activity.findViewById(R.id.adv_img1)).getDrawable() != null);

        click(activity, "Send");
        // Sending with an empty message is refused with this toast.
        assertEquals("please enter email id properly.", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.spinner_advt_cat)).setSelection(1);
        idle();
        setText(activity, R.id.fragment_advt_inq_mail_edt_emailText, "Banner for my tent");
        click(activity, "Send");
        waitFor("the mail", () -> server.data().optJSONArray("mails").length() == 1);
        String message = server.data().getJSONArray("mails").getJSONObject(0).getString("Msg");
        assertTrue(message.contains("Message: Banner for my tent"));
        assertTrue(message.contains("Advertisement type: Internal page ad"));
        waitFor("home again", () -> "Valdenia".equals(MainActivity.txt_app_name.getText().toString()));
    }

    @Test
    public void inquirySentWhileTheAppIsInTheBackgroundClearsTheForm() throws Exception {
        signIn("2", "sara");
        MainActivity activity = startMain();
        click(activity, "Advertise");
        setText(activity, R.id.fragment_advt_inq_mail_edt_emailText, "Banner for my tent");
        // The lock on server.data() is held while sending and while the activity is paused and
        // stopped.
        synchronized (server.data()) {
            click(activity, "Send");
            main.pause().stop();
        }
        // The sent toast and the emptied message box show that the reply is handled even though
        // the activity was stopped.
        waitFor("the sent toast", () -> "Email sent Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.data().getJSONArray("mails").length());
        assertEquals("", ((EditText) activity.findViewById(R.id.fragment_advt_inq_mail_edt_emailText)).getText().toString());
    }

    @Test
    public void turningTheScreenWhileTheInquiryLoadsClosesItsDialog() {
        signIn("2", "sara");
        MainActivity activity = startMain();
        List<Dialog> loading = rotateWhileLoading(() -> click(activity, "Advertise"));
        // The adverts must still load into the activity that main.get() returns after the
        // rotation.
        waitFor("the advert thumbnails", () -> ((android.widget.ImageView) main.get().findViewById(R.id.adv_img1)).getDrawable() != null);
        assertEquals(0, loading.size());
    }
}
