/*
 * Stand-in for Google Mobile Ads' InterstitialAd. It makes no network call and never loads an ad:
 * loadAd posts onAdFailedToLoad(3, no fill) on the main thread to the listener set by then.
 * isLoaded() is always false and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}

    /**
     * The ID is ignored: the SDK's loadAd throws without an ID, but this stub's never does.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
