/*
 * Downloads attachments for bound callers. A client binds, receives the DownloadBinder from onBind
 * and calls startDownload, which queues an OkHttp request; the response body is streamed into the
 * app's external Downloads directory and the outcome is shown as a toast posted to the main
 * thread. onStartCommand matters only when the service is started: on Android O and later it then
 * enters the foreground with a low-importance notification.
 */
package com.example.ylc_gys.ui.main.h5.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 附件下载服务：H5 页面 openFile 时通过 DownloadBinder 下载到应用的 Download 目录
 */
public class DownloadService extends Service {

    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 1;

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * One client shared by every download of this service instance.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public class DownloadBinder extends Binder {

        /**
         * @param url      附件地址
         * @param filename 保存的文件名
         * @param fileName 附件显示名称
         */
        public void startDownload(String url, final String filename, final String fileName) {
            // enqueue runs the request on OkHttp's own threads, so both callbacks run off the main
            // thread and report through tell.
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    tell(fileName + " 下载失败");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The saved name is the filename argument, while fileName only appears in
                    // messages; an existing file with the same name is overwritten.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        // The status is checked inside the try so an error response still reaches
                        // the catch, which deletes the just-created file.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        tell(fileName + " 已下载到 " + file.getAbsolutePath());
                    } catch (IOException e) {
                        // Removes the partly written or empty file so a failed download does not
                        // remain in the directory.
                        file.delete();
                        tell(fileName + " 下载失败");
                    }
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "附件下载", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("附件下载")
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        // The system does not recreate the service with its last intent after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Toasts have to be shown on the main looper, so messages from network threads are posted
     * there.
     */
    private void tell(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DownloadService.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
