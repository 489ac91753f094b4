/*
 * Builds a filtered copy of a key list.
 */
package com.base.deviceutils.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * 从 keys 中去掉 removeKeys 里的项，removeKeys 为空时不过滤
     */
    public static List<String> filtrateList(List<String> keys, List<String> removeKeys) {
        // Keeps the input order and any duplicates, and leaves both argument lists untouched.
        List<String> result = new ArrayList<>();
        for (String key : keys) {
            if (removeKeys == null || !removeKeys.contains(key)) {
                result.add(key);
            }
        }
        return result;
    }
}
