/*
 * Shows the settings rows fetched from the server and logs the user out on request. Both network
 * calls send the stored token and answer on OkHttp's callback thread, so each callback posts a
 * Message to handler, which updates the list or shows a toast on the main thread. sp must be set
 * in onCreate before initView runs, because initView ends with getSetting, which reads the token
 * through tokenJson. A logout answered with code "200" removes the token, finishes every
 * registered activity and opens LoginActivity.
 */
package com.syrorex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorex.app.adapter.SettingMenuAdapter;
import com.syrorex.app.bean.SettingMenuBean;
import com.syrorex.app.bean.WebStatusBean;
import com.syrorex.app.utils.ActivityConllectorUtils;
import com.syrorex.app.utils.Constants;
import com.syrorex.app.utils.HttpUtils;
import com.syrorex.app.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings: the rows from the server, and logout.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Values of Message.what sent by the callbacks below. A response with a null body sends none
     * of them, so the screen then stays as it was.
     */
    private static final int GET_SETTING_FAILURE = 1;
    private static final int GET_SETTING_SUCCESS = 2;
    private static final int LOGOUT_FAILURE = 3;
    private static final int LOGOUT_SUCCESS = 4;

    private SettingMenuAdapter adapter;

    private SharedPreferences sp;

    /**
     * The field is initialised while the activity is built on the main thread, so this Handler
     * uses the main looper and handleMessage may touch the adapter and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_SETTING_FAILURE:
                    Toast.makeText(SettingActivity.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                    break;

                case GET_SETTING_SUCCESS:
                    // The list was already parsed on the callback thread, so the main thread only
                    // hands it to the adapter.
                    ArrayList<SettingMenuBean> beans = (ArrayList<SettingMenuBean>) msg.obj;
                    adapter.setSettingMenuBeans(beans);
                    // Redraws every row from the new list.
                    adapter.notifyDataSetChanged();
                    break;

                case LOGOUT_FAILURE:
                    Toast.makeText(SettingActivity.this, R.string.logout_failure, Toast.LENGTH_SHORT).show();
                    break;

                case LOGOUT_SUCCESS:
                    WebStatusBean bean = (WebStatusBean) msg.obj;
                    // The status is compared as a string. Any other code shows the server's own
                    // msg and keeps the stored token.
                    if (bean.getCode().equals("200")) {
                        // The token is dropped before the screens close, so LoginActivity starts
                        // with none stored. apply updates the preferences in memory at once and
                        // writes them to disk later.
                        sp.edit().remove(Constants.SP_KEY_TOKEN).apply();
                        // This also finishes this activity. startActivity still works afterwards,
                        // because finish only marks the activity as finishing.
                        ActivityConllectorUtils.finishAll();
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    } else {
                        Toast.makeText(SettingActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registers the screen so that ActivityConllectorUtils.finishAll, called on logout and on
        // a forced update, can close it. onDestroy takes it out again.
        ActivityConllectorUtils.addActivity(this);

        // Must come before initView, whose getSetting call reads the token from here.
        sp = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityConllectorUtils.removeActivity(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting);
        findViewById(R.id.tv_menu).setVisibility(View.GONE);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView rvSetting = (RecyclerView) findViewById(R.id.rv_setting);
        rvSetting.setLayoutManager(new LinearLayoutManager(this));
        // The adapter exists before getSetting starts, so a success message always finds it.
        adapter = new SettingMenuAdapter(this);
        rvSetting.setAdapter(adapter);

        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // Starts the request last, after the list and its adapter are in place.
        getSetting();
    }

    /**
     * The token travels as JSON in the Authorization header, as MainActivity sends it.
     */
    private String tokenJson() {
        // Builds an object of the form {"token":"<stored value>"}. The catch only logs, so the
        // object is still turned into text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", sp.getString(Constants.SP_KEY_TOKEN, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /*
     * 获取设置菜单
     */
    private void getSetting() {
        // The token JSON goes to HttpUtils as the value for the request header.
        HttpUtils.httpGet(Constants.BASE_URL + Constants.SETTING_URL, tokenJson(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(GET_SETTING_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body.string() reads the whole body and closes it. It runs on the callback
                // thread, not the main thread.
                ResponseBody body = response.body();
                if (body != null) {
                    Message message = handler.obtainMessage();
                    message.what = GET_SETTING_SUCCESS;
                    message.obj = JsonUtils.parseSettingJson(body.string());
                    handler.sendMessage(message);
                }
            }
        });
    }

    /*
     * 退出登录
     */
    private void logout() {
        // Logout sends the same token JSON as getSetting, through a POST.
        HttpUtils.httpPostHead(Constants.BASE_URL + Constants.LOGOUT_URL, tokenJson(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(LOGOUT_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    Message message = handler.obtainMessage();
                    message.what = LOGOUT_SUCCESS;
                    // The message is tagged LOGOUT_SUCCESS for any non-null body. The handler then
                    // decides by the code in the parsed WebStatusBean.
                    message.obj = JsonUtils.parseLogoutJson(body.string());
                    handler.sendMessage(message);
                }
            }
        });
    }
}
