// Stand-in for the Facebook SDK, which no registry here serves: only the call the app makes.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitializen(Context context, String applicationId) {
    }
}
