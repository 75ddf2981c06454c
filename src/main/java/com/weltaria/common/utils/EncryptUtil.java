/*
 * Hex-encodes an MD5 digest; MD5's 16 bytes give a 32-character string.
 */
package com.weltaria.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /**
     * The lowercase hex MD5 of the text's UTF-8 bytes.
     */
    public static String getMD5String(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x treats a negative byte as unsigned, so -1 becomes "ff", not "ffffffff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
