/*
 * Loads one existing product by id, fills an edit form with it and saves the merchant's changes.
 * initData fetches the product fields and picture list, then chains into getHtml for the
 * description, while initAdapter shows the detail pictures held in bList. Category is chosen
 * through three chained server lookups and bottom sheets; the poster goes album, crop, compress,
 * upload; a detail picture goes album, compress, upload, attach, re-fetch. Saving validates the
 * form, posts the fields in toCommit and, only if that succeeds, posts eventHtml in toUpHtml
 * before returning RESULT_OK. Every request carries the user id and token read from the "user"
 * preferences.
 */
package com.fy.scenic.product;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.ProCateChooseAdapter;
import com.fy.scenic.adapter.ShowImageBannerAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.KindBean;
import com.fy.scenic.bean.OtherPicBean;
import com.fy.scenic.bean.SetPropertyBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.MyGlideEngine;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.UriUtils;
import com.fy.scenic.view.ContainsEmojiEditText;
import com.fy.scenic.view.MoneyEditText;
import com.fy.scenic.view.MyDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ProEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Horizontal strip of the product's detail pictures. Its layout manager is set in initView and
     * its adapter each time initAdapter runs.
     */
    private RecyclerView mRecyclerView;

    private ImageView imgBack, mImageView;
    private TextView tCatePro, tProperty, tvCommit;
    private EditText edtNum, edtLimitNum, edtRate;
    private LinearLayout layoutHtml;
    private ContainsEmojiEditText edtTitle, edtSellPoint;
    private MoneyEditText edtPrice1, edtPrice2;
    /**
     * Last position passed to onDelPic. Only toDelPic reads it, right after it is set.
     */
    private int MY_POS;
    /**
     * Read from the "id" extra in initView and left at 0 when the intent has no extras. It is sent
     * as itemId or id in every product request here.
     */
    private int id;//商品ID
    /**
     * imgPath is the local path of the cropped poster. imagePosterUrl starts as the server image
     * from initData, is replaced after each poster upload, and is what toCommit sends as "image".
     */
    private String imgPath, imagePosterUrl, storeId;//商家ID
    /**
     * Both default to empty strings when the preference is missing, and empty values are then sent
     * as they are.
     */
    private String userId, token;
    /**
     * Taken from "cid" when the product loads and replaced only by a pick in the third category
     * sheet. A value of 0 stops the save in onClick.
     */
    private int cateID;
    /**
     * Flattened attribute list sent as itemAttr, one "name:value," entry per attribute. For
     * example, colour=red and size=L give "colour:red,size:L,". It stays empty while the product
     * has no attributes.
     */
    private String itemAttr = "";
    /**
     * Starts as "1" and is overwritten from the loaded product. The form never changes it, so it
     * goes back to the server as it came.
     */
    private String typeId = "1";
    private ShowImageBannerAdapter mAdapter;
    /**
     * Description HTML. It is filled by getHtml, replaced by the editor's result under request
     * 217, and posted by toUpHtml after the fields save.
     */
    private String eventHtml = "";
    /**
     * mList, nList and oList hold the first, second and third category levels. Each is replaced
     * whole by the matching getCate response before its sheet opens.
     */
    private List<KindBean> mList = new ArrayList<>();
    private List<KindBean> nList = new ArrayList<>();
    private List<KindBean> oList = new ArrayList<>();
    /**
     * Attribute list passed to CustomPropertyActivity and replaced by its result. itemAttr is
     * always rebuilt from it.
     */
    private List<SetPropertyBean> propertyList = new ArrayList<>();
    /**
     * These two codes tell the poster picker result apart from the detail-picture picker result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 41;
    private static final int REQUEST_CODE_CHOOSE_2 = 42;
    /**
     * Checked before either picker opens. When the permissions are missing, no runtime request is
     * made; the app-settings dialog is shown instead.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Picker results for the poster (mSelected) and for a detail picture (mSelected2). Only the
     * first entry is used, since the picker allows one image.
     */
    private List<Uri> mSelected = new ArrayList<>();
    private List<Uri> mSelected2 = new ArrayList<>();
    /**
     * Detail pictures shared with the adapter. The adapter's add slot sits at position
     * bList.size(), one past the last picture.
     */
    private List<OtherPicBean> bList = new ArrayList<>();

    /**
     * Output of the poster crop. Its file path becomes imgPath for compression.
     */
    private Uri cropUri;
    private String imgPathBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // All three values are read once here and reused by every request in this screen.
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        // The product id is the only extra read. Without extras the id stays 0 and the load asks
        // for item 0.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            id = b.getInt("id");
        }

        imgBack = findViewById(R.id.back_img_proEditAt);
        mImageView = findViewById(R.id.img_pro_show_proEditAt);
        tvCommit = findViewById(R.id.tv_edit_proEditAt);
        layoutHtml = findViewById(R.id.layout_html_proEditAt);

        tCatePro = findViewById(R.id.txt_cate_proEditAt);
        tProperty = findViewById(R.id.tAdd_property_proEditAt);

        edtTitle = findViewById(R.id.edtTitle_proEditAt);
        edtSellPoint = findViewById(R.id.edtSellPoint_proEditAt);
        edtPrice1 = findViewById(R.id.edtPrice1_proEditAt);
        edtPrice2 = findViewById(R.id.edtPrice2_proEditAt);
        edtNum = findViewById(R.id.edtNum_proEditAt);
        edtLimitNum = findViewById(R.id.edtLimitNum_proEditAt);
        edtRate = findViewById(R.id.edtRate_proEditAt);

        mRecyclerView = findViewById(R.id.rv_pics_proEditAt);

        // Shown before loading. It is dismissed when initData fails, or once getHtml answers,
        // and getHtml is called only from initData's success path.
        ProgressDialogUtil.showProgressDialog(this, "加载中……");

        // Horizontal and not reversed, so pictures run left to right with the add slot after them.
        LinearLayoutManager managerB = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(managerB);

        initListener();

    }

    /**
     * All six views share this activity as listener. onClick tells them apart by view id.
     */
    private void initListener() {
        imgBack.setOnClickListener(this);
        mImageView.setOnClickListener(this);

        tCatePro.setOnClickListener(this);
        tProperty.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        layoutHtml.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Loads the product itself. The description is fetched separately by getHtml once this
        // call succeeds.
        FormBody formBody = new FormBody.Builder()
                .add("itemId", "" + id)
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProEdit", "onFailure");
                // Dismisses here because getHtml, the other dismiss point, is never reached on
                // this path.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getProEdit", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    // Any status other than success only closes the dialog and leaves the form
                    // empty.
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONObject json = object.optJSONObject("data");

                        imagePosterUrl = json.optString("image");
                        String subTitle = json.optString("sellPoint");
                        String title = json.optString("title");
                        double originalPrice = json.optDouble("originalPrice");
                        double price = json.optDouble("price");
                        int num = json.optInt("num");
                        int limitNum = json.optInt("limitNum");
                        // optInt gives 0 when typeId is absent, so typeId then becomes "0" instead
                        // of keeping its default "1".
                        typeId = "" + json.optInt("typeId");
                        cateID = json.optInt("cid");
                        double rate = json.optDouble("promoterRate");

                        JSONArray jsonArray = json.optJSONArray("itemAttrList");
                        // Attributes are only taken when the array exists and is non-empty.
                        // Otherwise propertyList stays empty, the label keeps its layout text and
                        // itemAttr stays "".
                        if (!(jsonArray == null) && jsonArray.length() > 0) {
                            propertyList = GsonUtil.jsonToList("" + jsonArray, SetPropertyBean.class);

                            tProperty.setText("已设置");
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < propertyList.size(); i++) {
                                buffer.append(propertyList.get(i).getAttrName() + ":" + propertyList.get(i).getAttrValue() + ",");
                            }
                            itemAttr = buffer.toString();
                        }

                        JSONArray jsonArray2 = json.optJSONArray("otherPictureList");

                        // Glide loads the poster into the same view the user taps to replace it.
                        Glide.with(ProEditActivity.this).load(imagePosterUrl).into(mImageView);
                        edtTitle.setText("" + title);
                        edtSellPoint.setText("" + subTitle);
                        // Prices are doubles turned into text, so a price of 12 shows as "12.0"
                        // and is sent back that way unless edited.
                        edtPrice1.setText("" + originalPrice);
                        edtPrice2.setText("" + price);
                        edtNum.setText("" + num);
                        // promoterRate arrives as a fraction and the field shows it times 100,
                        // rounded to a whole number, so 0.29 gives 29.
                        edtRate.setText("" + Math.round(rate * 100));
                        // A limit of 0 or less shows as a blank field. A blank field makes
                        // toCommit send an empty limitNum, so this round-trips.
                        if (limitNum <= 0) {
                            edtLimitNum.setText("");
                        } else {
                            edtLimitNum.setText("" + limitNum);
                        }

                        // Started before the adapter is built. The progress dialog stays up until
                        // this request answers.
                        getHtml();

                        // bList is replaced only when the server lists pictures. Either way
                        // initAdapter runs, so the add slot appears even for a product with none.
                        if (!(jsonArray2 == null) && jsonArray2.length() > 0) {
                            bList = GsonUtil.jsonToList("" + jsonArray2, OtherPicBean.class);
                        }

                        initAdapter();

                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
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
     * Builds a fresh adapter over the current bList and wires its two callbacks. The picker
     * callback only acts on the add slot; taps on existing pictures do nothing here.
     */
    private void initAdapter() {
        mAdapter = new ShowImageBannerAdapter(this, bList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnPickerListener(new ShowImageBannerAdapter.OnPickerListener() {

            @Override
            public void onPicker(int pos) {
                // Equality with the list size marks the trailing add cell. Any lower position is
                // an existing picture and is ignored.
                if (pos == bList.size()) {
                    //增加商品详情图
                    if (EasyPermissions.hasPermissions(ProEditActivity.this, PERMISSIONS_STORAGE)) {
                        // Allows one JPEG or PNG. The result returns under REQUEST_CODE_CHOOSE_2,
                        // which skips cropping and goes straight to compression.
                        Matisse.from(ProEditActivity.this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(true)//有序选择图片
                                .maxSelectable(1)//最大选择数量为1
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                                .thumbnailScale(0.85f)//缩放比例
                                .imageEngine(new MyGlideEngine())//图片加载引擎
                                .forResult(REQUEST_CODE_CHOOSE_2);
                    } else {
                        // Only opens app settings. The user must grant access there and tap again.
                        new AppSettingsDialog.Builder(ProEditActivity.this)
                                .setTitle("权限提示")
                                .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                                .build()
                                .show();
                    }

                }
            }
        });
        mAdapter.setOnDelPicListener(new ShowImageBannerAdapter.OnDelPicListener() {
            @Override
            public void onDelPic(View view, int pos) {
                // MY_POS is read when toDelPic builds the request; its success callback removes
                // that same picture wherever it sits by then.
                MY_POS = pos;
                toDelPic();

            }
        });
    }

    /**
     * Deletes one detail picture on the server. The bean is captured before the request, so the
     * success path looks up its current index rather than relying on the tapped position. If the
     * server refuses, its message is toasted and the list is unchanged; a network failure is only
     * logged.
     */
    private void toDelPic() {
        final OtherPicBean picture = bList.get(MY_POS);
        FormBody formBody = new FormBody.Builder()
                .add("pictureId", "" + picture.getId())
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getDelPictures(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getDelPictures", "onFailure");
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getDelPictures", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        // delImage is given the index the picture has when the reply arrives. The
                        // adapter does the removal on its side.
                        mAdapter.delImage(bList.indexOf(picture));
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Fetches the description HTML. Unlike the product request, it also sends storeId. When the
     * status is not success, eventHtml stays "" and the editor opens empty.
     */
    private void getHtml() {
        FormBody formBody = new FormBody.Builder()
                .add("itemId", "" + id)
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProHtml(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProHtml", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(final String result) {
                // Dismissed before parsing, so the loading dialog closes whatever the reply says.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProHtml", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONObject json = object.optJSONObject("data");
                        // itemDesc is stored as a raw string and is only displayed inside
                        // NewEditorActivity.
                        eventHtml = json.optString("itemDesc");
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
     * Starts the category chain by asking for parentId "0", the top level. On success it replaces
     * mList and opens the first sheet; on a refused status it toasts the server message.
     */
    private void getCate1() {
        FormBody formBody = new FormBody.Builder()
                .add("parentId", "0")
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getProCate", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONArray array = object.optJSONArray("data");
                        // Parsed from the array's string form into KindBean items for the sheet
                        // adapter.
                        mList = GsonUtil.jsonToList(array.toString(), KindBean.class);

                        showFirstCate();
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * The parameter id shadows the product id field. Here it is the chosen first-level category
     * id, sent as parentId.
     */
    private void getCate2(int id) {
        FormBody formBody = new FormBody.Builder()
                .add("parentId", "" + id)
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getProCate", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONArray array = object.optJSONArray("data");
                        // Replaces the second-level list before showSecondCate reads it for its
                        // adapter.
                        nList = GsonUtil.jsonToList(array.toString(), KindBean.class);

                        showSecondCate();
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Same request as getCate2, one level deeper. Its parameter is the chosen second-level
     * category id.
     */
    private void getCate3(int id) {
        FormBody formBody = new FormBody.Builder()
                .add("parentId", "" + id)
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProCate(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProCate", "onFailure");
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getProCate", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONArray array = object.optJSONArray("data");
                        // Replaces the third-level list before showThirdCate reads it.
                        oList = GsonUtil.jsonToList(array.toString(), KindBean.class);

                        showThirdCate();
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Shows the top-level categories. A pick starts the second-level request and closes this
     * sheet.
     */
    private void showFirstCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        final ListView listView = dialog.findViewById(R.id.lv_bottom_pro_cate);
        listView.setAdapter(new ProCateChooseAdapter(this, mList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getCate2(mList.get(position).getId());
                dialog.dismiss();

            }
        });
        // Not cancelable, so only picking an item closes it. That keeps the chain from stopping
        // halfway with the sheet dismissed by a tap outside.
        dialog.setCancelable(false);
        // design_bottom_sheet is the Material container around the content. Clearing its
        // background lets the layout's own background show.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Shows the second level from nList. A pick starts the third-level request and closes this
     * sheet.
     */
    private void showSecondCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        final ListView listView = dialog.findViewById(R.id.lv_bottom_pro_cate);
        listView.setAdapter(new ProCateChooseAdapter(this, nList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getCate3(nList.get(position).getId());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Last level. Only here do cateID and the category label change, so leaving the chain early
     * keeps the loaded category.
     */
    private void showThirdCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);
        final ListView listView = dialog.findViewById(R.id.lv_bottom_pro_cate);
        listView.setAdapter(new ProCateChooseAdapter(this, oList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label shows just the third-level name, not the full path.
                tCatePro.setText(oList.get(position).getName());
                cateID = oList.get(position).getId();
                dialog.dismiss();

            }
        });
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Routes every clickable view in the form by id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img_proEditAt:
                finish();
                break;
            case R.id.img_pro_show_proEditAt:
                //选择海报logo
                if (EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE)) {
                    showAlbum();
                } else {
                    new AppSettingsDialog.Builder(ProEditActivity.this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build()
                            .show();
                }
                break;
            case R.id.layout_html_proEditAt:
                // Opens the editor with the current HTML under "html". The edited HTML comes back
                // through onActivityResult with code 217.
                Intent i = new Intent(this, NewEditorActivity.class);
                Bundle bh = new Bundle();
                bh.putString("html", eventHtml);
                i.putExtras(bh);
                startActivityForResult(i, 217);
                break;
            case R.id.tAdd_property_proEditAt:
                //添加属性
                Intent fI = new Intent(this, CustomPropertyActivity.class);
                Bundle fb = new Bundle();
                fb.putSerializable("fList", (Serializable) propertyList);
                fb.putString("flag", "release");
                fI.putExtras(fb);
                startActivityForResult(fI, 268);
                break;
            case R.id.tv_edit_proEditAt:
                //发布
                if (edtTitle.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入商品的标题", Toast.LENGTH_SHORT).show();
                } else if (edtSellPoint.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入商品的卖点", Toast.LENGTH_SHORT).show();
                } else if (edtPrice1.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入商品的原价", Toast.LENGTH_SHORT).show();
                } else if (edtPrice2.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入商品的现价", Toast.LENGTH_SHORT).show();
                } else if (edtNum.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入商品的库存", Toast.LENGTH_SHORT).show();
                } else if (edtRate.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入商品的VIP分润比例", Toast.LENGTH_SHORT).show();
                } else if (cateID == 0) {
                    Toast.makeText(this, "请选择商品分类", Toast.LENGTH_SHORT).show();
                } else {
                    // This dialog stays up across both save requests. It is dismissed in
                    // toCommit's callbacks and again in toUpHtml's success path.
                    ProgressDialogUtil.showProgressDialog(this, "发布中，请耐心等候……");
                    toCommit();
                }
                break;
            case R.id.txt_cate_proEditAt:
                getCate1();
                break;

            default:
                break;
        }
    }

    /**
     * Single JPEG or PNG picker for the poster. Its result under REQUEST_CODE_CHOOSE is sent to
     * cropping first.
     */
    private void showAlbum() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)//有序选择图片
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new MyGlideEngine())//图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Posts every form field plus the poster URL, attributes, category and type. Prices and stock
     * go as trimmed text. promoterRate goes as typed, for example "29", not converted back to the
     * fraction it was loaded as.
     */
    private void toCommit() {
        String limitNum = "";
        // limitNum is sent only when the trimmed text is non-empty and parses to more than 0. For
        // example, "5" is sent, while "0" or blank send "".
        if (!(edtLimitNum.getText().toString().trim().equals("")) && !(edtLimitNum.getText().toString().trim() == null) && (!(TextUtils.isEmpty(edtLimitNum.getText().toString().trim()))) && Integer.parseInt(edtLimitNum.getText().toString().trim()) > 0) {
            limitNum = edtLimitNum.getText().toString().trim();
        }
        FormBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("id", "" + id)
                .add("itemAttr", itemAttr)
                .add("storeId", storeId)
                .add("image", imagePosterUrl)
                .add("sellPoint", edtSellPoint.getText().toString().trim())
                .add("originalPrice", edtPrice1.getText().toString().trim())
                .add("price", edtPrice2.getText().toString().trim())
                .add("title", edtTitle.getText().toString().trim())
                .add("cid", "" + cateID)
                .add("num", edtNum.getText().toString().trim())
                .add("limitNum", limitNum)
                .add("typeId", typeId)
                .add("promoterRate", edtRate.getText().toString().trim())
                .build();
        Log.i("getProRelease", "限购数量：" + limitNum);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProEdit(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProEditResult", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProEditActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final String result) {
                // Dismissed on every reply, though toUpHtml may still run next.
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getProEditResult", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {

                        // The description is posted only after the fields save. If that second
                        // call fails, the field changes are already stored.
                        toUpHtml();

                    } else if (object.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(ProEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProEditActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * Attaches an uploaded picture URL to this product right away, not at save time. On success
     * the picture list is fetched again so the strip shows the server's view.
     */
    private void toAddPic(String pictureUrl) {
        FormBody formBody = new FormBody.Builder()
                .add("pictureUrl", pictureUrl)
                .add("userId", userId)
                .add("token", token)
                .add("itemId", id + "")
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getAddPictures(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getAddPictures", "onFailure");
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getAddPictures", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        getPicture();
                    } else {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Second save step. It posts eventHtml for this item, and on success shows the confirmation
     * dialog.
     */
    private void toUpHtml() {
        FormBody formBody = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("itemId", id + "")
                .add("itemDesc", eventHtml)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpdateProHtml(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getUpProHtml", "onFailure");
                // On network failure only a toast is shown here.
                Toast.makeText(ProEditActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getUpProHtml", result);
                // Closes the dialog that onClick opened before saving.
                ProgressDialogUtil.dismissProgressDialog();
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    String msg = object.optString("msg");
                    if (object.optInt("status") == MyApplication.data_success) {
                        showSuccessDialog();

                    } else if (object.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(ProEditActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (object.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(ProEditActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProEditActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * Both buttons do the same thing: close the dialog, set RESULT_OK with an empty intent and
     * finish. The caller is told the edit succeeded either way.
     */
    private void showSuccessDialog() {
        final MyDialog myDialog = new MyDialog(ProEditActivity.this);
        myDialog.setTitle("提示");
        myDialog.setMessage("编辑成功");
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        });
        myDialog.show();
    }


    /**
     * Only RESULT_OK results are handled; a cancelled picker, crop or editor changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Poster path: the picked image goes to a square crop before compression.
                case REQUEST_CODE_CHOOSE:
                    if (data != null) {
                        mSelected = Matisse.obtainResult(data);
                        // Index 0 is the only entry, since the picker allows one image.
                        startUCrop(mSelected.get(0));
                    }
                    break;
                case REQUEST_CODE_CHOOSE_2:
                    if (data != null) {
                        mSelected2 = Matisse.obtainResult(data);
                        // Detail path: no crop. The picked URI is turned into a file path for
                        // Luban.
                        imgPathBanner = UriUtils.getRealPathFromUri(this, mSelected2.get(0));
                        toLuBanBanner();
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // The cropped file's path is what toLuBan compresses.
                        imgPath = UriUtils.getRealPathFromUri(ProEditActivity.this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        toLuBan();
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;
                // 217 must match the request code used to open NewEditorActivity. The editor
                // returns the HTML under "html".
                case 217:
                    if (data != null) {
                        // The editor's HTML replaces eventHtml only in memory. It reaches the
                        // server through toUpHtml when the product is saved.
                        eventHtml = data.getExtras().getString("html");
                    }
                    break;
                case 268:
                    if (data != null) {
                        // Unchecked cast of the serialized list returned by
                        // CustomPropertyActivity.
                        propertyList = (List<SetPropertyBean>) data.getExtras().getSerializable("pList");
                        tProperty.setText("已设置");
                        // Same format as in initData. The returned list replaces propertyList, and
                        // itemAttr is rebuilt from it in full.
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < propertyList.size(); i++) {
                            buffer.append(propertyList.get(i).getAttrName() + ":" + propertyList.get(i).getAttrValue() + ",");
                        }
                        itemAttr = buffer.toString();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Target folder for compressed images on external storage. The path is returned whether mkdirs
     * creates it now or it already exists.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }

    /**
     * Compresses the cropped poster and hands the result to toUpLoadPoster. With Luban,
     * ignoreBy(200) leaves files of 200 KB or less uncompressed.
     */
    private void toLuBan() {
        // Guards against an empty selection before compressing, using a toast in place of the
        // upload.
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
        } else {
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
                            String compressPath = file.getPath();
                            toUpLoadPoster(compressPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression errors show their text in a toast, and nothing is
                            // uploaded.
                            Toast.makeText(ProEditActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();

                        }
                    }).launch();
        }
    }

    /**
     * Same compression as the poster. The output goes to toUpLoadBanner, which attaches it to the
     * product.
     */
    private void toLuBanBanner() {
        if (mSelected2.size() < 1) {
            Toast.makeText(this, "请选择商品详情图片", Toast.LENGTH_SHORT).show();
        } else {
            Luban.with(this)
                    .load(imgPathBanner)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String compressPath = file.getPath();
                            toUpLoadBanner(compressPath);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ProEditActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();

                        }
                    }).launch();
        }
    }

    /**
     * Uploads the compressed poster as multipart form data into folder "item/". The file name is
     * the current time plus 4 with a .png suffix, so a time of 1000 gives "1004.png". The part is
     * labelled image/png whatever the source format.
     */
    private void toUpLoadPoster(String path) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        String fileName = System.currentTimeMillis() + 4L + ".png";
        builder.addFormDataPart("folderName", "item/");
        builder.addFormDataPart("filename", fileName, requestBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        MultipartBody multipartBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(), multipartBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadEventPoster", "Failure");
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getToUpLoadEventPoster", "" + result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    // The first element of "data" is taken as the uploaded image URL.
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        // The new poster is shown and held in imagePosterUrl. The product only
                        // changes on the server when toCommit sends it.
                        imagePosterUrl = "" + array.get(0);
                        Glide.with(ProEditActivity.this).load(imagePosterUrl).into(mImageView);
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProEditActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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
     * Uses the same upload endpoint as the poster. The returned URL goes to toAddPic, so the
     * picture is attached to the product at once.
     */
    private void toUpLoadBanner(String path) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        String fileName = System.currentTimeMillis() + 4L + ".png";
        builder.addFormDataPart("folderName", "item/");
        builder.addFormDataPart("filename", fileName, requestBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        MultipartBody multipartBody = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(), multipartBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getToUpLoadEventPoster", "Failure");
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getToUpLoadEventPoster", "" + result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    JSONArray array = object.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        // The first element of "data" is the uploaded picture's URL, passed
                        // straight on to toAddPic.
                        String url = "" + array.get(0);
                        toAddPic(url);
                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProEditActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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
     * Crops to a 1:1 square. The output is written to the cache dir as "fybiz" plus the current
     * time plus 6 and ".png", and the result returns under UCrop.REQUEST_CROP.
     */
    private void startUCrop(Uri sourceUri) {
        long time = System.currentTimeMillis() + 6L;
        String imageName = "fybiz" + time + ".png";
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), imageName));
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)
                .start(this);
    }

    /**
     * Fetches the product info again and uses only otherPictureList from it, leaving the form
     * fields as the user edited them.
     */
    private void getPicture() {
        FormBody formBody = new FormBody.Builder()
                .add("itemId", "" + id)
                .add("userId", userId)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProInfo(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getProEdit", "onFailure");
            }

            @Override
            public void onSuccess(final String result) {
                Log.i("getProEdit", result);
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONObject json = object.optJSONObject("data");

                        JSONArray jsonArray2 = json.optJSONArray("otherPictureList");

                        // An empty or missing list leaves bList and the adapter as they were.
                        if (!(jsonArray2 == null) && jsonArray2.length() > 0) {
                            bList = GsonUtil.jsonToList("" + jsonArray2, OtherPicBean.class);
                            // bList now points at the new list and the adapter gets the same list,
                            // so the add slot check in onPicker uses the new size.
                            mAdapter.setImageUrlList(bList);
                        }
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
     * Layout used for this screen.
     */
    @Override
    public int initLayout() {
        return R.layout.activity_pro_edit;
    }
}
