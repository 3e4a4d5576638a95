/*
 * Records an app lifecycle event as BaseLog's line plus at most one timing field chosen by the
 * type. The LogType supplies the action name, so callers set the type, and for Start, Exit or Hide
 * the matching time, before formatting.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class AppLog extends BaseLog {
    private LogType type;
    private long devTime;
    private long runTime;
    private long showTime;

    /**
     * Each constant maps to a fixed action name through getLogName; only Start, Exit and Hide add
     * a timing field to the content.
     */
    public enum LogType {
        UNKNOWN {
            @Override
            public String getLogName() {
                return "APP_UNKNOWN_STATUS";
            }
        },
        Start {
            @Override
            public String getLogName() {
                return "APP_START";
            }
        },
        Exit {
            @Override
            public String getLogName() {
                return "APP_EXIT";
            }
        },
        Show {
            @Override
            public String getLogName() {
                return "APP_SHOW";
            }
        },
        Hide {
            @Override
            public String getLogName() {
                return "APP_HIDE";
            }
        },
        Install {
            @Override
            public String getLogName() {
                return "APP_INSTALL";
            }
        },

        ;
        public abstract String getLogName();
    }

    public void setType(LogType type) {
        this.type = type;
    }

    public LogType getType() {
        return type;
    }

    @Override
    public String getContent() {
        // The three checks are exclusive, so type Exit with runTime 5000 appends just
        // "|RUNTIME:5000", while UNKNOWN, Show and Install append nothing after the base line.
        StringBuilder sb = new StringBuilder(super.getContent());
        if (getType() == LogType.Start) {
            sb.append("|DEVTIME:").append(devTime);
        }
        if (getType() == LogType.Exit) {
            sb.append("|RUNTIME:").append(runTime);
        }
        if (getType() == LogType.Hide) {
            sb.append("|SHOWTIME:").append(showTime);
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        // The type must be set first: a null type throws NullPointerException here, and
        // BaseLog.getContent calls this for its ACT field, so formatting fails too.
        return getType().getLogName();
    }

    public void setDevTime(long time) {
        this.devTime = time;
    }

    public void setRunTime(long time) {
        this.runTime = time;
    }

    public void setShowTime(long time) {
        this.showTime = time;
    }
}
