/*
 * Keeps the radio play list topped up with tracks fetched from the network. playRadio points the
 * radio list at a station by storing the station id in the list's count field, installs it as the
 * current list and starts a fetch. Once reset has registered playListener, each played or failed
 * track fetches more when the list holds fewer than three tracks and deletes the tracks before the
 * play index. Fetches run on a pool thread with up to three attempts, and their tracks are added
 * in a task posted to MessageManager. requestingMap keeps one fetch per station in flight.
 */
package cn.zenrevik.mod.radio;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.core.ServiceLocator;
import app.listener.PlayListener;
import app.listener.empty.EmptyPlayerListener;
import app.online.model.OnlineRootInfo;
import listmanager.ListManagerFactory;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.ThreadLogTracker;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.playcontrol.MusicPlayerHolder;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.BytesResult;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;
import app.message.MessageManager;
import event.EventType;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 电台模块
 *
 */
public class RadioMgrImpl implements RadioManager {

    /**
     * Holds station ids with a fetch in flight. An entry is set to true before a thread starts and
     * is removed in onRequestMusicsFinish, whether or not tracks came back.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> requestingMap = new HashMap<Integer, Boolean>();
    /**
     * Section-mode counterpart of requestingMap, cleared by the thread itself when its entry is
     * TRUE.
     */
    private HashMap<Integer, Boolean> sectionRequestingMap = new HashMap<>();
    /**
     * Source from the latest playRadio call, which removePlayedRadios passes on to later fetches.
     * It is updated even when playRadio then returns false for an empty name.
     */
    private String radioSource;

    /**
     * Fires on every played track and every play error, so each track change can trigger a fetch
     * and trims the played entries.
     */
    private EmptyPlayerListener playListener = new EmptyPlayerListener() {
        @Override
        public void onPlayMusic(Music music) {
            removePlayedRadios();
        }

        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            removePlayedRadios();
        }
    };

    /**
     * All fields must be set before the thread runs. requestId is the station id and is sent as a
     * one-element id array. In section mode listener is called without a null check, and results
     * go to it instead of the radio list.
     */
    protected class RequestMoreMusicsThread extends Thread {

        public int requestId = 0;
        public String sourceName;

        public String radioName = null;
        /**
         * Page size sent with each request. requestMoreMusics keeps this default of 20.
         */
        public int pageSize = 20;
        public boolean sectionMode = false;
        public KwApi.QukuListListener listener;

        @Override
        public void run() {
            Collection<Music> musicInfos = null;
            List<MusicInfo> infos = null;
            int[] fid = new int[1];
            fid[0] = requestId;
            IRadioAccessor accessor = new RadioAccessor();
            LogFacade.info("RqstMoreMusicsThread", "[run] run in. mRqstId = " + requestId);
            ThreadLogTracker.getInstance().startRecord(LogDef.LogType.RADIO.name(), null, ThreadLogTracker.DEFAULT_MODE, Thread.currentThread().getId());
            boolean success = false;
            // Only a null result or one of type none is retried, for at most three attempts. A
            // response that arrives but fails to parse still ends the loop. For example two
            // timeouts followed by a good response succeed on the third pass.
            for (int num = 0; num < 3; num++) {
                // 同步获取item
                BytesResult data = accessor.fetchRadioMusics(fid, pageSize);
                if (data == null || data.type == BytesResult.ResultType.none) {
                    LogFacade.debug("RqstMoreMusicsThread", "[run] synRequestRadioMusics failed");
                    continue;
                }

                success = true;

                if (sectionMode) {
                    infos = RadioJsonParser.parseMusicInfos(data.data, requestId);
                } else {
                    musicInfos = RadioJsonParser.parseMusics(data.data, requestId, sourceName);
                }

                break;
            }

            // In normal mode infos stays null, so badSource depends only on musicInfos. A parse
            // that returned an empty list counts as success here.
            boolean badSource = musicInfos == null && infos == null;
            if (!success || badSource) {
                //如果musicinfos为空,添加警告log
                String radioLogContent = "RADIOID:" + requestId
                        + "|" + "RADIONA:" + (radioName != null ? radioName : "");
                LogFacade.reportRecord(LogDef.LogType.RADIO.name(), radioLogContent, 1);
                ThreadLogTracker.getInstance().recordFailure(LogDef.LogType.RADIO.name(), Thread.currentThread().getId());
            } else {
                ThreadLogTracker.getInstance().recordSuccess(LogDef.LogType.RADIO.name(), Thread.currentThread().getId());
            }

            // In section mode the tracks are wrapped in one section named after the radio. A null
            // or empty result reports FAILURE with a null root.
            if (sectionMode) {
                if (infos != null && infos.size() > 0) {
                    OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
                    BaseOnlineSection section = new OnlineMusic();
                    section.setName(radioName);
                    section.addItems(infos);
                    onlineRootInfo.addSection(section);
                    listener.onQukuList(QukuRequestState.SUCCESS, "请求成功", onlineRootInfo);
                } else {
                    listener.onQukuList(QukuRequestState.FAILURE, "请求数据为空", null);
                }

                if (Boolean.TRUE.equals(sectionRequestingMap.get(requestId))) {
                    sectionRequestingMap.remove(requestId);
                }

            } else {
                // Normal mode hands even a null result on, so the finish task can clear the
                // in-flight flag.
                onRequestMusicsFinish(requestId, musicInfos);

                LogFacade.info("RqstMoreMusicsThread", "[run] run out. mRqstId = " + requestId);
            }
        }
    }

    /**
     * 从网络请求更多的电台歌曲
     *
     * @param source 来源
     */
    private void requestMoreMusics(String source) {
        MusicList nowPlayingList = MusicPlayerHolder.getInstance().getCurrentList();
        if (null == nowPlayingList) {
            LogFacade.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] nowPlayingList is null");
            return;
        }

        if (nowPlayingList.getType() != ListType.LIST_RADIO) {
            LogFacade.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] is not playing radio");
            return;
        }

        // The count field of the radio list holds the station id set by playRadio, not a track
        // count.
        int fid = nowPlayingList.getCount();
        String radioName = nowPlayingList.getTitle();

        boolean bNeedRequestMore = false;
        // 正在播放的歌曲较少时需要多请求
        LogFacade.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] nowPlayingList.size():" + nowPlayingList.size());
        // A list of 2 tracks triggers a fetch, while 3 or more returns here.
        if (nowPlayingList.size() < 3) {
            bNeedRequestMore = true;
        }

        if (!bNeedRequestMore) {
            LogFacade.info("RadioMgrImpl", "[checkNowPlayingRadioMusics] fid = "
                    + fid + ", bNeedRequestMore = " + bNeedRequestMore);
            return;
        }

        // Allows one fetch per station: the flag stays true until the posted finish task removes
        // it.
        Boolean bRequesting = requestingMap.get(fid);
        if (bRequesting != null && bRequesting) {// 已经在请求了
            LogFacade.info("RadioMgrImpl",
                    "[checkNowPlayingRadioMusics] already has thread requesting musics for the radio");
            return;
        }
        requestingMap.put(fid, true);
        RequestMoreMusicsThread thread = new RequestMoreMusicsThread();
        thread.requestId = fid;
        thread.radioName = radioName;
        thread.sourceName = source;
        KwThreadPool.execute(KwThreadPool.JobType.NET, thread);
    }

    /**
     * Requests more songs first, while the list still holds the played songs. The songs before the
     * current index are then passed to deleteMusicRange, the call playRadio uses to clear the list. For
     * example, index 2 removes entries 0 and 1.
     */
    private void removePlayedRadios() {
        requestMoreMusics(radioSource);
        MusicList nowPlayingList = MusicPlayerHolder.getInstance().getCurrentList();
        if (null == nowPlayingList || nowPlayingList.getType() != ListType.LIST_RADIO) {
            LogFacade.info("RadioMgrImpl", "[removePlayedRadios] is not playing radio");
            return;
        }
        // A play index of 0 or less deletes nothing. A failed delete is logged and ignored.
        int playIndex = MusicPlayerHolder.getInstance().getPlayIndex();
        LogFacade.info("RadioMgrImpl", "[removePlayedRadios] should delete " + playIndex + " radios");
        if (playIndex > 0) {
            try {
                ListManagerFactory.getListMgr().deleteMusicRange(ListType.LIST_RADIO.getListName(), 0, playIndex);
            } catch (Exception e) {
                LogFacade.error("Radio", e);
            }
        }
    }

    protected void onRequestMusicsFinish(final int fid, final Collection<Music> fmusics) {
        // The list is updated in a posted task rather than on the pool thread, and the in-flight
        // flag is read and cleared there as well.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                Boolean bRequesting = requestingMap.get(fid);
                if (bRequesting == null) {
                    LogFacade.warn("RadioMgrImpl", "[onRequestMusicsFinish] cannot find the task");
                    return;
                }
                // The entry is removed before the empty check, so a failed or empty fetch still
                // lets the next requestMoreMusics start a new one.
                requestingMap.remove(fid);
                if (!bRequesting) {
                    LogFacade.warn("RadioMgrImpl", "[onRequestMusicsFinish] the task is already stopped");
                    return;
                }
                if (null == fmusics || fmusics.size() < 1) {
                    LogFacade.info("RadioMgrImpl", "[onRequestMusicsFinish] music list is empty");
                    return;
                }

                LogFacade.info("RadioMgrImpl", "[onRequestMusicsFinish] musics.size() = " + fmusics.size());

                MusicList nowPlayingList = MusicPlayerHolder.getInstance().getCurrentList();
                boolean bNeedNotifyPlayCtrl = false;
                // Playback is started only when the current list is this station's radio list, it
                // was empty before the add, and the player is stopped or still initialising. This
                // is judged before the tracks are added, because adding changes the size.
                if (null != nowPlayingList && nowPlayingList.getType() == ListType.LIST_RADIO &&
                        nowPlayingList.getCount() == fid && nowPlayingList.size() < 1) {
                    if (MusicPlayerHolder.getInstance().getStatus() == PlayProxy.Status.STOP ||
                            MusicPlayerHolder.getInstance().getStatus() == PlayProxy.Status.INIT) {
                        // 当前没有歌曲播放
                        bNeedNotifyPlayCtrl = true;
                    }
                }

                for (Music music : fmusics) {
                    LogFacade.verbose("RadioMgrImpl", String.format("歌曲名:%s 歌手:%s Rid:%s 时长:%s", music.name, music.artist, music.rid, music.duration));
                    ListManagerFactory.getListMgr().addMusic(ListType.LIST_RADIO.getListName(), music);
                }

                LogFacade.info("RadioMgrImpl", "[onRequestMusicsFinish] bNeedNotifyPlayCtrl = " + bNeedNotifyPlayCtrl);
                // The size is checked again after adding, and then play starts at index 0 of the
                // filled list.
                if (bNeedNotifyPlayCtrl && nowPlayingList.size() > 0) {
                    PlayControlImpl playCtrl = (PlayControlImpl) ServiceLocator.getPlayController();
                    MusicPlayerHolder.getInstance().playMusicListAt(nowPlayingList, 0);
                }
            }
        });
    }

    /**
     * The listener receives no play events until reset runs, and release removes it again.
     */
    @Override
    public void reset() {
        MessageManager.getInstance().register(EventType.PLAYER, playListener);
    }

    @Override
    public void release() {
        MessageManager.getInstance().unregister(EventType.PLAYER, playListener);
    }

    @Override
    public boolean playRadio(int fid, final String radioName,final String source) {
        // Test mode throws instead of returning false.
        if (DeviceUtils.isTestMode()) {
            throw new RuntimeException("此版本不支持电台播放");
        }
        this.radioSource = source;
        if (TextUtils.isEmpty(radioName)) {
            LogFacade.warn("RadioMgrImpl", "[playRadio] showName is empty");
            return false;
        }

        LogFacade.info("RadioMgrImpl", "[playRadio] id = " + fid + ", name = " + radioName);

        MusicList nowPlayingList = MusicPlayerHolder.getInstance().getCurrentList();
        // If this station is already playing, only a top-up fetch is made and the list is left
        // intact.
        if (nowPlayingList != null && nowPlayingList.getType() == ListType.LIST_RADIO && nowPlayingList.getCount() == fid
                && MusicPlayerHolder.getInstance().getStatus() == PlayProxy.Status.PLAYING) {
            // radio already playing
            LogFacade.info("RadioMgrImpl", "[playRadio] requested radio is playing already");
            requestMoreMusics(source);
            return true;
        }

        IListMgr listEngine = ListManagerFactory.getListMgr();
        MusicList radioList = listEngine.getDefaultList(ListType.LIST_RADIO);
        if (radioList == null) {
            LogFacade.debug("RadioMgrImpl", "[playRadio] get radio list failed");
            return false;
        }

        // clearList runs on every call that gets this far. When the station id differs,
        // deleteMusicRange also empties the list and the new id is stored in the count field. A
        // failed delete is only logged.
        listEngine.clearList(radioList.getDescription());
        // 清空电台列表
        if (radioList.getCount() != fid) {
            LogFacade.info("RadioMgrImpl", "[playRadio] reset radio list");
            int size = radioList.size();
            if (size > 0 && !listEngine.deleteMusicRange(ListType.LIST_RADIO.getListName(), 0, radioList.size())) {
                LogFacade.debug("RadioMgrImpl", "[playRadio] remove songs failed, size = " + radioList.size());
            }
            radioList.setCount(fid);
        }

        ListManagerFactory.getListMgr().setListTitle(radioList.getDescription(), radioName);

        // 在播放状态监听器监听播放到歌曲时的状态,这时需要请求更多的歌曲
        if (!MusicPlayerHolder.getInstance().replacePlaylist(radioList)) {
            LogFacade.debug("RadioMgrImpl", "[playRadio] call playControl.playRadio failed");
            return false;
        }

        // When offline, the list is already installed and titled but nothing is fetched. PLAYER
        // listeners receive NETWORK_ERROR, including this class's playListener when registered,
        // and the call returns false.
        if (NetworkStateUtil.isConnected()) {
            requestMoreMusics(source);
        } else {
            MessageManager.getInstance().send(EventType.PLAYER, new MessageManager.MessageTask<PlayListener>() {
                @Override
                public void handle() {
                    current.onPlayError(PlayDelegate.ErrorCode.NETWORK_ERROR);
                }
            });
            return false;
        }
        return true;
    }

}
