/*
 * Loads a private key from Base64 text, then uses it to decrypt Base64 cipher text into a UTF-8
 * string; exceptions propagate.
 */
package com.vallerex.cloudgame.message.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 padding) with a PKCS#8 private key given as Base64 text; cipher text as Base64.
 */
public class RSAY {
    public static PrivateKey loadPrivateKey(String key) throws Exception {
        // Expects the bare Base64 of the DER key, because PEM header lines are not removed here.
        byte[] encoded = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    public static String decryptByPrivateKey(String data, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The input must be one RSA block, e.g. 256 bytes for a 2048-bit key.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
