/*
 * Encrypts and decrypts local data with AES, using a 16-byte key that is created once per install
 * and kept in a file in the no-backup directory. The constructor loads or creates that key and
 * prepares one encrypting and one decrypting Cipher, and every later call reuses them. The base64
 * methods wrap the byte methods: going out they apply UTF-8 and then Base64 with NO_WRAP, and
 * coming in they reverse both. Every failure is printed and returned as null.
 */
package com.syvador.game.slsdk.utils;

import android.util.Base64;

import com.syvador.game.slsdk.sdk.SLGameSDK;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SLLocalDataProtection {

    private SecretKeySpec skeySpec;

    private Cipher encrypt;

    private Cipher decrypt;

    public SLLocalDataProtection()
    {
        init();
    }
    private void init()
    {
        try
        {
            // 密钥每次安装随机生成，存放在不参与备份的目录
            byte[] raw = new byte[16];
            // SLGameSDK.context must be set before construction. If any step here throws, the
            // ciphers stay null, and every later encrypt or decrypt catches the resulting
            // exception and returns null.
            File keyFile = new File(SLGameSDK.context.getNoBackupFilesDir(), "SL_LOCAL_KEY");
            // A missing file has length 0, so only a file of exactly 16 bytes is reused. Otherwise
            // a new random key overwrites it, and data stored under the old key then decrypts to
            // null.
            if (keyFile.length() == raw.length) {
                DataInputStream in = new DataInputStream(new FileInputStream(keyFile));
                in.readFully(raw);
                in.close();
            } else {
                new SecureRandom().nextBytes(raw);
                FileOutputStream out = new FileOutputStream(keyFile);
                out.write(raw);
                out.close();
            }
            skeySpec = new SecretKeySpec(raw, "AES");
            // "AES" without a mode or padding takes the provider's default transformation, and
            // both ciphers must use the same one for decryption to succeed.
            encrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
     * 加密
     */
    public byte[] encrypt(byte[] src)
    {
        byte[] result = null;

        // Null or empty input returns null and not an empty ciphertext, so encrypt_base64("") also
        // returns null.
        if (src != null && src.length > 0)
        {
            try
            {
                result = encrypt.doFinal(src);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*
     * 解密
     */
    public byte[] decrypt(byte[] src, int offset, int length)
    {
        byte[] result = null;

        // Only the length is checked here; offset plus length must still fit inside src, or
        // doFinal throws and null is returned.
        if (src != null && length > 0)
        {
            try
            {
                result = decrypt.doFinal(src, offset, length);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return result;
    }

    /*
     * 将加密结果按照base64编码
     */
    public String encrypt_base64(String src)
    {
        String result = null;
        if (src == null)
        {
            return null;
        }

        try
        {
            byte[] uf8Bytes = src.getBytes("utf-8");
            byte[] encrypt_result = encrypt(uf8Bytes);
            if (encrypt_result != null && encrypt_result.length > 0)
            {
                // NO_WRAP yields one line with no newlines, and decrypt_base64 decodes with the
                // same flag.
                result = Base64.encodeToString(encrypt_result, Base64.NO_WRAP);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 将base64编码的字符串进行解密
     */
    public String decrypt_base64(String base64_str)
    {
        String result = null;
        if (base64_str == null)
        {
            return null;
        }

        try
        {
            byte[] base64DecodeStr = Base64.decode(base64_str, Base64.NO_WRAP);
            byte[] decrypt_result = decrypt(base64DecodeStr, 0, base64DecodeStr.length);
            // A result of zero bytes is also returned as null, not as an empty string.
            if (decrypt_result != null && decrypt_result.length > 0)
            {
                result = new String(decrypt_result, "utf-8");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

}
