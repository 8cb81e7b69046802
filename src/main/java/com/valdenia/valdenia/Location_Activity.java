/*
 * Fills an editable address from the device's last known location once the fine location
 * permission is held or granted. Next forwards that address, the coordinates, the number plate and
 * every extra from the previous step to PreviewDetail_Activity. No fresh location is requested:
 * only the newest cached GPS or network fix is used. With no fix the address stays blank for the
 * user to type, and latitude and longitude are passed as 0.0.
 */
package com.valdenia.valdenia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.Locale;

/**
 * Third step of a violation report: the address of the device's last known location, which the
 * user may correct, and the vehicle's number plate.
 */
public class Location_Activity extends Base_Action_Activity {

    private static final int REQUEST_LOCATION = 1;

    private EditText edt_address, edt_numberplat;
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        setUpToolbar();

        edt_address = findViewById(R.id.edt_address);
        edt_numberplat = findViewById(R.id.edt_numberplat);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the address is required; an empty number plate is forwarded as an empty
                // string.
                if (TextUtils.isEmpty(edt_address.getText().toString().trim())) {
                    toast("enter address");
                    return;
                }
                Intent intent = new Intent(Location_Activity.this, PreviewDetail_Activity.class);
                // The photos, captions, violation type and selection id are relayed unchanged, and
                // any that were missing from the incoming intent arrive as null.
                intent.putStringArrayListExtra("img_list", getIntent().getStringArrayListExtra("img_list"));
                intent.putStringArrayListExtra("caption_list", getIntent().getStringArrayListExtra("caption_list"));
                intent.putExtra("violation_type", getIntent().getStringExtra("violation_type"));
                intent.putExtra("id_selection", getIntent().getStringExtra("id_selection"));
                intent.putExtra("address", edt_address.getText().toString().trim());
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("number_plat", edt_numberplat.getText().toString().trim());
                startActivity(intent);
            }
        });

        // With the permission already held, the address is filled at once; otherwise filling waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showLastLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from an interrupted request, leaves the address blank, and
        // the permission is asked for again only when the screen is next created.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showLastLocation();
        }
    }

    /**
     * Fills the address from the newest fix of the GPS or network provider.
     */
    private void showLastLocation() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // GPS is checked first, but a later network fix replaces it. For example, a GPS fix at
            // 1000 ms and a network fix at 5000 ms picks the network fix.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            if (location == null) {
                return;
            }
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Geocoder runs on the UI thread here, asks for a single result, and can throw
            // IOException when no geocoding service answers.
            List<Address> addressList = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // Only the first address line is used; when the lookup finds nothing, the coordinates
            // are still kept and the field is left as it was.
            if (addressList != null && !addressList.isEmpty() && addressList.get(0).getAddressLine(0) != null) {
                edt_address.setText(addressList.get(0).getAddressLine(0));
            }
        } catch (SecurityException | java.io.IOException e) {
            // SecurityException covers a permission revoked between the check and the call; both
            // errors are only logged, and the field stays editable by hand.
            e.printStackTrace();
        }
    }
}
