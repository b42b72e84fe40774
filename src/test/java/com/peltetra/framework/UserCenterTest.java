/*
 * Exercises the user plug-in's SDK views, user center, account switch, web pages, browser link,
 * lifecycle forwarding and function lookup. Results are read from what Game's await returns for a
 * code, from the log tags UserSq37games and RiverSDKApi, and from Robolectric's shadows for
 * dialogs and started activities. The user center is the stub SDK's dialog, whose items are 0
 * switch account, 1 bind Google and 2 bind Facebook.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(tag)) {
            messages.add(log.msg);
        }
        return messages;
    }

    @Test
    public void sdkViewsShowAndDismiss() throws Exception {
        Game game = new Game();
        game.launch("0");
        UserSq37games plugin = game.activity.userPlugin;
        // Parallel arrays: each opener and the view name its log lines must carry; both user
        // center openers log as userCenter.
        Runnable[] opens = {plugin::openUserCenter, () -> plugin.openUserCenter("param"), plugin::openFAQView, plugin::openLocalFAQView};
        String[] views = {"userCenter", "userCenter", "FAQView", "LocalFAQView"};
        for (int i = 0; i < opens.length; i++) {
            opens[i].run();
            Game.idle(0);
            // The stub shows each view as a dialog, whose show and dismiss listeners call the
            // plug-in's view callback.
            Dialog view = ShadowDialog.getLatestDialog();
            assertTrue(view.isShowing());
            view.dismiss();
            Game.idle(0);
            List<String> logs = logs("UserSq37games");
            // Show and then dismiss must be the last two plug-in log lines, so nothing else may be
            // logged after the dismiss.
            assertEquals("===> " + views[i] + ": onViewShow", logs.get(logs.size() - 2));
            assertEquals("===> " + views[i] + ": onViewDismiss", logs.get(logs.size() - 1));
        }
    }

    @Test
    public void userCenterSwitchAndBindForWarcellsAndOtherGames() throws Exception {
        Game game = new Game();
        game.launch("0");
        game.activity.userPlugin.login();
        game.await("2");
        game.chooseInUserCenter(0);
        assertEquals("account switch success", game.await("15"));
        // Binds Google for a game that is not warcells; the assertion below expects no bind result
        // under 1011 for it.
        game.chooseInUserCenter(1);
        Game.network(false);
        // Offline, the stub's switch answers code 0, which is expected as account switch fail
        // under 16.
        game.chooseInUserCenter(0);
        assertEquals("account switch fail", game.await("16"));
        assertTrue(game.results.stream().noneMatch(result -> result[0].equals("1011")));

        Game.network(true);
        game = new Game();
        // Set before launch so that the plug-in runs as warcells, where a switch is answered as a
        // new login under code 2.
        Wrapper.getDeveloperInfo().put("gameName", "warcells");
        game.launch("0");
        game.activity.userPlugin.login();
        String firstPid = new JSONObject(game.await("2")).getString("pid");
        // On a switch the stub clears its stored account and makes a new random user id, so the
        // pid must change.
        game.chooseInUserCenter(0);
        String secondPid = new JSONObject(game.await("2")).getString("pid");
        assertNotEquals(firstPid, secondPid);
        assertEquals(secondPid, game.activity.userPlugin.getUserID());

        // Bind Facebook: the stub stores fb_name as fb_ plus the user id, so display_name ties the
        // bind to the current pid.
        game.chooseInUserCenter(2);
        JSONObject bind = new JSONObject(game.await("1011"));
        assertEquals("0", bind.getString("code"));
        JSONObject entry = new JSONArray(new JSONObject(bind.getString("info")).getString("bind_list")).getJSONObject(0);
        assertEquals("facebook", entry.getString("tp_name"));
        assertEquals("fb_" + secondPid, entry.getString("display_name"));
    }

    @Test
    public void accountSwitchLogsOutTheOpenSession() throws Exception {
        Game game = new Game();
        game.launch("0");
        game.activity.userPlugin.login();
        game.await("2");
        // The first switch closes the session opened by login, so the stub's logout answers 1. The
        // second finds no session and answers 0, which is expected as the fail message under 16.
        game.activity.userPlugin.accountSwitch();
        assertEquals("accountSwitch success!", game.await("15"));
        game.activity.userPlugin.accountSwitch();
        assertEquals("accountSwitch fail!", game.await("16"));
    }

    @Test
    public void webPagesOpenInWebviewActivity() throws Exception {
        Game game = new Game();
        game.launch("0");
        for (String url : new String[]{"https://example.com/naver", "https://example.com/facebook"}) {
            if (url.endsWith("naver")) {
                game.activity.userPlugin.showNaverSDK(url);
            } else {
                game.activity.userPlugin.showFaceBook(url);
            }
            // Each show call is expected to start an activity. Its intent is replayed into a
            // WebviewActivity, whose first content child must be a WebView that loaded the url.
            Intent started = shadowOf(game.activity).getNextStartedActivity();
            WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
            WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void openBrowserStartsAViewIntentForALink() throws Exception {
        Game game = new Game();
        game.launch("0");
        // An empty link must start no activity.
        Sq37gamesWrapper.getInstance().openBrowser(game.activity, "");
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        Sq37gamesWrapper.getInstance().openBrowser(game.activity, "https://example.com/news");
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }

    @Test
    public void lifecycleEventsReachTheSdk() throws Exception {
        Game game = new Game();
        game.launch("0");
        // Robolectric's restart runs onRestart and then onStart, which is why those two follow
        // onStop in the expected list.
        game.controller.pause().stop().restart().resume().newIntent(new Intent());
        // Called directly, so the SDK log carries both codes as onActivityResult 7 0.
        game.activity.onActivityResult(7, 0, null);
        game.controller.pause().stop().destroy();
        // Only messages starting with "on" are kept, which leaves out tracking and purchase lines.
        // The list must match exactly, so each callback is forwarded once and in order.
        assertEquals(List.of("onCreate", "onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 7 0", "onPause", "onStop", "onDestroy"),
                logs("RiverSDKApi").stream().filter(m -> m.startsWith("on")).toList());
    }

    @Test
    public void isSupportFunctionKnowsThePluginsPublicMethods() throws Exception {
        Game game = new Game();
        game.launch("0");
        // accountSwitch is a public method of the plug-in and must be reported as supported; an
        // unknown name must not.
        assertTrue(game.activity.userPlugin.isSupportFunction("accountSwitch"));
        assertFalse(game.activity.userPlugin.isSupportFunction("unknownFunction"));
    }
}
