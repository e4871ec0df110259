// Stand-in for the Facebook SDK, which no registry here serves: only the calls the app makes.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void setApplicationId(String applicationId) {
    }

    /**
     * Empty in this stub; the real SDK initializes here.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
