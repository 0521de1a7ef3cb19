/*
 * Full-screen ad variant of Slave. It is shown by launching AdadActivity with this ad's id, and it
 * reports display and close events to an InterstitialAdListener. Once an activity registers
 * through setAdActivity, that activity handles the finishing step. Disposal also clears the
 * interstitial held by Master.
 */
package ir.talriza.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

final class Interstitial extends Slave {

    private AdadActivity mAdActivity = null;

    public Interstitial(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public Interstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Interstitial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With an activity attached, the activity performs the finish; with none attached, the ad
     * disposes itself directly.
     */
    public void continueFinish() {
        if (mAdActivity != null) {
            mAdActivity.continueFinish();
        } else {
            dispose();
        }
    }

    @Override
    String getRole() {
        return "interstitial";
    }

    @Override
    void onAdOpened() {
        super.onAdOpened();
        // mListener must be an InterstitialAdListener for this cast to succeed.
        if (mListener != null) {
            ((InterstitialAdListener) mListener).onInterstitialAdDisplayed();
        }
    }

    @Override
    protected void onDisposed() {
        super.onDisposed();
        Master.disposeInterstitialAd();
    }

    void onInterstitialClosed() {
        if (mListener != null) {
            ((InterstitialAdListener) mListener).onInterstitialClosed();
        }
    }

    public void setAdActivity(AdadActivity newActivity) {
        mAdActivity = newActivity;
    }

    public void show(Context context) {
        Intent intent = new Intent(context, AdadActivity.class);
        intent.putExtra("adId", mAdViewId);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("activityRule", 0);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String message = "AdadActivity has not been declared in AndroidManifest.xml, Refer to Adad documentation for more information";
            AdadLog.user(AdadLog.LoggingLevel.Error, message);
        }
    }
}
