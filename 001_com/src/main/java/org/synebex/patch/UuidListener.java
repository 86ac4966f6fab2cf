package org.synebex.patch;

import android.util.Log;

import com.zenlavia.libuuid.net.OnGetUUIDListener;

/**
 * Takes the server's uuid, decodes it from Base64 and decrypts it with the same key used for the
 * stored copies. It sets only the in-memory value and writes neither file.
 */
final class UuidListener implements OnGetUUIDListener {
    UuidListener() {
    }
    @Override
    public void onFailure(String message) {
        Log.e("uuidonfail",message);
    }
    @Override
    public void onSuccess(String uuidEncoded) {
        String uuid;
        try {
            Log.e("uuid",uuidEncoded);
            uuid = new String(FileHelper.decrypt(FileHelper.decodeBase64(uuidEncoded),
                    "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDFcQ1BJzt/FWv6liCqf+dcrVgrYxJG3gbSgaPeVzwiyoWhVzsniTQFxdlAnA3dOa599lKJma5Bcxvem87Z4Ex4hBZW6sJjlx0vSnUKN3hFVyfbAXj8aVR0C7yJi9jCU+AJG8F/pGaa9kgIBKUh3Sdw+XvsipBfEcwZitSMOhQNzQIBAw=="));
        } catch (Exception e) {
            e.printStackTrace();
            // If decryption fails, the previous uuid is left unchanged.
            return;
        }
        UuidConfig.uuid = uuid;
    }
}
