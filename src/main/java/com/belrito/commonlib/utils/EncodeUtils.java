/*
 * Decodes Base64 text into bytes with android.util.Base64.
 */
package com.belrito.commonlib.utils;

import android.util.Base64;

/**
 * The text encoding of the gift-code protocol: standard Base64 (RFC 4648 alphabet, padded), as
 * java.util.Base64's basic encoder writes it.
 */
public final class EncodeUtils {

    /** Decodes Base64 text; line breaks in it are ignored. */
    public static byte[] decode(String text) {
        // DEFAULT flags accept padded standard Base64; malformed input makes decode throw
        // IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
