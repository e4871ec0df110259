// Stand-in for Facebook Audience Network's native ad: it loads at once with no content, and a
// click on a registered view reaches the listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private AdLoadConfig config;
    private List<View> registeredViews;

    /**
     * Context and placementId are ignored in this stub.
     */
    public NativeAd(Context context, String placementId) {
    }

    public AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig();
    }

    public void loadAd(AdLoadConfig config) {
        this.config = config;
        config.answerLoaded(this);
    }

    public void registerViewForInteraction(NativeAdLayout layout, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        registeredViews = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This stub only notifies the listener, whereas the real SDK also opens the
                    // ad's destination.
                    config.answerClicked(NativeAd.this);
                }
            });
        }
    }

    public void unregisterView() {
        if (registeredViews != null) {
            for (View view : registeredViews) {
                view.setOnClickListener(null);
            }
            registeredViews = null;
        }
    }

    public void destroy() {
        unregisterView();
        config = null;
    }

    /**
     * This stub's content getters return null or false, whereas a loaded real ad returns its text.
     */
    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }
}
