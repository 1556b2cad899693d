/*
 * Result of a version check, read by the update dialogs in CommonUtils. tip becomes the dialog
 * text and url becomes the "url" extra for AppUpdateService. isUpdate and isForce are kept as
 * ints, not booleans.
 */
package com.syrorex.app.bean;

public class UpdateBean {

    private String tip;
    private int isUpdate;
    private int isForce;
    private String url;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
