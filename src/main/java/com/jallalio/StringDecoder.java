/*
 * Static helpers whose seed and hash results feed the listener's next-state sums and branches,
 * plus two string decoders.
 */
package com.jallalio;

import java.io.ByteArrayOutputStream;

public class StringDecoder {
    /**
     * Example: {0x60, 0x63} with xor 0x21 decodes to "AB"; off + len must stay within arr.
     */
    public static String decodeChars(short[] arr, int off, int len, int xor) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            c[i] = (char) (arr[off + i] ^ xor);
        }
        return new String(c);
    }

    public static int xorConst() {
        // With seed 416 the result is 0xfffffce6, which is negative; the listener calls this and
        // discards the value.
        return 0xfffffd46 ^ seed;
    }

    public static int hashOf(Object obj) {
        return obj.hashCode();
    }

    public static String decrypt(String in) {
        int i = 0;
        String out = "";
        String keychars = "";
        for (int j = 0; j < 15; j++) {
            out = new StringBuffer().append(out).append(Integer.toHexString(j)).toString();
            // Each key piece is a random digit XORed with j, written in decimal, so one piece can
            // add two chars.
            keychars = new StringBuffer().append(keychars).append((int) (Math.random() * 10) ^ j).toString();
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream(in.length() / 2);
        for (int j = 0; j < in.length(); j += 2) {
            // Pairs of chars map to one byte through out.indexOf; for example, "3a" becomes 58.
            os.write(out.indexOf(in.charAt(j)) << 4 | out.indexOf(in.charAt(j + 1)));
        }
        byte[] bs = os.toByteArray();
        int length = bs.length;
        int keyLength = keychars.length();
        for (int j = 0; j < length; j++) {
            // Repeats keychars over every byte of bs.
            bs[j] ^= keychars.charAt(j % keyLength);
        }
        // Never ends once bs holds two or more bytes.
        for (; i < bs.length; i = "".length() + 1) {
        }
        return new String(bs);
    }

    /**
     * The listener combines this with StringScrambler.seed, for example 818 - 416 = 402 and 818 ^
     * 416 = 658.
     */
    public static int seed = 416;
}
