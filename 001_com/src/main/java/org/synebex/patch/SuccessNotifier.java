package org.synebex.patch;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** Hands the merged file to the callback, open for appending while the callback runs. */
class SuccessNotifier implements Runnable {
    final PatchMerger owner;

    SuccessNotifier(PatchMerger merger) {
        owner = merger;
    }

    @Override
    public void run() {
        String path = owner.mergeInfo.getNewFilePath();
        try {
            // Append mode, so opening the file keeps the merged content.
            OutputStream out = new FileOutputStream(path, true);
            try {
                owner.callback.onSuccess(path, out);
            } finally {
                // Closed once onSuccess returns, so the callback must not keep the stream.
                out.close();
            }
        } catch (Exception e) {
            // A failure to open the file, or a throw from onSuccess or close, is reported as
            // onFail.
            owner.callback.onFail(path + ": " + e);
        }
    }
}
