/*
 * Collects one authorization outcome for a song: per-quality play entries and download entries,
 * plus flags and sizes copied from the response. Both lists are wrapped with
 * Collections.synchronizedList, so single adds are thread-safe but iteration must lock the list,
 * as findListenInfo does. getPlayResult picks a play entry by the requested quality and asks it
 * for its cached MusicAuthResult. getDownloadResult takes the last download entry. An empty list
 * or no match yields a FREE result.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.MusicQualityUtil;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant$MusicQualityType;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant.AuthType;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant.MusicChargeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 进行一次鉴权返回结果的封装，对外使用的接口
 * 单曲，专辑
 * <pre>
 * 主要包含：单曲资源id songId
 * 所属专辑资源id albumId
 * 播放音质的权限 ListenAuthInfo
 * 下载音质权限 DownloadAuthInfo
 *
 * </pre>
 */
public class MusicAuthInfo implements Serializable {

    /**
     * 单曲ID
     */
    private String songId;

    /**
     * 专辑资源 id，歌曲所属专辑的Id
     */
    private String albumId;

    /**
     * 播放权限 & 下载权限拆分开
     */
    private List<ListenAuthInfo> listenAuthInfos;
    private List<DownloadAuthInfo> downloadAuthInfos;

    /**
     * 鉴权返回码
     */
    private int authCode = 0;

    /**
     * 是否需要鉴权
     */
    private boolean needAuth = false;

    /**
     * 是否为试听权限
     */
    private boolean trial = false;

    /**
     * 是否可以播放
     */
    private boolean playable = true;

    /**
     * 歌曲时长
     */
    private long duration;

    /**
     * 歌曲大小
     */
    private long fileSize;

    /**
     * 鉴权时间
     */
    private long timestamp;

    private String extraInfo;

    /**
     * The lists are created here and never replaced, so the getters can hand them out and callers
     * see later additions.
     */
    public MusicAuthInfo() {
        listenAuthInfos = Collections.synchronizedList(new ArrayList<>());
        downloadAuthInfos = Collections.synchronizedList(new ArrayList<>());
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setAuthCode(int authCode) {
        this.authCode = authCode;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setReservedFlag(boolean flag) {
    }

    public void setReservedTime(long time) {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Any other type, including null, gives the fixed error text.
     */
    public String describe(AuthType type) {
        if (type == AuthType.PLAY) {
            return listenAuthInfos.toString();
        } else if (type == AuthType.DOWNLOAD) {
            return downloadAuthInfos.toString();
        }

        return "print MusicAuthInfos error ";
    }

    public final void addDownloadAuthInfo(DownloadAuthInfo info) {
        downloadAuthInfos.add(info);
    }

    /**
     * Appends in the given order; getDownloadResult later reads only the last entry.
     */
    public final void addDownloadAuthInfos(List<DownloadAuthInfo> authInfos) {
        downloadAuthInfos.addAll(authInfos);
    }

    public final void addListenAuthInfo(ListenAuthInfo info) {
        listenAuthInfos.add(info);
    }

    /**
     * Order matters, because findListenInfo returns the first qualifying entry.
     */
    public final void addListenAuthInfos(List<ListenAuthInfo> authInfos) {
        listenAuthInfos.addAll(authInfos);
    }

    public boolean isNeedAuth() {
        return this.needAuth;
    }

    /**
     * 专辑资源 id，歌曲所属专辑的Id
     */
    public String getAlbumId() {
        return albumId;
    }

    /**
     * Returns the live synchronized list; callers iterating it must hold its lock.
     */
    public final List<DownloadAuthInfo> getDownloadAuthInfos() {
        return downloadAuthInfos;
    }

    /**
     * With no download entries a new FREE result is returned; otherwise the last entry added
     * answers, and any exception from it returns null.
     */
    public final MusicAuthResult getDownloadResult(DownloadProxy.Quality q) {
        int size = downloadAuthInfos.size();
        MusicAuthResult result;
        if (size == 0) {
            result = new MusicAuthResult();
            result.chargeType = MusicChargeType.FREE;
        } else {
            try {
                result = downloadAuthInfos.get(size - 1).getResult();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public final List<ListenAuthInfo> getListenAuthInfos() {
        return listenAuthInfos;
    }

    /**
     * An empty list or no matching entry gives FREE; an exception from the entry is logged and
     * null is returned, so callers must handle null.
     */
    public final MusicAuthResult getPlayResult(DownloadProxy.Quality q) {
        int size = listenAuthInfos.size();
        ListenAuthInfo info = findListenInfo(q);
        MusicAuthResult result = null;
        try {
            if (size == 0 || info == null) {
                result = new MusicAuthResult();
                result.chargeType = MusicChargeType.FREE;
            } else {
                result = info.getResult();
            }
        } catch (Exception e) {
            LogFacade.error("MusicAuthInfo", e);
        }

        return result;
    }

    public int getAuthCode() {
        return authCode;
    }

    public String getSongId() {
        return songId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 是否可以播放
     */
    public boolean isPlayable() {
        return playable;
    }

    /**
     * 鉴权结果是否为试听权限
     */
    public boolean isTrial() {
        return trial;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    /**
     * 专辑资源 id，歌曲所属专辑的Id
     */
    public void setAlbumId(String id) {
        this.albumId = id;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    /**
     * 歌曲时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 查找指定音质的播放权限：音质相同的一项，没有时取低于它的最高一项，都没有时返回 null
     *
     * @param q, 当前播放的音质
     */
    private ListenAuthInfo findListenInfo(DownloadProxy.Quality q) {
        // Q_HIRES maps straight to HR; every other quality is converted by its ordinal, and an
        // unmapped one ends the search with null.
        MusicChargeConstant$MusicQualityType type = q == DownloadProxy.Quality.Q_HIRES
                ? MusicChargeConstant$MusicQualityType.HR : MusicQualityUtil.getChargeType(q.ordinal());
        if (type == null) {
            return null;
        }
        // The list is sorted by quality ordinal, HR first and L last.
        synchronized (listenAuthInfos) {
            for (ListenAuthInfo info : listenAuthInfos) {
                // Returns the first entry whose ordinal is at least the requested one: asking for
                // ordinal 1 in a list with ordinals 0, 1, 3 gives the ordinal-1 entry, and in a
                // list 0, 3 gives the ordinal-3 entry.
                if (info.getQuality().ordinal() >= type.ordinal()) {
                    return info;
                }
            }
        }
        return null;
    }
}
