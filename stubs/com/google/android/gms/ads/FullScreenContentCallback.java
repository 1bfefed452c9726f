package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (an ad service, not here): told what a full-screen ad did. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
