package cn.zenrevik.base.bean.quku;

/**
 * Artist item; the constructor fixes itemType to "artist".
 */
public class ArtistInfo extends BaseQukuItem {

    private String photo;
    private String alias;

    /**
     * Construction
     */
    public ArtistInfo() {
        super("artist");
    }

    public String getAlias() {
        return alias;
    }

    public String getPhoto() {
        return photo;
    }

    public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

    public void ignoreText15(String ignore) {
    }

    public void ignoreText23(String ignore) {
    }

    public void ignoreNumber1(int ignore) {
    }

    public void ignoreLong(long ignore) {
    }

    public void ignoreText32(String ignore) {
    }

    public void ignoreText43(String ignore) {
    }

    public void ignoreNumber2(int ignore) {
    }

    public void ignoreText53(String ignore) {
    }

    public void ignoreText6(String ignore) {
    }

    public void ignoreText7(String ignore) {
    }

    public void ignoreText8(String ignore) {
    }

    public void ignoreText9(String ignore) {
    }

    /**
     * validateIntA to validateIntD are identical. Each one parses, discards the result and
     * swallows any failure, null included, so none of them changes state.
     */
    public void validateIntA(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    public void validateIntB(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    public void validateIntC(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    public void validateIntD(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }
}
