/*
 * Builds a form for publishing a scenic-area ticket, then posts it as one JSON body to the ticket
 * release API. initView reads the user id, token and store id from the "user" preferences, binds
 * the views and sets default flags. initData then seeds one entry-time slot and wires the slot
 * list's callbacks. onClick toggles paired radio-style images that set integer flags, opens the
 * date pickers, and runs validation before calling toJson. toJson packs the fields, flags and
 * timeList into a TicketBean and hands the JSON to submitData, whose response shows either a
 * success dialog or a toast.
 */
package com.fy.scenic.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.TimeEnterScenicAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.TicketBean;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MoneyEditText;
import com.fy.scenic.view.MyDialog;
import com.fy.scenic.view.PercentEditText;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票发布
 */
public class TicketReleaseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private EditText edtName, edtRemark, edtStockNum;
    private MoneyEditText edtOldPrice, edtNowPrice;
    private PercentEditText edtRate, edtRateFee;
    private TextView tvRemarkNum, tvDateStart, tvDateEnd, tvTourStart, tvTourEnd,
    tvRelease, tvLimitCard, tvRefundNum;
    private RecyclerView mRecyclerView;
    /**
     * Entry-time slots sent as scenicTicketTimeList. The same list backs the RecyclerView adapter,
     * and every callback below edits this list first and then tells the adapter which position
     * changed.
     */
    private List<TicketBean.TicketEnterTime> timeList=new ArrayList<>();
    private LinearLayout layoutAddTime, layoutCanPreOrder, layoutRateFee, layoutRefundCondition,layoutFee;
    private ImageView imgOrderToday, imgOrderPre,imgRealBuyNum,imgRealBuyer;
    private EditText edtRefundInfo, edtOrderPreDay;
    private TimeEnterScenicAdapter timeAdapter;
    /**
     * yyyy-MM-dd formatter used by getTime for the four date pickers. It is created in initView,
     * so getTime must not run before initView.
     */
    private SimpleDateFormat sdf;
    private ImageView imgAddLimitCard;//添加限游身份证号
    private int bookFlag;//预定
    private int bookPreDays;//提前预定天数
    private int idsFlag;//实名
    private int idsLimitFlag;//限游
    private int promotorFlag;//分销
    private SwitchButton switchButton;
    private LinearLayout layoutRate;
    /**
     * Every ID-number segment confirmed in showDialogIDCard, in the order added. Nothing in this
     * class removes entries, so each confirm adds to the list rather than replacing it.
     */
    private List<String> limitStr = new ArrayList<>();
    /**
     * Comma-joined form of limitStr, sent as idsLimitContent. It stays "" until the first segment
     * is confirmed.
     */
    private String idsLimitContent = "";
    private ImageView imgCanRefund, imgNoRefund,imgRefundNow,imgRefundYesterday;//是否可退
    private int refundFlag;//是否可退  1：可退 0：不可退
    private int refundCondition;//退票条件
    private ImageView imgRefundFee,imgRefundNoFee;//退票是否收取手续费
    private int refundFeeRateFlag;//退票是否收取手续费  1：是 0：否
    /**
     * Refund fee rate as text. toJson overwrites it on every submit: "0" when no fee is charged,
     * otherwise the trimmed edtRateFee text.
     */
    private String sRateFee="0";
    /**
     * Loaded once from the "user" preferences in initView and copied into each request body.
     * Missing keys become "".
     */
    private String token, userId, storeId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The credentials are read before anything else, so every submit uses the values stored
        // when the screen was created.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        imgBack = findViewById(R.id.img_back_ticketReleaseAt);
        edtName = findViewById(R.id.edtName_ticketReleaseAt);
        edtOldPrice = findViewById(R.id.edtOldPrice_ticketReleaseAt);
        edtNowPrice = findViewById(R.id.edtNowPrice_ticketReleaseAt);
        edtStockNum = findViewById(R.id.edtStockNum_ticketReleaseAt);
        edtRemark = findViewById(R.id.edtRemark_ticketReleaseAt);
        tvDateStart = findViewById(R.id.tvDateStart_ticketReleaseAt);
        tvDateEnd = findViewById(R.id.tvDateEnd_ticketReleaseAt);
        tvTourStart = findViewById(R.id.tvTourStart_ticketReleaseAt);
        tvTourEnd = findViewById(R.id.tvTourEnd_ticketReleaseAt);
        layoutAddTime = findViewById(R.id.layoutAddTime_ticketReleaseAt);
        tvRemarkNum = findViewById(R.id.tvRemarkNum_ticketReleaseAt);
        imgOrderToday = findViewById(R.id.imgOrder_today_ticketReleaseAt);
        imgOrderPre = findViewById(R.id.imgOrder_pre_ticketReleaseAt);
        layoutCanPreOrder = findViewById(R.id.layout_canPreOrder_ticketReleaseAt);
        edtOrderPreDay = findViewById(R.id.edtOrder_preDay_ticketReleaseAt);
        tvLimitCard = findViewById(R.id.tvLimitCard_ticketReleaseAt);
        imgRealBuyer = findViewById(R.id.imgReal_buyer_ticketReleaseAt);
        imgRealBuyNum = findViewById(R.id.imgReal_buyNum_ticketReleaseAt);
        imgAddLimitCard = findViewById(R.id.imgAdd_limitCard_ticketReleaseAt);
        imgCanRefund = findViewById(R.id.img_canRefund_ticketReleaseAt);
        imgNoRefund = findViewById(R.id.img_notRefund_ticketReleaseAt);
        imgRefundNow = findViewById(R.id.img_refundNow_ticketReleaseAt);
        imgRefundYesterday = findViewById(R.id.img_refundYesterday_ticketReleaseAt);
        imgRefundFee = findViewById(R.id.imgRefund_fee_ticketReleaseAt);
        imgRefundNoFee = findViewById(R.id.imgRefund_feeNo_ticketReleaseAt);
        edtRateFee = findViewById(R.id.edtRateFee_ticketReleaseAt);
        layoutRateFee = findViewById(R.id.layout_rateFee_ticketReleaseAt);
        layoutFee = findViewById(R.id.layoutFee_ticketReleaseAt);
        edtRefundInfo = findViewById(R.id.edt_refundCondition_ticketReleaseAt);
        tvRefundNum = findViewById(R.id.tvNum_refundCondition_ticketReleaseAt);
        layoutRefundCondition = findViewById(R.id.layout_refundCondition_ticketReleaseAt);
        switchButton = findViewById(R.id.switch_ticketReleaseAt);
        layoutRate = findViewById(R.id.layout_rate_ticketReleaseAt);
        edtRate = findViewById(R.id.edtRate_ticketReleaseAt);
        tvRelease = findViewById(R.id.tvCommit_ticketReleaseAt);

        // Vertical list of entry-time slots with a divider between rows. Its adapter is set in
        // initData, not here.
        mRecyclerView = findViewById(R.id.rv_time_ticketReleaseShow);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));//垂直显示
        // Only date pickers use this pattern. Time slots use the separate format in getTimeEnter.
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Defaults that match the initial form state: the buyer real-name option, no ID limit,
        // same-day booking, refundable, the refundNow condition, no distribution and no refund
        // fee. The flags change only when an option image is tapped.
        idsFlag=1;
        idsLimitFlag=1;
        bookFlag=1;
        refundFlag=1;
        refundCondition=1;
        promotorFlag=0;
        refundFeeRateFlag=0;

        // Both watchers trim their field to 200 characters and update the matching counter text.
        edtRemark.addTextChangedListener(remarkWatcher);
        edtRefundInfo.addTextChangedListener(refundInfoWatcher);

        // Set before the listener is attached in initListener, so this call does not run
        // onCheckedChanged and promotorFlag keeps its 0 default.
        switchButton.setChecked(false);
        initListener();
        // Back leaves without calling setResult, unlike the success dialog, and logs the current
        // slots as JSON first.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("myTime", new Gson().toJson(timeList));
                finish();
            }
        });

    }

    /**
     * Routes every option image, date field, the add-slot row and the submit button to onClick.
     * The distribution switch gets its own listener.
     */
    private void initListener() {
        tvDateStart.setOnClickListener(this);
        tvDateEnd.setOnClickListener(this);
        tvTourStart.setOnClickListener(this);
        tvTourEnd.setOnClickListener(this);
        layoutAddTime.setOnClickListener(this);
        imgOrderToday.setOnClickListener(this);
        imgOrderPre.setOnClickListener(this);
        imgAddLimitCard.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        imgCanRefund.setOnClickListener(this);
        imgNoRefund.setOnClickListener(this);
        imgRealBuyer.setOnClickListener(this);
        imgRealBuyNum.setOnClickListener(this);
        imgRefundFee.setOnClickListener(this);
        imgRefundNoFee.setOnClickListener(this);
        imgRefundNow.setOnClickListener(this);
        imgRefundYesterday.setOnClickListener(this);

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Both branches clear edtRate, so the promotor rate starts empty after any toggle
                // and is sent as "" while distribution is off.
                if (isChecked) {
                    //开
                    layoutRate.setVisibility(View.VISIBLE);
                    edtRate.setText("");
                    promotorFlag=1;
                } else {
                    //关
                    layoutRate.setVisibility(View.GONE);
                    edtRate.setText("");
                    promotorFlag=0;
                }
            }
        });
    }

    @Override
    public void initData() {
        // The loop runs once and adds a single default slot (08:00 to 10:00, stock 999), the same
        // defaults the add-slot row uses in onClick. mRecyclerView must already be bound by
        // initView.
        for (int i = 0; i <1; i++) {//定义返回商户的属性
            TicketBean.TicketEnterTime enterTime=new TicketBean.TicketEnterTime();
            enterTime.setStartTime("08:00");
            enterTime.setEndTime("10:00");
            enterTime.setStock(999);
            timeList.add(enterTime);
        }

        timeAdapter = new TimeEnterScenicAdapter(this, timeList);
        mRecyclerView.setAdapter(timeAdapter);

        // Each picker captures the row position when the row is tapped. On confirm, it writes the
        // chosen hour and minute into that slot and refreshes only that row.
        timeAdapter.setOnTime1ChooseListener(new TimeEnterScenicAdapter.OnTime1ChooseListener() {//点击某item项目选择游园时间1
            @Override
            public void onTime1Choose(View view, final int position) {
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(TicketReleaseActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {//选中事件回调
                        // The stored value comes from getTimeEnter, so it includes that format's
                        // leading space, e.g. " 09:30".
                        timeList.get(position).setStartTime(getTimeEnter(date));
                        timeAdapter.update(position);
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .setLabel("", "", "", "时", "分", "")
                        .setSubmitColor(R.color.color_2e85ff)
                        .setCancelColor(R.color.colorT1)
                        .isCenterLabel(false)
                        .setTitleText("游园时间")
                        .build();
                pvTime.show();
            }
        });

        // Mirrors the start-time handler but sets the slot's end time. No check compares end to
        // start.
        timeAdapter.setOnTime2ChooseListener(new TimeEnterScenicAdapter.OnTime2ChooseListener() {//点击某item项目结束游园时间2
            @Override
            public void onTime2Choose(View view, final int position) {
                //时间选择器
                TimePickerView pvTime = new TimePickerBuilder(TicketReleaseActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {//选中事件回调
                        timeList.get(position).setEndTime(getTimeEnter(date));
                        timeAdapter.update(position);
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .setLabel("", "", "", "时", "分", "")
                        .setSubmitColor(R.color.color_649fff)
                        .setCancelColor(R.color.colorT1)
                        .isCenterLabel(false)
                        .setTitleText("游园时间")
                        .build();
                pvTime.show();
            }
        });

        // Opens a custom dialog asking for the maximum number of visitors in this slot. The dialog
        // stays open until a value is confirmed or the close icon is tapped.
        timeAdapter.setOnPeopleChooseListener(new TimeEnterScenicAdapter.OnPeopleChooseListener() {//点击某item项目人数弹出dialog
            @Override
            public void onPeopleChoose(View view, final int position) {
                //dialog弹窗
                final AlertDialog.Builder builder = new AlertDialog.Builder(TicketReleaseActivity.this, R.style.my_dialog);
                final View dialogView = LayoutInflater.from(TicketReleaseActivity.this).inflate(R.layout.dialog_ticket_stock_show, null);
                builder.setView(dialogView);
                final TextView tvSure=dialogView.findViewById(R.id.tvSure_dialog_ticket_stock_show);
                ImageView imgClose=dialogView.findViewById(R.id.img_close_dialog_ticket_stock_show);
                final EditText edtPeople=dialogView.findViewById(R.id.edtPeople_dialog_ticket_stock_show);

                final AlertDialog dialog = builder.create();
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty input shows a toast and keeps the dialog open. Any other text
                        // is parsed as an int.
                        if (edtPeople.getText().toString().trim() == null || edtPeople.getText().toString().trim().length() == 0){
                            Toast.makeText(TicketReleaseActivity.this, "请输入最大入园人数", Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            // For example, entering "500" sets this slot's stock to 500 and
                            // redraws the row before the dialog closes.
                            timeList.get(position).setStock(Integer.parseInt(edtPeople.getText().toString().trim()));
                            timeAdapter.update(position);
                            dialog.dismiss();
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
        });

        // Removing from timeList is what drops the slot from the submitted JSON. deleteItem then
        // updates the list view. Deleting the last slot leaves an empty list, which toJson still
        // sends.
        timeAdapter.setOnDelClickListener(new TimeEnterScenicAdapter.OnDelClickListener() {//点击某item项目删除时间段
            @Override
            public void onDelClick(View view, int position) {
                // Removal uses the index, so later slots shift down one position. Each row's
                // callbacks get their position again on the next tap.
                timeList.remove(position);
                timeAdapter.deleteItem(position);
            }
        });
    }

    /**
     * Formats a picked date as yyyy-MM-dd, e.g. 5 March of a year becomes "<year>-03-05". The four
     * date TextViews store this text, and toJson sends it unchanged.
     */
    private String getTime(Date date) {
        return sdf.format(date);
    }

    /**
     * A new formatter is built on each call. Its pattern begins with a space, so 14:05 formats as
     * " 14:05".
     */
    private String getTimeEnter(Date date) {//转换成 HH:mm
        SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm");
        return sdf.format(date);
    }

    @Override
    public void onClick(View v) {
        // Each option pair sets its flag and swaps the two check images, so exactly one image of a
        // pair shows as checked. Submit reads the flags and never the images.
        switch (v.getId()) {
            // The four date pickers show only year, month and day. Each writes its result into the
            // tapped TextView, and that text is sent later.
            case R.id.tvDateStart_ticketReleaseAt://有效期起
                TimePickerView pvTime = new TimePickerBuilder(TicketReleaseActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {//选中事件回调
                        tvDateStart.setText("" + getTime(date));
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("年", "月", "日", "", "", "")
                        .setSubmitColor(R.color.color_649fff)
                        .setCancelColor(R.color.colorT1)
                        .isCenterLabel(false)
                        .setTitleText("开始日期")
                        .build();
                pvTime.show();
                break;
            case R.id.tvDateEnd_ticketReleaseAt://有效期止
                TimePickerView pvTime2 = new TimePickerBuilder(TicketReleaseActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {//选中事件回调
                        tvDateEnd.setText("" + getTime(date));
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("年", "月", "日", "", "", "")
                        .setSubmitColor(R.color.color_649fff)
                        .setCancelColor(R.color.colorT1)
                        .isCenterLabel(false)
                        .setTitleText("结束日期")
                        .build();
                pvTime2.show();
                break;
            case R.id.tvTourStart_ticketReleaseAt://入园日期起
                TimePickerView pvTime3 = new TimePickerBuilder(TicketReleaseActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {//选中事件回调
                        tvTourStart.setText("" + getTime(date));
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("年", "月", "日", "", "", "")
                        .setSubmitColor(R.color.color_649fff)
                        .setCancelColor(R.color.colorT1)
                        .isCenterLabel(false)
                        .setTitleText("入园开始日期")
                        .build();
                pvTime3.show();
                break;
            case R.id.tvTourEnd_ticketReleaseAt://入园日期止
                TimePickerView pvTime4 = new TimePickerBuilder(TicketReleaseActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {//选中事件回调
                        tvTourEnd.setText("" + getTime(date));
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setLabel("年", "月", "日", "", "", "")
                        .setSubmitColor(R.color.color_649fff)
                        .setCancelColor(R.color.colorT1)
                        .isCenterLabel(false)
                        .setTitleText("入园结束日期")
                        .build();
                pvTime4.show();
                break;
            // Adds a slot with the same defaults as initData and appends it to timeList before
            // telling the adapter, so the new row reads the new entry.
            case R.id.layoutAddTime_ticketReleaseAt://添加入园时间段
                TicketBean.TicketEnterTime enterTime = new TicketBean.TicketEnterTime();
                enterTime.setStartTime("08:00");
                enterTime.setEndTime("10:00");
                enterTime.setStock(999);
                timeList.add(enterTime);
                timeAdapter.addItem();
                break;

            // Same-day booking: bookFlag 1 resets bookPreDays to 0 and hides the advance-days
            // input.
            case R.id.imgOrder_today_ticketReleaseAt://预定
                bookFlag=1;
                bookPreDays=0;
                imgOrderToday.setImageResource(R.mipmap.ic_check_ed);
                imgOrderPre.setImageResource(R.mipmap.ic_check_un);
                layoutCanPreOrder.setVisibility(View.GONE);
                break;
            // Advance booking: bookFlag 2 shows the days input. bookPreDays is read from that
            // input only in toJson, after submit has checked it is a positive integer.
            case R.id.imgOrder_pre_ticketReleaseAt://预定
                bookFlag=2;
                imgOrderToday.setImageResource(R.mipmap.ic_check_un);
                imgOrderPre.setImageResource(R.mipmap.ic_check_ed);
                layoutCanPreOrder.setVisibility(View.VISIBLE);
                break;

            // The buyNum option sets idsFlag 2 and the buyer option sets 1. Submit sends the value
            // as a string.
            case R.id.imgReal_buyNum_ticketReleaseAt://实名制
                idsFlag=2;
                imgRealBuyNum.setImageResource(R.mipmap.ic_check_ed);
                imgRealBuyer.setImageResource(R.mipmap.ic_check_un);
                break;
            case R.id.imgReal_buyer_ticketReleaseAt://实名制
                idsFlag=1;
                imgRealBuyer.setImageResource(R.mipmap.ic_check_ed);
                imgRealBuyNum.setImageResource(R.mipmap.ic_check_un);
                break;

            // Opens the dialog that appends an ID-number segment to limitStr and shows the joined
            // list in tvLimitCard.
            case R.id.imgAdd_limitCard_ticketReleaseAt://添加身份证号码段
                showDialogIDCard();
                break;

            // Refundable (1) shows the refund condition and fee sections. Not refundable (0) hides
            // them, but their current values are still sent by toJson.
            case R.id.img_canRefund_ticketReleaseAt:
                //是否可退
                refundFlag=1;
                imgCanRefund.setImageResource(R.mipmap.ic_check_ed);
                imgNoRefund.setImageResource(R.mipmap.ic_check_un);
                layoutRefundCondition.setVisibility(View.VISIBLE);
                layoutFee.setVisibility(View.VISIBLE);
                break;
            case R.id.img_notRefund_ticketReleaseAt:
                //是否可退
                refundFlag=0;
                imgCanRefund.setImageResource(R.mipmap.ic_check_un);
                imgNoRefund.setImageResource(R.mipmap.ic_check_ed);
                layoutRefundCondition.setVisibility(View.GONE);
                layoutFee.setVisibility(View.GONE);
                break;
            // The refundNow option sets refundCondition 1 and the refundYesterday option sets 2.
            case R.id.img_refundNow_ticketReleaseAt:
                //退票条件
                refundCondition=1;
                imgRefundNow.setImageResource(R.mipmap.ic_check_ed);
                imgRefundYesterday.setImageResource(R.mipmap.ic_check_un);

                break;
            case R.id.img_refundYesterday_ticketReleaseAt:
                //退票条件
                refundCondition=2;
                imgRefundNow.setImageResource(R.mipmap.ic_check_un);
                imgRefundYesterday.setImageResource(R.mipmap.ic_check_ed);

                break;

            // Charging a fee shows the rate input, and toJson then sends its text as the refund
            // rate. Choosing no fee hides the input, and toJson sends "0" whatever it contains.
            case R.id.imgRefund_fee_ticketReleaseAt:
                //收取手续费
                refundFeeRateFlag=1;//是
                imgRefundFee.setImageResource(R.mipmap.ic_check_ed);
                imgRefundNoFee.setImageResource(R.mipmap.ic_check_un);
                layoutRateFee.setVisibility(View.VISIBLE);
                break;
            case R.id.imgRefund_feeNo_ticketReleaseAt:
                //收取手续费
                refundFeeRateFlag = 0;//否
                imgRefundFee.setImageResource(R.mipmap.ic_check_un);
                imgRefundNoFee.setImageResource(R.mipmap.ic_check_ed);
                layoutRateFee.setVisibility(View.GONE);
                break;

            // Checks run in order, and the first failing field shows its toast and stops the
            // submit. The name and remark must not be blank. Both prices must parse to a number of
            // at least 0. The daily stock must be above 0. With advance booking, the advance days
            // must be above 0.
            case R.id.tvCommit_ticketReleaseAt:
                if(edtName.getText().toString().trim().equals("") || TextUtils.isEmpty(edtName.getText().toString().trim())){
                    Toast.makeText(TicketReleaseActivity.this, "请输入门票名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A price of "0" passes this check, but "-1" is rejected with the same toast as an
                // empty field.
                if(edtOldPrice.getText().toString().trim().equals("") || TextUtils.isEmpty(edtOldPrice.getText().toString().trim()) || Double.parseDouble(edtOldPrice.getText().toString().trim()) < 0){
                    Toast.makeText(TicketReleaseActivity.this, "请输入原价", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(edtNowPrice.getText().toString().trim().equals("") || TextUtils.isEmpty(edtNowPrice.getText().toString().trim()) || Double.parseDouble(edtNowPrice.getText().toString().trim()) < 0){
                    Toast.makeText(TicketReleaseActivity.this, "请输入销售价", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stock is compared as a double here but parsed with Integer.parseInt in toJson.
                if(edtStockNum.getText().toString().trim().equals("") || TextUtils.isEmpty(edtStockNum.getText().toString().trim()) || Double.parseDouble(edtStockNum.getText().toString().trim()) <= 0){
                    Toast.makeText(TicketReleaseActivity.this, "请输入每日库存", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(edtRemark.getText().toString().trim().equals("") || TextUtils.isEmpty(edtRemark.getText().toString().trim())){
                    Toast.makeText(TicketReleaseActivity.this, "请输入门票备注说明", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only advance booking (bookFlag 2) needs the days field. Same-day booking goes
                // straight to the request.
                if(bookFlag==2){
                    if(edtOrderPreDay.getText().equals("") || TextUtils.isEmpty(edtOrderPreDay.getText().toString().trim()) || Integer.parseInt(edtOrderPreDay.getText().toString().trim())<=0){
                        Toast.makeText(TicketReleaseActivity.this, "请输入提前预定的天数", Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        // The progress dialog opens before the request starts and is dismissed in
                        // onNext or onError.
                        ProgressDialogUtil.showProgressDialog(this,1);
                        toJson();
                    }
                }else{
                    // Same path as above for same-day booking. The progress dialog opens before
                    // toJson builds the body.
                    ProgressDialogUtil.showProgressDialog(this,1);
                    toJson();
                }
                break;
        }
    }

    /**
     * Derives the values that depend on the current options, then copies every field into a
     * TicketBean with its nested ScenicTicket and serializes it with Gson. Integer flags are sent
     * as strings, while bookPreDays and daysStock stay ints.
     */
    private void toJson() {
        // The fee rate depends only on the fee option. The rate field's text is ignored when no
        // fee is charged.
        if(refundFeeRateFlag==0){
            sRateFee = "0";
        }else{
            sRateFee = edtRateFee.getText().toString().trim();
        }
        // Reread on each submit, so switching back to same-day booking after typing days still
        // sends 0.
        if(bookFlag==1){
            bookPreDays =0;
        }else if(bookFlag==2){
            bookPreDays = Integer.parseInt(edtOrderPreDay.getText().toString().trim());
        }

        // The limit flag is derived from what tvLimitCard shows, not from limitStr. For example,
        // after one confirmed segment the text is non-empty and the flag is 2. With no segments it
        // stays 1.
        if(tvLimitCard.getText().toString().trim()!=null && tvLimitCard.getText().toString().trim().length()>0){
            idsLimitFlag=2;
        }else{
            idsLimitFlag=1;
        }

        // Prices go through BigDecimal built from the raw text, so "12.50" is sent with its two
        // decimal places rather than as a rounded double.
        TicketBean ticketBean =new TicketBean();
        TicketBean.ScenicTicket scenicTicket=new TicketBean.ScenicTicket();
        scenicTicket.setUserId(userId);
        scenicTicket.setStoreId(storeId);
        scenicTicket.setToken(token);
        scenicTicket.setIdsFlag(idsFlag+"");
        scenicTicket.setTicketName(edtName.getText().toString().trim());
        scenicTicket.setOriginalPrice(new BigDecimal(edtOldPrice.getText().toString().trim()));
        scenicTicket.setPrice(new BigDecimal(edtNowPrice.getText().toString().trim()));
        scenicTicket.setDaysStock(Integer.parseInt(edtStockNum.getText().toString().trim()));
        scenicTicket.setSellStartDate(tvDateStart.getText().toString().trim());
        scenicTicket.setSellEndDate(tvDateEnd.getText().toString().trim());
        scenicTicket.setSaleStartDate(tvTourStart.getText().toString().trim());
        scenicTicket.setSaleEndDate(tvTourEnd.getText().toString().trim());
        scenicTicket.setIdsLimitFlag(idsLimitFlag+"");
        scenicTicket.setIdsLimitContent(idsLimitContent);
        scenicTicket.setBookFlag(bookFlag+"");
        scenicTicket.setBookPreDays(bookPreDays);
        scenicTicket.setRefundFlag(refundFlag+"");
        scenicTicket.setRefundCondition(refundCondition+"");
        scenicTicket.setRefundRate(sRateFee);
        scenicTicket.setRefundExplain(edtRefundInfo.getText().toString().trim());
        scenicTicket.setPromotorFlag(promotorFlag+"");
        // The rate is sent whether or not distribution is on. When it is off, edtRate was cleared
        // by the switch listener.
        scenicTicket.setPromotorRate(edtRate.getText().toString().trim());
        scenicTicket.setEnterInvoiceExplain(edtRemark.getText().toString().trim());
        ticketBean.setScenicTicket(scenicTicket);
        // Sends the same list the adapter edits, so picker, stock and delete changes all reach the
        // request without a separate copy step.
        ticketBean.setScenicTicketTimeList(timeList);

        Gson gson=new Gson();
        String jsonBean=gson.toJson(ticketBean);

        submitData(jsonBean);//数据提交
    }

    /**
     * Posts the JSON through the shared Retrofit client. Both onNext and onError close the
     * progress dialog, and each shows its own result to the user.
     */
    private void submitData(String json) {//网络请求
        // The body is sent as UTF-8 JSON, so Chinese text in the names and remarks is encoded
        // correctly.
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        MyApiService api = RetrofitClient.getInstance().create(MyApiService.class);
        // Results arrive through the Observer callbacks. The threading used depends on
        // RetrofitClient.execute, which is not defined in this class.
        RetrofitClient.getInstance().execute(api.ticketRelease(body), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("ticketRelease", "onSubscribe");
            }
            @Override
            public void onNext(ResponseBody value) {
                // The dialog is closed before parsing, so a body that fails to parse still leaves
                // the screen usable.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String s = value.string();
                    Log.i("ticketRelease", s+"");
                    JSONObject jsonObject = new JSONObject(s);
                    String msg= jsonObject.optString("msg");

                    // Results are routed by the numeric "status" against the MyApplication
                    // constants. Success opens the confirmation dialog, data_error shows the
                    // server's "msg", data_exception shows a generic server message, and any other
                    // status shows an unknown-error toast.
                    if(jsonObject.optInt("status")==MyApplication.data_success){//获取数据成功
                        showDialog();
                    } else if(jsonObject.optInt("status")==MyApplication.data_error){
                        Toast.makeText(TicketReleaseActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
                    } else if(jsonObject.optInt("status")==MyApplication.data_exception){
                        Toast.makeText(TicketReleaseActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(TicketReleaseActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException | JSONException e) {
                    // A read or JSON parse failure only prints the stack trace, and no toast is
                    // shown to the user.
                    e.printStackTrace();
                }
            }
            // A transport failure shows a busy-network toast and leaves the form as it was, so the
            // user can tap submit again.
            @Override
            public void onError(Throwable e) {
                Log.i("ticketRelease", "onError");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(TicketReleaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete() {
                Log.i("ticketRelease", "onComplete");
            }
        });
    }

    /**
     * Confirms a successful release. Choosing "好的" returns RESULT_OK to the caller and closes the
     * screen. Choosing "关闭" only closes the dialog and keeps the filled form on screen.
     */
    private void showDialog() {//提交成功显示
        MyDialog myDialog=new MyDialog(this);
        myDialog.setTitle("门票发布");
        myDialog.setMessage("门票发布成功");
        // The listener uses myDialog from the enclosing method, which is why the dialog is created
        // before its listeners are set.
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent=new Intent();
                setResult(RESULT_OK,intent);
                finish();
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

    /**
     * Returns the layout resource for this screen. The views bound in initView come from it.
     */
    @Override
    public int initLayout() {
        return R.layout.activity_ticket_release;
    }

    /**
     * Collects one ID-number segment per confirm and adds it to the ones collected before. The
     * result is kept both as the comma-joined idsLimitContent and as the text of tvLimitCard.
     */
    private void showDialogIDCard() {//添加限游身份证号码段
        //dialog弹窗
        final AlertDialog.Builder builder = new AlertDialog.Builder(TicketReleaseActivity.this, R.style.my_dialog);
        final View view = LayoutInflater.from(TicketReleaseActivity.this).inflate(R.layout.dialog_ticket_add_limit_card, null);
        builder.setView(view);

        final TextView tvSure=view.findViewById(R.id.tvSure_dialog_ticket_add_limit_card);
        ImageView imgClose=view.findViewById(R.id.imgClose_dialog_ticket_add_limit_card);
        final EditText edt=view.findViewById(R.id.edt_dialog_ticket_add_limit_card);

        // The dialog is created before the listeners, so both click handlers can close this same
        // instance.
        final AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input keeps the dialog open and shows a toast, and limitStr is left
                // unchanged.
                if (edt.getText().toString().trim() == null || TextUtils.isEmpty(edt.getText().toString().trim())) {
                    Toast.makeText(TicketReleaseActivity.this, "请输入身份证号段", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // After this add, limitStr is never empty, so the join always runs. For
                    // example, "110101" followed by "110102" gives "110101,110102".
                    limitStr.add(edt.getText().toString().trim());
                    if(limitStr!=null && limitStr.size() >0){
                        // Each pass rebuilds the same joined string from the whole list, so the
                        // result equals a single listToString call.
                        for (int i = 0; i < limitStr.size(); i++) {
                            idsLimitContent = listToString(limitStr, ',');
                        }
                        tvLimitCard.setText(idsLimitContent);
                    }else{
                        idsLimitContent="";
                    }
                    dialog.dismiss();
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
     * Joins the elements' toString values with the given separator and no trailing separator. An
     * empty list gives "".
     */
    private String listToString(List list, char separator) {//list转为string---自定义分隔符
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        // The loop adds a separator after every element, so the last character is removed. For
        // example, ["a","b"] builds "a,b," and returns "a,b".
        return list.isEmpty() ? "" : sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Caps the remark at 200 characters. Deleting inside afterTextChanged calls the watcher again;
     * by then the length is 200, so the delete is skipped and the counter shows "200/200". Pasting
     * 250 characters therefore keeps the first 200.
     */
    TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("onTextChanged", s.toString() + "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("beforeTextChanged", s.toString() + "");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged", s.toString() + "");
            // Cuts everything past index 200, so typing or pasting past the limit keeps only the
            // first 200 characters.
            if (s.length() > 200) {
                s.delete(200, s.length());
            }
            // 动态显示输入字数
            final int len = s.length();
            tvRemarkNum.setText(len + "/200");
        }
    };
    /**
     * Attached to the refund explanation field, and its counter is tvRefundNum.
     */
    TextWatcher refundInfoWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("onTextChanged", s.toString() + "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("beforeTextChanged", s.toString() + "");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged", s.toString() + "");
            // Same 200-character cap and re-entry behaviour as remarkWatcher, applied to the refund
            // explanation.
            if (s.length() > 200) {
                s.delete(200, s.length());
            }
            // 动态显示输入字数
            final int len = s.length();
            // The counter shows the length after any trim, e.g. "37/200" for 37 characters.
            tvRefundNum.setText(len + "/200");
        }
    };
}
