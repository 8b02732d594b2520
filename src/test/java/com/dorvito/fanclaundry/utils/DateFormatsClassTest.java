/*
 * Checks the date helpers that turn the server's UTC timestamps into device-zone text and back.
 * The default zone is pinned to Asia/Kolkata (UTC+5:30) so every shift is a fixed number. The
 * tests also cover unparseable input and check that the helpers leave the JVM's default zone as it
 * was.
 */
package com.dorvito.fanclaundry.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateFormatsClassTest {
    /**
     * 'Z' is quoted, so it matches a literal letter; the zone comes from the formatter's own
     * setting, not from the text.
     */
    private static final String SERVER = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";
    private final DateFormatsClass mDates = new DateFormatsClass();
    private TimeZone mZone;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        // The old zone is saved first and put back in tearDown, since the default zone is
        // JVM-wide.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    /**
     * 14:30 UTC plus the 5:30 offset is 20:00, shown as 08:00 PM; unparseable text comes back as
     * given.
     */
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
        // The local pick is written in the server pattern with no shift: 08:00 PM becomes 20:00:00
        // followed by a literal Z.
        assertEquals("2024-03-05T20:00:00.00Z", local);
        // Converting that local value to UTC subtracts 5:30, giving 14:30Z.
        assertEquals("2024-03-05T14:30:00.00Z", mDates.getDateByFormatCustomUTC(local, false, SERVER, true, SERVER));
        // Unlike the display helper, bad input here yields an empty string.
        assertEquals("", mDates.getDateByFormat("bad", "yyyy-MM-dd hh:mm a", true, SERVER, Locale.US));
    }

    @Test
    public void dayLabelsFollowTheCalendarAndTheDeviceZoneStays() {
        SimpleDateFormat server = new SimpleDateFormat(SERVER, Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        // A month back is far enough to get a plain date; both sides format in the device zone.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(monthAgo.getTime()),
                mDates.getDayCustomUTC(server.format(monthAgo.getTime()), true, SERVER, false, "", "dd MMM yyyy"));
        // The result is not checked; the call must only leave the default zone as Kolkata.
        mDates.getFormattedDate("2024-03-05T14:30:00.00Z", SERVER, "hh:mm a", "dd MMM yyyy");
        assertEquals("Asia/Kolkata", TimeZone.getDefault().getID());
        // The same server date as a day's name, and text that is no date as it came.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime()),
                new CalculatorsAndFormaters().getFormattedDate("2024-03-05T14:30:00.00Z"));
        assertEquals("not a date", new CalculatorsAndFormaters().getFormattedDate("not a date"));
        assertEquals("Asia/Kolkata", TimeZone.getDefault().getID());
    }

    @Test
    public void nowIsInsideAWindowIncludingItsEnds() {
        String past = "2000-01-01T00:00:00.00Z";
        String future = "2999-01-01T00:00:00.00Z";
        assertTrue(mDates.compareTodayTwoDateAndTime(past, future, SERVER));
        // With the start in the future, now falls before the window, so the check is false.
        assertFalse(mDates.compareTodayTwoDateAndTime(future, future, SERVER));
        // An unparseable start yields false rather than an exception.
        assertFalse(mDates.compareTodayTwoDateAndTime("bad", future, SERVER));
    }
}
