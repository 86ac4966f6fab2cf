package org.synebex.patch;

import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.net.SendDownloadInfoCmd;
import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

/**
 * Handles the install after a download. It posts the listener result to the installer's handler,
 * then sends a SUCCESS or FAIL report with the prior version.
 */
class InstallCallback implements installCallback {
    final PlugInstallerDownloadListener parent;
    final String url;

    InstallCallback(PlugInstallerDownloadListener parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public void callback(int status, Bundle bundle) {
        // May be null when no state was registered for this URL. It is passed to the report as is.
        PlugDownloadState state = DownloadStateRegistry.getInstance().findByUrl(url);
        SendDownloadInfoCmd cmd = new SendDownloadInfoCmd();

        // Only 5 and 7 count as success, matching AssetInstallCallback. The report is sent on this
        // thread after the listener task is posted.
        if (status != 5 &&
                status != 7) {
            parent.installer.handler.post(new InstallFailureTask(this, status));
            SendDownloadInfoRequest request = new SendDownloadInfoRequest(state, "FAIL", url);
            request.setError_code("install_failed");
            request.setPrior_version(parent.priorVersion);
            cmd.sendDownladInfo(request);

        } else {
            parent.installer.handler.post(new InstallSuccessTask(this, bundle));
            SendDownloadInfoRequest request = new SendDownloadInfoRequest(state, "SUCCESS", url);
            request.setPrior_version(parent.priorVersion);
            cmd.sendDownladInfo(request);

        }
    }
}
