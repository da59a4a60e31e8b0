// Stand-in for OpenCensus's package-private lower-case base16 encoder: writes a long as 16 hex chars.
package unnamed;

public final class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static void writeHexLong(long value, char[] dest, int destOffset) {
        for (int i = 15; i >= 0; i--) {
            dest[destOffset + i] = DIGITS[(int) (value & 0xF)];
            value >>>= 4;
        }
    }
}
