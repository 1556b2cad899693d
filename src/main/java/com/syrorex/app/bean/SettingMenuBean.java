/*
 * One row of the settings list, as SettingActivity receives it from JsonUtils.parseSettingJson: a
 * label, the address it opens and an int flag.
 */
package com.syrorex.app.bean;

public class SettingMenuBean {

    private String name;
    private String jumpUrl;
    private int cacheFlag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getCacheFlag() {
        return cacheFlag;
    }

    public void setCacheFlag(int cacheFlag) {
        this.cacheFlag = cacheFlag;
    }
}
