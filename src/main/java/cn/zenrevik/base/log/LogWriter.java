package cn.zenrevik.base.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.sevicelevel.ServiceLogManager;
import cn.zenrevik.base.log.sevicelevel.bean.LogContent;

/**
 * Sends the client's typed log records ({@link LogDef.LogType}) through the service log thread.
 * A record goes out only after {@link #init()} and when {@link LogDef#shouldSendLog} allows its
 * type on the current network.
 */
class LogWriter {
    private volatile boolean ready;

    void init() {
        ready = true;
    }

    boolean isReady() {
        return ready;
    }

    /**
     * Queues a record "ACT:type|RESULT:code|text"; false when it is not sent.
     */
    boolean reportRecord(String type, String text, int code) {
        if (!ready || !LogDef.shouldSendLog(type)) {
            return false;
        }
        final String content = "ACT:" + type + "|RESULT:" + code + (text == null ? "" : "|" + text);
        return ServiceLogManager.sendLog(new LogContent() {
            @Override
            public String getContent() {
                return content;
            }
        });
    }

    /**
     * Reports a failed or slow request made for a song as a CGI_REQUEST record.
     */
    boolean reportHttpResult(String musicName, HttpResult result, Music music) {
        if (result == null) {
            return false;
        }
        return reportRecord(LogDef.LogType.CGI_REQUEST.name(), "NAME:" + musicName + "|URL:" + result.url
                + "|HTTPCODE:" + result.code + "|TIME:" + result.costTime + "|ERR:" + result.errorMessage,
                result.isOk() ? 0 : 1);
    }
}
