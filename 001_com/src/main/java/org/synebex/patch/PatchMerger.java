/*
 * Applies a binary patch to an old file. startPatch checks that both inputs exist and that the
 * patch MD5 matches, stores the info and callback, then binds the merge service. MergeConnection
 * sends the request, with clientMessenger as reply target. DeathWatcher rebinds or merges natively
 * if the service dies. verifyNewFile then checks the output's MD5. Verdict notifications are
 * posted to the main looper, but exception paths call the callback directly on the current thread.
 */
package org.synebex.patch;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import com.zenlavia.libmerge.common.MergeServeice;
import com.zenlavia.libmerge.data.MergeInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;

public class PatchMerger {
    /**
     * True only if the native library loaded. Load errors are caught, so the class still
     * initialises.
     */
    public static boolean libLoaded;

    // Native patch library; remembers whether it could be loaded
    static {
        boolean ok = true;
        try {
            System.loadLibrary("ZenlaViaPatchLibrary");
        } catch (Throwable e) {
            ok = false;
            e.printStackTrace();
        }
        libLoaded = ok;
    }

    private Handler mHandler = null;

    Context context;

    MergeInfo mergeInfo;

    MergeCallback callback;

    Messenger clientMessenger = new Messenger(new ReplyHandler(this));

    Messenger messenger;

    ServiceConnection connection = new MergeConnection(this);

    /**
     * Linked by MergeConnection on each connect and unlinked by DeathWatcher when the binder dies.
     */
    IBinder.DeathRecipient deathRecipient = new DeathWatcher(this);

    public PatchMerger(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Only a result of 0 leads to the MD5 check of the new file. Any other code posts
     * VerifyFailNotifier.
     */
    final void verifyNewFile(int result) {
        if (result == 0) {
            try {
                if (!Md5Utils.verifyMd5(new File(mergeInfo.getNewFilePath()), mergeInfo.getNewFileVerifyMd5())) {
                    mHandler.post(new VerifyFailNotifier(this));
                } else {
                    mHandler.post(new SuccessNotifier(this));
                }
            } catch (IOException e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                // Called directly, not posted, so it runs on whatever thread called verifyNewFile.
                callback.onFail(sw.toString());
            } catch (NoSuchAlgorithmException | RuntimeException e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                callback.onFail(sw.toString());
            }

        } else {
            mHandler.post(new VerifyFailNotifier(this));
        }
    }

    final void bindMergeService() {
        Log.e("startservice", "startservice");
        Intent intent = new Intent(context, MergeServeice.class);
        // If bindService returns false, BindFallbackThread is started in place of a connection.
        boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bindResult) {
            new BindFallbackThread(this).start();
        }
    }


    public void startPatch(final MergeInfo mergeInfo, MergeCallback callback) {
        try {
            File oldFile = new File(mergeInfo.getOldFilePath());
            File patchFile = new File(mergeInfo.getPatchFilePath());
            if ((!oldFile.exists()) || (!patchFile.exists())) {
                Log.d("zenlavia_error", "local packagesource is null or patch file is null");
                mHandler.post(new SourceMissingNotifier(this, callback));
            } else {
                if (!Md5Utils.verifyMd5(patchFile, mergeInfo.getPatchFileVerifyMd5())) {
                    mHandler.post(new Md5MismatchNotifier(this, callback));
                } else {
                    // Both fields must be set before binding, because MergeConnection and
                    // DeathWatcher read mergeInfo and callback from this merger. Earlier failures
                    // use the callback parameter instead.
                    this.callback = callback;
                    this.mergeInfo = mergeInfo;
                    bindMergeService();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            callback.onFail(sw.toString());
        }
    }
}
