/*
 * Checks the interstitial's life cycle: show asks for AdadActivity with the ad's id, building that
 * activity attaches the ad and reports it displayed, and continueFinish closes and disposes it so
 * that Master hands out a new one. mHeard records the listener callbacks in order, and setUp
 * clears Master's shared ad so each test starts from a fresh instance.
 */
package ir.talriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private Application mApp;
    private final List<String> mHeard = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        AdadScript.create(mApp);
        HostSettings.initialize(mApp, "test-library");
        Master.disposeInterstitialAd();
    }

    private Interstitial listenedAd() {
        Interstitial ad = Master.getInterstitialAd();
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdDisplayed() {
                mHeard.add("displayed");
            }

            @Override
            public void onInterstitialClosed() {
                mHeard.add("closed");
            }
        });
        return ad;
    }

    @Test
    public void showOpensTheAdAndContinueFinishClosesIt() {
        Interstitial ad = listenedAd();
        ad.show(mApp);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AdadActivity.class.getName(), started.getComponent().getClassName());
        // The adId extra carries the ad's registry id, the one AdadActivity looks the ad up by.
        assertEquals(ad.mAdViewId, started.getIntExtra("adId", 0));

        AdadActivity activity = Robolectric.buildActivity(AdadActivity.class, started).setup().get();
        assertEquals(List.of("displayed"), mHeard);
        // setContentView puts the ad straight into the activity's content frame.
        assertSame(activity.findViewById(android.R.id.content), ad.getParent());

        ad.continueFinish();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("displayed", "closed"), mHeard);
        // Once closed, the ad is no longer Master's, so a new one is built.
        assertNotSame(ad, Master.getInterstitialAd());
    }

    @Test
    public void continueFinishWithoutActivityDisposesTheAd() {
        Interstitial ad = listenedAd();
        ad.continueFinish();
        // With no activity open, neither callback fires.
        assertTrue(mHeard.isEmpty());
        assertNotSame(ad, Master.getInterstitialAd());
        Intent stale = new Intent(mApp, AdadActivity.class).putExtra("adId", ad.mAdViewId);
        // The disposed ad's id no longer resolves, so the activity finishes at once.
        assertTrue(Robolectric.buildActivity(AdadActivity.class, stale).setup().get().isFinishing());
    }

    @Test
    public void showLogsWhenTheActivityIsNotDeclared() {
        // Robolectric now refuses activities the manifest does not declare; show is expected to
        // log an error under the Adad tag rather than throw.
        shadowOf(mApp).checkActivities(true);
        Master.getInterstitialAd().show(mApp);
        assertTrue(ShadowLog.getLogsForTag("Adad").stream().anyMatch(
                log -> log.type == Log.ERROR && log.msg.contains("AdadActivity has not been declared")));
    }
}
