package org.synebex.patch;

import java.io.OutputStream;

/** PatchMerger's answer: the merged file (a null stream when it is not right), or why it failed. */
public interface MergeCallback {
    /**
     * name is the merged file's path. out is closed once this returns.
     */
    void onSuccess(String name, OutputStream out);

    void onFail(String message);
}
