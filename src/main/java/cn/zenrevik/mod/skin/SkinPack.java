package cn.zenrevik.mod.skin;

/**
 * An installed skin package: its name, version and type. Glide keys skin drawables by it, so two
 * packs are equal when name, version and type agree.
 */
public class SkinPack {
    private final String name;
    private final int version;
    private final int skinType;

    public SkinPack(String name, int version, int skinType) {
        this.name = name;
        this.version = version;
        this.skinType = skinType;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public int getSkinType() {
        return skinType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SkinPack)) {
            return false;
        }
        SkinPack other = (SkinPack) o;
        return version == other.version && skinType == other.skinType
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + version * 7 + skinType;
    }

    @Override
    public String toString() {
        return "SkinPack{" + name + "-" + version + ", type=" + skinType + "}";
    }
}
