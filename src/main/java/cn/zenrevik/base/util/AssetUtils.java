/*
 * Reads a named asset through the context's asset manager and returns its whole content decoded as
 * UTF-8. It returns null when the asset cannot be opened or reading fails, and logs each
 * IOException instead of throwing it.
 */
package cn.zenrevik.base.util;

import android.content.Context;

import cn.zenrevik.base.log.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * description: 加载assets中的文件
 */
public class AssetUtils {
    public static String readAssetFile(Context context, String fileAddress) {
        LogManager.info("AssetUtils", "start read file");
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileAddress);
        } catch (IOException e) {
            LogManager.logThrowable("AssetUtils", e);
        }
        // Stays null unless the whole stream is read and decoded.
        String content = null;
        if (inputStream != null) {
            byte[] buffer = new byte[512];
            int readLen;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                // Copies in 512-byte chunks until read returns -1 at end of stream, so an asset of
                // any length is gathered.
                while ((readLen = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readLen);
                }
                content = outputStream.toString("utf-8");
            } catch (IOException e) {
                LogManager.logThrowable("AssetUtils", e);
            } finally {
                // Both streams are closed here whether reading succeeded or not.
                try {
                    outputStream.close();
                    inputStream.close();
                } catch (IOException e) {
                    LogManager.logThrowable("AssetUtils", e);
                }
            }
        }
        return content;
    }
}
