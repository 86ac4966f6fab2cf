package com.zenlavia.trust.net;

import com.zenlavia.libmerge.data.MergeInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.synebex.patch.Md5Utils;
import org.synebex.patch.PlugIdentifier;
import org.synebex.patch.StorageConfig;

class DownloadPlugCmd$2$1 extends Thread {
    final DownloadPlugCmd$2 callback;
    final String filePath;
    final String url;

    DownloadPlugCmd$2$1(DownloadPlugCmd$2 callback, String filePath, String url) {
        super();
        this.callback = callback;
        this.filePath = filePath;
        this.url = url;
    }

    public void run() {
        try {
            boolean verify = Md5Utils.verifyMd5(new File(filePath),callback.downloadInfo.getDiff().getMd5());
            if (!verify) {
                callback.listener.onFailure("download md5 verify fail");
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            callback.listener.onFailure(writer.toString());
            return;
        }
        MergeInfo mergeInfo = new MergeInfo();
        mergeInfo.setNewFilePath(StorageConfig.downloadDir + callback.downloadInfo.getMd5());
        mergeInfo.setPatchFilePath(callback.patchDownloadData.getDestPath());
        mergeInfo.setPatchFileVerifyMd5(callback.downloadInfo.getDiff().getMd5());
        mergeInfo.setNewFileVerifyMd5(callback.downloadInfo.getMd5());

        try {
            mergeInfo.setOldFilePath(PlugIdentifier.resolveFilePath(callback.downloadInfo.getDiff().getBase_identification()));
        } catch (Throwable e) {
            e.printStackTrace();
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            callback.listener.onFailure(writer.toString());
            return;
        }
        callback.mergeHelper.startPatch(mergeInfo, new DownloadPlugCmd$2$1$1(this));
    }


}
