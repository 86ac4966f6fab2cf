/*
 * Adapts dispatch worker callbacks to an OnCallDPBySLListener: replies pass through unchanged with
 * their URI, and exceptions become an onFail call.
 */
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
    public void Exception(URI uri, Throwable e) {
        // The full stack trace is captured as text, so the listener receives it under the
        // "dispatch_exception" kind, after the called URI.
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        listener.onFail("dispatch_exception", "call url:" + uri + "\nexception:" + sw.toString());
    }

    @Override
    public void reply(URI uri, Object... result) throws Exception {
        listener.onDispatcherReply(uri, result);
    }

    @Override
    public void timeout(URI uri) throws Exception {
        // Timeout not handled
    }
}
