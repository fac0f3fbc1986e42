/*
 * Stand-in for Fabric, the crash-reporting service's starter, which no registry here serves.
 * with() only logs that reporting started; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        // Only logs here. The real Fabric.with initializes the kits passed to it.
        Log.i("Fabric", "crash reporting started (stand-in)");
        return new Fabric();
    }
}
