/*
 * Shows the nointernet string resource through General_Dialog, with its single OK button.
 */
package utility;

import android.content.Context;

import com.valdenia.valdenia.R;

/**
 * Tells the user that there is no network.
 */
public class Internet_Dialog {

    public static void showDialog(Context context) {
        General_Dialog.showDialog(context, context.getString(R.string.nointernet));
    }
}
