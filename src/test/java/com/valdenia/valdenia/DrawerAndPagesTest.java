/*
 * Drives the main screen's drawer through Robolectric and checks each kind of page it opens
 * against the test server's data. The pages covered are the expandable menu, banner pages that
 * hand their images to the gallery, pages that load a URL or report a missing post, sub-page lists
 * whose video rows start the player, server HTML for help, contact and terms, and product search.
 * Most tests start through openDrawer, which starts the main activity, taps the static menu image
 * and waits for the first header. Tests that change server.data() do so before the screen that
 * reads it is opened, so the app fetches the changed data.
 */
package com.valdenia.valdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class DrawerAndPagesTest extends AppTestBase {

    /**
     * Starts the main activity, opens the drawer through the static menu button and waits until
     * the first header is on screen, so callers can tap drawer entries right away.
     */
    private MainActivity openDrawer() {
        MainActivity activity = startMain();
        MainActivity.img_menu.performClick();
        waitFor("the drawer menu", () -> shows(activity, "About us"));
        return activity;
    }

    @Test
    public void drawerListsMenuAndExpandsHeader() {
        MainActivity activity = openDrawer();
        waitFor("the second header", () -> shows(activity, "Guides"));
        // Before the header is expanded its child entry is not found at all, so findText returns
        // null.
        assertNull(findText(activity.getWindow().getDecorView(), "Our website"));

        // The first tap on the arrow expands the first header; the second tap on the same arrow,
        // at the end of the test, collapses it again.
        activity.findViewById(R.id.item_arrow).performClick();
        waitFor("the children of About us", () -> shows(activity, "Our website"));
        assertTrue(shows(activity, "Services"));
        RecyclerView menu = activity.findViewById(R.id.drawer_list);
        // The adapter count includes the expanded children as well as the headers, so this number
        // follows the seeded menu data.
        assertEquals(5, menu.getAdapter().getItemCount());

        activity.findViewById(R.id.item_arrow).performClick();
        waitFor("About us collapsed", () -> !shows(activity, "Our website"));
    }

    @Test
    public void designFivePageShowsContentAndBannerOpensGallery() {
        MainActivity activity = openDrawer();
        click(activity, "About us");
        // Choosing an entry must close the sliding drawer before the page is shown.
        assertTrue(MainActivity.slide_me.isClosed());
        waitFor("the page", () -> shows(activity, "We rent out tools and teach skills across Kuwait."));
        assertTrue(shows(activity, "Since 2020"));
        // The toolbar title takes the label of the chosen entry.
        assertEquals("About us", MainActivity.txt_app_name.getText().toString());

        ViewPager pager = activity.findViewById(R.id.pager_pd);
        // The banner pager holds three pages, matching the three image URLs that are later passed
        // to the gallery.
        assertEquals(3, pager.getAdapter().getCount());
        // The pager builds its pages after the data arrives, so the test waits for a page with the
        // banner image before clicking it.
        waitFor("a banner page", () -> pager.findViewById(R.id.imaged) != null);
        pager.findViewById(R.id.imaged).performClick();
        // The shadow only records the started intent and does not launch the gallery, so the test
        // builds the gallery itself from the same intent.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> images = gallery.getStringArrayListExtra("images");
        assertEquals(3, images.size());
        assertTrue(images.contains("http://postapi.example/images/banner2.png"));

        GalleryActivity galleryActivity = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        // The gallery adds one child to its container for each image URL, so three URLs give three
        // children.
        assertEquals(3, ((android.view.ViewGroup) galleryActivity.findViewById(R.id.lin_gallery)).getChildCount());

        // The back arrow returns home with the app's title.
        MainActivity.img_menu.performClick();
        // Lets the back navigation run before the title is checked.
        idle();
        waitFor("the title back", () -> "Valdenia".equals(MainActivity.txt_app_name.getText().toString()));
    }

    @Test
    public void designSixPageLoadsItsUrl() {
        MainActivity activity = openDrawer();
        // The website entry is a child of the first header, so the header must be expanded before
        // the entry can be tapped.
        activity.findViewById(R.id.item_arrow).performClick();
        click(activity, "Our website");
        WebView webView = activity.findViewById(R.id.webview_contact_us);
        // The URL is loaded only after the page data arrives, so the test waits until the shadow
        // WebView has recorded a load.
        waitFor("the page url", () -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://postapi.example/pages/site.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void designSixPageWithNoPostSaysSo() throws Exception {
        // Empties the Post array of this page entry on the server, so the page has nothing to
        // show.
        server.data().getJSONObject("pages").getJSONObject("30/2").put("Post", new JSONArray());
        MainActivity activity = openDrawer();
        activity.findViewById(R.id.item_arrow).performClick();
        click(activity, "Our website");
        // With no post the page shows a toast, and the loading dialog must not be left showing.
        waitFor("the message", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void designSevenListsSubPagesAndVideoStartsPlayer() throws Exception {
        // A last category with no posts.
        server.data().getJSONObject("pages").getJSONObject("30/3").getJSONArray("Category")
                .put(new JSONObject().put("Post", new JSONArray()));
        MainActivity activity = openDrawer();
        click(activity, "Guides");
        RecyclerView list = activity.findViewById(R.id.recycler_perticut_product);
        // The adapter is set only after loading, so the condition checks it for null before
        // counting rows.
        waitFor("the sub-pages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        assertEquals("Guides", MainActivity.txt_app_name.getText().toString());

        tapRow(list, "Video tour");
        // The video row starts the player activity and passes the video id as the "id" extra.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(YouTubePlayerFragmentActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", player.getStringExtra("id"));

        // The player is built from the captured intent and loads the embed page for that id into
        // its WebView.
        YouTubePlayerFragmentActivity playerActivity = Robolectric.buildActivity(YouTubePlayerFragmentActivity.class, player).setup().get();
        WebView webView = playerActivity.findViewById(R.id.webview_player);
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void subPageOfDesignFiveOpensItsPage() {
        MainActivity activity = openDrawer();
        click(activity, "Guides");
        RecyclerView list = activity.findViewById(R.id.recycler_perticut_product);
        tapRow(list, "Opening hours");
        // A row of the Guides list that points to a design-five page opens that page, so the test
        // waits for the page's body text.
        waitFor("the opening hours page", () -> shows(activity, "Saturday to Thursday, 9:00 to 21:00."));
    }

    @Test
    public void helpContactAndTermsShowServerHtml() throws Exception {
        // Each row pairs a server data key with the heading written into its HTML; views pairs the
        // matching drawer entry with the WebView that shows that page, in the same order.
        String[][] pages = {{"help", "Help centre"}, {"contactus", "Contact us"}, {"terms", "Terms and conditions"}};
        int[][] views = {{R.id.drawer_help, R.id.webview_help}, {R.id.drawer_contact_us, R.id.webview_contact_us},
                {R.id.drawer_terms, R.id.webview_teams}};
        for (int i = 0; i < pages.length; i++) {
            // The HTML carries a colour value and a percent sign, so the exact-string comparison
            // below fails if either is altered on the way to the WebView.
            String html = "<html><body><h2>" + pages[i][1] + "</h2><p style=\"color:#1565C0\">100% yours</p></body></html>";
            server.data().put(pages[i][0], html);
            // Each pass starts a fresh main activity, so the page opened in the previous pass does
            // not interfere.
            MainActivity activity = openDrawer();
            activity.findViewById(views[i][0]).performClick();
            idle();
            WebView webView = activity.findViewById(views[i][1]);
            waitFor("the page", () -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
            // The page must go through loadDataWithBaseURL, with data equal to the server HTML
            // character for character.
            assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void turningTheScreenWhileHelpOrContactLoadsClosesTheirDialogs() {
        for (int page : new int[] {R.id.drawer_help, R.id.drawer_contact_us}) {
            MainActivity activity = openDrawer();
            // For each entry, the list of dialogs that rotateWhileLoading returns must be empty.
            assertEquals(0, rotateWhileLoading(() -> activity.findViewById(page).performClick()).size());
        }
    }

    @Test
    public void productSearchListsMatchingProducts() throws Exception {
        // Renames one seeded item so its title contains plus signs, which the query below must
        // match.
        JSONArray items = server.data().getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("post_title").equals("Camping tent")) {
                items.getJSONObject(i).put("post_title", "C++ camping tent");
            }
        }
        MainActivity activity = startMain();
        activity.findViewById(R.id.fragment_home_search).performClick();
        idle();
        android.support.v7.widget.SearchView searchView = activity.findViewById(R.id.search);
        // Submit is false, so setQuery only sets the text; the drawer entry chosen after it is
        // what runs the search.
        searchView.setQuery("c++", false);
        MainActivity.img_menu.performClick();
        idle();
        MainActivity.img_menu.performClick();
        click(activity, "Search Product");
        RecyclerView grid = activity.findViewById(R.id.recycler_perticut_product);
        // Exactly one product matches the query.
        waitFor("the products", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        waitFor("the product row", () -> findText(grid, "C++ camping tent") != null);
        // The matching row must also show the text "8" from the seeded item.
        assertTrue(findText(grid, "8") != null);
    }
}
