package com.example.ylc_gys.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the screens rest on: phone masking and checking, what H5 pages pass in, dates.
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
        assertFalse(Util.isMobileNO("12800000001"));
        assertFalse(Util.isMobileNO("1380000000"));
        assertFalse(Util.isMobileNO("138000000012"));
        assertFalse(Util.isMobileNO(""));
    }

    @Test
    public void cleansWhatH5PagesPassIn() {
        assertEquals("保存", StringUtils.fmtTitleBtnName(" \"保存\" "));
        assertEquals("+", StringUtils.fmtTitleBtnName("+"));
        assertEquals("", StringUtils.fmtTitleBtnName("undefined"));
        assertEquals("", StringUtils.fmt_H5_string(null));
        assertEquals("13800000001", StringUtils.fmt_H5_string("\"13800000001\""));
    }

    @Test
    public void formatsNewsTimesAndKeepsWhatItCannotRead() {
        assertEquals("2026-12-10 09:30", DateUtil.formatYMDHMA("2026-12-10 09:30:00"));
        assertEquals("昨天", DateUtil.formatYMDHMA("昨天"));
        assertEquals("2026-12-14", DateUtil.getDateToString(1797249600000L, "yyyy-MM-dd"));
    }
}
