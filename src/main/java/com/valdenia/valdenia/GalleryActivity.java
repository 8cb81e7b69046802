/*
 * Builds a column of images at runtime from the "images" string list in the starting intent. Each
 * image is loaded through Glide into a full-width ImageView of fixed height. Without the list the
 * screen stays empty under the toolbar.
 */
package com.valdenia.valdenia;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows every image of the "images" extra, one under the other.
 */
public class GalleryActivity extends Base_Action_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setUpToolbar();

        LinearLayout lin_gallery = findViewById(R.id.lin_gallery);
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            return;
        }
        // 240 dp converted to pixels; density 3.0 gives 720 px per image.
        int height = (int) (240 * getResources().getDisplayMetrics().density);
        for (String image : images) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // The 8 is in pixels, not dp, so the gap looks smaller on denser screens.
            params.setMargins(0, 8, 0, 8);
            lin_gallery.addView(imageView, params);
            // Glide loads off the main thread and is tied to this activity's lifecycle, so the
            // loop finishes before any image appears.
            Glide.with(this).load(image).fitCenter().into(imageView);
        }
    }
}
