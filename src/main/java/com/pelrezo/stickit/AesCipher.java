/*
 * Wraps a pair of AES/CBC/PKCS5Padding ciphers, one for encrypting and one for decrypting, built
 * once in a constructor from either raw key bytes or a password-derived key. encrypt turns text
 * into single-line Base64 and decrypt reverses it, so output reads back through any instance built
 * with the same key. Both ciphers share the same fixed IV. Each doFinal returns its cipher to the
 * initialised state, so the pair is reused for every call.
 */
package com.pelrezo.stickit;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final byte[] zeroIv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private Cipher encryptor;
    private Cipher decryptor;

    /**
     * The key length must suit AES (16, 24 or 32 bytes); otherwise init fails and surfaces as a
     * RuntimeException.
     */
    public AesCipher(byte[] keyBytes) {
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(zeroIv));

            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(zeroIv));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public AesCipher(byte[] salt, String passwordPrefix, String passwordSuffix) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
            // Prefix and suffix are joined into one password, derived with the given salt over
            // 1024 iterations at 256 bits, and the encoded secret becomes the AES key bytes.
            SecretKey pass = factory.generateSecret(new PBEKeySpec((passwordPrefix + passwordSuffix).toCharArray(), salt, 1024, 256));
            SecretKeySpec key = new SecretKeySpec(pass.getEncoded(), "AES");

            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(zeroIv));

            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(zeroIv));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    public final String encrypt(String src) {
        String result;

        try {
            // Null passes through as null; otherwise the default-charset bytes are encrypted and
            // Base64-encoded with NO_WRAP, so the result has no newlines.
            if (src == null)
                result = null;
            else
                result = Base64.encodeToString(encryptor.doFinal(src.getBytes()), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
        return result;
    }

    public final Cipher getDecryptor() {
        return decryptor;
    }

    /**
     * Unlike encrypt, padding and block-size failures reach the caller, as they signal a wrong key
     * or damaged input.
     */
    public final String decrypt(String src)
            throws BadPaddingException, IllegalBlockSizeException {
        String result;

        // Null maps to null; input must be the NO_WRAP Base64 form encrypt produces, and the
        // plaintext is rebuilt with the default charset.
        if (src == null)
            result = null;
        else
            result = new String(decryptor.doFinal(Base64.decode(src, Base64.NO_WRAP)));
        return result;
    }
}
