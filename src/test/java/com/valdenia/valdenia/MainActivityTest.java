/*
 * Starts the main screen and checks its first state: the app title, the home fragment in the main
 * container, the database name and colour code saved to preferences, and the side drawer opening
 * and closing from the menu button.
 */
package com.valdenia.valdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import Fragments.Home_Fragment;
import Healper.ApplicationPreferences;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsHomeUnderTitleAndTogglesDrawer() {
        MainActivity activity = startMain();
        assertEquals("Valdenia", MainActivity.txt_app_name.getText().toString());
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        assertTrue(home instanceof Home_Fragment);
        assertEquals("APPSARAMAINDBKVT", ApplicationPreferences.getValue("db_name", activity));
        assertEquals("#1565C0", ApplicationPreferences.getValue("colorcode", activity));

        // The drawer starts closed and each tap on the menu image flips it, so the second tap
        // brings it back to closed.
        assertTrue(MainActivity.slide_me.isClosed());
        MainActivity.img_menu.performClick();
        assertFalse(MainActivity.slide_me.isClosed());
        MainActivity.img_menu.performClick();
        assertTrue(MainActivity.slide_me.isClosed());
    }
}
