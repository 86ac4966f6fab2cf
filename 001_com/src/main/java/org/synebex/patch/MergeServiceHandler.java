/*
 * Runs on the service side. For message 1 it reads the three paths from the bundle and runs the
 * merge synchronously on this handler's thread. It then replies with message 2, carrying the
 * integer result under "MergeResult". Other messages go to the default Handler.
 */
package org.synebex.patch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.zenlavia.libmerge.common.MergeServeice;

public class MergeServiceHandler extends Handler {
    final MergeServeice service;

    public MergeServiceHandler(MergeServeice mergeService) {
        service = mergeService;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Log.e("service:", "domerge");
                Log.e("id", "id:" + Process.myPid());
                String oldPath = msg.getData().getString("OldApkPath");
                String newPath = msg.getData().getString("NewApkPath");
                String patchPath = msg.getData().getString("PatchApkPath");
                // runMerge takes its arguments as old, patch, new, which differs from the order
                // they are read from the bundle.
                int mergeResult = MergeServeice.runMerge(service, oldPath, patchPath, newPath);
                Log.e("mergeR", "mergeResult:" + mergeResult);
                // The reply goes to the client's replyTo messenger. If sending fails, the
                // exception is only printed and no result reaches the client.
                Messenger messenger = msg.replyTo;
                Message sndMsg = Message.obtain(null, 2);
                Bundle bundle = new Bundle();
                bundle.putInt("MergeResult", mergeResult);
                sndMsg.setData(bundle);
                try {
                    Log.e("send", "sendstart");
                    messenger.send(sndMsg);
                    Log.e("send", "sendend");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
