/*
 * Stand-in for Google Mobile Ads, an ad service that this machine cannot have: only the members
 * the plug-ins call. Each call gives a new legacy rewarded video ad (see reward/RewardedVideoAd).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "initialize " + applicationId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
