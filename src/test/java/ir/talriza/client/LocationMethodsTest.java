/*
 * Checks where LocationMethods gets the device location: the text served by the provider at the
 * given URI first, then the last fix from Android's location service, and otherwise the empty
 * string.
 */
package ir.talriza.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import bazaar.BazaarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationMethodsTest {

    private static final String LOCATION_URI = "content://bazaar.test/location";

    /**
     * One test, in this order, because the instance and its last fix are static.
     */
    @Test
    public void deviceLocationPrefersBazaarThenTheAndroidFixThenEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        AdadScript.create(app);
        HostSettings.initialize(app, "test-library");
        // Coarse location is granted so that the location service will hand out fixes.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        BazaarProvider provider = Robolectric.setupContentProvider(BazaarProvider.class, "bazaar.test");
        LocationMethods methods = LocationMethods.getInstance();

        // With no provider text and no fix yet, the answer is empty.
        assertEquals("", methods.getDeviceLocation(LOCATION_URI));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(51.389);
        fix.setLatitude(35.6892);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Longitude first, then latitude, each with six decimals, joined by an underscore.
        assertEquals("51.389000_35.689200", methods.getDeviceLocation(LOCATION_URI));

        methods.updateLocation();
        fix.setLongitude(46.3);
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // After updateLocation, the newer fix, with only its longitude changed, is the one
        // reported.
        assertEquals("46.300000_35.689200", methods.getLocationFromDevice());

        provider.setLocation("50.1_30.2");
        // Once the provider has text, it wins over the device fix and is returned as it is.
        assertEquals("50.1_30.2", methods.getDeviceLocation(LOCATION_URI));
    }
}
