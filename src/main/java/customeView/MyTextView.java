/*
 * Adds nothing to AppCompatTextView; both constructors pass straight through, so layouts can
 * inflate it by this name.
 */
package customeView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The label of the app's forms.
 */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
