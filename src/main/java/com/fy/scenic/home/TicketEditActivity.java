/*
 * Shows one ticket's details and a monthly calendar of per-day prices, and lets the user list or
 * delist the ticket, set a day's price and open or close a day's bookings. initView reads
 * credentials and the ticket id. getData then fills the detail fields and status, while
 * getDatePrice loads the current month, marks it through initPrice and showCalendar, and installs
 * the calendar listeners. Tapping a day opens showDialog: its switch calls openOrder or
 * closeOrder, and its confirm button calls fixDayPrice, which reloads the month via getNewPrice.
 * Every response is parsed as JSON and branched on its integer status field.
 */
package com.fy.scenic.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.ScenicPriceBean;
import com.fy.scenic.utils.DateTools;
import com.fy.scenic.utils.DoubleFormatInt;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MoneyEditText;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.suke.widget.SwitchButton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network callbacks below do not return results. Each one writes into the fields and views of
 * this activity, so every request's outcome lands in shared screen state.
 */
public class TicketEditActivity extends BaseActivity {

    /**
     * switchButton is a plain ImageView used as the listing toggle. getData, toOpenTicket and
     * toCloseTicket swap its image between the open and closed icons, and its click handler reads
     * status rather than any checked state of the view.
     */
    private ImageView imgBack, switchButton;

    /**
     * Month calendar that receives the price marks from map. Its current year and month decide the
     * first month requested in getDatePrice.
     */
    private CalendarView mCalendarView;
    /**
     * Header for the visible month, set once in initView and again on every month change.
     */
    private TextView tvMonth;
    /**
     * Detail fields filled only by getData's success branch; they keep their layout text if that
     * request fails.
     */
    private TextView tvName, tvPrice, tvOldPrice, tvStock, tvTime, tvCheck;

    /**
     * Read once from the "user" preferences in initView and sent with every request. Each defaults
     * to an empty string when its key is missing.
     */
    private String userId, token, storeId;
    /**
     * Ticket this screen edits. It starts empty but is replaced by the intent's "id" extra, which
     * is null if the bundle lacks that key.
     */
    private String scenicTicketId = "";
    private String title = "";
    private String timeId = "";

    /**
     * Day last picked on the calendar, kept so showCalendar can scroll to it. All three are 0
     * before any pick and are reset to 0 when a picked day has no marks.
     */
    private int c_year, c_month, c_day;
    /**
     * Text of the last marked day picked, as year-month-day without zero padding, plus its weekday
     * from DateTools. Both are cleared to empty for unmarked days.
     */
    private String mDate = "";
    private String mWeek = "";
    private String timeAndTime = "";

    /**
     * Price entries of the month last loaded. Each successful price response replaces the list
     * wholesale, and a response with no data clears it.
     */
    private List<ScenicPriceBean> mPriceList = new ArrayList<>();

    /**
     * Supplies the content layout id to the base class.
     */
    @Override
    public int initLayout() {
        return R.layout.activity_ticket_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads stored state, binds views and listeners, then fires the first two requests. sdf must
     * be assigned before getData and getDatePrice run, because both of their success paths format
     * dates with it.
     */
    @Override
    public void initView() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE); //私有数据
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");
        // If the extras are absent, scenicTicketId stays empty and every request goes out with
        // that value.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            scenicTicketId = bundle.getString("id");
        }
        Log.i("ticketDetailInfo", "scenicTicketId--" + scenicTicketId);

        tvMonth = findViewById(R.id.tvMonth_ticketEditAt);
        tvName = findViewById(R.id.tv_name_ticketEditAt);
        tvPrice = findViewById(R.id.tv_nowPrice_ticketEditAt);
        tvOldPrice = findViewById(R.id.tv_oldPrice_ticketEditAt);
        tvStock = findViewById(R.id.tv_stockNum_ticketEditAt);
        tvTime = findViewById(R.id.tv_saleTime_ticketEditAt);

        tvCheck = findViewById(R.id.tvCheck_ticketEditAt);
        switchButton = findViewById(R.id.switch_btn_ticketEditAt);
        imgBack = findViewById(R.id.img_back_ticketEditAt);
        mCalendarView = findViewById(R.id.calendarView_ticketEditAt);
        // The initial header uses the calendar's current year and month joined by " - ".
        tvMonth.setText(mCalendarView.getCurYear() + " - " + mCalendarView.getCurMonth());
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // status is 0 until getData's response sets it, so a click before then takes the open
        // branch. After a successful call the value flips and the next click sends the opposite
        // request. The image only changes once the server reports success.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 1) {//开启 关掉
                    toCloseTicket();
                } else {
                    toOpenTicket();
                }
            }
        });

        // The two requests run independently and may complete in either order. getData touches
        // only the detail fields and status, and getDatePrice touches only the calendar.
        getData();
        getDatePrice();
    }

    /**
     * Set from the detail response and after each successful list or delist call. The header
     * toggle reads it to choose which request to send next.
     */
    private int status;//1上 2下

    /**
     * Left empty; all loading starts from initView.
     */
    @Override
    public void initData() {

    }

    /**
     * Requests the ticket detail. On success it reads data.scenicTicket to fill the name, prices,
     * daily stock and sale window, and to set status and the toggle image. A failure code shows
     * the server message, a server-exception text or an unknown-error text. Read and parse errors
     * are only printed.
     */
    private void getData() {
        // Each request here builds its MyApiService from the RetrofitClient instance and passes an
        // Observer to execute. onError and onComplete only log, so a network failure shows the
        // user nothing.
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.ticketDetailInfo(userId, token, storeId, scenicTicketId),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("ticketDetailInfo", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Calls ProgressDialogUtil.dismissProgressDialog on any response before
                        // parsing, so it also runs for error bodies. No other request in this
                        // class calls it.
                        ProgressDialogUtil.dismissProgressDialog();
                        try {
                            // ResponseBody.string() reads the whole body once. A read failure goes
                            // to the outer IOException catch and leaves the screen unchanged.
                            String json = responseBody.string();
                            Log.i("ticketDetailInfo", "" + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                JSONObject data = jsonObject.optJSONObject("data");
                                // optInt yields 0 when status is missing, so such a body only
                                // matches a branch whose MyApplication code is 0 and otherwise
                                // ends in the unknown-error toast.
                                if (jsonObject.optInt("status") == MyApplication.data_success) {
                                    JSONObject scenic = data.optJSONObject("scenicTicket");
                                    double price = scenic.optDouble("price");
                                    String ticketName = scenic.optString("ticketName");
                                    double originalPrice = scenic.optDouble("originalPrice");
                                    int daysStock = scenic.optInt("daysStock");
                                    // The sale window is read as epoch milliseconds, and optLong
                                    // gives 0 for a missing key. sdf.format accepts these longs
                                    // because DateFormat.format(Object) takes a Number as
                                    // milliseconds.
                                    long saleStartDate = scenic.optLong("saleStartDate");
                                    long saleEndDate = scenic.optLong("saleEndDate");
                                    status = scenic.optInt("status");

                                    tvName.setText("门票原价：" + ticketName);
                                    tvOldPrice.setText(DoubleFormatInt.formatDouble(originalPrice));
                                    tvPrice.setText(DoubleFormatInt.formatDouble(price));
                                    tvStock.setText(daysStock + "");
                                    tvTime.setText(sdf.format(saleStartDate) + " 至 " + sdf.format(saleEndDate));
                                    // Only status 1 shows the open image and "是". Any other value,
                                    // including 0 from a missing field, shows the closed image and
                                    // "否".
                                    if (status == 1) {//已开启
                                        switchButton.setImageResource(R.mipmap.ic_switch_open);
                                        tvCheck.setText("是");
                                    } else {
                                        switchButton.setImageResource(R.mipmap.ic_switch_close);
                                        tvCheck.setText("否");
                                    }
                                } else {
                                    if (jsonObject.optInt("status") == MyApplication.data_error) {
                                        Toast.makeText(TicketEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                        Toast.makeText(TicketEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TicketEditActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ticketDetailInfo", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("ticketDetailInfo", "onComplete");

                    }
                });
    }

    /**
     * Shared yyyy-MM-dd formatter created in initView. It renders the sale window and each price
     * entry's saleDay, so it must exist before any response is handled.
     */
    private SimpleDateFormat sdf;

    /**
     * Builds a fresh dialog for the tapped day each time. year, month and day come straight from
     * the calendar with no zero padding, so month 3 and day 5 become year-3-5 in the title and in
     * every request this dialog sends.
     */
    private void showDialog(int year, int month, int dayOfMonth) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TicketEditActivity.this, R.style.my_dialog);
        View view = LayoutInflater.from(TicketEditActivity.this).inflate(R.layout.dialog_edit_ticket_price, null);
        builder.setView(view);
        TextView tvSure = view.findViewById(R.id.tvSure_oldPrice_dialog_ticket_price);
        TextView tvTime = view.findViewById(R.id.tvTime_oldPrice_dialog_ticket_price);
        ImageView imgClose = view.findViewById(R.id.imgClose_oldPrice_dialog_ticket_price);
        MoneyEditText edtNow = view.findViewById(R.id.edt_nowPrice_dialog_ticket_price);
        SwitchButton switchBtn = view.findViewById(R.id.switchBtn_oldPrice_dialog_ticket_price);

        tvTime.setText("编辑价格 " + year + "-" + month + "-" + dayOfMonth);

        // The switch acts on each change without waiting for the confirm button. Checking it opens
        // bookings for the day, unchecking closes them, and the dialog stays up. Its starting
        // position is not set here from the day's data.
        switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    openOrder(year + "-" + month + "-" + dayOfMonth);
                } else {
                    closeOrder(year + "-" + month + "-" + dayOfMonth);
                }
            }
        });

        // The dialog is created before the confirm listener so that the listener can dismiss it.
        AlertDialog alertDialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check comes first, so parseDouble never sees an empty string. Zero
                // passes, while a negative value shows a toast and keeps the dialog open. For
                // example, "12.5" passes and is sent exactly as typed after trimming.
                if (edtNow.getText().toString().trim().equals("") || Double.parseDouble(edtNow.getText().toString().trim()) < 0) {
                    Toast.makeText(TicketEditActivity.this, "请输入正确的价格", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    // Dismisses the dialog before the request starts. The third argument is
                    // year-month, the month that fixDayPrice reloads on success.
                    fixDayPrice(year + "-" + month + "-" + dayOfMonth, edtNow.getText().toString().trim(), year + "-" + month);
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with the icon sends nothing further. Any switch change made in the
                // dialog has already been sent.
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Asks the server to stop bookings for one day given as year-month-day, then only shows a
     * toast with the outcome; the calendar marks are not reloaded. Any failure code other than the
     * exception code shows the server's msg.
     */
    private void closeOrder(String datePrice) {
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.ticketCloseOrder(userId, token, storeId, datePrice, scenicTicketId),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("ticketCloseOrder", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Log.i("ticketCloseOrder", "" + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("status") == MyApplication.data_success) {
                                    Toast.makeText(TicketEditActivity.this, "预约已关闭", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                        Toast.makeText(TicketEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TicketEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ticketOpenOrder", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("ticketOpenOrder", "onComplete");
                    }
                });
    }

    /**
     * Counterpart of closeOrder that enables bookings for the given day. It uses the same status
     * handling and also leaves the calendar untouched.
     */
    private void openOrder(String datePrice) {
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.ticketOpenOrder(userId, token, storeId, datePrice, scenicTicketId),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("ticketOpenOrder", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Log.i("ticketOpenOrder", "" + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("status") == MyApplication.data_success) {
                                    Toast.makeText(TicketEditActivity.this, "预约已开启", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                        Toast.makeText(TicketEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TicketEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ticketOpenOrder", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("ticketOpenOrder", "onComplete");
                    }
                });
    }

    /**
     * 修改门票价格
     */
    private void fixDayPrice(String datePrice, String price, String pickDate) {
        // Sends the new price for one day as the trimmed text from the dialog. On success it
        // reloads the marks of month pickDate (year-month) through getNewPrice so the edited day
        // shows the new value.
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.fixTicketDatePriceDay(userId, token, storeId, datePrice, scenicTicketId, "" + price),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("fixTicketDatePriceDay", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Log.i("ticketDatePrice", "" + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("status") == MyApplication.data_success) {
                                    Toast.makeText(TicketEditActivity.this, "编辑完成", Toast.LENGTH_SHORT).show();
                                    getNewPrice(pickDate);
                                } else {
                                    if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                        Toast.makeText(TicketEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TicketEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ticketDatePrice", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("ticketDatePrice", "onComplete");
                    }
                });
    }

    /**
     * First load of prices for the month the calendar shows at start, sent as year-month. Unlike
     * getNewPrice, its success path also calls showCalendar, which installs the select and month
     * listeners. Days therefore become tappable only after this request succeeds.
     */
    private void getDatePrice() {
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The month string is built from getCurYear and getCurMonth without zero padding, the same
        // form onMonthChange sends later.
        RetrofitClient.getInstance().execute(myApiService.ticketDatePrice(userId, token, storeId, mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth(), scenicTicketId),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("ticketDatePrice", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Log.i("ticketDatePrice", "" + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("status") == MyApplication.data_success) {
                                    // A missing or empty data array clears mPriceList rather than
                                    // replacing it, so initPrice then adds no marks.
                                    JSONArray array = jsonObject.optJSONArray("data");
                                    if (null != array && array.length() > 0) {
                                        // Each entry gets saleDay set to sdf's yyyy-MM-dd text of
                                        // its sale date. getYMD later parses that text back into
                                        // year, month and day.
                                        mPriceList = GsonUtil.jsonToList(array.toString(), ScenicPriceBean.class);
                                        for (int i = 0; i < mPriceList.size(); i++) {
                                            mPriceList.get(i).setSaleDay(sdf.format(mPriceList.get(i).getSaleDate()));
                                        }
                                    } else {
                                        mPriceList.clear();
                                    }
                                    // initPrice must run before showCalendar so that map already
                                    // holds this month's marks when it is handed to the view.
                                    initPrice();
                                    showCalendar();
                                } else {
                                    if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                        Toast.makeText(TicketEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TicketEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ticketDatePrice", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("ticketDatePrice", "onComplete");
                    }
                });
    }

    /**
     * Marks handed to the calendar view, keyed by each mark Calendar's toString() text. initPrice
     * puts entries here, and showCalendar and getNewPrice pass the whole map on. A put with an
     * equal key replaces the earlier value.
     */
    private Map<String, Calendar> map = new HashMap<>();

    /**
     * Builds two marks per price entry with the same day, type 1 and formatted price. The key mark
     * carries the entry id as its extra text, and the stored mark carries the raw todayPrice as
     * text. So for each day the map value holds the price, shown as ￥ plus DoubleFormatInt's text.
     */
    private void initPrice() {
        for (int i = 0; i < mPriceList.size(); i++) {
            map.put(getYMD(mPriceList.get(i).getSaleDay(), 1, DoubleFormatInt.formatDouble(mPriceList.get(i).getTodayPrice()), mPriceList.get(i).getId() + "").toString(),
                    getYMD(mPriceList.get(i).getSaleDay(), 1, DoubleFormatInt.formatDouble(mPriceList.get(i).getTodayPrice()), mPriceList.get(i).getTodayPrice() + ""));
        }
    }

    /**
     * @param date       日期 yyyy-MM-dd
     * @param type       1启用，其他停用
     * @param price      显示的价格，小于0显示停业
     * @param otherPrice 附加信息
     * @return 带标记的日期，日期无法解析时为null
     */
    private Calendar getYMD(String date, int type, String price, String otherPrice) {
        // Returns null if the date text fails to parse, because calendar is only created after the
        // parse succeeds.
        Calendar calendar = null;
        try {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Parsing and then formatting into yyyy, MM and dd splits the day into numbers. Text
            // with month 03 and day 07 yields month 3 and day 7 after parseInt.
            Date nDate = dayFormat.parse(date);

            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

            String year = sdfYear.format(nDate);
            String month = sdfMonth.format(nDate);
            String day = sdfDay.format(nDate);

            calendar = new Calendar();
            calendar.setYear(Integer.parseInt(year));
            calendar.setMonth(Integer.parseInt(month));
            calendar.setDay(Integer.parseInt(day));
            // Only type 1 gets the first scheme color, and every other value gets the second.
            // initPrice always passes 1.
            if (type == 1) {//开启
                calendar.setSchemeColor(0xFFFF4546);
            } else {//停用
                calendar.setSchemeColor(0xFFC9C9C9);
            }
            List<Calendar.Scheme> schemes = new ArrayList<>();

            Calendar.Scheme scheme = new Calendar.Scheme();
            // price must be numeric text. Otherwise parseDouble throws NumberFormatException,
            // which the ParseException catch does not cover.
            if (Double.parseDouble(price) < 0) {
                scheme.setScheme("停业");
            } else {
                scheme.setScheme("￥" + price);
            }
            scheme.setOther(otherPrice);

            schemes.add(scheme);
            calendar.setSchemes(schemes);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }


    /**
     * Called only from getDatePrice's success path. It applies map, switches the view to single
     * selection and scrolls to the last picked day. At that point c_year, c_month and c_day are
     * still their default 0, because only the listener installed here sets them.
     */
    private void showCalendar() {
        //设置标记日期
        mCalendarView.setSchemeDate(map);
        //单选模式
        mCalendarView.setSelectSingleMode();
        //设置日期定位
        mCalendarView.scrollToCalendar(c_year, c_month, c_day);

        // Every tap opens showDialog, whether the day is marked or not. The mark check only
        // decides whether the picked day is remembered.
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
                //超出范围的日期
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean b) {
                //点击日期的事件监听
                if (calendar.getSchemes() != null) {
                    // A marked day records its parts and builds mDate without zero padding, for
                    // example year-3-7, which DateTools.dateToWeek turns into the weekday.
                    c_year = calendar.getYear();
                    c_month = calendar.getMonth();
                    c_day = calendar.getDay();
                    mDate = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                    mWeek = DateTools.dateToWeek(mDate);//获取星期
                } else {
                    // An unmarked day clears the remembered pick and its text.
                    c_year = 0;
                    c_month = 0;
                    c_day = 0;
                    mDate = "";
                    mWeek = "";

                }
                showDialog(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            }
        });


        // Each month change writes the header in year年month form and reloads that month's marks
        // through getNewPrice. The month is sent without zero padding.
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                tvMonth.setText(year + "年" + month);
                getNewPrice(year + "-" + month);
            }
        });
    }

    /**
     * Same request and parsing as getDatePrice, but for any year-month. On success it only
     * rebuilds map and reapplies it, without reinstalling listeners or scrolling. It is used after
     * a month change and after a successful price edit.
     */
    private void getNewPrice(String pickDate) {
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.ticketDatePrice(userId, token, storeId, pickDate, scenicTicketId),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("ticketDatePrice", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Log.i("ticketDatePrice", "" + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("status") == MyApplication.data_success) {
                                    JSONArray array = jsonObject.optJSONArray("data");
                                    if (null != array && array.length() > 0) {
                                        mPriceList = GsonUtil.jsonToList(array.toString(), ScenicPriceBean.class);
                                        for (int i = 0; i < mPriceList.size(); i++) {
                                            mPriceList.get(i).setSaleDay(sdf.format(mPriceList.get(i).getSaleDate()));
                                        }
                                    } else {
                                        mPriceList.clear();
                                    }
                                    initPrice();
                                    // Only the marks are reapplied. The selection mode, scroll
                                    // position and listeners set by showCalendar stay as they are.
                                    mCalendarView.setSchemeDate(map);
                                } else {
                                    if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                        Toast.makeText(TicketEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TicketEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("ticketDatePrice", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("ticketDatePrice", "onComplete");
                    }
                });
    }

    /**
     * 门票上架
     */
    private void toOpenTicket() {
        // Lists the ticket. Only a success response sets status to 1 and switches the image and
        // label, so after a failed call the toggle stays where it was and the next click retries
        // the same direction.
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.openScenicTicket(userId, token, storeId, scenicTicketId),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("openScenicTicket", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Log.i("openScenicTicket", "" + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("status") == MyApplication.data_success) {
                                    Toast.makeText(TicketEditActivity.this, "上架成功", Toast.LENGTH_SHORT).show();
                                    switchButton.setImageResource(R.mipmap.ic_switch_open);
                                    tvCheck.setText("是");
                                    status = 1;
                                } else {
                                    if (jsonObject.optInt("status") == MyApplication.data_error) {
                                        Toast.makeText(TicketEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                        Toast.makeText(TicketEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TicketEditActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("openScenicTicket", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("openScenicTicket", "onComplete");

                    }
                });
    }

    /**
     * 门票下架
     */
    private void toCloseTicket() {
        // Delists the ticket. On success it sets status to 2, a value the header toggle treats as
        // not open, and updates the image and label. Failure codes map to the same three toasts as
        // getData.
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.closeScenicTicket(userId, token, storeId, scenicTicketId),
                new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("closeScenicTicket", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Log.i("closeScenicTicket", "" + json);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                if (jsonObject.optInt("status") == MyApplication.data_success) {
                                    switchButton.setImageResource(R.mipmap.ic_switch_close);
                                    tvCheck.setText("否");
                                    status = 2;
                                    Toast.makeText(TicketEditActivity.this, "下架成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (jsonObject.optInt("status") == MyApplication.data_error) {
                                        Toast.makeText(TicketEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                        Toast.makeText(TicketEditActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TicketEditActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("closeScenicTicket", "onError");
                    }

                    @Override
                    public void onComplete() {
                        Log.i("closeScenicTicket", "onComplete");

                    }
                });
    }

}
