/*
 * Abstract Activity base that fixes the start-up order for every screen, adds shortcuts for
 * opening other screens, and hides the soft keyboard when the user taps away from an input.
 * onCreate takes the layout id from initLayout, then calls initView and then initData. On each
 * ACTION_DOWN, dispatchTouchEvent asks two overridable hooks which views are exempt
 * (filterViewByIds) and which EditText ids should lose focus (hideSoftByEditViewIds). Both hooks
 * return null by default, so the keyboard handling stays off until a subclass overrides them.
 * Every touch is still handed to the platform's normal dispatch at the end.
 */
package com.fy.scenic.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fy.scenic.utils.KeyboardUtils;

public abstract class BaseActivity extends Activity {

    /**
     * 是否显示标题栏
     */
    private boolean isshowtitle = true;
    /**
     * 是否显示状态栏
     */
    private boolean isshowstate = true;
    /**
     * 当前类名称
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * 主要布局的初始化
     *
     * @return 布局的id
     */
    public abstract int initLayout();

    /**
     * 控件的初始化
     */
    public abstract void initView();

    /**
     * 数据的初始化
     */
    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform onCreate must run first; Activity throws if a subclass skips it.
        super.onCreate(savedInstanceState);
        // The layout is set before initView so that views initView looks up already exist, and
        // initData runs last so it can fill them.
        setContentView(initLayout());
        initView();
        initData();
    }


    /**
     * 帮助
     */
    public static String Help() {
        // The help text is built up one line at a time and is also logged at error level under the
        // BaseActivity_Help tag before it is returned.
        String MESSAGE = "";

        MESSAGE += "\n-->" + "\n";
        MESSAGE += "丨" + "------------------------------" + "\n";
        MESSAGE += "丨" + "设置屏幕横竖屏切换:setScreenRoate(Boolean screenRoate) true  竖屏  false  横屏" + "\n";
        MESSAGE += "丨" + "显示长toast:toastLong(String msg) String msg" + "\n";
        MESSAGE += "丨" + "显示短toast:toastShort(String msg)" + "\n";
        MESSAGE += "丨" + "页面跳转:startActivity(Class<?> clz)" + "\n";
        MESSAGE += "丨" + "携带数据的页面跳转:startActivity(Class<?> clz, Bundle bundle)" + "\n";
        MESSAGE += "丨" + "* * *设置EditView和Activity的互动* * *" + "\n";
        MESSAGE += "丨" + "传入EditText的Id:重写hideSoftByEditViewIds()" + "\n";
        MESSAGE += "丨" + "传入要过滤的View:filterViewByIds()" + "\n";
        MESSAGE += "丨" + "* * * * * * * * * * * * * * * * * * *" + "\n";
        MESSAGE += "丨" + "-----------------------------" + "\n";

        Log.e("BaseActivity_Help", MESSAGE);

        return MESSAGE;
    }

    /**
     * 设置屏幕横竖屏切换到开关
     *
     * @param screenRoate true  竖屏  false  横屏
     */
    private void setScreenRoate(Boolean screenRoate) {
        // The parameter is a boxed Boolean, so passing null throws NullPointerException when it is
        // unboxed here.
        if (screenRoate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 页面跳转
     */
    public void startActivity(Class<?> clz) {
        // Passing a null bundle means the Intent carries no extras.
        startActivity(clz, null);
    }

    /**
     * 携带数据的页面跳转
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        // Without this null check, putExtras would get null; a non-null bundle's entries are added
        // to the Intent as extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // This calls the platform startActivity(Intent) overload, not the Class-based helpers
        // above.
        startActivity(intent);
    }

    /**
     * 携带数据的页面跳转，并等待返回结果
     */
    public void startActivityForResult(Class<?> clz, Bundle bundle,
                                       int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The same requestCode comes back in onActivityResult, so the caller can tell which screen
        // returned the result.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 清除view的焦点
     *
     * @param view       当前焦点的view
     * @param hideSoftId 重写此方法 ，获取当前响应的editText
     */
    public void clearViewFocus(View view, int... hideSoftId) {
        // Nothing happens for a null view or an empty id list.
        if (view == null || hideSoftId == null || hideSoftId.length <= 0) {
            return;
        }
        for (int id : hideSoftId) {
            // Focus is cleared only when the view's id matches one of the listed ids. For ids {5,
            // 7} and a view with id 7, the second check matches and the loop ends.
            if (view.getId() == id) {
                view.clearFocus();
                return;
            }
        }
    }

    /**
     * 当前焦点是否是指定的EditText
     *
     * @param hideSoftId 重写此方法 ，获取当前响应的editText
     */
    public boolean isFocusEditText(View view, int... hideSoftId) {

        // A null view is not an EditText, so it returns false without reading the id list.
        if (view instanceof EditText) {
            EditText tmpEditText = (EditText) view;
            for (int id : hideSoftId) {
                if (tmpEditText.getId() == id) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 是否是当前view的区域
     *
     * @param views      需要过滤的View
     * @param viewFilter 触摸事件
     * @return true: 当前是给出的view区域
     */
    public boolean isTouchView(View[] views, MotionEvent viewFilter) {
        // With no views to test, the touch never counts as inside a filtered view.
        if (views == null || views.length == 0) {
            return false;
        }
        // One array is reused for every view; getLocationOnScreen overwrites it on each pass.
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // getRawX/getRawY are screen coordinates, matching getLocationOnScreen. The
            // comparisons are strict: for a view at x=100 with width 50, rawX must lie between 100
            // and 150, and a touch at exactly 100 or 150 counts as outside.
            if (viewFilter.getRawX() > x
                    && viewFilter.getRawX() < (x + view.getWidth())
                    && viewFilter.getRawY() > y
                    && viewFilter.getRawY() < (y + view.getHeight())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 需要过滤的View
     */
    public View[] filterViewByIds() {
        // Default hook; a subclass overrides it to list views where a tap should leave the
        // keyboard open.
        return null;
    }

    /**
     * 点击外部时需要隐藏软键盘的EditText的id
     */
    public int[] hideSoftByEditViewIds() {
        // Default hook; returning null here turns off the hide-on-tap behaviour in
        // dispatchTouchEvent.
        return null;
    }

    /**
     * 当接触事件在输入框区域 。点击不关闭键盘 ，其他区域默认点击后键盘隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the first finger-down of a gesture is checked; move and up events pass straight
        // through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Taps inside an exempt view keep the keyboard and focus as they are.
            if (isTouchView(filterViewByIds(), ev)) {
                return super.dispatchTouchEvent(ev);
            }

            // With no EditText ids configured there is nothing to hide, so the event is dispatched
            // normally.
            if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().length == 0) {
                return super.dispatchTouchEvent(ev);
            }
            //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            // The keyboard is hidden only when the view holding focus is one of the listed
            // EditTexts.
            if (!isFocusEditText(v, hideSoftByEditViewIds())) {
                return super.dispatchTouchEvent(ev);
            }

            // The keyboard is hidden first, then focus is cleared from that EditText; the touch
            // itself is still delivered by the return below.
            KeyboardUtils.hideInputForce(this);
            clearViewFocus(v, hideSoftByEditViewIds());
        }
        return super.dispatchTouchEvent(ev);
    }

}
