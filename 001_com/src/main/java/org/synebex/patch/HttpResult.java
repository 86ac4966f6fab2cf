/*
 * Reads a whole response stream into memory and keeps it as one UTF-8 string. The string is built
 * in the constructor and returned unchanged by getResult.
 */
package org.synebex.patch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A response body read whole as UTF-8 text. */
public class HttpResult {
    private final String result;

    public HttpResult(InputStream in) throws IOException {
        // A null stream fails at once instead of producing an empty result.
        if (in == null) {
            throw new IOException("no response body");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns 0 or -1, so an empty body gives "". The stream is closed after
        // the full read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        result = out.toString("UTF-8");
    }

    public String getResult() {
        return result;
    }
}
