package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * One service log record. Its text is framed by {@link #PREFIX} and {@link #SUFFIX} when it is
 * sent to the log server.
 */
public abstract class LogContent {
    public static final String PREFIX = "<log>";
    public static final String SUFFIX = "</log>";

    /**
     * The record's text, or null for a record that stands for a saved file.
     */
    public abstract String getContent();
}
