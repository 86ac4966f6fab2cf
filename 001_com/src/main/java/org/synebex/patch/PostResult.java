package org.synebex.patch;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the response body from the owner's connection field at call time. On IOException it
 * reports through the callback and returns null.
 */
class PostResult implements Response<InputStream> {
    final PostTask parent;
    PostResult(PostTask parent) {
        this.parent = parent;
    }
    public InputStream openStream() {
        try {
            return parent.owner.httpConnection.getInputStream();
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
