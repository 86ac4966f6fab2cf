package org.synebex.patch;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the body from the owner's httpsConnection field at call time. On IOException it reports
 * through the callback and returns null.
 */
class SecurePostResult implements Response<InputStream> {
    final SecurePostTask parent;
    SecurePostResult(SecurePostTask parent) {
        this.parent = parent;
    }
    public InputStream openStream() {
        try {
            return parent.owner.httpsConnection.getInputStream();
        } catch (IOException e) {
            parent.owner.reportError(e, parent.callback);
            return null;
        }
    }
    @Override
    public Object getResult() {
        return openStream();
    }
}
