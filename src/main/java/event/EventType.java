package event;

import app.message.MessageTarget;

/**
 * The message bus targets ({@link app.message.MessageManager}). One target carries the calls of
 * one listener interface: the callers name the same target under several names, so those names
 * are one object here, grouped by the interface their senders and listeners use.
 */
public class EventType extends MessageTarget {

    protected EventType() {
        super();
    }

    /** PlayListener: playback state, list and song changes. */
    public static final EventType PLAY_CONTROL = new EventType();
    public static final EventType PLAY = PLAY_CONTROL;
    public static final EventType PLAYER = PLAY_CONTROL;
    public static final EventType PLAY_EVENT = PLAY_CONTROL;
    public static final EventType PLAY_STATE = PLAY_CONTROL;
    public static final EventType OBSERVER_PLAY = PLAY_CONTROL;
    public static final EventType OBSERVER_PLAY_CONTROL = PLAY_CONTROL;

    /** MusicListener: song downloads. */
    public static final EventType DOWNLOAD = new EventType();
    public static final EventType OBSERVER_DOWNLOAD = DOWNLOAD;

    /** MusicListLoadListener / MusicListDetailListener: the user's lists. */
    public static final EventType MUSIC_LIST = new EventType();
    public static final EventType LIST = MUSIC_LIST;
    public static final EventType LIST_LOAD = MUSIC_LIST;
    public static final EventType LIST_OBSERVER = MUSIC_LIST;
    public static final EventType MUSIC_LIST_LOADED = MUSIC_LIST;
    public static final EventType OBSERVER_LIST = MUSIC_LIST;
    public static final EventType PLAYLIST = MUSIC_LIST;
    public static final EventType SKIN_CHANGED = MUSIC_LIST;
    public static final EventType musicListChanged = MUSIC_LIST;

    /** MultiListener: app start, network and database state. */
    public static final EventType APP = new EventType();
    public static final EventType OBSERVER_APP = APP;
    public static final EventType OBSERVER_MULTI = APP;
    public static final EventType DATABASE = APP;
    public static final EventType CONNECTION = APP;
    public static final EventType NETWORK = APP;
    public static final EventType NETWORK_STATE = APP;
    public static final EventType NETWORK_OBSERVER = APP;
    public static final EventType STATE = APP;

    /** ResultListener: login and user info results. */
    public static final EventType USER_INFO = new EventType();
    public static final EventType OBSERVER_USERINFO = USER_INFO;
    public static final EventType LOGIN = USER_INFO;
    public static final EventType LOGIN_STATE = USER_INFO;
    public static final EventType LOGIN_STATUS = USER_INFO;
    public static final EventType STATUS = USER_INFO;
    public static final EventType STATUS_RESULT = USER_INFO;
    public static final EventType USER_STATE = USER_INFO;
    public static final EventType COLLECT_OBSERVER = USER_INFO;
    public static final EventType RESULT = USER_INFO;
    public static final EventType ACCOUNT = USER_INFO;

    /** VipListener: VIP status. */
    public static final EventType VIP_INFO = new EventType();
    public static final EventType VIP_LIST = VIP_INFO;

    /** TextListener. */
    public static final EventType SHOW_TEXT = new EventType();
    public static final EventType OBSERVER_TEXT = SHOW_TEXT;

    /** TimeListener. */
    public static final EventType TIMER = new EventType();
    public static final EventType OBSERVER_TIME = TIMER;
    public static final EventType JUMP_AFTER_PAY = TIMER;

    /** ToggleListener: the task-based cloud sync's start and result; list pages reload on it. */
    public static final EventType CLOUD_SYNC = new EventType();
    public static final EventType RELOAD = CLOUD_SYNC;

    /** ToggleListener: the older command sync's result (CloudMgrImpl), read by cloud v2. */
    public static final EventType TOGGLE = new EventType();

    /** DismissListener. */
    public static final EventType DISMISS = new EventType();
    public static final EventType OBSERVER_DISMISS = DISMISS;
    public static final EventType VIP = DISMISS;

    /** PairListener: storage path changes. */
    public static final EventType ROOT_PATH_CHANGED = new EventType();
    public static final EventType CACHE_DIR_CHANGED = ROOT_PATH_CHANGED;

    /** QukuItemListener: collect state of an online item. */
    public static final EventType QUKU_ITEM = new EventType();
    public static final EventType COLLECT_CHANGED = QUKU_ITEM;
    public static final EventType FAVORITE_CHANGED = QUKU_ITEM;
    public static final EventType COLLECT_EVENT = QUKU_ITEM;

    /** EnterListener. */
    public static final EventType ENTER = new EventType();
    public static final EventType COLLECT_STATE = ENTER;

    /** IndexListener: pay switch and pay state. */
    public static final EventType INDEX = new EventType();
    public static final EventType PAY_REFRESH = INDEX;
    public static final EventType PAY_STATE = INDEX;
    public static final EventType PAY_SWITCH = INDEX;
    public static final EventType PAY_SWITCH_INFO = INDEX;

    /** LyricListener. */
    public static final EventType LYRICS = new EventType();
    public static final EventType OBSERVER_LYRICS = LYRICS;
    public static final EventType LYRIC = LYRICS;

    /** TickListener. */
    public static final EventType TICK = new EventType();
    public static final EventType TIME_TICK = TICK;

    /** FreeModeView. */
    public static final EventType FREE_MODE = new EventType();
    public static final EventType FREE_MODE_CHANGED = FREE_MODE;

    /** RefreshListener. */
    public static final EventType REFRESH = new EventType();
    public static final EventType LOGIN_REFRESH = REFRESH;

    /** Targets with one listener interface of their own. */
    public static final EventType FM = new EventType();
    public static final EventType FM_PLAY_CONTROL = FM;
    public static final EventType FM_PROGRAM = new EventType();
    /** VinylChangeListener. */
    public static final EventType VINYL = new EventType();
    public static final EventType CONFIG_LOADED = new EventType();
    public static final EventType COPYRIGHT_CHECKED = new EventType();
    public static final EventType OBSERVER_JS_CALLBACK = new EventType();
    public static final EventType PARTNER_OBSERVER = new EventType();
    public static final EventType STORAGE_STATE = new EventType();
    public static final EventType AUDIO_EFFECT = new EventType();
    public static final EventType ITEM_COLLECT = QUKU_ITEM;
    /** MusicArrayListener: the local scan's start and result (the scanner sends, the local page hears). */
    public static final EventType LOCAL_MUSIC = new EventType();
    public static final EventType LOCAL_SCAN = LOCAL_MUSIC;
    public static final EventType artistCollectChanged = new EventType();
    public static final EventType OBSERVER_CLOUD = new EventType();
    public static final EventType OBSERVER_CLOUD_NEW = TOGGLE;
}
