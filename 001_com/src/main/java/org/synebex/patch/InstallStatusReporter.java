/*
 * Receives the result of installing a downloaded plugin. It posts the matching success or failure
 * task to the owning helper's handler, then sends a download report for the URL.
 */
package org.synebex.patch;

import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.net.SendDownloadInfoCmd;
import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

/**
 * Install callback that notifies the listener and sends the download result.
 */
class InstallStatusReporter implements installCallback {
    final InstallDownloadListener downloadListener;
    final String url;

    InstallStatusReporter(InstallDownloadListener parent, String u) {
        this.downloadListener = parent;
        this.url = u;
    }

    @Override
    public void callback(int resultState, Bundle bundle) {
        // The download state is looked up by the stored URL, so the report refers to that
        // download.
        PlugDownloadState plug = DownloadStateRegistry.getInstance().findByUrl(this.url);
        SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();
        SendDownloadInfoRequest request = null;
        switch (resultState) {
            // States 5 and 7 take the success path; every other state is treated as a failure with
            // error code "install_failed".
            case 5:
            case 7:
                this.downloadListener.owner.handler.post(new SLInstallSuccessTask(this, bundle));
                request = new SendDownloadInfoRequest(plug, "SUCCESS", this.url);
                break;
            default:
                this.downloadListener.owner.handler.post(new InstallFailedTask(this, resultState));
                request = new SendDownloadInfoRequest(plug, "FAIL", this.url);
                request.setError_code("install_failed");
        }
        // A report is sent for every state, after the task is posted.
        cmd.sendDownladInfo(request);
    }
}
