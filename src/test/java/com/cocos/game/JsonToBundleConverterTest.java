/*
 * Fixes how JsonToBundleConverter maps JSON types to Bundle entries, and that malformed text
 * raises JSONException.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonToBundleConverterTest {

    @Test
    public void nestedObjectsAndArraysBecomeBundles() throws JSONException {
        Bundle b = JsonToBundleConverter.jsonToBundle("{\"name\":\"a\",\"n\":3,\"big\":5000000000,\"pi\":1.5,"
                + "\"ok\":true,\"user\":{\"id\":7},\"ids\":[1,2],\"tags\":[\"x\",\"y\"],"
                + "\"items\":[{\"id\":1},{\"id\":2}],\"grid\":[[5,6]]}");

        assertEquals("a", b.getString("name"));
        assertEquals(3, b.getInt("n"));
        // 5000000000 is outside the int range, so it is stored as a long, while 3 stays an int.
        assertEquals(5000000000L, b.getLong("big"));
        assertEquals(1.5, b.getDouble("pi"), 0);
        assertTrue(b.getBoolean("ok"));
        assertEquals(7, b.getBundle("user").getInt("id"));
        // Arrays of numbers or strings become typed arrays; arrays of objects become lists of
        // Bundles.
        assertArrayEquals(new int[]{1, 2}, b.getIntArray("ids"));
        assertArrayEquals(new String[]{"x", "y"}, b.getStringArray("tags"));
        List<Bundle> items = b.getParcelableArrayList("items", Bundle.class);
        assertEquals(2, items.get(1).getInt("id"));
        // A nested array becomes a Bundle keyed by each index as a string, so [5,6] gives key "1"
        // with value 6.
        assertEquals(6, b.getParcelableArrayList("grid", Bundle.class).get(0).getInt("1"));
    }

    @Test(expected = JSONException.class)
    public void malformedTextThrows() throws JSONException {
        // The text ends straight after the colon, with no value.
        JsonToBundleConverter.jsonToBundle("{\"name\":");
    }
}
