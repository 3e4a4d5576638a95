/*
 * Parses the user's favourite albums, artists or song lists into an OnlineRootInfo.
 * parseUserFavorites picks one of three private parsers by FavoriteType, and all three follow the
 * same shape. Each builds a root holding one OnlineList and reads the JSON. When "result" is "ok",
 * it copies "total" to the list and maps each "data" entry to an AlbumInfo, ArtistInfo or
 * SongListInfo. A response whose result is not "ok" still yields the root with its empty list,
 * while any parse error yields null instead.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import app.online.model.OnlineRootInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFavoriteParser {
    public static OnlineRootInfo parseUserFavorites(String str, FavoriteType favoriteType) {
        LogManager.info("UserFavoriteParser", "parse type: " + favoriteType);
        // A null type makes this switch throw NullPointerException, and any type not listed
        // returns null.
        switch (favoriteType) {
            case Album:
                return parseAlbums(str);
            case Artist:
                return parseArtists(str);
            case SongList:
                return parseSonglists(str);
            default:
                return null;
        }
    }

    private static OnlineRootInfo parseAlbums(String str) {
        try {
            OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
            BaseOnlineSection onlineList = new OnlineList();
            // The section is attached before parsing, so an unsuccessful "result" returns a root
            // with one empty list rather than null.
            onlineRootInfo.addSection(onlineList);
            JSONObject jSONObject = new JSONObject(str);
            // optString gives "" for a missing key, so an absent "result" is treated as not ok
            // without throwing.
            if (jSONObject.optString("result").equals("ok")) {
                onlineList.setTotal(jSONObject.optInt("total"));
                // Unlike the opt calls, getJSONArray and getJSONObject throw when "data" is
                // missing or an entry is not an object. The catch then returns null and discards
                // items already added.
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    JSONObject item = jSONArray.getJSONObject(i);
                    albumInfo.setId(item.optString("id"));
                    albumInfo.setName(item.optString("name"));
                    // The one "pic" URL fills both the large and the small image.
                    albumInfo.setImageUrl(item.optString("pic"));
                    albumInfo.setImgVariant(item.optString("img_var"));
                    albumInfo.setSmallImageUrl(item.optString("pic"));
                    albumInfo.setPublishDate(item.optString("pulish"));
                    albumInfo.setArtist(item.optString("artist"));
                    boolean star = true;
                    // Only an exact 1 marks the album starred, and a missing key reads as 0.
                    if (item.optInt("isstar") != 1) {
                        star = false;
                    }
                    albumInfo.setStar(star);
                    // optLong yields 0 when "artistid" is missing or not numeric.
                    albumInfo.setArtistId(item.optLong("artistid"));
                    albumInfo.setMusicCount(item.optString("mcnum"));
                    onlineList.addItem(albumInfo);
                }
            }
            return onlineRootInfo;
        } catch (Exception e) {
            // The log line includes the exception's toString, with its class name, and null tells
            // the caller the whole parse failed.
            LogManager.error("UserFavoriteParser", "parseAlbum e: " + e);
            return null;
        }
    }

    private static OnlineRootInfo parseArtists(String str) {
        try {
            OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
            BaseOnlineSection onlineList = new OnlineList();
            onlineRootInfo.addSection(onlineList);
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.optString("result").equals("ok")) {
                onlineList.setTotal(jSONObject.optInt("total"));
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = jSONArray.getJSONObject(i);
                    ArtistInfo artistInfo = new ArtistInfo();
                    artistInfo.setDigest(item.optString("digest"));
                    artistInfo.setId(item.optString("id"));
                    artistInfo.setImageUrl(item.optString("img"));
                    artistInfo.setName(item.optString("name"));
                    // The counts are stored as the strings received, so no numeric conversion can
                    // fail here.
                    artistInfo.setAlbumCount(item.optString("albumcnt"));
                    artistInfo.setMusicCount(item.optString("musiccnt"));
                    onlineList.addItem(artistInfo);
                }
            }
            return onlineRootInfo;
        } catch (Exception e) {
            LogManager.error("UserFavoriteParser", "parseArtist e: " + e);
            return null;
        }
    }

    private static OnlineRootInfo parseSonglists(String str) {
        try {
            OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
            BaseOnlineSection onlineList = new OnlineList();
            onlineRootInfo.addSection(onlineList);
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.optString("result").equals("ok")) {
                onlineList.setTotal(jSONObject.optInt("total"));
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    SongListInfo songListInfo = new SongListInfo();
                    JSONObject item = jSONArray.getJSONObject(i);
                    songListInfo.setId(item.optString("id"));
                    songListInfo.setName(item.optString("name"));
                    songListInfo.setDescription(item.optString("desc"));
                    songListInfo.setImageUrl(item.optString("pic"));
                    // Every song list gets the fixed digest "8" instead of a value from the
                    // response.
                    songListInfo.setDigest("8");
                    songListInfo.setPlayCount(item.optString("play_total"));
                    // This per-item total is read as an int, 0 when missing, and is separate from
                    // the list total set from the top-level "total".
                    songListInfo.setTotal(item.optInt("total"));
                    onlineList.addItem(songListInfo);
                }
            }
            return onlineRootInfo;
        } catch (Exception e) {
            LogManager.error("UserFavoriteParser", "parseSonglist e: " + e);
            return null;
        }
    }
}
