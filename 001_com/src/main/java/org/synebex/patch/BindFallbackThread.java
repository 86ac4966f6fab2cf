/*
 * Runs a patch merge on its own thread. NativePatcher.merge combines the old file and the patch
 * into the new file, using paths from the owner's mergeInfo. The resulting code is then passed to
 * the owner's verifyNewFile.
 */
package org.synebex.patch;

/** Merges in this process when MergeServeice can't be bound. */
class BindFallbackThread extends Thread {
    final PatchMerger owner;

    BindFallbackThread(PatchMerger merger) {
        owner = merger;
    }

    @Override
    public void run() {
        int result;
        try {
            result = NativePatcher.merge(owner.mergeInfo.getOldFilePath(), owner.mergeInfo.getPatchFilePath(), owner.mergeInfo.getNewFilePath());
        } catch (Throwable e) {
            e.printStackTrace();
            // Anything thrown, including Errors, becomes -10, so verifyNewFile is still called.
            result = -10;
        }
        owner.verifyNewFile(result);
    }
}
