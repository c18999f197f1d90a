/*
 * Downloads an update APK and then opens the installer. The constructor shows a toast and starts a
 * worker thread. downloadApk fetches the url synchronously with HttpUtil's shared client and
 * writes the file through UriUtils.copy. installApk is then posted back to the main thread.
 * showToast always posts to the main looper, so either thread can call it.
 */
package com.fy.scenic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用更新：构造时即在后台下载安装包，下载完成后打开系统安装界面
 * <p>
 * The APK goes to the app's external files dir and is handed to the installer as a file Uri.
 */
public class UpdateManager {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context mContext;
    private final String mDownLoadUrl;
    /**
     * One main-looper Handler carries every toast and the install step, since both run UI work
     * requested from the download thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The activity is not needed: the installer is started from the application context. */
    public UpdateManager(Context context, Activity activity, String downLoadUrl) {
        // The application context outlives the calling activity while the thread runs; because it
        // is not an activity, installApk has to add FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
        mDownLoadUrl = downLoadUrl;
        showToast("正在下载新版本…");
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        }, "apk-download").start();
    }

    private void downloadApk() {
        // Every download writes to the same update.apk, replacing the previous one.
        final File apkFile = new File(mContext.getExternalFilesDir(null), "update.apk");
        try {
            // A malformed download address throws IllegalArgumentException here.
            Request request = new Request.Builder().url(mDownLoadUrl).build();
            try (Response response = HttpUtil.getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException, so it follows the same failure path
                    // as a network error.
                    throw new IOException("HTTP " + response.code());
                }
                // copy replaces the file and closes the body stream; an interrupted copy leaves a
                // partial file, which the next download overwrites.
                UriUtils.copy(response.body().byteStream(), apkFile);
            }
            // Install is posted only after try-with-resources has closed the response, when the
            // file is complete.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    installApk(apkFile);
                }
            });
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // RuntimeException is caught together with IOException, covering the malformed url
            // above, so every failure ends in this toast.
            showToast("新版本下载失败");
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), APK_TYPE);
        // Needed to start an activity from a Context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (RuntimeException e) {
            // ActivityNotFoundException, or FileUriExposedException from Android 7 on.
            e.printStackTrace();
            showToast("无法打开安装程序");
        }
    }

    private void showToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast still shows after the activity has
                // gone.
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
