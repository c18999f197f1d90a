/*
 * Runs a store-opening application form. A shop photo is picked with Matisse, cropped square with
 * UCrop, compressed by Luban and uploaded as multipart form data. The image URL the server returns
 * is then submitted with the shop name, category id, district id, owner phone and SMS code. The
 * region picker is filled from a bundled citys.json tree, and the category picker from a server
 * call made on each tap. Requesting an SMS code starts a 60-second countdown: a background thread
 * posts ticks to a main-thread Handler. On submit the calls run in a chain: validation, toLuBan,
 * upLoadPoster, getToApply, then the success dialog.
 */
package com.fy.scenic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.KindBean;
import com.fy.scenic.bean.NewCateBean;
import com.fy.scenic.bean.ProvinceModel;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.MD5Utils;
import com.fy.scenic.utils.MyGlideEngine;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.utils.UriUtils;
import com.fy.scenic.view.MyDialog;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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

public class StoreEnterActivity extends BaseActivity {
    private TextView tvMsgCode,tvApply,tvRegion,tvType;
    private ImageView imgStore,imgDel,imgRegion,imgType;
    private LinearLayout layoutBack;
    private EditText edtName, edtMasterPhone,edtPhoneCode;
    // 本地打开相册
    private static final int REQUEST_CODE_CHOOSE = 241;
    // 判断动态权限
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int REQUEST_PERMISSION_CODE = 81;
    /**
     * imgUrl holds the server URL of the uploaded photo and stays empty until an upload succeeds.
     * imgPath is the local path of the cropped image and stays null until a crop result arrives.
     * The delete button resets both.
     */
    private String imgUrl = "", imgPath;
    /**
     * Matisse's picked Uris. The apply button and toLuBan both refuse to proceed while this list
     * is empty.
     */
    private List<Uri> mSelected = new ArrayList<>();

    private OptionsPickerView pvOptions;
    /**
     * The three option lists run parallel to mList. For province i, options1Items[i] is its name,
     * options2Items[i] lists its city names, and options3Items[i][j] lists the districts of city
     * j. Picker positions can therefore index straight back into mList.
     */
    private List<ProvinceModel> mList = new ArrayList<>();
    private List<String> options1Items = new ArrayList<>();
    private List<ArrayList<String>> options2Items = new ArrayList<>();
    private List<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Ids are kept as strings for the apply request. districtId must be non-empty to submit, so a
     * region without a district level blocks the form.
     */
    private String districtId = "", cityId = "", provinceId = "";

    /**
     * Seconds left before another SMS code can be requested. The worker thread in countDown
     * decrements it, the handler reads it for the label, and the handler resets it to 60 when the
     * countdown ends.
     */
    private int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tvApply = findViewById(R.id.tv_store_apply);
        imgDel = findViewById(R.id.img_delete_store_apply);
        layoutBack = findViewById(R.id.layoutBack_storeEnterAt);
        imgStore = findViewById(R.id.img_show_store_apply);
        edtName = findViewById(R.id.edt_store_apply_name);
        edtMasterPhone = findViewById(R.id.edt_store_apply_masterPhone);
        tvRegion = findViewById(R.id.tv_store_apply_regionId);
        edtPhoneCode = findViewById(R.id.edt_store_apply_phoneCode);
        tvMsgCode = findViewById(R.id.getCode_tv_storeEnterAt);
        imgRegion = findViewById(R.id.img_store_apply_regionId);
        imgType = findViewById(R.id.img_store_apply_typeId);
        tvType = findViewById(R.id.tv_store_apply_typeId);
        // The delete icon stays hidden until a crop result is shown in imgStore.
        imgDel.setVisibility(View.GONE);
        // Parses the region asset synchronously on this thread and builds the picker before any
        // listener can call pvOptions.show().
        initRegion();
        initListener();
    }

    /**
     * If parsing throws JSONException, the picker is still built, with whatever the option lists
     * held at that point.
     */
    private void initRegion() {
        try {
            toJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String provinceName = mList.get(options1).getText();
                // provinceId is always updated. cityId and the label change only if the province
                // has cities, and districtId is set only if the chosen city has districts.
                provinceId = "" + mList.get(options1).getValue();
                if (mList.get(options1).getChildren() != null && mList.get(options1).getChildren().size() > 0) {
                    String cityName = "" + mList.get(options1).getChildren().get(options2).getText();
                    cityId = "" + mList.get(options1).getChildren().get(options2).getValue();
                    if (mList.get(options1).getChildren().get(options2).getChildren() != null && mList.get(options1).getChildren().get(options2).getChildren().size() > 0) {
                        String districtName = mList.get(options1).getChildren().get(options2).getChildren().get(options3).getText();
                        districtId = "" + mList.get(options1).getChildren().get(options2).getChildren().get(options3).getValue();
                        tvRegion.setText(provinceName + cityName + districtName);
                    } else {
                        tvRegion.setText(provinceName + cityName);
                        districtId = "";
                    }
                }
                Log.i("showShow", "省：" + provinceId + "\n市：" + cityId + "\n区：" + districtId);
            }
        }).build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);
    }

    /**
     * Wraps the asset text in a JSONArray and serialises it back before Gson maps it to the
     * ProvinceModel tree. Every province and every named city is expected to carry a non-null
     * children list, because .size() is called on it directly.
     */
    private void toJSON() throws JSONException {
        JSONArray jsonArray = new JSONArray(readCityAsset());
        mList = GsonUtil.jsonToList(jsonArray.toString(), ProvinceModel.class);
        for (int i = 0; i < mList.size(); i++) {
            ArrayList<String> cityOptions = new ArrayList<>();
            ArrayList<ArrayList<String>> area_district = new ArrayList<>();
            String province_name = mList.get(i).getText();
            options1Items.add(province_name);
            for (int j = 0; j < mList.get(i).getChildren().size(); j++) {
                cityOptions.add(mList.get(i).getChildren().get(j).getText());
                ArrayList<String> district_AreaList = new ArrayList<>();
                // A city with a null or empty name gets a single "" district placeholder. This
                // keeps options3Items[i] at exactly one entry per city, so indexes stay aligned
                // with options2Items[i].
                if (mList.get(i).getChildren().get(j).getText() != null && mList.get(i).getChildren().get(j).getText().length() != 0) {
                    for (int k = 0; k < mList.get(i).getChildren().get(j).getChildren().size(); k++) {
                        district_AreaList.add(mList.get(i).getChildren().get(j).getChildren().get(k).getText());
                    }
                } else {
                    district_AreaList.add("");
                }
                // 添加城市对应的区
                area_district.add(district_AreaList);
            }
            options2Items.add(cityOptions);
            options3Items.add(area_district);
        }
    }

    /**
     * Reads the asset as UTF-8 line by line and joins the lines without separators, which is
     * enough for JSON. Returns null if reading fails.
     */
    private String readCityAsset() {
        try {
            InputStreamReader isr = new InputStreamReader(this.getAssets().open("citys.json"), "UTF-8");
            BufferedReader bufr = new BufferedReader(isr);
            String line;
            StringBuilder result = new StringBuilder();
            while ((line = bufr.readLine()) != null) {
                result.append(line);
            }
            isr.close();
            bufr.close();
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_store_enter;
    }

    /**
     * Nothing loads up front; categories are fetched only when the type icon is tapped.
     */
    @Override
    public void initData() {

    }

    private void initListener() {
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: photo, name, phone present, phone format, code,
                // district, category. Only the first failing check shows its toast, and submission
                // starts only when all of them pass.
                if (mSelected.size() < 1 || imgPath == null) {
                    Toast.makeText(StoreEnterActivity.this, "请选择店铺头像", Toast.LENGTH_SHORT).show();
                } else if (edtName.getText().toString() == null || edtName.getText().toString().length() <= 0 || edtName.getText().toString().equals("")) {
                    Toast.makeText(StoreEnterActivity.this, "请填写店铺名称", Toast.LENGTH_SHORT).show();
                } else if (edtMasterPhone.getText().toString() == null || edtMasterPhone.getText().toString().equals("") || edtMasterPhone.getText().toString().length() <= 0) {
                    Toast.makeText(StoreEnterActivity.this, "请输入店主手机", Toast.LENGTH_SHORT).show();
                } else if (!edtMasterPhone.getText().toString().trim().matches("[1][0123456789]\\d{9}")) {
                    Toast.makeText(StoreEnterActivity.this, "请填写正确店主手机", Toast.LENGTH_SHORT).show();
                } else if (edtPhoneCode.getText().toString() == null || edtPhoneCode.getText().toString().equals("") || edtPhoneCode.getText().toString().length() <= 0) {
                    Toast.makeText(StoreEnterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }  else if (districtId == null || districtId.equals("") || districtId.length() < 1) {
                    Toast.makeText(StoreEnterActivity.this, "请选择店铺地区", Toast.LENGTH_SHORT).show();
                } else if (typeId == null || typeId.length() <= 0) {
                    Toast.makeText(StoreEnterActivity.this, "请选择店铺类别", Toast.LENGTH_SHORT).show();
                }else {
                    // Starts the async chain: compress, then upload the photo, then send the
                    // application.
                    toLuBan();
                }
            }
        });
        imgStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage permission is checked first. The picker opens either directly or after
                // the permission result comes back.
                checkPermission();
            }
        });
        imgRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvOptions.show();
            }
        });
        tvMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked before requesting a code; the phone format is
                // validated later, on submit.
                if (edtMasterPhone.getText().toString().trim().equals("")) {
                    Toast.makeText(StoreEnterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    initCode();
                }
            }
        });
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing mSelected and imgPath makes the apply button's photo check fail again
                // until a new image is cropped.
                imgStore.setImageResource(R.color.colorF5);
                imgUrl = "";
                imgPath = null;
                mSelected.clear();
            }
        });
        imgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the category list from the server on every tap and shows a freshly built
                // picker.
                getStoreType();
            }
        });
    }

    /**
     * Above API 21 it checks only WRITE_EXTERNAL_STORAGE but requests both storage permissions;
     * the answer is handled in onRequestPermissionsResult. At API 21 and below the picker opens
     * directly.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(StoreEnterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(StoreEnterActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            } else {
                toChoosePoster();
            }
        } else {
            toChoosePoster();
        }
    }
    /**
     * Allows one JPEG or PNG image. The result returns to onActivityResult under
     * REQUEST_CODE_CHOOSE.
     */
    private void toChoosePoster() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    private List<NewCateBean> mCateList = new ArrayList<>();
    /**
     * The category id as a string, set by the category picker and sent in the apply request.
     */
    private String typeId;
    /**
     * Replaced on each successful fetch. The category picker reads it by selected index.
     */
    private List<KindBean> typeList = new ArrayList<>();

    // 店铺类别：一级商品类目
    private void getStoreType() {
        MyApiService storeApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(storeApiService.getProCate("", "", "0"), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        typeList = GsonUtil.jsonToList(jsonObject.optJSONArray("data").toString(), KindBean.class);
                        List<String> typeNames = new ArrayList<>();
                        for (KindBean kindBean : typeList) {
                            typeNames.add(kindBean.getName());
                        }
                        OptionsPickerView typeOptions = new OptionsPickerBuilder(StoreEnterActivity.this, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                typeId = "" + typeList.get(options1).getId();
                                tvType.setText(typeList.get(options1).getName());
                            }
                        }).build();
                        typeOptions.setPicker(typeNames, null, null);
                        typeOptions.show();
                    } else {
                        Toast.makeText(StoreEnterActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getStoreType", "onError");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void getToApply() {
        MyApiService storeApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // Arguments go in the order name, typeId, imgUrl, an empty string, districtId, code,
        // phone; this order must match the getStoreToApply signature. imgUrl is already set by
        // upLoadPoster when this runs.
        RetrofitClient.getInstance().execute(storeApiService.getStoreToApply(edtName.getText().toString().trim(), typeId, imgUrl, "", districtId, edtPhoneCode.getText().toString().trim(), edtMasterPhone.getText().toString().trim()), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("getStoreToApply", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String text = responseBody.string();
                    Log.i("getStoreToApply", text);
                    JSONObject jsonObject = new JSONObject(text);
                    String msg = jsonObject.optString("msg");
                    // Success opens the confirmation dialog, data_error shows the server message,
                    // and data_exception shows a busy notice. Any other status gives the user no
                    // feedback.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        showSuccess();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(StoreEnterActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(StoreEnterActivity.this, "服务器忙碌中，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getStoreToApply", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getStoreToApply", "onComplete");
            }
        });
    }

    /**
     * Both dialog buttons dismiss it and finish the activity, so a submitted form cannot be sent
     * again from this screen.
     */
    private void showSuccess() {
        MyDialog myDialog = new MyDialog(StoreEnterActivity.this);
        myDialog.setTitle("提示");
        myDialog.setMessage("您的开店申请已提交 \n 可在示例商家端进行登录");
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

// 开启裁剪：
    private void startUCrop(Uri uri) {
        long time = System.currentTimeMillis() + 6;
        Uri imageDestinationUri = Uri.fromFile(new File(getCacheDir(), "fy" + time + ".png"));
        UCrop.of(uri, imageDestinationUri)
                .withAspectRatio(1, 1)
                .start(this);
    }

    /**
     * Sends the trimmed phone and an MD5 digest of a fixed key string. The countdown starts after
     * any parsed response, even a failure status, but not from onError.
     */
    private void initCode() {
        String tel = edtMasterPhone.getText().toString().trim();
        String md5 = MD5Utils.MD5("YOUR_SIGN_KEY");

        MyApiService loginApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(loginApiService.getLoginCode(tel, md5), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("userLogin", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String text = responseBody.string();
                    Log.i("initCode", text);
                    JSONObject jsonObject = new JSONObject(text);
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        Toast.makeText(StoreEnterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreEnterActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so a failed status or unparseable body still locks the
                // button for the countdown.
                countDown();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("userLogin", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("getData2", "onComplete");
            }
        });
    }


    /**
     * Disables the code button, then a worker thread sends a -1 tick each second before
     * decrementing, and a final -2 when done. Starting from 60, the label shows 60 down to 1 and
     * then resets. Labels are set through the handler because views may only be touched on the
     * main thread.
     */
    private void countDown() {
        tvMsgCode.setClickable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdown > 0) {
                    handler.sendEmptyMessage(-1);
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
                handler.sendEmptyMessage(-2);
            }
        }).start();
    }

    /**
     * Built during activity construction with the no-argument Handler constructor, so it binds to
     * the main looper. A message of -1 refreshes the remaining seconds. A message of -2 restores
     * the label, re-enables the button and resets countdown to 60 for the next request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                tvMsgCode.setText("重新发送（" + countdown + "）s");
            } else if (msg.what == -2) {
                tvMsgCode.setText("重新发送");
                tvMsgCode.setClickable(true);
                countdown = 60;
            }
        }
    };

// 相册选择与裁剪的返回结果
    private Uri cropUri;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and crops leave the current photo state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if(data != null){
                    // Replaces the selection with the new pick and sends its only Uri to cropping;
                    // imgPath is set only once the crop returns.
                    mSelected = Matisse.obtainResult(data);
                    startUCrop(mSelected.get(0));
                }
                break;
            case UCrop.REQUEST_CROP:
                if(data != null){
                    cropUri = UCrop.getOutput(data);
                    // Resolves the crop output Uri to a file path. Luban compresses from this
                    // path, and the apply check requires it to be non-null.
                    imgPath = UriUtils.getRealPathFromUri(this,cropUri);
                    Log.i("imgPath",""+imgPath);
                    imgDel.setVisibility(View.VISIBLE);
                    Glide.with(StoreEnterActivity.this).load(cropUri).into(imgStore);
                }
                break;

            case UCrop.RESULT_ERROR:
                Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Compresses the cropped file into getPath(). With ignoreBy(200), Luban leaves files under 200
     * KB uncompressed. On success it hands the output file to upLoadPoster; on failure it shows
     * the exception text.
     */
    private void toLuBan() {
        if(mSelected.size() < 1){
            Toast.makeText(this,"请选择店铺门头照片",Toast.LENGTH_SHORT).show();
        }else {
            Luban.with(this)
                    .load(imgPath)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            upLoadPoster(file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(StoreEnterActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();
        }
    }


    /**
     * mkdirs returns false both when the directory already exists and when creation fails. Either
     * way the same path is returned.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/ScenicApp/storeApply/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }



    /**
     * The parameter shadows the field and holds the compressed file's path, not the cropped one.
     * The file is posted as form field "uploadFile" with a millisecond-based .png name and type
     * image/png.
     */
    private void upLoadPoster(String imgPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        File file = new File(imgPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        builder.addFormDataPart("uploadFile", (System.currentTimeMillis() + 8) + ".png", requestFile);
        String url = "https://api.scenic.example/activity/uploadImg";
        HttpUtil.postAsynHttp(url, builder.build(), new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreImgShow", "失败");
                Toast.makeText(StoreEnterActivity.this, "上传图片接口异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("getStoreImgShow", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    // On success the "data" string is the uploaded image's URL. It is stored in
                    // imgUrl before getToApply reads it, so the two steps must stay in this order.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        imgUrl = jsonObject.optString("data");
                        getToApply();
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(StoreEnterActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(StoreEnterActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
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


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] answers READ_EXTERNAL_STORAGE, the first entry of PERMISSIONS_STORAGE.
        // Only that result decides whether the picker opens.
        if (requestCode == REQUEST_PERMISSION_CODE && permissions.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toChoosePoster();
            } else {
                Toast.makeText(StoreEnterActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        }
    }




    private void uploadFile(){
        MyApiService uploadApiService = RetrofitClient.getInstance().create(MyApiService.class);
    }
}
