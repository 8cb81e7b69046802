package com.valdenia.valdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class DrawerAndPagesTest extends AppTestBase {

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
        assertNull(findText(activity.getWindow().getDecorView(), "Our website"));

        activity.findViewById(R.id.item_arrow).performClick();
        waitFor("the children of About us", () -> shows(activity, "Our website"));
        assertTrue(shows(activity, "Services"));
        RecyclerView menu = activity.findViewById(R.id.drawer_list);
        assertEquals(5, menu.getAdapter().getItemCount());

        activity.findViewById(R.id.item_arrow).performClick();
        waitFor("About us collapsed", () -> !shows(activity, "Our website"));
    }

    @Test
    public void designFivePageShowsContentAndBannerOpensGallery() {
        MainActivity activity = openDrawer();
        click(activity, "About us");
        assertTrue(MainActivity.slide_me.isClosed());
        waitFor("the page", () -> shows(activity, "We rent out tools and teach skills across Kuwait."));
        assertTrue(shows(activity, "Since 2020"));
        assertEquals("About us", MainActivity.txt_app_name.getText().toString());

        ViewPager pager = activity.findViewById(R.id.pager_pd);
        assertEquals(3, pager.getAdapter().getCount());
        waitFor("a banner page", () -> pager.findViewById(R.id.imaged) != null);
        pager.findViewById(R.id.imaged).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> images = gallery.getStringArrayListExtra("images");
        assertEquals(3, images.size());
        assertTrue(images.contains("http://postapi.example/images/banner2.png"));

        GalleryActivity galleryActivity = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        assertEquals(3, ((android.view.ViewGroup) galleryActivity.findViewById(R.id.lin_gallery)).getChildCount());

        // The back arrow returns home with the app's title.
        MainActivity.img_menu.performClick();
        idle();
        waitFor("the title back", () -> "Valdenia".equals(MainActivity.txt_app_name.getText().toString()));
    }

    @Test
    public void designSixPageLoadsItsUrl() {
        MainActivity activity = openDrawer();
        activity.findViewById(R.id.item_arrow).performClick();
        click(activity, "Our website");
        WebView webView = activity.findViewById(R.id.webview_contact_us);
        waitFor("the page url", () -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://postapi.example/pages/site.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void designSevenListsSubPagesAndVideoStartsPlayer() {
        MainActivity activity = openDrawer();
        click(activity, "Guides");
        RecyclerView list = activity.findViewById(R.id.recycler_perticut_product);
        waitFor("the sub-pages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        assertEquals("Guides", MainActivity.txt_app_name.getText().toString());

        tapRow(list, "Video tour");
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(YouTubePlayerFragmentActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", player.getStringExtra("id"));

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
        waitFor("the opening hours page", () -> shows(activity, "Saturday to Thursday, 9:00 to 21:00."));
    }

    @Test
    public void helpShowsServerHtml() {
        MainActivity activity = openDrawer();
        click(activity, "Help");
        WebView webView = activity.findViewById(R.id.webview_help);
        waitFor("the help page", () -> shadowOf(webView).getLastLoadData() != null);
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("Help centre"));
    }

    @Test
    public void productSearchListsMatchingProducts() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.fragment_home_search).performClick();
        idle();
        android.support.v7.widget.SearchView searchView = activity.findViewById(R.id.search);
        searchView.setQuery("tent", false);
        MainActivity.img_menu.performClick();
        idle();
        MainActivity.img_menu.performClick();
        click(activity, "Search Product");
        RecyclerView grid = activity.findViewById(R.id.recycler_perticut_product);
        waitFor("the products", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        waitFor("the product row", () -> findText(grid, "Camping tent") != null);
        assertTrue(findText(grid, "8") != null);
    }
}
