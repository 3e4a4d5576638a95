package cn.zenrevik.bean;

/**
 * A reader (artist) of audiobooks.
 */
public class ArtistBean implements java.io.Serializable {
    public int id;
    public String name;
    public String coverImg;
}
