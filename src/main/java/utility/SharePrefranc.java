/*
 * Reads and writes through ApplicationPreferences, which stores every value as a string; the width
 * is written as its decimal text and parsed back on read.
 */
package utility;

import android.content.Context;

import Healper.ApplicationPreferences;

/**
 * Values that the violation report screens share.
 */
public class SharePrefranc {

    private static final String DEVICE_WIDTH = "device_width";

    public static void setDevicesWidthToPref(Context context, int width) {
        ApplicationPreferences.setValue(DEVICE_WIDTH, String.valueOf(width), context);
    }

    /**
     * The width stored by the screen that shows the image grid, or 0 before it is stored.
     */
    public static int getDevicesWidthFromPref(Context context) {
        try {
            // A stored text that isn't a number also reads as 0.
            return Integer.parseInt(ApplicationPreferences.getValue(DEVICE_WIDTH, "0", context));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The signed-in user's id, as ApplicationPreferences holds it.
     */
    public static String getUserIdFromPref(Context context) {
        return ApplicationPreferences.getValue("User_id", context);
    }
}
