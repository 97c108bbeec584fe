package com.obmeno.sciencepalace.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {

    // isInvalidName answers true when the name is NOT valid: callers show their error on true.
    @Test
    public void isInvalidNameIsTrueForInvalidNames() {
        assertFalse(StringUtils.isInvalidName("张三"));
        assertFalse(StringUtils.isInvalidName("欧阳小明"));
        assertFalse(StringUtils.isInvalidName("阿卜杜拉·买买提"));

        assertTrue(StringUtils.isInvalidName("张"));
        assertTrue(StringUtils.isInvalidName("Tom"));
        assertTrue(StringUtils.isInvalidName("张三1"));
        assertTrue(StringUtils.isInvalidName("张 三"));
        assertTrue(StringUtils.isInvalidName("·张三"));
    }

    // isInvalidIDNumber answers true when the number is NOT valid.
    @Test
    public void isInvalidIDNumberIsTrueForInvalidNumbers() {
        // 11010519491231002X: weighted sum of the first 17 digits mod 11 is 2, check code X
        assertFalse(StringUtils.isInvalidIDNumber("11010519491231002X"));
        assertFalse(StringUtils.isInvalidIDNumber("11010519491231002x"));
        assertFalse(StringUtils.isInvalidIDNumber("440524188001010014"));
        assertFalse(StringUtils.isInvalidIDNumber("110105491231002"));

        // wrong check digit
        assertTrue(StringUtils.isInvalidIDNumber("110105194912310021"));
        assertTrue(StringUtils.isInvalidIDNumber("440524188001010015"));
        // check digit right, but no such birth date (1990 is not a leap year; 13th month)
        assertTrue(StringUtils.isInvalidIDNumber("110105199002290018"));
        assertTrue(StringUtils.isInvalidIDNumber("110105199013010018"));
        // wrong length or characters
        assertTrue(StringUtils.isInvalidIDNumber("11010519491231002"));
        assertTrue(StringUtils.isInvalidIDNumber("1101051949123100X2"));
        assertTrue(StringUtils.isInvalidIDNumber("11010549123100A"));
        assertTrue(StringUtils.isInvalidIDNumber(null));
    }
}
