/*
 * Hashes a string's UTF-8 bytes with MD5 into hex text; any exception, including one from a null
 * input, is logged and yields an empty string.
 */
package com.syvador.game.slsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 加密工具
 */
public class SLCryptography {

    /**
     * md5 摘要，32 位小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps a negative byte to two digits, so -1 prints as ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            SLCommonUtils.log("md5 异常：" + e.toString());
            return "";
        }
    }
}
