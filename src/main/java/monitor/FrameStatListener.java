package monitor;

import androidx.annotation.NonNull;

import xpm.monitor.FrameStatInfo;

/**
 * Receives the frame statistics of each finished scroll from statistics.StatisticsHelper.
 */
public interface FrameStatListener {
    void onFrameStat(@NonNull FrameStatInfo info);
}
