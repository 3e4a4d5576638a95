/*
 * Records a user operation on one or more songs, such as delete, add to list or download, as
 * BaseLog's line plus the source list title, quality and the songs' rids. The OperationType picks
 * the action name, so setOperation must be called before formatting. Songs and list are held by
 * reference and read only when getContent runs.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

public class MusicOperationLog extends ActionLog {
    private OperationType operation;
    private List<Music> musics;
    private MusicList musicList;
    /**
     * Defaults to 0, which is printed; only a negative value hides QUALITY.
     */
    private int quality;

    public enum OperationType {
        Delete {
            @Override
            public String getLogName() {
                return "MUSIC_DELETE";
            }
        },
        AddTo {
            @Override
            public String getLogName() {
                return "MUSIC_ADD_TO_LIST";
            }
        },
        Remove_From {
            @Override
            public String getLogName() {
                return "MUSIC_REMOVE_FROM_LIST";
            }
        },
        Like {
            @Override
            public String getLogName() {
                return "MUSIC_ADD_TO_LIKE";
            }
        },
        UnLike {
            @Override
            public String getLogName() {
                return "MUSIC_REMOVE_FORM_LIKE";
            }
        },
        Download {
            @Override
            public String getLogName() {
                return "MUSIC_DOWNLOAD";
            }
        },
        MvDownload {
            @Override
            public String getLogName() {
                return "MV_DOWNLOAD";
            }
        },
        ;
        public abstract String getLogName();
    }


    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public String getContent() {
        StringBuilder sb = new StringBuilder(super.getContent());
        // LSRC appears only when a source list was set.
        if (musicList != null) {
            sb.append("|LSRC:").append(musicList.getTitle());
        }
        if (quality >= 0) {
            sb.append("|QUALITY:").append(quality);
        }
        List<Music> list = getMusics();
        // The MUSIC key is always written; a null list leaves its value empty.
        sb.append("|MUSIC:");
        if (list != null) {
            // Rids are joined with ';' and no trailing separator, e.g. rids 11, 22 and 33 give
            // "|MUSIC:11;22;33"; every element must be non-null.
            for (int i = 0; i < list.size(); i++) {
                Music music = list.get(i);
                sb.append(music.rid);
                if (i != list.size() - 1) {
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String getActionName() {
        // A null operation throws NullPointerException here, and therefore from getContent too.
        return getOperation().getLogName();
    }

    public List<Music> getMusics() {
        return musics;
    }

    public OperationType getOperation() {
        return operation;
    }

    public void setMusicList(MusicList list) {
        this.musicList = list;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }
}
