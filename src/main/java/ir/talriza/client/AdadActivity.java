package ir.talriza.client;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the interstitial whose id is in the "adId" extra, and closes it when it finishes.
 */
public class AdadActivity extends Activity {

    private Interstitial mInterstitial = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slave ad = Slave.findAd(getIntent().getIntExtra("adId", 0));
        if (!(ad instanceof Interstitial)) {
            finish();
            return;
        }
        mInterstitial = (Interstitial) ad;
        mInterstitial.setAdActivity(this);
        setContentView(mInterstitial);
        mInterstitial.onAdOpened();
    }

    void continueFinish() {
        finish();
    }

    /**
     * Both continueFinish and Back come here; a configuration change does not.
     */
    @Override
    public void finish() {
        if (mInterstitial != null) {
            Interstitial interstitial = mInterstitial;
            mInterstitial = null;
            interstitial.setAdActivity(null);
            interstitial.onInterstitialClosed();
            interstitial.dispose();
        }
        super.finish();
    }
}
