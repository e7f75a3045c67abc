/*
 * Reads a whole asset file into a String through the context from ApplicationUtils.
 */
package utils.video.utils;

import android.content.res.Resources;

import java.io.InputStream;

import utils.video.ApplicationUtils;

/**
 * OpenGl tool classes
 * OpenGl工具类
 */
public class OpenGlUtils {
    /**
     * Get script files from assets
     * 从assets中获取脚本文件
     */
    public static String readAssetFile(String file) {
        Resources res = ApplicationUtils.getContext().getResources();
        String result = null;
        // Try-with-resources closes the stream on every path.
        try (InputStream asset = res.getAssets().open(file)) {
            int ch = 0;
            StringBuilder sb = new StringBuilder();
            byte[] buf = new byte[1024];

            while ((ch = asset.read(buf)) != -1) {
                sb.append(new String(buf, 0, ch));
            }

            // CRLF line endings become LF; a lone CR is kept.
            result = sb.toString().replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            // Any failure, such as a missing asset, returns null instead of throwing.
            return null;
        }
        return result;
    }
}
