package ir.talriza.client;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Base of the ad views. Each ad gets an id of its own and stays findable by it until disposed.
 * The ad service that fills the view is not part of this library.
 */
abstract class Slave extends WebView {

    private static final SparseArray<Slave> mLiveAds = new SparseArray<>();
    private static int mLastAdViewId = 0;

    int mAdViewId;
    AdListener mListener = null;

    Slave(Context context) {
        super(context);
        register();
    }

    Slave(Context context, AttributeSet attrs) {
        super(context, attrs);
        register();
    }

    Slave(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        register();
    }

    private void register() {
        mAdViewId = ++mLastAdViewId;
        mLiveAds.put(mAdViewId, this);
    }

    /**
     * Null when no live ad has this id.
     */
    static Slave findAd(int adViewId) {
        return mLiveAds.get(adViewId);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    abstract String getRole();

    void onAdOpened() {
        AdadLog.d(getRole() + " opened");
    }

    void dispose() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mLiveAds.remove(mAdViewId);
        onDisposed();
    }

    protected void onDisposed() {
        destroy();
    }
}
