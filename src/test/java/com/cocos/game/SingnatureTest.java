/*
 * Checks that Singnature.singnature gives the same result as Crypto.MakeSignature2 for a map
 * holding a string, an integer and a serialVersionUID key.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import com.dropbox.mfsdk.utils.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SingnatureTest {

    @Test
    public void singnatureAgreesWithCrypto() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", "42");
        params.put("amount", 3);
        params.put("serialVersionUID", "x");

        // Each call gets its own map, so neither sees changes the other makes.
        assertEquals(Crypto.MakeSignature2(new HashMap<>(params)), Singnature.singnature(params));
    }
}
