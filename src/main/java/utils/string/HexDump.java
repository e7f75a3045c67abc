package utils.string;

public class HexDump {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private HexDump() {
        throw new AssertionError();
    }

    /**
     * Two upper-case hex digits per byte, in order.
     */
    public static String toHexString(byte[] array) {
        char[] out = new char[array.length * 2];
        for (int i = 0; i < array.length; i++) {
            out[i * 2] = HEX_DIGITS[(array[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX_DIGITS[array[i] & 0x0F];
        }
        return new String(out);
    }
}
