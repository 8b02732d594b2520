/*
 * Checks the input rules of ValidationsClass and the double-click guard of Utility; the guard is
 * tested by moving Robolectric's system clock by hand.
 */
package com.dorvito.fanclaundry.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvito.fanclaundry.constants.GlobalConstants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ValidationsClassTest {
    private final ValidationsClass mValidations = new ValidationsClass();

    @Test
    public void emailPasswordAndPhoneRules() {
        // Spaces around the address are tolerated.
        assertTrue(mValidations.isValidEmail(" user@example.com "));
        assertFalse(mValidations.isValidEmail("user@"));
        assertFalse(mValidations.isValidEmail(null));
        // Eight characters is the minimum: 8 passes, 7 fails.
        assertTrue(mValidations.isValidPassword("12345678"));
        assertFalse(mValidations.isValidPassword("1234567"));
        // Both length bounds are inclusive: 10 and 15 digits pass, 9 and 16 fail.
        assertTrue(mValidations.isValidPhone("1234567890", 10, 15));
        assertTrue(mValidations.isValidPhone("123456789012345", 10, 15));
        assertFalse(mValidations.isValidPhone("123456789", 10, 15));
        assertFalse(mValidations.isValidPhone("1234567890123456", 10, 15));
        assertFalse(mValidations.isValidPhone("12345abcde", 10, 15));
    }

    @Test
    public void aSecondClickWithin500msIsSkipped() {
        Utility utility = new Utility();
        // The last click time is static: start from a click long ago, whatever ran before.
        GlobalConstants.LAST_CLICK_TIME_STAMP = 0;
        // One second past the zero timestamp, so the first click is accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertFalse(utility.isInValidClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        // 499 ms after the accepted click, so this click is skipped.
        assertTrue(utility.isInValidClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // 500 ms after the accepted click is allowed, which also shows the skipped click did not
        // move the stored timestamp.
        assertFalse(utility.isInValidClick());
    }
}
