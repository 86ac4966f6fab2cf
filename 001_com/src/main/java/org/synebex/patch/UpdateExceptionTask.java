/*
 * Runnable that reports an update failure with the fixed code 10, using the captured stack trace
 * text as the message.
 */
package org.synebex.patch;

import java.io.StringWriter;

class UpdateExceptionTask implements Runnable {
    final UpdateDownloadListener owner;
    final StringWriter writer;

    UpdateExceptionTask(UpdateDownloadListener o, StringWriter w) {
        this.owner = o;
        this.writer = w;
    }

    @Override
    public void run() {
        this.owner.listener.onUpdataFailuer(10, writer.toString());
    }
}
