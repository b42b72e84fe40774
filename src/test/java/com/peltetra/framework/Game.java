/*
 * Plays the game's part for the tests and the example: starts the login and order server once,
 * registers the game's listener, launches the start Activity and waits for the results that reach
 * the game. A new Game drops what an earlier one left in the framework's and stand-ins' singletons.
 */
package com.peltetra.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.games37.riversdk.core.RiverSDKApi;
import com.peltetra.server.LoginOrderServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

class Game implements PluginListener {
    /** A game product that the server's product table maps to a store product. */
    static final String MAPPED_PRODUCT = "gems_100";
    static final String STORE_PRODUCT = "com.peltetra.gems100";
    static LoginOrderServer server;
    final List<String[]> results = Collections.synchronizedList(new ArrayList<String[]>());
    ActivityController<MainActivity> controller;
    MainActivity activity;

    Game() throws Exception {
        if (server == null) {
            server = new LoginOrderServer(LoginOrderServer.SETTINGS, Collections.singletonMap(MAPPED_PRODUCT, STORE_PRODUCT));
        }
        setStatic(Sq37gamesWrapper.class, "mInstance", null);
        setStatic(RewardedVideoAdSq37games.class, "mInstance", null);
        setStatic(RiverSDKApi.class, "sInstance", null);
        setStatic(RiverSDKApi.class, "sPaid", false);
        setStatic(Wrapper.class, "sDeveloperInfo", null);
        setStatic(PluginWrapper.class, "sActivityCallback", null);
        Wrapper.setPluginListener(this);
        PluginWrapper.init(RuntimeEnvironment.getApplication());
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Launches the start Activity and returns the init result's message. */
    String launch(String initCode) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return await(initCode);
    }

    /** Opens the SDK's user center and picks an action: 0 switch account, 1 bind Google, 2 bind Facebook. */
    void chooseInUserCenter(int action) {
        activity.userPlugin.openUserCenter();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(action);
        idle(100);
    }

    static void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Override
    public void onResult(Object plugin, String codeOrKey, String msg) {
        results.add(new String[]{codeOrKey, msg});
    }

    /** Runs the main thread until the game receives codeOrKey, and returns that result's message. */
    String await(String codeOrKey) {
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; ) {
            synchronized (results) {
                for (String[] result : results) {
                    if (result[0].equals(codeOrKey)) {
                        results.remove(result);
                        return result[1];
                    }
                }
            }
            idle(100);
        }
        fail("the game received no " + codeOrKey + ", only " + results.size() + " other results");
        return null;
    }

    /** Runs the main thread for millis of its clock, giving the server's answers time to come. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
