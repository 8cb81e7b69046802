/*
 * Covers the profile screen reached from home, the order lists on home for a signed-in user, pull
 * to refresh, order approval and rating, all against the test server's data. openProfile taps the
 * home profile image, checks the launch intent and builds the profile activity from it. save fills
 * the four profile fields and taps save. list waits until a given RecyclerView has the expected
 * adapter count and that many laid-out rows. The signed-in tests call signIn before startMain so
 * that home loads that user's orders.
 */
package com.valdenia.valdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;

import Fragments.Home_Fragment;
import Healper.ApplicationPreferences;
import android.support.v4.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class HomeAndProfileTest extends AppTestBase {

    /**
     * The profile screen is only recorded as started, so it is built here from the captured
     * intent, whose "From_Home" extra must be "1".
     */
    private Regiser_Activity openProfile(MainActivity activity) {
        activity.findViewById(R.id.fragment_home_img_profile).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Regiser_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("From_Home"));
        return Robolectric.buildActivity(Regiser_Activity.class, intent).setup().get();
    }

    private void save(Regiser_Activity profile, String name, String fullName, String email, String mobile) {
        ((EditText) profile.findViewById(R.id.register_edt_user_name)).setText(name);
        ((EditText) profile.findViewById(R.id.register_edt_full_name)).setText(fullName);
        ((EditText) profile.findViewById(R.id.register_edt_email)).setText(email);
        ((EditText) profile.findViewById(R.id.register_edt_mobile)).setText(mobile);
        // All four fields are set before saving; an empty field is refused, as
        // emptyProfileFieldIsRefused shows.
        profile.findViewById(R.id.register_btn_save).performClick();
    }

    @Test
    public void registeringStoresUserAndHomeShowsName() {
        MainActivity activity = startMain();
        Regiser_Activity profile = openProfile(activity);
        save(profile, "noura", "Noura Ali", "noura@mail.example", "96551110003");
        // The profile activity finishes after a successful save, so the test waits on isFinishing.
        waitFor("the profile to save", profile::isFinishing);
        // The new user gets id 3, after the two seeded users; the id, full name and image URL are
        // read back from preferences.
        assertEquals("3", ApplicationPreferences.getValue("User_id", profile));
        assertEquals("Noura Ali", ApplicationPreferences.getValue("user_full_name", profile));
        assertEquals("http://postapi.example/images/user3.png", ApplicationPreferences.getValue("UserImage", profile));
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // A fresh main activity must show the stored user name on home.
        MainActivity fresh = startMain();
        waitFor("the name on home", () -> shows(fresh, "noura"));

        // The same e-mail keeps its user; the fields start from the stored profile.
        Regiser_Activity again = openProfile(fresh);
        assertEquals("noura@mail.example", ((EditText) again.findViewById(R.id.register_edt_email)).getText().toString());
        // The same e-mail with a new user name must keep user id 3 and store the new name.
        save(again, "noura2", "Noura Ali", "noura@mail.example", "96551110003");
        waitFor("the profile to save again", again::isFinishing);
        assertEquals("3", ApplicationPreferences.getValue("User_id", again));
        assertEquals("noura2", ApplicationPreferences.getValue("user_name", again));
    }

    @Test
    public void emptyProfileFieldIsRefused() throws Exception {
        MainActivity activity = startMain();
        Regiser_Activity profile = openProfile(activity);
        save(profile, "noura", "", "noura@mail.example", "96551110003");
        idle();
        // The empty full name is refused with a toast, and the server still has only the two
        // seeded users.
        assertEquals("enter full name", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.data().getJSONArray("users").length());
    }

    private RecyclerView list(MainActivity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        // The wait also checks getChildCount, so the rows are laid out and not just counted before
        // findText searches them.
        waitFor("the orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void seedUserSeesOrdersInEachList() {
        signIn("1", "ahmed");
        MainActivity activity = startMain();
        // The seeded user 1 has one order in each list: renting, rented out and awaiting approval.
        assertTrue(findText(list(activity, R.id.recycler_renting_product, 1), "Camping tent") != null);
        assertTrue(findText(list(activity, R.id.recycler_rented_product, 1), "Hammer drill") != null);
        RecyclerView approval = list(activity, R.id.recycler_approval_product, 1);
        assertTrue(findText(approval, "Guitar lessons") != null);
        // A row awaiting approval carries a Confirm button.
        assertTrue(findText(approval, "Confirm") != null);
        assertTrue(shows(activity, "ahmed"));
    }

    @Test
    public void pullToRefreshKeepsShownRowsUntilTheNewOnesArrive() throws Exception {
        signIn("1", "ahmed");
        MainActivity activity = startMain();
        RecyclerView approval = list(activity, R.id.recycler_approval_product, 1);
        RecyclerView.Adapter<?> shown = approval.getAdapter();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection to start a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Inside the lock on server.data(), the old adapter must still report its one row right
        // after onRefresh, so a refresh must not clear the list first.
        synchronized (server.data()) {
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            assertEquals(1, shown.getItemCount());
        }
        // Once the reload arrives a new adapter replaces the old one, still with one row.
        waitFor("the reloaded list", () -> approval.getAdapter() != shown && approval.getAdapter().getItemCount() == 1);
    }

    @Test
    public void turningTheScreenWhileHomeLoadsClosesItsDialogs() {
        signIn("1", "ahmed");
        // Here startMain itself is the loading action, and main.get() then gives the activity as
        // it stands after the rotation.
        List<Dialog> loading = rotateWhileLoading(this::startMain);
        list(main.get(), R.id.recycler_approval_product, 1);
        assertEquals(0, loading.size());
    }

    @Test
    public void confirmMovesOrderToRentedOut() throws Exception {
        signIn("1", "ahmed");
        MainActivity activity = startMain();
        RecyclerView approval = list(activity, R.id.recycler_approval_product, 1);
        findText(approval, "Confirm").performClick();
        waitFor("the approval toast", () -> "Item approved Successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // Confirming sets order 502's order_status_id to "2" on the server.
        assertEquals("2", order(server.data().getJSONArray("orders"), "502").getString("order_status_id"));
        // The fresh home lists the order as rented out and nothing awaits approval.
        waitFor("the fresh home", () -> homes(activity).size() == 2);
        android.view.View freshHome = homes(activity).get(1).getView();
        waitFor("the rented list", () -> {
            RecyclerView rented = freshHome.findViewById(R.id.recycler_rented_product);
            // The rented-out list must grow to two rows, the seeded order plus the approved one,
            // while the approval list is left empty.
            return rented.getAdapter() != null && rented.getAdapter().getItemCount() == 2;
        });
        assertEquals(0, ((RecyclerView) freshHome.findViewById(R.id.recycler_approval_product)).getAdapter().getItemCount());
    }

    /**
     * Collects the Home_Fragment instances in the order the fragment manager lists them.
     */
    private static java.util.List<Fragment> homes(MainActivity activity) {
        java.util.List<Fragment> homes = new java.util.ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Home_Fragment) {
                homes.add(fragment);
            }
        }
        return homes;
    }

    /**
     * Searches by order_id one order at a time; an unknown id fails the test with an
     * AssertionError and never returns null.
     */
    private static JSONObject order(JSONArray orders, String id) throws Exception {
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("order_id").equals(id)) {
                return orders.getJSONObject(i);
            }
        }
        throw new AssertionError("no order " + id);
    }

    @Test
    public void updateSendsTheRatingTheBarShows() throws Exception {
        signIn("1", "ahmed");
        MainActivity activity = startMain();
        RecyclerView rented = list(activity, R.id.recycler_rented_product, 1);
        // Tapping the other party's name on a rented row opens the item details dialog, which
        // shows the item title and date.
        findText(rented, "Sara Nasser").performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(findText(dialog.getWindow().getDecorView(), "Hammer drill") != null);
        assertTrue(findText(dialog.getWindow().getDecorView(), "2026-12-01") != null);

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        dialog.findViewById(R.id.dialog_item_details_btn_update).performClick();
        // The ratings list starts empty, so its first entry is the one this update sent.
        waitFor("the rating to arrive", () -> server.data().optJSONArray("ratings").length() == 1);
        JSONObject rating = server.data().getJSONArray("ratings").getJSONObject(0);
        assertEquals("1", rating.getString("user_id"));
        assertEquals(4, rating.getInt("rating"));
        assertTrue(findText(dialog.getWindow().getDecorView(), "4/5") != null);
    }
}
