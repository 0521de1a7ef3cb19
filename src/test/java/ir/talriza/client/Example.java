/*
 * Runs the library as a host app would. Calling show only asks for AdadActivity to start, so the
 * test itself builds that activity from the recorded intent; that attaches the ad and fires the
 * displayed callback, and continueFinish then finishes the activity and fires the closed callback.
 */
package ir.talriza.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, under Robolectric: start the library, read some device properties, then
 * show and close the interstitial. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        AdadScript.create(app);
        HostSettings.initialize(app, "example");

        // Each key is looked up on its own; a key HostSettings does not know would print null.
        for (String key : new String[] {"MODEL", "ANDROID", "PACKAGE_NAME", "LANGUAGE",
                "NETWORK_AVAILABLE", "LIBRARY_NAME"}) {
            System.out.println(key + " = " + HostSettings.getDeviceProperty(key));
        }

        Interstitial interstitial = Master.getInterstitialAd();
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdDisplayed() {
                System.out.println("onInterstitialAdDisplayed");
            }

            @Override
            public void onInterstitialClosed() {
                System.out.println("onInterstitialClosed");
            }
        });
        interstitial.show(app);

        // Robolectric records the intent instead of launching it; its adId extra is what lets
        // AdadActivity find this ad.
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(AdadActivity.class, started).setup();
        // Finishes the activity, so onInterstitialClosed prints and the ad is disposed.
        interstitial.continueFinish();
    }
}
