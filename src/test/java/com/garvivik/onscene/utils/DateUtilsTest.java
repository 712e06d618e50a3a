/*
 * Checks that DateUtils.parseDate reads the UTC timestamp with and without milliseconds, and
 * returns null for the year-one empty date, a non-ISO string and null.
 */
package com.garvivik.onscene.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void parseDateReadsBothBackendFormsAsUtcAndTheEmptyDateAsNull() {
        assertEquals(1700000000123L, DateUtils.parseDate("2023-11-14T22:13:20.123Z").getTime());
        assertEquals(1700000000000L, DateUtils.parseDate("2023-11-14T22:13:20Z").getTime());
        assertNull(DateUtils.parseDate("0001-01-01T00:00:00Z"));
        assertNull(DateUtils.parseDate("14.11.2023 22:13"));
        assertNull(DateUtils.parseDate(null));
    }
}
