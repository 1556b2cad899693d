/*
 * Turns the server's JSON responses into the app's bean objects. Each response is an envelope with
 * a "code" string, a "msg" string and a "data" payload, and the list and object parsers read data
 * only when code is "200". Malformed JSON is caught and logged. After that, list parsers return
 * what they had collected, status parsers return a bean with the fields set so far, object parsers
 * return null and parseToken returns "404". Login parsing also saves the returned token in the
 * given SharedPreferences, and the more-menu parser builds the section index that MoreBean
 * exposes.
 */
package com.syrorex.app.utils;

import android.content.SharedPreferences;

import com.syrorex.app.bean.BannerBean;
import com.syrorex.app.bean.IndexMenuBean;
import com.syrorex.app.bean.IndexMenuChildrenBean;
import com.syrorex.app.bean.MoreBean;
import com.syrorex.app.bean.SettingMenuBean;
import com.syrorex.app.bean.UpdateBean;
import com.syrorex.app.bean.WebStatusBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   :json解析工具类
 * </pre>
 */

public class JsonUtils {
    public static WebStatusBean parseGetVerifyCodeJson(String jsonData) {
        WebStatusBean bean = new WebStatusBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // optString turns a missing key into an empty string, so a response without "msg"
            // still yields a bean.
            bean.setCode(jsonObject.optString("code"));
            bean.setMsg(jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
    public static WebStatusBean parseLoginJson(String jsonData,SharedPreferences sp) {
        WebStatusBean bean = new WebStatusBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status=jsonObject.optString("code");
            bean.setCode(status);
            // A missing "code" reads as an empty string, so it fails this check without throwing.
            if(status.equals("200")){
                JSONObject data = jsonObject.optJSONObject("data");
                String     token     = data.optString("token");
                // apply() updates the in-memory preferences at once and saves them to disk in the
                // background.
                sp.edit().putString(Constants.SP_KEY_TOKEN, token).apply();
            }
            bean.setMsg(jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
    /**
     * Only the envelope code is returned, and its data is ignored.
     */
    public static String parseToken(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            return jsonObject.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "404";
    }
    /**
     * 用于解析轮播图
     *
     * @param jsonData 轮播图json数据
     * @return ArrayList<BannerBean>
     */
    public static ArrayList<BannerBean> parseBannerJson(String jsonData) {
        // The list stays empty when code isn't "200".
        ArrayList<BannerBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status=jsonObject.optString("code");
            if(status.equals("200")){
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject     jsonItem = jsonArray.optJSONObject(i);
                    BannerBean bean        = new BannerBean();
                    bean.setImgUrl(jsonItem.optString("imgUrl"));
                    bean.setJumpUrl(jsonItem.optString("jumpUrl"));
                    bean.setName(jsonItem.optString("name"));
                    list.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 用于解析IndexMenu
     *
     * @param jsonData IndexMenu的json数据
     * @return ArrayList<IndexMenuBean>
     */
    public static ArrayList<IndexMenuBean> parseIndexMenuJson(String jsonData) {
        ArrayList<IndexMenuBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status=jsonObject.optString("code");
            if(status.equals("200")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                //解析一级children
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject     jsonItem = jsonArray.optJSONObject(i);
                    IndexMenuBean bean        = new IndexMenuBean();
                    bean.setIconUrl(jsonItem.optString("iconUrl"));
                    bean.setId(jsonItem.optString("id"));
                    bean.setJumpUrl(jsonItem.optString("jumpUrl"));
                    // optInt gives 0 when "level" is missing or not a number.
                    bean.setLevel(jsonItem.optInt("level"));
                    bean.setName(jsonItem.optString("name"));

                    //解析二级children
                    JSONArray jsonChildren = jsonItem.optJSONArray("children");
                    ArrayList<IndexMenuChildrenBean> childrenBeans = new ArrayList<>();
                    for (int j = 0; j < jsonChildren.length(); j++) {
                        JSONObject           jsonChild    = jsonChildren.optJSONObject(j);
                        IndexMenuChildrenBean childrenBean = new IndexMenuChildrenBean();
                        childrenBean.setIconUrl(jsonChild.optString("iconUrl"));
                        childrenBean.setId(jsonChild.optString("id"));
                        childrenBean.setJumpUrl(jsonChild.optString("jumpUrl"));
                        childrenBean.setLevel(jsonChild.optInt("level"));
                        childrenBean.setName(jsonChild.optString("name"));
                        childrenBeans.add(childrenBean);
                    }
                    bean.setChildrenBeans(childrenBeans);

                    list.add(bean);
                }
                return list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    public static MoreBean parseMoreIndexMenuJson(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status=jsonObject.optString("code");
            if(status.equals("200")){
                MoreBean moreBean  = new MoreBean();
                ArrayList<IndexMenuChildrenBean> childrenBeans = new ArrayList<>();
                ArrayList<String> navigators=new ArrayList<>();
                HashMap<String,Integer> navigatorsMap=new HashMap<>();
                // "#" always maps to index 0, because nothing has been added to the list yet.
                navigators.add("#");
                navigatorsMap.put("#",childrenBeans.size());
                JSONObject data = jsonObject.optJSONObject("data");

                // With 3 hot items and pinyin keys A (2 items) and B (4 items), navigators become
                // #, 热, A, B and map to 0, 0, 3 and 5, and the list holds 9 entries.
                JSONArray  jsonHot     = data.optJSONArray("hot");
                if (jsonHot!=null) {
                    // The hot label is added only when the "hot" array exists; an empty array
                    // still adds the label, pointing at the start of the next section.
                    navigators.add("热");
                    navigatorsMap.put("热",childrenBeans.size());
                    for (int i = 0; i < jsonHot.length(); i++) {
                        JSONObject           jsonChild    = jsonHot.optJSONObject(i);
                        IndexMenuChildrenBean childrenBean = new IndexMenuChildrenBean();
                        childrenBean.setIconUrl(jsonChild.optString("iconUrl"));
                        childrenBean.setId(jsonChild.optString("id"));
                        childrenBean.setJumpUrl(jsonChild.optString("jumpUrl"));
                        childrenBean.setLevel(jsonChild.optInt("level"));
                        childrenBean.setName(jsonChild.optString("name"));
                        // Every hot entry gets the same fixed parent name, and pinyin entries use
                        // their key instead.
                        childrenBean.setParentName("热门充值");
                        childrenBeans.add(childrenBean);
                    }
                }
                JSONObject jsonPinyin = data.optJSONObject("pinyin");
                if (jsonPinyin!=null) {
                    // Sections are added in the order keys() yields them, and each key serves both
                    // as a navigator label and as its entries' parentName.
                    Iterator it   = jsonPinyin.keys();
                    while (it.hasNext()){
                        String key = it.next().toString();
                        navigators.add(key);
                        // A key that repeats an existing label overwrites that label's map entry
                        // and appears twice in navigators.
                        navigatorsMap.put(key,childrenBeans.size());
                        JSONArray  jsonLetter = jsonPinyin.optJSONArray(key);
                        for (int i = 0; i < jsonLetter.length(); i++) {
                            JSONObject           jsonChild    = jsonLetter.optJSONObject(i);
                            IndexMenuChildrenBean childrenBean = new IndexMenuChildrenBean();
                            childrenBean.setIconUrl(jsonChild.optString("iconUrl"));
                            childrenBean.setId(jsonChild.optString("id"));
                            childrenBean.setJumpUrl(jsonChild.optString("jumpUrl"));
                            childrenBean.setLevel(jsonChild.optInt("level"));
                            childrenBean.setName(jsonChild.optString("name"));
                            childrenBean.setParentName(key);
                            childrenBeans.add(childrenBean);
                        }
                    }
                }
                moreBean.setChildrenBeans(childrenBeans);
                moreBean.setNavigators(navigators);
                moreBean.setNavigatorsMap(navigatorsMap);
                return moreBean;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // null is returned both for a code other than "200" and for unparseable text, so callers
        // have to check the result before use.
        return null;
    }
    /**
     * 用于解析setting
     *
     * @param jsonData setting的json数据
     * @return ArrayList<SettingMenuBean>
     */
    public static ArrayList<SettingMenuBean> parseSettingJson(String jsonData) {
        ArrayList<SettingMenuBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status=jsonObject.optString("code");
            // The list stays empty unless code is "200".
            if(status.equals("200")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject     jsonItem = jsonArray.optJSONObject(i);
                    SettingMenuBean bean        = new SettingMenuBean();
                    bean.setName(jsonItem.optString("name"));
                    bean.setJumpUrl(jsonItem.optString("jumpUrl"));
                    // optInt gives 0 when "cacheFlag" is missing.
                    bean.setCacheFlag(jsonItem.optInt("cacheFlag"));
                    list.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * This reads the same code and msg fields as parseGetVerifyCodeJson.
     */
    public static WebStatusBean parseLogoutJson(String jsonData) {
        WebStatusBean bean = new WebStatusBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            bean.setCode(jsonObject.optString("code"));
            bean.setMsg(jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
    public static UpdateBean parseUpdateJson(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status=jsonObject.optString("code");
            if(status.equals("200")) {
                JSONObject data = jsonObject.optJSONObject("data");
                UpdateBean updateBean  = new UpdateBean();
                updateBean.setTip(data.optString("tip"));
                // isUpdate and isForce default to 0 when absent.
                updateBean.setIsUpdate(data.optInt("isUpdate"));
                updateBean.setIsForce(data.optInt("isForce"));
                updateBean.setUrl(data.optString("url"));
                return updateBean;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // null is returned for a code other than "200" or for malformed JSON.
        return null;
    }

}
