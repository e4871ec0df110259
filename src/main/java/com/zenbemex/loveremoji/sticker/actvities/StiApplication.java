package com.zenbemex.loveremoji.sticker.actvities;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.a.a_2;
import com.umeng.analytics.MobclickAgent;

public class StiApplication extends Application {
    /**
     * This runs once per process before any activity, so the analytics and ad SDKs used by the
     * activities are set up first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        a_2.a(this, 1, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        AudienceNetworkAds.initialize(this);
    }
}
