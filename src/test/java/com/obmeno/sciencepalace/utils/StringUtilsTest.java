package com.obmeno.sciencepalace.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilsTest {

    // isName answers true when the name is NOT valid: callers show their error on true.
    @Test
    public void isNameIsTrueForInvalidNames() {
        assertFalse(StringUtils.isName("张三"));
        assertFalse(StringUtils.isName("欧阳小明"));
        assertFalse(StringUtils.isName("阿卜杜拉·买买提"));

        assertTrue(StringUtils.isName("张"));
        assertTrue(StringUtils.isName("Tom"));
        assertTrue(StringUtils.isName("张三1"));
        assertTrue(StringUtils.isName("张 三"));
        assertTrue(StringUtils.isName("·张三"));
    }

    // isIDNumber answers true when the number is NOT valid.
    @Test
    public void isIDNumberIsTrueForInvalidNumbers() {
        // 11010519491231002X: weighted sum of the first 17 digits mod 11 is 2, check code X
        assertFalse(StringUtils.isIDNumber("11010519491231002X"));
        assertFalse(StringUtils.isIDNumber("11010519491231002x"));
        assertFalse(StringUtils.isIDNumber("440524188001010014"));
        assertFalse(StringUtils.isIDNumber("110105491231002"));

        // wrong check digit
        assertTrue(StringUtils.isIDNumber("110105194912310021"));
        assertTrue(StringUtils.isIDNumber("440524188001010015"));
        // check digit right, but no such birth date (1990 is not a leap year; 13th month)
        assertTrue(StringUtils.isIDNumber("110105199002290018"));
        assertTrue(StringUtils.isIDNumber("110105199013010018"));
        // wrong length or characters
        assertTrue(StringUtils.isIDNumber("11010519491231002"));
        assertTrue(StringUtils.isIDNumber("1101051949123100X2"));
        assertTrue(StringUtils.isIDNumber("11010549123100A"));
        assertTrue(StringUtils.isIDNumber(null));
    }
}
