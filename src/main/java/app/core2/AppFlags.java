/*
 * Holds an eagerly created singleton, and its static flag check always reports enabled.
 */
package app.core2;

public class AppFlags {
    private static AppFlags instance = new AppFlags();

    public static AppFlags getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return true;
    }

}
