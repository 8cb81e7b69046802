/*
 * Gives every fragment screen a network check and a short toast, both tied to the activity the
 * fragment is attached to.
 */
package Fragments;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import utility.InternetConnection;

/**
 * Base of the app's screens: a network check and a short toast.
 */
public class Fragment_Base_Fragment extends Fragment {

    /**
     * True when the device has a connected or connecting network.
     */
    public boolean isNetworkAvailable() {
        return getActivity() != null && InternetConnection.isAvailable(getActivity());
    }

    public void toast(String message) {
        // A detached fragment has no Context to show a toast with, so the message is dropped
        // silently.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
