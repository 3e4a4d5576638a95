/*
 * Serializable holder for one playable item whose type field picks which other fields matter: 1
 * uses music, 2 uses video, and 3 uses videoList together with index. getName, getArtist and
 * isSameAs switch on type to decide which field to read. Calling them with the matching field
 * unset throws NullPointerException.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.List;

public class KwMusic implements Serializable {// 车机版应用聚合实体对象

    private int type;// 类型：1音乐，2视频，3分集视频

    private Music music;
    private Video video;
    private List<Video> videoList;
    /**
     * Position within videoList, read only when type is 3.
     */
    private int index;


    /**
     * Type 1 delegates to Music.isSameMusic, and type 2 compares video ids. Any other type,
     * including 3, returns true without looking at other. The other item's type is never checked,
     * and a null other throws for types 1 and 2.
     */
    public boolean isSameAs(KwMusic other) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[197] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(other, this, 1581);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        switch (type) {
            case 1:
                return music.isSameMusic(other.music);
            case 2:
                return video.getId() == other.getVideo().getId();
            default:
                return true;
        }
    }

    public String getName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[194] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1557);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // For both video types the name comes from getPic, not getTitle; getArtist is the one that
        // returns the title.
        switch (type) {
            case 1:
                return music.name;
            case 2:
                return video.getPic();
            case 3:
                // index must lie within videoList, else IndexOutOfBoundsException.
                return videoList.get(index).getPic();
            default:
                return "";
        }
    }

    public Music getMusic() {
        return music;
    }

    public String getArtist() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[194] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1553);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Mirrors getName: music artist for type 1, video title for types 2 and 3, and an empty
        // string otherwise.
        switch (type) {
            case 1:
                return music.artist;
            case 2:
                return video.getTitle();
            case 3:
                return videoList.get(index).getTitle();
            default:
                return "";
        }
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public Video getVideo() {
        return video;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }

}
