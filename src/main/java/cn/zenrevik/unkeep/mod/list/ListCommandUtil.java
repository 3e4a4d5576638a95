package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import listmanager.ListManagerFactory;

import java.util.Collection;

/**
 * Writes the commands of a cloud sync request, one block of "key=value" lines per list, blocks
 * ended by a blank line, and finds the local lists the server's answers name.
 */
public class ListCommandUtil {

    /** A list not yet in the cloud: its songs are sent with it. */
    public static void appendAdd(StringBuilder cmd, MusicListInner list) {
        appendHeader(cmd, "ADD", list);
        appendMusics(cmd, list);
        cmd.append('\n');
    }

    /** A changed list: its songs replace the cloud copy. */
    public static void appendUpdate(StringBuilder cmd, MusicListInner list) {
        appendHeader(cmd, "UPDATE", list);
        appendMusics(cmd, list);
        cmd.append('\n');
    }

    /** An unchanged list: the server answers with its copy when that is newer. */
    public static void appendCheck(StringBuilder cmd, MusicListInner list) {
        appendHeader(cmd, "CHECK", list);
        cmd.append('\n');
    }

    /** A deleted list, named by its delete marker. */
    public static void appendDelete(StringBuilder cmd, MusicListInner list) {
        appendHeader(cmd, "DEL", list);
        cmd.append('\n');
    }

    private static void appendHeader(StringBuilder cmd, String op, MusicListInner list) {
        cmd.append("op=").append(op).append('\n');
        cmd.append("type=").append(list.getType().getTypeName()).append('\n');
        cmd.append("name=").append(clean(list.getName())).append('\n');
        cmd.append("id=").append(list.getCloudId()).append('\n');
        cmd.append("lid=").append(list.getDbId()).append('\n');
        cmd.append("ver=").append(list.getVersion()).append('\n');
        cmd.append("sig=").append(list.getSignature() == null ? "" : list.getSignature()).append('\n');
    }

    private static void appendMusics(StringBuilder cmd, MusicListInner list) {
        for (int i = 0; i < list.size(); i++) {
            Music music = list.getMusic(i);
            cmd.append("music=").append(music.rid).append('\t').append(clean(music.name)).append('\t')
                    .append(clean(music.artist)).append('\t').append(clean(music.album)).append('\t')
                    .append(music.duration).append('\n');
        }
    }

    private static String clean(String value) {
        return value == null ? "" : value.replace('\t', ' ').replace('\n', ' ');
    }

    /** Reads a "music" line back; null when its id is not a number. */
    static Music parseMusic(String value) {
        String[] fields = value.split("\t", -1);
        Music music = new Music();
        try {
            music.rid = Long.parseLong(fields[0]);
        } catch (NumberFormatException e) {
            return null;
        }
        music.name = fields.length > 1 ? fields[1] : "";
        music.artist = fields.length > 2 ? fields[2] : "";
        music.album = fields.length > 3 ? fields[3] : "";
        if (fields.length > 4) {
            try {
                music.duration = Integer.parseInt(fields[4]);
            } catch (NumberFormatException e) {
                // no duration
            }
        }
        return music;
    }

    static ListType typeOf(String typeName) {
        for (ListType type : ListType.values()) {
            if (type.getTypeName().equals(typeName)) {
                return type;
            }
        }
        return ListType.LIST_ERROR_TYPE;
    }

    public static MusicListInner findByCloudId(ListType type, long cloudId) {
        Collection<MusicList> lists = ListManagerFactory.getListMgr().getListsByType(type);
        if (lists != null) {
            for (MusicList list : lists) {
                if (((MusicListInner) list).getCloudId() == cloudId) {
                    return (MusicListInner) list;
                }
            }
        }
        return null;
    }

    public static MusicListInner findByLocalId(ListType type, long localId) {
        Collection<MusicList> lists = ListManagerFactory.getListMgr().getListsByType(type);
        if (lists != null) {
            for (MusicList list : lists) {
                if (((MusicListInner) list).getDbId() == localId) {
                    return (MusicListInner) list;
                }
            }
        }
        return null;
    }
}
