/*
 * Lazily created singleton that turns each DownloadRequest into a DownloadTask with 10 retries and
 * queues it on the shared DownloadQueue. It can also register and unregister a connectivity
 * broadcast receiver. Only a null listener or URL is thrown to the caller; errors while setting up
 * the task go to the listener instead.
 */
package org.synebex.patch;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenlavia.libdownload.common.NetStateReceiver;
import com.zenlavia.libdownload.data.DownloadRequest;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 下载管理器
 */
public class DownloadManager {
    private DownloadQueue downloader;
    private DownloadTaskListener listener;
    private static DownloadManager instance;
    /**
     * Picks the init mode for each task: 2 when true, 0 when false, its starting value.
     */
    private boolean resumable = false;
    private NetStateReceiver receiver;

    private DownloadManager() {
        downloader = DownloadQueue.getInstance();
    }

    public static DownloadManager getInstance() {
        // Checked again under the lock, so two threads that both pass the first check still create
        // only one instance.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void download(Context context, DownloadRequest request, DownloadTaskListener listener) {
        // Stored before validation, so it is replaced even when the call then throws.
        this.listener = listener;
        if (listener == null || request.getUrl() == null)
            throw new IllegalArgumentException("DownloadListener or Url cannot be null");
        try {
            DownloadTask task = new DownloadTask();
            task.setUrl(request.getUrl());
            task.setRetryCount(10);
            task.setDestPath(request.getDestPath());
            task.setMd5(request.getMd5());
            task.setListener(listener);
            if (resumable)
                task.init(context, 2);
            else
                task.init(context, 0);
            downloader.addTask(task);
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // The status 0, the "null" string and 10 are passed as fixed values, with the stack
            // trace text as the message.
            listener.onFailure(0, request.getUrl(), "null", 10, sw.toString());
        }
    }
    public void cancelAll() {
        downloader.cancelAll();
    }

    public void registerNetReceiver(Context context){
        receiver = new NetStateReceiver();
        context.registerReceiver(receiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterNetReceiver(Context context){
        // Needs an earlier registerNetReceiver on the same context. Android throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(receiver);
    }

}
