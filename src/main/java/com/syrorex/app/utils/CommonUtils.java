/*
 * Helpers used by login and app updates: a mobile number check, the installed versionName, and two
 * update dialogs. Both dialogs start AppUpdateService with the bean's url as the "url" extra. The
 * forced one also finishes every activity registered with ActivityConllectorUtils.
 */
package com.syrorex.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.syrorex.app.R;
import com.syrorex.app.bean.UpdateBean;
import com.syrorex.app.service.AppUpdateService;

import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 11 digits: a mainland mobile number starts with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Example: "13812345678" matches. "12345678901" fails on its second digit 2, and a ten-digit
     * string fails on length. A null argument makes matcher throw.
     */
    public static boolean isMobileNumber(String phoneNum) {
        return MOBILE_NUMBER.matcher(phoneNum).matches();
    }

    /**
     * The manifest's versionName, which the version check posts.
     */
    public static String getVersion(Context context) {
        try {
            // Flag 0 asks for no extra package details. If the package can't be found, the method
            // falls through to return an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 可选更新:可以取消
    public static void showNotForceUpdateAlertDialog(final Context context, final UpdateBean bean) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(bean.getTip())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button has a null listener, so "later" just closes the
                        // dialog without starting anything.
                        startUpdateService(context, bean);
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .create()
                .show();
    }

    // 强制更新:不能取消,确定后关闭所有页面
    public static void showForceUpdateAlertDialog(final Context context, final UpdateBean bean) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.update_title)
                .setMessage(bean.getTip())
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdateService(context, bean);
                        // finishAll only closes activities in the list. The started service is not
                        // an activity, so it stays running.
                        ActivityConllectorUtils.finishAll();
                    }
                })
                .create()
                .show();
    }

    private static void startUpdateService(Context context, UpdateBean bean) {
        Intent intent = new Intent(context, AppUpdateService.class);
        // AppUpdateService reads the download address from the "url" extra, as
        // AppUpdateServiceTest does too.
        intent.putExtra("url", bean.getUrl());
        context.startService(intent);
    }
}
