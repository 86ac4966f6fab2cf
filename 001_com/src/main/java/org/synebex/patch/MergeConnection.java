/*
 * Once the merge service connects, wraps its binder as the merger's messenger and links the death
 * watcher to it. It then sends one message with what 1 carrying the old, new and patch paths from
 * mergeInfo. The merger's client messenger is set as the reply target.
 */
package org.synebex.patch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class MergeConnection implements ServiceConnection {
    final PatchMerger owner;
    MergeConnection(PatchMerger merger) {
        owner = merger;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.messenger = new Messenger(service);
        try {
            // Linking before the request is sent means a service crash during the merge reaches
            // DeathWatcher.
            owner.messenger.getBinder().linkToDeath(owner.deathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Message msg = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString("OldApkPath", owner.mergeInfo.getOldFilePath());
        data.putString("NewApkPath", owner.mergeInfo.getNewFilePath());
        data.putString("PatchApkPath", owner.mergeInfo.getPatchFilePath());
        msg.setData(data);
        msg.replyTo = owner.clientMessenger;
        try {
            // A RemoteException here is only printed, so the callback hears nothing unless the
            // binder dies.
            owner.messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
