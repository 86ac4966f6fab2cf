package org.synebex.patch;

/**
 * The merge of libZenlaViaPatchLibrary.so (old file + patch = new file; 0 when done). The library
 * is not in the project, so a call throws UnsatisfiedLinkError: its callers take that as a failed
 * merge, and PatchMerger.libLoaded false makes the commands download whole files instead.
 */
public class NativePatcher {
    /**
     * Any result other than 0 counts as a failed merge.
     */
    public static native int merge(String oldFilePath, String patchFilePath, String newFilePath);
}
