package cn.zenrevik.unkeep.service.kwplayer;

/**
 * A play manager that plays a trial clip of a track, from a begin to an end time in ms.
 */
public interface TryPlayManager {
    int getTryBeginTime();

    int getTryEndTime();
}
