package ir.talriza.client;

/**
 * Holds the interstitial that the host app shows, until it is disposed.
 */
final class Master {

    private static Interstitial mInterstitialAd = null;

    static Interstitial getInterstitialAd() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new Interstitial(AdadScript.getInstance().getApplicationContext());
        }
        return mInterstitialAd;
    }

    static void disposeInterstitialAd() {
        mInterstitialAd = null;
    }
}
