/*
 * Decrypts a byte array under a DES key the caller gives, turning any cipher failure into an
 * IllegalArgumentException.
 */
package com.belrito.commonlib.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the gift-code protocol: DES in ECB mode with PKCS#5 padding, under the 8-byte key
 * the caller gives. The server encrypts a code this way under the key GiftActions names and sends
 * it encoded in Base64; the client undoes it with EncodeUtils.decode, then decrypt.
 */
public final class CryptoUtils {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /** Throws IllegalArgumentException when the data was not encrypted under this key. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            // A new Cipher is made on each call, so calls from different threads share no cipher
            // state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // DES keys are 8 bytes. A key of another length fails here with InvalidKeyException,
            // which the catch below rethrows.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            // PKCS#5 padding removes 1 to 8 bytes, so 16 input bytes give 8 to 15 bytes out. Input
            // whose length is not a multiple of 8 fails.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
