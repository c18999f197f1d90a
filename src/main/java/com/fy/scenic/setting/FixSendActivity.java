/*
 * Lets a store edit its delivery fees: it fetches the store's fee entries, shows them as a
 * horizontal list with one selected, edits the selected entry's price in a dialog, and uploads
 * every entry as a JSON array. initView reads the user, token and store ids from the "user"
 * preferences, which initData and submitData both use, so initView must run before initData.
 * initData fills mList and builds the adapter. The picker callback and the price dialog share
 * currentPos, which decides which entry gets a new price. A successful upload shows a dialog whose
 * buttons close the activity.
 */
package com.fy.scenic.setting;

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

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.StoreExpressAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.MyExpressBran;
import com.fy.scenic.bean.StoreExpressBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixSendActivity extends BaseActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private TextView edtPrice;
    private TextView tvCommit;
    private LinearLayoutManager manager;
    private StoreExpressAdapter adapter;
    /**
     * Replaced in initData's response handling and then handed to the adapter, so the adapter and
     * this activity work on the same list; prices changed through mList.get(currentPos) are
     * exactly what the commit click uploads.
     */
    private List<StoreExpressBean> mList = new ArrayList<>();
    /**
     * Starts at 0 to match the first entry, which initData marks selected when the list loads.
     */
    private int currentPos = 0;//当前选中的位置

    /**
     * Each of these three defaults to an empty string when the preference is missing, and all
     * three travel with every fetch and upload.
     */
    private String userId;
    private String token;
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_fixSendAt);
        mRecyclerView = findViewById(R.id.rv_fixSendAt);
        edtPrice = findViewById(R.id.edt_price_fixSendAt);
        tvCommit = findViewById(R.id.tvCommit_fixSendAt);

        // Horizontal so the fee types sit side by side as selectable tabs above the single price
        // field.
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A store without fee types has no entry to price.
                if (!mList.isEmpty()) showFixDialog();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed in both the success and failure callbacks of submitData, so it does
                // not stay on screen after a response.
                ProgressDialogUtil.showProgressDialog(FixSendActivity.this, "上传中…");
                // Copies only feeType and price from each entry; the selection flag is not sent.
                // An empty mList still posts an empty JSON array.
                List<MyExpressBran.FeeconfigBean> list = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    MyExpressBran.FeeconfigBean fee = new MyExpressBran.FeeconfigBean();
                    fee.setFeeType(mList.get(i).getFeeType());
                    fee.setPrice(mList.get(i).getPrice());
                    list.add(fee);
                }
                String json = new Gson().toJson(list);
                Log.i("myObj", "" + json);
                submitData(json, "");
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_fix_send;
    }

    @Override
    public void initData() {
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = myApiService.getStoreExpress(userId, token, storeId);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getStoreExpress", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body stream can be read only once; a read failure lands in the
                    // IOException catch and the screen stays empty.
                    String msgString = responseBody.string();
                    JSONObject jsonObject = new JSONObject(msgString);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A success with no or empty data returns before any adapter is built,
                        // leaving mList empty so the price field's click does nothing.
                        if (jsonArray == null || jsonArray.length() == 0) return;
                        mList = GsonUtil.jsonToList(jsonArray.toString(), StoreExpressBean.class);
                        // Marks the first entry selected so the highlight matches currentPos 0
                        // and the price shown next.
                        mList.get(0).setSelected(true);
                        // The empty-string prefix makes this a String; passing the int itself
                        // would select the setText overload that treats it as a resource id.
                        edtPrice.setText("" + mList.get(0).getPrice());
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(FixSendActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(FixSendActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FixSendActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network errors are only logged here; the user sees no message and the list stays
            // empty.
            @Override
            public void onError(Throwable e) {
                Log.i("storeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeInfo", "onComplete");
            }
        });
    }

    /**
     * Called once per successful fetch; the picker callback keeps currentPos, the price field and
     * the adapter's highlight in step.
     */
    private void initAdapter() {
        adapter = new StoreExpressAdapter(FixSendActivity.this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnPickerListener(new StoreExpressAdapter.OnPickerListener() {
            @Override
            public void onPicker(View v, int pos) {
                // Updated before anything else, so the next confirmation in the price dialog
                // writes to the entry just picked.
                currentPos = pos;
                edtPrice.setText("" + mList.get(pos).getPrice());
                adapter.toSelect(pos);
            }
        });
    }

    /**
     * Posts the JSON as a raw UTF-8 body and passes the credentials in the query string, e.g.
     * userId u1, token t and storeId s give ?userId=u1&token=t&storeId=s after the server path.
     */
    private void submitData(String data, final String expressId) {
        MediaType upLoadType = MediaType.parse("application/json; charset=utf-8");
        //数据
        RequestBody raw = RequestBody.create(upLoadType, data);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpLoadExpress() + "?userId=" +
                userId + "&token=" + token + "&storeId=" + storeId, raw, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                // Dismissed before parsing, so a response that is not valid JSON still clears the
                // progress dialog.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getStoreList", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // Flag 1 makes both dialog buttons close this screen after a successful
                        // upload.
                        showDialog("运费设置", "运费已设置成功", 1);
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(FixSendActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(FixSendActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FixSendActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getStoreList", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(FixSendActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Both buttons dismiss the dialog; only flag 1 also finishes the activity, and any other flag
     * leaves the user on this screen.
     */
    private void showDialog(String title, String msg, final int flag) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(msg);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                if (flag == 1) {
                    finish();
                }
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                if (flag == 1) {
                    finish();
                }
            }
        });
        myDialog.show();
    }

    /**
     * Builds a fresh dialog on every click, so the input field starts empty each time.
     */
    private void showFixDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View view = LayoutInflater.from(FixSendActivity.this).inflate(R.layout.dialog_fix_send_show, null);
        builder.setView(view);
        final TextView tvSure = view.findViewById(R.id.tvSure_dialog_fixSend_show);
        final ImageView imgClose = view.findViewById(R.id.img_close_dialog_fixSend_show);
        final EditText edtMoney = view.findViewById(R.id.edtMoney_dialog_fixSend_show);

        final AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a toast and keeps the dialog open without
                // touching any price.
                if (edtMoney.getText().toString().trim() == null || edtMoney.getText().toString().trim().length() == 0) {
                    Toast.makeText(FixSendActivity.this, "请输入运费", Toast.LENGTH_SHORT).show();
                } else {
                    // Integer.parseInt takes whole numbers only, so input " 15 " is trimmed and
                    // stored as 15, while "12.5" throws a NumberFormatException that this listener
                    // does not catch.
                    mList.get(currentPos).setPrice(Integer.parseInt(edtMoney.getText().toString().trim()));
                    // Shows the trimmed text as typed rather than the parsed number, so "015"
                    // displays as 015 while the entry stores 15.
                    edtPrice.setText(edtMoney.getText().toString().trim());
                    dialog.dismiss();
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards whatever was typed; the entry keeps its previous price.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
