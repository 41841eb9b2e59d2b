/*
 * Wraps native AES and RC4 string routines in a Base64 pipeline. To encrypt, the plaintext is
 * Base64-encoded without wrapping and passed to native code. The native Base64 result is decoded
 * and re-encoded with Base64.DEFAULT, which adds line breaks. To decrypt, those newlines are
 * stripped before the native call, and its Base64 output is decoded as UTF-8 text. Safe variants
 * return "" on any failure; UnSafe variants let it propagate.
 */
package com.landaren.astrolabe.crypto;

import android.util.Base64;

public class CryptoUtils {
    static {
        try {
            System.loadLibrary("astrolabe-crypto");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static native String AESEncryptNative(String text);

    private static native String AESDecryptNative(String text);

    private static native String RC4EncryptNative(String text);

    private static native String RC4DecryptNative(String text);

    /**
     * A null input throws NullPointerException inside the try and yields "", as does a native
     * failure; input.getBytes() uses the platform default charset, while decryption decodes as
     * UTF-8.
     */
    public static String AESEncryptSafe(String input) {

        try {
            input = Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
            byte[] encrypted_bytes = Base64.decode(AESEncryptNative(input).getBytes(), Base64.NO_WRAP);
            // DEFAULT wraps every 76 characters and ends with a newline, so a 100-character result
            // comes back as two lines; the decrypt methods remove these "\n" characters again.
            return Base64.encodeToString(encrypted_bytes, Base64.DEFAULT);
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }

    }

    /**
     * Same pipeline as AESEncryptSafe, but null input or native errors propagate to the caller.
     */
    public static String AESEncryptUnSafe(String input) {
        input = Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
        byte[] encrypted_bytes = Base64.decode(AESEncryptNative(input).getBytes(), Base64.NO_WRAP);
        return Base64.encodeToString(encrypted_bytes, Base64.DEFAULT);
    }

    public static String AESDecryptSafe(String input) {
        try {
            // Newlines must go first because the encrypt methods insert them, and the native call
            // receives the whole ciphertext as one line.
            input = AESDecryptNative(input.replace("\n", ""));
            byte[] decrypted_bytes = Base64.decode(input.getBytes(), Base64.NO_WRAP);
            return new String(decrypted_bytes, "UTF-8");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * Declares Throwable so native and decoding failures, including UnsupportedEncodingException
     * from the String constructor, reach the caller.
     */
    public static String AESDecryptUnSafe(String input) throws Throwable {
        input = AESDecryptNative(input.replace("\n", ""));
        byte[] decrypted_bytes = Base64.decode(input.getBytes(), Base64.NO_WRAP);
        return new String(decrypted_bytes, "UTF-8");
    }

    /**
     * Identical steps to the AES variants but through the RC4 native routines, so outputs of the
     * two ciphers are not interchangeable.
     */
    public static String RC4EncryptSafe(String input) {
        try {

            input = Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
            byte[] encrypted_bytes = Base64.decode(RC4EncryptNative(input).getBytes(), Base64.NO_WRAP);
            return Base64.encodeToString(encrypted_bytes, Base64.DEFAULT);
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    public static String RC4EncryptUnSafe(String input) {

        input = Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
        byte[] encrypted_bytes = Base64.decode(RC4EncryptNative(input).getBytes(), Base64.NO_WRAP);
        return Base64.encodeToString(encrypted_bytes, Base64.DEFAULT);
    }

    /**
     * Returns "" on failure, which callers cannot tell apart from a genuinely empty plaintext.
     */
    public static String RC4DecryptSafe(String input) {
        try {
            input = RC4DecryptNative(input.replace("\n", ""));
            byte[] decrypted_bytes = Base64.decode(input.getBytes(), Base64.NO_WRAP);
            return new String(decrypted_bytes, "UTF-8");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    public static String RC4DecryptUnSafe(String input) throws Throwable {
        input = RC4DecryptNative(input.replace("\n", ""));
        byte[] decrypted_bytes = Base64.decode(input.getBytes(), Base64.NO_WRAP);
        return new String(decrypted_bytes, "UTF-8");
    }

}
