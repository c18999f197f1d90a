/*
 * Manages the people a store can assign as checkers: it loads the store's current list into a
 * vertical RecyclerView, lets the user search for a person by phone number and confirm adding
 * them, and removes a row after a confirmation dialog. The user id, token and store id are read
 * from the "user" preferences in initView and sent with every request, so initView must run before
 * initData or any request. The list request fills mList and the adapter. A successful add calls
 * initData again to reload the whole list. A successful delete removes the matching row from the
 * adapter by id. Every request goes through RetrofitClient with an Observer whose onNext parses a
 * JSON body that has "status", "msg" and "data".
 */
package com.fy.scenic.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.MyCheckShowAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.MyCheckerBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCheckerActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private MyCheckShowAdapter mAdapter;
    /**
     * Rows from the last list load; showMyDialog looks up the checker id here by adapter position,
     * so it must line up with what the adapter shows.
     */
    private List<MyCheckerBean> mList = new ArrayList<>();

    private ImageView imgBack;
    private ImageView imgAdd;

    /**
     * Each credential defaults to an empty string when the key is absent from preferences; the
     * requests still send that empty value.
     */
    private String userId;
    private String storeId;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");
        mRecyclerView = findViewById(R.id.rv_storeCheckerAt);
        imgBack = findViewById(R.id.img_back_storeCheckerAt);
        imgAdd = findViewById(R.id.img_add_storeCheckerAt);

        // Vertical and not reversed, so the first element of the loaded list is drawn at the top.
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MyCheckShowAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Each view found above is dereferenced here, so the layout from initLayout must contain
        // all three ids.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
//        点击条目进入核销的详情
        mAdapter.setOnItemClickListener(new MyCheckShowAdapter.RvItemClick() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked position is not passed on; the detail screen gets an Intent with no
                // extras.
                Intent intent = new Intent(StoreCheckerActivity.this, CheckOrderActivity.class);
                startActivity(intent);
            }
        });
//        点击移除
        mAdapter.setOnItemDelClick(new MyCheckShowAdapter.OnItemDelClick() {
            @Override
            public void onItemDel(View v, int position) {
                // Nothing is sent to the server here; the request only goes out after the user
                // confirms in showMyDialog.
                showMyDialog(position);
            }
        });
    }


    /**
     * Requests the checker list for storeId and hands the parsed rows to the adapter; it runs at
     * start-up and again after each successful add.
     */
    @Override
    public void initData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.checkerList(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("checkerList", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    String string = responseBody.string();
                    Log.i("checkerList", string + "");
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    // Any status other than MyApplication.data_success, and a missing or empty
                    // "data" array, all clear mList, so the screen then shows no rows rather than
                    // stale ones.
                    if (status == MyApplication.data_success) {
                        JSONArray array = object.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            // Assigns a new list object, so mList no longer refers to the list
                            // that was cleared or held before.
                            mList = GsonUtil.jsonToList(array.toString(), MyCheckerBean.class);
                        } else {
                            mList.clear();
                        }
                    } else {
                        mList.clear();
                    }
                    // Reached by all three branches, so the adapter is refreshed whether rows were
                    // loaded or the list was emptied.
                    mAdapter.initData(mList);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors are only logged, under a tag shared with onComplete, and the user
                // sees no message.
                Log.i("scenicVideo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("scenicVideo", "onComplete");
            }
        });

    }

    @Override
    public int initLayout() {
        return R.layout.activity_store_checker;
    }

    /**
     * Builds the search dialog; a non-blank entry closes it and calls searchChecker with the
     * trimmed text, while the close icon only dismisses it.
     */
    private void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_search_checker_show, null);
        builder.setView(view);
        TextView tvSure = view.findViewById(R.id.tv_sure_search_checker_dialog);
        ImageView imgClose = view.findViewById(R.id.img_close_search_checker_dialog);
        EditText edtPhone = view.findViewById(R.id.edt_code_search_checker_dialog);
        AlertDialog dialog = builder.create();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() never returns null, so the length test alone decides; input made only of
                // spaces counts as empty and shows the toast.
                if (edtPhone.getText().toString().trim() == null || edtPhone.getText().toString().trim().length() <= 0) {
                    Toast.makeText(StoreCheckerActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button first stops a fast second tap from starting a second
                    // search before the dialog is gone.
                    tvSure.setEnabled(false);
                    dialog.dismiss();
//                    查询核销员
                    searchChecker(edtPhone.getText().toString().trim());
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows the person found by searchChecker; isRealName 1 shows the details layout, and any
     * other value, including a missing field read as 0, shows the placeholder layout instead.
     */
    private void showAddDialog(int isRealName, int checkerId, String headImgUrl, String phone, String alias) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_checker_show, null);
        builder.setView(view);
        TextView tvSure = view.findViewById(R.id.tv_sure_add_checker_dialog);
        RoundedImageView imgHead = view.findViewById(R.id.img_show_add_checker_dialog);
        ImageView imgClose = view.findViewById(R.id.img_close_add_checker_dialog);
        TextView tvName = view.findViewById(R.id.tvName_add_checker_dialog);
        TextView tvPhone = view.findViewById(R.id.tvPhone_add_checker_dialog);
        TextView edtCode = view.findViewById(R.id.edt_code_add_checker_dialog);
        AlertDialog dialog = builder.create();
        LinearLayout layoutNull = view.findViewById(R.id.layout_null_add_checker_dialog);
        RelativeLayout layoutShow = view.findViewById(R.id.layout_show_add_checker_dialog);
//        isRealName是否完善了实名信息 1是 0否
        if (isRealName == 1) {
            layoutNull.setVisibility(View.GONE);
            layoutShow.setVisibility(View.VISIBLE);
        } else {
            layoutNull.setVisibility(View.VISIBLE);
            layoutShow.setVisibility(View.GONE);
        }
        Glide.with(this).load(headImgUrl).into(imgHead);
        // The code field is pre-filled with the searched phone, so the check at confirm passes
        // unless the server returned an empty phone.
        edtCode.setText(phone);
        tvName.setText(alias);
        tvPhone.setText(phone);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCode.getText().toString().trim() == null || edtCode.getText().toString().trim().length() <= 0) {
                    Toast.makeText(StoreCheckerActivity.this, "请输入需要查询的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // As in the search dialog, the button is disabled so one confirmation sends
                    // only one add request.
                    tvSure.setEnabled(false);
                    dialog.dismiss();
//                    添加核销员
                    addChecker(checkerId);
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Sends checkerId as a string; on success the list is fetched again with initData, and on any
     * other status the server's "msg" is toasted, which is an empty string when the field is
     * absent.
     */
    private void addChecker(int checkerId) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.addChecker(userId, token, storeId, checkerId + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("addChecker", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    String string = responseBody.string();
                    Log.i("addChecker", string + "");
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
//                        添加成功后，需要重新加载数据
                        initData();
                    } else {
                        Toast.makeText(StoreCheckerActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("addChecker", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("addChecker", "onComplete");
            }
        });

    }


    /**
     * Looks up a person by phone; on success it reads id, phone, head image, alias and real-name
     * flag from the "data" object and opens the add dialog, and on any other status nothing is
     * shown to the user.
     */
    private void searchChecker(String phone) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.searchChecker(userId, token, phone), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("searchChecker", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    String string = responseBody.string();
                    Log.i("searchChecker", string + "");
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
                        JSONObject data = object.optJSONObject("data");
                        int id = data.optInt("id");
                        String phone = data.optString("phone");
                        String headImgUrl = data.optString("headImgurl");
                        String alias = data.optString("alias");
//                        1是已经完善实名信息的核销员，0是未完善的
                        int isRealName = data.optInt("isRealname");
//             弹窗显示下，是否添加
                        showAddDialog(isRealName, id, headImgUrl, phone, alias);
                    }
                    // Runs for every status and re-sets the adapter with the unchanged mList, so a
                    // search never alters the list on screen.
                    mAdapter.initData(mList);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("searchChecker", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("searchChecker", "onComplete");
            }
        });
    }

    /**
     * Asks for confirmation before removing; only the confirm button reads the row and calls
     * getDelChecker, and cancel just closes the dialog.
     */
    private void showMyDialog(int position) {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("提示");
        myDialog.setMessage("是否移除该核销员");
        myDialog.setYesOnclickListener("移除", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
//                执行移除操作
                int checkerId = mList.get(position).getId();
                getDelChecker(checkerId, position);
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();

    }

    /**
     * The checker's row is removed from the adapter only after the server reports success.
     */
    private void getDelChecker(int checkerId, int position) {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(apiService.delChecker(userId, token, storeId, checkerId + ""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("delChecker", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                try {
                    String string = responseBody.string();
                    Log.i("delChecker", string + "");
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    int status = object.optInt("status");
                    if (status == MyApplication.data_success) {
//                        删除数据
                        // Found by id: an earlier removal or a reload may have moved the row.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getId() == checkerId) mAdapter.deleteItem(i);
                        }
                    } else {
                        // Any non-success status shows the same generic toast; the server's "msg"
                        // is not shown here.
                        Toast.makeText(StoreCheckerActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("delChecker", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("delChecker", "onComplete");
            }
        });

    }
}
