/*
 * Checks that MakeSignature2 signs a parameter map with the key that the build passes in as a
 * system property.
 */
package com.dropbox.mfsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void makeSignature2SignsSortedValuesWithTheLibraryKey() {
        String key = System.getProperty("mfsdk.sign.key");
        assertNotNull("the build sets the signing key", key);
        Map<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", 1);
        params.put("serialVersionUID", "x");

        String sig = Crypto.MakeSignature2(params);

        // Keys sort a before b, so the values join as "12"; the key is appended and the MD5
        // lowercased. serialVersionUID does not enter the signature and is removed from the
        // caller's own map.
        assertEquals(Crypto.MD5("12" + key).toLowerCase(), sig);
        assertFalse(params.containsKey("serialVersionUID"));
    }
}
