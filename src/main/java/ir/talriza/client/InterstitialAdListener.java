/*
 * Callbacks an interstitial makes when it is displayed and when closed.
 */
package ir.talriza.client;

interface InterstitialAdListener extends AdListener {

    void onInterstitialAdDisplayed();

    void onInterstitialClosed();
}
