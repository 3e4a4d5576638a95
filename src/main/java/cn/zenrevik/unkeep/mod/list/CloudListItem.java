package cn.zenrevik.unkeep.mod.list;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * One list block of a cloud sync response: "key=value" lines, one song per "music" line. The
 * keys are the ones ListCommandUtil writes.
 */
public class CloudListItem {
    public ListType type = ListType.LIST_ERROR_TYPE;
    public String name = "";
    public long cloudId;
    public long localId;
    public int version;
    public String signature = "";
    /** The command the server answers (ADD, UPDATE, CHECK, DEL), empty for a list it sends. */
    public String operation = "";
    /** The server's answer to the command, e.g. OK, OK_DEL. */
    public String result = "";
    public List<Music> musics = new ArrayList<Music>();

    public void parseLine(String line) {
        int pos = line.indexOf('=');
        if (pos <= 0) {
            return;
        }
        String key = line.substring(0, pos);
        String value = line.substring(pos + 1);
        try {
            switch (key) {
                case "type":
                    type = ListCommandUtil.typeOf(value);
                    break;
                case "name":
                    name = value;
                    break;
                case "id":
                    cloudId = Long.parseLong(value);
                    break;
                case "lid":
                    localId = Long.parseLong(value);
                    break;
                case "ver":
                    version = Integer.parseInt(value);
                    break;
                case "sig":
                    signature = value;
                    break;
                case "op":
                    operation = value;
                    break;
                case "result":
                    result = value;
                    break;
                case "music":
                    Music music = ListCommandUtil.parseMusic(value);
                    if (music != null) {
                        musics.add(music);
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // A malformed number leaves the field as it was.
        }
    }
}
