package org.synebex.patch;

import android.content.Context;
import android.os.Environment;

import com.zenlavia.libuuid.net.GetUUIDCmd;
import com.zenlavia.libuuid.net.GetUUIDRequest;

import java.io.File;
import java.io.IOException;

/**
 * Prefers the external copy, then the internal one, and asks the server only when neither file
 * exists. Afterwards the two files are brought back in line.
 */
public class UuidManager {
	public static void loadUuid(Context context, String key) {

        try {
            String external;

            // A null or empty external path means init found no mounted storage, so only the
            // internal file counts. The check order is safe because "".equals(null) is false.
            if (!"".equals(UuidConfig.externalPath)
                    && UuidConfig.externalPath != null) {
                try {
                    external = FileHelper.readFile(context,
                            UuidConfig.externalPath);

                } catch (Exception e) {
                    // A read error on the external file counts as no external copy.
                    e.printStackTrace();
                    external = null;
                }
            } else {
                external = null;
            }
            // Read errors here are not caught locally and end the whole load in the outer catch.
            String internal = FileHelper.readFile(context,
                    UuidConfig.internalPath);
            // The server reply arrives later in UuidListener, so uuid stays unset when this method
            // returns.
            if (external == null && internal == null) {
                GetUUIDRequest params = new GetUUIDRequest(context);
                params.setPublicKey(key);
                new GetUUIDCmd().getUUId(context,params, new UuidListener());
            } else {
                if (external != null) {
                    String uuid;
                    try {
                        uuid = new String(FileHelper.decrypt(FileHelper.decodeBase64(external),
                                "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDFcQ1BJzt/FWv6liCqf+dcrVgrYxJG3gbSgaPeVzwiyoWhVzsniTQFxdlAnA3dOa599lKJma5Bcxvem87Z4Ex4hBZW6sJjlx0vSnUKN3hFVyfbAXj8aVR0C7yJi9jCU+AJG8F/pGaa9kgIBKUh3Sdw+XvsipBfEcwZitSMOhQNzQIBAw=="));
                    } catch (Exception ex) {
                        // An external copy that cannot be decrypted is deleted and the internal
                        // copy is tried next.
                        ex.printStackTrace();
                        // 删除外部存储的uuid
                        File file = new File(UuidConfig.externalPath);
                        file.delete();
                        if (internal != null) {
                            try {
                                uuid = new String(FileHelper.decrypt(FileHelper.decodeBase64(internal),
                                        "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDFcQ1BJzt/FWv6liCqf+dcrVgrYxJG3gbSgaPeVzwiyoWhVzsniTQFxdlAnA3dOa599lKJma5Bcxvem87Z4Ex4hBZW6sJjlx0vSnUKN3hFVyfbAXj8aVR0C7yJi9jCU+AJG8F/pGaa9kgIBKUh3Sdw+XvsipBfEcwZitSMOhQNzQIBAw=="));
                            } catch (Exception e) {
                                // 删除内部存储的uuid
                                File intFile = new File(UuidConfig.internalPath);
                                // Both copies failed and both files are now gone. This call sets
                                // no uuid and fetches nothing.
                                intFile.delete();
                                return;
                            }
                            UuidConfig.uuid = uuid;
                        } else {
                            // With no internal copy, uuid ends up null and nothing is fetched. The
                            // null also stops the deleted external text from being copied inward
                            // below.
                            uuid = null;
                        }
                    }
                    // Holds either the decrypted external value or the internal fallback.
                    UuidConfig.uuid = uuid;
                } else {
                    try {
                        UuidConfig.uuid = new String(FileHelper.decrypt(FileHelper.decodeBase64(internal),
                                "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDFcQ1BJzt/FWv6liCqf+dcrVgrYxJG3gbSgaPeVzwiyoWhVzsniTQFxdlAnA3dOa599lKJma5Bcxvem87Z4Ex4hBZW6sJjlx0vSnUKN3hFVyfbAXj8aVR0C7yJi9jCU+AJG8F/pGaa9kgIBKUh3Sdw+XvsipBfEcwZitSMOhQNzQIBAw=="));
                    } catch (Exception e) {
                        // With no external copy, an unreadable internal file is deleted and a
                        // fresh uuid is requested.
                        e.printStackTrace();
                        // 删除内部存储的uuid，重新获取
                        new File(UuidConfig.internalPath).delete();
                        GetUUIDRequest params = new GetUUIDRequest(context);
                        params.setPublicKey(key);
                        new GetUUIDCmd().getUUId(context,params, new UuidListener());
                        return;
                    }
                }

                // 只保存能解密的外部uuid
                if (external != null && internal == null && UuidConfig.uuid != null) {
                    // 存储数据到内部文件
                    FileHelper.writeFile(context, UuidConfig.internalPath, external);
                }

                // If an internal copy exists and its text differs from the external one, the
                // external file is rewritten from it. This includes an external file that was
                // missing or was just deleted.
                if (internal != null && !internal.equals(external)
                        && !("".equals(UuidConfig.externalPath))
                        && UuidConfig.externalPath != null) {
                    // 存储数据到外部文件
                    FileHelper.writeFile(context, UuidConfig.externalPath, internal);
                }
            }
        } catch (IOException e) {
            // Both branches only log. The uuid keeps whatever was assigned before the failure.
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sets both paths, then loads. The external path is set only when storage is mounted;
     * otherwise it keeps its earlier value.
     */
    public static void initUuid(Context context, String key) {

        // 外部存储可用时才设置外部uuid文件路径
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            UuidConfig.externalPath = Environment.getExternalStorageDirectory()
                    + File.separator + "ZenlaVia" +
                    File.separator + "p.uuid";
        }
        // The internal copy sits in the app's private files directory.
        UuidConfig.internalPath = context.getFilesDir() + File.separator
                + "n.uuid";
        loadUuid(context,key);
    }
}
