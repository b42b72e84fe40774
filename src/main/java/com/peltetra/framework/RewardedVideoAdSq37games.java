/*
 * Wraps a Google Mobile Ads rewarded video in a singleton that is created on first use.
 * RewardedVideoAd initializes MobileAds, installs a listener and loads the first ad; after that,
 * showAdMob plays an ad if one is ready. The listener reports results through
 * UserWrapper.onCustomFunctionResult under the key pluginId + "showAdMob": "0" when rewarded, "1"
 * when closed before completion, "2" when loading fails. It also sends video_loaded, video_play
 * and video_end tracking events through RiverSDKApi with the eventValue from the latest showAdMob
 * call, and loads a new ad after each close.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.games37.riversdk.core.RiverSDKApi;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONObject;

public class RewardedVideoAdSq37games {
    private static final String LOG_TAG = "RewardedVideoAd37games";
    private static RewardedVideoAdSq37games mInstance;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when playback completes and cleared on close; it tells the close handler whether the
     * video ran to the end.
     */
    private static boolean VideoCompleted;// 标识video 正常播放完成
    /**
     * Taken from the latest showAdMob call and used by the started and completed tracking events
     * that follow it.
     */
    private String eventValue;

    public static RewardedVideoAdSq37games getInstance() {
        if (null == mInstance) {
            mInstance = new RewardedVideoAdSq37games();
        }
        return mInstance;
    }

    /**
     * Must run before showAdMob, which uses the ad object created here. The listener captures
     * adUnitId, so every reload uses the same unit.
     */
    public void RewardedVideoAd(final Context context, String appId, final String adUnitId) {
        MobileAds.initialize(context, appId);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLeftApplication() {
                LogD("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                LogD("onRewardedVideoAdClosed  VideoCompleted is " + VideoCompleted);
                // A completed video only resets the flag for the next play, because its "0" result
                // was already sent from onRewarded; a video closed early reports "1".
                if (VideoCompleted) {
                    VideoCompleted = false;
                } else {
                    //播放中途关闭
                    UserWrapper.onCustomFunctionResult(null, getPluginId() + "showAdMob", "1");
                }
                // Loading again after every close means the next showAdMob call finds an ad ready.
                loadRewardedVideoAd(adUnitId);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                LogD("onRewardedVideoAdFailedToLoad  errorCode is " + errorCode);
                // No reload is started here; a new load happens only after a close or another call
                // to RewardedVideoAd.
                UserWrapper.onCustomFunctionResult(null, getPluginId() + "showAdMob", "2");
            }

            @Override
            public void onRewarded(RewardItem reward) {
                LogD("onRewarded reward is " + reward);
                UserWrapper.onCustomFunctionResult(null, getPluginId() + "showAdMob", "0");
            }

            @Override
            public void onRewardedVideoStarted() {
                LogD("onRewardedVideoStarted ");
                //上报给37
                RiverSDKApi.getInstance().sqSDKTrackGameEvent(
                        "custom_iaa",
                        "video_play",
                        eventValue);
            }

            @Override
            public void onRewardedVideoCompleted() {
                LogD("onRewardedVideoCompleted ");
                //上报给37 播放完成
                RiverSDKApi.getInstance().sqSDKTrackGameEvent(
                        "custom_iaa",
                        "video_end",
                        eventValue);
                VideoCompleted = true;
            }
        });

        loadRewardedVideoAd(adUnitId);
    }

    private void loadRewardedVideoAd(String adUnitId) {
        LogD("loadRewardedVideoAd AD_UNIT_ID is  " + adUnitId);
        mRewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }

    public void showAdMob(JSONObject jsonParams) {
        LogD("showAdMob invoked！jsonParams is " + jsonParams.toString());
        // optString returns "" when eventValue is absent. If no ad is loaded yet, nothing is shown
        // and no result is reported.
        eventValue = jsonParams.optString("eventValue");
        LogD("showAdMob LoadedStatus is " + mRewardedVideoAd.isLoaded());
        if (mRewardedVideoAd.isLoaded()) {
            // 上报给37加载视频成功
            RiverSDKApi.getInstance().sqSDKTrackGameEvent(
                    "custom_iaa",
                    "video_loaded",
                    eventValue);
            mRewardedVideoAd.show();
        }
    }


    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return Sq37gamesWrapper.getInstance().getPluginId();
    }


    protected void LogE(String msg, Exception e) {
        if (e != null) {
            Log.e(LOG_TAG, msg, e);
        } else {
            Log.e(LOG_TAG, msg);
        }
    }

    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, "===> " + msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
}
