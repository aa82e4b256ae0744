package com.soldelix.appcommon.model;

/**
 * One row of area.db's t_area: a province (type 0), city (1) or district (2), linked to the area
 * above it by parentCode.
 */
public class AreaItem {
    private String code;
    private String parentCode;
    private String name;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The text the area picker shows for this item.
     */
    @Override
    public String toString() {
        return name;
    }
}
