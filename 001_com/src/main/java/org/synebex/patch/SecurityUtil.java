package org.synebex.patch;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.net.NetworkInterface;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** The device's ids, and RSA with an X.509 public key given in base64. */
public class SecurityUtil {
    public static String getDeviceId(Context context) {
        // ANDROID_ID, which can be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSerial(Context context) {
        // context is not read.
        return Build.SERIAL;
    }

    /** The Wi-Fi MAC as aa:bb:..., or null without Wi-Fi. */
    public static String getMac() {
        try {
            // Only wlan0 is read; without it the answer is null.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Two lower-case hex digits per byte, colon-separated, e.g. aa:bb:cc:01:02:03.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeBase64(String text) {
        // Uses the platform charset. NO_WRAP keeps the result on one line.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /** The text encrypted with the public key, in base64 (a request's sign). */
    public static String encrypt(String data, String key) throws Exception {
        // PKCS#1 padding limits data to the key size minus 11 bytes, e.g. 117 bytes for a 1024-bit
        // key; longer text throws.
        return Base64.encodeToString(rsa(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes()), Base64.NO_WRAP);
    }

    /** What the key pair's private half encrypted, read with the public key. */
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        return rsa(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher rsa(int mode, String key) throws Exception {
        // A new key and cipher on each call, so no cipher state is shared between threads.
        Key publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodeBase64(key)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, publicKey);
        return cipher;
    }
}
