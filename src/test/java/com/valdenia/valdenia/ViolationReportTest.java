/*
 * Walks the violation report flow screen by screen: photos with captions, a violation type,
 * location with address and number plate, then the preview and confirm. It checks both the report
 * the server stores and the reply the app shows. Robolectric only records an activity start, so
 * each next screen is built from the intent the previous one started. Further tests cover a
 * refused report, a reply of the wrong shape, no server at all, and turning the screen while the
 * types load.
 */
package com.valdenia.valdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class ViolationReportTest extends AppTestBase {

    /** Takes a photo through the add tile and gives it the caption. */
    private void addPhoto(ImageViolation_Activity activity, String caption) throws Exception {
        // Waits until every tile is laid out; the last tile is the one that adds a photo.
        GridView grid = activity.findViewById(R.id.gridView);
        waitFor("the grid", () -> grid.getChildCount() == grid.getAdapter().getCount());
        int addTile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(addTile), addTile, 0);
        // The add tile starts the camera for a result with an output file. A project drawable is
        // copied to that path to serve as the taken photo before RESULT_OK is delivered.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get("src/main/res/drawable/userphoto.png"), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // The result opens a caption dialog; its first EditText takes the caption, and the
        // positive button keeps the photo.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        all(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(caption);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void photosWithCaptionsTypeLocationAndPlateReachTheServer() throws Exception {
        signIn("2", "sara");
        // Storage and location permissions are granted in advance so that no permission request
        // stops the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startMain();
        MainActivity.img_menu.performClick();
        waitFor("the menu", () -> shows(main, "About us"));
        // The arrow must be tapped before "Report a violation" can be clicked.
        main.findViewById(R.id.item_arrow).performClick();
        click(main, "Report a violation");
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals("Camera", start.getStringExtra("type"));

        ImageViolation_Activity photos = Robolectric.buildActivity(ImageViolation_Activity.class, start).setup().get();
        // Three photos are taken and the middle one is deleted, to check that a caption is removed
        // together with its photo.
        addPhoto(photos, "Front of the car");
        addPhoto(photos, "Wrong photo");
        addPhoto(photos, "Number plate");
        // Delete the second photo with its caption.
        GridView grid = photos.findViewById(R.id.gridView);
        // Three photos plus the add tile make four tiles. After the delete the adapter holds three
        // (two photos and the add tile), and the next screen receives two images.
        waitFor("four tiles", () -> grid.getChildCount() == 4);
        grid.getChildAt(1).findViewById(R.id.img_delete).performClick();
        idle();
        assertEquals(3, grid.getAdapter().getCount());

        photos.findViewById(R.id.btn_next).performClick();
        Intent select = shadowOf(photos).getNextStartedActivity();
        ArrayList<String> images = select.getStringArrayListExtra("img_list");
        assertEquals(2, images.size());

        SelectViolation_Activity types = Robolectric.buildActivity(SelectViolation_Activity.class, select).setup().get();
        ListView list = types.findViewById(R.id.listView);
        waitFor("the violation types", () -> list.getAdapter() != null && list.getChildCount() == 3);
        // Position 1 is the second type, "Blocking a driveway"; the report is expected to carry it
        // as ViolationType "2".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent locationIntent = shadowOf(types).getNextStartedActivity();
        assertEquals("Blocking a driveway", locationIntent.getStringExtra("violation_type"));

        // The fix is set as the last known GPS location before the location screen is built, so
        // that screen can read it at start; its latitude comes back in the report.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.3759);
        fix.setLongitude(47.9774);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Location_Activity location = Robolectric.buildActivity(Location_Activity.class, locationIntent).setup().get();
        ((EditText) location.findViewById(R.id.edt_address)).setText("Gulf Road, مدينة الكويت");
        ((EditText) location.findViewById(R.id.edt_numberplat)).setText("12-34567");
        // The address mixes Arabic and Latin text, so the Address check shows that non-ASCII text
        // survives the post; the server reads request bodies as UTF-8.
        location.findViewById(R.id.btn_next).performClick();
        Intent previewIntent = shadowOf(location).getNextStartedActivity();

        PreviewDetail_Activity preview = Robolectric.buildActivity(PreviewDetail_Activity.class, previewIntent).setup().get();
        assertEquals("Blocking a driveway", ((TextView) preview.findViewById(R.id.txt_type)).getText().toString());
        assertEquals("12-34567", ((TextView) preview.findViewById(R.id.txt_numberplat)).getText().toString());
        // The current dialog is noted before confirming, so the wait can tell the success dialog
        // apart from one already showing.
        android.app.Dialog captionDialog = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.btn_confirm).performClick();
        waitFor("the report", () -> server.data().optJSONArray("reports").length() == 1);
        JSONObject report = server.data().getJSONArray("reports").getJSONObject(0);
        // Each caption follows its photo: the deleted caption is gone, the third photo's caption
        // moves to Image2Name, and Image3 is empty because two photos remain.
        assertEquals("Front of the car", report.getString("Image1Name"));
        assertEquals("Number plate", report.getString("Image2Name"));
        assertEquals("", report.getString("Image3"));
        assertTrue(report.getString("Image1").length() > 0 && report.getString("Image2").length() > 0);
        assertEquals("2", report.getString("ViolationType"));
        assertEquals("2", report.getString("UserId"));
        assertEquals("Gulf Road, مدينة الكويت", report.getString("Address"));
        assertEquals("29.3759", report.getString("Latitude"));

        // A successful report puts "Report N received. Thank you." in the result's Exception
        // field, with N the report count. The app shows that text in a dialog whose positive
        // button returns to MainActivity.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != captionDialog
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Report 1 received. Thank you.") != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedReportsCloseTheProgressAndLetTheUserTryAgain() throws Exception {
        // The preview opens straight from an intent with no images. The server therefore refuses
        // with Success 0 and a reason, which the app shows in an AlertDialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewDetail_Activity.class)
                .putStringArrayListExtra("img_list", new ArrayList<String>())
                .putStringArrayListExtra("caption_list", new ArrayList<String>())
                .putExtra("violation_type", "Blocking a driveway").putExtra("id_selection", "2")
                .putExtra("address", "Gulf Road").putExtra("number_plat", "1");
        PreviewDetail_Activity preview = Robolectric.buildActivity(PreviewDetail_Activity.class, intent).setup().get();
        preview.findViewById(R.id.btn_confirm).performClick();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the reason", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "A report needs at least one image.") != null);
        assertEquals(0, server.data().optJSONArray("reports").length());
        assertFalse(progress.isShowing());

        // A reply of another shape.
        ShadowDialog.getLatestDialog().dismiss();
        // Without violation_types the server's report handler throws, and the reply is
        // {"success":"false"} with no InsertImageDataResult in it.
        server.data().remove("violation_types");
        preview.findViewById(R.id.btn_confirm).performClick();
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        waitFor("the try again message", () -> ShadowDialog.getLatestDialog() != second
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please try again... ") != null);
        assertFalse(second.isShowing());
        assertTrue(preview.findViewById(R.id.btn_confirm).isEnabled());

        // No reply at all.
        ShadowDialog.getLatestDialog().dismiss();
        // With the server stopped the post gets no reply at all, and the same try again message is
        // expected.
        server.stop();
        preview.findViewById(R.id.btn_confirm).performClick();
        android.app.Dialog third = ShadowDialog.getLatestDialog();
        waitFor("the retry offer", () -> ShadowDialog.getLatestDialog() != third
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please try again... ") != null);
        assertFalse(third.isShowing());
    }

    @Test
    public void turningTheScreenWhileTheTypesLoadClosesTheDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectViolation_Activity.class)
                .putStringArrayListExtra("img_list", new ArrayList<String>())
                .putStringArrayListExtra("caption_list", new ArrayList<String>());
        ActivityController<SelectViolation_Activity> types;
        // Holding this lock blocks the server, which synchronizes on the same object while it
        // answers. The types request therefore stays unanswered, and its loading dialog is still
        // showing when the activity is recreated.
        synchronized (server.data()) {
            types = Robolectric.buildActivity(SelectViolation_Activity.class, intent).setup();
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            types.recreate();
            assertFalse(loading.isShowing());
        }
        // Once the lock is released, the recreated activity, reached through types.get(), loads
        // the three types.
        ListView list = types.get().findViewById(R.id.listView);
        waitFor("the violation types", () -> list.getAdapter() != null && list.getChildCount() == 3);
    }
}
