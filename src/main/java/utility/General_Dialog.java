/*
 * Builds and shows an AlertDialog at once; the call returns right away and nothing reports the OK
 * back to the caller.
 */
package utility;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message with an OK button that only closes it.
 */
public class General_Dialog {

    public static void showDialog(Context context, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message);
        // The label is the fixed text "OK", not a string resource.
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
