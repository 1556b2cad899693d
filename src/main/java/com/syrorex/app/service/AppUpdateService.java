/*
 * Downloads an app update package in the background and offers it for installation through a
 * notification. onStartCommand runs first on each start: it builds the shared notification builder
 * and, when notifications are off, opens the app's settings page. onHandleIntent then passes the
 * intent's "url" extra to pullApk. The download runs on OkHttp's callback thread, writes the
 * package to the public Downloads folder, updates one notification with its progress and then
 * attaches an install intent. Status reaches the user as toasts through the handler, and the
 * service stops itself once a response has been handled.
 */
package com.syrorex.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.syrorex.app.R;
import com.syrorex.app.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppUpdateService extends IntentService {
    /**
     * Message codes sent to handler. Each one selects a toast, except PATH_IS_NULL, which logs an
     * error and stops the service.
     */
    private static final int UPDATE_FAILURE = 1;
    private static final int UPDATE_SUCCESS = 2;
    private static final int UPDATE_BEGIN = 3;
    private static final int PATH_IS_NULL = 4;

    /**
     * manager and builder are created in onStartCommand and used by the download callback, so the
     * download depends on onStartCommand having run first.
     */
    private NotificationManager manager;
    private NotificationCompat.Builder builder;


    /**
     * The folder and the file name are joined again both for the write and for the install Uri, so
     * both uses always point at the same file.
     */
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
    private String fileName = "exampleapp.apk";

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public AppUpdateService(String name) {
        super(name);
    }

    /**
     * Android creates services through a no-argument constructor; this one also names the worker
     * thread.
     */
    public AppUpdateService() {
        super("AppUpdateService");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // When the app's notifications are disabled, this opens the app's system details page so
        // the user can turn them on. The download continues either way.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // 此处的一点内容引导用户打开
            Intent settingsIntent = new Intent();
            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            settingsIntent.setData(uri);
            // NEW_TASK is required because a Service has no activity task to start the settings
            // screen in.
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
            Toast.makeText(this, R.string.please_open_notify_permission, Toast.LENGTH_SHORT).show();
        }


        // A fresh builder replaces the previous one on every start command.
        builder = new NotificationCompat.Builder(this);// 实例化通知对象
        builder.setContentTitle(getResources().getString(R.string.youtuantuan_update));// 设置标题文本
        builder.setContentText(getResources().getString(R.string.download_progress));// 设置内容文本
        builder.setSmallIcon(R.drawable.logo);// 设置小图标
        builder.setPriority(Notification.PRIORITY_MAX);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The caller must put the package URL in the "url" extra.
        pullApk(intent.getStringExtra("url"));
    }

    /**
     * The handler is created with the service on the main thread, so messages sent from the OkHttp
     * worker thread are handled on the main thread, where the toasts are shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_FAILURE:
                    Toast.makeText(AppUpdateService.this, R.string.soft_update_failure, Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE_SUCCESS:
                    Toast.makeText(AppUpdateService.this, R.string.new_soft_download_success_please_update, Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE_BEGIN:
                    Toast.makeText(AppUpdateService.this, R.string.soft_update_begin, Toast.LENGTH_SHORT).show();
                    break;
                case PATH_IS_NULL:
                    Log.e("WillWolf", "path is null");
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    private void pullApk(final String url) {
        // httpGet only enqueues the call, so onHandleIntent returns at once and the rest of the
        // work happens in these callbacks.
        HttpUtils.httpGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(UPDATE_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status becomes an IOException so that it takes the same catch path
                    // as a failed write: a failure toast, closed streams and a stopped service.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final ResponseBody body = response.body();
                    // With a null body nothing is written and no toast is shown, but the finally
                    // block still stops the service.
                    if (body != null) {
                        handler.sendEmptyMessage(UPDATE_BEGIN);
                        is = body.byteStream();
                        long total = body.contentLength();
                        File file = new File(filePath + File.separator + fileName);

                        // FileOutputStream replaces any earlier download that has the same name.
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        byte[] buf = new byte[1024];
                        int len;
                        int progress = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // This is the percentage of bytes written so far; for example,
                            // 5,000,000 of 10,000,000 bytes gives (int)(0.5 * 100) = 50.
                            int newProgress = (int) (sum / (float) total * 100);
                            int pace = newProgress - progress;
                            //跨度不小于10时发布通知，否则检测下一轮
                            if (pace >= 10) {
                                progress = newProgress;
                                // The maximum of 100 matches the percentage scale computed above.
                                builder.setProgress(100, newProgress, false);
                                manager.notify(1, builder.build());// 显示通知
                            }
                        }
                        // The bar keeps its last posted value, and only the text changes to report
                        // completion.
                        builder.setContentText(getResources().getString(R.string.download_complete));// 设置内容文本
                        manager.notify(1, builder.build());// 显示通知


                        //安装apk的Intent
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上使用FileProvider
                            // The authority must match a FileProvider declared for the app, and
                            // the read-grant flag lets the installer open the content Uri.
                            data = FileProvider.getUriForFile(AppUpdateService.this, "com.syrorex.app.fileprovider", new File(filePath + File.separator + fileName));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {//7.0以下直接使用文件Uri
                            data = Uri.fromFile(new File(filePath + File.separator + fileName));
                        }
                        intent.setDataAndType(data, "application/vnd.android.package-archive");
                        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a tap on the
                        // notification launches the installer one time.
                        PendingIntent pendingIntent = PendingIntent.getActivity(AppUpdateService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        builder.setContentIntent(pendingIntent);// 设置pendingintent
                        // Posting again under id 1 replaces the progress notification with the
                        // tappable one.
                        manager.notify(1, builder.build());// 显示通知

                        handler.sendEmptyMessage(UPDATE_SUCCESS);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(UPDATE_FAILURE);
                } finally {
                    // This block runs after success, an HTTP error or a failed write alike, so
                    // every path through onResponse closes the streams and stops the service.
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    stopSelf();//结束Service
                }
            }
        });
    }
}
