/*
 * Tests the rewarded ad through the start Activity. Each test launches a Game and gives the ad its
 * load time on the main thread's clock. It then checks the result the game receives under key
 * "160showAdMob" and the messages containing custom_iaa logged under the RiverSDKApi tag. The
 * tests cover a watched ad, an ad closed early followed by a reload, and a launch without network.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * The launch awaits init code "0", then idles for LOAD_MILLIS so the ad has loaded before a
     * test shows it.
     */
    private static Game launchedWithAd() throws Exception {
        Game game = new Game();
        game.launch("0");
        Game.idle(RewardedVideoAd.LOAD_MILLIS);
        return game;
    }

    /**
     * The log keeps every message since the test began, in order, so the list covers all ads shown
     * so far.
     */
    private static List<String> adEvents() {
        return ShadowLog.getLogsForTag("RiverSDKApi").stream()
                .filter(log -> log.msg.contains("custom_iaa")).map(log -> log.msg).toList();
    }

    @Test
    public void watchedAdRewardsAndTracksItsEvents() throws Exception {
        Game game = launchedWithAd();
        game.activity.userPlugin.showAdMob(new JSONObject().put("eventValue", "chest_3"));
        // A fully watched ad reports "0" and logs loaded, play and end, each carrying the
        // eventValue.
        assertEquals("0", game.await("160showAdMob"));
        assertEquals(List.of("trackGameEvent custom_iaa video_loaded chest_3", "trackGameEvent custom_iaa video_play chest_3",
                "trackGameEvent custom_iaa video_end chest_3"), adEvents());
    }

    @Test
    public void adClosedEarlyReportsOneAndLoadsAnother() throws Exception {
        Game game = launchedWithAd();
        game.activity.userPlugin.showAdMob(new JSONObject().put("eventValue", "chest_3"));
        // This runs the pending main-thread tasks so the ad's dialog exists before its button is
        // clicked.
        Game.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing through the negative button reports "1".
        assertEquals("1", game.await("160showAdMob"));

        Game.idle(RewardedVideoAd.LOAD_MILLIS);
        game.activity.userPlugin.showAdMob(new JSONObject());
        Game.idle(0);
        // The count covers the events of both ads shown in this test.
        assertEquals(4, adEvents().size());
    }

    @Test
    public void adWithoutNetworkFailsToLoad() throws Exception {
        Game game = new Game();
        // The network goes off before launch, so the ad fails to load and "2" arrives without any
        // show call.
        Game.network(false);
        game.launch("1");
        assertEquals("2", game.await("160showAdMob"));
    }
}
