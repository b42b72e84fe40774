/*
 * The host Activity's events, as PluginWrapper hands them to a plug-in.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * PluginWrapper.activityEvents calls these by reflection with the Activity's own arguments.
 * MainActivity forwards every event listed here.
 */
public interface IActivityCallback {
    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStop();

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle bundle);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Unlike the other events, this one arrives before the Activity's own handling runs.
     */
    void onBackPressed();
}
