/*
 * Stand-in for Google Mobile Ads' reward (see MobileAds), given when a rewarded video was watched.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
