/*
 * Records a cloud sync result: the type picks CLOUD_SYN_SUCCESS or CLOUD_SYN_FAIL as the action
 * name, and the content is BaseLog's line unchanged.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class CloudLog extends BaseLog {
    private LogType type;

    public enum LogType {
        Success {
            @Override
            public String getLogName() {
                return "CLOUD_SYN_SUCCESS";
            }
        },
        Fail {
            @Override
            public String getLogName() {
                return "CLOUD_SYN_FAIL";
            }
        },
        ;
        public abstract String getLogName();
    }

    @Override
    public String getActionName() {
        // setType must be called first; a null type throws NullPointerException when the base
        // content asks for the action name.
        return getType().getLogName();
    }

    public LogType getType() {
        return type;
    }

    public void setType(LogType type) {
        this.type = type;
    }
}
