/*
 * Turns one FrameStatInfo into a single pipe-separated key:value record and reports it through
 * LogFacade under the XPM_FPS log type.
 */
package app.perflog;

import xpm.monitor.FrameStatInfo;

import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class FpsLogger {
    public static void logFps(FrameStatInfo frameStatInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and SwordProxy marks the call as supported, the proxy
        // handles it and nothing is logged here.
        if (switches1 != null && (switches1[633] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(frameStatInfo, null, 5067).isSupported) {
            return;
        }
        // A null stat is dropped without a report.
        if (frameStatInfo == null) {
            return;
        }
        // The record starts with SUBTYPE set to the location, then gives score, frame-time and
        // missed-frame counters in a fixed order, e.g. SUBTYPE:home|type:...|score:...; the
        // trailing 0 is passed to reportRecord as is.
        LogFacade.reportRecord(LogDef.LogType.XPM_FPS.name(), "SUBTYPE:" + frameStatInfo.getLocation() + "|type:" + frameStatInfo.getType() + "|score:" + frameStatInfo.getScore() + "|scoreRely15:" + frameStatInfo.getScoreRely15() + "|scoreRely10:" + frameStatInfo.getScoreRely10() + "|scoreRely5:" + frameStatInfo.getScoreRely5() + "|maxTime:" + frameStatInfo.getMaxFrameTime() + "|avgTime:" + frameStatInfo.getAvgFrameTime() + "|miss0FrameCount:" + frameStatInfo.getMiss0FrameCount() + "|miss1FrameCount:" + frameStatInfo.getMiss1FrameCount() + "|miss2FrameCount:" + frameStatInfo.getMiss2FrameCount() + "|miss3FrameCount:" + frameStatInfo.getMiss3FrameCount() + "|miss4FrameCount:" + frameStatInfo.getMiss4FrameCount() + "|missAbove5FrameCount:" + frameStatInfo.getMissAbove5FrameCount() + "|totalTime:" + frameStatInfo.getTotalTime(), 0);
    }
}
