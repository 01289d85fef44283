/*
 * Reversibly converts strings to single-line Base64 of their UTF-8 bytes and back, and passes null
 * through unchanged in both directions.
 */
package com.fendevio.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 保存到sd卡的用户信息的编码(Base64)，可逆
 */
public class Encrypt {

    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 不是本类编码的内容原样返回
     */
    public static String decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            // A plain string that is itself valid Base64, such as a four-letter word, is decoded
            // rather than returned as it is.
            return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return str;
        }
    }
}
