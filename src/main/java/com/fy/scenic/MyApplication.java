/*
 * Application subclass that keeps app-wide static state: the application context, the current user
 * and store objects, a login flag, server status codes and default coordinates. onCreate sets the
 * login flag from the "user" preferences, and MyStoreActivity.logout clears it again.
 */
package com.fy.scenic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.fy.scenic.bean.StoreBean;
import com.fy.scenic.bean.UserBean;
import com.fy.scenic.utils.MyUtils;

public class MyApplication extends Application {
    public static Context mContext;
    public static UserBean selfUser = new UserBean();
    public static boolean loginFlag=true;//登录状态，false:退出登录,ture:登录
    @Override
    public void onCreate() {
        super.onCreate();
        MyUtils.init(this);
        //判断用户登录情况
        SharedPreferences share = getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing or empty "userid" means logged out; any non-empty value means logged in.
        if (share.getString("userid","").equals("")){
            loginFlag=false;
        }else {
            loginFlag=true;
        }
        mContext = getApplicationContext();
    }
    //状态码
    public static int data_success=200;
    /**
     * Compared with the "status" field of server JSON replies, for example in MyStoreActivity.
     */
    public static int data_error=400;
    public static int data_exception=500;
    public static Context getContext() {
        return mContext;
    }
    //店铺信息
    public static StoreBean storeBean=new StoreBean();
    //用户登录状态
    public static boolean isLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean loginFlag) {
        MyApplication.loginFlag = loginFlag;
    }
    //经纬度
    public static String xPoint="117.54";//经度
    /**
     * Both are kept as strings, so callers pass them to requests without converting them.
     */
    public static String yPoint="34.85";//纬度

    public static String getxPoint() {
        return xPoint;
    }

    public static void setxPoint(String xPoint) {
        MyApplication.xPoint = xPoint;
    }

    public static String getyPoint() {
        return yPoint;
    }

    public static void setyPoint(String yPoint) {
        MyApplication.yPoint = yPoint;
    }
}
