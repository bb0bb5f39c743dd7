package com.cocos.game;

import com.dropbox.mfsdk.utils.Crypto;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class Singnature {

    /**
     * The MD5 of the bytes as 32 lowercase hex characters, or null if MD5 is unavailable.
     */
    private static String getMD5String(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The bytes use the platform default charset, as Crypto.MD5's do.
    private static String md5(String str) {
        return getMD5String(str.getBytes());
    }

    /**
     * This is the only public entry point; getMD5String and md5 are private, so they are reachable
     * only from within this class.
     * Signs as Crypto.MakeSignature2 does: "$change" and "serialVersionUID" are removed from the
     * map, the values are joined in ascending key order, and the library's key is appended.
     */
    public static String singnature(Map<String,Object> paramsMap) {
        paramsMap.remove("$change");
        paramsMap.remove("serialVersionUID");
        Object[] keys = paramsMap.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder sig = new StringBuilder();
        for (Object key : keys) {
            sig.append(paramsMap.get(key));
        }
        return md5(sig.toString() + Crypto.makeKey());
    }

}
