package org.synebex.patch;

/** Set by PlugManager.init. */
public class StorageConfig {
    /**
     * Read when the UUID is loaded; null until set.
     */
    public static String appId;
    public static boolean debuggable;
    public static String cacheDirPath;
    /** Where plug-ins and diffs are downloaded, each file named by its md5. */
    public static String downloadDir;
}
