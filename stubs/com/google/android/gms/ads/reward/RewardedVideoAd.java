/*
 * Stand-in for Google Mobile Ads' legacy rewarded video (see MobileAds), an ad service that this
 * machine cannot have. Loading takes LOAD_MILLIS and fails with error 2 (network error) without an
 * active network. Showing opens a plain ad screen: the user watches it to the end, VIDEO_MILLIS
 * long (completed, rewarded, closed), or closes it early with its Close button (closed).
 */
package com.google.android.gms.ads.reward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static final long LOAD_MILLIS = 500;
    public static final long VIDEO_MILLIS = 15000;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd(Context context) {
        mContext = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        mLoaded = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network != null && network.isConnected()) {
                    mLoaded = true;
                    mListener.onRewardedVideoAdLoaded();
                } else {
                    mListener.onRewardedVideoAdFailedToLoad(2);
                }
            }
        }, LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        final AlertDialog screen = new AlertDialog.Builder(mContext).setTitle("Ad").setMessage("Rewarded video")
                .setNegativeButton("Close", null).setCancelable(false).create();
        final Runnable watchedToEnd = new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoCompleted();
                mListener.onRewarded(new RewardItem());
                screen.dismiss();
            }
        };
        screen.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeCallbacks(watchedToEnd);
                mListener.onRewardedVideoAdClosed();
            }
        });
        screen.show();
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mHandler.postDelayed(watchedToEnd, VIDEO_MILLIS);
    }
}
