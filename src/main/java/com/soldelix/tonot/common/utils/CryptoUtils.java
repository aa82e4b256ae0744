package com.soldelix.tonot.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed resource URLs: a URL fetched from the server is reused until it expires. The STS token's
 * key fields, which the server encrypts for transport.
 */
public final class CryptoUtils {
    // How long a fetched URL is taken to stay valid.
    private static final long URL_VALID_MILLIS = TimeUnit.HOURS.toMillis(1);
    // The AES-128 key the app shares with its server for the STS token's key fields.
    private static final byte[] STS_KEY = "memory-sts-key16".getBytes(StandardCharsets.UTF_8);

    private CryptoUtils() {
    }

    /**
     * True once URL_VALID_MILLIS have passed since urlTime, the time the URL was fetched.
     */
    public static boolean isExpired(long urlTime) {
        return System.currentTimeMillis() - urlTime > URL_VALID_MILLIS;
    }

    /**
     * Decrypts a field of the STS token answer: Base64 text of a 16-byte IV followed by the
     * AES/CBC/PKCS5Padding cipher text of the UTF-8 value, under STS_KEY.
     */
    public static String decryptAes(String encrypted) {
        try {
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(STS_KEY, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("not an STS key field", e);
        }
    }
}
