/*
 * Reads and writes app settings kept in sections of keys, either through an installed
 * ConfigBackend or, without one, through ConfigPrefs under a key built by buildKey. It also loads
 * the server configuration: requestServerConfig fetches it over HTTP when none is cached and no
 * request is running. The callback then decodes the Base64 body, writes every value into settings
 * via parseConfigJson, and caches the JSON text under CONFIG_CACHE. When a cache is already
 * present, checkCachedConfig replays it into settings on a worker thread if the local file is
 * empty, missing or older. Most request paths end in a CONFIG_LOADED message with a success flag,
 * and init must run first so the HTTP callback exists.
 */
package cn.zenrevik.base.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.listener.FlagListener;
import codec.Base64Codec;
import prefs.ConfigPrefs;
import app.message.MessageManager;
import event.EventType;

/**
 * 配置管理实现类
 * 
 */
@SuppressLint("DefaultLocale")
public final class ConfMgrImpl {

  /**
   * Has one constant, SERVER; the directory comes from PathUtils.getDirPath(32) once, when the
   * enum is initialized, and getFilePath joins it to the file name without adding a separator.
   */
  public enum OnlineConfig {
    SERVER("server.dat", "app_config_server");

    private final String fileName;
    private final String cacheKey;
    private final String fullPath;

    private OnlineConfig(String fileName, String cacheKey) {
      this.fileName = fileName;
      this.cacheKey = cacheKey;
      this.fullPath = PathUtils.getDirPath(32);
    }

    public String getCacheKey() {
      return cacheKey;
    }

    public String getFilePath() {
      return fullPath + fileName;
    }
  }

  /**
   * Null until init runs; requestServerConfig passes it to asyncGet for every request.
   */
  private HttpCallback httpCallback;

  /**
   * Non-null only while a request is in flight. Callbacks act only for a session equal to it, and
   * each outcome clears it so a later request can start.
   */
  private HttpSession httpSession;
  private ConfigBackend backend;

  /**
   * Runs only in the main process and does its file and cache work on the NET pool, off the
   * calling thread.
   */
  private void checkCachedConfig() {
    // 非主进程不访问
    if (!App.getInstance().isMainProcess()) {
      return;
    }

    KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {

      @Override
      public void run() {
        String cached = CacheManager.getInstance().getCachedText("CONFIG_CACHE",
            OnlineConfig.SERVER.getCacheKey());
        // 未缓存或者缓存为空
        if (TextUtils.isEmpty(cached)) {
          LogManager.debug("ConfigMgrImpl", "can not find cache");
          // With no cached text, the serverconfig section is cleared so getters fall back to their
          // defaults.
          loadDefaultConfig(OnlineConfig.SERVER);
          return;
        }

        // 本地配置为空或比缓存旧时，从缓存更新
        File localFile = new File(OnlineConfig.SERVER.getFilePath());
        // A missing file has length 0, so it also takes the update path. The cached text is
        // replayed into settings, while the file's contents are neither read nor written here.
        if (localFile.length() <= 0
            || localFile.lastModified() < CacheManager.getInstance().getLastModified("CONFIG_CACHE")) {
          updateFromCache(OnlineConfig.SERVER, cached);
        }

      }
    });
  }

  private void updateFromCache(OnlineConfig onlineConfig, final String resultString) {
    if (TextUtils.isEmpty(resultString)) {
      LogManager.debug("ConfigMgrImpl", "[updateOnlineConfigFromCache]  resultString empty");
      return;
    }
    parseConfigJson(resultString);
  }

  /**
   * Only onFailed and onComplete act; onResult and onData are ignored.
   */
  private class HttpCallback implements HttpListener {

    @Override
    public void onResult(HttpSession session, int rspSize, HttpResult result) {
    }

    @Override
    public void onData(HttpSession session, int totalSize, int percent, byte[] content,
        int notSendSize) {
      // 不处理
    }

    @Override
    public void onFailed(HttpSession session, HttpResult result) {
      LogManager.debug("ConfigMgrImpl",
          String.format("[IHttpNotifyFailed] update failed:  %s", result.errorMessage));
      // Callbacks for any other session are dropped.
      if (session == httpSession) {
        String msg = "IHttpNotifyFailed " + result.code + "  " + result.code + "  " + result.errorMessage;
        LogFacade.reportRecord(LogDef.LogType.UPDATE_CONF_FAIL.name(), msg, 0);
        notifyConfigUpdated(false);
        httpSession = null;
      }
    }

    @Override
    public void onComplete(final HttpSession session, final HttpResult result) {
      if (session == httpSession) {
        // Decoding and parsing move to the NORMAL pool. httpSession is cleared only after the
        // message is sent, so shouldRequestServer keeps refusing new requests until then.
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {

          @Override
          public void run() {
            boolean success = false;
            if (result.isOk()) {
              success = parseResult(result.dataToString(), OnlineConfig.SERVER, result);
              if (!success) {
                String msg = "IHttpNotifyFinish parseOnlineConfig error " + result.errorMessage;
                LogFacade.reportRecord(LogDef.LogType.UPDATE_CONF_FAIL.name(), msg, 0);
              }
            } else {
              LogFacade.info("ConfigMgrImpl",
                  String.format("[IHttpNotifyFinish] update finish but failed:  %s", result.errorMessage));
              String error = "update finish result not OK " + result.errorMessage;
              LogFacade.reportRecord(LogDef.LogType.UPDATE_CONF_FAIL.name(), error, 0);
            }
            notifyConfigUpdated(success);
            httpSession = null;
          }
        });
      }
    }
  }

  private Context getContext() {
    return App.getApplication();
  }

  @SuppressLint("DefaultLocale")
  protected String buildKey(String session, String key) {
    if (TextUtils.isEmpty(session))
      return key;
    if (TextUtils.isEmpty(key))
      return "";
    return session.toLowerCase() + "@kuwo@" + key.toLowerCase();
  }

  /**
   * The backend receives the raw section name, and ConfigPrefs receives it as the group to clear.
   */
  public void clearGroup(String session) {
    if (backend != null) {
      backend.clearGroup(session);
      return;
    }
    ConfigPrefs.clearGroup(getContext(), session);
  }

  /**
   * With a backend, its result is returned and notifyChange is left to it. Without one, the value
   * is stored under the buildKey key and true is always returned. setFloat, setInt, setLong and
   * setString follow the same pattern.
   */
  public boolean setBoolean(String section, String key, boolean value, boolean notifyChange) {
    if (backend != null) {
      return backend.setBoolean(section, key, value, notifyChange);
    } else {
      ConfigPrefs.putBoolean(getContext(), buildKey(section, key), value);
    }
    if (notifyChange)
      onKeyChanged(section, key);
    return true;
  }

  public boolean setFloat(String section, String key, float value, boolean notifyChange) {
    if (backend != null) {
      return backend.setFloat(section, key, value, notifyChange);
    } else {
      ConfigPrefs.putFloat(getContext(), buildKey(section, key), value);
    }
    if (notifyChange)
      onKeyChanged(section, key);
    return true;
  }

  public boolean setInt(String section, String key, int value, boolean notifyChange) {
    if (backend != null) {
      return backend.setInt(section, key, value, notifyChange);
    } else {
      ConfigPrefs.putInt(getContext(), buildKey(section, key), value);
    }
    if (notifyChange)
      onKeyChanged(section, key);
    return true;
  }

  public boolean setLong(String section, String key, long value, boolean notifyChange) {
    if (backend != null) {
      return backend.setLong(section, key, value, notifyChange);
    } else {
      ConfigPrefs.putLong(getContext(), buildKey(section, key), value);
    }
    if (notifyChange)
      onKeyChanged(section, key);
    return true;
  }

  public boolean setString(String section, String key, String value, boolean notifyChange) {
    if (backend != null) {
      return backend.setString(section, key, value, notifyChange);
    } else {
      ConfigPrefs.putString(getContext(), buildKey(section, key), value);
    }
    if (notifyChange)
      onKeyChanged(section, key);
    return true;
  }

  /**
   * Each getter asks the backend when one is set, and otherwise reads ConfigPrefs under the same
   * buildKey key the setters use.
   */
  public boolean getBoolean(String section, String key, boolean def) {
    if (backend != null) {
      return backend.getBoolean(section, key, def);
    }
    return ConfigPrefs.getBoolean(getContext(), buildKey(section, key), def);
  }

  public float getFloat(String section, String key, float def) {
    if (backend != null) {
      return backend.getFloat(section, key, def);
    }
    return ConfigPrefs.getFloat(getContext(), buildKey(section, key), def);
  }

  public int getInt(String section, String key, int def) {
    if (backend != null) {
      return backend.getInt(section, key, def);
    }
    return ConfigPrefs.getInt(getContext(), buildKey(section, key), def);
  }

  public long getLong(String section, String key, long def) {
    if (backend != null) {
      return backend.getLong(section, key, def);
    }
    return ConfigPrefs.getLong(getContext(), buildKey(section, key), def);
  }

  public String getString(String section, String key, String def) {
    if (backend != null) {
      return backend.getString(section, key, def);
    }
    return ConfigPrefs.getString(getContext(), buildKey(section, key), def);
  }

  private void onKeyChanged(String section, String key) {

  }

  public void init(){
    httpCallback = new HttpCallback();
  }

  /**
   * 请求服务器配置
   */
  public void requestServerConfig() {
    String url = null;
    // When a session is already running or a cached config exists, no request is made: the cache
    // is replayed and success is reported at once.
    if(shouldRequestServer()){

      url = UrlManagerUtils.getConfigUrl();
      LogManager.debug("ConfigMgrImpl", String.format("[requestServerConfig] url: %s", url));
      // An empty URL ends the call with no CONFIG_LOADED message.
      if (TextUtils.isEmpty(url))
        return;
    }else{
      LogManager.debug("ConfigMgrImpl", "[requestServerConfig] not need request server config");
      checkCachedConfig();
      notifyConfigUpdated(true);
      return;
    }

    httpSession = new HttpSession();
    // False means the request could not start, so the session is dropped and failure is reported
    // straight away.
    if (!httpSession.asyncGet(url, httpCallback)) {
      LogManager.debug("ConfigMgrImpl", "[requestServerConfig] call failed");
      LogFacade.reportRecord(LogDef.LogType.UPDATE_CONF_FAIL.name(), "requestServerConfig url error:"
          + url, 0);
      httpSession = null;
      notifyConfigUpdated(false);
    }
  }

  private boolean shouldRequestServer() {
    // The category string is the same as OnlineConfig.SERVER's cache key.
    if(httpSession == null && !CacheManager.getInstance().hasKey("CONFIG_CACHE", "app_config_server")){
      return true;
    }
    return false;
  }

  private void loadDefaultConfig(OnlineConfig config){
    switch (config) {
      case SERVER:
        clearGroup("serverconfig");
        break;
    }
  }

  private void notifyConfigUpdated(final boolean success) {
    // success is captured as a final value because the task runs later, when MessageManager
    // delivers CONFIG_LOADED to a FlagListener.
    MessageManager.getInstance().send(EventType.CONFIG_LOADED,
        new MessageManager.MessageTask<FlagListener>() {
          @Override
          public void handle() {
            current.onFlag(success);
          }
        });
  }

  /**
   * Expects an object of sections, each an object mapping keys to values; every value is read as
   * text and typed by its form, with notifyChange off. For example, "TRUE" becomes boolean true
   * and "-42" an int. "3000000000" overflows int and becomes a long, twenty digits overflow both
   * and the key is skipped, and "1.5" stays a string.
   */
  private boolean parseConfigJson(String configJson){
    if (configJson == null)
      return false;
    try {
      JSONObject allObject = new JSONObject(configJson);
      for (Iterator<String> sIter = allObject.keys(); sIter.hasNext();) {
        String session = sIter.next();
        // A section that is not an object throws JSONException, so the method returns false even
        // though values from earlier sections are already written.
        JSONObject obj = allObject.getJSONObject(session);
        for (Iterator<String> iter = obj.keys(); iter.hasNext();) {
          String key = iter.next();
          String tmpValue = obj.getString(key);
          if (tmpValue.equalsIgnoreCase("true") || tmpValue.equalsIgnoreCase("false")) {
            setBoolean(session, key, Boolean.parseBoolean(tmpValue), false);
          } else if (tmpValue.matches("^(-?)\\d+$")) {
            try {
              int intValue = Integer.parseInt(tmpValue);
              setInt(session, key, intValue, false);
            } catch (NumberFormatException e) {
              try {
                long longValue = Long.parseLong(tmpValue);
                setLong(session, key, longValue, false);
              } catch (NumberFormatException e2) {
                continue;
              }
            }
          } else {
            setString(session, key, tmpValue, false);
          }
        }
      }
      return true;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * On failure it writes a reason into result.errorMessage for onComplete to report. The body is
   * Base64 decoded as GBK and parsed, and the decoded JSON is cached only after a full parse,
   * which is why checkCachedConfig can parse cached text without decoding it.
   */
  private boolean parseResult(String resultString, OnlineConfig onlineConfig, HttpResult result) {
    try {
      if (TextUtils.isEmpty(resultString)) {
        if (result != null) {
          result.errorMessage = "resultString empty";
        }
        LogManager.debug("ConfigMgrImpl", "[parseResult]  resultString empty");
        return false;
      }
      String configString = "";
      switch (onlineConfig) {
        case SERVER:
          configString = Base64Codec.decode(resultString, "gbk");
          break;
        default:
          break;
      }
      if (TextUtils.isEmpty(configString)) {
        if (result != null) {
          result.errorMessage = "decode result empty";
        }
        LogManager.debug("ConfigMgrImpl", "[parseResult] decode result empty");
        return false;
      }

      if (!parseConfigJson(configString)) {
        if (result != null) {
          result.errorMessage = "parse error";
        }
        LogManager.debug("ConfigMgrImpl", "[parseResult] parse error");
        return false;
      }
      LogManager.debug("ConfigMgrImpl", "update config success");
      // Arguments: key CONFIG_CACHE, a lifetime of 3600 seconds, version 1, and the config's cache
      // key as category.
      CacheManager.getInstance().save("CONFIG_CACHE", 3600, 1, onlineConfig.getCacheKey(), configString);
    } catch (Exception e) {
      if (result != null) {
        result.errorMessage = e.getMessage();
      }
      LogFacade.error("ConfigMgrImpl", e);
      return false;
    }
    return true;
  }

  /**
   * Once set, every getter and setter goes to the backend; setting null sends them back to
   * ConfigPrefs.
   */
  public void setBackend(ConfigBackend backend) {
    this.backend = backend;
  }
}
