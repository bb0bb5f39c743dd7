/*
 * Seals the last login with AES-GCM under a key derived from the package name and the Android ID,
 * and keeps it in private SharedPreferences as "iv:ciphertext" in Base64. The account and password
 * are each Base64-encoded and joined with ":". Because the Base64 alphabet has no colon, both
 * splits in deCrypto are exact. Any failure, whether on save or on read, is logged and never
 * thrown to the caller.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the last account and password that logged in, encrypted with a key of this device and
 * app, so the login form can fill them in.
 */
public class UserCrypto {
    private static final String PREFS = "mf_user_crypto";
    private static final String KEY = "last_user";

    /**
     * Stores account and password, replacing the ones kept before.
     */
    public static void dataCrypto(Context context, String account, String password) {
        try {
            // A fresh random 12-byte IV on every save, since GCM must not reuse an IV under the
            // same key; the IV is stored next to the ciphertext.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(context), new GCMParameterSpec(128, iv));
            // Example: account "ab" and password "c" give "YWI=:Yw==". A null account or password
            // throws NullPointerException, which the catch below logs.
            String plain = Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // apply() writes in the background; this string replaces any earlier one under KEY.
            prefs(context).edit().putString(KEY, Base64.encodeToString(iv, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(sealed, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            SDKLogger.e("UserCrypto", "not saved: " + e);
        }
    }

    /**
     * {account, password} kept last, or null when none is kept (or it can't be read here).
     */
    public static String[] deCrypto(Context context) {
        String stored = prefs(context).getString(KEY, null);
        if (stored == null) {
            return null;
        }
        try {
            String[] parts = stored.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // When the package name or Android ID differs from the one used at save time, the key
            // differs. doFinal then fails its 128-bit tag check and the catch returns null.
            // Garbled stored text ends the same way.
            cipher.init(Cipher.DECRYPT_MODE, key(context), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            String plain = new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
            // The -1 limit keeps an empty trailing field, so an empty password decodes to ""
            // instead of making fields[1] throw.
            String[] fields = plain.split(":", -1);
            return new String[]{new String(Base64.decode(fields[0], Base64.NO_WRAP), StandardCharsets.UTF_8),
                    new String(Base64.decode(fields[1], Base64.NO_WRAP), StandardCharsets.UTF_8)};
        } catch (Exception e) {
            SDKLogger.e("UserCrypto", "not read: " + e);
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SecretKeySpec key(Context context) throws Exception {
        String seed = context.getPackageName() + "/" + AndroidUtil.getAndroidId(context);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        // The first 16 bytes of the SHA-256 digest make an AES-128 key; the same package name and
        // Android ID always give the same key.
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
