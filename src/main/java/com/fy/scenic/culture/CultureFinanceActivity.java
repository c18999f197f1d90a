/*
 * Shows settlement figures in two linked views: a ViewPager of summary cards and a RecyclerView of
 * records below it. initView reads the user id, token and store id from the "user" preferences. It
 * then starts a chained card load (level "3", then "2", then "1") and the first province list
 * load. Each card step runs only after the previous one succeeds with data. The card results build
 * up in cList, and only the last step builds the pager adapter, so the cards appear together or
 * not at all. Selecting a card reloads the list from the endpoint that matches its position,
 * replaces mList and passes it to the adapter.
 */
package com.fy.scenic.culture;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.CultureFinanceAdapter;
import com.fy.scenic.adapter.CultureFinancePagerAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.CardItem;
import com.fy.scenic.bean.CultureFinanceBean;
import com.fy.scenic.helper.ShadowTransformer;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CultureFinanceActivity extends BaseActivity {
    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private CultureFinanceAdapter mAdapter;
    private LinearLayoutManager manager;

    private ViewPager mViewPager;

    /**
     * Read once in initView and passed unchanged as the first three arguments of every request in
     * this class.
     */
    private String userId;
    private String token;
    private String storeId;

    /**
     * Created only in the district step's success path; until then the ViewPager has no adapter.
     */
    private CultureFinancePagerAdapter mCardAdapter;
    /**
     * Built alongside mCardAdapter in the district step, with scaling enabled.
     */
    private ShadowTransformer mCardShadowTransformer;
    /**
     * getCultureFinanceProvince, getCultureFinanceCity and getCultureFinanceDistrict each append
     * one item, in that order. Pager positions 0, 1 and 2 therefore follow that order, which
     * onPageSelected relies on.
     */
    private List<CardItem> cList = new ArrayList<>();

    /**
     * Sent as a string with every list request; set to 1 when a card is selected.
     */
    private int page = 1;

    /**
     * This date range and the three filter strings below are passed unchanged to each of the three
     * list requests.
     */
    private String startDate = "2019-02-01";
    private String endDate = "2021-06-01";
    private String orderNo = "";
    private String buyerName = "";
    private String phone = "";

    /**
     * Backs the RecyclerView. Each list callback either replaces it with a freshly parsed list or
     * clears it in place, then calls mAdapter.setData.
     */
    private List<CultureFinanceBean> mList = new ArrayList<>();
    private List<CultureFinanceBean> nList = new ArrayList<>();

    /**
     * Only defers to BaseActivity; all view setup lives in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Each key falls back to an empty string when absent, so no null reaches the request
        // calls.
        SharedPreferences spf = this.getSharedPreferences("user",MODE_PRIVATE);
        userId = spf.getString("userid","");
        token = spf.getString("usertoken","");
        storeId = spf.getString("storeId","");

        mViewPager = findViewById(R.id.vp_cultureFinanceAt);
        imgBack = findViewById(R.id.img_back_cultureFinanceAt);
        mRecyclerView = findViewById(R.id.rv_cultureFinanceAt);

        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CultureFinanceAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to two pages on each side of the current one alive. With three cards, every
        // card stays built whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        // Adds a 20-pixel gap between neighbouring cards.
        mViewPager.setPageMargin(20);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection shows the dialog, goes back to the first page and reloads the
                // list for that card. The matching list request closes the dialog in its onNext or
                // onError.
                ProgressDialogUtil.showProgressDialog(CultureFinanceActivity.this, 1);
                page = 1;
                // Positions follow the order in which cards were added to cList: 0 loads the
                // province list, 1 the city list and 2 the region list.
                if (position == 0){
                    getProvinceData();
                }else if (position == 1){
                    getCityData();
                }else if (position == 2){
                    getRegionData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The dialog is shown once for both the card chain and the province list. It is closed by
        // the first of those responses to succeed in onNext, or by a failed list request.
        ProgressDialogUtil.showProgressDialog(CultureFinanceActivity.this, 1);
        // Only starts the chain; the city and district steps are started from inside each success
        // callback, not from here.
        getCultureFinanceProvince();//获取省厅卡片数据
        // Issued right after the chain is started and does not depend on any card result.
        getProvinceData();//获取省厅列表数据

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without waiting for pending requests.
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
    }

    //获取轮播卡片数据
    private void getCultureFinanceProvince(){
        // First step of the card chain, requesting level "3". On success with data it appends one
        // card and calls getCultureFinanceCity. On any other status the chain stops here, and the
        // pager never gets an adapter.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.getCultureFinanceInfo(
                userId,
                token,
                storeId,
                "3"
        );
        // onError and onComplete only log, so a network failure also ends the chain without any
        // message to the user.
        RetrofitClient.execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("addNoticeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // An OkHttp body can be read only once. An IOException here, or malformed JSON
                    // below, goes to the catch, which prints the trace and shows no toast.
                    String result = responseBody.string();
                    Log.i("addNoticeInfo", "" + result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    JSONObject data = object.optJSONObject("data");
                    // optInt yields 0 when status is absent or not a number. Any value that
                    // matches none of the three constants gets the generic error toast.
                    if (object.optInt("status") == MyApplication.data_success) {
                        //请求成功
                        if (data != null){
                            // optDouble returns NaN for a missing or non-numeric field, and that
                            // NaN is stored on the card as is.
                            double saledAmount = data.optDouble("saledAmount");
                            double discountAmount = data.optDouble("discountAmount");
                            double paymentAmount = data.optDouble("paymentAmount");
                            double getAmount = data.optDouble("getAmount");
                            CardItem cardItem = new CardItem();
                            cardItem.setTitle("省厅结算");
                            cardItem.setSaledAmount(saledAmount);
                            cardItem.setDiscountAmount(discountAmount);
                            cardItem.setPaymentAmount(paymentAmount);
                            cardItem.setGetAmount(getAmount);
                            // Appended before the next request starts, so cList grows strictly in
                            // chain order.
                            cList.add(cardItem);
                            // The next step starts only from this line, so a success response with
                            // null data ends the chain silently.
                            getCultureFinanceCity();//获取市局卡片数据
                        }

                    } else if (object.optInt("status") == MyApplication.data_error) { //失败
                        Toast.makeText(CultureFinanceActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureFinanceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureFinanceActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("addNoticeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("addNoticeInfo", "onComplete");
            }
        });
    }

    //获取轮播卡片数据
    private void getCultureFinanceCity(){
        // Second step, level "2". It is reached only from the province success path and hands on
        // to getCultureFinanceDistrict in the same way.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.getCultureFinanceInfo(
                userId,
                token,
                storeId,
                "2"
        );
        RetrofitClient.execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("addNoticeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String result = responseBody.string();
                    Log.i("addNoticeInfo", "" + result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    JSONObject data = object.optJSONObject("data");
                    if (object.optInt("status") == MyApplication.data_success) {
                        //请求成功
                        if (data != null){
                            double saledAmount = data.optDouble("saledAmount");
                            double discountAmount = data.optDouble("discountAmount");
                            double paymentAmount = data.optDouble("paymentAmount");
                            double getAmount = data.optDouble("getAmount");
                            CardItem cardItem = new CardItem();
                            cardItem.setTitle("市局结算");
                            cardItem.setSaledAmount(saledAmount);
                            cardItem.setDiscountAmount(discountAmount);
                            cardItem.setPaymentAmount(paymentAmount);
                            cardItem.setGetAmount(getAmount);
                            // At this point cList holds two cards.
                            cList.add(cardItem);
                            getCultureFinanceDistrict();//获取区县卡片数据
                        }
                    } else if (object.optInt("status") == MyApplication.data_error) { //失败
                        Toast.makeText(CultureFinanceActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureFinanceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureFinanceActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("addNoticeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("addNoticeInfo", "onComplete");
            }
        });
    }

    //获取轮播卡片数据
    private void getCultureFinanceDistrict(){
        // Last step, level "1". Unlike the two earlier steps, it closes the progress dialog, and
        // it is the only step that builds the pager.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.getCultureFinanceInfo(
                userId,
                token,
                storeId,
                "1"
        );
        RetrofitClient.execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("addNoticeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Closed before parsing, so the dialog disappears even when this response reports
                // an error or fails to parse.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String result = responseBody.string();
                    Log.i("addNoticeInfo", "" + result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    JSONObject data = object.optJSONObject("data");
                    if (object.optInt("status") == MyApplication.data_success) {
                        //请求成功
                        if (data != null){
                            double saledAmount = data.optDouble("saledAmount");
                            double discountAmount = data.optDouble("discountAmount");
                            double paymentAmount = data.optDouble("paymentAmount");
                            double getAmount = data.optDouble("getAmount");
                            CardItem cardItem = new CardItem();
                            cardItem.setTitle("区县结算");
                            cardItem.setSaledAmount(saledAmount);
                            cardItem.setDiscountAmount(discountAmount);
                            cardItem.setPaymentAmount(paymentAmount);
                            cardItem.setGetAmount(getAmount);
                            cList.add(cardItem);
                            //加载卡片列表数据
                            mCardAdapter = new CultureFinancePagerAdapter();
                            mCardAdapter.addCardItem(cList);

                            // Built against the new adapter, with scaling enabled before
                            // setAdapter.
                            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                            mCardShadowTransformer.enableScaling(true);
                            // Attaching the adapter is what makes the cards appear; it is the
                            // final action of the chain.
                            mViewPager.setAdapter(mCardAdapter);
                        }
                    } else if (object.optInt("status") == MyApplication.data_error) { //失败
                        Toast.makeText(CultureFinanceActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureFinanceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureFinanceActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("addNoticeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("addNoticeInfo", "onComplete");
            }
        });
    }

    //加载列表数据
    private void getProvinceData(){

        // Loads one page of the province list using the shared page, date range and filters. Its
        // callbacks, like those of getCityData and getRegionData, close the progress dialog in
        // both onNext and onError.
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // page+"" turns the int into its decimal string, so page 1 is sent as "1"; the second
        // numeric argument is fixed at "10".
        Observable<ResponseBody> observable = apiService.getCultureFinanceProvince(
                userId,
                token,
                storeId,
                page+"",
                "10",
                startDate,
                endDate,
                orderNo,
                buyerName,
                phone
        );
        RetrofitClient.execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getProvinceData", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Closing the dialog first means it closes on every status, including those
                // reported only by a toast.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String result = responseBody.string();
                    Log.i("getProvinceData", "" + result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    JSONObject data = object.optJSONObject("data");
                    if (object.optInt("status") == MyApplication.data_success) {
                        if (data!=null){
                            JSONArray array = data.optJSONArray("result_list");
                            // A missing or empty result_list clears the list. Switching to a card
                            // with no records therefore empties the view instead of keeping the
                            // previous card's rows.
                            if (array != null && array.length() > 0){
                                // Replaces mList with a new list object rather than filling the
                                // old one.
                                mList = GsonUtil.jsonToList(array.toString(),CultureFinanceBean.class);
                            }else {
                                mList.clear();
                            }
                        }else {
                            mList.clear();
                        }
                        // Runs for every success response, including the cleared cases, so the
                        // adapter always gets the outcome of the latest success.
                        mAdapter.setData(mList);

                    } else if (object.optInt("status") == MyApplication.data_error) { //失败
                        Toast.makeText(CultureFinanceActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureFinanceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureFinanceActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getProvinceData", "onError");
                // Unlike the card chain, a failed list request closes the dialog and tells the
                // user with a toast.
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CultureFinanceActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("getProvinceData", "onComplete");
            }
        });

    }

    private void getCityData(){

        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Same flow as getProvinceData, but against the city endpoint; used when the pager selects
        // position 1.
        Observable<ResponseBody> observable = apiService.getCultureFinanceCity(
                userId,
                token,
                storeId,
                page+"",
                "10",
                startDate,
                endDate,
                orderNo,
                buyerName,
                phone
        );
        RetrofitClient.execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("addNoticeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String result = responseBody.string();
                    Log.i("addNoticeInfo", "" + result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    JSONObject data = object.optJSONObject("data");
                    if (object.optInt("status") == MyApplication.data_success) {
                        if (data!=null){
                            JSONArray array = data.optJSONArray("result_list");
                            if (array != null && array.length() > 0){
                                mList = GsonUtil.jsonToList(array.toString(),CultureFinanceBean.class);
                            }else {
                                mList.clear();
                            }
                        }else {
                            mList.clear();
                        }
                        // Shares mList with the other two list loaders.
                        mAdapter.setData(mList);
                    } else if (object.optInt("status") == MyApplication.data_error) { //失败
                        Toast.makeText(CultureFinanceActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureFinanceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureFinanceActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("addNoticeInfo", "onError");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CultureFinanceActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("addNoticeInfo", "onComplete");
            }
        });

    }

    private void getRegionData(){

        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Same flow again against the region endpoint; used for position 2, the card added by the
        // district step.
        Observable<ResponseBody> observable = apiService.getCultureFinanceRegion(
                userId,
                token,
                storeId,
                page+"",
                "10",
                startDate,
                endDate,
                orderNo,
                buyerName,
                phone
        );
        RetrofitClient.execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getCultureFinanceRegion", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String result = responseBody.string();
                    Log.i("getCultureFinanceRegion", "" + result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    JSONObject data = object.optJSONObject("data");
                    if (object.optInt("status") == MyApplication.data_success) {
                        if (data!=null){
                            JSONArray array = data.optJSONArray("result_list");
                            if (array != null && array.length() > 0){
                                mList = GsonUtil.jsonToList(array.toString(),CultureFinanceBean.class);
                            }else {
                                mList.clear();
                            }
                        }else {
                            mList.clear();
                        }
                        // Because all three loaders write the same mList, whichever list response
                        // arrives last decides what the RecyclerView shows. This matters when
                        // cards are switched quickly.
                        mAdapter.setData(mList);
                    } else if (object.optInt("status") == MyApplication.data_error) { //失败
                        Toast.makeText(CultureFinanceActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(CultureFinanceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CultureFinanceActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getCultureFinanceRegion", "onError");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(CultureFinanceActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("getCultureFinanceRegion", "onComplete");
            }
        });

    }

    /**
     * Nothing loads here; every request is started from initView or from the page listener.
     */
    @Override
    public void initData() {

    }

    @Override
    public int initLayout() {
        // This layout must contain the pager, back button and list ids looked up in initView.
        return R.layout.activity_culture_finance;
    }
}
