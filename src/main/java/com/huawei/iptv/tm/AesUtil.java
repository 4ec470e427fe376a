/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, passing ciphertext around
 * as Base64 text. When the class loads, a static block Base64-decodes an embedded string, decrypts
 * it with mDefaultRaw, and MD5-hashes the resulting text into mRaw, the key that both public
 * methods use. Each public method converts between String and bytes, then goes through overloads
 * that supply the default transformation and wrap raw key bytes in a SecretKeySpec. If the static
 * block throws, mRaw stays null and later calls fail while building the key.
 */
package com.huawei.iptv.tm;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption and decryption utility.
 *
 */

public class AesUtil
{
    /**
     * Algorithm name for SecretKeySpec; it must match the algorithm part of the transformation
     * below.
     */
    private static final String KEY_ALGORITHM = "AES";

    /**
     * ECB takes no IV, so init needs only the key; PKCS5 pads to the next multiple of 16 bytes,
     * e.g. 5 plaintext bytes give 16 ciphertext bytes and 16 give 32.
     */
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";// 默认的加密算法

    /**
     * Set once by the static block and shared by every public call; null if that block failed.
     */
    private static byte[] mRaw;

    /**
     * Used only to unwrap the embedded key string; its 16 bytes select AES-128.
     */
    private static byte[] mDefaultRaw =
        {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,} ;

    static
    {
        try
        {
            // Order matters: Base64-decode, then decrypt, then MD5, so mRaw is 16 bytes whatever
            // length the decrypted text has.
            String key = "0C4fiyTCHTNMECO/qs8jw5VvEY28xxFP9Rfgk51i+pE=";
            byte[] raws = new BASE64Decoder().decodeBuffer(key);
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, toKey(mDefaultRaw)); // 初始化
            raws = cipher.doFinal(raws);
            // Both this conversion and getBytes use the platform default charset, so the derived
            // key can depend on it.
            key = new String(raws);
            mRaw = initSecretKey(key.getBytes());
        }
        catch (Exception e)
        {
            // Errors are only printed, so the class still loads.
            e.printStackTrace();
        }
    }

    private AesUtil()
    {
    }

    /**
     * Encodes the text with the default charset, encrypts it with mRaw and returns Base64; a null
     * pwd throws NullPointerException.
     */
    public static String encrypt(String pwd)
        throws InvalidKeyException, 
               NoSuchAlgorithmException, 
               NoSuchPaddingException, 
               IllegalBlockSizeException, 
               BadPaddingException
    {
        byte[] encrypt = encrypt(pwd.getBytes(), mRaw);
        return new BASE64Encoder().encode(encrypt);
    }

    /**
     * Reverses encrypt; input that was not made with the same key usually ends in
     * BadPaddingException.
     */
    public static String decrypt(String pwd)
        throws IOException, 
               InvalidKeyException, 
               NoSuchAlgorithmException, 
               NoSuchPaddingException, 
               IllegalBlockSizeException, 
               BadPaddingException
    {
        byte[] decodeBuffer = new BASE64Decoder().decodeBuffer(pwd);
        byte[] rawDecrypt = decrypt(decodeBuffer, mRaw);
        return new String(rawDecrypt);
    }

    private static byte[] decrypt(byte[] src, byte[] key)
        throws InvalidKeyException, 
               NoSuchAlgorithmException, 
               NoSuchPaddingException, 
               IllegalBlockSizeException, 
               BadPaddingException
    {
        return decrypt(src, key, DEFAULT_CIPHER_ALGORITHM);
    }

    private static byte[] decrypt(byte[] src, byte[] key, String cipherAlgorithm)
        throws InvalidKeyException, 
               NoSuchAlgorithmException, 
               NoSuchPaddingException, 
               IllegalBlockSizeException, 
               BadPaddingException
    {
        Key sk = toKey(key);
        return decrypt(src, sk, cipherAlgorithm);
    }

    private static byte[] decrypt(byte[] src, Key key, String cipherAlgorithm)
        throws NoSuchAlgorithmException, 
               NoSuchPaddingException, 
               InvalidKeyException, 
               IllegalBlockSizeException, 
               BadPaddingException
    {
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(Cipher.DECRYPT_MODE, key); // 初始化
        return cipher.doFinal(src);
    }

    private static byte[] encrypt(byte[] src, byte[] key)
        throws InvalidKeyException, 
               NoSuchAlgorithmException, 
               NoSuchPaddingException, 
               IllegalBlockSizeException, 
               BadPaddingException
    {
        return encrypt(src, key, DEFAULT_CIPHER_ALGORITHM);
    }

    private static byte[] encrypt(byte[] src, byte[] key, String cipherAlgorithm)
        throws InvalidKeyException, 
               NoSuchAlgorithmException, 
               NoSuchPaddingException, 
               IllegalBlockSizeException, 
               BadPaddingException
    {
        Key sk = toKey(key);
        return encrypt(src, sk, cipherAlgorithm);
    }

    private static byte[] encrypt(byte[] src, Key key, String cipherAlgorithm)
        throws NoSuchAlgorithmException, 
               NoSuchPaddingException, 
               InvalidKeyException, 
               IllegalBlockSizeException, 
               BadPaddingException
    {
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(src);
    }

    /**
     * MD5 always gives 16 bytes, a valid AES-128 key length; null comes back only if MD5 is
     * unavailable.
     */
    private static byte[] initSecretKey(byte[] seed)
    {

        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(seed);
            return digest.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private static Key toKey(byte[] key)
    {
        // AES accepts keys of 16, 24 or 32 bytes; cipher.init rejects any other length with
        // InvalidKeyException.
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }
}
