/*
 * Computes the MD5 digest of a string and writes it as lowercase hex through a lookup table.
 */
package com.obmeno.sciencepalace.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public final class SecrecyUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private SecrecyUtils() {
    }

    /**
     * MD5 摘要，用于密码在提交前加密。
     *
     * @param text 明文，按 UTF-8 取字节
     * @return 32位小写十六进制字符串，例如 md5("") = d41d8cd98f00b204e9800998ecf8427e
     */
    public static String md5(String text) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // 每个 Java 平台都必须提供 MD5
            throw new IllegalStateException(e);
        }
        // MD5 always yields 16 bytes, so the hex array holds 32 characters.
        byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first, so byte 0xA5 becomes 'a' then '5'. The 0x0f mask after
            // the shift drops the sign bits that a negative byte carries.
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
