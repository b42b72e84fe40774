/*
 * The start: hands itself to PluginWrapper, creates both plug-ins with itself as context and
 * forwards each of its lifecycle events to the callback that initSDK registers.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A new pair of plug-ins is built on each creation of this Activity; callers reach them through
 * the Activity instance.
 */
public class MainActivity extends Activity {
    public UserSq37games userPlugin;
    public IAPOnlineSq37games iapPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because Wrapper.getDeveloperInfo opens the settings asset through
        // PluginWrapper.getContext, and the settings load on first use.
        PluginWrapper.init(this);
        // Both plug-ins are built before onCreate is forwarded, so a callback registered while
        // they are built receives this onCreate. While no callback is registered, the proxy drops
        // the event.
        userPlugin = new UserSq37games(this);
        iapPlugin = new IAPOnlineSq37games(this);
        PluginWrapper.activityEvents.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Here and in the other events, super runs first, so the callback sees the Activity after
        // the platform has handled the event.
        PluginWrapper.activityEvents.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginWrapper.activityEvents.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.activityEvents.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.activityEvents.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginWrapper.activityEvents.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginWrapper.activityEvents.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginWrapper.activityEvents.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code passes through unchanged, so a plug-in can match results to the
        // Activities it started.
        PluginWrapper.activityEvents.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PluginWrapper.activityEvents.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is passed after super has written the view state, so the callback can add its
        // own keys to the same bundle.
        PluginWrapper.activityEvents.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginWrapper.activityEvents.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginWrapper.activityEvents.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Forwarded before super, because the default onBackPressed finishes the Activity. The
        // callback therefore sees the press while the Activity is still running.
        PluginWrapper.activityEvents.onBackPressed();
        super.onBackPressed();
    }
}
