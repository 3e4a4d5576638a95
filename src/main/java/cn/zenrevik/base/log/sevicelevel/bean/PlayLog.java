/*
 * Records a playback of a song, MV, radio, audio material or LP as BaseLog's line plus list
 * source, quality, the track's rid, name and play length, how playback ended and a repeat count.
 * The LogType names the action and the Result supplies the numeric ENDTYPE; both must be set
 * before getContent is called, or it throws NullPointerException.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

public class PlayLog extends BaseLog {
    private LogType type;
    private String listSource;
    private Music music;
    private int quality;
    private long playLength;
    private long repeatCount;
    private Result result;

    /**
     * Codes written as ENDTYPE: 0 for User, 1 for Fail, 2 for End.
     */
    public enum Result {
        User {
            @Override
            public int getCode() {
                return 0;
            }
        },
        Fail {
            @Override
            public int getCode() {
                return 1;
            }
        },
        End {
            @Override
            public int getCode() {
                return 2;
            }
        };

        public abstract int getCode();
    }

    public void setPlayLength(long playLength) {
        this.playLength = playLength;
    }

    /**
     * Stores the Result that getEndType returns and getContent turns into ENDTYPE.
     */
    public void setEndType(Result result) {
        this.result = result;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    public enum LogType {
        Music {
            @Override
            public String getLogName() {
                return "PLAY_MUSIC";
            }
        },
        Mv {
            @Override
            public String getLogName() {
                return "PLAY_MV";
            }
        },
        Radio {
            @Override
            public String getLogName() {
                return "PLAY_RADIO";
            }
        },
        AudioMaterial {
            @Override
            public String getLogName() {
                return "PLAY_AUDIO_MATERIAL";
            }
        },
        Vinyl {
            @Override
            public String getLogName() {
                return "PLAY_LP";
            }
        };

        public abstract String getLogName();
    }

    @Override
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.getContent());

        // LSRC and QUALITY are always written; an unset list source prints "null" and quality
        // defaults to 0.
        sb.append("|LSRC:").append(listSource);
        sb.append("|QUALITY:").append(quality);

        sb.append("|MUSIC:");
        // Without a track MUSIC is left empty and MUSICNAME and PLAYLENGTH are omitted, so play
        // length only appears alongside a track.
        if (music != null) {
            sb.append(music.rid);
            sb.append("|MUSICNAME:").append(music.name);
            sb.append("|PLAYLENGTH:").append(playLength);
        }
        // An unset Result throws NullPointerException here.
        sb.append("|ENDTYPE:").append(getEndType().getCode());
        // RPT takes repeatCount, which is 0 by default.
        sb.append("|RPT:").append(getRepeatCount());

        return sb.toString();
    }

    @Override
    public String getActionName() {
        return getType().getLogName();
    }

    public long getPlayLength() {
        return playLength;
    }

    public long getRepeatCount() {
        return this.repeatCount;
    }

    public Result getEndType() {
        return result;
    }

    public LogType getType() {
        return type;
    }
}
