/*
 * Performs single-block RSA with PKCS#1 v1.5 padding. Encryption parses an X.509 public key and
 * decryption a PKCS#8 private key through KeyFactory, then each runs one Cipher doFinal. The
 * String overload of encryptByPublicKey wraps the byte version, decoding the key and encoding the
 * ciphertext with Base64Utils, and turns any failure into an empty string. Each method first
 * offers its call to the m__m director.
 */
package com.landaRen.support.utils;

import android.os.Build;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    public static final String RSA = "RSA";

    /**
     * RSA的加密模式、填充模式
     */
    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";

    // Set by the hotfix runtime to redirect calls to patched code.
    public static RuntimeDirector m__m;

    /**
     * 用私钥解密
     *
     * @param encryptedData 经过RSAUtils.encryptByPublicKey()加密后的数据
     * @param privateKey    PKCS#8 编码的私钥
     * @return 解密后的字节数组
     * @throws Exception 解密过程中的异常信息
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedData, byte[] privateKey) throws Exception {
        if (m__m != null && m__m.isRedirect(2)) {
            return (byte[]) m__m.invocationDispatch(2, null,
                    encryptedData, privateKey);
        } else {
            // Expects raw PKCS#8 bytes, not Base64 text; bytes in another format make
            // generatePrivate throw.
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateK);
            // Handles exactly one block, so the ciphertext must match the modulus length, e.g. 256
            // bytes for a 2048-bit key.
            return cipher.doFinal(encryptedData);
        }
    }

    /**
     * 用公钥加密
     *
     * @param data 源字符串
     * @param key  Base64 编码的 X.509 公钥
     * @return Base64 编码的密文，失败时返回空字符串
     */
    public static String encryptByPublicKey(String data, String key) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, null, data,
                    key);
        } else {
            try {
                // getBytes uses the platform default charset, so the decrypting side must decode
                // with the same one. Plaintext longer than one padded block, 245 bytes for a
                // 2048-bit key (256 minus 11), makes doFinal throw and ends in the empty-string
                // result.
                byte[] encrypted = encryptByPublicKey(data.getBytes(), Base64Utils.decode(key));
                return Base64Utils.encode(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
                // An empty string is the only failure signal, so callers must check for it before
                // using the result.
                return "";
            }
        }
    }

    /**
     * 用公钥加密
     *
     * @param data      源数据
     * @param publicKey X.509 编码的公钥
     * @return 加密后的字节数组
     * @throws Exception 加密过程中的异常信息
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        if (m__m != null && m__m.isRedirect(1)) {
            return (byte[]) m__m.invocationDispatch(1, null, data,
                    publicKey);
        } else {
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
            KeyFactory keyFactory;
            // From API 28 on, the default provider lookup is used; below that the provider named
            // "BC" is requested explicitly, and getInstance throws if no provider by that name is
            // registered.
            if (Build.VERSION.SDK_INT >= 28) {
                keyFactory = KeyFactory.getInstance(RSA);
            } else {
                keyFactory = KeyFactory.getInstance(RSA, "BC");
            }
            PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            return cipher.doFinal(data);
        }
    }


}
