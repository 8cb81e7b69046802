/*
 * Static factory methods that build Android views in code, each from the given Context, with
 * preset sizes, margins, padding, text and drawables. Each call returns a new view that is not yet
 * attached; the caller adds it to a parent. Most set LinearLayout.LayoutParams, which take effect
 * when the view is placed in a LinearLayout.
 */
package utility;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdenia.valdenia.R;

import customeView.CircularImageView;
import customeView.CircularTextView;
import customeView.MyEditTextView;
import customeView.MyTextView;

import java.util.ArrayList;

public class ControlView {
    /**
     * Date and time pattern: four-digit year, month (MM), day, then 24-hour hour (HH), minutes
     * (mm) and seconds; MM and mm must not be swapped.
     */
    public final static String YMD_HMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Label that fills its parent both ways, with text size 18 passed straight to setTextSize.
     */
    public static MyTextView setTextView(Context context, String labelName) {
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        MyTextView txtView = new MyTextView(context);
        txtView.setLayoutParams(textViewLayoutParams);
        txtView.setTextSize(18);
        txtView.setText(labelName);
        return txtView;
    }

    /**
     * The hint string is set as the field's text with setText, not as a hint, so it stays in the
     * field until the user edits it. The 15-pixel left margin is set on the params before they are
     * attached; the padding is left 10, top 8, right 5, bottom 8.
     */
    public static MyEditTextView setEditTextView(Context context, String hint) {
        LinearLayout.LayoutParams EditTextlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        MyEditTextView myEditTextView = new MyEditTextView(context);
        EditTextlayoutParams.setMargins(15, 0, 0, 0);
        myEditTextView.setBackground(context.getResources().getDrawable(R.drawable.edt_background));
        myEditTextView.setText(hint);
        myEditTextView.setPadding(10, 8, 5, 8);
        myEditTextView.setLayoutParams(EditTextlayoutParams);
        myEditTextView.setTextSize(14);
        return myEditTextView;
    }

    /**
     * Empty layout; the caller adds the input field into it.
     */
    public static TextInputLayout setTextInputLayoutView(Context context) {
        return new TextInputLayout(context);
    }

    /**
     * Same as setEditTextView except that no background drawable is set, text size is 16, and
     * bottom padding is 20 instead of 8.
     */
    public static MyEditTextView setInputEditTextView(Context context, String hint) {
        LinearLayout.LayoutParams EditTextlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        MyEditTextView myEditTextView = new MyEditTextView(context);
        EditTextlayoutParams.setMargins(15, 0, 0, 0);
        myEditTextView.setText(hint);
        myEditTextView.setPadding(10, 8, 5, 20);
        myEditTextView.setLayoutParams(EditTextlayoutParams);
        myEditTextView.setTextSize(16);
        return myEditTextView;
    }

    /**
     * Border in black, given as a hex string, with width 5 and centered text; no layout params are
     * set, so the parent's defaults apply when it is added.
     */
    public static CircularTextView setButtonView(Context context, String hint) {
        CircularTextView button = new CircularTextView(context);
        button.setText(hint);
        button.setStrokeColor("#000000");
        button.setStrokeWidth(5);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * The adapter wraps the list passed in, so later changes to that list show in the spinner only
     * after the adapter is notified; an empty list gives a spinner with no items.
     */
    public static Spinner setSpinnerView(Context context, ArrayList<String> listOpttion) {
        Spinner spn = new Spinner(context);

        ArrayAdapter arrayAdapter_Opt = new ArrayAdapter(context, android.R.layout.simple_spinner_item, listOpttion);
        arrayAdapter_Opt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(arrayAdapter_Opt);

        return spn;
    }

    /**
     * Fixed 150 by 150 pixel size, with FIT_XY stretching the image to fill it. The id must name a
     * drawable resource; otherwise getDrawable throws Resources.NotFoundException.
     */
    public static CircularImageView setImageViewView(Context context, int id) {
        LinearLayout.LayoutParams imgPframeLayoutParams = new LinearLayout.LayoutParams(150, 150);
        CircularImageView imageView = new CircularImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(imgPframeLayoutParams);
        imageView.setBorderWidth(5);
        imageView.setBorderColor(R.color.gray_chackout);
        imageView.setImageDrawable(context.getResources().getDrawable(id));
        return imageView;
    }

    /**
     * Fills the parent, with margins of 15 on the left and 5 on top.
     */
    public static FrameLayout setFrameLayoutView(Context context) {
        LinearLayout.LayoutParams imgPframeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imgPframeLayoutParams.setMargins(15, 5, 0, 0);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(imgPframeLayoutParams);
        return frameLayout;
    }

    /**
     * Radio buttons are exclusive only after the caller adds them into this group.
     */
    public static RadioGroup setRadioGroupView(Context context) {
        return new RadioGroup(context);
    }

    public static RadioButton setRadioButtonView(Context context, String str) {
        RadioButton radioButton = new RadioButton(context);
        radioButton.setText(str);
        return radioButton;
    }

    public static CheckBox setCheckBoxView(Context context, String str) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(str);
        return checkBox;
    }

    /**
     * Uses a plain TextView rather than MyTextView, at text size 16.
     */
    public static TextView setDateView(Context context, String str) {
        TextView txtView = new TextView(context);
        txtView.setTextSize(16);
        txtView.setText(str);
        return txtView;
    }

    /**
     * Overload with no id; it always shows the date-picker logo image.
     */
    public static ImageView setImageViewView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_logo_datepicker));
        return imageView;
    }

    /**
     * Row with a fixed height of 50 pixels and a width that wraps its children; children line up
     * horizontally and are centered vertically.
     */
    public static LinearLayout setLinearLayoutView(Context context) {
        LinearLayout.LayoutParams sub_des_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
        LinearLayout sub_des_linearLayout = new LinearLayout(context);
        sub_des_linearLayout.setLayoutParams(sub_des_layoutParams);
        sub_des_linearLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        sub_des_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return sub_des_linearLayout;
    }

    public static View setViewView(Context context) {
        LinearLayout.LayoutParams viewLayoutParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        viewLayoutParmas.setMargins(0, 5, 0, 0);
        View view = new View(context);
        view.setLayoutParams(viewLayoutParmas);
        return view;
    }

    /**
     * Corner radius 8 and elevation 5, in pixels; the shape drawable replaces the card's default
     * background.
     */
    public static CardView setCardViewView(Context context) {
        LinearLayout.LayoutParams cardLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        CardView cardView = new CardView(context);
        cardView.setRadius(8);
        cardView.setCardElevation(5);
        cardView.setBackground(context.getResources().getDrawable(R.drawable.bt_shape));
        cardView.setLayoutParams(cardLayout);
        return cardView;

    }

    /**
     * Vertical stack that fills the parent's width and wraps its height, with padding 8 on the
     * left, right and bottom and none on top.
     */
    public static LinearLayout setLinearCardViewView(Context context) {
        LinearLayout.LayoutParams linearCardLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(8, 0, 8, 8);
        linearLayout.setLayoutParams(linearCardLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;

    }
}
