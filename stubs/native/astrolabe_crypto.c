/*
 * Stand-in for the maker's native crypto library of the crash monitor, libastrolabe-crypto (not
 * served): the RC4 pair that CryptoUtils calls (the monitor's store seals each event with it).
 * Each takes Base64 text and gives Base64 text back: encrypt decodes the text, runs RC4 over the
 * bytes with this stand-in's own key and encodes the result; decrypt does the same, which undoes
 * it. The AES natives are left out, as nothing calls them.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "astrolabe-crypto stand-in key";
static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static void rc4(unsigned char *data, size_t length) {
    unsigned char s[256];
    size_t key_length = strlen(KEY);
    for (int i = 0; i < 256; i++) {
        s[i] = (unsigned char) i;
    }
    for (int i = 0, j = 0; i < 256; i++) {
        j = (j + s[i] + (unsigned char) KEY[i % key_length]) & 0xff;
        unsigned char t = s[i]; s[i] = s[j]; s[j] = t;
    }
    for (size_t n = 0, i = 0, j = 0; n < length; n++) {
        i = (i + 1) & 0xff;
        j = (j + s[i]) & 0xff;
        unsigned char t = s[i]; s[i] = s[j]; s[j] = t;
        data[n] ^= s[(s[i] + s[j]) & 0xff];
    }
}

/* Decodes Base64 text (padding and unknown characters are skipped); returns the byte count. */
static size_t decode(const char *text, unsigned char *out) {
    size_t length = 0;
    unsigned int bits = 0;
    int count = 0;
    for (; *text; text++) {
        const char *at = strchr(ALPHABET, *text);
        if (*text == '=' || at == NULL) {
            continue;
        }
        bits = (bits << 6) | (unsigned int) (at - ALPHABET);
        count += 6;
        if (count >= 8) {
            count -= 8;
            out[length++] = (unsigned char) (bits >> count);
        }
    }
    return length;
}

static void encode(const unsigned char *data, size_t length, char *out) {
    size_t o = 0;
    for (size_t i = 0; i < length; i += 3) {
        unsigned int block = data[i] << 16 | (i + 1 < length ? data[i + 1] << 8 : 0) | (i + 2 < length ? data[i + 2] : 0);
        out[o++] = ALPHABET[block >> 18 & 63];
        out[o++] = ALPHABET[block >> 12 & 63];
        out[o++] = i + 1 < length ? ALPHABET[block >> 6 & 63] : '=';
        out[o++] = i + 2 < length ? ALPHABET[block & 63] : '=';
    }
    out[o] = '\0';
}

static jstring rc4_base64(JNIEnv *env, jstring text) {
    const char *in = (*env)->GetStringUTFChars(env, text, NULL);
    size_t in_length = strlen(in);
    unsigned char *data = malloc(in_length + 1);
    size_t length = decode(in, data);
    (*env)->ReleaseStringUTFChars(env, text, in);
    rc4(data, length);
    char *out = malloc(length / 3 * 4 + 5);
    encode(data, length, out);
    jstring result = (*env)->NewStringUTF(env, out);
    free(data);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_landaren_astrolabe_crypto_CryptoUtils_RC4EncryptNative(
        JNIEnv *env, jclass type, jstring text) {
    return rc4_base64(env, text);
}

JNIEXPORT jstring JNICALL Java_com_landaren_astrolabe_crypto_CryptoUtils_RC4DecryptNative(
        JNIEnv *env, jclass type, jstring text) {
    return rc4_base64(env, text);
}
