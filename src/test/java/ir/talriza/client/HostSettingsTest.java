/*
 * Checks how HostSettings answers device-property queries and its helper reads: package lookups,
 * the salted digest, network state, manifest meta-data and the login row from a content provider.
 * setUp registers the application context with AdadScript and HostSettings before each test, and
 * Robolectric shadows supply the installed packages, active network, meta-data and provider that
 * the helpers read.
 */
package ir.talriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import bazaar.BazaarProvider;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HostSettingsTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        AdadScript.create(mApp);
        // The name given here is what LIBRARY_NAME reports back.
        HostSettings.initialize(mApp, "test-library");
    }

    @Test
    public void deviceProperties() {
        assertEquals(Build.MODEL, HostSettings.getDeviceProperty("MODEL"));
        assertEquals(mApp.getPackageName(), HostSettings.getDeviceProperty("PACKAGE_NAME"));
        assertEquals("test-library", HostSettings.getDeviceProperty("LIBRARY_NAME"));
        // An unknown key yields null rather than an empty string or an exception.
        assertNull(HostSettings.getDeviceProperty("NO_SUCH_KEY"));
    }

    @Test
    public void bazaarVersionComesFromTheInstalledPackage() {
        // While the package is not installed the property is the empty string, whereas getVersion
        // on a missing package gives null, so the two report absence differently.
        assertEquals("", HostSettings.getDeviceProperty("BAZAAR_VERSION"));
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        bazaar.versionCode = 801;
        shadowOf(mApp.getPackageManager()).installPackage(bazaar);
        // The installed versionCode comes back as its decimal text, 801 giving "801".
        assertEquals("801", HostSettings.getDeviceProperty("BAZAAR_VERSION"));
        assertNull(HostSettings.getVersion(mApp, "no.such.package"));
    }

    @Test
    public void digestIsSaltThenMd5OfDataAndSalt() throws Exception {
        String digest = HostSettings.digest("payload");
        // 36 hex digits: a 4-digit salt followed by a 32-digit MD5.
        assertTrue(digest, digest.matches("[0-9a-f]{36}"));
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("payload" + digest.substring(0, 4)).getBytes());
        // %032x pads with leading zeros, so an MD5 whose first bytes are zero still gives 32
        // digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), digest.substring(4));
    }

    @Test
    public void networkAvailabilityFollowsTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        assertTrue(HostSettings.isNetworkAvailable());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        // The property is text, "0" while the active network is disconnected.
        assertEquals("0", HostSettings.getDeviceProperty("NETWORK_AVAILABLE"));
    }

    @Test
    public void readFromManifestGivesMetaDataAsTextOrTheDefault() {
        Bundle metaData = new Bundle();
        metaData.putInt("testMode", 1);
        // The meta-data goes on the package info Robolectric keeps for this app, which is where
        // readFromManifest is expected to look.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .applicationInfo.metaData = metaData;
        // An int meta-data value comes back as text; a key that is not there gives the default.
        assertEquals("1", HostSettings.readFromManifest("testMode", "0", false));
        assertEquals("fallback", HostSettings.readFromManifest("absent", "fallback", false));
    }

    @Test
    public void bazaarLoginStateComesFromItsProvider() {
        BazaarProvider provider = Robolectric.setupContentProvider(BazaarProvider.class, "bazaar.test");
        assertEquals("0", HostSettings.isBazaarLoggedIn("content://bazaar.test/login"));
        provider.setLoggedIn(true);
        assertEquals("1", HostSettings.isBazaarLoggedIn("content://bazaar.test/login"));
        // An authority with no provider behind it also answers "0", not an exception.
        assertEquals("0", HostSettings.isBazaarLoggedIn("content://no.such.provider/login"));
    }
}
