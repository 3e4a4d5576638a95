package cloudops;

import app.log.event.CgiRequest;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * Base of the cloud list requests. Each operation works on one cloud list; WrapperFactory picks
 * the parser by the operation's type.
 */
public class CloudOperation extends CgiRequest {
    private CloudMusicList musicList;

    public CloudMusicList getMusicList() {
        return musicList;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }
}
