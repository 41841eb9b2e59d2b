package com.landaRen.support.utils;

import android.util.Base64;

/**
 * Base64 text of bytes and back, as the keys and ciphertexts of RSAUtils use it: decoding accepts
 * line breaks, encoding writes one line.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
