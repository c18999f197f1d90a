/*
 * Lists ticket offers for the store and lets the user apply for one. initData requests the first
 * page with cultureTicketShow and fills mList from "data" then "result_list". Tapping a row stores
 * its position in POS, copies that row's ticketApplyList into aList and opens a dialog where one
 * category must be picked; picking sets couponManagerId and shows its remark. Confirm calls
 * toApply, which sends the chosen couponManagerId with the id of the mList row at POS, and a
 * success reply opens a MyDialog notice. The header text opens CultureTicketApplyActivity.
 */
package com.fy.scenic.culture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CultureTicketAdapter;
import com.fy.scenic.adapter.CultureTypeAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CultureTicketShowBean;
import com.fy.scenic.bean.CultureTypeBean;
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

/**
 * 描述：惠民门票活动
 */

public class CultureTicketActivity extends BaseActivity {


    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private CultureTicketAdapter mAdapter;
    private List<CultureTicketShowBean> mList = new ArrayList<>();
    private LinearLayoutManager manager;


    /**
     * Read in initView and sent with both the list request and the apply request.
     */
    private String userId, token, storeId;
    /**
     * Only read in initData and never changed, so every load asks for page 1.
     */
    private int page = 1;


    private TextView tvMy;

    /**
     * Rebuilt for each tapped row and handed to typeAdapter as the dialog's choices; the category
     * click handler reads it by position.
     */
    private List<CultureTypeBean> aList = new ArrayList<>();
    /**
     * Created once and reused by every dialog, which resets its data, selection and click handler
     * each time it opens.
     */
    private CultureTypeAdapter typeAdapter;
    private String status = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_cultureTicketAt);
        tvMy = findViewById(R.id.tvApply_cultureTicketAt);
        mRecyclerView = findViewById(R.id.rv_cultureTicketAt);

        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CultureTicketAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembered so that toApply, which runs after the dialog closes, sends the id of
                // the row that opened it.
                POS = position;
                // aList is rebuilt on every tap from the row's ticketApplyList, copying the label
                // name, coupon manager id and remark. A null or empty list leaves aList empty; the
                // dialog still opens with nothing to pick, so confirm can only show the prompt.
                aList.clear();
                if (mList.get(position).getTicketApplyList() != null && mList.get(position).getTicketApplyList().size() > 0) {
                    for (int i = 0; i < mList.get(position).getTicketApplyList().size(); i++) {
                        CultureTypeBean bean = new CultureTypeBean();
                        bean.setStoreLableName(mList.get(position).getTicketApplyList().get(i).getStoreLableName());
                        bean.setCouponManagerId(mList.get(position).getTicketApplyList().get(i).getCouponManagerId());
                        bean.setRemark((String) mList.get(position).getTicketApplyList().get(i).getRemark());
                        aList.add(bean);
                    }
                }
                showApplyDialog();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CultureTicketActivity.this, CultureTicketApplyActivity.class);
                startActivity(intent);
            }
        });

        // Built here rather than in showApplyDialog, so the same adapter carries across openings;
        // showApplyDialog sets its contents.
        typeAdapter = new CultureTypeAdapter(this);

    }


    @Override
    public void initData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // The request passes page as text together with the fixed values "10" and "1".
        RetrofitClient.getInstance().execute(service.cultureTicketShow(userId, token, storeId, "" + page, "10", "1"), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("cultureTicketShow", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();//解析数据只能够用一次这样解析数据ResponseBody
                    Log.i("cultureTicketShow", "" + string);
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        // The rows sit one level deeper here than on the other screens, under
                        // "data" and then "result_list".
                        JSONArray array = object.optJSONObject("data").optJSONArray("result_list");

                        if (array != null && array.length() > 0) {
                            // mList is replaced with the parsed rows; both the item click handler
                            // and toApply index into this list.
                            mList = GsonUtil.jsonToList(array.toString(), CultureTicketShowBean.class);
                        } else {
                            // A missing or empty result_list empties the list shown.
                            mList.clear();
                        }

                        mAdapter.setData(mList);

                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        // "服务器异常"
                        Toast.makeText(CultureTicketActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureTicketActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed list load is only logged, and any earlier rows stay on screen.
            @Override
            public void onError(Throwable e) {
                Log.i("cultureTicketShow", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("cultureTicketShow", "onComplete");
            }
        });
    }


    /**
     * Empty means no category has been picked yet; confirm refuses to apply while it stays empty.
     */
    private String couponManagerId = "";
    private int POS = 0;

    private void showApplyDialog() {
        // Cleared on every opening, so a category picked in an earlier dialog is never sent for a
        // different row.
        couponManagerId = "";
        // Builds the dialog from its own layout with the my_dialog style; its views are looked up
        // on dialogView, not on the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(CultureTicketActivity.this, R.style.my_dialog);
        LayoutInflater factory = LayoutInflater.from(CultureTicketActivity.this);
        final View dialogView = factory.inflate(R.layout.dialog_culture_ticket_apply_show, null);
        builder.setView(dialogView);

        TextView tvSure = dialogView.findViewById(R.id.tvSure_dialog_culture_ticket_apply_show);
        ImageView imgClose = dialogView.findViewById(R.id.imgClose_culture_ticket_apply_show);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle_dialog_culture_ticket_apply_show);
        TextView tvContent = dialogView.findViewById(R.id.tvContent_dialog_culture_ticket_apply_show);
        tvTitle.setText("惠民季申请");
        tvContent.setText("");
        RecyclerView rvType = dialogView.findViewById(R.id.rv_dialog_culture_ticket_apply_show);
        LinearLayoutManager manager = new LinearLayoutManager(CultureTicketActivity.this, LinearLayoutManager.VERTICAL, false);
        rvType.setLayoutManager(manager);
        // Feeds in the rows copied from the tapped item; a selection of -1 leaves none highlighted
        // at first, which matches the empty couponManagerId.
        typeAdapter.setData(aList);
        typeAdapter.setSelectedPosition(-1);
        rvType.setAdapter(typeAdapter);
        // Replaced on each opening, so the handler's tvContent refers to this dialog's text view.
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                typeAdapter.setSelectedPosition(position);
                // The id is turned into text for the request; a remark that is null or empty is
                // shown as "无" instead.
                couponManagerId = aList.get(position).getCouponManagerId() + "";
                if (aList.get(position).getRemark() != null && aList.get(position).getRemark().length() > 0) {
                    tvContent.setText("" + aList.get(position).getRemark());
                } else {
                    tvContent.setText("无");
                }
            }
        });

        // Created before the confirm and close handlers because both of them dismiss this
        // instance.
        final AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed and the apply sent only once a category is chosen;
                // otherwise the dialog stays open and shows a prompt.
                if (couponManagerId != null && couponManagerId.length() > 0) {
                    dialog.dismiss();
                    toApply();
                } else {
                    Toast.makeText(CultureTicketActivity.this, "请选择申请的类目", Toast.LENGTH_SHORT).show();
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

    //惠民季门票申请
    private void toApply() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Sends couponManagerId and the id of the row at POS, both as text; POS must still index
        // into the current mList.
        RetrofitClient.getInstance().execute(service.cultureTicketApply(userId, token, storeId, "" + couponManagerId, "" + mList.get(POS).getId())
                , new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("cultureTicketApply", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();//解析数据只能够用一次这样解析数据ResponseBody
                            Log.i("cultureTicketApply", "" + string);
                            JSONObject object = new JSONObject(string);
                            String msg = object.optString("msg");
                            if (object.optInt("status") == MyApplication.data_success) {
                                showSuccess();
                            } else if (object.optInt("status") == MyApplication.data_exception) {
                                // "服务器异常"
                                Toast.makeText(CultureTicketActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CultureTicketActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Unlike the list load, a failed apply request tells the user to retry later.
                    @Override
                    public void onError(Throwable e) {
                        Log.i("cultureTicketApply", "onError");
                        Toast.makeText(CultureTicketActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.i("cultureTicketApply", "onComplete");
                    }
                });
    }

    //申请成功提醒
    private void showSuccess() {
        final MyDialog myDialog = new MyDialog(CultureTicketActivity.this);
        myDialog.setTitle("景区宝提示");
        myDialog.setMessage("惠民季门票申请成功");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }


    @Override
    public int initLayout() {
        return R.layout.activity_culture_ticket;
    }
}
