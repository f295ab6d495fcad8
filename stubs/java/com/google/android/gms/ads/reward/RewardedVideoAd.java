package com.google.android.gms.ads.reward;

/** Stand-in for the ad service's rewarded video; the app only declares a field of this type. */
public interface RewardedVideoAd {
}
