/*
 * Records a crash as BaseLog's line plus the stack trace and its first line.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class CrashLog extends BaseLog {
    private String stackTrace;
    private String exceptionMessage;

    public CrashLog() {
    }

    @Override
    public String getContent() {
        // Newlines become ';' so the trace stays on the record's one line; setStackTrace must run
        // first or a null trace throws here.
        return super.getContent() + "|TRACE:" + stackTrace.replace("\n", ";") + "|EXCEPTION:" + exceptionMessage;
    }

    public void setStackTrace(String trace) {
        this.stackTrace = trace;
        // The trace's first line names the exception and its message.
        this.exceptionMessage = trace.split("\n", 2)[0];
    }

    @Override
    public String getActionName() {
        return "CRASH";
    }
}
