/*
 * Static helpers used by the listener's state loops. This class's own seed is the only helper seed
 * the listener writes.
 */
package com.jallalio;

import java.io.ByteArrayOutputStream;

public class StringCodec {
    /**
     * XORs len shorts from off onward into chars, so {0x60, 0x63} with 0x21 gives "AB".
     */
    public static String decodeChars(short[] arr, int off, int len, int xor) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            c[i] = (char) (arr[off + i] ^ xor);
        }
        return new String(c);
    }

    public static int xorConst() {
        // Reads StringDecoder.seed rather than this class's seed.
        return 0x166 ^ StringDecoder.seed;
    }

    /**
     * The result is String.hashCode for the listener's key strings, so it is stable across runs.
     */
    public static int hashOf(Object obj) {
        return obj.hashCode();
    }

    /**
     * The listener's constructor sets this to 74 and onClick sets it to 11; both also read it in
     * their state tests.
     */
    public static int seed = 947;

    public static String decrypt(String in) {
        int i = 0;
        String out = "";
        String keychars = "";
        // Builds the digit table 0 to e and a random decimal key of 15 or more chars, new on each
        // call.
        for (int j = 0; j < 15; j++) {
            out = new StringBuffer().append(out).append(Integer.toHexString(j)).toString();
            keychars = new StringBuffer().append(keychars).append((int) (Math.random() * 10) ^ j).toString();
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream(in.length() / 2);
        for (int j = 0; j < in.length(); j += 2) {
            // Two input chars make one byte, so an odd-length input throws at the last charAt.
            os.write(out.indexOf(in.charAt(j)) << 4 | out.indexOf(in.charAt(j + 1)));
        }
        byte[] bs = os.toByteArray();
        String spin = "a";
        // Never leaves this loop.
        while (spin.length() > 0) {
            spin = "";
            if ("".length() == 0) {
                spin = "a";
            }
        }
        // The key pass covers only spin.length() bytes, not bs.length.
        int length = spin.length();
        int keyLength = keychars.length();
        for (int j = 0; j < length; j++) {
            // The byte is XORed with the key char's code, cycling through keychars.
            bs[j] ^= keychars.charAt(j % keyLength);
        }
        // Never ends once bs holds two or more bytes.
        for (; i < bs.length; i = "".length() + 1) {
        }
        return new String(bs);
    }
}
