package com.dorvito.fanclaundry.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateFormatsClassTest {
    private static final String SERVER = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";
    private final DateFormatsClass mDates = new DateFormatsClass();
    private TimeZone mZone;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void serverDatesShowInTheDeviceZoneAndBadInputStaysAsIs() {
        // The order list and details read the server's UTC timestamps.
        assertEquals("Mar 05, 2024 08:00 PM",
                mDates.getDateByFormatCustomUTC("2024-03-05T14:30:00.00Z", true, SERVER, false, "MMM dd, yyyy hh:mm aa"));
        assertEquals("not a date", mDates.getDateByFormatCustomUTC("not a date", true, SERVER, false, "MMM dd, yyyy hh:mm aa"));
    }

    @Test
    public void pickupTimeIsSentToTheServerInUtc() {
        // The order's pickup time: picked in the device zone, sent as UTC.
        String local = mDates.getDateByFormat("2024-03-05 08:00 PM", "yyyy-MM-dd hh:mm a", true, SERVER, Locale.US);
        assertEquals("2024-03-05T20:00:00.00Z", local);
        assertEquals("2024-03-05T14:30:00.00Z", mDates.getDateByFormatCustomUTC(local, false, SERVER, true, SERVER));
        assertEquals("", mDates.getDateByFormat("bad", "yyyy-MM-dd hh:mm a", true, SERVER, Locale.US));
    }

    @Test
    public void nowIsInsideAWindowIncludingItsEnds() {
        String past = "2000-01-01T00:00:00.00Z";
        String future = "2999-01-01T00:00:00.00Z";
        assertTrue(mDates.compareTodayTwoDateAndTime(past, future, SERVER));
        assertFalse(mDates.compareTodayTwoDateAndTime(future, future, SERVER));
        assertFalse(mDates.compareTodayTwoDateAndTime("bad", future, SERVER));
    }
}
