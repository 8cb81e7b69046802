/*
 * Exercises the dynamic form screen against the test server. It covers building every field kind,
 * posting answers in field order, listing and filtering submitted forms, opening one prefilled,
 * and sending a picked picture as Base64. openForm reaches the form through the drawer and returns
 * its field container. submitted waits until the server's answer list reaches a given size and
 * returns the field responses of the newest entry. The server already holds one submitted form, so
 * each new submission is the second entry.
 */
package com.valdenia.valdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import Fragments.Dynamic_Search_Fragment;
import customeView.CircularImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormsTest extends AppTestBase {

    /**
     * The form is ready once the toolbar shows its title; lin_main is the container that holds one
     * card per field.
     */
    private ViewGroup openForm(MainActivity activity) {
        MainActivity.img_menu.performClick();
        click(activity, "Form");
        waitFor("the form", () -> "Visit request".equals(MainActivity.txt_app_name.getText().toString()));
        return activity.findViewById(R.id.lin_main);
    }

    private JSONArray submitted(int answers) throws Exception {
        // Waits for the answer count, then reads the entry at index answers minus one, so
        // submitted(2) returns the responses of the second submission.
        waitFor("the answers", () -> server.data().optJSONArray("form_answers").length() == answers);
        return server.data().getJSONArray("form_answers").getJSONObject(answers - 1).getJSONArray("user_response");
    }

    @Test
    public void formShowsEveryFieldKindAndPostsAnswersInOrder() throws Exception {
        // A second list whose options share a label with the first one's.
        server.data().getJSONObject("form").getJSONArray("Field").put(new JSONObject(
                "{FldId:'8', DtlFieldValues:'1008', CompId:'2', CompNm:'DropDown', FieldTitle:'Branch',"
                        + " OpectionValue:[{OpId:'81', OpValue:'Hawalli'}, {OpId:'82', OpValue:'Salmiya'}]}"));
        MainActivity activity = startMain();
        ViewGroup form = openForm(activity);
        // Eight cards are expected: the seeded fields plus the drop-down added above.
        assertEquals(8, all(form, CardView.class).size());
        // The date field starts at today, formatted year-month-day in the US locale, so the test
        // finds it by that text.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        TextView date = findText(form, today);
        assertTrue(date != null);
        date.performClick();
        idle();
        // Tapping the date opens the date picker as a platform fragment with the tag
        // "Datepickerdialog".
        assertTrue(activity.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);

        // The text boxes come in form order, so the first two take the name and the number.
        List<EditText> boxes = all(form, EditText.class);
        boxes.get(0).setText("Huda Karim");
        boxes.get(1).setText("96551110009");
        // Selecting position 1 of the first drop-down gives the answer with option id 32 in the
        // expected list.
        all(form, Spinner.class).get(0).setSelection(1);
        idle();
        ((RadioButton) findText(form, "Female")).setChecked(true);
        ((CheckBox) findText(form, "Lessons")).setChecked(true);
        // "S" is the text of the submit control.
        findText(form, "S").performClick();

        JSONArray answers = submitted(2);
        // Each pair is the field value id and the answer, in field order. The fourth field is left
        // empty and is sent as the string "null". The added list keeps its default and answers
        // with its own option id 81, although its label matches the first list's option, so equal
        // labels must resolve to each list's own ids.
        String[][] expected = {{"11", "Huda Karim"}, {"21", "96551110009"}, {"32", "Hawalli"}, {"41", "null"},
                {"52", "Female"}, {"61", today}, {"72", "Lessons"}, {"81", "Hawalli"}};
        assertEquals(expected.length, answers.length());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], answers.getJSONObject(i).getString("form_field_value_id"));
            assertEquals(expected[i][1], answers.getJSONObject(i).getString("form_field_value"));
        }
        // The success toast appears after the post completes.
        waitFor("the toast", () -> "Item Added Successfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void submittedFormIsListedAndOpensPrefilled() {
        MainActivity activity = startMain();
        MainActivity.img_menu.performClick();
        click(activity, "Form search");
        ListView list = activity.findViewById(R.id.dynamic_list_view);
        // One submitted form is seeded, so the list shows one row before any filter.
        waitFor("the submitted forms", () -> list.getAdapter() != null && list.getChildCount() == 1);
        ((SearchView) activity.findViewById(R.id.dynamic_search)).setQuery("2027", false);
        waitFor("the filter", () -> list.getChildCount() == 0);
        ((SearchView) activity.findViewById(R.id.dynamic_search)).setQuery("12-01", false);
        waitFor("the filter", () -> list.getChildCount() == 1);

        ((View) findText(list, "2026-12-01 10:30:00").getParent()).performClick();
        idle();
        // The opened form is filled from the stored answers, both the name and the number.
        waitFor("the prefilled form", () -> findText(activity.getWindow().getDecorView(), "Sara Nasser") != null);
        assertTrue(findText(activity.getWindow().getDecorView(), "96551110002") != null);
    }

    @Test
    public void formSearchOpenedWithATitleShowsOnlyMatchingForms() {
        MainActivity activity = startMain();
        // The "post_title" argument makes the fragment filter its list by that text when it opens.
        Dynamic_Search_Fragment search = new Dynamic_Search_Fragment();
        Bundle arguments = new Bundle();
        arguments.putString("post_title", "2027");
        search.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, search).commit();
        idle();
        ListView list = activity.findViewById(R.id.dynamic_list_view);
        // The condition also requires the loading dialog to be closed, so the empty list is the
        // filtered result and not a list that has not loaded yet; the later idle and check show
        // that nothing fills it afterwards.
        waitFor("the filtered forms", () -> list.getAdapter() != null && list.getChildCount() == 0 && !ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void galleryPictureIsSentAsBase64() throws Exception {
        // Read access is granted before the picker is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = startMain();
        ViewGroup form = openForm(activity);
        all(form, CircularImageView.class).get(0).performClick();
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser dialog picks from the gallery.
        shadowOf(choice).clickOnItem(1);
        idle();

        // The started intent is kept so the result can be delivered back against it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers real PNG bytes for the content URI, so the app has image data to read for the
        // pick.
        shadowOf(activity.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/drawable/userphoto.png"))));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        // A second pick that can't be loaded keeps the first picture.
        all(form, CircularImageView.class).get(0).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // The second result carries no data URI, and the first picture must survive it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        idle();

        findText(form, "S").performClick();
        // Index 3 of the answers is the picture field; its value must not be "null" and must
        // decode from Base64 to at least one byte.
        String image = submitted(2).getJSONObject(3).getString("form_field_value");
        assertTrue(!image.equals("null") && Base64.decode(image, Base64.DEFAULT).length > 0);
    }
}
