/*
 * The home screen: it loads a banner list and a menu list into one RechargeAdapter and checks for
 * an app update. onCreate calls checkVersion and then initView, which builds the dialog and the
 * list and then calls getBanner and getIndexMenu. Each request reads the token from the
 * preferences file that LoginActivity hands to its login parser and sends it as JSON text. Each
 * callback parses the body and posts a Message, and the handler applies the result on the main
 * thread. Only the menu request shows the progress dialog, so only its two outcomes dismiss it.
 */
package com.syrorex.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syrorex.app.adapter.RechargeAdapter;
import com.syrorex.app.bean.BannerBean;
import com.syrorex.app.bean.IndexMenuBean;
import com.syrorex.app.bean.UpdateBean;
import com.syrorex.app.utils.ActivityConllectorUtils;
import com.syrorex.app.utils.CommonUtils;
import com.syrorex.app.utils.Constants;
import com.syrorex.app.utils.HttpUtils;
import com.syrorex.app.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private RecyclerView rvRecharge;

    private static final int GET_BANNER_FAILURE = 1;
    private static final int GET_BANNER_SUCCESS = 2;
    private static final int GET_INDEX_MENU_FAILURE = 3;
    private static final int GET_INDEX_MENU_SUCCESS = 4;
    /**
     * There is no update failure code. A failed version check is only logged.
     */
    private static final int UPDATE_SUCCESS = 5;

    /**
     * Holds the banners and the menu items separately. Each success case sets its own list and
     * refreshes the whole view, so the two replies may arrive in either order.
     */
    private RechargeAdapter adapter;

    private ProgressDialog dialog;

    /**
     * Set in onDestroy: an answer that arrives after it must not show a dialog on a gone window.
     */
    private boolean destroyed;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_BANNER_FAILURE:
                    Toast.makeText(MainActivity.this, R.string.get_banner_failure, Toast.LENGTH_SHORT).show();
                    break;

                case GET_BANNER_SUCCESS:
                    // This unchecked cast matches what getBanner stores in obj from
                    // parseBannerJson.
                    ArrayList<BannerBean> bannerList = (ArrayList<BannerBean>) msg.obj;
                    adapter.setBannerBeans(bannerList);
                    adapter.notifyDataSetChanged();
                    break;

                // Closes the dialog that getIndexMenu opened. The banner failure case leaves the
                // dialog alone because the banner call never opened it.
                case GET_INDEX_MENU_FAILURE:
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                    break;

                case GET_INDEX_MENU_SUCCESS:
                    dialog.dismiss();
                    ArrayList<IndexMenuBean> beans = (ArrayList<IndexMenuBean>) msg.obj;
                    adapter.setIndexMenuBeans(beans);
                    adapter.notifyDataSetChanged();
                    break;

                case UPDATE_SUCCESS:
                    UpdateBean bean = (UpdateBean) msg.obj;
                    // A prompt appears only on a live screen, when the check was answered (the bean
                    // is null for any code but 200), isUpdate is 1 and the URL is non-empty. isForce
                    // 1 picks the forced dialog; any other value picks the optional one.
                    if (!destroyed && bean != null && bean.getIsUpdate() == Constants.CAN_UPDATE && !TextUtils.isEmpty(bean.getUrl())) {
                        if (bean.getIsForce() == Constants.FORCE_UPDATE) {
                            CommonUtils.showForceUpdateAlertDialog(MainActivity.this, bean);
                        } else {
                            CommonUtils.showNotForceUpdateAlertDialog(MainActivity.this, bean);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityConllectorUtils.addActivity(this);

        // Runs before initView. This works because its handler case touches neither the dialog nor
        // the adapter.
        checkVersion();

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityConllectorUtils.removeActivity(this);
        // The menu dialog may still be open if the screen closes before the reply arrives.
        dialog.dismiss();
        destroyed = true;
    }

    private void initView() {
        // Must exist before getIndexMenu shows it, which is why initView calls the two requests
        // last.
        dialog = new ProgressDialog(MainActivity.this);

        // Opens SettingActivity on top of this screen, which stays in the back stack.
        findViewById(R.id.iv_menuSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        rvRecharge = (RecyclerView) findViewById(R.id.rv_recharge);

        adapter = new RechargeAdapter(this);

        rvRecharge.setLayoutManager(new LinearLayoutManager(this));
        rvRecharge.setAdapter(adapter);

        // The banner and menu requests are both started here and run independently of each other.
        getBanner();

        getIndexMenu();
    }

    /*
     * 获取轮播图
     */
    private void getBanner() {
        SharedPreferences sp = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
        // Falls back to an empty string when no token is saved, and that empty value is still
        // sent.
        String token = sp.getString(Constants.SP_KEY_TOKEN, "");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);

            // The token goes as JSON text alongside the GET URL.
            HttpUtils.httpGet(Constants.BASE_URL + Constants.BANNER_URL, jsonObject.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(GET_BANNER_FAILURE);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    // A reply without a body posts nothing, so the adapter's banner list is left
                    // unchanged.
                    if (body != null) {
                        Message message = handler.obtainMessage();
                        message.what = GET_BANNER_SUCCESS;
                        message.obj = JsonUtils.parseBannerJson(body.string());
                        handler.sendMessage(message);
                    }
                }
            });


        } catch (JSONException e) {
            // Only put can throw here, and if it does no request is sent.
            e.printStackTrace();
        }
    }

    /*
     * 获取菜单
     */
    private void getIndexMenu() {
        // Shown before the request and dismissed only by the handler's two index-menu cases.
        dialog.show();

        SharedPreferences sp = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
        String token = sp.getString(Constants.SP_KEY_TOKEN, "");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);

            HttpUtils.httpGet(Constants.BASE_URL + Constants.INDEX_MENU_URL, jsonObject.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(GET_INDEX_MENU_FAILURE);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    if (body != null) {
                        ArrayList<IndexMenuBean> beans = JsonUtils.parseIndexMenuJson(body.string());
                        Message message = handler.obtainMessage();
                        message.what = GET_INDEX_MENU_SUCCESS;
                        message.obj = beans;
                        handler.sendMessage(message);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkVersion() {
        SharedPreferences sp = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
        String token = sp.getString(Constants.SP_KEY_TOKEN, "");

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", token);

            HashMap<String, Object> map = new HashMap<>();
            // The app version from CommonUtils.getVersion and TYPE_ANDROID go as post fields,
            // while the token goes separately as JSON text.
            map.put("version", CommonUtils.getVersion(this));
            map.put("type", Constants.TYPE_ANDROID);

            HttpUtils.httpPost(Constants.BASE_URL + Constants.UPDATE_URL, jsonObject.toString(), map, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failure is only logged. No message is posted, so there is no toast and no
                    // prompt.
                    Log.e("AppDebug", "onFailure-->");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // The bean may be null. The handler's UPDATE_SUCCESS case checks for that
                        // before using it.
                        UpdateBean bean = JsonUtils.parseUpdateJson(body.string());
                        Message message = handler.obtainMessage();
                        message.what = UPDATE_SUCCESS;
                        message.obj = bean;
                        handler.sendMessage(message);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
