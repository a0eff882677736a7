/*
 * Encrypts and decrypts strings with AES in CBC mode, under a key derived from a passphrase
 * string, so text encrypted by one instance decrypts only in an instance built from the same
 * string. Each call builds its own Cipher, and an instance holds only the immutable key.
 */
package com.peldalin.sdk.lib.log;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text for the files the SDK keeps: AES keyed by the SHA-256 digest of the given key,
 * written as Base64 of a random IV followed by the cipher text.
 */
public final class SecureStore {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SecretKeySpec key;

    public SecureStore(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            // The first 16 of the 32 digest bytes make a 128-bit AES key.
            this.key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV per call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        // Example: 5 bytes of text pad to 16 cipher bytes; with the 16-byte IV that is 32 bytes,
        // which is 44 Base64 characters.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV; input shorter than 16 bytes throws
        // IllegalArgumentException.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
