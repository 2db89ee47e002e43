// Stand-in for the Burstly ad service's SDK, which is not part of this project: it only logs that
// it was started and shut down.
package com.burstly.lib;

import android.content.Context;
import android.util.Log;

public class BurstlySdk {
    public static void init(Context context) {
        Log.i("Burstly", "init");
    }

    public static void shutdown(Context context) {
        Log.i("Burstly", "shutdown");
    }
}
