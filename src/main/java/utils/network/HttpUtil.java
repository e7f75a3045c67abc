package utils.network;

import java.net.HttpURLConnection;
import java.util.Map;

public class HttpUtil {

    private HttpUtil() {
        throw new AssertionError();
    }

    /**
     * Sets each entry of headers as a request property of conn; a null map sets none.
     */
    public static void setURLConnection(Map<String, String> headers, HttpURLConnection conn) {
        if (headers == null || conn == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }
}
