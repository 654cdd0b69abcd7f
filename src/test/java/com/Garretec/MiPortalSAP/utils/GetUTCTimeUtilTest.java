/*
 * Checks GetUTCTimeUtil while the default zone is moved to GMT+05:30 and restored after each test,
 * so a result that followed the local zone instead of UTC would differ.
 */
package com.Garretec.MiPortalSAP.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetUTCTimeUtilTest {
    private TimeZone saved;

    /** A local zone away from UTC, so a missing conversion shows. */
    @Before
    public void awayFromUtc() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    /**
     * Same fields as getUTCTimeStr, unpadded, read in UTC for comparison.
     */
    private static String utcNow() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)
                + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }

    @Test
    public void utcTimeStrHasUnpaddedUtcFieldsAndUtcTimeIntIsEpochSeconds() {
        String before = utcNow();
        String text = GetUTCTimeUtil.getUTCTimeStr();
        String after = utcNow();
        // Sampling both before and after the call lets the minute turn during it.
        assertTrue(text, text.equals(before) || text.equals(after));
        assertTrue(text, text.matches("\\d{4}-[1-9]\\d?-[1-9]\\d? (0|[1-9]\\d?):(0|[1-9]\\d?)"));

        // Epoch seconds, within 2 of the system clock.
        assertTrue(Math.abs(GetUTCTimeUtil.getUTCTimeInt() - System.currentTimeMillis() / 1000) <= 2);
    }

    @Test
    public void localTimeFromUtcIsGmtMinus8AndNullForABadString() {
        // 10:00 becomes 02:00, a fixed 8-hour shift back that ignores the +05:30 default zone.
        assertEquals("2020-01-01 02:00", GetUTCTimeUtil.getLocalTimeFromUTC("2020-01-01 10:00"));
        // 04:30 minus 8 hours crosses midnight into the previous day and year.
        assertEquals("2019-12-31 20:30", GetUTCTimeUtil.getLocalTimeFromUTC("2020-01-01 04:30"));
        assertNull(GetUTCTimeUtil.getLocalTimeFromUTC("not a time"));
    }
}
