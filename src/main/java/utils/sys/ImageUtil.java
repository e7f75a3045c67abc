/*
 * Bitmap helpers: flip or rotate a Bitmap through a Matrix, fetch and decode an image over HTTP,
 * and encode a Bitmap as PNG bytes. decodeFromUrl is built on openUrlStream, which opens an
 * HttpURLConnection and lets HttpUtil apply the headers. openUrlStream turns any failure into an
 * unchecked RuntimeException.
 */
package utils.sys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import utils.io.IOUtil;
import utils.network.HttpUtil;

/** 
 * Class: ImageUtil
 */
public class ImageUtil {

    private ImageUtil() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    /** 
     * Description: 翻转或旋转变换<br>
     * 
     * @param source 原图
     * @param flag 变换类型：1 上下翻转，2 左右翻转，3 旋转
     * @param orientationNumber 旋转角度
     * @return Bitmap 返回变换后的图
     */
    public static Bitmap transform(Bitmap source, int flag,
            int orientationNumber) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap bitmap = null;
        Matrix m = new Matrix();
        // Scaling by -1 on one axis mirrors the image. Any flag other than 1, 2 or 3 leaves the
        // matrix as identity, so the content comes back untransformed.
        if (flag == 1) {
            m.postScale(1, -1);
        } else if (flag == 2) {
            m.postScale(-1, 1);
        } else if (flag == 3) {
            // The angle is in degrees. createBitmap sizes the result to the rotated bounds, so 90
            // swaps width and height.
            m.postRotate(orientationNumber);
        }
        // Filtering is on, so rotations by angles that are not multiples of 90 are smoothed rather
        // than jagged.
        bitmap = Bitmap.createBitmap(source, 0, 0, w, h, m, true);
        return bitmap;

    }

    /** 
     * Description: 从URL读取图片并解码为Bitmap<br>
     * 
     * @param urlPath 图片地址
     * @param timeout 读取超时，大于0时生效
     * @param headers 请求头
     * @return Bitmap
     */
    public static Bitmap decodeFromUrl(String urlPath, int timeout, Map<String, String> headers) {
        Bitmap bitmap = null;
        InputStream stream = openUrlStream(urlPath, timeout, headers);
        // decodeStream returns null when the bytes are not a decodable image. A failed connection
        // never reaches this point, because openUrlStream throws.
        bitmap = BitmapFactory.decodeStream(stream);
        IOUtil.closeQuietly(stream);
        return bitmap;
    }

    /** 
     * Description: 将Bitmap转换为PNG字节数组<br>
     * 
     * @param bitmap 图片
     * @return 字节数组
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /** 
     * Description: 打开URL的输入流<br>
     * 
     * @param urlPath 地址
     * @param timeout 读取超时，大于0时生效
     * @param headers 请求头
     * @return 输入流
     */
    public static InputStream openUrlStream(String urlPath, int timeout, Map<String, String> headers) {
        URL url;
        try {
            url = new URL(urlPath);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // The headers and connection go to HttpUtil before getInputStream sends the request,
            // so whatever it sets applies to this request.
            HttpUtil.setURLConnection(headers, conn);

            // Only the read timeout is set. Zero or a negative value keeps the connection default,
            // and the connect timeout is never changed.
            if (timeout > 0) {
                conn.setReadTimeout(timeout);
            }

            // The caller owns the returned stream and must close it, as decodeFromUrl does.
            return conn.getInputStream();
        } catch (MalformedURLException e) {
            IOUtil.closeQuietly(null);
            throw new RuntimeException("MalformedURLException occurred. ", e);
        } catch (IOException e) {
            IOUtil.closeQuietly(null);
            throw new RuntimeException("IOException occurred. ", e);
        }

    }

}
