/*
 * Supplies the version code and default value that KuwoApp gives ChannelInfo.
 */
package app.core3;

public class AppConstants {

    public static String getVersionCode() {
        return String.valueOf(2683);
    }

    public static String getDefaultValue() {
        return "";
    }
}
