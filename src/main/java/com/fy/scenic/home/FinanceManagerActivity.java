/*
 * Shows a store's finances: two balance cards in a swipeable pager, an income line chart below
 * them, and buttons to withdraw cash or explain the figures. initView reads the stored
 * credentials, wires the listeners and starts two requests. The store balance request adds the
 * first card and then chains the second balance request, which adds the second card and only then
 * installs the pager adapter. The chart is shared by both cards, and each page selection reloads
 * its data from the income endpoint for that card. currentPage links the pager to the cash button,
 * and the two balance fields carry the amounts into the withdrawal screens.
 */
package com.fy.scenic.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CardPagerAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.StoreFinanceBean;
import com.fy.scenic.bean.StoreIncomeBean;
import com.fy.scenic.helper.ShadowTransformer;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.StudyBendLine;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceManagerActivity extends BaseActivity {
    private ImageView imgBack;
    private ShadowTransformer mCardShadowTransformer;
    private CardPagerAdapter mCardAdapter;
    private ViewPager mViewPager;
    private TextView tvCash,tvMoneyShow;
    private String userId,token,storeId;
    /**
     * Set from the "availableAmount" key of the store balance response and sent as the "money"
     * extra to StoreCashActivity; it stays 0.0 until that response succeeds.
     */
    private double availableAmount;
    private StudyBendLine bendLine;
    /**
     * Parallel chart series: topList.get(i) is the amount plotted for the label at
     * bottomList.get(i). Both lists are cleared and refilled together on every successful income
     * response.
     */
    private ArrayList<Double> topList = new ArrayList<>();
    private ArrayList<String> bottomList = new ArrayList<>();
    /**
     * Card models in pager order. getStoreFinance appends the store wallet and getTongLianFinance
     * appends the second card, so the list's order follows the chained request order.
     */
    private List<StoreFinanceBean> cList = new ArrayList<>();
    private List<StoreIncomeBean> incomeList = new ArrayList<>();
    /**
     * Formats each income entry's date as a month-day axis label, so 5 March becomes "03-05".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
    /**
     * Holds the allInPayVerfirySate string from the second balance response; it is empty until
     * that response succeeds.
     */
    private String state="";
    /**
     * Starts at 0, which matches the first card shown, so the cash button behaves correctly before
     * any swipe.
     */
    private int currentPage = 0;//当前的 pageindex
    /**
     * Read from the "vailableAmount" key of the second balance response and sent as "money" to
     * both withdrawal screens in showSendDialog.
     */
    private double tongLianAvailableAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_finance_manager;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // All three values default to "" when missing and are sent with every request in this
        // class.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId","");
        bendLine = findViewById(R.id.bendLine_financeManagerAt);
        mViewPager = findViewById(R.id.viewPager);
        imgBack = findViewById(R.id.img_back_financeManagerAt);
        tvCash = findViewById(R.id.tvCash_financeManagerAt);
        tvMoneyShow = findViewById(R.id.tvMoneyShow_financeManagerAt);

        // Two offscreen pages keep both cards built while either one is shown; the page margin is
        // 20 pixels.
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(20);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Position 1 is the second card, so its income series is loaded into the chart.
                // Every other position, in practice 0, reloads the store income, replacing
                // whatever the chart showed before.
                if(position == 1){
                    //通联图表
                    tongLianIncome();
                }else {
                    storeIncome();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentPage 0 is the store wallet card, so the first card's balance goes to
                // StoreCashActivity. Any other page opens the chooser, which uses
                // tongLianAvailableAmount.
                if(currentPage == 0){
                    Intent intent = new Intent(FinanceManagerActivity.this,StoreCashActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putDouble("money",availableAmount);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    //通联提现
                    showSendDialog();
                }
            }
        });
        tvMoneyShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如何显示资金
                Intent intent = new Intent(FinanceManagerActivity.this,StoreMoneyShowActivity.class);
                startActivity(intent);
            }
        });
        // One dialog covers the start-up requests. The first successful onNext from any of the
        // three dismissing callbacks, or a failed balance request, hides it.
        ProgressDialogUtil.showProgressDialog(this,1);
        // Both requests start at once. The second balance request is not started here, because
        // getStoreFinance starts it once the first card exists.
        getStoreFinance();
        storeIncome();
    }

    private void tongLianIncome(){
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Fetches the second card's income series and, on a success status, rebuilds the shared
        // chart lists from it. Error statuses show a toast, and a transport error is only logged.
        RetrofitClient.getInstance().execute(service.tongLianIncome(userId,token,storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("tongLianIncome","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String s = value.string();
                    Log.i("tongLianIncome", ""+s);
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.optString("msg");
                    JSONArray data = jsonObject.optJSONArray("data");
                    int status = jsonObject.optInt("status");
                    if (status==MyApplication.data_success){
                        // Empties the previous list object before the field is pointed at the
                        // freshly parsed list.
                        incomeList.clear();
                        incomeList = GsonUtil.jsonToList(data.toString(), StoreIncomeBean.class);
                        bottomList.clear();
                        topList.clear();
                        // The parsed list is reversed before plotting, so if the response holds A,
                        // B, C the chart's index 0 gets C, then B, then A.
                        Collections.reverse(incomeList);
                        for(int i=0;i<incomeList.size();i++){
                            bottomList.add(sdf.format(incomeList.get(i).getDate()));
                            topList.add(incomeList.get(i).getAmount());
                        }
                        bendLine.updateData(topList,bottomList);
                    }else if(jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(FinanceManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(FinanceManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(FinanceManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                }catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("tongLianIncome","onError\n"+e);
            }

            @Override
            public void onComplete() {
                Log.i("tongLianIncome","onComplete");
            }
        });
    }
    private void storeIncome() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Same parsing and chart rebuild as tongLianIncome, but against the store income endpoint;
        // it runs at start-up and whenever a page other than 1 is selected.
        RetrofitClient.getInstance().execute(service.storeFinanceIncome(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeFinanceIncome", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String s = value.string();
                    Log.i("storeFinanceIncome", "" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.optString("msg");
                    JSONArray data = jsonObject.optJSONArray("data");
                    int status = jsonObject.optInt("status");
                    if (status == MyApplication.data_success) {
                            // The parsed list replaces incomeList without clearing the old object
                            // first, unlike tongLianIncome; the result for the chart is the same.
                            incomeList = GsonUtil.jsonToList(data.toString(), StoreIncomeBean.class);
                            bottomList.clear();
                            topList.clear();
                            Collections.reverse(incomeList);
                            for (int i = 0; i < incomeList.size(); i++) {
                                bottomList.add(sdf.format(incomeList.get(i).getDate()));
                                topList.add(incomeList.get(i).getAmount());
                            }
                            bendLine.updateData(topList, bottomList);
                    } else if(jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(FinanceManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(FinanceManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(FinanceManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeFinanceInfo", "onError\n" + e);
            }

            @Override
            public void onComplete() {
                Log.i("storeFinanceInfo", "onComplete");
            }
        });
    }
    private void getStoreFinance(){
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Fetches the store wallet figures, builds the first card and then triggers the second
        // balance request. Of the four start-up callbacks, only this one's onError hides the
        // progress dialog and shows a toast.
        RetrofitClient.getInstance().execute(service.storeFinanceInfo(userId,token,storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeFinanceInfo","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String s = value.string();
                    Log.i("storeFinanceInfo", ""+s);
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.optString("msg");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // With a success status but no data object, no card is added and the
                        // second request never starts, so the pager gets no adapter.
                        if(data != null){
                            // optDouble yields NaN when a key is absent, so a missing field
                            // reaches the card as NaN rather than 0.
                            availableAmount = data.optDouble("availableAmount");
                            double pendingSettlement = data.optDouble("pendingSettlement");
                            double pendingPostFee = data.optDouble("pendingPostFee");
                            StoreFinanceBean finance =new StoreFinanceBean();
                            finance.setTitle("示例钱包");
                            finance.setCashMoney(availableAmount);
                            finance.setWaitMoney(pendingSettlement);
                            finance.setExpressMoney(pendingPostFee);
                            cList.add(finance);
                            // The second card is requested only after the first card has been
                            // added. This keeps the store wallet at page 0 and the second card at
                            // page 1, which the currentPage checks in the page and cash
                            // listeners rely on.
                            getTongLianFinance();
                        }
                    }else if(jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(FinanceManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(FinanceManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(FinanceManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                }catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeFinanceInfo","onError\n"+e);
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(FinanceManagerActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("storeFinanceInfo","onComplete");
            }
        });
    }
    private void getTongLianFinance(){
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Fetches the second wallet's figures. On success it appends the second card and installs
        // the pager adapter over the full cList. This callback does not touch the progress dialog,
        // and its onError only logs.
        RetrofitClient.getInstance().execute(service.storeFinanceCultureInfo(userId,token,storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeFinanceInfo2","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    String s = value.string();
                    Log.i("storeFinanceInfo2", ""+s);
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.optString("msg");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // The adapter is set only inside this branch, so the pager stays empty
                        // until both balance responses have succeeded.
                        if(data != null){
                            tongLianAvailableAmount = data.optDouble("vailableAmount");
                            double pendingPostFee = data.optDouble("pendingPostFee");
                            double pendingSettlement = data.optDouble("pendingSettlement");
                            data.optDouble("frozenMoney");
                            data.optBoolean("allInPayVerfiryFlag");
                            state = data.optString("allInPayVerfirySate");
                            StoreFinanceBean finance =new StoreFinanceBean();
                            finance.setTitle("通联资产");
                            finance.setCashMoney(tongLianAvailableAmount);
                            finance.setWaitMoney(pendingSettlement);
                            finance.setExpressMoney(pendingPostFee);
                            cList.add(finance);
                            mCardAdapter = new CardPagerAdapter();
                            mCardAdapter.addCardItem(cList);
                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                            mCardShadowTransformer.enableScaling(true);
                            mCardAdapter.addCardItem(cList);
                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                            mCardShadowTransformer.enableScaling(true);
                            // Setting the adapter last means the pager reads cList only after both
                            // cards are in it, and page indices 0 and 1 line up with the
                            // currentPage checks.
                            mViewPager.setAdapter(mCardAdapter);
                        }
                    }else if(jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(FinanceManagerActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }else if(jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(FinanceManagerActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(FinanceManagerActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                }catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeFinanceInfo2","onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeFinanceInfo2","onComplete");
            }
        });
    }
    /**
     * Bottom sheet offering two withdrawal screens for the second wallet. Each option closes the
     * sheet first and then starts its screen with tongLianAvailableAmount as "money" and request
     * code 118.
     */
    private void showSendDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(FinanceManagerActivity.this);
        dialog.setContentView(R.layout.culture_cash_choose_show_dialo);
        LinearLayout layoutAll = dialog.findViewById(R.id.layoutAll_culture_cash_choose_dialog);
        LinearLayout layoutPeople = dialog.findViewById(R.id.layoutPeople_culture_cash_choose_dialog);
        TextView tvClose = dialog.findViewById(R.id.tvClose_culture_cash_choose_dialog);

        layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens CultureCashActivity; both options pass the same amount and request code
                // and differ only in the target screen.
                Intent intent = new Intent(FinanceManagerActivity.this, CultureCashActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("money",tongLianAvailableAmount);
                intent.putExtras(bundle);
                startActivityForResult(intent,118);
            }
        });
        layoutPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(FinanceManagerActivity.this, CulturePeopleCashActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("money",tongLianAvailableAmount);
                intent.putExtras(bundle);
                startActivityForResult(intent,118);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The sheet can be dismissed by back press or an outside tap as well as by the close text.
        dialog.setCancelable(true);
        // Clears the background of the sheet's container view so the inflated layout's own
        // background and shape are what show.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }
}
