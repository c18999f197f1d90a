/*
 * Hosts the app's three-tab main screen: a three-column grid RecyclerView works as the bottom bar,
 * and its clicks switch among the fragments in one container. initView builds the bar, adds the
 * first fragment and then asks for storage permissions. The permission outcome comes back through
 * onRequestPermissionsResult to EasyPermissions, which calls onPermissionsGranted or
 * onPermissionsDenied. getData sends one request at start-up and only logs the reply. The tab
 * state lives in mFragments and currentIndex, and setIndexSelected is the only place that changes
 * currentIndex.
 */
package com.fy.scenic;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.BottomBarBean;
import com.fy.scenic.bottombar.BottomBarAdapter;
import com.fy.scenic.fragment.HomeFragment;
import com.fy.scenic.fragment.MessageFragment;
import com.fy.scenic.fragment.SettingFragment;
import com.fy.scenic.utils.RetrofitClient;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "MainEasyPermission";
    /**
     * Request code that links the storage request to its callbacks; the granted and denied
     * switches act only on this code.
     */
    private static final int MY_PERMISSION_CODE = 10000;
    private RecyclerView mRecyclerView;
    private FrameLayout container;
    private FragmentTransaction ft;
    private GridLayoutManager manager;
    /**
     * Index in this array equals the bottom bar position (0 home, 1 message, 2 setting), so a
     * click position can be used directly as an index.
     */
    private Fragment[] mFragments;
    /**
     * Three columns so the three bar items share a single row.
     */
    private static final int SPAN_COUNT = 3;
    private BottomBarAdapter barAdapter;
    /**
     * Starts at 0 because initFragment adds fragment 0 first and the first bar item is built as
     * selected.
     */
    private int currentIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved tabs are not restored: initFragment adds fresh ones, so none is shown twice.
        super.onCreate(null);
        // Set before setContentView so the layout inflates with this theme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        initView();
        getData();
    }

    private void initView() {
        mRecyclerView=findViewById(R.id.rv_mainAt);
        container=findViewById(R.id.container_main);
        manager=new GridLayoutManager(this,SPAN_COUNT);
        mRecyclerView.setLayoutManager(manager);
        initAdapter();
        initFragment();

        // Runs after the UI exists; the outcome arrives later through the permission callbacks,
        // not as a return value.
        requestPermissions();
    }
    private void requestPermissions() {
        String[] perms={
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // When both are already held nothing is shown and no granted or denied callback fires.
        if (!EasyPermissions.hasPermissions(this,perms)){
            EasyPermissions.requestPermissions(this,"获取文件读写的权限，方便您上传景区素材",MY_PERMISSION_CODE,perms);
        }
    }



    //添加fragment
    private void initFragment() {
        //初始化切换的选项卡
        mFragments=new Fragment[3];
        mFragments[0]=new HomeFragment();
        mFragments[1]=new MessageFragment();
        mFragments[2]=new SettingFragment();
        //打开fragment布局文件
        ft=getSupportFragmentManager().beginTransaction();
        // Only the first tab is added here; the others are added the first time they are selected
        // in setIndexSelected.
        ft.add(R.id.container_main,mFragments[0]).commit();

    }

    //设置底部导航栏
    private void initAdapter() {
        List<BottomBarBean> mList=new ArrayList<>();
        //显示文字，、选中时图标，未选中时图标、是否被选中标识
        mList.add(new BottomBarBean("首页",R.mipmap.ic_main_home_ed,R.mipmap.ic_main_home_un,true));
        mList.add(new BottomBarBean("消息",R.mipmap.ic_main_msg_ed,R.mipmap.ic_main_msg_un,false));
        mList.add(new BottomBarBean("设置",R.mipmap.ic_main_set_ed,R.mipmap.ic_main_set_un,false));
        barAdapter=new BottomBarAdapter(mList,this);
        mRecyclerView.setAdapter(barAdapter);
        barAdapter.setOnItemClickListener(new BottomBarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bar highlight is updated before the fragment switch, and both use the same
                // position.
                barAdapter.setSelectedPosition(position);
                setIndexSelected(position);
            }
        });
    }

    private void setIndexSelected(int position) {
        // Tapping the tab that is already shown does nothing, so no transaction is committed.
        if (currentIndex==position)return;
        ft=getSupportFragmentManager().beginTransaction();
        ft.hide(mFragments[currentIndex]);

        // Example: from 0, tapping 2 hides Home and adds Setting. Later, tapping 0 hides Setting
        // and shows Home, which was already added. Tabs are hidden rather than removed, so each
        // keeps its state.
        if (!mFragments[position].isAdded()){
            ft.add(R.id.container_main,mFragments[position]).show(mFragments[position]);
        }else {
            ft.show(mFragments[position]);
        }
        ft.commit();
        //再次赋值
        currentIndex=position;
    }
    private void getData() {
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The last two arguments are literals equal to MyApplication's default xPoint and yPoint,
        // so setxPoint or setyPoint have no effect on this request.
        RetrofitClient.getInstance().execute(myApiService.zeroProShow("1", "", "", "", "117.54", "34.85"), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getData2", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() reads the whole body in one call. The JSONObject only checks that
                    // the text parses, and a read or parse failure goes to the catch.
                    String string = responseBody.string();
                    JSONObject jsonObject = new JSONObject(string);
                    Log.i("getData2", "onNext");
                    Log.i("getData2", string);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable t) {
                // Failures are only logged; the user sees nothing.
                Log.i("getData2", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getData2", "onComplete");
            }
        });
    }

    private void getJSON() {
        //网络连接
        //准备发送的数据
        String bean="bean";
        // Gson turns a String into a quoted JSON string, so the body sent is "bean" in quotes
        // rather than an object.
        String json = new Gson().toJson(bean);
        RequestBody requestJsonBody = RequestBody.Companion.create(json, MediaType.parse("application/json; charset=utf-8"));
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // All four callbacks are empty, so both the reply and any error are dropped.
        RetrofitClient.getInstance().execute(myApiService.getMessage(requestJsonBody), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(ResponseBody responseBody) {

            }
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied; without it neither runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.i(TAG, "onPermissionsGranted: ");
        switch (requestCode){
            case MY_PERMISSION_CODE:
                // Only the camera and audio names lead to extra logging or a toast; any other
                // granted name passes silently after the log above.
                for (int i = 0; i < perms.size(); i++) {
                    if (perms.get(i).equals(Manifest.permission.CAMERA)){
                        Log.i(TAG, "onPermissionsGranted: 相机权限成功");
                        Toast.makeText(this,"可以打开相机",Toast.LENGTH_SHORT).show();
                    }else if (perms.get(i).equals(Manifest.permission.RECORD_AUDIO)){
                        Log.i(TAG, "onPermissionsGranted: 录制音频权限成功");
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.i(TAG, "onPermissionsDenied: ");
        switch (requestCode){
            case MY_PERMISSION_CODE:
                for (int i = 0; i < perms.size(); i++) {
                    if (perms.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                        Log.i(TAG, "onPermissionsDenied: 读取权限拒绝");
                    }else if (perms.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        Log.i(TAG, "onPermissionsDenied: 写入权限拒绝");
                    }
                }
                // True when the user chose not to be asked again. The dialog then sends them to
                // the app's system settings, using request code 10001.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
                    new AppSettingsDialog.Builder(this)
                            .setTitle("权限已经被您拒绝")
                            .setRationale("如果不打开权限则无法使用该功能,点击确定去打开权限")
                            .setRequestCode(10001)
                            .build()
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The return from the settings screen opened with 10001 lands here, but only the
        // superclass handling runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
