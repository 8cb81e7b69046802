/*
 * Collects up to four camera photos with captions and passes them on to SelectViolation_Activity.
 * array_image_path and array_caption stay in step. A photo path is inserted before the trailing
 * "AddImage" entry when its caption is confirmed. When ImageAdapter deletes a photo's file, it
 * first fires the grid's item click, which drops the matching caption, and then removes the path
 * itself. The device width is stored first because the adapter sizes its tiles from it.
 */
package com.valdenia.valdenia;

import LorsaTo.ImageAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import utility.SharePrefranc;
import utility.Utility;

/**
 * First step of a violation report: up to four photos, each with its caption. The last grid tile
 * ("AddImage") takes a photo; each photo's delete button removes it with its caption.
 */
public class ImageViolation_Activity extends Base_Action_Activity {

    public static final int MAX_IMAGES = 4;
    private static final int REQUEST_CAMERA = 0;
    private static final String ADD_IMAGE = "AddImage";

    private GridView gridView;
    private ImageAdapter mImageAdapter;
    /**
     * The photos' file paths followed by the add tile, which stays last.
     */
    ArrayList<String> array_image_path = new ArrayList<>();
    /**
     * The captions, in the order of the photos.
     */
    ArrayList<String> array_caption = new ArrayList<>();
    private String type = "";
    private String pictureImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviolation_activity);
        setUpToolbar();

        SharePrefranc.setDevicesWidthToPref(this, getResources().getDisplayMetrics().widthPixels);
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }

        gridView = findViewById(R.id.gridView);
        // Added once in onCreate, and it must stay the last entry for photoCount and the insert in
        // askCaption to be right.
        array_image_path.add(ADD_IMAGE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both lists alike, because captions are added in photo order and
                // the add tile comes after every photo.
                String path = array_image_path.get(position);
                if (path.equals(ADD_IMAGE)) {
                    addImage();
                } else if (!new File(path).exists()) {
                    // The adapter deleted this photo's file and removes the path next.
                    array_caption.remove(position);
                }
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied before the add tile is removed so the grid keeps its tile;
                // remove(Object) drops the single "AddImage" entry.
                ArrayList<String> images = new ArrayList<>(array_image_path);
                images.remove(ADD_IMAGE);
                Intent intent = new Intent(ImageViolation_Activity.this, SelectViolation_Activity.class);
                intent.putStringArrayListExtra("img_list", images);
                intent.putStringArrayListExtra("caption_list", new ArrayList<>(array_caption));
                startActivity(intent);
            }
        });
    }

    /**
     * The add tile is always last, so the count is one less than the size: two photos plus the
     * tile gives 2.
     */
    private int photoCount() {
        return array_image_path.size() - 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ImageAdapter keeps one list for all its instances: take it back from the preview screen.
        mImageAdapter = new ImageAdapter(this, array_image_path);
        gridView.setAdapter(mImageAdapter);
    }

    private void addImage() {
        // Checked before the camera opens; at four photos, tapping the add tile only shows the
        // message.
        if (photoCount() >= MAX_IMAGES) {
            toast("You can add up to " + MAX_IMAGES + " photos.");
        } else if (type.equalsIgnoreCase("Camera") && Utility.checkPermission(this)) {
            openBackCamera();
        }
    }

    private void openBackCamera() {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();
        // Named by System.currentTimeMillis() so each shot gets its own file in the app's pictures
        // directory.
        pictureImagePath = new File(storageDir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full-size photo to this path instead of
        // returning it in data, so onActivityResult checks the file and not the intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pictureImagePath)));
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or a camera that wrote no file, leaves both lists unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && new File(pictureImagePath).exists()) {
            askCaption(pictureImagePath);
        }
    }

    /**
     * Adds the photo with the caption that the user types.
     */
    private void askCaption(final String path) {
        final EditText edt_caption = new EditText(this);
        edt_caption.setHint("Caption");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add a caption");
        builder.setView(edt_caption);
        // Back and outside taps can't dismiss the dialog and OK is its only button, so every
        // confirmed photo gets a caption, possibly an empty one.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Inserting at size() - 1 puts the photo just before the add tile: [a, AddImage]
                // becomes [a, new, AddImage].
                array_image_path.add(array_image_path.size() - 1, path);
                array_caption.add(edt_caption.getText().toString().trim());
                // The adapter from onResume holds array_image_path itself, so notifying it is
                // enough to show the new tile.
                mImageAdapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }
}
