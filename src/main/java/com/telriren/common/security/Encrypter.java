package com.telriren.common.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the tokens that AppState stores, with AES-GCM under a random key that is made on the
 * first run and kept in this app's private preferences. A value is stored as Base64 of the IV
 * followed by the sealed text. Null maps to null both ways.
 */
public class Encrypter {

    private static final String SHARED_PREFS_FILE_KEY = "encrypter";
    private static final String SHARED_PREFS_KEY_KEY = "key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int KEY_LENGTH = 32;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecureRandom mRandom = new SecureRandom();
    private final SecretKeySpec mKey;

    public Encrypter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_FILE_KEY, Context.MODE_PRIVATE);
        String storedKey = prefs.getString(SHARED_PREFS_KEY_KEY, null);
        byte[] key;
        if (storedKey == null) {
            key = new byte[KEY_LENGTH];
            mRandom.nextBytes(key);
            // Written at once, so a token encrypted now can still be read after a restart.
            prefs.edit().putString(SHARED_PREFS_KEY_KEY, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        } else {
            key = Base64.decode(storedKey, Base64.NO_WRAP);
        }
        mKey = new SecretKeySpec(key, "AES");
    }

    public String encrypt(String plainText) throws EncryptionException {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new EncryptionException(e);
        }
    }

    /**
     * Fails with EncryptionException on text that isn't Base64, is too short, or doesn't pass the
     * GCM tag check (another key, or altered).
     */
    public String decrypt(String encryptedText) throws EncryptionException {
        if (encryptedText == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new EncryptionException(e);
        }
    }
}
