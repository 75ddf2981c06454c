package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    public static double parseDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * The Base64 text of a value, as the server reads its encoded form fields.
     */
    public static String encode(Object value) {
        return Base64.encodeToString(String.valueOf(value).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
