/*
 * Builds the home screen of a store-side app. It reads the signed-in user id, token and store id
 * from the "user" preferences, wires eight tiles to open management screens, and fills the page
 * from network requests. initView must load those three values first, because the store info,
 * asset and notice requests send them; the banner request posts an empty form. The store info,
 * banner and notice requests start together and may finish in any order, while the trade
 * statistics request starts only after store info succeeds. Each response handler returns early
 * once the fragment has no context, then maps the status field to either UI updates or a toast.
 */
package com.fy.scenic.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.HomeBannerBean;
import com.fy.scenic.culture.CultureManagerActivity;
import com.fy.scenic.home.AfficheManagerActivity;
import com.fy.scenic.home.FinanceManagerActivity;
import com.fy.scenic.home.StoreCheckerActivity;
import com.fy.scenic.home.TicketManagerActivity;
import com.fy.scenic.orders.OrderManagerActivity;
import com.fy.scenic.product.ProNormalActivity;
import com.fy.scenic.scenicmanager.ScenicManagerActivity;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {


    private CircleImageView   imgHeader;
    private TextView          tvName;
    private TextView          tvMoneyNow;
    private TextView          tvMoneyYesterday;
    private TextView          tvOrderNumToday;
    private TextView          tvOrderNumYesterday;
    private TextView          tvNotice;
    private LinearLayout      layoutManager1;
    private LinearLayout      layoutManager2;
    private LinearLayout      layoutManager3;
    private LinearLayout      layoutManager4;
    private LinearLayout      layoutFunction1;
    private LinearLayout      layoutFunction2;
    private LinearLayout      layoutFunction3;
    private LinearLayout      layoutFunction4;
    private ViewFlipper       viewFlipper;
    /**
     * Texts shown one per page in the view flipper; setViewFlipperItem clears and refills it
     * before inflating the pages.
     */
    private List<String>      notifyList = new ArrayList<>();
    private MZBannerView      banner;
    /**
     * Banner picture URLs built in getBanner, holding each picture twice, and handed to setBanner.
     */
    private List<String>      imgList;
    private List<HomeBannerBean> bannerList;
    /**
     * userId, token and storeId are read once in initView; a missing preference key leaves the
     * value as "", and that empty string is then sent with each request.
     */
    private String            userId;
    private String            token;
    /**
     * Both start as "" so that showNotice falls back to the default text until a notice with a
     * title arrives.
     */
    private String            noticeTitle   = "";
    private String            noticeContent = "";
    private String            storeId;


    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        // Must run before the requests below, since getData, getStoreAssets and getNotice send
        // these three values.
        SharedPreferences sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");
        Log.i("myToken", userId);

        imgHeader = v.findViewById(R.id.img_header_homeFm);
        tvName = v.findViewById(R.id.tvName_homeFm);
        tvMoneyNow = v.findViewById(R.id.tvMoney_today_homeFm);
        tvMoneyYesterday = v.findViewById(R.id.tvMoney_yesterday_homeFm);
        tvOrderNumToday = v.findViewById(R.id.tvOrderNum_today_homeFm);
        tvOrderNumYesterday = v.findViewById(R.id.tvOrderNum_yesterday_homeFm);
        tvNotice = v.findViewById(R.id.tvNotice_homeFm);
        layoutManager1 = v.findViewById(R.id.layout_manager1_homeFm);
        layoutManager2 = v.findViewById(R.id.layout_manager2_homeFm);
        layoutManager3 = v.findViewById(R.id.layout_manager3_homeFm);
        layoutManager4 = v.findViewById(R.id.layout_manager4_homeFm);
        layoutFunction1 = v.findViewById(R.id.layout_function1_homeFm);
        layoutFunction2 = v.findViewById(R.id.layout_function2_homeFm);
        layoutFunction3 = v.findViewById(R.id.layout_function3_homeFm);
        layoutFunction4 = v.findViewById(R.id.layout_function4_homeFm);
        banner = v.findViewById(R.id.banner_homeFm);

        // The fragment is the single listener for all eight tiles; onClick tells them apart by
        // view id.
        layoutManager1.setOnClickListener(this);
        layoutManager2.setOnClickListener(this);
        layoutManager3.setOnClickListener(this);
        layoutManager4.setOnClickListener(this);
        layoutFunction1.setOnClickListener(this);
        layoutFunction2.setOnClickListener(this);
        layoutFunction3.setOnClickListener(this);
        layoutFunction4.setOnClickListener(this);

        viewFlipper = v.findViewById(R.id.viewFlipper_homeFm);
        // The flipper is filled with local texts, so it shows content at once, before any network
        // reply.
        setViewFlipperItem();
        // These three requests run in parallel; getStoreAssets is not started here because getData
        // chains it after a successful store info reply.
        getData();
        getBanner();
        getNotice();
    }

    /**
     * 获取banner图
     */
    private void getBanner() {
        // The banner endpoint is called with an empty form body, so no user or store values are
        // sent.
        FormBody build = new FormBody.Builder().build();
        HttpUtil.postAsynHttp(APIContent.getBanner(), build, new HttpUtil.RequestCallBack() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure() {
                Log.i("getAddPictures", "onFailure");
            }

            @Override
            public void onSuccess(String response) {
                // Returns when the fragment is no longer attached, so the toasts and setBanner
                // below never run without a context.
                if (getContext() == null) return;
                Log.i("getAddPictures", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    // status is compared against the application's success, error and exception
                    // codes; any other value, including a missing field read as 0 by optInt, shows
                    // the generic unknown-error toast unless 0 equals one of those codes.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        // Converts the data array into banner beans, from which only the picture
                        // URL is kept.
                        bannerList = GsonUtil.jsonToList(array.toString(), HomeBannerBean.class);
                        imgList = new ArrayList<>();
                        for (int i = 0; i < bannerList.size(); i++) {
                            imgList.add(bannerList.get(i).getPic());
                        }
                        // ArrayList.addAll copies its argument to an array before appending, so
                        // adding the list to itself doubles it: pictures A, B, C become the six
                        // pages A, B, C, A, B, C.
                        imgList.addAll(imgList);
                        setBanner(imgList);
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        // On the error status the server's own message is shown.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Called from initView on each view creation; the flipper is a fresh view each time, so its
     * pages are added to an empty flipper.
     */
    private void setViewFlipperItem() {
        notifyList.clear();
        notifyList.add("欢迎来到云途游览通");
        notifyList.add("今日天气晴朗，请放心游玩，注意防晒补水");
        notifyList.add("请保管好随身财物，必要时可托管景区服务中心");

        for (int i = 0; i < notifyList.size(); i++) {
            // Each item is inflated without a parent and then added to the flipper, one page per
            // text.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.viewflipper_item, null);
            TextView tvTitle = view.findViewById(R.id.tvTitle_view_flipper_show);
            tvTitle.setText(notifyList.get(i));
            viewFlipper.addView(view);
        }
        // Starts auto-rotation through the three pages; onResume calls this again.
        viewFlipper.startFlipping();
    }

    /**
     * Treats a null, empty or literal "null" title as no notice and shows the default text instead
     * of the title.
     */
    private void showNotice() {
        if (noticeTitle == null || noticeTitle.equals("") || noticeTitle.equals("null")) {
            tvNotice.setText("云途游览通");
        } else {
            // Only this branch makes the view visible; the fallback branch sets text without
            // changing visibility.
            tvNotice.setVisibility(View.VISIBLE);
            tvNotice.setText(noticeTitle + noticeContent);
        }
    }

    /**
     * Called once per successful banner reply; the page change listener added here has empty
     * callbacks.
     */
    private void setBanner(List<String> imgList) {
        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //设置数据
        banner.setPages(imgList, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        // Rotation starts only after setPages, so the holders have data to bind.
        banner.start();
    }


    /**
     * View点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each of the eight tile ids opens one screen; a click from any other view matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.layout_manager1_homeFm://景区经营
                startActivity(new Intent(getContext(), ScenicManagerActivity.class));
                break;
            case R.id.layout_manager2_homeFm://经营财务
                startActivity(new Intent(getContext(), FinanceManagerActivity.class));
                break;
            case R.id.layout_manager3_homeFm://票务管理
                startActivity(new Intent(getContext(), TicketManagerActivity.class));
                break;
            case R.id.layout_manager4_homeFm://产品管理
                startActivity(new Intent(getContext(), ProNormalActivity.class));
                break;
            case R.id.layout_function1_homeFm:
                startActivity(new Intent(getContext(), OrderManagerActivity.class));
                break;
            case R.id.layout_function2_homeFm:
                startActivity(new Intent(getContext(), StoreCheckerActivity.class));
                break;
            case R.id.layout_function3_homeFm://公告管理
                startActivity(new Intent(getContext(), AfficheManagerActivity.class));
                break;
            case R.id.layout_function4_homeFm://文化文创
                startActivity(new Intent(getContext(), CultureManagerActivity.class));
                break;
        }
    }

    /**
     * 当Activity不可见的时候
     */
    @Override
    public void onPause() {
        // Only the banner is paused here; the view flipper is left as it is and started again in
        // onResume.
        super.onPause();
        //停止翻页
        banner.pause();
    }

    /**
     * 当Activity可见的时候
     */
    @Override
    public void onResume() {
        // Also runs on first display, before the banner reply has arrived and setPages has been
        // called.
        super.onResume();
        //开始翻页
        banner.start();
        viewFlipper.startFlipping();
    }

    /**
     * A static nested class, so it keeps no reference to the fragment; the creator in setBanner
     * returns a new holder on each call.
     */
    public static class BannerViewHolder implements MZViewHolder<String> {
        private RoundedImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            // The image view is kept in a field so that onBind can load into the view this holder
            // created.
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        /**
         * Loads the picture URL for this page into the image view with Glide; data is one entry of
         * the doubled imgList.
         */
        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            Glide.with(context).load(data).into(mImageView);
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // A service object is created on each call from the shared Retrofit client instance.
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(service.storeInfo(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Skips the reply if the fragment has left its activity, since Glide and Toast
                // below need a context.
                if (getContext() == null) return;
                try {
                    // The body is read once here; a read failure lands in the IOException handler,
                    // which only logs it.
                    String string = responseBody.string();
                    Log.i("storeInfo", "" + string);
                    JSONObject jsonObject = new JSONObject(string);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optString yields "" for a missing key, so a reply without these fields
                        // leaves the name view empty.
                        String name = data.optString("name");//商家姓名
                        String mobile = data.optString("mobile");//电话号码
                        String storeImage = data.optString("storeImage");//商家头像
                        data.optInt("state");//账户状态
                        tvName.setText(name);
                        // Writes the store details into the application-wide storeBean, where
                        // other screens can read them.
                        MyApplication.storeBean.setName(name);
                        MyApplication.storeBean.setMobile(mobile);
                        MyApplication.storeBean.setStoreImage(storeImage);
                        Glide.with(getContext()).load(storeImage).into(imgHeader);
                        // Trade statistics are fetched only after store info succeeds; on any
                        // other status they are never requested.
                        getStoreAssets();

                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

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
     * 获取商家交易统计
     */
    private void getStoreAssets() {
        // Sends the same three preference values as getData; it runs only from getData's success
        // branch.
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(service.getStoreAssetsInfo(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getStoreAssetsInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if (getContext() == null) return;
                try {
                    String string = responseBody.string();
                    Log.i("getStoreAssetsInfo", "" + string);
                    JSONObject jsonObject = new JSONObject(string);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optDouble returns NaN for a missing or non-numeric value, so the text
                        // would then read "NaN".
                        double todayTradeAmount = data.optDouble("todayTradeAmount");//今日总交易额
                        int todayOrderNos = data.optInt("todayOrderNos");//今日订单数
                        // optInt returns an int that widens to double, so a value of 12 shows as
                        // "12.0" in the yesterday amount view.
                        double yesterdayClickNum = data.optInt("yesterdayClickNum");
                        int yesterdayOrderNos = data.optInt("yesterdayOrderNos");//昨日订单数

                        // Concatenating with "" turns numbers into text, for example 1250.5 shows
                        // as "1250.5" and 7 orders as "7".
                        tvMoneyNow.setText(todayTradeAmount + "");
                        tvMoneyYesterday.setText(yesterdayClickNum + "");
                        tvOrderNumToday.setText(todayOrderNos + "");
                        tvOrderNumYesterday.setText(yesterdayOrderNos + "");

                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        // Failure statuses leave the four statistic views as they were and only
                        // show a toast.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getStoreAssetsInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getStoreAssetsInfo", "onComplete");
            }
        });
    }

    /**
     * 获取公告信息
     */
    public void getNotice() {

        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Fetches the current store notice with the same three preference values; the result feeds
        // noticeTitle and noticeContent.
        RetrofitClient.getInstance().execute(service.storeNoticeInfo(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeNoticeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // Returns without touching the notice view if the fragment has lost its context.
                if (getContext() == null) return;
                try {
                    String string = responseBody.string();
                    Log.i("storeNoticeInfo", "" + string);
                    JSONObject jsonObject = new JSONObject(string);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // An absent or empty data object leaves the earlier title and content in
                        // place, so showNotice then shows whatever was stored before, initially
                        // the default text.
                        if (data != null && data.length() > 0) {
                            noticeTitle = data.optString("noticeTitle");
                            noticeContent = data.optString("noticeContent");
                        }
                        // Runs on every success, whether or not data held a notice.
                        showNotice();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        // If msg is missing, optString gives "" and an empty toast is shown.
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeNoticeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeNoticeInfo", "onComplete");

            }
        });
    }

}
