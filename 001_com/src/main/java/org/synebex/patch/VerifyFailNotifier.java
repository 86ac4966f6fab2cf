package org.synebex.patch;

/** The merge gave no file with the expected md5: a success with no stream, as the callers read it. */
class VerifyFailNotifier implements Runnable {
    final PatchMerger owner;

    VerifyFailNotifier(PatchMerger merger) {
        owner = merger;
    }

    @Override
    public void run() {
        // A null stream means failure, so callers must check it before writing.
        owner.callback.onSuccess(owner.mergeInfo.getNewFilePath(), null);
    }
}
