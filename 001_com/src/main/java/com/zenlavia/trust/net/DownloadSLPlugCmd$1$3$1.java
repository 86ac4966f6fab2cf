package com.zenlavia.trust.net;

import com.zenlavia.libmerge.data.MergeInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.synebex.patch.Md5Utils;
import org.synebex.patch.StorageConfig;

class DownloadSLPlugCmd$1$3$1 extends Thread {
    final DownloadSLPlugCmd$1$3 callback;
    final String filePath;
    final String url;

    DownloadSLPlugCmd$1$3$1(DownloadSLPlugCmd$1$3 callback, String filePath, String url) {
        super();
        this.callback = callback;
        this.filePath = filePath;
        this.url = url;
    }

    public void run() {
        try {
            boolean verify = Md5Utils.verifyMd5(new File(filePath),callback.downloadInfo.getDiff().getMd5());
            if (!verify) {
                callback.outer.listener.onFailure("download md5 verify fail");
                return;
            }
        } catch (Exception e) {
        	e.printStackTrace();
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            callback.outer.listener.onFailure(writer.toString());
            return;
        }
        MergeInfo mergeInfo = new MergeInfo();
        mergeInfo.setNewFilePath(StorageConfig.downloadDir + callback.downloadInfo.getMd5());
        mergeInfo.setPatchFilePath(callback.patchDownloadData.getDestPath());
        mergeInfo.setPatchFileVerifyMd5(callback.downloadInfo.getDiff().getMd5());
        mergeInfo.setNewFileVerifyMd5(callback.downloadInfo.getMd5());
        mergeInfo.setOldFilePath(callback.bundleOld.getPackageInfo().applicationInfo.sourceDir);
        callback.mergeHelper.startPatch(mergeInfo, new DownloadSLPlugCmd$1$3$1$1(this));
    }
    
}
