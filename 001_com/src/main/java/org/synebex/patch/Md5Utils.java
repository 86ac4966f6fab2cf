/*
 * Computes a file's MD5 as lowercase hex by reading it in 8 KB chunks, and compares it with an
 * expected value. It also takes the last segment of a path.
 */
package org.synebex.patch;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String TAG = "SignUtils";

    public static String computeMd5(File file) throws IOException, NoSuchAlgorithmException {
        FileInputStream fis = new FileInputStream(file);
        MessageDigest md5 = MessageDigest.getInstance("MD5");

        byte[] dataBytes = new byte[1024 * 8];
        int nread = 0;
        while ((nread = fis.read(dataBytes)) > 0) {
            md5.update(dataBytes, 0, nread);
        }
        byte[] digest = md5.digest();
        String str = toHex(digest);
        fis.close();
        return str;
    }

    public static boolean verifyMd5(File file, String md5) throws IOException, NoSuchAlgorithmException {
        // A null or empty expected value is treated as a caller error, not as a mismatch.
        if (TextUtils.isEmpty(md5)) {
            throw new RuntimeException("md5 cannot be empty");
        }
        String realMd5 = computeMd5(file);
        // The digest is upper-cased before the case-sensitive equals. So an expected md5 written
        // in lowercase never matches and returns false.
        realMd5=realMd5.toUpperCase();
        Log.d(TAG, String.format("file's md5=%s, real md5=%s", realMd5, md5));
        if (!md5.equals(realMd5)) {
            return false;
        }

        return true;
    }

    /** The last part of a path: a downloaded file's name, its md5. */
    public static String parseFileName(String path) {
        // For example, "/a/b/c.apk" gives "c.apk". A path with no slash is returned whole, because
        // lastIndexOf gives -1 and the substring starts at 0.
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private static String toHex(byte[] bytes) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        // Two hex chars per byte, so a 16-byte MD5 digest gives 32 chars.
        char[] chars = new char[2 * bytes.length];
        int idx = 0;
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended to int, but each nibble is masked with 0xf. For example,
            // byte -1 still gives "ff".
            int byteVal = bytes[i];
            chars[idx++] = hexDigits[(byteVal >>> 4) & 0xf];
            chars[idx++] = hexDigits[byteVal & 0xf];
        }
        return new String(chars);
    }
}
