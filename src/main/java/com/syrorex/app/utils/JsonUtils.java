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
            if(status.equals("200")){
                JSONObject jsonData0 = jsonObject.optJSONObject("data");
                String     token     = jsonData0.optString("token");
                sp.edit().putString(Constants.SP_KEY_TOKEN, token).apply();
            }
            bean.setMsg(jsonObject.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
    public static String parseToken(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status=jsonObject.optString("code");
            return status;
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
        ArrayList<BannerBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String status=jsonObject.optString("code");
            if(status.equals("200")){
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject     jsonObject0 = jsonArray.optJSONObject(i);
                    BannerBean bean        = new BannerBean();
                    bean.setImgUrl(jsonObject0.optString("imgUrl"));
                    bean.setJumpUrl(jsonObject0.optString("jumpUrl"));
                    bean.setName(jsonObject0.optString("name"));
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
                    JSONObject     jsonObject0 = jsonArray.optJSONObject(i);
                    IndexMenuBean bean        = new IndexMenuBean();
                    bean.setIconUrl(jsonObject0.optString("iconUrl"));
                    bean.setId(jsonObject0.optString("id"));
                    bean.setJumpUrl(jsonObject0.optString("jumpUrl"));
                    bean.setLevel(jsonObject0.optInt("level"));
                    bean.setName(jsonObject0.optString("name"));

                    //解析二级children
                    JSONArray jsonArray0 = jsonObject0.optJSONArray("children");
                    ArrayList<IndexMenuChildrenBean> list0 = new ArrayList<>();
                    for (int j = 0; j < jsonArray0.length(); j++) {
                        JSONObject           jsonObject1    = jsonArray0.optJSONObject(j);
                        IndexMenuChildrenBean childrenBean = new IndexMenuChildrenBean();
                        childrenBean.setIconUrl(jsonObject1.optString("iconUrl"));
                        childrenBean.setId(jsonObject1.optString("id"));
                        childrenBean.setJumpUrl(jsonObject1.optString("jumpUrl"));
                        childrenBean.setLevel(jsonObject1.optInt("level"));
                        childrenBean.setName(jsonObject1.optString("name"));
                        list0.add(childrenBean);
                    }
                    bean.setChildrenBeans(list0);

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
                ArrayList<IndexMenuChildrenBean> list0 = new ArrayList<>();
                ArrayList<String> navigators=new ArrayList<>();
                HashMap<String,Integer> navigatorsMap=new HashMap<>();
                navigators.add("#");
                navigatorsMap.put("#",list0.size());
                JSONObject jsonData0 = jsonObject.optJSONObject("data");

                JSONArray  jsonHot     = jsonData0.optJSONArray("hot");
                if (jsonHot!=null) {
                    navigators.add("热");
                    navigatorsMap.put("热",list0.size());
                    for (int i0 = 0; i0 < jsonHot.length(); i0++) {
                        JSONObject           jsonObject1    = jsonHot.optJSONObject(i0);
                        IndexMenuChildrenBean childrenBean = new IndexMenuChildrenBean();
                        childrenBean.setIconUrl(jsonObject1.optString("iconUrl"));
                        childrenBean.setId(jsonObject1.optString("id"));
                        childrenBean.setJumpUrl(jsonObject1.optString("jumpUrl"));
                        childrenBean.setLevel(jsonObject1.optInt("level"));
                        childrenBean.setName(jsonObject1.optString("name"));
                        childrenBean.setParentName("热门充值");
                        list0.add(childrenBean);
                    }
                }
                JSONObject jsonPinyin = jsonData0.optJSONObject("pinyin");
                if (jsonPinyin!=null) {
                    Iterator it   = jsonPinyin.keys();
                    while (it.hasNext()){
                        String key = it.next().toString();
                        navigators.add(key);
                        navigatorsMap.put(key,list0.size());
                        JSONArray  jsonArray0 = jsonPinyin.optJSONArray(key);
                        for (int i0 = 0; i0 < jsonArray0.length(); i0++) {
                            JSONObject           jsonObject1    = jsonArray0.optJSONObject(i0);
                            IndexMenuChildrenBean childrenBean = new IndexMenuChildrenBean();
                            childrenBean.setIconUrl(jsonObject1.optString("iconUrl"));
                            childrenBean.setId(jsonObject1.optString("id"));
                            childrenBean.setJumpUrl(jsonObject1.optString("jumpUrl"));
                            childrenBean.setLevel(jsonObject1.optInt("level"));
                            childrenBean.setName(jsonObject1.optString("name"));
                            childrenBean.setParentName(key);
                            list0.add(childrenBean);
                        }
                    }
                }
                moreBean.setChildrenBeans(list0);
                moreBean.setNavigators(navigators);
                moreBean.setNavigatorsMap(navigatorsMap);
                return moreBean;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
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
            if(status.equals("200")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject     jsonObject0 = jsonArray.optJSONObject(i);
                    SettingMenuBean bean        = new SettingMenuBean();
                    bean.setName(jsonObject0.optString("name"));
                    bean.setJumpUrl(jsonObject0.optString("jumpUrl"));
                    bean.setCacheFlag(jsonObject0.optInt("cacheFlag"));
                    list.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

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
                JSONObject jsonObject0 = jsonObject.optJSONObject("data");
                UpdateBean updateBean  = new UpdateBean();
                updateBean.setTip(jsonObject0.optString("tip"));
                updateBean.setIsUpdate(jsonObject0.optInt("isUpdate"));
                updateBean.setIsForce(jsonObject0.optInt("isForce"));
                updateBean.setUrl(jsonObject0.optString("url"));
                return updateBean;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
