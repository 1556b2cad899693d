/*
 * Signs a user in with a phone number and a texted verification code. Two click listeners set up
 * in initView start HTTP calls. Their callbacks parse the reply and post a Message to the handler,
 * which runs on the activity's thread and shows toasts, closes the progress dialog and, on a "200"
 * login code, opens MainActivity. Each accepted code request also disables its button for a
 * 60-second countdown. The dialog and the timer are created in initView and released in onDestroy.
 */
package com.syrorex.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorex.app.bean.WebStatusBean;
import com.syrorex.app.utils.ActivityConllectorUtils;
import com.syrorex.app.utils.CommonUtils;
import com.syrorex.app.utils.Constants;
import com.syrorex.app.utils.HttpUtils;
import com.syrorex.app.utils.JsonUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoginActivity extends AppCompatActivity {

    /**
     * Its text switches between the countdown and the normal label, and it stays disabled while
     * the countdown runs.
     */
    private TextView tvGetVerifyCode;
    private EditText etPhoneNum;
    private EditText etVerifyCode;

    /**
     * Message codes for the handler. They only need to be distinct within this class.
     */
    private static final int GET_VERIFY_CODE_FAILURE = 1;
    private static final int GET_VERIFY_CODE_SUCCESS = 2;
    private static final int LOGIN_SUCCESS = 3;
    private static final int LOGIN_FAILURE = 4;

    /**
     * Kept so onDestroy can cancel a countdown that is still running. A new timer replaces it on
     * each accepted code request.
     */
    private CountDownTimer countDownTimer;

    /**
     * Network callbacks post here instead of touching views. A Handler built with no Looper binds
     * to the thread that constructs the activity, so handleMessage may update the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_VERIFY_CODE_FAILURE:
                    Toast.makeText(LoginActivity.this, R.string.get_verify_code_failure, Toast.LENGTH_SHORT).show();
                    break;

                // Sent for every reply that has a body, so a non-200 code still arrives here and
                // the server's msg text is shown as it came.
                case GET_VERIFY_CODE_SUCCESS:
                    WebStatusBean statusBean = (WebStatusBean) msg.obj;
                    if (statusBean.getCode().equals("200")) {
                        Toast.makeText(LoginActivity.this, R.string.get_verify_code_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, statusBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Only code "200" counts as signed in. finish() takes the login screen off the
                // back stack, so Back from MainActivity does not come back here.
                case LOGIN_SUCCESS:
                    dialog.dismiss();
                    WebStatusBean loginBean = (WebStatusBean) msg.obj;
                    if (loginBean.getCode().equals("200")) {
                        Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case LOGIN_FAILURE:
                    // The request itself failed. Both login cases close the dialog that the click
                    // opened.
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, R.string.login_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private SharedPreferences sp;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Paired with removeActivity in onDestroy.
        ActivityConllectorUtils.addActivity(this);

        // The same file is read for the token by MainActivity and MoreActivity. It is handed
        // to the login parser below.
        sp = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityConllectorUtils.removeActivity(this);
        // The dialog can still be showing if the activity goes away before the login reply
        // arrives. Dismissing it here keeps its window from outliving the activity.
        dialog.dismiss();

        // Null until the first accepted verification-code request.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initView() {
        // Created before the listeners so the login click can show it. onDestroy relies on this
        // field being set.
        dialog = new ProgressDialog(this);

        etPhoneNum = (EditText) findViewById(R.id.et_phoneNum);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);

        /*
         * 登录
         */
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = etPhoneNum.getText().toString().trim();
                String verifyCode = etVerifyCode.getText().toString().trim();
                // Login only checks that both fields are non-empty after trimming. The phone
                // format is checked only on the verification-code path.
                if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(LoginActivity.this, R.string.please_input_phone_num_and_verify_code, Toast.LENGTH_SHORT).show();
                } else {
                    // Stays up until the handler receives LOGIN_SUCCESS or LOGIN_FAILURE.
                    dialog.show();

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("phone", phoneNum);
                    map.put("verifyCode", verifyCode);
                    // The posted map carries exactly two entries, phone and verifyCode.
                    HttpUtils.httpPost(Constants.BASE_URL + Constants.LOGIN_URL, map, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(LOGIN_FAILURE);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // body.string() reads the whole body once. The parsed bean goes to
                                // the handler, which decides success from its code.
                                WebStatusBean bean = JsonUtils.parseLoginJson(body.string(), sp);
                                Message message = handler.obtainMessage();
                                message.what = LOGIN_SUCCESS;
                                message.obj = bean;
                                handler.sendMessage(message);
                            }
                        }
                    });
                }
            }
        });

        /*
         * 获取验证码，并倒计时
         */
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerificationCode);
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = etPhoneNum.getText().toString().trim();
                // An empty number, or one rejected by CommonUtils.isMobileNumber, gets its own
                // toast and starts neither a request nor a timer.
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(LoginActivity.this, R.string.phone_num_can_not_be_null, Toast.LENGTH_SHORT).show();
                } else if (!CommonUtils.isMobileNumber(phoneNum)) {
                    Toast.makeText(LoginActivity.this, R.string.phone_num_is_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    // The phone number is appended straight onto the GET URL.
                    HttpUtils.httpGet(Constants.BASE_URL + Constants.GET_VERIFY_CODE_URL + phoneNum, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(GET_VERIFY_CODE_FAILURE);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            ResponseBody body = response.body();
                            if (body != null) {
                                WebStatusBean bean = JsonUtils.parseGetVerifyCodeJson(body.string());
                                Message message = handler.obtainMessage();
                                message.what = GET_VERIFY_CODE_SUCCESS;
                                message.obj = bean;
                                handler.sendMessage(message);
                            }
                        }
                    });

                    // Disabled at once, before any reply, so repeated taps cannot start parallel
                    // requests or timers. The countdown runs whatever the request's outcome.
                    tvGetVerifyCode.setEnabled(false);

                    // 60000 ms in total, with one tick every 1000 ms.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates, so 59400 ms left shows 59 seconds.
                            tvGetVerifyCode.setText("等待 " + millisUntilFinished / 1000 + " 秒");
                        }

                        @Override
                        public void onFinish() {
                            // Restores the label and re-enables the button for a new request.
                            tvGetVerifyCode.setText(R.string.get_verify_code);
                            tvGetVerifyCode.setEnabled(true);
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
    }

}
