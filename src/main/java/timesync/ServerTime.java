package timesync;

/**
 * The server's clock as last reported by the audiobook pay service, in milliseconds; 0 until a
 * reply carried a timestamp.
 */
public class ServerTime {
    public static volatile long serverTimeMillis;
}
