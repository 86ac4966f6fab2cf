package com.zenlavia.trust.net;

import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import org.synebex.patch.BaseCommand;
import org.synebex.patch.BinaryResponseHandler;
import org.synebex.patch.DebugLog;
import org.synebex.patch.HttpResult;

/** 上报安装结果: tells the store how an install ended; nobody waits for the answer. */
public class SendDownloadInfoCmd extends BaseCommand {

    /**
     * Both outcomes only reach DebugLog, which writes only when StorageConfig.debuggable is set.
     */
    public void sendDownladInfo(SendDownloadInfoRequest request) {
        // the store's report (its URL is not in the code: beside download.json)
        String url = "https://api.service.example/trust/v1/plugin/report.json";
        firePostCommand(url, request, new BinaryResponseHandler() {
            public void onSuccess(int statusCode, HttpResult result, String body) {
                DebugLog.log("download info sent: " + result.getResult());
            }

            // A failed report is not retried.
            public void onFailure(int statusCode, HttpResult result, String body) {
                DebugLog.log("download info not sent: " + body);
            }
        });
    }
}
