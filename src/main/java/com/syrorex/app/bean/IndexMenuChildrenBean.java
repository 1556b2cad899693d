/*
 * Plain data holder for one entry under a top-level menu item. It has the same icon, id, jump
 * address, level and name fields as IndexMenuBean, plus its parent's name.
 */
package com.syrorex.app.bean;

public class IndexMenuChildrenBean {

    private String iconUrl;
    private String id;
    private String jumpUrl;
    private int level;
    private String name;
    /**
     * A copy of the parent's name. The child holds no reference to the parent object.
     */
    private String parentName;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
