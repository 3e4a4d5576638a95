/*
 * Holds three process-wide strings in static fields with plain accessors. The first two start as
 * null, and the third starts as an empty string.
 */
package cn.zenrevik.base.util;

public class StringStore {

    private static String firstValue;
    private static String secondValue;
    private static String thirdValue = "";

    public static String getSecondValue() {
        return secondValue;
    }

    public static String getFirstValue() {
        return firstValue;
    }

    public static String getThirdValue() {
        return thirdValue;
    }

    public static void setSecondValue(String secondValue) {
        StringStore.secondValue = secondValue;
    }

    public static void setFirstValue(String firstValue) {
        StringStore.firstValue = firstValue;
    }

    /**
     * reset is the only writer of the third value. It stores the argument unchanged, including
     * null.
     */
    public static void reset(String value) {
        StringStore.thirdValue = value;
    }
}
