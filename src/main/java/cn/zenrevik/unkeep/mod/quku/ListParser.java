/*
 * Streams a library list answer once through an Android pull parser and builds an OnlineRootInfo
 * from it. parseWithType keeps one piece of state, the open section. A section start tag creates
 * it, other start tags inside it become items through parseItem, and its end tag hands it to the
 * root. Attributes are read through attr, so a missing one is an empty string, and toInt and
 * toLong turn unreadable numbers into 0.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;
import android.util.Xml;

import app.online.model.OnlineRootInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the XML of a library (quku) list answer into an OnlineRootInfo: each
 * {@code <section label type total>} becomes a section (songs for type "music", else a list), and
 * each child element one item: {@code <music>}, {@code <songlist>}, {@code <album>},
 * {@code <artist>}, {@code <billboard>} or {@code <category>}, with id, name, img and the kind's
 * own attributes.
 */
public class ListParser {

    private static final String TAG = "ListParser";

    /**
     * Null when the text is empty or not well-formed XML.
     */
    public static OnlineRootInfo parse(String xml) {
        // Passing -1 means no fallback type, because parseWithType applies the given type only
        // when it is 0 or more.
        return parseWithType(xml, -1);
    }

    /**
     * As parse; a section that names no type gets the given one (when it is not negative).
     */
    public static OnlineRootInfo parseWithType(String xml, int type) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            OnlineRootInfo root = new OnlineRootInfo();
            BaseOnlineSection section = null;
            // Only start and end tags matter. Text, comments and other events pass through the
            // loop untouched.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("section".equals(tag)) {
                        String sectionType = attr(parser, "type");
                        // Any type other than "music" gives a list section, including an empty
                        // type.
                        section = "music".equals(sectionType) ? new OnlineMusic() : new OnlineList();
                        section.setName(attr(parser, "label"));
                        // attr never returns null, so isEmpty cannot fail here. A section with no
                        // type attribute and type 3 gets "3". With type -1 it keeps "".
                        section.setType(sectionType.isEmpty() && type >= 0 ? String.valueOf(type) : sectionType);
                        // A missing or non-numeric total becomes 0.
                        section.setTotal(toInt(attr(parser, "total")));
                    } else if (section != null) {
                        BaseQukuItem item = parseItem(tag, parser);
                        if (item != null) {
                            section.addItem(item);
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "section".equals(parser.getName()) && section != null) {
                    // The section reaches the root only at its own end tag. Clearing it afterwards
                    // stops later stray tags from being added to it.
                    root.addSection(section);
                    section = null;
                }
            }
            return root;
        } catch (Exception e) {
            LogManager.error(TAG, "parse: " + e);
            return null;
        }
    }

    private static BaseQukuItem parseItem(String tag, XmlPullParser p) {
        BaseQukuItem item;
        if ("music".equals(tag)) {
            MusicInfo music = new MusicInfo();
            // The id attribute is read twice for songs: here as the numeric rid, and again below
            // as the string id.
            music.setRid(toLong(attr(p, "id")));
            music.setArtistName(attr(p, "artist"));
            music.setAlbumName(attr(p, "album"));
            music.setAlbumId(attr(p, "albumid"));
            music.setDuration(toInt(attr(p, "duration")));
            item = music;
        } else if ("songlist".equals(tag)) {
            SongListInfo list = new SongListInfo();
            list.setInfo(attr(p, "info"));
            list.setCreator(attr(p, "creator"));
            item = list;
        } else if ("album".equals(tag)) {
            AlbumInfo album = new AlbumInfo();
            album.setArtistName(attr(p, "artist"));
            album.setArtistId(toLong(attr(p, "artistid")));
            item = album;
        } else if ("artist".equals(tag)) {
            item = new ArtistInfo();
        } else if ("billboard".equals(tag)) {
            item = new BillboardInfo();
        } else if ("category".equals(tag)) {
            item = new CategoryListInfo();
        } else {
            return null;
        }
        // These shared attributes are set after the kind-specific ones, for every item kind.
        item.setId(attr(p, "id"));
        item.setName(attr(p, "name"));
        item.setPic(attr(p, "img"));
        return item;
    }

    private static String attr(XmlPullParser p, String name) {
        // Passing null as the namespace matches attributes regardless of their namespace.
        String value = p.getAttributeValue(null, name);
        return value == null ? "" : value;
    }

    private static int toInt(String s) {
        try {
            // parseInt throws on "" and on values outside the int range, so both give 0.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
