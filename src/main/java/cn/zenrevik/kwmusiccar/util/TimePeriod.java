package cn.zenrevik.kwmusiccar.util;

import java.util.Calendar;

/**
 * Part of the day that picks the personal recommend card. getType() is the "type" of the
 * server's recommend entries (TitleListParser).
 */
public enum TimePeriod {
    UNKNOWN(0),
    /** 05:00 to 10:59. */
    MORNING(1),
    /** 11:00 to 13:59. */
    NOON(2),
    /** 14:00 to 17:59. */
    AFTERNOON(3),
    /** 18:00 to 22:59. */
    EVENING(4),
    /** 23:00 to 04:59. */
    NIGHT(5);

    private final int type;

    TimePeriod(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static TimePeriod fromCalendar(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 11) {
            return MORNING;
        } else if (hour >= 11 && hour < 14) {
            return NOON;
        } else if (hour >= 14 && hour < 18) {
            return AFTERNOON;
        } else if (hour >= 18 && hour < 23) {
            return EVENING;
        }
        return NIGHT;
    }
}
