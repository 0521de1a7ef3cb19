/*
 * Lazily created singleton that supplies the device location as a "longitude_latitude" string.
 * Construction asks the network provider for one location update, delivered on the main looper.
 * The listener stores any fix in the static mLastLocation. getDeviceLocation first queries a
 * content provider URI given by the caller, then falls back to that cached fix, then to "".
 */
package ir.talriza.client;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.util.Locale;

class LocationMethods {

    /**
     * Set after the first content-provider failure is logged; nothing resets it.
     */
    private boolean mSuppressBazaarErrors = false;
    private Context mContext;
    private static LocationMethods mInstance = null;
    /**
     * Static, so the latest fix is shared; it stays null until the first update arrives and is
     * never cleared.
     */
    private static Location mLastLocation = null;

    private LocationMethods() {
        // AdadScript must already have an application context when the singleton is first built.
        mContext = AdadScript.getInstance().getApplicationContext();
        callAndroidLocationService();
    }

    private void callAndroidLocationService() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    mLastLocation = location;
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        try {
            // requestSingleUpdate delivers at most one fix per call, and updateLocation calls this
            // again to refresh. A missing location permission is caught and reported as a user
            // warning.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        } catch (SecurityException securityException) {
            String message = "Adad can not provide better ads using location since this permission is not present in " +
                    "application manifest: android.permission.ACCESS_COARSE_LOCATION";
            AdadLog.user(AdadLog.LoggingLevel.Warn, message);
        }
    }

    static LocationMethods getInstance() {
        if (mInstance == null) {
            mInstance = new LocationMethods();
        }
        return mInstance;
    }

    private String getLocationFromAndroid() {
        String location = null;
        if (mLastLocation != null) {
            // Longitude first, then latitude, six decimals each. Locale.ENGLISH keeps '.' as the
            // decimal mark, so lon 51.4 and lat 35.7 give "51.400000_35.700000".
            location = String.format(Locale.ENGLISH, "%f_%f", mLastLocation.getLongitude(), mLastLocation.getLatitude());
        }
        return location;
    }

    /**
     * Returns the first column of the first row. A null cursor, no rows or any exception gives
     * null. The finally block closes the cursor even on the early return.
     */
    private String getLocationFromBazaarInternalCall(String bazaarAdadLocationUriString) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri adadLocationUri = Uri.parse(bazaarAdadLocationUriString);
        try {
            Cursor cursor = contentResolver.query(adadLocationUri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        catch (Exception e) {
        }
        if (!mSuppressBazaarErrors) {
            AdadLog.e("Location method 1 failed");

            mSuppressBazaarErrors = true;
        }
        return null;
    }

    /**
     * The content provider takes precedence over the platform fix; "" is returned when neither has
     * a value, so the result is never null.
     */
    String getDeviceLocation(String bazaarAdadLocationUriString) {
        String locationString = getLocationFromBazaar(bazaarAdadLocationUriString);
        if (locationString == null) {
            locationString = getLocationFromAndroid();
            if (locationString == null) {
                locationString = "";
            }
        }
        return locationString;
    }

    String getLocationFromBazaar(String bazaarAdadLocationUriString) {
        return getLocationFromBazaarInternalCall(bazaarAdadLocationUriString);
    }

    String getLocationFromDevice() {
        return getLocationFromAndroid();
    }

    /**
     * Goes through getInstance, which may create the singleton. On that first call the constructor
     * issues one update request and this line issues another.
     */
    void updateLocation() {
        getInstance().callAndroidLocationService();
    }
}
