/*
 * Gathers device, build, telephony, display, network and package facts and returns each one as a
 * string, keyed by a property name. initialize must run first. It stores the Context, the library
 * name and a package name read from DataStorage in static fields. getDeviceProperty,
 * isNetworkAvailable, isBazaarLoggedIn and readFromManifest all read those fields through
 * mContext. getDeviceProperty dispatches on the key and hands the derived cases to
 * getNetworkClass, isNetworkAvailable and getVersion. digest and toHex build a salted MD5 hex
 * string and use none of that shared state.
 */
package ir.talriza.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

final class HostSettings {

    /**
     * Assigned only in initialize. Every method that reaches system services, resources or the
     * content resolver reads it.
     */
    private static Context mContext;
    /**
     * Package whose versionCode the BAZAAR_VERSION property reports. It is read from DataStorage
     * key "bazaarPackageName", with a built-in default.
     */
    private static String mBazaarPackageName;
    /**
     * Returned unchanged by the LIBRARY_NAME property.
     */
    private static String mLibrary;

    /**
     * Returns 36 hex characters: the 2 random salt bytes as 4 hex digits, followed by the 32-digit
     * MD5 of data's bytes and those 4 salt hex digits. The salt's hex text is hashed, not its raw
     * bytes. Because the salt changes on each call, the same input gives a different result each
     * time. A checker must take the first 4 characters, re-hash data with them and compare the
     * rest. Returns null if MD5 is unavailable.
     */
    static String digest(String data) {
        String result = null;
        try {
            // New salt on each call. For example, bytes {0x0a, 0xff} become saltHex "0aff", and
            // that text is what gets hashed after data.
            byte[] salt = new byte[2];
            new Random().nextBytes(salt);
            String saltHex = toHex(salt);

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII data hashes according to
            // that charset.
            messageDigest.update(data.getBytes());
            messageDigest.update(saltHex.getBytes());
            byte[] digest = messageDigest.digest();
            // Salt comes first, then the digest: 2 + 16 = 18 bytes, which toHex pads to exactly 36
            // characters.
            byte[] saltAndDigest = new byte[salt.length + digest.length];
            System.arraycopy(salt, 0, saltAndDigest, 0, salt.length);
            System.arraycopy(digest, 0, saltAndDigest, salt.length, digest.length);
            result = toHex(saltAndDigest);
        } catch (NoSuchAlgorithmException e) {
            AdadLog.e("Can't use MD5 message digest: " + e);
        }

        return result;
    }

    /**
     * Maps a property key to its current value as a string, read fresh on each call. A key that
     * matches no case falls through the switch and returns null. Some platform calls can also give
     * null, while the ABI cases return "" below Lollipop and BAZAAR_VERSION returns "" when that
     * package is not installed.
     */
    static String getDeviceProperty(String property) {
        String retVal = null;
        switch (property) {
            case "MODEL" : {
                retVal = Build.MODEL;
                break;
            }
            case "BRAND" : {
                retVal = Build.BRAND;
                break;
            }
            case "DEVICE" : {
                retVal = Build.DEVICE;
                break;
            }
            case "MANUFACTURER" : {
                retVal = Build.MANUFACTURER;
                break;
            }
            case "FINGERPRINT" : {
                retVal = Build.FINGERPRINT;
                break;
            }
            case "ANDROID_ID" : {
                retVal = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                break;
            }
            case "ANDROID" : {
                retVal = String.valueOf(Build.VERSION.SDK_INT);
                break;
            }
            case "DEVICE_ID" : {
                TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId is a platform call that needs phone-state permission; nothing here
                // catches a SecurityException, so it reaches the caller.
                retVal = manager.getDeviceId();
                break;
            }
            // Retrieve baseband version
            case "RADIO" : {
                // Build.getRadioVersion exists from API 14 on; older releases only have the static
                // Build.RADIO field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    retVal = Build.getRadioVersion();
                }
                else {
                    retVal = Build.RADIO;
                }
                break;
            }
            case "PACKAGE_NAME" : {
                retVal = mContext.getPackageName();
                break;
            }
            case "ID" : {
                retVal = Build.ID;
                break;
            }
            case "BOARD" : {
                retVal = Build.BOARD;
                break;
            }
            case "BOOTLDR" : {
                retVal = Build.BOOTLOADER;
                break;
            }
            case "DISPLAY" : {
                retVal = Build.DISPLAY;
                break;
            }
            case "HOST" : {
                retVal = Build.HOST;
                break;
            }
            case "USER" : {
                retVal = Build.USER;
                break;
            }
            case "HARDWARE" : {
                retVal = Build.HARDWARE;
                break;
            }
            case "PRODUCT" : {
                retVal = Build.PRODUCT;
                break;
            }
            case "SERIAL" : {
                retVal = Build.SERIAL;
                break;
            }
            case "TAGS" : {
                retVal = Build.TAGS;
                break;
            }
            case "TYPE" : {
                retVal = Build.TYPE;
                break;
            }
            case "CPU_ABI" : {
                retVal = Build.CPU_ABI;
                break;
            }
            case "CPU_ABI2" : {
                retVal = Build.CPU_ABI2;
                break;
            }
            case "TIME_ENGINEER_BUILD" : {
                retVal = String.valueOf(Build.TIME);
                break;
            }
            case "VERSION_CODE" : {
                try {
                    // versionCode of the host application itself. On NameNotFoundException the
                    // trace is printed and retVal stays null.
                    retVal = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "NETWORK_OPERATOR" : {
                retVal = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
                break;
            }
            case "NETWORK_OPERATOR_NAME" : {
                retVal = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                break;
            }
            case "LANGUAGE" : {
                retVal = Locale.getDefault().getLanguage();
                break;
            }
            case "NETWORK_CLASS" : {
                // "2G", "3G", "4G", or "" when the type is unknown or cannot be read.
                retVal = getNetworkClass();
                break;
            }
            case "NETWORK_AVAILABLE" : {
                // Encoded as "1"/"0" so that every property value is a string.
                retVal = isNetworkAvailable() ? "1" : "0";
                break;
            }
            case "DPI" : {
                // Gives the same value as the DISPLAY_DENSITY_DPI case below.
                retVal = Integer.toString(mContext.getResources().getDisplayMetrics().densityDpi);
                break;
            }
            case "TIME" : {
                // The millisecond long is widened to double, so the text uses exponent form:
                // 1234567890123 becomes "1.234567890123E12".
                retVal = Double.toString(System.currentTimeMillis());
                break;
            }
            case "DISPLAY_DENSITY": {
                retVal = String.valueOf(mContext.getResources().getDisplayMetrics().density);
                break;
            }
            case "DISPLAY_DENSITY_DPI": {
                retVal = String.valueOf(mContext.getResources().getDisplayMetrics().densityDpi);
                break;
            }
            case "DISPLAY_HEIGHT_PIXELS": {
                retVal = String.valueOf(mContext.getResources().getDisplayMetrics().heightPixels);
                break;
            }
            case "DISPLAY_SCALED_DENSITY": {
                retVal = String.valueOf(mContext.getResources().getDisplayMetrics().scaledDensity);
                break;
            }
            case "DISPLAY_WIDTH_PIXELS": {
                retVal = String.valueOf(mContext.getResources().getDisplayMetrics().widthPixels);
                break;
            }
            case "DISPLAY_X_DPI": {
                retVal = String.valueOf(mContext.getResources().getDisplayMetrics().xdpi);
                break;
            }
            case "DISPLAY_Y_DPI": {
                retVal = String.valueOf(mContext.getResources().getDisplayMetrics().ydpi);
                break;
            }
            case "SCREEN_ORIENTATION": {
                retVal = String.valueOf(mContext.getResources().getConfiguration().orientation);
                break;
            }
            case "DATA_CONNECTIVITY": {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // Only DATA_CONNECTED maps to "1"; connecting, suspended and disconnected states
                // all give "0".
                retVal = (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED ? "1" : "0");
                break;
            }
            case "TELEPHONY_CALL_STATE" : {
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState());
                break;
            }
            case "TELEPHONY_CELL_LOCATION" : {
                // String.valueOf turns a null result into the text "null" instead of null. The
                // same holds for every String.valueOf-wrapped telephony case below.
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation());
                break;
            }
            case "TELEPHONY_PHONE_TYPE" : {
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType());
                break;
            }
            case "TELEPHONY_COUNTRY_ISO" : {
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
                break;
            }
            case "TELEPHONY_SIM_OPERATOR" : {
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
                break;
            }
            case "TELEPHONY_SIM_OPERATOR_NAME" : {
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName());
                break;
            }
            case "TELEPHONY_SIM_SERIAL" : {
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
                break;
            }
            case "TELEPHONY_DEVICE_SOFTWARE_VERSION" : {
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceSoftwareVersion());
                break;
            }
            case "TELEPHONY_NETWORK_OPERATOR" : {
                // Differs from NETWORK_OPERATOR only in that a null operator comes back as "null".
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
                break;
            }
            case "TELEPHONY_NETWORK_OPERATOR_NAME" : {
                retVal = String.valueOf(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
                break;
            }
            case "ADAD_VERSION": {
                // Fixed literal that does not depend on the device.
                retVal = "3.2";
                break;
            }
            case "SUPPORTED_ABIS": {
                // "" stays the answer below Lollipop, where SUPPORTED_ABIS does not exist.
                // Otherwise entries are joined with "|", so {"arm64-v8a", "armeabi-v7a"} gives
                // "arm64-v8a|armeabi-v7a".
                retVal = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    retVal = TextUtils.join("|", Build.SUPPORTED_ABIS);
                }
                break;
            }
            case "SUPPORTED_32_BIT_ABIS": {
                retVal = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    retVal = TextUtils.join("|", Build.SUPPORTED_32_BIT_ABIS);
                }
                break;
            }
            case "SUPPORTED_64_BIT_ABIS": {
                retVal = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    retVal = TextUtils.join("|", Build.SUPPORTED_64_BIT_ABIS);
                }
                break;
            }
            case "BAZAAR_VERSION": {
                // getVersion gives null when the package is missing, and that becomes "".
                Integer version = getVersion(mContext, mBazaarPackageName);
                retVal = version == null ? "" : String.valueOf(version);
                break;
            }
            case "LIBRARY_NAME": {
                retVal = mLibrary;
                break;
            }
        }
        return retVal;
    }

    /**
     * Groups the telephony network type into "2G", "3G" or "4G". Any exception while reading the
     * type, NETWORK_TYPE_UNKNOWN, or a type not listed here (such as newer radio types) gives "".
     */
    private static String getNetworkClass() {
        int networkType;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            networkType = telephonyManager.getNetworkType();
        }
        catch (Exception e) {
            return "";
        }
        switch(networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "";
            default:
                return "";
        }
    }

    /**
     * Uses the context passed in, not mContext, so it works before initialize. Returns null when
     * the package manager is null, the package is not installed or no PackageInfo comes back;
     * callers treat null as "not installed".
     */
    static Integer getVersion(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        Integer versionCode = null;
        if (packageManager == null) {
            AdadLog.e("mContext.getPackageManager() is null!");
        }
        else {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            }
            catch (PackageManager.NameNotFoundException e) {
            }
        }

        return versionCode;
    }

    /**
     * Must run before any method that reads mContext. Calling it again replaces the stored context
     * and library, and reads the package name from DataStorage again.
     */
    static void initialize(Context context, String library) {
        mContext = context;
        mLibrary = library;
        // The second argument is the fallback used when nothing is stored under that key.
        mBazaarPackageName = DataStorage.getString("bazaarPackageName",
               "com.farsitel.bazaar");
    }

    /**
     * Queries the content provider at uriString and returns "1" only if a first row exists, has
     * more than two columns and its third column (index 2) equals 1. A null cursor, an empty
     * result or too few columns all give "0". The finally block closes the cursor on every path,
     * including exceptions from the column reads.
     */
    static String isBazaarLoggedIn(String uriString) {
        Cursor cursor = mContext.getContentResolver()
                .query(Uri.parse(uriString), null, null, null, null);
        try {
            boolean isLoggedIn = cursor != null && cursor.moveToFirst() &&
                    cursor.getColumnCount() > 2 && cursor.getInt(2) == 1;
            return isLoggedIn ? "1" : "0";
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; no active network
        // counts as unavailable.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Returns this application's meta-data entry for key as a string; the passed-in value serves
     * as the default. If meta-data exists but lacks the key and testMode is false, an error naming
     * the key and default is logged. If there is no meta-data bundle at all, nothing is logged. A
     * NameNotFoundException for its own package is logged and the default is returned.
     */
    static String readFromManifest(String key, String value,
                                   boolean testMode) {
        String packageName = mContext.getPackageName();
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                if (bundle.containsKey(key)) {
                    // toString turns any meta-data type into text; an integer meta value 1, for
                    // example, comes back as "1".
                    value = bundle.get(key).toString();
                }
                else if (!testMode) {
                    String message = String.format(Locale.ENGLISH, "'%s' is not specified in " +
                                    "manifest file. Please provide testing mode using a meta like " +
                                    "this in your AndroidManifest.xml: <meta-data android:name=\"%s\" " +
                                    "android:value=\"%s\" />",
                            key, key, value);
                    Log.e("Adad", message);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            String message = String.format(Locale.ENGLISH, "Manifest does not include pacakge name '%s'",
                    packageName);
            Log.e("Adad", message);
        }
        return value;
    }

    /**
     * BigInteger with signum 1 reads the bytes as unsigned but drops leading zeros. The loop
     * therefore left-pads to two digits per byte: {0x00, 0x0f} gives "f", which is padded to
     * "000f".
     */
    private static String toHex(byte[] input) {
        String result = new BigInteger(1, input).toString(16);
        while (result.length() < 2 * input.length) {
            result = "0" + result;
        }
        return result;
    }
}
