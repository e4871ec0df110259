// Stand-in for Umeng analytics' set-up call, which the app makes under this name.
package com.umeng.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context, int deviceType, String pushSecret) {
    }
}
