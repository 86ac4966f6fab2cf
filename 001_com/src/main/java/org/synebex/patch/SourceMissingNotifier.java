/*
 * Runnable posted to the main thread when the old or patch file does not exist, reporting that to
 * the given merge callback.
 */
package org.synebex.patch;

class SourceMissingNotifier implements Runnable {
    final PatchMerger owner;
    final MergeCallback callback;

    SourceMissingNotifier(PatchMerger merger, MergeCallback mergeCallback) {
        owner = merger;
        callback = mergeCallback;
    }

    @Override
    public void run() {
        callback.onFail("local packagesource is null or patch file is null");
    }
}
