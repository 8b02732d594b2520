/*
 * Parses text into numbers without throwing and formats prices, amounts, dates, durations, names
 * and ordinals for display. The class has no fields and its methods don't depend on each other
 * except for the capitalisation helpers, so a fresh instance can be made for each use. The parse
 * helpers return zero for null or unparsable input, and the price and double formatters drop
 * trailing zero decimals so whole values show without a decimal point.
 */
package com.dorvito.fanclaundry.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalculatorsAndFormaters {

    /**
     * Returns the parsed int, or 0 when value is null or not a plain integer: "12" gives 12, while
     * "12.5" and "abc" give 0.
     */
    public int NumberFormatException(String value) {
        int returnValue = 0;
        try {
            returnValue = Integer.parseInt(value);
        } catch (Exception e) {
            try {
                returnValue = Integer.valueOf(value);
            } catch (Exception ignored) {

            }
        }
        return returnValue;
    }

    /**
     * Double.parseDouble accepts surrounding whitespace and forms such as "1e3"; null or any other
     * failure gives 0.0.
     */
    public double DoubleFormatException(String value) {
        double returnValue = 0;
        try {
            returnValue = Double.parseDouble(value);
        } catch (Exception e) {
            try {
                returnValue = Double.valueOf(value);
            } catch (Exception ignored) {

            }
        }
        return returnValue;
    }

    /**
     * Returns the parsed long, or 0 for null, decimal or out-of-range text.
     */
    public long LongFormatException(String value) {
        long returnValue = 0;
        try {
            returnValue = Long.parseLong(value);
        } catch (Exception e) {
            try {
                returnValue = Long.parseLong(value);
            } catch (Exception ignored) {

            }
        }
        return returnValue;
    }

    /**
     * Returns the parsed float, or 0.0f for null or unparsable text.
     */
    public float FloatFormatException(String value) {
        float returnValue = 0;
        try {
            returnValue = Float.parseFloat(value);
        } catch (Exception e) {
            try {
                returnValue = Float.valueOf(value);
            } catch (Exception ignored) {

            }
        }
        return returnValue;
    }

    public int FloatToIntRoundOff(float value) {
        int returnValue;
        // Math.round rounds halves upward: 2.5f gives 3 and -2.5f gives -2.
        returnValue = Math.round(value);
        return returnValue;
    }

    public String DoubleRoundOff(double value) {
        // Always gives two decimals with half-even rounding and the default locale's separator:
        // 2.5 gives "2.50" and 1.234 gives "1.23".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    public String RoundOffDouble(double value) {
        String valueString = String.valueOf(value);
        // Double.toString drops the ".0" of whole numbers only: 5.0 gives "5" and 5.25 stays
        // "5.25". Large values such as 1.0E7 are in exponent form and are returned unchanged.
        if (valueString.endsWith(".00") || valueString.endsWith(".0")) {
            DecimalFormat df = new DecimalFormat("##");
            df.format(value);
            return String.valueOf(df.format(value));
        } else {
            return valueString;
        }
    }

    public String getFormattedDate(String orignalDate) {

        // Server dates are UTC timestamps; they are shown as a day in the device's zone.
        SimpleDateFormat inputFormatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'", Locale.US);
        inputFormatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        Calendar calRef = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        Date date = null;
        try {
            date = inputFormatDate.parse(orignalDate);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that is no such date is returned as it came.
            return orignalDate;
        }

        SimpleDateFormat outputFormatDate = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        outputFormatDate.setTimeZone(TimeZone.getDefault());
        outputFormatDate = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        outputFormatDate.setTimeZone(TimeZone.getDefault());
        // The output has the full month name, a two-digit day and the year, in the device's
        // language and time zone.
        return outputFormatDate.format(date).toString();
    }

    public String getFormattedPrice(String serverUnit, String price) {
        // Only trailing zero decimals are stripped: "10.0" becomes "10" and "2.00" becomes "2".
        // The result is the upper-cased unit, a space and the price, so ("usd", "12.0") gives "USD
        // 12". Every unit takes the same format.
        if (price != null && !price.isEmpty()) {
            if (price.length() > 2 && price.endsWith(".0")) {
                price = price.replace(".0", "");
            }
            if (price.length() > 3 && price.endsWith(".00")) {
                price = price.replace(".00", "");
            }
        }
        switch (serverUnit) {
            default:
                return serverUnit.toUpperCase() + " " + price;
        }
    }

    public String getFormattedDouble(double value) {
        // Keeps at most one decimal, rounded half-even: 2.0 gives "2" and 2.25 gives "2.2".
        DecimalFormat df = new DecimalFormat("0.#");
        return df.format(value);
    }

    public String firstLetterCaps(String data) {
        if (data == null || data.isEmpty()) {
            return data;
        }
        // Uses the default locale's case rules: "hELLO" gives "Hello". Only the first character is
        // raised, so a leading space stays in place.
        String firstLetter = data.substring(0, 1).toUpperCase();
        String restLetters = data.substring(1).toLowerCase();
        return firstLetter + restLetters;
    }

    public String formattedSentence(String value) {
        // value must be non-null. A closing period is added only when there are more than two
        // space-separated words: "hello big world" gives "Hello big world.", and "hi there" gives
        // "Hi there".
        if (!value.isEmpty()) {
            value = firstLetterCaps(value).trim();
            try {
                if (value.split(" ").length > 2 && !value.endsWith(".")) {
                    value = value + ".";
                }
            } catch (Exception ignored) {
            }
        }
        return value;
    }

    /**
     * Returns the whole value when it is no longer than numberCharacter, and "" for null or empty
     * input: ("123456", 4) gives "3456".
     */
    public String getLastCharacters(String value, int numberCharacter) {
        String lastCharacters = "";
        if (value != null && !value.isEmpty()) {
            if (value.length() <= numberCharacter) {
                lastCharacters = value;
            } else {
                lastCharacters = value.substring(value.length() - numberCharacter);
            }
        }

        return lastCharacters;
    }

    public String firstLetterCapsInWholeSentence(String data) {
        String firstLetterCapsInWholeSentence = "";
        if (data == null || data.isEmpty()) {
            return firstLetterCapsInWholeSentence;
        }
        data = data.trim();
        if (!data.isEmpty()) {
            // Splitting on single spaces turns runs of spaces into empty words, so "a  b" gives "A
            // B" with its double space kept.
            String[] words = data.split(" ");
            for (String word : words) {
                firstLetterCapsInWholeSentence += (firstLetterCaps(word) + " ");
            }
        }
        return firstLetterCapsInWholeSentence.trim();
    }

    @SuppressLint("DefaultLocale")
    public String getTimeDurationFromMiliseconds(long millis) {
        // Hours are not capped at 24 and leftover milliseconds are dropped: 3,723,500 ms gives "01
        // Hour 02 Minute 03 Second".
        return String.format("%02d Hour %02d Minute %02d Second",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public String getOrdinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // 11, 12 and 13 in each hundred take "th", and other numbers take the suffix of their last
        // digit: 112 gives "112th", 22 gives "22nd" and 101 gives "101st".
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + sufixes[i % 10];
        }
    }
}
