/*
 * A Date that parses and formats text with fixed patterns in the CHINA locale and shifts its own
 * time in seconds. Parsing picks its pattern from the string's length and overwrites the time only
 * on success; the add methods return this for chaining.
 */
package cn.zenrevik.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KwDate extends Date {

    public KwDate() {
        super();
    }

    /**
     * str must be non-null; if parsing fails, the value stays at the creation time set by the
     * implicit super().
     */
    public KwDate(String dateStr) {
        parseDateAuto(dateStr);
    }

    public final boolean parseDateAuto(String str) {
        // A length over 10 selects date and time; e.g. a ten-character yyyy-MM-dd string parses as
        // a date only.
        String pattern = str.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return parseWithPattern(str, pattern);
    }

    public final boolean parseWithPattern(String str, String pattern) {
        // A fresh SimpleDateFormat per call means no formatter is shared between threads.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date;
        try {
            date = f.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println(str);
            return false;
        }
        setTime(date.getTime());
        return true;
    }

    public final KwDate addSeconds(int seconds) {
        // The long multiplier keeps milliseconds from overflowing int; e.g. 3,000,000 seconds is
        // 3e9 ms, beyond int range.
        setTime(getTime() + seconds * 1000L);
        return this;
    }

    public final KwDate addScaledSeconds(int seconds, int scale) {
        // seconds * scale is computed in int, so the product must fit in int before addSeconds
        // widens it.
        addSeconds(seconds * scale);
        return this;
    }

    public final String formatDate() {
        return format2("yyyy-MM-dd");
    }

    public final String formatDateTime() {
        return format2("yyyy-MM-dd HH:mm:ss");
    }

    public final String format2(String pat) {
        SimpleDateFormat f = new SimpleDateFormat(pat, Locale.CHINA);
        return f.format(this);
    }

    public String formatCompactDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                .format(this);
    }
}
