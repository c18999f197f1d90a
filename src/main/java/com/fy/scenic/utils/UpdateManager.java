package com.fy.scenic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应用更新：构造时即在后台下载安装包，下载完成后打开系统安装界面
 * <p>
 * The APK goes to the app's external files dir (the cache dir when there is none). From Android
 * 7 on it is handed over through the FileProvider "&lt;package&gt;.fileprovider"; without that
 * provider a file Uri is used.
 */
public class UpdateManager {

    private static final String APK_NAME = "update.apk";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context mContext;
    private final Activity mActivity;
    private final String mDownLoadUrl;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, Activity activity, String downLoadUrl) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mActivity = activity;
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
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        final File apkFile = new File(dir, APK_NAME);
        File tmpFile = new File(dir, APK_NAME + ".tmp");
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            Request request = new Request.Builder().url(mDownLoadUrl).build();
            response = HttpUtil.getClient().newCall(request).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            in = body.byteStream();
            out = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            out = null;
            if (apkFile.exists()) {
                apkFile.delete();
            }
            if (!tmpFile.renameTo(apkFile)) {
                throw new IOException("rename failed");
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    installApk(apkFile);
                }
            });
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers a null or malformed download address.
            e.printStackTrace();
            tmpFile.delete();
            showToast("新版本下载失败");
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (response != null) {
                response.close();
            }
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                // No FileProvider declared for this path.
                uri = Uri.fromFile(apkFile);
            }
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context starter = mActivity != null && !mActivity.isFinishing() ? mActivity : mContext;
        try {
            starter.startActivity(intent);
        } catch (RuntimeException e) {
            // ActivityNotFoundException, or FileUriExposedException when a file Uri is refused.
            e.printStackTrace();
            showToast("无法打开安装程序");
        }
    }

    private void showToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
