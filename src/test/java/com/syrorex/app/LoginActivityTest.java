/*
 * Robolectric tests for the login screen against the local API server that Api.start prepares
 * before each test. They cover validation of the code request and its countdown, a full login with
 * the code the server sent, missing or wrong input, closing the screen while the progress dialog
 * shows, and an unreachable server. Results are read from the latest toast, the dialog's state,
 * the next started activity and the token in the "ytt" preferences.
 */
package com.syrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private TextView getCode;

    @Before
    public void setUp() throws Exception {
        Api.start();
        // setupActivity runs create, start and resume, so the views are ready for clicks.
        activity = Robolectric.setupActivity(LoginActivity.class);
        getCode = (TextView) activity.findViewById(R.id.tv_getVerificationCode);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void verifyCodeIsSentAndTheControlCountsDown() throws Exception {
        type(R.id.et_phoneNum, "13800138000");
        getCode.performClick();

        // The control is disabled at the click, before the server has answered.
        assertFalse(getCode.isEnabled());
        Api.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // During the countdown the label reads "等待 N 秒", with N as digits.
        assertTrue(getCode.getText().toString().matches("等待 \\d+ 秒"));

        // Advances the main looper's clock by 61 seconds. The test expects the countdown to have
        // ended by then and the original label to be back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void emptyOrMalformedPhoneSendsNothing() {
        getCode.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        // Eleven digits, but the second digit 2 fails the mobile number pattern.
        type(R.id.et_phoneNum, "12345678901");
        getCode.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // A rejected number must leave the control enabled, since no countdown was started.
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void issuedCodeLogsIn() throws Exception {
        type(R.id.et_phoneNum, "13800138000");
        getCode.performClick();
        // Any toast means the send request has been answered. Api.lastCode then takes the last six
        // characters of the message the server printed.
        Api.await(() -> ShadowToast.getTextOfLatestToast() != null);
        type(R.id.et_verifyCode, Api.lastCode());
        click(R.id.tv_login);

        // The activity finishing is the sign that login succeeded.
        Api.await(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = activity.getSharedPreferences("ytt", Context.MODE_PRIVATE).getString("token", null);
        assertTrue(token.length() > 0);
    }

    @Test
    public void loginNeedsBothFieldsAndTheRightCode() throws Exception {
        type(R.id.et_phoneNum, "13800138000");
        click(R.id.tv_login);
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());

        // No code has been requested in this test, so the server must reject this one.
        type(R.id.et_verifyCode, "000000x");
        click(R.id.tv_login);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closing means the server's answer has been handled.
        Api.await(() -> !progress.isShowing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A failed login must store no token.
        assertNull(activity.getSharedPreferences("ytt", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void closingWhileLoggingInClosesTheDialog() throws Exception {
        // The controller is kept so the test can destroy the activity itself.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        type(R.id.et_phoneNum, "13800138000");
        type(R.id.et_verifyCode, "123456");
        click(R.id.tv_login);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The screen is destroyed while the request is still in flight. The dialog must close with
        // it, and the later answer must still produce its toast without a crash.
        controller.destroy();
        assertFalse(progress.isShowing());
        Api.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreachableServerShowsFailure() throws Exception {
        type(R.id.et_phoneNum, "13800138000");
        type(R.id.et_verifyCode, "123456");
        // The click happens while the server is stopped. Api.offline restarts it afterwards on the
        // same port.
        Api.offline(() -> {
            click(R.id.tv_login);
            Dialog progress = ShadowDialog.getLatestDialog();
            Api.await(() -> !progress.isShowing());
        });
        assertEquals("登录失败,请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
