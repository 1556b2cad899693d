/*
 * Shared constants: the server base address, endpoint paths, the preference file name and token
 * key, and integer flag values used elsewhere in the app.
 */
package com.syrorex.app.utils;

public class Constants {

    // The API's address; the system property "api.url" points it elsewhere (tests, the start).
    public static final String BASE_URL=System.getProperty("api.url", "https://mm.shopapp.example/appapi");

    public static final String BANNER_URL = "/index/banner";
    public static final String INDEX_MENU_URL="/index/menu";
    public static final String LOGIN_URL="/user/login";
    public static final String LOGOUT_URL = "/user/logout";
    public static final String GET_VERIFY_CODE_URL="/sms/verifyCode/";
    public static final String SETTING_URL = "/setting";
    public static final String UPDATE_URL = "/setting/update";
    public static final String MORE_URL = "/index/menu/more/";
    public static final String TOKEN_URL = "/token";

    public static final String SP_NAME="ytt";
    /**
     * JsonUtils.parseLoginJson saves the token from a successful login under this key.
     */
    public static final String SP_KEY_TOKEN = "token";

    /**
     * CAN_UPDATE and FORCE_UPDATE hold the same value, 1, so the two can't be told apart by value
     * alone.
     */
    public static final int TYPE_ANDROID=1;
    public static final int CAN_UPDATE = 1;
    public static final int FORCE_UPDATE = 1;
}
