package core.kit.common.model;

/**
 * A photo element of a page as its text rows show it: md5 once chosen, else its name or path;
 * type 1 shows the edit hint.
 */
public class PhotoInfo {
    private String md5;
    private String displayName;
    private String path;
    private int type;

    public String getMd5() {
        return md5;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
