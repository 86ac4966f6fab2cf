/*
 * Handles the death of the merge service's binder. It unlinks itself and clears the merger's
 * messenger, then rebinds the service. Once its retries run out, it merges in this process through
 * NativePatcher and verifies the output.
 */
package org.synebex.patch;

import android.os.IBinder;
import android.util.Log;

class DeathWatcher implements IBinder.DeathRecipient {
    final PatchMerger owner;
    /**
     * Starts at 5 and drops by one per rebind, so five deaths rebind and the sixth merges
     * natively.
     */
    int retryCount;

    DeathWatcher(PatchMerger merger) {
        owner = merger;
        retryCount = 5;
    }

    @Override
    public void binderDied() {
        // Without a binder there is nothing to unlink or rebind, so the merge is reported as
        // failed.
        if (owner.messenger.getBinder() == null) {
            owner.callback.onFail("merge servic broken");
        } else {
            owner.messenger.getBinder().unlinkToDeath(owner.deathRecipient, 0);
            owner.messenger = null;
            // Rebind a few times, then merge in this process instead
            if (retryCount > 0) {
                owner.bindMergeService();
                Log.e("count:", "count:" + retryCount);
                retryCount--;
            } else {
                // Arguments go in the order old, patch, new.
                int result = NativePatcher.merge(owner.mergeInfo.getOldFilePath(), owner.mergeInfo.getPatchFilePath(), owner.mergeInfo.getNewFilePath());
                owner.verifyNewFile(result);
            }
        }
    }
}
