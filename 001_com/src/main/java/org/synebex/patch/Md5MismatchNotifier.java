/*
 * Runnable posted to the main thread that reports a failed patch MD5 check to the given merge
 * callback.
 */
package org.synebex.patch;

class Md5MismatchNotifier implements Runnable {
    final PatchMerger owner;
    final MergeCallback callback;

    Md5MismatchNotifier(PatchMerger merger, MergeCallback mergeCallback) {
        owner = merger;
        callback = mergeCallback;
    }

    @Override
    public void run() {
        callback.onFail("can ont vpatch file md5");
    }
}
