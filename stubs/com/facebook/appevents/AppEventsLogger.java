// Stand-in for the Facebook SDK's app event logger: activating it does nothing here.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    /**
     * Empty: logs nothing here.
     */
    public static void activateApp(Application application) {
    }
}
