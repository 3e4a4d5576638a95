/*
 * Names each online library request kind and maps it to a request name string plus three per-kind
 * flags: request version, cacheability and search type. The defaults at the bottom are version 12,
 * cacheable and not a search type. Each constant overrides only the flags where it differs from
 * those defaults, and constants without a body use all three.
 */
package cn.zenrevik.unkeep.mod.quku;

public enum OnlineType {
    /**
     * Version 1 instead of 12, and still cacheable.
     */
    RECOMMEND("recommend_new") {
        @Override
        public int getRequestVersion() {
            return 1;
        }
    },
    TAG_LIST("taglist") {
        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    /**
     * Only this constant and LIBRARY_HOT_SONGLIST combine version 1 with caching turned off.
     */
    LIBRARY_MAIN("xh_newquku") {
        @Override
        public int getRequestVersion() {
            return 1;
        }
        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    PERSONAL_RECOMMEND("recommend") {
        @Override
        public int getRequestVersion() {
            return 1;
        }
    },
    RECOMMEND_SECTION("recommend_section") {
        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    MUSIC_LIBRARY("musiclib"),
    /**
     * FREE_LOSSLESS_LIST uses the same "sub_list" name, so getRequestName alone cannot tell the
     * two apart; compare the constants themselves.
     */
    LIBRARY_SUBLIST("sub_list"),
    LIBRARY_ARTIST_MUSIC_LIST("music_list"),
    LIBRARY_ARTIST_ALBUM_LIST("album_list"),
    /**
     * Search-style constants turn caching off and isSearchType on, while keeping version 12.
     */
    SEARCH_ALL("all") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    SEARCH_ARTIST("artist") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    SEARCH_ALBUM("album") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    /**
     * Both overrides return the default values, so this constant behaves like one with no body.
     */
    RADIO_LIST("radio_list") {
        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public boolean isSearchType() {
            return false;
        }
    },
    SEARCH_MV("mv") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    SEARCH_PLAYLIST("playlist") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    PANCONTENT("fan_Home"),
    PANCONTENT_SUBLIST("fan_List"),
    LIBRARY_TEMPLATE_AREA("get_qz_data"),
    LIBRARY_AUTO_TAG("get_autotag_data"),
    SIMILAR_SONG("rcm_sim_pl") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    VIP_SONGLIST("vip_pay_songlist") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    VIP_ALBUM("vip_album") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    /**
     * The only constant with a null request name, so getRequestName returns null here.
     */
    LIBRARY_HOT_SONGLIST(null) {
        @Override
        public int getRequestVersion() {
            return 1;
        }
        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    HOLIDAY_LIST("holiday_list") {
        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearchType() {
            return true;
        }
    },
    FREE_LOSSLESS_LIST("sub_list"),
    VINYL_TPPE("vinyl_type"),
    VINYL_ALBUM_STYLE("vinyl_album_type"),
    VINYL_ALBUM_DETAIL("vinyl_album_detail"),
    VINYL_SEARCH_ALBUM("vinyl_search_album"),
    VINYL_SEARCH_MUSIC("vinyl_search_music"),
    VINYL_SEARCH_SINGER("vinyl_search_artist"),
    VINYL_SEARCH_HOTWORD("vinyl_search_hotword"),
    /**
     * Shares "vinyl_search_artist" with VINYL_SEARCH_SINGER, so the two differ only as constants.
     */
    VINYL_ARTIST_LIST("vinyl_search_artist"),
    VINYL_ARTIST_MUSIC_LIST("vinyl_artist_list"),
    VINYL_ALBUM_FROM_KW_LIST("vinyl_album_from_kw_list"),
    VINYL_ALBUM_COLLECTED_LIST("vinyl_album_collected_list"),
    VINYL_ALBUM_EDIT_COLLECT("vinyl_album_edit_collected"),
    VINYL_VIP_INFO("vinyl_vip_info"),
    
    /**
     * No body, so all defaults apply, unlike TAG_ARTIST below, which is an uncached search type.
     */
    TAG_ARTIST_LIST("tag_artist_list"),
    TAG_ARTIST("tag_artist") {
        @Override
        public boolean isCacheable() {
            return false;
        }
        @Override
        public boolean isSearchType() {
            return true;
        }
    };

    /**
     * Fixed per constant at construction and may be null.
     */
    private final String requestName;

    OnlineType(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestName() {
        return requestName;
    }

    /**
     * Only four constants override this to return 1.
     */
    public int getRequestVersion() {
        return 12;
    }

    /**
     * True unless overridden; RADIO_LIST restates it explicitly.
     */
    public boolean isCacheable() {
        return true;
    }

    public boolean isSearchType() {
        return false;
    }
}
