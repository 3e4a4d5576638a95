/*
 * Maps artist category filters to fixed integer codes. Codes do not follow declaration order: the
 * three regional All values come before their members but use codes 11 to 13. Ordinal and getCode
 * therefore differ; for example, AsianMale has ordinal 6 and code 4.
 */
package cn.zenrevik.open.base;

public enum ArtistTypeV2 {
    All {
        @Override
        public int getCode() {
            return 0;
        }
    },
    ChineseMale {
        @Override
        public int getCode() {
            return 1;
        }
    },
    ChineseFemale {
        @Override
        public int getCode() {
            return 2;
        }
    },
    ChineseGroup {
        @Override
        public int getCode() {
            return 3;
        }
    },
    ChineseAll {
        @Override
        public int getCode() {
            return 11;
        }
    },
    AsianAll {
        @Override
        public int getCode() {
            return 12;
        }
    },
    AsianMale {
        @Override
        public int getCode() {
            return 4;
        }
    },
    AsianFemale {
        @Override
        public int getCode() {
            return 5;
        }
    },
    AsianGroup {
        @Override
        public int getCode() {
            return 6;
        }
    },
    WesternAll {
        @Override
        public int getCode() {
            return 13;
        }
    },
    WesternMale {
        @Override
        public int getCode() {
            return 7;
        }
    },
    WesternFemale {
        @Override
        public int getCode() {
            return 8;
        }
    },
    WesternGroup {
        @Override
        public int getCode() {
            return 9;
        }
    };

    /**
     * Each constant overrides this with a fixed value, so use it rather than ordinal() whenever a
     * category is turned into a number.
     */
    public abstract int getCode();
}
