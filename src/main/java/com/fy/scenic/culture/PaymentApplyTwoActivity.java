/*
 * Collects a company's corporate account details and a photo of its account-opening permit, then
 * uploads them together with the company and legal-person data passed in the intent extras.
 * initView reads the user ids from the "user" preferences, copies the extras, wires the views and
 * asks for storage permission at once. A tap on the picture opens Matisse; onActivityResult then
 * resolves the file path, shows a preview with Glide and compresses the file with Luban. Only the
 * compressed path, imgPath_bank_new, counts as a chosen picture. The next button checks the fields
 * and calls toCommit, which posts one multipart form holding four images and the text fields.
 */
package com.fy.scenic.culture;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.MyGlideEngine;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.UriUtils;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 银行卡信息上传
 */
public class PaymentApplyTwoActivity extends BaseActivity {

    /**
     * Request codes: RC_STORAGE_PERM for the EasyPermissions storage request and
     * REQUEST_CODE_CHOOSE_4 for the Matisse picker, which onActivityResult matches.
     */
    private static final int RC_STORAGE_PERM = 123;
    private static final int REQUEST_CODE_CHOOSE_4 = 244;
    /**
     * Read and write storage are requested and checked as one set; hasFilePermission is true only
     * when both are granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditText edtMainAccount, tvOpenBank, edtBranchBankName, edtBranchBankCode;
    private ImageView imgBack, imgBank, imgChooseBank;
    private TextView tvNext, tvLast;
    private String storeId, userId, token;
    /**
     * Set from the extras only when a bundle is present, otherwise they stay null. toCommit turns
     * the three image paths into file parts, so they must have arrived.
     */
    private String companyName, companyAddress, uniCredit, legalIds, legalPhone, legalName, imgPath_front_new, imgPath_back_new, imgPath_orz_new;
    /**
     * imgPath_bank is the picked file's real path. imgPath_bank_new is its compressed copy and
     * stays null until compression succeeds; the next button checks this value.
     */
    private String imgPath_bank, imgPath_bank_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_payment_apply_two;
    }

    @Override
    public void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");
        // Keys must match the ones the starting activity put in; a missing key gives null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            companyName = bundle.getString("companyName");
            companyAddress = bundle.getString("companyAddress");
            uniCredit = bundle.getString("uniCredit");
            legalIds = bundle.getString("legalIds");
            legalPhone = bundle.getString("legalPhone");
            legalName = bundle.getString("legalName");
            imgPath_front_new = bundle.getString("imgPath_front_new");
            imgPath_back_new = bundle.getString("imgPath_back_new");
            imgPath_orz_new = bundle.getString("imgPath_orz_new");
        }

        imgBack = findViewById(R.id.img_back_paymentApplyTwoAt);
        tvNext = findViewById(R.id.tvNext_paymentApplyTwoAt);
        tvLast = findViewById(R.id.tvLast_paymentApplyTwoAt);
        imgBank = findViewById(R.id.imgBank_show_bindPayAt);
        imgChooseBank = findViewById(R.id.img_chooseBank_bindPayAt);
        edtMainAccount = findViewById(R.id.edt_mainAccount_bindPayAt);
        // Declared as an EditText, but dialogList fills it with the chosen bank name.
        tvOpenBank = findViewById(R.id.tv_openBank_bindPayAt);
        edtBranchBankName = findViewById(R.id.edt_branchBank_name_bindPayAt);
        edtBranchBankCode = findViewById(R.id.edt_branchBank_code_bindPayAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //开户银行选择
        imgChooseBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogList();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: account, bank, branch name, branch code, then the
                // compressed permit picture. The first one missing shows its toast and stops
                // the submit.
                if (edtMainAccount.getText().toString().trim().equals("") || TextUtils.isEmpty(edtMainAccount.getText().toString().trim())) {
                    Toast.makeText(PaymentApplyTwoActivity.this, "请输入企业对公账户", Toast.LENGTH_SHORT).show();
                } else {
                    if (tvOpenBank.getText().toString().trim().equals("") || TextUtils.isEmpty(tvOpenBank.getText().toString().trim())) {
                        Toast.makeText(PaymentApplyTwoActivity.this, "请选择开户银行名称", Toast.LENGTH_SHORT).show();
                    } else {
                        if (edtBranchBankName.getText().toString().trim().equals("") || TextUtils.isEmpty(edtBranchBankName.getText().toString().trim())) {
                            Toast.makeText(PaymentApplyTwoActivity.this, "请输入开户行支行名称", Toast.LENGTH_SHORT).show();
                        } else {
                            if (edtBranchBankCode.getText().toString().trim().equals("") || TextUtils.isEmpty(edtBranchBankCode.getText().toString().trim())) {
                                Toast.makeText(PaymentApplyTwoActivity.this, "请输入支行行号", Toast.LENGTH_SHORT).show();
                            } else if (imgPath_bank_new == null) {
                                Toast.makeText(PaymentApplyTwoActivity.this, "请上传公司对公账户开户许可证的图片", Toast.LENGTH_SHORT).show();
                            } else {
                                // toCommit's onFailure or onSuccess closes this dialog.
                                ProgressDialogUtil.showProgressDialog(PaymentApplyTwoActivity.this, "上传中……");
                                toCommit();
                            }
                        }
                    }
                }

            }
        });

        imgBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImage(REQUEST_CODE_CHOOSE_4);
            }
        });

        // Runs on every initView, so the permission prompt can appear before any picture is
        // chosen.
        toCheck();
    }

    /**
     * With permission, opens a picker limited to one JPEG or PNG, whose result comes back to
     * onActivityResult under requestCode. Without permission, it only asks for it.
     */
    private void chooseImage(int requestCode) {
        if (hasFilePermission()) {
            Matisse.from(PaymentApplyTwoActivity.this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))//只显示JPEG和PNG图片
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .maxSelectable(1)//可选的最大数
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                    .thumbnailScale(0.85f)//缩放比例
                    .imageEngine(new MyGlideEngine())//展示图片
                    .forResult(requestCode);//请求码
        } else {
            EasyPermissions.requestPermissions(PaymentApplyTwoActivity.this, "需要您授予读写文件的权限,请您允许", RC_STORAGE_PERM, PERMISSIONS_STORAGE);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * The dialog lists these in this order, and the click index which is used directly as an index
     * into this array.
     */
    private String[] items = new String[]{"中国银行", "中国建设银行", "中国农业银行", "中国工商银行", "广发银行", "交通银行", "浦东发展银行", "枣庄银行", "农村信用社", "光大银行", "中国民生银行", "招商银行"};

    /**
     * 开户银行列表弹窗
     */
    private void dialogList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentApplyTwoActivity.this, 0);
        builder.setTitle("开户银行选择");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The bank list only fills tvOpenBank; it has no other state.
                tvOpenBank.setText(items[which]);
            }
        });
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Needs all four image paths: the three from the extras and the compressed permit path the
     * next button checked. Each file is sent as image/png under its own form name, whatever its
     * real format.
     */
    private void toCommit() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File file_orz = new File(imgPath_orz_new);
        RequestBody requestBody_orz = RequestBody.create(MediaType.parse("image/png"), file_orz);
        // Each name reads the clock again and adds 1 to 4. If every read returns 1000, the parts
        // are 1001.png to 1004.png, so the names still differ within a single millisecond.
        builder.addFormDataPart("orz", (System.currentTimeMillis() + 1) + ".png", requestBody_orz);
        File file_front = new File(imgPath_front_new);
        RequestBody requestBody_front = RequestBody.create(MediaType.parse("image/png"), file_front);
        builder.addFormDataPart("legalImageFront", (System.currentTimeMillis() + 2) + ".png", requestBody_front);
        File file_back = new File(imgPath_back_new);
        RequestBody requestBody_back = RequestBody.create(MediaType.parse("image/png"), file_back);
        builder.addFormDataPart("legalImageback", (System.currentTimeMillis() + 3) + ".png", requestBody_back);
        File file_bank = new File(imgPath_bank_new);
        RequestBody requestBody_bank = RequestBody.create(MediaType.parse("image/png"), file_bank);
        builder.addFormDataPart("backAccount", (System.currentTimeMillis() + 4) + ".png", requestBody_bank);
        // Text parts follow the files. The bank fields are read and trimmed from the views at the
        // moment of sending.
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("storeId", storeId);
        builder.addFormDataPart("companyName", companyName);
        builder.addFormDataPart("companyAddress", companyAddress);
        builder.addFormDataPart("uniCredit", uniCredit);
        builder.addFormDataPart("legalName", legalName);
        builder.addFormDataPart("legalIds", legalIds);
        builder.addFormDataPart("legalPhone", legalPhone);
        builder.addFormDataPart("accountNo", edtMainAccount.getText().toString().trim());
        builder.addFormDataPart("parentBankName", tvOpenBank.getText().toString().trim());
        builder.addFormDataPart("bankName", edtBranchBankName.getText().toString().trim());
        builder.addFormDataPart("unionBank", edtBranchBankCode.getText().toString().trim());
        MultipartBody body = builder.build();
        Log.i("getStoreBindPay", new Gson().toJson(body));
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBindPay(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreBindPay", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(PaymentApplyTwoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String text) {
                Log.i("getStoreBindPay", text);
                // Both callbacks close the dialog from the next button first, before the reply is
                // read.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(text);
                    String msg = object.optString("msg");
                    // Success only shows a toast and the screen stays open. A status matching none
                    // of the three constants shows nothing.
                    if (object.optInt("status") == MyApplication.data_success) {
                        Toast.makeText(PaymentApplyTwoActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(PaymentApplyTwoActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(PaymentApplyTwoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed shows nothing, but the dialog is already
                    // closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * ignoreBy(200) makes Luban skip compressing images under 200 KB. The output goes to
     * getPath(), and onSuccess or onError closes the dialog opened in onActivityResult.
     */
    private void toLuBanBank() {
        Luban.with(this)
                .load(imgPath_bank)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Setting this is what lets the next button submit.
                        imgPath_bank_new = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(PaymentApplyTwoActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * Replaced by each picker result; only the first Uri is used, because maxSelectable is 1.
     */
    private List<Uri> mSelected_bank = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the earlier picture and compressed path as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CHOOSE_4 && data != null) {
            mSelected_bank = Matisse.obtainResult(data);
            if (mSelected_bank.size() < 1) {
                Toast.makeText(this, "请上传公司对公账户开户许可证的图片", Toast.LENGTH_LONG).show();
            } else {
                imgPath_bank = UriUtils.getRealPathFromUri(this, mSelected_bank.get(0));
                // Cleared before compressing, so a submit during compression, or after it fails,
                // is blocked instead of sending the earlier picture.
                imgPath_bank_new = null;
                ProgressDialogUtil.showProgressDialog(PaymentApplyTwoActivity.this, "加载中…");
                toLuBanBank();
                // The preview loads from the Uri, not from the compressed file.
                Glide.with(PaymentApplyTwoActivity.this).load(mSelected_bank.get(0)).into(imgBank);
            }
        }

    }

    private boolean hasFilePermission() {
        return EasyPermissions.hasPermissions(PaymentApplyTwoActivity.this, PERMISSIONS_STORAGE);
    }

    private String getPath() {
        // The path ends with a slash. mkdirs returns false when the folder already exists, and the
        // path is returned in either case.
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }

    /**
     * Requests only when the permission is missing, using the same code and message as chooseImage.
     */
    private void toCheck() {
        // Requests only when permission is missing, and uses the same code and message as
        // chooseImage.
        if (!hasFilePermission()) {
            EasyPermissions.requestPermissions(this, "需要您授予读写文件的权限,请您允许", RC_STORAGE_PERM, PERMISSIONS_STORAGE);
        }
    }

}
