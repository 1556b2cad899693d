/*
 * Plain data holder for one banner: the image address to show, the address to jump to and a name,
 * all filled through setters.
 */
package com.syrorex.app.bean;

public class BannerBean {

    private String imgUrl;
    private String jumpUrl;
    private String name;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
