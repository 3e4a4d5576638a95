/*
 * Decides, for each log name, whether a client log record is sent and on which network. Names are
 * parsed into LogType or OldLogType. getLogRate picks a default rate per type and lets the
 * "appconfig" section override it under the upper-cased name, and shouldSendLog turns that rate
 * into a yes or no against the current network type. Send times kept in the "Log" section let
 * isTimeToSendClientLog limit client logs to once a day.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.NetworkStateUtil;

@SuppressLint("DefaultLocale")
public final class LogDef {

	/**
	 * Names must match a constant exactly, case included, because parseLogType uses valueOf.
	 * Renaming a constant changes which log names are recognised and which config key its rate is
	 * read from.
	 */
	public static enum LogType {
        // 铃声
        RING_DATA,

        GAME_HALL, HSY_PAGE, HSY_PAGE_ERR, HSY_PLAY, HSY_DLD, HSY_SHARE, HSY_PLAY_ERR, HSY_DLMUSIC_ERR,
        SONG_ERRDATA,// 歌曲切换和播放时上报
        DECODER_ERRDATA, // 解码错误时上报

        AppStart, APP_START, ERROR_LOG, PLAY, LISTPAGE, RECOMMPAGE, RADIO, CLOUD, DLMUSIC, DOWN_MUSIC,
        UPDATE_CONF_FAIL, CACHE, PLAY_MUSIC, TTRES_AS_LINK, TTRES_MUSIC_RESOURCE,
        TTRES_SINGER_PIC_INFO, BIGPIC, TTRES_START_PIC, SMALLPIC, TTRES_LYRIC_INFO, LYRIC, LIST,
        SEARCHPAGE, TTRES_SKIN_RANKLIST, TTRES_SKIN, CRASH, TTRES_MV_AS_LINK, TTRES_MV_RESOURCE,
        TTRES_WELCOME_CONFIG, TTRES_DOWNLOAD_INFO, DB_UPDATE4, TTRES_DOWN_FILE,

        HSY_BANNER_CLICK,// banner点击，对应统计HSYBANNERCLICK
        HSY_LIST_CLICK,// 精选tab点击，对应统计HSYLISTCLICK

        WIFI_SHARE, // WIFI Share

        SET_RINGTONE,

        DESK_LRC,

        REGISTER,
        LOGIN,
        P2P_DOWN_FILE,
        H5_START,

        PAGE_LOAD,

        XPM_FPS,
        CGI_REQUEST, // CGI请求数上报
        WO_UNICOM,
        WO_PAGE_BOTTOM_AD, // 联通单元 底部AD
        WO_PAGE_BANNER_AD, // 联通单元 banner AD
        WO_PAGE, // 联通单元 打开页面
        WO_VERI_S, // 联通单元 验证成功
        WO_VERI_F, // 联通单元 验证失败
        WO_SUB_S, // 联通单元 包月成功
        WO_SUB_F, // 联通单元 包月失败
        WO_UNSUB_S, // 联通单元 退订成功
        WO_UNSUB_F, // 联通单元 退订失败
        WO_PRE_SUB_S, // 联通单元 62101包月成功
        WO_PRE_SUB_F, // 联通单元 62101包月失败
        WO_UNPRE_SUB_S, // 联通单元 62101退订成功
        WO_UNPRE_SUB_F, // 联通单元 62101退订失败

        WO_NATIVE_ERROR, // 联通单元 本地错误日志上报

        SEARCHSONG, // 搜索上报
        RD_DOWNLOAD_MUSIC, // 下载日志
        RD_DELETE_DOWNLOAD,  // 删除已下载
        RD_FAVOR_MUSIC,  // 收藏
        RD_FAVOR_MUSIC_LOCAL, // 收藏本地歌曲
        RD_UNFAVOR_MUSIC,  // 取消收藏

    }

	/**
	 * Older log names; the six listed in isTtLogType are sent regardless of rate or network.
	 */
	enum OldLogType {
		TT_STARTUP, TT_DOWN_LYRIC, TT_DOWN_PIC, TT_DOWN_BIG_PIC,
		TT_DOWN_SONGLIST, TT_CLICK_AD, TT_USER_LOGIN, TT_DOWN_MUSIC,
		TT_SEARCH_MUSIC, TT_SEARCH_LRC, TT_UPDATE, TT_DOWN_SET, TT_CLOSE,
		TT_SPEECH_SEARCH, TT_GET_SONGURL, TT_MENU_CLICK, TT_RECO_FP,
		TT_DOWN_USERLIST, TT_ACT_SWITCH_SONG, TT_AUTHORIZATION,
		TT_CREATE_AZBB_SHORTCUT, TT_ACTIVATE, TT_SENDCACHEINFO,
		TT_SEND_AUDIOFX_INFO,
		TTRES_PUSH_ACT, TT_PLAY_MUSIC, TT_NETWORK
	}

	/**
	 * Empty names get rate 1, which means never sent. Unknown names read the config with a default
	 * of 1. Known names default to 5 for the types listed below and 1 for the rest, so PLAY, for
	 * example, stays unsent unless config sets a rate.
	 */
	public static long getLogRate(final String log) {
		if (TextUtils.isEmpty(log))
			return 1;

		long defaultRate = 1;
		// 默认设置
		LogType logType = parseLogType(log);
		if (logType == null)
			return ConfigStore.getLong("appconfig", log.toUpperCase(), 1l);
		switch (logType) {
		case HSY_PAGE:
		case HSY_PAGE_ERR:
		case HSY_PLAY:
		case HSY_DLD:
		case HSY_SHARE:
		case HSY_PLAY_ERR:
		case HSY_DLMUSIC_ERR:
		case HSY_BANNER_CLICK:
		case HSY_LIST_CLICK:
		case SONG_ERRDATA:
		case DECODER_ERRDATA:
		case PLAY_MUSIC:
		case CRASH:
		case ERROR_LOG:
		case AppStart:
		case APP_START:
		case PAGE_LOAD:
		case XPM_FPS:
		case GAME_HALL:
		case TTRES_DOWNLOAD_INFO:
		case DB_UPDATE4:
		case WIFI_SHARE:// WIFI共享
		case SET_RINGTONE:
		case RING_DATA:
		case DESK_LRC:
		case WO_UNICOM:
		case WO_PAGE_BOTTOM_AD:// 联通单元 底部AD
		case WO_PAGE_BANNER_AD:// 联通单元 banner AD
		case WO_PAGE:// 联通单元 打开页面
		case WO_VERI_S:// 联通单元 验证成功
		case WO_VERI_F:// 联通单元 验证失败
		case WO_SUB_S:// 联通单元 包月成功
		case WO_SUB_F:// 联通单元 包月失败
		case WO_UNSUB_S:// 联通单元 退订成功
		case WO_UNSUB_F:// 联通单元 退订失败
		case WO_PRE_SUB_S: // 联通单元 62101包月成功
		case WO_PRE_SUB_F: // 联通单元 62101包月失败
		case WO_UNPRE_SUB_S:// 联通单元 62101退订成功
		case WO_UNPRE_SUB_F:// 联通单元 62101退订失败
		case WO_NATIVE_ERROR:// 联通单元 本地错误上报
		case P2P_DOWN_FILE:
		case RD_DOWNLOAD_MUSIC:    //下载日志
		case RD_DELETE_DOWNLOAD:  // 删除已下载
		case RD_FAVOR_MUSIC:     // 收藏
		case RD_FAVOR_MUSIC_LOCAL:// 收藏本地歌曲
		case RD_UNFAVOR_MUSIC:     // 取消收藏
		case H5_START:
        case SEARCHSONG:
        case CGI_REQUEST:
        case DOWN_MUSIC:
			defaultRate = 5;
			break;
		default:
			break;
		}
		// The config key is the upper-cased name, so AppStart is looked up as APPSTART even though
		// it parsed by its mixed-case name.
		return ConfigStore.getLong("appconfig", log.toUpperCase(),
				defaultRate);
	}

	/**
	 * The comparison ignores case, so "error_log" also matches.
	 */
	public static boolean isErrorLog(String log) {
		return log.equalsIgnoreCase(LogType.ERROR_LOG.name());
	}

	/**
	 * 是否到达发送客户端日志的时间(每24小时上报一次)
	 */
	public static boolean isTimeToSendClientLog() {
		// Reads the success time, not the plain send time written by saveLastSendTime. A missing
		// value of 0 makes the first check true. 24 * 3600 * 1000 is 86,400,000 ms, which fits in
		// an int.
		long lastSuccessTime = ConfigStore.getLong("Log",
				"last_send_clientlog_suc_time", 0L);
		return System.currentTimeMillis() - lastSuccessTime >= 24 * 3600 * 1000;
	}

	/**
	 * Rates map as follows: 1 never, 2 only on 2G, 3 on 2G or 3G, 4 only on WIFI, 5 always. Any
	 * other value also means never.
	 */
	public static boolean shouldSendLog(final String log) {
		if (TextUtils.isEmpty(log))
			return false;

		// The six old types accepted by isTtLogType skip the rate and network checks.
		if (isTtLogType(log))
			return true;

		long sendSwitch = getLogRate(log);
		if (sendSwitch == 1)
			return false;

		// The upper-cased name is compared with the literals "2G", "3G" and "WIFI", so any other
		// network name never satisfies rates 2 to 4.
		String netWorkType = NetworkStateUtil.getNetworkTypeName().toUpperCase();

		if (sendSwitch == 2)
			return netWorkType.equals("2G");
		if (sendSwitch == 3)
			return netWorkType.equals("2G") || netWorkType.equals("3G");
		if (sendSwitch == 4)
			return netWorkType.equals("WIFI");

		return (sendSwitch == 5);
	}

	public static boolean isTtLogType(String log) {
		OldLogType logType = parseOldLogType(log);
		if (logType == null)
			return false;

		switch (logType) {
		case TT_ACTIVATE:
		case TT_SENDCACHEINFO:
		case TT_SEND_AUDIOFX_INFO:
		case TTRES_PUSH_ACT:
		case TT_NETWORK:
		case TT_PLAY_MUSIC:// 播放日志
			return true;
		}

		return false;
	}

	/**
	 * Uses the exact-case parse, so only these seventeen constants count; an unparsable name is
	 * never important.
	 */
	public static boolean isImportantLogType(String logName) {
		LogType log = parseLogType(logName);
		if (log == null) {
			return false;
		} else {
			return ((log == LogType.AppStart) || (log == LogType.ERROR_LOG)
					|| (log == LogType.PLAY) || (log == LogType.LISTPAGE)
					|| (log == LogType.RECOMMPAGE) || (log == LogType.RADIO)
					|| (log == LogType.CLOUD) || (log == LogType.DLMUSIC)
					|| (log == LogType.CACHE) || (log == LogType.BIGPIC)
					|| (log == LogType.SMALLPIC) || (log == LogType.LYRIC)
					|| (log == LogType.LIST) || (log == LogType.SEARCHPAGE)
					|| (log == LogType.REGISTER)// 注册
					|| (log == LogType.LOGIN) // 登陆
					|| (log == LogType.CRASH));
		}
	}

	/**
	 * valueOf throws for a name that matches no constant, and the catch turns that into null,
	 * which callers treat as unknown.
	 */
	public static LogType parseLogType(String log) {
		if (TextUtils.isEmpty(log))
			return null;

		LogType logType = null;
		try {
			logType = LogType.valueOf(log);
		} catch (Exception e) {
			logType = null;
		}

		return logType;

	}

	public static OldLogType parseOldLogType(String log) {
		if (TextUtils.isEmpty(log))
			return null;

		OldLogType logType = null;
		try {
			logType = OldLogType.valueOf(log);
		} catch (Exception e) {
			logType = null;
		}

		return logType;

	}

	/**
	 * Returns the value after "|ACT:", ending at the next "|", else the next ">", else the next
	 * "}". For example, "{A|ACT:PLAY|T:1}" gives "PLAY" and "<x|ACT:DOWN>" gives "DOWN".
	 * "|ACT:A>b|c" gives "A>b" because "|" is searched first. With no marker or no terminator the
	 * result is null.
	 */
	public static String parseActName(String log) {
		if (TextUtils.isEmpty(log))
			return null;

		String actKeyFlag = "|ACT:";
		int idx = log.indexOf(actKeyFlag);
		if (idx < 0)
			return null;

		int start = idx + actKeyFlag.length(), end = log.indexOf("|", start);
		if (end < 0) {
			end = log.indexOf(">", start);
		}

		if (end < 0) {
			end = log.indexOf("}", start);
		}

		if (end < 0)
			return null;

		return log.substring(start, end);

	}

	/**
	 * Stores the attempt time under a different key from saveLastSendSuccessTime; only the success
	 * time gates isTimeToSendClientLog.
	 */
	public static void saveLastSendTime() {
		ConfigStore.setLong("Log", "last_send_clientlog_time",
				System.currentTimeMillis(), false);
	}

	public static void saveLastSendSuccessTime() {
		ConfigStore.setLong("Log",
				"last_send_clientlog_suc_time", System.currentTimeMillis(), false);
	}

}
