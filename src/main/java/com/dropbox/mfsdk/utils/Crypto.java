/*
 * Builds request signatures by joining a map's values in sorted key order, appending a suffix and
 * taking the lowercase hex MD5 of the result. Depending on the variant, the suffix is the native
 * makeKey, a caller-supplied string or a fixed literal. The User variant first flattens the object
 * to a map through JSON. The static block loads the mfsdk library when the class initializes,
 * which makeKey needs.
 */
package com.dropbox.mfsdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.entry.User;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class Crypto {

    /**
     * Hashes the bytes of s in the platform default charset and returns 32 uppercase hex digits;
     * any exception, including one from a null s, is printed and yields null.
     */
    public final static String MD5(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8','9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {

            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is widened to a sign-extended int, so the mask keeps only the high
                // nibble; for 0xAB (-85) this gives 0xA here and 0xB on the next line, producing
                // "AB".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    //签名函数
    public static String MakeSignature(Map<String, ?> intent) {
        // Keys are sorted by natural order and values are joined with no separator, a null value
        // adding "null"; for {b=2, a=1} the hashed text is "12" followed by the key.
        Object[] ArrIntent = intent.keySet().toArray();
        Arrays.sort(ArrIntent);
        String sig = "";

        for (int i = 0; i < ArrIntent.length; i++) {
            sig += intent.get(ArrIntent[i]);
        }
        sig =  Crypto.MD5(sig+makeKey()).toLowerCase();
        return sig;
    }
    public static String MakeSignature2(Map<String, Object> intent) {
        // Removes these two entries from the caller's own map before signing.
        intent.remove("$change");
        intent.remove("serialVersionUID");
        Object[] ArrIntent = intent.keySet().toArray();
        Arrays.sort(ArrIntent);
        String sig = "";
        for (int i = 0; i < ArrIntent.length; i++) {
            sig += intent.get(ArrIntent[i]);
        }
        sig =  Crypto.MD5(sig+makeKey()).toLowerCase();
        return sig;
    }
    /**
     * Implemented in the native mfsdk library loaded below.
     */
    public static native String makeKey();

    public static String MakeSignature3(Map<String, Object> intent ,String ksuu) {
        Object[] ArrIntent = intent.keySet().toArray();
        Arrays.sort(ArrIntent);
        String sig = "";
        for (int i = 0; i < ArrIntent.length; i++) {
            sig += intent.get(ArrIntent[i]);
        }
        sig =  Crypto.MD5(sig+ksuu).toLowerCase();
        return sig;
    }

    public static String MakeSignature4(Map<String, Object> intent){
        StringBuilder sb = new StringBuilder();
        Object[] ArrIntent = intent.keySet().toArray();
        //使用Map的keyset()方法获得一个键值
        Arrays.sort(ArrIntent);
        //使用Arrays的sort方法对Map的键值进行排序。
        for(Object getkey: ArrIntent){
            sb.append(intent.get(getkey));
            //使用Map的get（）方法获得一个键值，并将其Put的sb里面
        }
        // Uses a fixed literal as the suffix instead of makeKey.
        sb.append("YOUR_SIGN_KEY");
        return Crypto.MD5(sb.toString()).toLowerCase();
    }

    public static String MakeSignature(User user){
        StringBuilder sb = new StringBuilder();
        // Round-tripping through JSON turns the user's serialized properties into map keys;
        // "signature" is dropped so the value being computed is not part of its own input.
        Map a=(Map) JSON.parse(JSONObject.toJSONString(user));
        a.remove("signature");
        Object[] ArrIntent = a.keySet().toArray();
        //使用Map的keyset()方法获得一个键值
        Arrays.sort(ArrIntent);
        //使用Arrays的sort方法对Map的键值进行排序。
        for(Object getkey: ArrIntent){
            sb.append(a.get(getkey));
            //使用Map的get（）方法获得一个键值，并将其Put的sb里面
        }
        sb.append(Crypto.makeKey());
        return Crypto.MD5(sb.toString()).toLowerCase();
    }

    static{
        // Runs once on class initialization; if the library cannot be loaded, the class fails to
        // initialize.
        System.loadLibrary("mfsdk");
    }
}
