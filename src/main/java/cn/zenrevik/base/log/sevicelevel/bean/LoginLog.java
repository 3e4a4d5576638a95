/*
 * Records a login state change, taking the action name from its LogType and appending one
 * free-form EXT field to BaseLog's line.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class LoginLog extends BaseLog {
    private LogType type;
    private String extra;

    public enum LogType {
        Login {
            @Override
            public String getLogName() {
                return "LOGIN";
            }
        },
        Logout {
            @Override
            public String getLogName() {
                return "LOGOUT";
            }
        },
        LoginFail {
            @Override
            public String getLogName() {
                return "LOGIN_FAIL";
            }
        },
        ForceLogout {
            @Override
            public String getLogName() {
                return "FORCE_LOGOUT";
            }
        },
        ;
        public abstract String getLogName();
    }

    @Override
    public String getContent() {
        // An unset extra prints as "EXT:null".
        return super.getContent() + "|EXT:" + extra;
    }

    @Override
    public String getActionName() {
        // setType is required first; a null type throws NullPointerException here and so from
        // getContent as well.
        return getType().getLogName();
    }

    public LogType getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(LogType type) {
        this.type = type;
    }
}
