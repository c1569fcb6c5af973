/*
 * Stand-in for the maker's data-layer library (nl.thecapitals.datalayerlib), which no registry
 * serves: only the member that this project calls, written from its callers.
 */
package nl.thecapitals.datalayerlib;

import android.util.Log;

public final class DataLayerLib {
    private static final String TAG = "DataLayerLib";

    /**
     * Whether the library's debug logging is on: off unless the "DataLayerLib" log tag is set to
     * DEBUG or lower (adb shell setprop log.tag.DataLayerLib DEBUG).
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
