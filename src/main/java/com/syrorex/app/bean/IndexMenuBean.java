/*
 * Plain data holder for one top-level menu entry: icon address, id, jump address, level, name and
 * its child entries. The setter keeps the list it is given by reference, so changes made to that
 * list show through getChildrenBeans.
 */
package com.syrorex.app.bean;

import java.util.ArrayList;

public class IndexMenuBean {

    private String iconUrl;
    private String id;
    private String jumpUrl;
    private int level;
    private String name;
    /**
     * Stays null until setChildrenBeans is called.
     */
    private ArrayList<IndexMenuChildrenBean> childrenBeans;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public ArrayList<IndexMenuChildrenBean> getChildrenBeans() {
        return childrenBeans;
    }

    public void setChildrenBeans(ArrayList<IndexMenuChildrenBean> childrenBeans) {
        this.childrenBeans = childrenBeans;
    }
}
