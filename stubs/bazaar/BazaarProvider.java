package bazaar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the Bazaar app store's content provider, which can't be had here. A URI whose last
 * segment is "location" answers one row with the location text, or no row while none is set; any
 * other URI answers the login row, logged out until setLoggedIn(true). Nothing else is served.
 */
public class BazaarProvider extends ContentProvider {

    private boolean mLoggedIn = false;
    private String mLocation = null;

    public void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if ("location".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"location"});
            if (mLocation != null) {
                cursor.addRow(new Object[] {mLocation});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "account", "logged_in"});
        cursor.addRow(new Object[] {1, mLoggedIn ? "user" : "", mLoggedIn ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
