package com.telriren.common.security;

/**
 * Thrown when a value can't be encrypted or decrypted, e.g. a stored token that was written with
 * another key or was altered.
 */
public class EncryptionException extends Exception {
    private static final long serialVersionUID = 1L;

    public EncryptionException(Throwable cause) {
        super(cause);
    }
}
