/*
 * Provides string encrypt and decrypt that each build a fresh Cipher per call, so they share no
 * state; every exception propagates to the caller.
 */
package com.vallerex.cloudgame.message.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the key text's UTF-8 bytes as the key; cipher text as Base64.
 */
public class AESYUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encryptAES(String key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes must number 16, 24 or 32, or init throws; e.g. a 16-character
        // ASCII key gives AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptAES(String key, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // DEFAULT decoding accepts both the single-line NO_WRAP output and wrapped Base64.
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
