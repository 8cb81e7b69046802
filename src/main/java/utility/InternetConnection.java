/*
 * Two checks of the active network through ConnectivityManager. Both are false when there is no
 * service or no active network; checkConnection wants the network connected, while isAvailable
 * also accepts one that is still connecting.
 */
package utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    /**
     * True when the device has a connected network.
     */
    public static boolean checkConnection(Context context) {
        NetworkInfo netInfo = activeNetwork(context);
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * True when the device has a connected or connecting network, the check of the app's screens.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo netInfo = activeNetwork(context);
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When getSystemService gives null, both checks answer false instead of throwing.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
