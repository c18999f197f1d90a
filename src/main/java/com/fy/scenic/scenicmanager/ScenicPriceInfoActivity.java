/*
 * Lets a scenic-area store edit its ticketing details and submit them as JSON: opening periods,
 * minimum tour length, remarks, a ticket-price image, purchase notes and a list of price policies.
 * Store and login values are read from the "user" SharedPreferences when the view is set up. The
 * price image goes through a permission check, the Matisse picker, Luban compression and a
 * multipart upload, and the returned URL is kept in imgPrice_url. The purchase notes come back as
 * HTML from NewEditorActivity. Both values stay in fields until Save checks the four required
 * inputs, builds a ScenicPriceInfoBean with the policy list and posts it; on success a dialog
 * closes the screen.
 */
package com.fy.scenic.scenicmanager;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.ScenicPriceAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.ScenicPolicyBean;
import com.fy.scenic.bean.ScenicPriceInfoBean;
import com.fy.scenic.product.NewEditorActivity;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.MyGlideEngine;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.utils.UriUtils;
import com.fy.scenic.view.MyDialog;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 景区票价信息设置（在景区景点资料管理处）
 */

public class ScenicPriceInfoActivity extends AppCompatActivity {


    /**
     * Read once in initView. userId and token go into the image upload form, and storeId goes into
     * the submitted bean.
     */
    private String userId, token, storeId;
    private EditText edtYearTime, edtWeekTime, edtDayTime, edtTourDay, edtRemark;
    private TextView tvSave, tvOrderInfo;  //保存
    private ImageView imgPrice, imgBack;  //景区票价截图
    private LinearLayout layoutAdd;
    private RecyclerView mRecyclerView;

    private LinearLayoutManager manager;
    /**
     * Policy rows for the list; this same list object is given to ScenicPriceAdapter in
     * initAdapter and serialised as scenicPolicyList in toJson.
     */
    private List<ScenicPolicyBean> mList = new ArrayList<>();

    private ScenicPriceAdapter adapter;
    /**
     * HTML returned by NewEditorActivity under "html". It is also passed back to that editor so it
     * reopens with the current text, and it is sent as bookDetails.
     */
    private String orderInfo_html = "";  //购票须知
    /**
     * Set only after a successful upload, from the first element of the response's data array, and
     * sent as priceImage.
     */
    private String imgPrice_url = "";


    //下面是选择票价图用的
    private static final int REQUEST_CODE_CHOOSE = 222;
    /**
     * Uris returned by Matisse, replaced on each pick; only the first entry is compressed and
     * uploaded.
     */
    private List<Uri> mSelected = new ArrayList<>();
    private List<String> imgPathList = new ArrayList<>();
    /**
     * Filled by the Luban success callback and read at index 0 by uploadPriceImage.
     */
    final ArrayList<String> compressedPaths = new ArrayList<>();
    /**
     * Request code passed to requestPermissions together with the two storage permissions below.
     */
    private static int REQUEST_PERMISSION_CODE = 82;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_price_info);
        initView();
    }

    private void initView() {
        // Each key falls back to "" when absent, and no check is made before these values are
        // used.
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        edtYearTime = findViewById(R.id.edt_yearTime_scenicPriceInfoAt);  //全年营业时间段
        edtWeekTime = findViewById(R.id.edt_weekTime_scenicPriceInfoAt);  //全周营业时间段
        edtDayTime = findViewById(R.id.edt_dayTime_scenicPriceInfoAt);  //每日营业时间段
        edtRemark = findViewById(R.id.edt_remark_scenicPriceInfoAt);  //其他说明
        edtTourDay = findViewById(R.id.edt_tourDay_scenicPriceInfoAt);  //游览天数
        tvSave = findViewById(R.id.tvSave_scenicPriceInfoAt);      //保存
        imgPrice = findViewById(R.id.imgPrice_scenicPriceInfoAt);   //景区票价截图
        layoutAdd = findViewById(R.id.layoutAdd_scenicPriceInfoAt);
        mRecyclerView = findViewById(R.id.rv_scenicPriceInfoAt);   //价格政策
        imgBack = findViewById(R.id.img_back_scenicPriceInfoAt);  //后退
        tvOrderInfo = findViewById(R.id.tvOrderInfo_scenicPriceInfoAt);  //购票须知

        //设置适配器
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Seeds one blank policy row and attaches the adapter, so the screen opens with one row
        // ready to fill.
        initAdapter();


        //添加价格政策
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addPrice builds a one-item list holding a blank ScenicPolicyBean and hands it to
                // adapter.update; how it joins the shown rows is up to the adapter.
                addPrice();
            }
        });

        //左上角，返回上一页
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击保存
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order year, week, day, tour length. The first one that
                // is blank after trimming shows its own toast and stops the save, so "  " counts
                // as empty. Remark is optional. The progress dialog is shown before toJson and is
                // dismissed in the submit callbacks.
                if (!edtYearTime.getText().toString().trim().equals("") && !TextUtils.isEmpty(edtYearTime.getText().toString().trim())) {
                    if (!edtWeekTime.getText().toString().trim().equals("") && !TextUtils.isEmpty(edtWeekTime.getText().toString().trim())) {
                        if (!edtDayTime.getText().toString().trim().equals("") && !TextUtils.isEmpty(edtDayTime.getText().toString().trim())) {
                            if (!edtTourDay.getText().toString().trim().equals("") && !TextUtils.isEmpty(edtTourDay.getText().toString().trim())) {
                                ProgressDialogUtil.showProgressDialog(ScenicPriceInfoActivity.this, 1);
                                toJson();
                            } else {
                                Toast.makeText(ScenicPriceInfoActivity.this, "请输入游玩时长", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ScenicPriceInfoActivity.this, "请输入每日营业时间段", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ScenicPriceInfoActivity.this, "请输入一周营业时间", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ScenicPriceInfoActivity.this, "请输入全年营业时间段", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //添加景区价格政策说明图
        imgPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when the storage permission is already held or the SDK
                // check skips it.
                checkPermission();
            }
        });

        //添加购票须知
        tvOrderInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScenicPriceInfoActivity.this, NewEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", orderInfo_html);
                intent.putExtras(bundle);
                // Request code 216 is matched in onActivityResult to take the edited HTML back.
                startActivityForResult(intent, 216);
            }
        });
    }

    /**
     * Copies the trimmed inputs, the stored image URL and the stored HTML into a
     * ScenicPriceInfoBean, serialises it with Gson and passes the JSON to toSubmit. It is reached
     * only after Save's checks pass.
     */
    private void toJson() {
        ScenicPriceInfoBean mBean = new ScenicPriceInfoBean();
        mBean.setStoreId(storeId); //景点id
        mBean.setYearOpenTime(edtYearTime.getText().toString().trim()); //全年营业时间段
        mBean.setWeekOpenTime(edtWeekTime.getText().toString().trim());  //周营业时间段
        mBean.setDayOpenTime(edtDayTime.getText().toString().trim());   //日营业时间段
        mBean.setPlayTimes(edtTourDay.getText().toString().trim());   //景区最少游玩时长
        mBean.setRemark(edtRemark.getText().toString().trim());  //备注
        mBean.setPriceImage(imgPrice_url);  //景区票价政策图
        mBean.setBookDetails(orderInfo_html);  //购票须知

        //以下是上传购票政策的
        mBean.setScenicPolicyList(this.mList);

        String myJson = new Gson().toJson(mBean);
        Log.i("myJson", myJson);

        toSubmit(myJson);
    }

    //提交景区票务政策信息设置
    private void toSubmit(String json) {
        //提交到后台
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        // Posts the JSON as an application/json body through Retrofit. The response's status is
        // compared with MyApplication's success, error and exception codes.
        RetrofitClient.execute(service.submitScenicInfo(body), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("ticketRelease", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                // Dismissed before parsing, so an unreadable body only prints a stack trace and
                // shows no toast.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    String json = value.string();
                    Log.i("ticketRelease", json + "");
                    JSONObject jb = new JSONObject(json);
                    String msg = jb.optString("msg");
                    // Success opens the confirmation dialog, error shows the server's msg, and
                    // exception or any other status shows a fixed toast.
                    if (jb.optInt("status") == MyApplication.data_success) {
                        showSuccessDialog();
                    } else if (jb.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(ScenicPriceInfoActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else if (jb.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(ScenicPriceInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ScenicPriceInfoActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("ticketRelease", "onError");
                // A network or call failure also closes the progress dialog, so Save can be tapped
                // again.
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ScenicPriceInfoActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Log.i("ticketRelease", "onComplete");
            }
        });
    }

    /**
     * Both buttons dismiss the dialog and finish the activity, so either choice leaves the screen
     * after a successful save.
     */
    private void showSuccessDialog() {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("提示");
        myDialog.setMessage("景区购票须知信息编辑成功 \n");
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                finish();
            }
        });
        myDialog.show();
    }


    private void addPrice() {
        List<ScenicPolicyBean> mList = new ArrayList<>();
        ScenicPolicyBean bean = new ScenicPolicyBean();
        bean.setUsers("");
        bean.setLimits("");
        bean.setDiscountPolicy("");
        mList.add(bean);

        adapter.update(mList);

    }

    /**
     * Adds one blank policy before the adapter is created. Deletion is passed by position straight
     * to adapter.deleteItem.
     */
    private void initAdapter() {
        ScenicPolicyBean bean = new ScenicPolicyBean();
        bean.setUsers("");
        bean.setLimits("");
        bean.setDiscountPolicy("");
        mList.add(bean);

        adapter = new ScenicPriceAdapter(this, mList, 10);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnDelClickListener(new ScenicPriceAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(int position) {
                adapter.deleteItem(position);
            }
        });
    }

    //检测读写权限
    private void checkPermission() {
        // Above API 21 only WRITE_EXTERNAL_STORAGE is checked. If it is missing, both storage
        // permissions are requested and this call returns without opening the picker.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { //如果手机sdk版本大于5.0,进行动态权限申请
            if (ActivityCompat.checkSelfPermission(ScenicPriceInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ScenicPriceInfoActivity.this,
                        PERMISSIONS_STORAGE,
                        REQUEST_PERMISSION_CODE);
            } else {
                choosePictures();
            }
        } else {
            choosePictures();
        }
    }


    //下面是处理图片的操作
    //选择图片
    private void choosePictures() {
        // Allows up to six JPEG, PNG or GIF images, but toLuBan uses only the first. The result
        // returns to onActivityResult under REQUEST_CODE_CHOOSE (222).
        Matisse.from(ScenicPriceInfoActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(6)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void toLuBan() {
        /*  使用鲁班压缩所选的第一张图片，压缩成功后上传
         *   所选图片是Uri的列表，这里先转成真实路径再压缩
         */
        imgPathList.clear();
        // Both lists are cleared on each run so paths from an earlier pick are not reused.
        compressedPaths.clear();
        // An empty selection closes the progress dialog opened in onActivityResult, because no
        // upload will follow to close it.
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
            ProgressDialogUtil.dismissProgressDialog();
        } else {
            // The Uri is turned into a file path for Luban. Per the comment, ignoreBy(200) leaves
            // images under 200 KB uncompressed.
            imgPathList.add(UriUtils.getRealPathFromUri(this, mSelected.get(0)));
            Luban.with(this)
                    .load(imgPathList).ignoreBy(200)  //忽略小于200k的不压缩
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {  //压缩成功后调用，返回压缩后的图片文件
                            // The upload starts from this callback, so the image is sent only
                            // after Luban has produced a file.
                            compressedPaths.add(file.getPath());  //压缩成功后的图片路径列表
                            uploadPriceImage();   //执行上传图片
                        }

                        @Override
                        public void onError(Throwable e) {   // 当压缩过程出现问题时调用
                            Toast.makeText(ScenicPriceInfoActivity.this, "压缩图片失败，无法上传", Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }).launch();
        }
    }

    //上传票价图片
    private void uploadPriceImage() {

        // Form fields are uploadFile, userId and token. The file part is named from the current
        // millisecond count plus 4, so 1000 gives "1004.png", and it is always sent as image/png
        // whatever the picked format.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Index 0 is the file just compressed, because compressedPaths was cleared in toLuBan.
        String filePath = compressedPaths.get(0);
        File file = new File(filePath);
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/png"), file);
        builder.addFormDataPart("uploadFile", (System.currentTimeMillis() + 4) + ".png", imageBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        MultipartBody requestBody = builder.build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProPics(), requestBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpLoadEventImgs", "失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ScenicPriceInfoActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String json) {
                Log.i("getUpLoadEventImgs", json + "");
                // The progress dialog opened for the pick closes here on any response.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jb = new JSONObject(json);
                    String msg = jb.optString("msg");
                    if (jb.optInt("status") == MyApplication.data_success) {
                        JSONArray arr = jb.optJSONArray("data");
                        // The first URL in data becomes imgPrice_url, is shown in imgPrice and is
                        // sent later by toJson. A failed upload leaves the earlier URL in place.
                        imgPrice_url = arr.get(0) + "";
                        Glide.with(ScenicPriceInfoActivity.this).load(imgPrice_url).into(imgPrice);
                    } else if (jb.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(ScenicPriceInfoActivity.this, msg + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ScenicPriceInfoActivity.this, "服务器异常(宣传图上传失败)，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * 方法描述：获取存放压缩后图片的目录，不存在时创建
     */
    private String getPath() {
        // Compressed files go under external storage. mkdirs returns false when the folder already
        // exists, and the path is returned either way.
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        if (file.mkdirs()) {// 创建文件夹
            return path;
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:   //图片
                if (data != null) {
                    // The dialog stays open through compression and upload, and their callbacks
                    // close it.
                    ProgressDialogUtil.showProgressDialog(ScenicPriceInfoActivity.this, "图片处理中…");
                    mSelected = Matisse.obtainResult(data);
                    toLuBan();
                }
                break;


            case 216:  //购票信息
                if (data != null) {
                    // Replaces the stored HTML and marks the entry as filled; the text is sent
                    // only when Save is pressed.
                    orderInfo_html = data.getStringExtra("html");
                    tvOrderInfo.setText("已填写");
                }
                break;
        }
    }

}
