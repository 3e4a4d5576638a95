/*
 * Turns response bytes into an OnlineRootInfo, choosing a parser by OnlineType. Search,
 * similar-song, artist-tag and list types go to separate parser classes. The VIP album, VIP
 * songlist and holiday formats are JSON handled here, each building one OnlineList section of
 * AlbumInfo or SongListInfo items. Bytes become text through the platform default charset.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;

import app.online.model.OnlineRootInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.utils.ArtistTagParser;
import crypto.AesUtil;
import search.SearchParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineResultParser {

    /**
     * Returns null when the chosen parser throws; a parser may also return null on its own.
     * RADIO_LIST and every unlisted type fall through to ListParser.parse, while
     * FREE_LOSSLESS_LIST passes its own ordinal as the type value.
     */
    public static OnlineRootInfo parseResult(OnlineType type, byte[] rawBytes) {
        OnlineRootInfo rootInfo = null;
        try {
            LogManager.info("ResultParser", String.format("parser onlineType:%s ", type));
            if (type == OnlineType.SEARCH_ALL || type == OnlineType.SEARCH_ARTIST ||
                    type == OnlineType.SEARCH_ALBUM || type == OnlineType.SEARCH_PLAYLIST ||
                    type == OnlineType.SEARCH_MV) {
                rootInfo = SearchParser.parseBytes(rawBytes, type);
            } else if (type == OnlineType.SIMILAR_SONG) {
                rootInfo = SimilarSongParser.parseSimilarSongs(new String(rawBytes));
            } else if (type == OnlineType.HOLIDAY_LIST) {
                rootInfo = parseHolidayList(type, new String(rawBytes));
            } else if (type == OnlineType.VIP_SONGLIST) {
                rootInfo = parseVipSonglists(new String(rawBytes));
            } else if (type == OnlineType.VIP_ALBUM) {
                rootInfo = parseVipAlbums(new String(rawBytes));
            } else if (type == OnlineType.FREE_LOSSLESS_LIST) {
                rootInfo = ListParser.parseWithType(new String(rawBytes), OnlineType.FREE_LOSSLESS_LIST.ordinal());
            } else if (type == OnlineType.TAG_ARTIST) {
                rootInfo = ArtistTagParser.parseArtistTags(new String(rawBytes));
            } else if (type == OnlineType.RADIO_LIST) {
                rootInfo = ListParser.parse(new String(rawBytes));
            } else {
                rootInfo = ListParser.parse(new String(rawBytes));
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable("ResultParser", "parser", e);
            e.printStackTrace();
            rootInfo = null;
        }
        return rootInfo;
    }

    /**
     * Expects code 200 and data.object.album as an array. data and object are read as strings and
     * parsed again, so they work whether they arrive as nested objects or as JSON text. A non-200
     * code or any parse error returns null; code 200 with no albums returns a root with no
     * section.
     */
    public static OnlineRootInfo parseVipAlbums(String vipAlbums) {
        OnlineRootInfo rootInfo = new OnlineRootInfo(); // 根
        try {
            JSONObject jsonObject = new JSONObject(vipAlbums);
            // A missing code gives an empty string, which parseInt rejects, so the catch returns
            // null.
            int resultCode = Integer.parseInt(jsonObject.optString("code"));
            if (200 == resultCode) {
                String dataStr = jsonObject.optString("data");
                JSONObject dataObject = new JSONObject(dataStr);
                String dataObjectStr = dataObject.optString("object");
                JSONObject objectJson = new JSONObject(dataObjectStr);
                JSONArray albums = objectJson.optJSONArray("album");
                if (albums != null && albums.length() > 0) {
                    BaseOnlineSection section = new OnlineList(); // 每个节
                    for (int i = 0; i < albums.length(); i++) {
                        JSONObject item = albums.optJSONObject(i);
                        AlbumInfo albumInfo = new AlbumInfo();// 明细节点
                        albumInfo.setId(String.valueOf(item.optLong("id")));
                        albumInfo.setSummary(item.optString("img"));
                        albumInfo.setName(item.optString("name"));
                        albumInfo.setDigest(item.optString("digest"));
                        albumInfo.setCompany(item.optString("artist"));
                        albumInfo.setStar(item.optInt("isstar") == 1);
                        albumInfo.setAlbumId(item.optLong("artistid"));
                        albumInfo.setMusicCount(item.optString("musiccnt"));
                        section.addItem(albumInfo);
                    }
                    rootInfo.addSection(section);
                }
            } else {
                rootInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rootInfo = null;
        }

        return rootInfo;
    }

    /**
     * Same shape as parseVipAlbums but keyed by resultCode, with data.list as the array;
     * data.total is copied onto the section.
     */
    public static OnlineRootInfo parseVipSonglists(String vipSonglists) {
        OnlineRootInfo rootInfo = new OnlineRootInfo(); // 根
        try {
            JSONObject jsonObject = new JSONObject(vipSonglists);
            int resultCode = Integer.parseInt(jsonObject.optString("resultCode"));
            if (200 == resultCode) {
                String dataStr = jsonObject.optString("data");
                JSONObject dataObject = new JSONObject(dataStr);
                int total = dataObject.optInt("total");
                JSONArray jsonArray = dataObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    BaseOnlineSection section = new OnlineList(); // 每个节点
                    section.setTotal(total);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        SongListInfo songListInfo = new SongListInfo();
                        songListInfo.setId(String.valueOf(item.optLong("sid")));
                        songListInfo.setName(item.optString("title"));
                        songListInfo.setCover("8");
                        songListInfo.setSummary(item.optString("pic"));
                        songListInfo.setCreator(item.optString("tag"));
                        section.addItem(songListInfo);
                    }
                    rootInfo.addSection(section);
                }
            } else {
                rootInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rootInfo = null;
        }
        return rootInfo;
    }

    /**
     * Decrypts the body with AesUtil first; a decrypt failure or empty plaintext returns null.
     * After that, JSON errors are caught and the root built so far is returned, so callers may get
     * an empty OnlineRootInfo rather than null.
     */
    public static OnlineRootInfo parseHolidayList(OnlineType type, String jsonData) {
        System.out.println("parser json:" + jsonData);
        String decrypted = null;
        try {
            decrypted = new String(AesUtil.decrypt(AesUtil.decode(jsonData), "PLACEHOLDER_KEY".getBytes()));
            System.out.println("des3:" + decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager.info("ResultParser", "parseJson jsonData: " + decrypted);
        if (TextUtils.isEmpty(decrypted)) {
            return null;
        }
        OnlineRootInfo rootInfo = new OnlineRootInfo();
        try {
            JSONObject jsonObject = new JSONObject(decrypted);
            // The type is checked again here; any other type returns an empty root.
            if (type == OnlineType.HOLIDAY_LIST) {
                JSONObject jsonData1 = jsonObject.optJSONObject("data");
                if (jsonData1 != null) {
                    String sceneName = jsonData1.optString("sceneName");
                    String scenePicHor = jsonData1.optString("scenePicHor");
                    String scenePicVer = jsonData1.optString("scenePicVer");
                    JSONArray jsonArray = jsonData1.optJSONArray("list");
                    if (jsonArray.length() > 0) {
                        BaseOnlineSection section = new OnlineList();
                        // Falls back to a fixed default section name when sceneName is empty.
                        section.setName(TextUtils.isEmpty(sceneName) ? "节日歌单" : sceneName);
                        section.setScenePicHor(scenePicHor);
                        section.setScenePicVer(scenePicVer);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            // Entries in list that are not objects are skipped instead of failing
                            // the whole list.
                            if (object == null) {
                                continue;
                            }
                            SongListInfo songListInfo = new SongListInfo();
                            songListInfo.setId(String.valueOf(object.optLong("playlistid")));
                            String name = object.optString("name");
                            songListInfo.setName(name);
                            songListInfo.setCover("8");
                            songListInfo.setSummary(object.optString("pic"));
                            songListInfo.setCreator(object.optString("intro"));
                            section.addItem(songListInfo);
                        }
                        rootInfo.addSection(section);
                    }
                } else {
                    LogManager.info("ResultParser", " data is null");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootInfo;
    }


}
