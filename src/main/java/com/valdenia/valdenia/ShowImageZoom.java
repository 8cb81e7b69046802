/*
 * Loads the image at the URL that BookItem_Fragment keeps in its static strImgUrl into the zoom
 * view, scaled to fit it.
 */
package com.valdenia.valdenia;

import Fragments.BookItem_Fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The booked item's category image, large.
 */
public class ShowImageZoom extends Base_Action_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_zoom);
        setUpToolbar();

        ImageView img_zoom = findViewById(R.id.img_zoom);
        // With no URL set, the view is left as the layout draws it.
        if (BookItem_Fragment.strImgUrl != null) {
            Glide.with(this).load(BookItem_Fragment.strImgUrl).fitCenter().into(img_zoom);
        }
    }
}
