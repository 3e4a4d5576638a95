/*
 * Holds the generated integer resource id for the application name string.
 */
package cn.dorvino.test.size_base;

public final class R$string {

    public static final int app_name = 2131755043;

    private R$string() {
    }
}
