/*
 * Converts date and time text between SimpleDateFormat patterns, time zones and locales, labels
 * dates relative to the device's current day, and tests whether the present moment lies in a
 * window. Every method builds its own SimpleDateFormat and Calendar instances per call, so no
 * formatter state is shared between calls. Most methods catch and print parse failures, then
 * return an empty string, the input text unchanged, false, or the current time, depending on the
 * method; getDateInMillis instead lets ParseException reach the caller. The day-label methods
 * parse the input, then call isSameDay with offsets 0 and -1 against a calendar for now in the
 * default zone to pick a today form, a yesterday form or a general form.
 */
package com.dorvito.fanclaundry.utils;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatsClass {
    /**
     * The quoted T and Z are matched and printed as literal characters, so a format built from
     * this pattern reads no zone from the text; its zone comes only from setTimeZone.
     */
    String MONGO_DB_UTC = "yyyy-MM-dd'T'HH:mm:ss.SS'Z'";


    /**
     * The input is read in the default zone when showLocalTime is true and in UTC otherwise, while
     * the output is always written in the default zone; loc, or the default locale when it is
     * null, applies to both patterns. Example with "HH:mm" on a device at UTC+2: "10:00" with
     * showLocalTime false becomes "12:00", with true it stays "10:00". A parse failure returns "".
     */
    public String getDateByFormat(String dateStr,
                                  String oldFormat,
                                  boolean showLocalTime,
                                  String newFormat,
                                  Locale loc) {
        SimpleDateFormat outputFormat;
        String newStrDate = "";
        Date parseByLoc = null;
        try {
            if (showLocalTime) {
                if (loc == null) {
                    parseByLoc = new SimpleDateFormat(oldFormat, Locale.getDefault()).parse(dateStr);
                } else {
                    parseByLoc = new SimpleDateFormat(oldFormat, loc).parse(dateStr);
                }
            } else {
                // input is read as UTC
                SimpleDateFormat inputFormat;
                if (loc == null) {
                    inputFormat = new SimpleDateFormat(oldFormat, Locale.getDefault());
                } else {
                    inputFormat = new SimpleDateFormat(oldFormat, loc);
                }
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                parseByLoc = inputFormat.parse(dateStr);
            }

            if (loc == null) {
                outputFormat = new SimpleDateFormat(newFormat, Locale.getDefault());
            } else {
                outputFormat = new SimpleDateFormat(newFormat, loc);
            }
            // Because the output zone is fixed here, showLocalTime changes only how the input is
            // read.
            outputFormat.setTimeZone(TimeZone.getDefault());
            newStrDate = outputFormat.format(parseByLoc);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newStrDate;
    }

    /**
     * Each flag picks UTC for its side, otherwise the parser keeps the default zone and the output
     * is set to it explicitly. Both patterns use Locale.US, so month and day names parse and print
     * in English on any device. Example with "HH:mm", input UTC and output local at UTC+1: "23:30"
     * becomes "00:30".
     */
    public String getDateByFormatCustomUTC(String dateStr,
                                           boolean isInputUTC,
                                           String oldFormat,
                                           boolean isOutputUTC,
                                           String newFormat) {
        // Starting from the input means a parse failure hands the original text back.
        String newStrDate = dateStr;
        SimpleDateFormat parser = new SimpleDateFormat(oldFormat, Locale.US);
        if (isInputUTC) {
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        Date date = null;
        try {
            date = parser.parse(newStrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            SimpleDateFormat outputFormat = new SimpleDateFormat(newFormat, Locale.US);
            if (isOutputUTC) {
                outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            } else {
                outputFormat.setTimeZone(TimeZone.getDefault());
            }
            newStrDate = outputFormat.format(date);

        }
        return newStrDate;

    }

    /**
     * Parses with newFormat in the default zone and reprints with the same pattern in UTC, so the
     * text shifts by the device offset: "12:00" on a device at UTC+2 becomes "10:00". A parse
     * failure returns "".
     */
    public String getDateByFormatToUTC(String dateStr,
                                       String newFormat) {
        String newStrDate = "";

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat(newFormat, Locale.getDefault());
            Date date = inputFormat.parse(dateStr);


            SimpleDateFormat outputFormat = new SimpleDateFormat(newFormat, Locale.getDefault());
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            newStrDate = outputFormat.format(date);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newStrDate;

    }

    /**
     * True when date falls on the day that lies days away from ref (0 the same day, -1 the day
     * before), by year and day of the year.
     */
    private boolean isSameDay(Calendar ref, Calendar date, int days) {
        // Cloning keeps ref unchanged, which matters because callers pass the same calRef again
        // for the -1 check after the 0 check.
        Calendar day = (Calendar) ref.clone();
        // Calendar.add rolls over month and year ends, so -1 from the first day of a year lands on
        // the last day of the previous one; that is why both YEAR and DAY_OF_YEAR are compared.
        day.add(Calendar.DATE, days);
        return day.get(Calendar.YEAR) == date.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A date on today uses format, one on the day before gives the literal "Yesterday", and any
     * other date uses newFormat. If dateStr cannot be parsed, it is returned unchanged.
     */
    public String getDateByDayCustomUTC(String dateStr,
                                        boolean isInputUTC,
                                        String oldFormat,
                                        boolean isOutputUTC,
                                        String format,
                                        String newFormat) {
        String newStrDate = dateStr;
        SimpleDateFormat parser = new SimpleDateFormat(oldFormat, Locale.US);
        if (isInputUTC) {
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        Date date = null;
        // calDate is in the default zone, so the today and yesterday decision follows the device's
        // day even when isOutputUTC prints the text in UTC.
        Calendar calDate = Calendar.getInstance();
        Calendar calRef = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        try {
            date = parser.parse(newStrDate);
            // On a parse failure calDate keeps the current time, but date stays null, so the day
            // checks below are skipped.
            calDate.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            // Today is tested before yesterday; the two offsets name different days, so at most
            // one branch can match.
            if (isSameDay(calRef, calDate, 0)) {
                SimpleDateFormat outputFormat = new SimpleDateFormat(format, Locale.US);
                if (isOutputUTC) {
                    outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    outputFormat.setTimeZone(TimeZone.getDefault());
                }

                newStrDate = outputFormat.format(date);
            } else if (isSameDay(calRef, calDate, -1)) {
                newStrDate = "Yesterday";
            } else {
                SimpleDateFormat outputFormat = new SimpleDateFormat(newFormat, Locale.US);
                if (isOutputUTC) {
                    outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    outputFormat.setTimeZone(TimeZone.getDefault());
                }

                newStrDate = outputFormat.format(date);
            }
        }
        return newStrDate;

    }

    /**
     * A date on today gives the time only, one on the day before gives "Yesterday, " followed by
     * the time, and any other value gives the dateFormat text, a space and the
     * timeFormat text. If dateStr cannot be parsed, it is returned unchanged.
     */
    public String getDateByDayTimeCustomUTC(String dateStr,
                                            boolean isInputUTC,
                                            String oldFormat,
                                            boolean isOutputUTC,
                                            String timeFormat,
                                            String dateFormat) {
        // Same parsing and day selection as getDateByDayCustomUTC; only the text built for each
        // case differs.
        String newStrDate = dateStr;
        SimpleDateFormat parser = new SimpleDateFormat(oldFormat, Locale.US);
        if (isInputUTC) {
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        Date date = null;
        Calendar calDate = Calendar.getInstance();
        Calendar calRef = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        try {
            date = parser.parse(newStrDate);
            calDate.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            if (isSameDay(calRef, calDate, 0)) {
                SimpleDateFormat outputFormat = new SimpleDateFormat(timeFormat, Locale.US);
                if (isOutputUTC) {
                    outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    outputFormat.setTimeZone(TimeZone.getDefault());
                }

                newStrDate = outputFormat.format(date);
            } else if (isSameDay(calRef, calDate, -1)) {
                SimpleDateFormat outputFormat = new SimpleDateFormat(timeFormat, Locale.US);
                if (isOutputUTC) {
                    outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    outputFormat.setTimeZone(TimeZone.getDefault());
                }

                // The time part uses the same zone choice as the today branch, so both cases print
                // the time in matching form.
                newStrDate = "Yesterday"+", "+outputFormat.format(date);
            } else {
                // Date and time are printed by two formatters with the same zone choice, so
                // dateFormat can hold only date fields and timeFormat only time fields.
                SimpleDateFormat outputFormat = new SimpleDateFormat(dateFormat, Locale.US);
                if (isOutputUTC) {
                    outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    outputFormat.setTimeZone(TimeZone.getDefault());
                }

                newStrDate = outputFormat.format(date);


                SimpleDateFormat outputFormatTime = new SimpleDateFormat(timeFormat, Locale.US);
                if (isOutputUTC) {
                    outputFormatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    outputFormatTime.setTimeZone(TimeZone.getDefault());
                }

                newStrDate = newStrDate + " " + outputFormatTime.format(date);
            }
        }
        return newStrDate;

    }

    /**
     * Returns the literal "Today" or "Yesterday" by the same day checks, otherwise the
     * newFormat text. If dateStr cannot be parsed, it is returned unchanged.
     */
    public String getDayCustomUTC(String dateStr,
                                  boolean isInputUTC,
                                  String oldFormat,
                                  boolean isOutputUTC,
                                  String format,
                                  String newFormat) {
        // Same parsing and day selection as the other day-label methods.
        String newStrDate = dateStr;
        SimpleDateFormat parser = new SimpleDateFormat(oldFormat, Locale.US);
        if (isInputUTC) {
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        Date date = null;
        Calendar calDate = Calendar.getInstance();
        Calendar calRef = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        try {
            date = parser.parse(newStrDate);
            calDate.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            if (isSameDay(calRef, calDate, 0)) {
                // The labels are plain literals and do not depend on isOutputUTC or any pattern.
                newStrDate = "Today";

            } else if (isSameDay(calRef, calDate, -1)) {
                newStrDate = "Yesterday";
            } else {
                SimpleDateFormat outputFormat = new SimpleDateFormat(newFormat, Locale.US);
                if (isOutputUTC) {
                    outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                } else {
                    outputFormat.setTimeZone(TimeZone.getDefault());
                }

                newStrDate = outputFormat.format(date);
            }
        }
        return newStrDate;

    }

    /**
     * The input is always read as UTC. A date on today gives "Today, " and the format text, the
     * day before gives "Yesterday, " and the format text, and any other date gives the newFormat
     * text; unparsed input comes back unchanged. Output uses the default locale, unlike the
     * methods above that print with Locale.US.
     */
    public String getFormattedDate(String dateStr,
                                   String oldFormat,
                                   String format,
                                   String newFormat) {
        String newStrDate = dateStr;

        SimpleDateFormat parser = new SimpleDateFormat(oldFormat, Locale.US);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both calendars and both output formats below work in the device's zone.
        Calendar calDate = Calendar.getInstance();
        Calendar calRef = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        Date date = null;
        try {
            date = parser.parse(newStrDate);
            calDate.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Built ahead of the checks because the today and yesterday branches both use it.
        SimpleDateFormat outputFormat = new SimpleDateFormat(format, Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getDefault());
        if (date != null) {
            if (isSameDay(calRef, calDate, 0)) {
                newStrDate = "Today, " + outputFormat.format(date);

            } else if (isSameDay(calRef, calDate, -1)) {
                newStrDate = "Yesterday, " + outputFormat.format(date);
            } else {
                SimpleDateFormat otherDayFormat = new SimpleDateFormat(newFormat, Locale.getDefault());
                otherDayFormat.setTimeZone(TimeZone.getDefault());
                newStrDate = otherDayFormat.format(date);
            }
        }
        return newStrDate;
    }



    /**
     * Prints the current moment with the default locale; SimpleDateFormat uses its own zone, which
     * is also the default zone, so the zone given to the Calendar does not change the text.
     */
    public String getTodayDate(final String format){
        Calendar dateCal = Calendar.getInstance(TimeZone.getDefault() );

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(dateCal.getTime());

    }

    /**
     * The offsets are applied as days, then hours, then minutes, each may be negative, and each
     * add carries into larger fields: hours 25 moves one day and one hour ahead, minutes -90 moves
     * back an hour and a half.
     */
    public String getCustomDate(final String format, int days,int hours, int minutes){
        Calendar dateCal = Calendar.getInstance(TimeZone.getDefault() );
        dateCal.add(Calendar.DATE,days);
        dateCal.add(Calendar.HOUR_OF_DAY,hours);
        dateCal.add(Calendar.MINUTE,minutes);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(dateCal.getTime());
    }


    /**
     * Timestamp extends Date, so the formatter prints the epoch-millisecond instant in the default
     * zone and locale.
     */
    public String getDataTimeFromTimeStamp(final long timeStamp, final String format){
        Timestamp timestamp = new Timestamp(timeStamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(timestamp);
    }

    /**
     * The returned text is always in the default zone with Locale.US; isUTC only changes the line
     * written to standard output. Example with "HH:mm" on a device at UTC+1: 0 returns "01:00".
     */
    public String getDateFormatFromLong(long longDate,boolean isUTC, final String format){
        SimpleDateFormat inputDF = new SimpleDateFormat(format, Locale.US);
        if (isUTC) {
            inputDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        System.out.println(inputDF.format(new java.util.Date(longDate)));

        java.util.Date date = new java.util.Date(longDate);
        SimpleDateFormat outputFormat = new SimpleDateFormat(format, Locale.US);
        outputFormat.setTimeZone(TimeZone.getDefault());

        return outputFormat.format(date);
    }
    /**
     * The one-argument constructor uses the default locale and zone. A parse failure propagates as
     * ParseException, and the Calendar round trip gives the same milliseconds as mDate.getTime().
     */
    public long getDateInMillis(final String dateString, final String format) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date mDate = sdf.parse(dateString);
        long timeInMilliseconds = mDate.getTime();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(mDate);
        timeInMilliseconds = dateCal.getTimeInMillis();

        return timeInMilliseconds;
    }




    /**
     * Both bounds are read as UTC, and the result is true only when now lies between them, ends
     * included. Calendar.compareTo compares instants, so the calendars' own zones do not affect
     * the result. If either bound fails to parse, the result is false.
     */
    public  boolean compareTodayTwoDateAndTime(String dateStartStr,String dateEndStr, String format){


        SimpleDateFormat parser = new SimpleDateFormat(format, Locale.getDefault());
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calStartDate = Calendar.getInstance();
        Calendar calEndDate = Calendar.getInstance();
        Calendar calCurrentRef = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());


        Date startDate = null;
        Date endDate = null;
        try {
            startDate = parser.parse(dateStartStr);
            calStartDate.setTime(startDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            endDate = parser.parse(dateEndStr);
            calEndDate.setTime(endDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isTrue=false;
        if(startDate !=null && endDate !=null){
            // Example: with start one hour ago and end one hour ahead, both comparisons hold and
            // the result is true; if end is before start, no moment satisfies both.
            isTrue = (calCurrentRef.compareTo(calStartDate) >= 0)
                    && (calCurrentRef.compareTo(calEndDate) <= 0);
        }


        return isTrue;
    }


    /**
     * Like compareTodayTwoDateAndTime with no upper bound: true once now reaches or passes the
     * start read as UTC, false when the start cannot be parsed.
     */
    public  boolean compareTodayDateAndTime(String dateStartStr, String format){


        SimpleDateFormat parser = new SimpleDateFormat(format, Locale.getDefault());
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calStartDate = Calendar.getInstance();
        Calendar calCurrentRef = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());


        Date startDate = null;

        try {
            startDate = parser.parse(dateStartStr);
            calStartDate.setTime(startDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        boolean isTrue=false;
        if(startDate !=null ){
            isTrue = (calCurrentRef.compareTo(calStartDate) >= 0) ;
        }


        return isTrue;
    }





    /**
     * Both ends are epoch milliseconds and inclusive; when startTime is greater than endTime no
     * current time passes both tests, so the result is false.
     */
    public boolean compareTodayWithLongTime(long startTime,long endTime){

        boolean isValid = true;
        Calendar today = Calendar.getInstance();
        long currentTimeMills = today.getTimeInMillis();
            if ((currentTimeMills <= endTime) && (currentTimeMills >= startTime)) {
                isValid = true;

            }
         else {
            isValid = false;
        }

        return isValid;
    }


    /**
     * Parses in the default zone with Locale.US. date starts as the current time, so a parse
     * failure returns the time of the call rather than throwing, and a caller cannot tell that
     * result from a parsed one by its value.
     */
    public long getLongFromDateFormat(String dateStr, String format) {

        SimpleDateFormat sdfAmerica = new SimpleDateFormat(format, Locale.US);

        Date date = new java.util.Date();
        try {
            date = sdfAmerica.parse(dateStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * The one-argument constructor uses the default locale, which the annotation silences the lint
     * warning for. A parse failure returns the Date created at the start of the call, the current
     * time.
     */
    @SuppressLint("SimpleDateFormat")
    public Date getDateFromString(String date, String dateTimePattern) {
        SimpleDateFormat formatter;
        Date newDate = new Date();
        formatter = new SimpleDateFormat(dateTimePattern);
        try {
            newDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newDate;
    }


}
