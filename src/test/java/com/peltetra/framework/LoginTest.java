/*
 * Tests the login from the SDK login through the login server's user record, with the result the
 * game receives under key "2". The first test checks the record and the plug-in's view of the
 * user. The second changes gameName in the live settings table and checks the bind list order. The
 * third breaks the network, then the login address, and expects a key "5" failure with a distinct
 * message each time.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginExchangesTheSdkLoginForTheServersUserRecord() throws Exception {
        Game game = new Game();
        game.launch("0");
        game.activity.userPlugin.login();
        // The message of result "2" is the user record as JSON.
        JSONObject user = new JSONObject(game.await("2"));

        UserSq37games plugin = game.activity.userPlugin;
        assertTrue(plugin.isLogined());
        // The server gives nine-digit pids.
        assertTrue(user.getString("pid").matches("\\d{9}"));
        assertEquals(user.getString("pid"), plugin.getUserID());
        assertEquals("sq37games_", user.getString("pid_prefix"));
        assertEquals("sq37games_" + user.getString("pid"), plugin.getUserIDWithPrefix());
        assertEquals("1", plugin.getLoginUserType());
        // A fresh user has no bound accounts.
        assertEquals(0, user.getJSONArray("bind_list").length());
        assertEquals(36, user.getString("sid").length());
        assertEquals("160", plugin.getPluginId());
        assertEquals("1.0_1.0", plugin.getPluginVersion());
    }

    @Test
    public void warcellsLoginListsTheBoundAccountsGoogleFirst() throws Exception {
        Game game = new Game();
        // This is put into the cached settings before launch, so the plug-ins read it from the
        // start.
        Wrapper.getDeveloperInfo().put("gameName", "warcells");
        game.launch("0");
        game.activity.userPlugin.login();
        game.await("2");
        // Facebook (action 2) is bound before Google (action 1). The later login must still list
        // Google first.
        game.chooseInUserCenter(2);
        game.chooseInUserCenter(1);
        game.activity.userPlugin.login();

        JSONArray bindList = new JSONObject(game.await("2")).getJSONArray("bind_list");
        String pid = game.activity.userPlugin.getUserID();
        assertEquals(2, bindList.length());
        assertEquals("googlegame", bindList.getJSONObject(0).getString("tp_name"));
        assertEquals("gp_" + pid, bindList.getJSONObject(0).getString("display_name"));
        assertEquals("facebook", bindList.getJSONObject(1).getString("tp_name"));
    }

    @Test
    public void loginFailsWhenTheSdkOrTheServerSaysNo() throws Exception {
        Game game = new Game();
        game.launch("0");
        // The network goes off only after launch, so init has already succeeded and only the login
        // fails.
        Game.network(false);
        game.activity.userPlugin.login();
        assertEquals("network not available", game.await("5"));
        Game.network(true);

        String loginUrl = Wrapper.getDeveloperInfo().get("login_url");
        // The order path does not answer with a login record, so the answer is rejected with this
        // message.
        Wrapper.getDeveloperInfo().put("login_url", loginUrl.replace("/login", "/order"));
        game.activity.userPlugin.login();
        assertEquals("getAccessToken error", game.await("5"));

        // The port is free while the socket is open and is closed again at the end of the block.
        // The request then finds nothing listening, and httpPost reports onError.
        try (ServerSocket unused = new ServerSocket(0)) {
            Wrapper.getDeveloperInfo().put("login_url", "http://127.0.0.1:" + unused.getLocalPort() + "/login");
        }
        game.activity.userPlugin.login();
        assertEquals("getAccessToken onError", game.await("5"));
        // After a failed login, the plug-in stays logged out.
        assertTrue(!game.activity.userPlugin.isLogined());
    }
}
