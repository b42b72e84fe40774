/*
 * Checks that launching a Game initialises the SDK, and that the first-launch tracking events,
 * counted in the stub SDK's log, are sent only once, even across two Game objects.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Counts the RiverSDKApi log messages that contain name; the stub logs each tracking event
     * under that tag.
     */
    private static long events(String name) {
        return ShadowLog.getLogsForTag("RiverSDKApi").stream().filter(log -> log.msg.contains(name)).count();
    }

    @Test
    public void startInitsTheSdkAndTracksTheFirstLaunchOnce() throws Exception {
        assertEquals("init success", new Game().launch("0"));
        assertEquals(1, events("launchgame_new_firsttime"));
        assertEquals(1, events("loading_schedule"));

        // A second launch must not track again, so the first-launch mark outlives the Game object.
        new Game().launch("0");
        assertEquals(1, events("launchgame_new_firsttime"));
        assertEquals(1, events("loading_schedule"));
    }

    @Test
    public void startWithoutNetworkReportsInitFailure() throws Exception {
        Game game = new Game();
        // Without an active network the stub's init answers code 0, which the game is expected to
        // report as init failed under code 1.
        Game.network(false);
        assertEquals("init failed", game.launch("1"));
    }
}
