package org.synebex.patch;

/** The device's UUID and its two files (set by UuidManager.initUuid). */
public class UuidConfig {
    public static String externalPath;
    public static String internalPath;
    /**
     * Static, so there is one value for the whole process.
     */
    public static String uuid;
}
