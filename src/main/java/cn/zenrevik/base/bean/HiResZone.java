/*
 * Holds one zone of a Hi-Res page together with the modules it lists, both as Serializable
 * records. A zone carries a title, a type string and a list of HiResModule entries; each module
 * carries a long id, a name, a picture, a type, an artist name and an album. Every String field of
 * both classes starts as an empty string rather than null, and the module list can never become
 * null.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A zone of the Hi-Res page of the selected tab: its title, type (e.g. "8") and the modules
 * (albums, song lists, ...) it shows.
 */
public class HiResZone implements Serializable {
    /**
     * A fixed stream version id, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /** One module of a zone. */
    public static class HiResModule implements Serializable {
        private static final long serialVersionUID = 1L;

        private long id;
        private String name = "";
        private String pic = "";
        private String type = "";
        private String artistName = "";
        private String album = "";

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getArtistName() {
            return artistName;
        }

        public void setArtistName(String artistName) {
            this.artistName = artistName;
        }

        public String getAlbum() {
            return album;
        }

        public void setAlbum(String album) {
            this.album = album;
        }
    }

    private String title = "";
    private String type = "";
    /**
     * Starts as an empty list, so callers can iterate or add without a null check.
     */
    private List<HiResModule> modules = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<HiResModule> getModules() {
        return modules;
    }

    public void setModules(List<HiResModule> modules) {
        // A null argument becomes a fresh empty list, e.g. setModules(null) followed by
        // getModules().size() gives 0.
        this.modules = modules == null ? new ArrayList<>() : modules;
    }
}
