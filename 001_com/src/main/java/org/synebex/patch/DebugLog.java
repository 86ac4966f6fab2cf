/*
 * Writes debug messages to the Android log under one tag, but only while StorageConfig.debuggable
 * is true.
 */
package org.synebex.patch;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        if (StorageConfig.debuggable) {
            Log.d("zenlavia", message);
        }
    }
}
