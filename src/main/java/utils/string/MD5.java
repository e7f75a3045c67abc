/*
 * Hashes a string or byte array with MD5 through java.security.MessageDigest and turns the 16-byte
 * digest into text with HexDump.toHexString. digestString encodes the string as UTF-8 and passes
 * it to digest. Checked exceptions from either step are rethrown as RuntimeException.
 */
package utils.string;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * MD5算法
 */
public class MD5 {
    /**
     * 计算字符串的MD5 hash值，采用默认编码<code>UTF-8</code><br>
     */
    public static String digestString(String msg) {
        // A null string, or one made only of whitespace, gives null instead of a hash, so "" and "
        // " never get a digest here.
        if (msg == null || msg.trim().length() < 1) {
            return null;
        }

        try {
            return digest(msg.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 计算字节数组的MD5 hash值
     */
    public static String digest(byte[] input) {
        try {
            // A new MessageDigest is fetched on each call, so no digest state is shared between
            // calls or threads.
            byte[] digestBytes = MessageDigest.getInstance("MD5").digest(input);

            return HexDump.toHexString(digestBytes);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
