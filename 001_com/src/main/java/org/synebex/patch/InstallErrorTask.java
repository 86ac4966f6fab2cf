package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnInstallListener;

import java.io.StringWriter;

/**
 * Reports an exception as failure code 10, the same code mapStatusCode gives unknown statuses,
 * with no plug info.
 */
class InstallErrorTask implements Runnable {
    final PlugInstaller installer;
    final OnInstallListener listener;
    final StringWriter errorWriter;

    InstallErrorTask(PlugInstaller installer, OnInstallListener listener, StringWriter errorWriter) {
        this.installer = installer;
        this.listener = listener;
        this.errorWriter = errorWriter;
    }

    @Override
    public void run() {
        listener.onInstallFailuer(10, null, errorWriter.toString());
    }
}
