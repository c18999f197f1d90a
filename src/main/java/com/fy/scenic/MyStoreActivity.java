/*
 * Shows the signed-in user's stores and lets the user open one. initView reads userid, usertoken
 * and userType from the "user" preferences, then getData fetches the list, and a 200 reply fills
 * mList and rebuilds the adapter. For user type "0", tapping a store saves its id, opens
 * MainActivity with the store's details and finishes this screen. Replies are sorted by their
 * "status" field. A 400 with the expired-login message leads through showDialog to logout, which
 * clears the preferences and restarts at LoginActivity in a new task. An activation-code dialog
 * posts a code and reloads the list on success.
 */
package com.fy.scenic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.adapter.StoreAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.MyStoreBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends BaseActivity {
    /**
     * Replaced as a whole on each successful fetch; click handlers index into the current list by
     * position.
     */
    private List<MyStoreBean> mList=new ArrayList<>();
    private LinearLayoutManager manager;
    private RecyclerView mRecyclerView;
    private StoreAdapter adapter;
    /**
     * userId, token and userType are filled in initView before getData runs, because the requests
     * send them.
     */
    private String userId;
    private String token;
    private String userType;
    /**
     * Index into mList of the store that getCodeToActivate sends for activation.
     */
    private int pos;
    private ImageView imgChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_my_store;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // A missing key reads as an empty string, so the request still goes out, carrying empty
        // values.
        SharedPreferences share = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = share.getString("userid", "");
        token = share.getString("usertoken", "");
        userType = share.getString("userType", "");

        mRecyclerView = findViewById(R.id.rv_myStoreAt);
        imgChange = findViewById(R.id.img_change_myStoreAt);
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        imgChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();

            }
        });
        // Called after the RecyclerView and layout manager are set, because a successful reply
        // sets the adapter on them.
        getData();
    }

    private void getData() {
        MyApiService myApi = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApi.getStoreList(userId, token), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getStoreList", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.optString("msg");
                    // status 200 fills the list. For example, {"status":400,"msg":"用户登陆已过期"} opens
                    // the logout dialog with ",请重新登录" added to the message. Any other 400 shows a
                    // generic server-error toast. Any other status, or a missing one (optInt gives
                    // 0), shows msg, or an empty toast when msg is missing.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        mList = GsonUtil.jsonToList(jsonArray.toString(), MyStoreBean.class);
                        // A new adapter and new listeners are created on every successful reply,
                        // so the tap handlers read the list that was just loaded.
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error &&
                            msg.equals("用户登陆已过期")) {
                        showDialog("飞羊开店宝提示", msg + ",请重新登录", 1);
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(MyStoreActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyStoreActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    // A read or parse failure is only printed; the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getStoreList", "onError");
                // Transport failures show a network-busy toast; the list keeps whatever it already
                // held.
                Toast.makeText(MyStoreActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("getStoreList", "onComplete");
            }
        });
    }

    //网络请求在信息，并显示到页面上
    private void initAdapter() {
        adapter = new StoreAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only user type "0" acts on a tap; for "1" and any other value nothing happens.
                if (userType.equals("0")) {
                    SharedPreferences share = getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = share.edit();
                    edit.putString("storeId", "" + mList.get(position).getId());
                    // commit() writes synchronously, so storeId is stored before MainActivity
                    // starts.
                    edit.commit();
                    Intent intent = new Intent(MyStoreActivity.this, MainActivity.class);
                    //bundle 传递（键值对）
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mList.get(position).getId());
                    bundle.putString("name", mList.get(position).getName());
                    bundle.putString("storeImage", mList.get(position).getStoreImage());
                    bundle.putString("phone", mList.get(position).getMobile());
                    intent.putExtras(bundle);
                    // finish() follows at once, so this screen leaves the back stack and Back does
                    // not return to it.
                    startActivityForResult(intent, 127);
                    finish();
                } else if (userType.equals("1")) {

                }
            }
        });
        adapter.setOnOpenClickListener(new StoreAdapter.OnOpenClickListener() {
            @Override
            public void onOpenClick(View view, int position) {

            }
        });
    }

    private void showCodeDialog() {
        //dialog自定义样式
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        //自定义界面
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_activate_store, null);
        builder.setView(view);
        TextView tv_sure = view.findViewById(R.id.tv_sure_storeActivateCode_dialog);
        ImageView img_close = view.findViewById(R.id.tv_close_storeActivateCode_dialog);
        EditText edt_code = view.findViewById(R.id.edt_code_storeActivateCode_dialog);
        AlertDialog dialog = builder.create();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be non-empty. For example, "  AB12 " sends "AB12", while
                // blank input keeps the dialog open and shows a prompt.
                if (edt_code.getText().toString().trim() != null && edt_code.getText().toString().trim().length() > 0) {
                    dialog.dismiss();
                    getCodeToActivate(edt_code.getText().toString().trim());
                } else {
                    Toast.makeText(MyStoreActivity.this, "请输入激活码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends no request.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getCodeToActivate(String code) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Activates the store at index pos of the current list, using the trimmed code entered in
        // the dialog.
        RetrofitClient.getInstance().execute(apiService.getStoreActivate(userId, token, mList.get(pos).getId() + "", code), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getStoreActivate", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("getStoreActivate", "" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // 200 shows success and calls getData so the list shows the new state. 400
                    // shows the server's msg and 500 shows a busy message. Any other status, a
                    // read or parse failure, and onError give the user no message.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        Toast.makeText(MyStoreActivity.this, "恭喜您，店铺激活成功", Toast.LENGTH_SHORT).show();
                        getData();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(MyStoreActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(MyStoreActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getStoreActivate", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getStoreActivate", "onComplete");
            }
        });
    }
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                // With flag 1 both buttons log out, so the expiry prompt cannot be closed while
                // staying signed in; any other flag just closes the dialog.
                if (flag == 1) {
                    logout();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if (flag == 1) {
                logout();
                }
            }
        });
        myDialog.show();
    }
    private void logout() {
        // Keeps the static flag in line with what MyApplication.onCreate would read from the
        // now-empty preferences on the next launch.
        MyApplication.setLoginFlag(false);
        SharedPreferences share = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Removes every key in "user", including userid, usertoken, userType and storeId; commit()
        // finishes the write before the next screen starts.
        share.edit().clear().commit();
        // NEW_TASK together with CLEAR_TASK ends all existing activities in the task, so Back
        // cannot return to signed-in screens.
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
