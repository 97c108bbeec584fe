package com.obmeno.sciencepalace.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SecrecyUtilsTest {

    // RFC 1321 test vectors: 32 lowercase hex digits.
    @Test
    public void md5IsLowercaseHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecrecyUtils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecrecyUtils.md5("abc"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", SecrecyUtils.md5("123456"));
    }
}
