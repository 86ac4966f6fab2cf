package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;

import org.zenlavia.Bundle.dispatch.WorkerCallback;

/**
 * Callback for Dispatch RPC calls.
 */
class DispatchCallback implements WorkerCallback {
    final ShortLinkHelper owner;
    final OnCallDPBySLListener listener;

    DispatchCallback(ShortLinkHelper o, OnCallDPBySLListener l) {
        this.owner = o;
        this.listener = l;
    }

    @Override
    public void Exception(URI requestly, Throwable e) {
        // The full stack trace goes into the message, since onFail takes only strings.
        StringWriter sw1 = new StringWriter();
        e.printStackTrace(new PrintWriter(sw1));
        listener.onFail("dispatch_exception", "call url:" + requestly + "\nexception:" + sw1.toString());
    }

    @Override
    public void reply(URI requestly, Object... result) throws Exception {
        // All reply values are passed through unchanged as one array.
        listener.onDispatcherReply(requestly, result);
    }

    @Override
    public void timeout(URI requestly) throws Exception {
        // Timeout not handled
    }
}
