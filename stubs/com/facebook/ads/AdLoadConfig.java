// Stand-in for Facebook Audience Network: the load configuration that carries an ad's listener.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdLoadConfig {
    private AdListener listener;

    public AdLoadConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdLoadConfig build() {
        return this;
    }

    /**
     * No network is involved: the ad loads at once, empty, and its listener hears so on the main
     * thread as it would from the real network.
     */
    void answerLoaded(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always reports a successful load in this stub; the real network can call onError
                // instead.
                listener.onAdLoaded(ad);
            }
        });
    }

    void answerClicked(Ad ad) {
        listener.onAdClicked(ad);
    }
}
