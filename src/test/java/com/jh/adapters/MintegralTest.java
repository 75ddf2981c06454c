/*
 * Tests for the Mintegral video and interstitial adapters and for MintegralManager, run under
 * Robolectric. Each listener callback appends a short word to the shared events list, and each
 * test compares the whole sequence. Loads complete only after the main looper is idled, so each
 * test requests, idles, and then asserts. initApp puts a video config for platform 661 into
 * DAUAdzManager's config map and then initializes MintegralApp, so every test starts from that
 * setup. Requests whose adIdVals lack a complete second comma-separated part are refused.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.weltaria.game.GameAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MintegralTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own fully set-up activity
     * and an empty events list.
     */
    private final GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * Distribution config for platform 661. "app/key,place/unit" is the well-formed id string
     * here; the tests pass shortened forms to make startRequestAd return false.
     */
    private static DAUAdPlatDistribConfig plat(String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = 661;
        plat.adIdVals = adIdVals;
        return plat;
    }

    @Before
    public void initApp() {
        DAUAdzBaseConfig video = new DAUVideoConfig();
        video.adPlatDistribConfigs = Collections.singletonList(plat("app/key,place/unit"));
        DAUAdzManager.getInstance().adzConfigs.put("video", video);
        new MintegralApp().initApp(act.getApplication());
    }

    @Test
    public void rewardedVideoRequestsShowsAndRewards() {
        MintegralVideoAdapter adapter = new MintegralVideoAdapter(act, new DAUVideoConfig(), plat("app/key,place/unit"),
                new DAUVideoCoreListener() {
                    public void onVideoAdLoaded(DAUVideoAdapter a) { events.add("loaded"); }
                    public void onVideoAdFailedToLoad(DAUVideoAdapter a, String error) { events.add("failed"); }
                    public void onVideoStarted(DAUVideoAdapter a) { events.add("started"); }
                    public void onVideoCompleted(DAUVideoAdapter a) { events.add("completed"); }
                    public void onVideoRewarded(DAUVideoAdapter a, String name) { events.add("rewarded"); }
                    public void onVideoAdClosed(DAUVideoAdapter a) { events.add("closed"); }
                });
        // The request is accepted at once, but "loaded" is recorded only after the main looper is
        // idled on the next line.
        assertTrue(adapter.startRequestAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isLoaded());
        // There is no idle between the show and the assert, so the whole started, completed,
        // rewarded, closed sequence is delivered during startShowAd.
        adapter.startShowAd();
        assertEquals(List.of("loaded", "started", "completed", "rewarded", "closed"), events);
        // After the close the ad counts as used, so a fresh request is needed before another show.
        assertFalse(adapter.isLoaded());
        // "app/key" has no second comma-separated part, so the request is refused even with a null
        // config and listener.
        assertFalse(new MintegralVideoAdapter(act, null, plat("app/key"), null).startRequestAd());
    }

    @Test
    public void interstitialRequestsShowsClicksAndCloses() {
        DAUInterstitialCoreListener listener = new DAUInterstitialCoreListener() {
            public void onReceiveAdSuccess(DAUVideoIntersAdapter a) { events.add("loaded"); }
            public void onReceiveAdFailed(DAUVideoIntersAdapter a, String error) { events.add("failed"); }
            public void onShowAd(DAUVideoIntersAdapter a) { events.add("shown"); }
            public void onClickAd(DAUVideoIntersAdapter a) { events.add("clicked"); }
            public void onCloseAd(DAUVideoIntersAdapter a) { events.add("closed"); }
        };
        MintegralVideoInterstitialAdapter adapter = new MintegralVideoInterstitialAdapter(act, new DAUInterstitialConfig(),
                plat("app/key,place/unit"), listener);
        assertTrue(adapter.startRequestAd());
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's private SDK listener is read by reflection so the test can fire a click
        // directly.
        InterstitialVideoListener sdkSide = ReflectionHelpers.getField(adapter, "videoListener");
        adapter.startShowAd();
        // The click comes after the close, so the events show "closed" before "clicked"; the
        // adapter still forwards it.
        sdkSide.onVideoAdClicked("place", "unit");
        assertTrue(adapter.startRequestAd());
        assertEquals(List.of("loaded", "shown", "closed", "clicked"), events);
        assertFalse(adapter.isLoaded());

        MintegralVideoInterstitialAdapter timedOut = new MintegralVideoInterstitialAdapter(act, new DAUInterstitialConfig(),
                plat("app/key,place/unit"), listener);
        timedOut.startRequestAd();
        // Unlike the first request, this one reports loaded without idling the looper.
        assertTrue(timedOut.isLoaded());
        // A timeout clears the loaded state and records no "failed" event.
        timedOut.requestTimeOut();
        assertFalse(timedOut.isLoaded());
        ReflectionHelpers.setField(timedOut, "loadtime", 0L);
        assertTrue(timedOut.startRequestAd());
        // The last two "loaded" entries follow the two requests made after the first adapter's
        // events.
        assertEquals(List.of("loaded", "shown", "closed", "clicked", "loaded", "loaded"), events);
        // "place" has no slash-separated unit part, so this id string is also refused.
        assertFalse(new MintegralVideoInterstitialAdapter(act, null, plat("app/key,place"), null).startRequestAd());
    }

    @Test
    public void waitingListenersAreCalledOnceInitSucceeds() {
        // Runs anything initApp queued, so no earlier callback lands in events during this test.
        shadowOf(Looper.getMainLooper()).idle();
        MintegralManager manager = MintegralManager.getInstance();
        // "app" has no slash, so initSDK throws. Its callback is still kept and runs later: "zero"
        // appears in the final list.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> manager.initSDK(act, "app", () -> events.add("zero")));
        // An empty part before the slash does not initialize the manager, and "first" keeps
        // waiting.
        manager.initSDK(act, "/key", () -> events.add("first"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isInit());

        manager.initSDK(act, "app/key", () -> events.add("second"));
        manager.initSDK(act, "app/key", () -> events.add("third"));
        // While the manager is not initialized, callbacks are queued and none runs before the
        // looper is idled.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isInit());
        // Once init succeeds, every waiting callback runs in the order it was registered,
        // including the ones from the failed attempts.
        assertEquals(List.of("zero", "first", "second", "third"), events);
    }
}
