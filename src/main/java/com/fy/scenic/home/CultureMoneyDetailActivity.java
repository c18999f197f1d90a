/*
 * Lists the user's culture money records for a date range the user picks, and opens a detail
 * screen for a tapped record. Tapping the time label runs two pickers in sequence: the start
 * picker sets timeStart and then opens the end picker. If DateUtils.isEndDateLater accepts the
 * pair, the end picker updates the label and calls getData. getData posts the range, and a success
 * response replaces mList and rebuilds the adapter. Nothing loads when the screen opens, because
 * initData is empty.
 */
package com.fy.scenic.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CultureMoneyDetailAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CultureMoneyDetailBean;
import com.fy.scenic.utils.DateUtils;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.view.MyDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文化钱明细
 */

public class CultureMoneyDetailActivity extends BaseActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private CultureMoneyDetailAdapter adapter;
    private String userId, token, storeId;
    /**
     * Both range bounds are "yyyy-MM-dd" strings from getTime and are sent as is; they stay empty
     * until the user picks dates.
     */
    private String timeStart = "";
    private String timeEnd = "";
    private TextView tvTime;
    /**
     * Holds the rows shown by the current adapter; getData either swaps in a new list from Gson or
     * clears this one, and the item click handler reads it by position.
     */
    private List<CultureMoneyDetailBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_culture_money_detail;
    }

    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");
        imgBack = findViewById(R.id.back_img_cultureMoneyDetailAt);
        mRecyclerView = findViewById(R.id.rv_cultureMoneyDetailAt);
        tvTime = findViewById(R.id.tv_time_cultureMoneyDetailAt);
        // The layout manager and divider are set once here; later loads only swap the adapter.
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        MyDecoration decoration = new MyDecoration(this, RecyclerView.VERTICAL);
        mRecyclerView.addItemDecoration(decoration);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap restarts the whole start-then-end selection.
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseStartTime();
            }
        });

    }

    /**
     * timeStart is overwritten as soon as a start date is confirmed, before any end date is
     * chosen. If the end picker is then cancelled or rejected, the next successful load uses this
     * new start, but the label still shows the old range.
     */
    private void chooseStartTime() {
        TimePickerView pvTime = new TimePickerBuilder(CultureMoneyDetailActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                timeStart = getTime(date);
                // The end picker opens only after a start date is confirmed, so chooseEndTime
                // always sees the newly chosen timeStart.
                chooseEndTime();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(R.color.colorAccent)
                .setCancelColor(R.color.colorAccent)
                .isCenterLabel(false)
                .setTitleText("开始时间")
                .build();
        pvTime.show();
    }

    private void chooseEndTime() {
        TimePickerView pvTime = new TimePickerBuilder(CultureMoneyDetailActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picker's Date is checked for null before it is formatted, because getTime
                // cannot format a null date.
                if (date != null) {
                    // The range is loaded only when DateUtils.isEndDateLater accepts the start and
                    // end strings. Otherwise timeEnd and the label keep their previous values.
                    if (DateUtils.isEndDateLater(timeStart, getTime(date))) {
                        timeEnd = "" + getTime(date);
                        tvTime.setText(timeStart + "至" + timeEnd);
                        ProgressDialogUtil.showProgressDialog(CultureMoneyDetailActivity.this, "加载中…");
                        getData();
                    } else {
                        Toast.makeText(CultureMoneyDetailActivity.this, "结束时间应大于开始时间", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CultureMoneyDetailActivity.this, "时间获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setSubmitColor(R.color.colorAccent)
                .setCancelColor(R.color.colorAccent)
                .isCenterLabel(false)
                .setTitleText("结束时间")
                .build();
        pvTime.show();
    }

    /**
     * Formats a date as "yyyy-MM-dd", for example a date in March 2024 becomes "2024-03-05"; the
     * same format is used for the range label, the request and the comparison in DateUtils.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Left empty, so the list stays blank until a date range has been chosen.
     */
    @Override
    public void initData() {
    }

    private void getData() {
        // Fixed paging parameters ask for up to 999 records starting at position 1 in one request;
        // there is no paging beyond that.
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .add("dateStart", timeStart)
                .add("dateEnd", timeEnd)
                .add("startPosition", "1")
                .add("queryNum", "999")
                .build();
        HttpUtil.postAsynHttp(
                APIContent.getHeadLocal() + APIContent.getCultureStoreCashDetail(),
                body,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        Log.i("getCultureStoreCash", data);
                        // The dialog shown in chooseEndTime is dismissed before parsing, so it
                        // closes even on malformed JSON.
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.data_success) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // A missing or empty "data" array clears the list, so results from
                                // an earlier range do not remain on screen.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    mList = GsonUtil.jsonToList(jsonArray.toString(), CultureMoneyDetailBean.class);
                                } else {
                                    mList.clear();
                                }
                                // The adapter is rebuilt after every successful load, so the click
                                // listener is bound to the list that was just loaded.
                                initAdapter();
                            } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                                // Other status values, or JSON that fails to parse, leave the
                                // previous list on screen.
                                Toast.makeText(CultureMoneyDetailActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                Toast.makeText(CultureMoneyDetailActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Log.i("getCultureStoreCash", "onFailure");
                        ProgressDialogUtil.dismissProgressDialog();
                        // Unlike the withdraw screen, a network failure here also shows a message.
                        Toast.makeText(CultureMoneyDetailActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                    }
                }


        );
    }

    /**
     * A new adapter is made from the current mList on every call and replaces any earlier one on
     * the RecyclerView.
     */
    private void initAdapter() {
        adapter = new CultureMoneyDetailAdapter(CultureMoneyDetailActivity.this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CultureMoneyDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The size check skips taps when the list is empty; position is used as an index
                // into mList, which backs the same adapter.
                if (mList != null && mList.size() > 0) {
                    Intent intent = new Intent(CultureMoneyDetailActivity.this, CultureMoneyShowActivity.class);
                    Bundle bundle = new Bundle();
                    // These bundle keys must match the ones CultureMoneyShowActivity reads;
                    // chgAmount and curAmount go as raw doubles, which that screen divides by 100.
                    bundle.putDouble("chgAmount", mList.get(position).getChgAmount());
                    bundle.putDouble("curAmount", mList.get(position).getCurAmount());
                    bundle.putString("type", mList.get(position).getType());
                    bundle.putString("changeTime", mList.get(position).getChangeTime());
                    bundle.putString("tradeNo", mList.get(position).getTradeNo());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
