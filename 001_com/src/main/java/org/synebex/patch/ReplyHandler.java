package org.synebex.patch;

import android.os.Handler;
import android.os.Message;

/** Takes MergeServeice's reply 2 {MergeResult}, lets the service go and checks the new file. */
class ReplyHandler extends Handler {
    final PatchMerger owner;

    ReplyHandler(PatchMerger merger) {
        owner = merger;
    }

    @Override
    public void handleMessage(Message msg) {
        // Unbinds before checking, so the service is let go even if the check throws.
        if (msg.what == 2) {
            owner.context.unbindService(owner.connection);
            owner.verifyNewFile(msg.getData().getInt("MergeResult"));
        } else {
            super.handleMessage(msg);
        }
    }
}
