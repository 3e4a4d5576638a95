/*
 * Search categories; each getName returns a lowercase string that differs from the constant's own
 * name only in case.
 */
package cn.zenrevik.base.log;

public enum SearchMode {
    ALL {// 全部
        @Override
        public String getName() {
            return "all";
        }

    },
    PLAYLIST {// 歌单
        @Override
        public String getName() {
            return "playlist";
        }
    },
    ARTIST {// 歌手
        @Override
        public String getName() {
            return "artist";
        }

    },
    ALBUM {// 专辑
        @Override
        public String getName() {
            return "album";
        }
    },
    MV {// MV
        @Override
        public String getName() {
            return "mv";
        }
    },
    RADIO {// 电台
        @Override
        public String getName() {
            return "radio";
        }
    },
    VOICERADIO {// 声讯电台
        @Override
        public String getName() {
            return "voiceradio";
        }
    };

    /**
     * Each constant overrides this with a fixed literal, so a new constant needs its own body;
     * name() still returns the upper-case form.
     */
    public abstract String getName();
}
