/*
 * Checks Util's phone helpers on the JVM. secrecyString keeps the first three and last four digits
 * of an eleven-digit number and stars the middle four, giving 138****0001; strings of seven or
 * fewer characters come back unchanged, and null becomes an empty string.
 */
package com.example.ylc_gys.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the screens rest on: phone masking and checking.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void masksAllButTheFirstThreeAndLastFourDigits() {
        assertEquals("138****0001", Util.secrecyString("13800000001"));
        assertEquals("1234567", Util.secrecyString("1234567"));
        assertEquals("123456", Util.secrecyString("123456"));
        assertEquals("", Util.secrecyString(null));
    }

    @Test
    public void acceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(Util.isMobileNO("13800000001"));
        assertTrue(Util.isMobileNO("19912345678"));
        // A leading 1 is not enough, because 12 as the first two digits is rejected. Ten or twelve
        // digits also fail, even with an accepted prefix such as 13.
        assertFalse(Util.isMobileNO("12800000001"));
        assertFalse(Util.isMobileNO("1380000000"));
        assertFalse(Util.isMobileNO("138000000012"));
        assertFalse(Util.isMobileNO(""));
    }
}
