/*
 * Collects a store's business and legal-representative details and three document images, then
 * passes them to PaymentApplyTwoActivity as the first step of binding a payment method. initView
 * reads the user id, token and store id from the "user" preferences, wires the click handlers and
 * asks for storage permission. Unless the intent's "type" is 1, it also fetches the store's
 * previously bound info to prefill the text fields. Each image view opens a Matisse picker with
 * its own request code. onActivityResult then resolves the picked Uri to a file path, shows a
 * Glide preview and starts the matching Luban compression, whose success callback stores the
 * compressed path that the next button requires and forwards.
 */
package com.fy.scenic.culture;

import android.Manifest;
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
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @ function 绑定收款方式
 * @ 241，242，243为选择图片的requestCode.
 */
public class PaymentApplyOneActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView tvNext;
    private ImageView imgOrz, imgHead, imgTail;
    /**
     * Values are read trimmed when next is tapped, and getEdit fills six of them from the server
     * in edit mode.
     */
    private EditText edtCompanyName, edtXinYong, edtCompanyAddress, edtLegalPerson, edtIDCard, edtPhone;
    /**
     * Read from preferences with an empty-string default, so a missing value is still sent as an
     * empty form field in getEdit.
     */
    private String userId, token, storeId;
    /**
     * Request codes 241 to 243 tag which image a picker result belongs to, and the switch in
     * onActivityResult depends on them being distinct.
     */
    private static final int REQUEST_CODE_CHOOSE_1 = 241;
    private static final int REQUEST_CODE_CHOOSE_2 = 242;

    private static final int REQUEST_CODE_CHOOSE_3 = 243;
    /**
     * Passed to EasyPermissions by both chooseImage and toCheck.
     */
    private static final int RC_STORAGE_PERM = 123;
    /**
     * Replaced by the Matisse result for the matching request; only element 0 is used, since the
     * picker allows one selection.
     */
    private List<Uri> mSelected_front = new ArrayList<>();
    private List<Uri> mSelected_back = new ArrayList<>();
    private List<Uri> mSelected_orz = new ArrayList<>();
    /**
     * Real file path resolved from the picked Uri; it is the input each Luban call compresses.
     */
    private String imgPath_orz, imgPath_front, imgPath_back;  //图片上传地址
    /**
     * Null until that image's compression succeeds; the next button refuses to continue while any
     * of the three is null.
     */
    private String imgPath_orz_new, imgPath_front_new, imgPath_back_new;  //压缩后的图片上传地址
    /**
     * Read and write are checked together, so hasFilePermission is true only when both are
     * granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Stays 0 when there are no extras or no "type" key (getInt defaults to 0), and 0 takes the
     * edit path that calls getEdit.
     */
    private int PAGE_TYPE;  //1表示新添加，进入的是空界面

    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int initLayout() {
        return R.layout.activity_payment_apply_one;
    }

    @Override
    public void initView() {
        // Preference keys "userid", "usertoken" and "storeId" supply the three identifiers used in
        // the request body.
        SharedPreferences prf = getSharedPreferences("user", MODE_PRIVATE);
        userId = prf.getString("userid", "");
        token = prf.getString("usertoken", "");
        storeId = prf.getString("storeId", "");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            PAGE_TYPE = bundle.getInt("type");
        }

        imgBack = findViewById(R.id.img_back_paymentApplyOneAt);
        tvNext = findViewById(R.id.tvNext_paymentApplyOneAt);

        imgHead = findViewById(R.id.imgHead_IDCard_bindPayAt);
        imgTail = findViewById(R.id.imgTail_IDCard_bindPayAt);
        edtCompanyName = findViewById(R.id.edt_company_name_bindPayAt);
        edtXinYong = findViewById(R.id.edt_company_xinYong_bindPayAt);
        edtCompanyAddress = findViewById(R.id.edt_company_address_bindPayAt);
        edtLegalPerson = findViewById(R.id.edt_legalPerson_bindPayAt);
        edtIDCard = findViewById(R.id.edt_IDCard_bindPayAt);
        edtPhone = findViewById(R.id.edt_phone_bindPayAt);
        imgOrz = findViewById(R.id.img_company_poster_bindPayAt);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks run in a fixed order: name, address, credit code, legal name, the three images,
        // ID number, phone. The first failure shows its toast and returns, so the user sees one
        // message per tap.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtCompanyName.getText().toString().trim().equals("") ||
                        TextUtils.isEmpty(edtCompanyName.getText().toString().trim())) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请输入企业名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edtCompanyAddress.getText().toString().trim().equals("") ||
                        TextUtils.isEmpty(edtCompanyAddress.getText().toString().trim())) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请输入企业地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edtXinYong.getText().toString().trim().equals("") ||
                        TextUtils.isEmpty(edtXinYong.getText().toString().trim())) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请输入统一社会信用", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edtLegalPerson.getText().toString().trim().equals("") ||
                        TextUtils.isEmpty(edtLegalPerson.getText().toString().trim())) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请输入法人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Image presence is judged by the compressed paths, which are cleared when a pick
                // returns and set only once its compression has succeeded.
                if (imgPath_orz_new == null) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请上传企业的营业执照", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (imgPath_front_new == null) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请上传法人身份证正面照片", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (imgPath_back_new == null) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请上传法人身份证反面照片", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (edtIDCard.getText().toString().trim().equals("") ||
                        TextUtils.isEmpty(edtIDCard.getText().toString().trim())) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请输入法人证件号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edtPhone.getText().toString().trim().equals("") ||
                        TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                    Toast.makeText(PaymentApplyOneActivity.this, "请输入法人手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Images are forwarded as the compressed file paths, not the original picks; the
                // text values are trimmed first.
                Intent intent = new Intent(PaymentApplyOneActivity.this, PaymentApplyTwoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("companyName", "" + edtCompanyName.getText().toString().trim());
                bundle.putString("companyAddress", "" + edtCompanyAddress.getText().toString().trim());
                bundle.putString("uniCredit", "" + edtXinYong.getText().toString().trim());
                bundle.putString("legalIds", "" + edtIDCard.getText().toString().trim());
                bundle.putString("legalPhone", "" + edtPhone.getText().toString().trim());
                bundle.putString("legalName", "" + edtLegalPerson.getText().toString().trim());
                bundle.putString("imgPath_front_new", imgPath_front_new);
                bundle.putString("imgPath_back_new", imgPath_back_new);
                bundle.putString("imgPath_orz_new", imgPath_orz_new);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // Each image view maps to its own request code, so the result lands in the matching case
        // of onActivityResult.
        imgOrz.setOnClickListener(new View.OnClickListener() {    //营业执照
            @Override
            public void onClick(View v) {
                chooseImage(REQUEST_CODE_CHOOSE_1);
            }
        });
        imgHead.setOnClickListener(new View.OnClickListener() {   //法人正面照
            @Override
            public void onClick(View v) {
                chooseImage(REQUEST_CODE_CHOOSE_2);
            }
        });
        imgTail.setOnClickListener(new View.OnClickListener() {   //法人反面照
            @Override
            public void onClick(View v) {
                chooseImage(REQUEST_CODE_CHOOSE_3);
            }
        });

        // Permission is asked up front; chooseImage checks again, so a refusal here can be retried
        // by tapping an image.
        toCheck();    //检查权限

        // The progress dialog opened here is dismissed in getEdit's onSuccess or onFailure;
        // onFinish does nothing.
        if (PAGE_TYPE != 1) {  //不为1时为编辑入口，进行控件数据填充
            ProgressDialogUtil.showProgressDialog(this, "加载中");
            getEdit();
        }
    }

    /**
     * 编辑获取以前的收款方式
     */
    private void getEdit() {
        // Posts token, userId and storeId as a form to the bind-pay-info endpoint built from
        // APIContent's host and path.
        FormBody requestBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreBindPayInfo(), requestBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("getStoreBindPayInfo", response);
                        ProgressDialogUtil.dismissProgressDialog();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            // Status is compared with the three MyApplication codes; a status
                            // matching none of them leaves the fields untouched with no message.
                            if (jsonObject.optInt("status") == MyApplication.data_success) {

                                JSONObject json = jsonObject.optJSONObject("data");
                                String companyName = json.optString("companyName");
                                String companyAddress = json.optString("companyAddress");
                                String legalName = json.optString("legalName");
                                String legalIds = json.optString("legalIds");
                                String legalPhone = json.optString("legalPhone");
                                String accountNo = json.optString("accountNo"); // 反馈银行账号
                                String parentBankName = json.optString("parentBankName"); //反馈  上级银行名称
                                String bankName = json.optString("bankName");  //反馈分行支行名称
                                String unionBank = json.optString("unionBank"); //反馈  联行号
                                String uniCredit = json.optString("uniCredit");   //统一社会信用

                                // Only the six text fields are restored; the images are not, so
                                // the compressed paths stay null and all three images must be
                                // picked again before next succeeds.
                                edtCompanyName.setText(companyName);
                                edtCompanyAddress.setText(companyAddress);
                                edtLegalPerson.setText(legalName);
                                edtIDCard.setText(legalIds);
                                edtXinYong.setText(uniCredit);
                                edtPhone.setText(legalPhone);

                            } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                                Toast.makeText(PaymentApplyOneActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                                Toast.makeText(PaymentApplyOneActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Log.i("getStoreBindPayInfo", "onFailure");
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }



    /**
     * @预览 -- 跳转图片选择界面
     */
    private void chooseImage(int requestCode) {
        // The picker allows one JPEG or PNG and returns to onActivityResult with the given
        // requestCode. Without permission it asks instead, and the user must tap again after
        // granting.
        if (hasFilePermission()) {
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(true)
                    .maxSelectable(1)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new MyGlideEngine())
                    .forResult(requestCode);
        } else {
            EasyPermissions.requestPermissions(this, "需要您授予读写文件的权限,请您允许", RC_STORAGE_PERM, PERMISSIONS_STORAGE);
        }
    }


    /**
     * @使用LuBan 压缩图片 ---- 营业执照
     */
    private void toLuBanOrz() {
        // Compresses the picked business-license file into getPath(); with ignoreBy(200), Luban
        // leaves files under 200 KB uncompressed. Success stores the output path, while an error
        // leaves imgPath_orz_new null so the next button keeps blocking. Both callbacks dismiss
        // the dialog opened in onActivityResult.
        Luban.with(this)
                .load(imgPath_orz)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        ProgressDialogUtil.dismissProgressDialog();
                        imgPath_orz_new = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(PaymentApplyOneActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }


    /**
     * @使用LuBan 压缩图片 ---- 法人正面照片
     */
    private void toLuBanCardFront() {
        // Same flow as toLuBanOrz, for the ID front image; its result goes to imgPath_front_new.
        Luban.with(this)
                .load(imgPath_front)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        ProgressDialogUtil.dismissProgressDialog();
                        imgPath_front_new = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(PaymentApplyOneActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }


    /**
     * @使用LuBan 压缩图片 ---- 法人反面照片
     */
    private void toLuBanCardBack() {
        // Same flow as toLuBanOrz, for the ID back image; its result goes to imgPath_back_new.
        Luban.with(this)
                .load(imgPath_back)
                .ignoreBy(200)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        ProgressDialogUtil.dismissProgressDialog();
                        imgPath_back_new = file.getPath();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(PaymentApplyOneActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * @LuBan 压缩时的图片保存地址-得到图片上传地址
     */
    private String getPath() {
        // The directory sits under the external storage root and is shared by all three
        // compressions. The path ends with a slash before it is handed to Luban.
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        // mkdirs returns false when the directory already exists, and the result is not used, so
        // the path is returned either way.
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * 是否有读写文件的权限
     */
    private boolean hasFilePermission() {
        // True only when every permission in PERMISSIONS_STORAGE is granted.
        return EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE);
    }


    /**
     * @无需解释 - 得到图片的路径，得到图片的真正路径和压缩后的路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here and keeps any earlier selection and compressed path as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_1:

                if (data != null) {
                    // obtainResult gives the picked Uris; the real path is resolved for Luban, and
                    // the Uri itself is kept for the Glide preview.
                    mSelected_orz = Matisse.obtainResult(data);
                    imgPath_orz = UriUtils.getRealPathFromUri(this, mSelected_orz.get(0));
                    // Clearing the old compressed path first means the next button blocks until
                    // this new image has compressed. If the compression fails, the previous
                    // image's path cannot be submitted instead.
                    imgPath_orz_new = null;
                } else {
                    return;
                }
                if (mSelected_orz.size() < 1) {
                    Toast.makeText(this, "请选择营业执照的图片", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is dismissed by the compression callback. The preview loads from
                    // the Uri and does not wait for compression.
                    ProgressDialogUtil.showProgressDialog(this, "加载中…");
                    toLuBanOrz();
                    Glide.with(this).load(mSelected_orz.get(0)).into(imgOrz);
                }
                break;

            // ID front image, handled like case 241 but with the front fields and imgHead.
            case REQUEST_CODE_CHOOSE_2:
                if (data != null) {
                    mSelected_front = Matisse.obtainResult(data);
                    imgPath_front = UriUtils.getRealPathFromUri(this, mSelected_front.get(0));
                    imgPath_front_new = null;
                } else {
                    return;
                }
                if (mSelected_front.size() < 1) {
                    Toast.makeText(this, "请选择法人身份证的正面图片", Toast.LENGTH_LONG).show();
                } else {
                    ProgressDialogUtil.showProgressDialog(this, "加载中…");
                    toLuBanCardFront();
                    Glide.with(this).load(mSelected_front.get(0)).into(imgHead);

                }
                break;
            // ID back image, handled like case 241 but with the back fields and imgTail.
            case REQUEST_CODE_CHOOSE_3:
                if (data != null) {
                    mSelected_back = Matisse.obtainResult(data);
                    imgPath_back = UriUtils.getRealPathFromUri(this, mSelected_back.get(0));
                    imgPath_back_new = null;
                } else {
                    return;
                }
                if (mSelected_back.size() < 1) {
                    Toast.makeText(this, "请选择法人身份证的反面图片", Toast.LENGTH_LONG).show();
                } else {
                    ProgressDialogUtil.showProgressDialog(this, "加载中…");
                    toLuBanCardBack();
                    Glide.with(this).load(mSelected_back.get(0)).into(imgTail);

                }
                break;
        }
    }

    /**
     * 检查权限
     */
    private void toCheck() {
        // Requests both storage permissions only when at least one is missing, using the same
        // rationale text and request code as chooseImage.
        if (!hasFilePermission()) {
            EasyPermissions.requestPermissions(this, "需要您授予读写文件的权限,请您允许", RC_STORAGE_PERM, PERMISSIONS_STORAGE);
        }
    }

    /**
     * Left empty; all setup and loading happen in initView.
     */
    @Override
    public void initData() {
    }
}
