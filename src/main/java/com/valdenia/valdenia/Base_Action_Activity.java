/*
 * Gives every activity a network check, a short toast and a toolbar helper. setUpToolbar must be
 * called after setContentView, since it looks up R.id.toolbar in the inflated layout. The up arrow
 * it enables then finishes the activity through onSupportNavigateUp.
 */
package com.valdenia.valdenia;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import utility.InternetConnection;

/**
 * Base of the app's activities: a network check and a short toast.
 */
public class Base_Action_Activity extends AppCompatActivity {

    /**
     * True when the device has a connected or connecting network.
     */
    public boolean isNetworkAvailable() {
        return InternetConnection.isAvailable(this);
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes the layout's R.id.toolbar the action bar, with a back arrow that closes the screen.
     */
    protected void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the action bar set from the layout's toolbar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.left_arroww);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
