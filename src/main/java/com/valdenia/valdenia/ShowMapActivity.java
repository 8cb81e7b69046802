/*
 * Lets the user choose a point on an osmdroid map, using Register_Fragment's static fields both as
 * input and as output. onCreate places the map, the marker and the label at the fragment's
 * coordinates, and each confirmed single tap then moves the picked point, the marker and the label
 * together. Nothing reaches the fragment until Confirm, which also looks up the address, closes
 * the fragment's wait dialog and finishes. The map view's resume and pause follow the activity's.
 */
package com.valdenia.valdenia;

import Fragments.Register_Fragment;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;

import java.util.List;
import java.util.Locale;

/**
 * A map centred on the item's location. A tap picks a point; Confirm writes it to
 * Register_Fragment's latitude and longitude and the place's address to its location text.
 */
public class ShowMapActivity extends Base_Action_Activity implements MapEventsReceiver {

    private MapView mapView;
    private Marker marker;
    private TextView txt_picked;
    /**
     * The point that Confirm writes back; it starts at the fragment's coordinates and changes on
     * each tap.
     */
    private GeoPoint picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView inflates the MapView, so the view is created with this
        // configuration.
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this));
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_show_map);
        setUpToolbar();

        txt_picked = findViewById(R.id.txt_picked_location);
        mapView = findViewById(R.id.map_view);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        // Starts from the fragment's current coordinates, so reopening the map shows the last
        // confirmed point.
        picked = new GeoPoint(Register_Fragment.latitude, Register_Fragment.longitude);
        mapView.getController().setZoom(15.0);
        mapView.getController().setCenter(picked);
        // Routes taps on the map to singleTapConfirmedHelper and longPressHelper below.
        mapView.getOverlays().add(new MapEventsOverlay(this));
        marker = new Marker(mapView);
        marker.setPosition(picked);
        mapView.getOverlays().add(marker);
        // Fills the label before any tap, so it shows the starting coordinates.
        showPicked();

        findViewById(R.id.btn_confirm_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only here is the picked point written back; leaving with Back keeps the
                // fragment's old coordinates.
                Register_Fragment.latitude = picked.getLatitude();
                Register_Fragment.longitude = picked.getLongitude();
                // When the field is null, only the coordinates are written.
                if (Register_Fragment.txt_btn_showMap != null) {
                    Register_Fragment.txt_btn_showMap.setText(getAddress(picked));
                }
                // onDestroy calls this again, and the isShowing check makes the second call do
                // nothing.
                dismissWaitDialog();
                finish();
            }
        });
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        // invalidate redraws the map so the moved marker shows at once; returning true marks the
        // tap as handled.
        picked = p;
        marker.setPosition(p);
        mapView.invalidate();
        showPicked();
        return true;
    }

    @Override
    public boolean longPressHelper(GeoPoint p) {
        // Long presses are left unhandled and pick nothing.
        return false;
    }

    private void showPicked() {
        // Locale.US keeps the decimal point a dot whatever the device locale, and six decimals
        // round, for example, 48.1234567 to 48.123457.
        txt_picked.setText(String.format(Locale.US, "%.6f, %.6f", picked.getLatitude(), picked.getLongitude()));
    }

    /**
     * The first address line that the Geocoder finds for the point, or its coordinates when it
     * finds none.
     */
    private String getAddress(GeoPoint point) {
        try {
            // Asks for at most one result; any exception from the Geocoder is printed and the
            // coordinates are used instead.
            List<Address> addressList = new Geocoder(this, Locale.getDefault()).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            if (addressList != null && !addressList.isEmpty() && addressList.get(0).getAddressLine(0) != null) {
                return addressList.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same format as the label, so the location text then matches what the user saw.
        return String.format(Locale.US, "%.6f, %.6f", point.getLatitude(), point.getLongitude());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the map view resumes and pauses with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving without Confirm, so the fragment's dialog does not stay up.
        dismissWaitDialog();
    }

    /**
     * Closes the dialog that Register_Fragment shows while the map opens.
     */
    private void dismissWaitDialog() {
        if (Register_Fragment.dialog_showmap != null && Register_Fragment.dialog_showmap.isShowing()) {
            Register_Fragment.dialog_showmap.dismiss();
        }
    }
}
