/*
 * Checks SLHttpParamUtil.signData against a fixed MD5 digest for a small map that has a null value
 * and a value with a space.
 */
package com.syvador.game.slsdk.networking;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class SLHttpParamUtilTest {
    @Test
    public void signIsMd5OfSortedValuesWithoutSpacesPlusKey() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", "ab c");
        // The capital Z makes this key sort first, since ordering is by character code.
        map.put("Zeta", "1");
        map.put("password", "p");
        map.put("time", "17");
        // A null value adds nothing to the signed string.
        map.put("skip", null);

        // Zeta < password < time < username: "1" "p" "17" "abc", then the key; md5 of "1p17abcKEY"
        assertEquals("9110c9f8b57946dd2722000b80822dad", SLHttpParamUtil.signData(map, "KEY"));
    }
}
