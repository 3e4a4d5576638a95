/*
 * Serves the remote AutoSdkInterface, so outside clients can control playback and query player
 * state. Every method first tests one bit of SwordSwitches.switches1, and when it is set and
 * SwordProxy reports support, the proxy's result replaces the rest of the method. Control calls
 * that take a caller are gated by KwApp.isCallerAllowed. Queries read PlayerStateManager,
 * CarPlayHelper or the account helper directly. getFavoriteList and collectCurrent branch on the
 * player's play type: 1 works on a named music list, 4 works on subscribed books.
 */
package cn.zenrevik.autosdk;

import android.os.RemoteException;

import app.core.ServiceLocator;
import app.listener.PlayListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeApi;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.CarPlayHelper;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import app.core.ToastUtils;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.PlayingBookManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.MessageManager;
import event.EventType;

public class AutoSdkBinder extends AutoSdkInterface.AutoSdkStub {

    /**
     * Accepts any command and does nothing with it.
     */
    @Override
    public void onCommand(String caller) throws RemoteException {
    }

    @Override
    public boolean playPrevious(String caller) throws RemoteException {
        // hotfix hook: a patched implementation may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        // Since >> binds tighter than &, this reads bit 6 of byte 11; a byte of 0x40 gives 1 and
        // enables the proxy, while a null array skips it entirely.
        if (switches1 != null && (switches1[11] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(caller, this, 95);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
        }
        // isCallerAllowed(caller) gates every control call; a rejected caller gets false and playback
        // is left untouched.
        if (KwApp.isCallerAllowed(caller)) {
            // prepare() runs before the track moves; previous, next and play all do this, while
            // pause does not.
            CarPlayHelper.prepare();
            AudioPlayController.getInstance().playPrevious();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean playNext(String caller) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        // Same switch test as playPrevious, reading bit 6 of byte 10 with its own proxy id.
        if (switches1 != null && (switches1[10] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(caller, this, 87);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
        }
        if (KwApp.isCallerAllowed(caller)) {
            CarPlayHelper.prepare();
            AudioPlayController.getInstance().playNext();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getPlayStatus() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[2] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 23);
            if (proxy.isSupported) {
                return (Integer) proxy.result;
            }
        }
        // Queries take no caller argument, so they skip the isCallerAllowed gate and return the
        // manager's value as is.
        return PlayerStateManager.getInstance().getPlayStatus();
    }

    @Override
    public void notifyPlayListeners() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        // For void methods, a supported proxy simply ends the call, because there is no result to
        // return.
        if (switches1 != null && (switches1[15] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 122).isSupported) {
            return;
        }
        // Posts a task to the OBSERVER_PLAY observers, and each one receives onPlayMusic with a
        // null Music rather than the current track.
        MessageManager.getInstance().send(EventType.OBSERVER_PLAY, new MessageManager.MessageTask<PlayListener>() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                // Inside the task, `this` is the task object, so the proxy sees the task and not
                // the binder.
                if (switches1 != null && (switches1[2] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 17).isSupported) {
                    return;
                }
                // observer is the listener handed to this callback by the event bus
                current.onPlayMusic(null);
            }
        });
    }

    @Override
    public boolean play(String caller) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[8] >> 0 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(caller, this, 65);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
        }
        if (KwApp.isCallerAllowed(caller)) {
            CarPlayHelper.prepare();
            // Play resumes the current playback through resumePlayback instead of starting a
            // chosen item.
            AudioPlayController.getInstance().resumePlayback();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean pause(String caller) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[10] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(caller, this, 82);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
        }
        if (KwApp.isCallerAllowed(caller)) {
            // Pause goes straight to the controller without CarPlayHelper.prepare().
            AudioPlayController.getInstance().pauseCurrent();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getDuration() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[7] >> 4 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 61);
            if (proxy.isSupported) {
                return (Integer) proxy.result;
            }
        }
        return PlayerStateManager.getInstance().getDuration();
    }

    @Override
    public int getListSize() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[13] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 108);
            if (proxy.isSupported) {
                return (Integer) proxy.result;
            }
        }
        return PlayerStateManager.getInstance().getListSize();
    }

    @Override
    public boolean setPlayMode(String caller, String mode) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[12] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{caller, mode}, this, 99);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
        }
        if (KwApp.isCallerAllowed(caller)) {
            // The mode string is interpreted entirely by PlayerStateManager, whose boolean is
            // passed back unchanged.
            return PlayerStateManager.getInstance().setPlayMode(mode);
        } else {
            return false;
        }
    }

    @Override
    public int getCarPlayStatus() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[2] >> 7 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 24);
            if (proxy.isSupported) {
                return (Integer) proxy.result;
            }
        }
        // Car play status comes from CarPlayHelper, not from PlayerStateManager like the other
        // queries.
        return CarPlayHelper.getStatus();
    }

    @Override
    public Music getCurrentMusic() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[5] >> 4 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 45);
            if (proxy.isSupported) {
                return (Music) proxy.result;
            }
        }
        return PlayerStateManager.getInstance().getCurrentMusic();
    }

    @Override
    public int getCurrentPos() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[6] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 52);
            if (proxy.isSupported) {
                return (Integer) proxy.result;
            }
        }
        return PlayerStateManager.getInstance().getCurrentPos();
    }

    @Override
    public void seekTo(int position) throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[14] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(position, this, 113).isSupported) {
            return;
        }
        MusicPlayer playController = ServiceLocator.getPlayController();
        // A missing controller or a position of 0 leaves playback untouched, so seekTo(0) cannot
        // rewind to the start through this call.
        if (playController != null && position != 0) {
            playController.seek(position);
        }
    }

    @Override
    public String getFavoriteList() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[16] >> 5 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 134);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        // With no player state, the result is an empty string rather than an empty JSON array.
        if (playerState == null) {
            return "";
        }
        // The play type selects the source: 1 lists the favorites list named below, 4 lists
        // subscribed books, and any other mode yields "".
        int playType = playerState.getPlayType();
        if (playType != 1) {
            if (playType != 4) {
                return "";
            }
            List<BookBean> bookList = SubscribeManager.getInstance().getBooks();
            if (bookList == null) {
                return "";
            }
            JSONArray jsonArray = new JSONArray();
            int size = bookList.size();
            for (int i = 0; i < size; i++) {
                JSONObject playInfo = new JSONObject();
                try {
                    // Books have no separate artist or album, so the book name fills name, artist
                    // and album, rid carries the book id and filePath stays empty.
                    playInfo.put("name", bookList.get(i).mName);
                    playInfo.put("artist", bookList.get(i).mName);
                    playInfo.put("album", bookList.get(i).mName);
                    playInfo.put("rid", bookList.get(i).mBookId);
                    playInfo.put("filePath", "");
                } catch (JSONException exception) {
                    // A failing put is only printed; the object is still added below, possibly
                    // with only the fields set before the failure.
                    exception.printStackTrace();
                }
                jsonArray.put(playInfo);
            }
            return jsonArray.toString();
        }
        // The music list is looked up by this exact literal name, and a list that is not found
        // gives "".
        MusicList musicList = ServiceLocator.getListMgr().findList("我喜欢听");
        if (musicList == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        int size = musicList.size();
        for (int i = 0; i < size; i++) {
            JSONObject playInfo = new JSONObject();
            try {
                playInfo.put("name", musicList.getMusic(i).name);
                playInfo.put("artist", musicList.getMusic(i).artist);
                playInfo.put("album", musicList.getMusic(i).album);
                playInfo.put("rid", musicList.getMusic(i).rid);
                playInfo.put("filePath", musicList.getMusic(i).filePath);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            jsonArray.put(playInfo);
        }
        return jsonArray.toString();
    }

    @Override
    public int collectCurrent() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[24] >> 5 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 198);
            if (proxy.isSupported) {
                return (Integer) proxy.result;
            }
        }
        // Return codes: -1 when there is no player state, -100 when not logged in, -101 when no
        // current music, 0 for books, other play types or music already in favorites, and
        // otherwise the result of addToFavorite.
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState == null) {
            return -1;
        }
        if (!UserInfoHelper.isAccountValid()) {
            // The login dialog is shown only when a MainActivity is active, but -100 is returned
            // either way.
            MainActivity mainActivity = MainActivity.getActiveActivity();
            if (mainActivity != null) {
                DialogUtils.showLoginDialog(mainActivity);
            }
            return -100;
        }
        int playType = playerState.getPlayType();
        if (playType != 1) {
            if (playType != 4) {
                return 0;
            }
            BookBean bookBean = PlayingBookManager.getInstance().getCurrentBook();
            if (bookBean != null) {
                // onResult gets the subscription state after the request and picks one of two
                // toasts from it; onFailed shows a single failure toast.
                SubscribeApi.SubscribeCallback subscribeCallback = new SubscribeApi.SubscribeCallback() {
                    @Override
                    public void onResult(boolean subscribed) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[2] >> 1 & 1) > 0
                                && SwordProxy.proxyOneArg(subscribed, this, 18).isSupported) {
                            return;
                        }
                        ToastUtils.show(subscribed ? "收藏成功" : "取消收藏成功");
                    }

                    @Override
                    public void onFailed() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[3] >> 7 & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 32).isSupported) {
                            return;
                        }
                        ToastUtils.show("收藏失败");
                    }
                };
                SubscribeManager.getInstance().toggleSubscribe(bookBean, subscribeCallback);
            }
            // Returns 0 at once, whether or not a current book existed; the outcome reaches the
            // user only through the asynchronous toasts.
            return 0;
        } else {
            // getPlayController() is called twice, and a null controller is treated the same as
            // having no current music.
            Music music = ServiceLocator.getPlayController() != null
                    ? ServiceLocator.getPlayController().getCurrentMusic() : null;
            if (music == null) {
                return -101;
            }
            // Music that is already a favorite returns 0 without calling addToFavorite, so a
            // repeat call never removes it.
            if (MusicActionHelper.isFavorite(music)) {
                return 0;
            }
            return MusicActionHelper.addToFavorite(music, 1);
        }
    }

    @Override
    public boolean isLoggedIn() throws RemoteException {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[24] >> 0 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 193);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
        }
        // Uses the same account check that collectCurrent uses before it tries to add a favorite.
        return UserInfoHelper.isAccountValid();
    }

}
