/*
 * Static checks for form input: whether a string is empty or blank, whether a Chinese name matches
 * its pattern, and whether a Chinese resident ID number is valid. The ID check tests the layout
 * with isDigits and the embedded birth date with isDate, and for 18 characters also the check code
 * built from ID_WEIGHTS and ID_CHECK_CODES. The name and ID checks return true for invalid input.
 */
package com.obmeno.sciencepalace.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /**
     * 中文姓名：汉字组成，少数民族姓名的各部分之间用间隔号“·”分开，例如 张三、阿卜杜拉·买买提
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");

    /**
     * 18位身份证号前17位的加权因子
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 加权和除以11的余数 0..10 对应的校验码
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private StringUtils() {
    }

    /**
     * null 或长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、长度为0或只含空白字符，例如 "  " 为 true，" a " 为 false
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace does not count non-breaking spaces, so a string made only of
            // those is not blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 校验中文姓名。
     * <p>
     * 注意：返回 true 表示姓名<b>无效</b>（调用处在 true 时提示“请填写有效姓名”）。
     * 有效姓名为至少2个汉字，可含间隔号“·”，不含空格、字母和数字。
     *
     * @param name 姓名
     * @return 姓名无效时返回 true
     */
    public static boolean isInvalidName(String name) {
        // The length test rejects a single Han character such as "王", which the pattern alone
        // would accept. Any separator other than the exact "·" in the pattern fails the match.
        return name == null || name.length() < 2 || !NAME_PATTERN.matcher(name).matches();
    }

    /**
     * 校验居民身份证号。
     * <p>
     * 注意：返回 true 表示身份证号<b>无效</b>（调用处在 true 时提示“请填写有效的身份证号”）。
     * 有效号码为18位：17位数字加校验码（0-9或X，x视同X），出生日期 yyyyMMdd 须为真实日期，
     * 校验码须与前17位的加权和相符；或为15位旧号码：全为数字，出生日期 yyMMdd（19yy年）须为真实日期。
     *
     * @param idNumber 身份证号
     * @return 身份证号无效时返回 true
     */
    public static boolean isInvalidIDNumber(String idNumber) {
        if (idNumber == null) {
            return true;
        }
        if (idNumber.length() == 15) {
            return !isDigits(idNumber, 15) || !isDate("19" + idNumber.substring(6, 12));
        }
        // The length check runs first so the substring calls cannot run past the end. isDigits
        // covers only 17 places because the last one may be X.
        if (idNumber.length() != 18 || !isDigits(idNumber, 17) || !isDate(idNumber.substring(6, 14))) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: if the weighted sum of the 17 digits is 174, then 174 % 11 = 9, which picks
        // '3'. toUpperCase lets a lower-case x match 'X'.
        return Character.toUpperCase(idNumber.charAt(17)) != ID_CHECK_CODES[sum % 11];
    }

    // 前 count 位是否都是数字 0-9
    private static boolean isDigits(String str, int count) {
        // The string must be at least count long, or charAt throws
        // StringIndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    // yyyyMMdd 是否为真实存在的日期，例如 19900229 不是（1990年不是闰年）
    private static boolean isDate(String yyyyMMdd) {
        if (!isDigits(yyyyMMdd, 8)) {
            return false;
        }
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        // The year has no upper bound, so a future date passes. The month is range-checked here
        // before it indexes monthDays.
        if (year < 1800 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // 2000 is a leap year (divisible by 400) and 1900 is not (divisible by 100 only), so
        // 19000229 fails while 20000229 passes.
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int maxDay = (month == 2 && leap) ? 29 : monthDays[month - 1];
        return day <= maxDay;
    }
}
