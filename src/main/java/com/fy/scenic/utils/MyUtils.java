/*
 * Keeps an application Context in a static field, and falls back to the given Context when
 * getApplicationContext returns null.
 */
package com.fy.scenic.utils;

import android.content.Context;

/**
 * 全局工具初始化，在 Application.onCreate 中调用
 */
public class MyUtils {

    private static Context context;

    /**
     * 保存 Application 的 Context
     */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }
}
