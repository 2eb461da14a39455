/*
 * Turns a password into the lowercase hex of the SHA-256 digest of its UTF-8 bytes. The result is
 * 64 characters for any input, and the same password always gives the same string because no salt
 * is added.
 */
package com.yy.platform.loginlite;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords leave the device only as their SHA-256 digest (hex).
 */
public final class PasswordCrypto {

    private PasswordCrypto() {
    }

    public static String encrypt(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros: byte 0x0a becomes "0a", so each byte gives exactly two
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
