package ir.talriza.client;

import android.content.Context;

/**
 * Holds the host app's application Context. create must run before anything else of the library.
 */
final class AdadScript {

    private static AdadScript mInstance = null;
    private final Context mApplicationContext;

    private AdadScript(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    static AdadScript create(Context context) {
        mInstance = new AdadScript(context);
        return mInstance;
    }

    static AdadScript getInstance() {
        return mInstance;
    }

    Context getApplicationContext() {
        return mApplicationContext;
    }
}
