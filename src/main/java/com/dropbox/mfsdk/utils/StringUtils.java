/*
 * An email format check and random alphanumeric strings drawn from SecureRandom.
 */
package com.dropbox.mfsdk.utils;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * Text checks and random text.
 */
public class StringUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * length letters and digits.
     */
    public static String getRandomString(int length) {
        // Each character is drawn uniformly from the 62 in CHARS. Length 0 gives "", and a
        // negative length throws NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
