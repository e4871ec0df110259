// Stand-in for Facebook Audience Network's banner: an empty view that loads at once.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    /**
     * This stub ignores placementId and adSize and fetches nothing.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig();
    }

    public void loadAd(AdLoadConfig config) {
        config.answerLoaded(this);
    }

    public void destroy() {
    }
}
