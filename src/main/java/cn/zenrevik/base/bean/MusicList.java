package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A named list of songs of one {@link ListType}. The list manager keeps its lists as
 * MusicListInner (saved to the database) and MusicListMem (memory only), which write the fields
 * below directly: description holds the list name, title the show name, tag the cover/show
 * text, image the list path, count the radio id.
 */
public class MusicList implements Iterable<Music>, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The song array; removeRange is opened up for the subclasses' bulk removals. */
    public static class Musics extends ArrayList<Music> {
        private static final long serialVersionUID = 1L;

        public Musics() {
        }

        public Musics(Collection<Music> c) {
            super(c);
        }

        @Override
        public void removeRange(int fromIndex, int toIndex) {
            super.removeRange(fromIndex, toIndex);
        }
    }

    protected ListType type;
    protected String description = "";
    protected String title = "";
    protected String image = "";
    protected String tag = "";
    protected int count;
    protected long pid;
    protected String digest;
    protected String signature;
    protected int changeCount;
    protected Musics musics = new Musics();
    /** How often the cloud sync tried to create this list on the server. */
    public int createRetryCount;

    public MusicList(ListType type) {
        this.type = type;
    }

    public MusicList(ListType type, String name) {
        this.type = type;
        this.description = name;
    }

    public ListType getType() {
        return type;
    }

    public ListType getListType() {
        return type;
    }

    /** The list name: the key the list manager finds the list by. */
    public String getName() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTag() {
        return tag;
    }

    public String getCover() {
        return tag;
    }

    public String getImageUrl() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Sets the count field (the radio id a radio list plays). */
    public void updateCount(int count) {
        this.count = count;
    }

    public void setRadioId(int radioId) {
        updateCount(radioId);
    }

    /** For a radio list, the id of the radio it plays. */
    public int getListId() {
        return count;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(int changeCount) {
        this.changeCount = changeCount;
    }

    /** A hash of the songs' keys in order; lists with the same songs have the same hash. */
    public long getMusicHash() {
        long h = 1;
        for (Music m : musics) {
            h = 31 * h + (m == null ? 0 : m.getUniqueKey());
        }
        return h;
    }

    public void add(Music music) {
        musics.add(music);
    }

    public int size() {
        return musics.size();
    }

    public boolean isEmpty() {
        return musics.isEmpty();
    }

    public Music get(int i) {
        return getMusic(i);
    }

    /** The song at i, or null when i is out of range. */
    public Music getMusic(int i) {
        return i >= 0 && i < musics.size() ? musics.get(i) : null;
    }

    public Music getMusicAt(int i) {
        return getMusic(i);
    }

    /** Replaces the song at i and returns the old one (null when out of range). */
    public Music replaceMusicAt(int i, Music music) {
        if (i < 0 || i >= musics.size()) {
            return null;
        }
        return musics.set(i, music);
    }

    /** Replaces the stored song that is the same song as music; false when there is none. */
    public boolean updateMusic(Music music) {
        int i = indexOfMusic(music);
        if (i < 0) {
            return false;
        }
        musics.set(i, music);
        return true;
    }

    public List<Music> getMusics() {
        return musics;
    }

    /** A copy of the songs. */
    public List<Music> toList() {
        return new ArrayList<>(musics);
    }

    public List<Music> subList(int from, int to) {
        return musics.subList(from, to);
    }

    @Override
    public Iterator<Music> iterator() {
        return musics.iterator();
    }

    /** Index of the same object, -1 when absent. */
    public int indexOf(Music music) {
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i) == music) {
                return i;
            }
        }
        return -1;
    }

    public int getPosition(Music music) {
        return indexOfMusic(music);
    }

    /** Index of the same song (see {@link Music#isSameMusic}), -1 when absent. */
    public boolean contains(Music music) {
        return indexOfMusic(music) >= 0;
    }

    public int indexOfMusic(Music music) {
        return indexOfMusicFrom(music, 0);
    }

    public int indexOfMusicFrom(Music music, int pos) {
        if (music == null) {
            return -1;
        }
        for (int i = Math.max(pos, 0); i < musics.size(); i++) {
            if (music.isSameMusic(musics.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfMatching(Music music) {
        return indexOfMusic(music);
    }

    /** Like indexOfMusic, else the first song with the same name and artist. */
    public int indexOfSimilar(Music music) {
        int i = indexOfMusic(music);
        if (i >= 0 || music == null) {
            return i;
        }
        for (int j = 0; j < musics.size(); j++) {
            Music m = musics.get(j);
            if (m != null && eq(m.name, music.name) && eq(m.artist, music.artist)) {
                return j;
            }
        }
        return -1;
    }

    public int indexOfRid(long rid) {
        for (int i = 0; i < musics.size(); i++) {
            Music m = musics.get(i);
            if (m != null && m.rid == rid) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfId(long rid) {
        return indexOfRid(rid);
    }

    @Override
    public MusicList clone() {
        try {
            MusicList l = (MusicList) super.clone();
            l.musics = new Musics(musics);
            return l;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
