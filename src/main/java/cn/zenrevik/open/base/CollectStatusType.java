/*
 * Maps four collectible item kinds to integer codes. The codes are sparse (1, 2, 4, 7), so getCode
 * and the ordinals 0 to 3 never match past Music.
 */
package cn.zenrevik.open.base;

public enum CollectStatusType {
    Music {
        @Override
        public int getCode() {
            return 1;
        }
    },
    SongList {
        @Override
        public int getCode() {
            return 2;
        }
    },
    Artist {
        @Override
        public int getCode() {
            return 4;
        }
    },
    Album {
        @Override
        public int getCode() {
            return 7;
        }
    };

    public abstract int getCode();
}
