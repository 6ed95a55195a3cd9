package com.example.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with a key taken from the SHA-256 of the key string. Encoded data is the random IV
 * followed by the cipher text, in one line of Base64 ending in a line break (callers drop the
 * last character).
 */
public class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Encodes data; returns the Base64 text as bytes, or null on failure.
     */
    public static byte[] encrypt(byte[] data, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return (Base64.encodeToString(out, Base64.NO_WRAP) + "\n").getBytes(UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes text made by encrypt; returns null when it is not such text for this key.
     */
    public static String decrypt(String key, String text) {
        try {
            byte[] in = Base64.decode(text, Base64.DEFAULT);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16))
                    .doFinal(in, 16, in.length - 16);
            return new String(plain, UTF8);
        } catch (Exception e) {
            return null;
        }
    }
}
