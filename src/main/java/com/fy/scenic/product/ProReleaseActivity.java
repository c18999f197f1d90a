/*
 * Publishes a new product. The merchant chooses a cover, up to nine detail images, an optional
 * video of at most 10 MB, a third-level category, custom attributes and rich-text details, then
 * releases it. The cover is either an album image cropped to a square or a picture taken from the
 * material library. Pickers and sub-screens report back through onActivityResult, which fills the
 * shared fields that release reads: imgPath, mUrl, bannerSelected, videoPath, myHtml and itemAttr.
 * Category choice is a chain of three requests, where each bottom sheet's click fetches the next
 * level. Release checks those fields, then runs compression and uploads one after another until
 * the product form and its HTML are posted.
 */
package com.fy.scenic.product;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.ProCateChooseAdapter;
import com.fy.scenic.adapter.ShowImageHeaderAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.base.BaseActivity;
import com.fy.scenic.bean.KindBean;
import com.fy.scenic.bean.SetPropertyBean;
import com.fy.scenic.utils.FileSizeUtil;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.MyGlideEngine;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.UriUtils;
import com.fy.scenic.view.ContainsEmojiEditText;
import com.fy.scenic.view.MoneyEditText;
import com.fy.scenic.view.MyDialog;
import com.fy.scenic.view.PercentEditText;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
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

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

/*
 * 商品发布
 * */
public class ProReleaseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;// 返回
    /**
     * Preview of whichever cover was picked last, either the cropped album image or the material
     * picture; the cover actually submitted comes from imgPath or mUrl, depending on Flag.
     */
    private ImageView imgPoster;// 主图头像
    /**
     * Shows the upload placeholder until a video is accepted, then a frame of that video; a long
     * press removes the video again.
     */
    private ImageView imgVideo;// 视频默认页
    /**
     * Tapping it starts the three-level category chain; it shows the third-level name once one is
     * chosen.
     */
    private TextView tCatePro;// 商品分类
    private TextView tProperty;// 商品自定义属性
    /**
     * Must be non-empty for release in both flows; it is sent as num.
     */
    private EditText edtNum;// 商品数量——库存
    private LinearLayout layoutHtml;// 图文编辑布局
    /**
     * Sent as limitNum only when it parses to a positive integer; otherwise an empty limitNum is
     * submitted.
     */
    private EditText edtLimitNum;// 限购数量
    /**
     * Sits inside layoutExpand, so it can only be typed into while the switch is on; an empty
     * value is submitted as promoterRate 0.
     */
    private PercentEditText edtRate;// 分成率
    /**
     * Shown or hidden by mSwitchButton; every toggle also clears the rate inside it.
     */
    private LinearLayout layoutExpand;// 布局--加一个开关 ——>
    private SwitchButton mSwitchButton;// 开关


    private ContainsEmojiEditText edtTitle;// 商品标题
    private ContainsEmojiEditText edtSellPoint;// 卖点
    private MoneyEditText edtPrice1;// 原价
    private MoneyEditText edtPrice2;// 现价
    private TextView tvRelease;// 发布按钮

    /**
     * Scratch variable: each loop that resolves banner URIs writes the current path here before
     * adding it to bannerImgList.
     */
    private String bannerImgPath;// 商品详情图路径

    /**
     * Horizontal strip of the picked detail images; its position after the last image is the add
     * tile that opens the picker.
     */
    private RecyclerView bannerRecyclerView;// 商品图片header展示
    private ShowImageHeaderAdapter bannerAdapter;// 图片展示适配器

    /**
     * HTML returned by NewEditorActivity, empty until set. Release refuses to start while it is
     * blank, and toUpHtml posts it only after the product exists.
     */
    private String myHtml = "";

    /**
     * Local file path of the picked video. Empty means there is no video, and then the upload
     * chain goes straight from the images to the product form.
     */
    private String videoPath = "";// 视频地址

    /**
     * Server URLs of the uploaded detail images, joined with commas by upLoadBannerImg and sent as
     * otherPictures.
     */
    private String otherPicture = "";// 图片集合

    /**
     * Server URL set by uploadVideo; it stays empty when no video is uploaded and is then sent as
     * an empty videoUrl.
     */
    private String videoUrl = "";// 视频地址

    /**
     * Album result for the cover, holding at most one URI because the picker allows one; its first
     * entry goes to the cropper.
     */
    private List<Uri> mSelected = new ArrayList<>();// 商品封面正方形图片

    /**
     * Local paths resolved from bannerSelected, rebuilt from the whole list after each pick and
     * again before compression.
     */
    private List<String> bannerImgList = new ArrayList<>();// 商品详情图集合

    /**
     * Only the URIs of the most recent banner pick, which are appended to bannerSelected.
     */
    private List<Uri> lastBannerPick = new ArrayList<>();

    /**
     * Every detail-image URI picked so far, in pick order. Each pick appends to it, and its size
     * caps the next pick at 9 minus that size.
     */
    private List<Uri> bannerSelected = new ArrayList<>();// 商品详情图集合

    /**
     * Content URI of the picked video, used for the thumbnail and the path lookup; it is reset to
     * an empty URI when the video is too large or is long-pressed away.
     */
    private Uri uri_video;// 选返回的视频uri

    /**
     * Attributes from CustomPropertyActivity, handed back to it when it reopens so earlier entries
     * are kept.
     */
    private List<SetPropertyBean> propertyList = new ArrayList<>();

    /**
     * Paths of compressed detail images, added one per compression callback; the upload starts
     * when this list is as long as bannerSelected.
     */
    final ArrayList<String> newBannerList = new ArrayList<>();// 图片集合

    /**
     * Recomputed from edtRate just before each product form is built, so its earlier value does
     * not matter.
     */
    private String mRate = "0";// 设置分成率

    /**
     * Stays 0 until a source in the cover sheet is tapped. The value changes on the tap itself,
     * before any image comes back, and decides both which checks release runs and which cover
     * field is sent.
     */
    private int Flag = 0;//1 素材，2 相册

    /**
     * Output of the square crop; imgPath is resolved from it.
     */
    private Uri cropUri;

    /**
     * Local path of the cropped cover. Flag 2 release requires it to be non-null, and toLuBan
     * compresses this file rather than the uncropped pick.
     */
    private String imgPath;
    /**
     * Cover URL returned by upLoadPoster; getToRelease sends it as image.
     */
    private String posterUrl;// 封面


    /**
     * These codes let onActivityResult tell picker results apart; the editor, property and
     * material screens use the literal codes 0XD9, 0X134 and 0X57.
     */
    private static final int REQUEST_CODE_CHOOSE = 0X29;// 选择封面图片
    private static final int REQUEST_CODE_CHOOSE_BANNER = 0X2B;// 图片详情
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 0X2E;// 选择视频
    /**
     * Both permissions must already be granted for any picker to open; otherwise the app-settings
     * dialog is shown instead.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Product id taken from the release response. toUpHtml sends it so the HTML attaches to the
     * new product, so toUpHtml must follow a successful release.
     */
    private int itemID;

    /**
     * Read from the user preferences in initView and sent with every request; a missing entry
     * becomes an empty string.
     */
    private String userid, token, storeId;// 用户信息

    /**
     * Id of the chosen third-level category. It stays 0 until the level-three sheet is answered,
     * and both release flows stop with a prompt while it is 0.
     */
    private int cateID;// 分类id

    /**
     * Category lists for levels one, two and three; each is replaced by its own request's response
     * before that level's sheet opens.
     */
    private List<KindBean> mList = new ArrayList<>();// list
    private List<KindBean> nList = new ArrayList<>();// list
    private List<KindBean> oList = new ArrayList<>();// list

    /**
     * Attributes flattened into name:value pairs, each followed by a comma; it stays empty when no
     * attributes were set.
     */
    private String itemAttr = "";

    /**
     * Cover URL picked from the material library, used only when Flag is 1; a null, empty or
     * literal "null" value blocks release.
     */
    private String mUrl;// 选择的 素材url

    @Override
    public int initLayout() {
        return R.layout.activity_pro_release;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.back_img_proReleaseAt);
        imgPoster = findViewById(R.id.ic_poster_proReleaseAt);
        imgVideo = findViewById(R.id.ic_video_proReleaseAt);
        tCatePro = findViewById(R.id.txt_cate_proReleaseAt);
        tProperty = findViewById(R.id.tAdd_property_proReleaseAt);
        tvRelease = findViewById(R.id.tv_release_proReleaseAt);
        bannerRecyclerView = findViewById(R.id.rv_proRelease_imgHeaderShow);// 商品header展示

        edtTitle = findViewById(R.id.edtTitle_proReleaseAt);
        edtSellPoint = findViewById(R.id.edtSellPoint_proReleaseAt);
        edtPrice1 = findViewById(R.id.edtPrice1_proReleaseAt);
        edtPrice2 = findViewById(R.id.edtPrice2_proReleaseAt);
        edtNum = findViewById(R.id.edtNum_proReleaseAt);

        layoutHtml = findViewById(R.id.layout_html_proRelaseAt);

        edtLimitNum = findViewById(R.id.edtLimitNum_proReleaseAt);
        edtRate = findViewById(R.id.edtRate_proReleaseAt);

        layoutExpand = findViewById(R.id.layout_expandShow_proReleaseAt);
        mSwitchButton = findViewById(R.id.switch_expandShow_button);

        // The three values read here authenticate every request this screen sends, from the
        // category lookups to the final HTML post.
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        userid = preferences.getString("userid", "");
        token = preferences.getString("usertoken", "");
        storeId = preferences.getString("storeId", "");

        mSwitchButton.setChecked(false);

        initListener();
        initBannerRecycler();
        initButton();

        // Removes the chosen video. Clearing videoPath makes the chain skip uploadVideo, and
        // clearing videoUrl keeps a URL from an earlier upload out of the form. Returning true
        // consumes the long press, so the click that opens the video picker does not fire as well.
        imgVideo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (videoPath == null || videoPath.length() <= 0) {
                    Toast.makeText(ProReleaseActivity.this, "未选择视频", Toast.LENGTH_SHORT).show();
                } else {
                    uri_video = Uri.parse("");
                    videoPath = "";
                    videoUrl = "";
                    imgVideo.setImageResource(R.mipmap.ic_upload_show);
                    Toast.makeText(ProReleaseActivity.this, "视频已删除", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        imgPoster.setOnClickListener(this);
        imgVideo.setOnClickListener(this);
        tCatePro.setOnClickListener(this);
        tProperty.setOnClickListener(this);
        layoutHtml.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
    }

    private void initButton() {
        // Both branches clear the rate, so collapsing drops what was typed. For example, typing 15
        // and then switching off leaves edtRate empty, and the release sends promoterRate 0.
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                // 控制可见度
                if (isChecked) {
                    // 向下展开
                    layoutExpand.setVisibility(View.VISIBLE);
                    edtRate.setText("");
                } else {
                    // 向上合拢
                    layoutExpand.setVisibility(View.GONE);
                    edtRate.setText("");

                }
            }
        });
    }


    /**
     * The adapter reports taps by position, and only the position equal to bannerSelected.size()
     * opens the picker. With 4 images picked, tapping position 4 allows 5 more, which keeps the
     * total at 9.
     */
    private void initBannerRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bannerRecyclerView.setLayoutManager(linearLayoutManager);
        bannerAdapter = new ShowImageHeaderAdapter(this);
        bannerRecyclerView.setAdapter(bannerAdapter);
        bannerAdapter.setOnPickerListener(new ShowImageHeaderAdapter.OnPickerListener() {
            @Override
            public void onPicker(int i) {
                // 如果点击的是图片的加号
                if (i == bannerSelected.size()) {
                    // Without the storage permissions the picker is not opened at all; the
                    // settings dialog points the user to the app's permission page.
                    if (EasyPermissions.hasPermissions(ProReleaseActivity.this, PERMISSIONS_STORAGE)) {
                        // 有权限，图片选择
                        Matisse.from(ProReleaseActivity.this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(true)
                                .maxSelectable(9 - bannerSelected.size())// 最大选择数量——剩余数量
                                .gridExpectedSize(
                                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(new MyGlideEngine())
                                .forResult(REQUEST_CODE_CHOOSE_BANNER);
                    } else {
                        // 提示
                        new AppSettingsDialog.Builder(ProReleaseActivity.this)
                                .setTitle("权限提示")
                                .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                                .build().show();
                    }
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves without a result, so the calling screen gets no RESULT_OK.
            case R.id.back_img_proReleaseAt:// 退出
                finish();
                break;
            case R.id.ic_poster_proReleaseAt:// 封面主图
                // 更换主图
                showHeaderImg();
                break;
            case R.id.ic_video_proReleaseAt:// 视频
                // 更换视频
                if (EasyPermissions.hasPermissions(ProReleaseActivity.this, PERMISSIONS_STORAGE)) {
                    // 获取相册中的视频
                    showVideo();
                } else {
                    new AppSettingsDialog.Builder(ProReleaseActivity.this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build().show();
                }
                break;
            case R.id.layout_html_proRelaseAt:// 图文编辑
                // 图文
                Intent intent = new Intent(this, NewEditorActivity.class);
                // The current HTML is passed in so the editor reopens with earlier content; the
                // edited HTML comes back under request code 0XD9.
                Bundle bundle = new Bundle();
                bundle.putString("html", myHtml);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0XD9);
                break;
            case R.id.tAdd_property_proReleaseAt:// 自定义属性
                // 跳转界面设置
                Intent intent2 = new Intent(this, CustomPropertyActivity.class);
                // The existing list and the release marker are passed in; the edited list comes
                // back under 0X134.
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("fList", (Serializable) propertyList);
                bundle2.putString("flag", "release");
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, 0X134);
                break;
            case R.id.tv_release_proReleaseAt:// 商品发布

                // Release runs as a chain where each step starts the next from its success
                // callback, so steps never overlap. For Flag 2: compress the cover, upload it,
                // compress and upload the banners, upload the video if any, call getToRelease,
                // then toUpHtml. Flag 1 skips the cover steps and ends in getToReleaseMaterial.
                // The progress dialog shown below is dismissed by the last step or a failing one.
                if (Flag == 0) {

                    // Flag 0 means neither cover source has been tapped yet.
                    Toast.makeText(this, "请添加商品的主图", Toast.LENGTH_SHORT).show();
                } else if (Flag == 1) {

                    // Material flow: the cover URL must be present before any other field is
                    // checked.
                    if (mUrl == null || mUrl.equals("") || mUrl.equals("null")) {
                        Toast.makeText(this, "请添加商品的主图", Toast.LENGTH_SHORT).show();
                    } else {

                        // Checks run top to bottom and stop at the first empty field, so each tap
                        // shows a single prompt. When every check passes, this flow starts at the
                        // banner step because its cover is already a URL.
                        if (edtTitle.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入商品的名称", Toast.LENGTH_SHORT).show();
                        } else if (bannerSelected.size() < 1) {
                            Toast.makeText(this, "请添加商品的其他图片", Toast.LENGTH_SHORT).show();
                        } else if (edtSellPoint.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入商品的卖点", Toast.LENGTH_SHORT).show();
                        } else if (edtPrice1.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入商品的原价", Toast.LENGTH_SHORT).show();
                        } else if (edtPrice2.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入商品的现价", Toast.LENGTH_SHORT).show();
                        } else if (edtNum.getText().toString().trim().equals("")) {
                            Toast.makeText(this, "请输入商品的库存", Toast.LENGTH_SHORT).show();
                        } else if (cateID == 0) {
                            Toast.makeText(this, "请选择商品分类", Toast.LENGTH_SHORT).show();
                        } else if (myHtml.trim().equals("")) {
                            Toast.makeText(this, "请填写商品详情", Toast.LENGTH_SHORT).show();
                        } else {
                            // 参数齐全，loading
                            ProgressDialogUtil.showProgressDialog(this, "发布中，请耐心等候……");

                            // 图文发布
                            toLuBansBanner();// banner图上传
                        }

                    }
                } else if (Flag == 2) {
                    // Album flow needs both a pick and a finished crop, because imgPath is set
                    // only when a crop result returns.
                    if (mSelected.size() < 1 || imgPath == null) {
                        Toast.makeText(this, "请添加商品的主图", Toast.LENGTH_SHORT).show();
                    } else if (edtTitle.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请输入商品的名称", Toast.LENGTH_SHORT).show();
                    } else if (bannerSelected.size() < 1) {
                        Toast.makeText(this, "请添加商品的其他图片", Toast.LENGTH_SHORT).show();
                    } else if (edtSellPoint.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请输入商品的卖点", Toast.LENGTH_SHORT).show();
                    } else if (edtPrice1.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请输入商品的原价", Toast.LENGTH_SHORT).show();
                    } else if (edtPrice2.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请输入商品的现价", Toast.LENGTH_SHORT).show();
                    } else if (cateID == 0) {
                        // This flow checks the category before stock, the reverse of the material
                        // flow's order.
                        Toast.makeText(this, "请选择商品分类", Toast.LENGTH_SHORT).show();
                    } else if (edtNum.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "请输入商品的库存", Toast.LENGTH_SHORT).show();

                    } else if (myHtml.trim().equals("")) {
                        Toast.makeText(this, "请填写商品详情", Toast.LENGTH_SHORT).show();
                    } else {
                        // 参数齐全，loading
                        ProgressDialogUtil.showProgressDialog(this, "发布中，请耐心等候……");

                        toLuBan();// 图文发布
                    }
                } else {
                    Toast.makeText(this, "数据获取失败,请重新登录", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.txt_cate_proReleaseAt:// 一级目录单选
                // 正在加载一级目录
                ProgressDialogUtil.showProgressDialog(this, "加载中…");
                getCate1();// 一级
                break;
        }
    }


    // 封面图选择
    private void showHeaderImg() {
        // Bottom sheet for choosing the cover source. Each of the two source options sets Flag
        // before opening its screen, so the choice counts even if that screen is then cancelled.
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_release_headerimg);
        LinearLayout layoutAlbum = dialog.findViewById(R.id.tAlbum_sheetMaterial_show);
        LinearLayout layoutMaterial = dialog.findViewById(R.id.tMaterial_sheetMaterial_show);
        TextView tCancel = dialog.findViewById(R.id.tCancel_sheetRelease_show);
        layoutAlbum.setOnClickListener(new View.OnClickListener() {// 相册选择
            @Override
            public void onClick(View v) {
                Flag = 2;
                dialog.dismiss();
                if (EasyPermissions.hasPermissions(ProReleaseActivity.this, PERMISSIONS_STORAGE)) {
                    showAlbum();
                } else {//如果没有权限
                    new AppSettingsDialog.Builder(ProReleaseActivity.this)
                            .setTitle("权限提示")
                            .setRationale("需要先获取读取文件的权限。前往应用设置页面，可修改应用权限")
                            .build().show();
                }
            }
        });
        layoutMaterial.setOnClickListener(new View.OnClickListener() {// 素材选择
            @Override
            public void onClick(View v) {
                Flag = 1;
                // The material screen is opened with Flag 1 and returns the chosen picture's URL
                // under 0X57.
                Intent i_materialGroup = new Intent(ProReleaseActivity.this, MaterialGroupActivity.class);// 素材库界面
                Bundle bundle = new Bundle();
                bundle.putInt("Flag", 1);
                i_materialGroup.putExtras(bundle);
                // 选中 收藏的 图片
                startActivityForResult(i_materialGroup, 0X57);
                // The sheet closes after the material screen is started, not before.
                dialog.dismiss();
            }
        });
        tCancel.setOnClickListener(new View.OnClickListener() {// 取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the sheet closes only through its album, material or cancel option.
        dialog.setCancelable(false);
        // Clears the bottom-sheet container's default background so the layout's own background
        // shows through.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    // 图库选择
    private void showAlbum() {
        // Single JPEG or PNG pick; the result is cropped to a square before it becomes the cover.
        Matisse.from(ProReleaseActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)// 最大选择数量
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    // 视频选择
    private void showVideo() {
        // Single MP4 pick; onActivityResult checks the file size before accepting it.
        Matisse.from(ProReleaseActivity.this)
                .choose(MimeType.of(MimeType.MP4))// 视频
                .countable(true)
                .maxSelectable(1)// 最大选择数量
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_VIDEO);
    }

    // 获取init一级目录
    private void getCate1() {

        // parentId 0 requests the top-level categories.
        FormBody formBody = new FormBody.Builder()
                .add("parentId", "" + 0)
                .add("userId", userid)
                .add("token", token)
                .build();
        HttpUtil.postAsynHttp(
                APIContent.getHeadLocal() + APIContent.getProCate(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getProCate", "onFailure");
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String res) {
                        // Closed before parsing, so the loading dialog goes away for both success
                        // and error statuses.
                        ProgressDialogUtil.dismissProgressDialog();
                        Log.i("getProCate", res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.data_success) {// 成功且有数据
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // Replaces the level-one list wholesale, so positions in
                                // showFirstCate match this response.
                                mList = GsonUtil.jsonToList(jsonArray.toString(), KindBean.class);

                                showFirstCate();// 显示列表

                            } else {
                                Toast.makeText(ProReleaseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    // getCate2
    private void getCate2(int parentId) {

        // Uses the same endpoint as getCate1, with the chosen level-one id as parentId; its result
        // replaces nList.
        FormBody formBody = new FormBody.Builder()
                .add("parentId", "" + parentId)
                .add("userId", userid)
                .add("token", token)
                .build();

        Log.i("getCate2", "parentId=" + parentId);

        HttpUtil.postAsynHttp(
                APIContent.getHeadLocal() + APIContent.getProCate(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        // A failed request here is only logged, and the level-one sheet has
                        // already been dismissed by then.
                        Log.i("getCate2", "onFailure");
                    }

                    @Override
                    public void onSuccess(String res) {

                        Log.i("getCate2", res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.data_success) {// 成功且有数据

                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                nList = GsonUtil.jsonToList(jsonArray.toString(), KindBean.class);

                                showSecondCate();// 显示列表

                            } else {
                                Toast.makeText(ProReleaseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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

    // getCate3
    private void getCate3(int parentId) {

        // Uses the same endpoint again with a level-two id as parentId; its result replaces oList
        // and opens the last sheet.
        FormBody formBody = new FormBody.Builder()
                .add("parentId", "" + parentId)
                .add("userId", userid)
                .add("token", token)
                .build();

        Log.i("getCate2", "parentId=" + parentId);

        HttpUtil.postAsynHttp(
                APIContent.getHeadLocal() + APIContent.getProCate(),
                formBody,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getCate2", "onFailure");
                    }

                    @Override
                    public void onSuccess(String res) {

                        Log.i("getCate2", res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String msg = jsonObject.optString("msg");
                            if (jsonObject.optInt("status") == MyApplication.data_success) {// 成功且有数据

                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                oList = GsonUtil.jsonToList(jsonArray.toString(), KindBean.class);

                                showThirdCate();// 显示列表

                            } else {
                                Toast.makeText(ProReleaseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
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
     * Shows level one. A tap reads the id at that position in mList, requests its children, and
     * then closes this sheet.
     */
    private void showFirstCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);

        ListView lvFirstCate = dialog.findViewById(R.id.lv_bottom_pro_cate);

        // 先展示一级
        lvFirstCate.setAdapter(new ProCateChooseAdapter(this, mList));
        lvFirstCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request is sent before the dismiss, but its response always arrives later
                // through the callback, which opens the next sheet.
                getCate2(mList.get(position).getId());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Shows level two from nList; a tap fetches level three for the chosen item.
     */
    private void showSecondCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);

        ListView lvFirstCate = dialog.findViewById(R.id.lv_bottom_pro_cate);

        // 先展示二级
        lvFirstCate.setAdapter(new ProCateChooseAdapter(this, nList));
        lvFirstCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
     * Shows level three from oList; this is the only sheet whose choice is stored.
     */
    private void showThirdCate() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.bottom_sheet_procate_show);

        ListView lvFirstCate = dialog.findViewById(R.id.lv_bottom_pro_cate);

        // 先展示三级
        lvFirstCate.setAdapter(new ProCateChooseAdapter(this, oList));
        lvFirstCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a level-three choice sets the label and cateID; stopping at a higher level
                // leaves both unchanged.
                tCatePro.setText(oList.get(position).getName());// 三级目录
                cateID = oList.get(position).getId();// 三级目录
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }


    // 压缩图片
    private void toLuBan() {

        // 主图预览uri、imgUrl
        if (mSelected.size() < 1) {
            // 请选择主图
            Toast.makeText(this, "请选择活动海报", Toast.LENGTH_SHORT).show();
        } else {// 选择主图

            // Compresses the cropped cover into getPath(); files under Luban's 200 KB ignore
            // threshold are passed through uncompressed. Success hands the output path to
            // upLoadPoster, while an error closes the progress dialog and ends the chain.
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
                            String path = file.getPath();
                            upLoadPoster(path);//上传封面

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ProReleaseActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }).launch();
        }

    }

    // 上传封面
    private void upLoadPoster(String path) {


        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        // Names the part after the current time plus 4 ms; for example, time T gives the file name
        // T+4 followed by .png.
        long imgName = System.currentTimeMillis() + 4;// 避免重名，添加时间戳
        builder.addFormDataPart("folderName", "item/");// 地址
        builder.addFormDataPart("filename", imgName + ".png", requestBody);// 文件
        builder.addFormDataPart("userId", userid);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        //根据Builder创建请求
        MultipartBody build = builder.build();


        HttpUtil.postAsynHttp(
                APIContent.getHeadLocal() + APIContent.getProPosterShow(),
                build,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getToUpLoadEventPoster", "Failure");
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String res) {
                        Log.i("getToUpLoadEventPoster", "" + res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // The server returns uploaded URLs in data, and the first one is the
                            // cover. A missing or empty array counts as a failure and ends the
                            // chain.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // 上传成功
                                posterUrl = "" + jsonArray.get(0);// 封面
                                // The banner step starts only after posterUrl is set, since
                                // getToRelease reads it at the end of the chain.
                                toLuBansBanner();
                            } else {
                                // 上传失败
                                ProgressDialogUtil.dismissProgressDialog();
                                Toast.makeText(ProReleaseActivity.this, "图片上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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

    // 上传视频
    private void uploadVideo() {

        // Sends one MP4 part named uploadFile, with the credentials and store id, to the
        // getCrowdPayBackShow endpoint rather than the image endpoint.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(videoPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("mp4"), file);
        long videoName = System.currentTimeMillis() + 4;// 视频重名
        builder.addFormDataPart("uploadFile", videoName + ".mp4", requestBody);// 视频
        builder.addFormDataPart("userId", userid);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        //根据Builder创建请求
        MultipartBody build = builder.build();


        HttpUtil.postAsynHttp(
                APIContent.getHeadLocal() + APIContent.getCrowdPayBackShow(),
                build,
                new HttpUtil.RequestCallBack() {
                    @Override
                    public void onFailure() {
                        Log.i("getToUpLoadVideo", "Failure");
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String res) {
                        Log.i("getToUpLoadVideo", "" + res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // On success the video URL is stored, and then the product form is
                            // sent through the method that matches Flag.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // 上传成功
                                videoUrl = "" + jsonArray.get(0);// 视频地址

                                // 商品数据上传
                                if (Flag == 1) {
                                    // 素材
                                    getToReleaseMaterial();
                                } else if (Flag == 2) {
                                    getToRelease();

                                }

                            } else {
                                // 上传失败
                                ProgressDialogUtil.dismissProgressDialog();
                                Toast.makeText(ProReleaseActivity.this, "视频上传异常，请稍候再试", Toast.LENGTH_LONG).show();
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


    // 压缩其他图片集合
    private void toLuBansBanner() {

        // Both lists are cleared and rebuilt from bannerSelected on every release, so a second
        // attempt doesn't carry paths from the first.
        bannerImgList.clear();
        newBannerList.clear();

        // 图片列表
        if (bannerSelected.size() < 1) {
            // 请继续添加banner图
        } else {


            // Resolves each picked URI to a file path, the form that Luban loads here.
            for (int i = 0; i < bannerSelected.size(); i++) {
                bannerImgPath = UriUtils.getRealPathFromUri(ProReleaseActivity.this, bannerSelected.get(i));
                bannerImgList.add(bannerImgPath);
            }

            // Luban calls onSuccess once for each image, so this listener counts results instead
            // of acting on the first one.
            Luban.with(ProReleaseActivity.this)
                    .load(bannerImgList)
                    .ignoreBy(200)
                    .setTargetDir(getPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // 封装
                            String path = file.getPath();
                            // Paths arrive in the order their callbacks fire and are uploaded in
                            // that order.
                            newBannerList.add(path);

                            // The upload starts only once every image is compressed: with 3
                            // picked, the third success makes both sizes 3. If any image fails,
                            // the dialog is closed and the count can no longer reach the target,
                            // so nothing is uploaded.
                            if (newBannerList.size() == bannerSelected.size()) {
                                // 上传
                                upLoadBannerImg();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(ProReleaseActivity.this, "压缩图片失败，无法上传", Toast.LENGTH_SHORT).show();
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }).launch();
        }
    }


    /**
     * Sends all compressed detail images in one request, each as a repeated filename part, with
     * the folder and credentials added after them.
     */
    private void upLoadBannerImg() {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < newBannerList.size(); i++) {
            String fileName = newBannerList.get(i);// 地址
            File file = new File(fileName);

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            // Adding the index keeps names distinct within one request: at time T the parts are
            // named T+4, T+5 and T+6.
            long imgName = System.currentTimeMillis() + i + 4;
            builder.addFormDataPart("filename", imgName + ".png", requestBody);//单张  // 文件

        }
        builder.addFormDataPart("folderName", "item/");// 地址
        builder.addFormDataPart("userId", userid);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        //根据Builder创建请求
        MultipartBody build = builder.build();


        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProPosterShow(), build, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                Log.i("getUpLoadEventImgs", "失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String res) {
                Log.i("getUpLoadEventImgs", "" + res);

                try {
                    JSONObject jsonObject = new JSONObject(res);

                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // 上传成功

                        StringBuilder stringBuilder = new StringBuilder();
                        // Joins the returned URLs with commas and no trailing comma, so [a, b, c]
                        // becomes a,b,c.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stringBuilder.append(jsonArray.get(i));
                            if (i < jsonArray.length() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        // Stored here because both release methods read otherPicture when they
                        // build the product form.
                        otherPicture = stringBuilder.toString();// 其他图片集合

                        // A picked video is uploaded before the product form so its URL can be
                        // included; without a video the form is sent straight away.
                        Log.i("myBanner", otherPicture);

                        // 视频——》图文——》数据
                        if (videoPath == null || videoPath.length() <= 0) {
                            // 若没有视频，直接上传商品后，再上传图文即可
                            if (Flag == 1) {
                                // 素材
                                getToReleaseMaterial();
                            } else if (Flag == 2) {
                                getToRelease();

                            }

                        } else {
                            // 视频上传
                            uploadVideo();
                        }
                    } else {
                        // 上传失败
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, "图片详情上传失败，请稍候再试", Toast.LENGTH_SHORT).show();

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


    // myHtml change
    private void toUpHtml() {

        // Last step of the chain: it attaches myHtml to the product created by the release
        // request, through itemID.
        FormBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("itemId", "" + itemID)
                .add("itemDesc", myHtml)
                .build();


        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getUpProHtml(), formBody, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                Log.i("getUpProHtml", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String res) {
                Log.i("getUpProHtml", res);
                // Closed first because every outcome of this final step ends the release.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String msg = jsonObject.optString("msg");

                    if (jsonObject.optInt("status") == MyApplication.data_success) {// 成功且有数据
                        // The result dialog finishes the screen whichever button is pressed.
                        showDialog("发布结果", "商品发布成功");
                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(ProReleaseActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(ProReleaseActivity.this, "服务器异常，请稍候再试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProReleaseActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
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
     * Both buttons do the same thing: close the dialog, return RESULT_OK to the caller, and
     * finish.
     */
    private void showDialog(String title, String message) {
        final MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle(title);
        myDialog.setMessage(message);
        myDialog.setYesOnclickListener("好的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        myDialog.setNoOnclickListener("关闭", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        myDialog.show();
    }

    /**
     * Album-flow product form with posterUrl as the cover. On data_success, data carries the new
     * product id, and toUpHtml is called next.
     */
    private void getToRelease() {
        // 限购数量，仅大于0时提交
        String limitNum = "";
        // The limit is sent only when it parses to more than zero: 5 sends 5, while 0 or an empty
        // field sends an empty limitNum.
        if (edtLimitNum.getText().toString().trim().equals("") ||
                edtLimitNum.getText().toString().trim() == null ||
                TextUtils.isEmpty(edtLimitNum.getText().toString().trim()) ||
                Integer.parseInt(edtLimitNum.getText().toString().trim()) <= 0) {
        } else {
            limitNum = edtLimitNum.getText().toString().trim();
        }

        // 分成率
        if (edtRate.getText().toString().trim() == null || edtRate.getText().toString().trim().equals("")) {
            // An empty rate becomes 0; this includes the case where the collapsed section was
            // cleared by the switch.
            mRate = "0";
        } else {
            mRate = edtRate.getText().toString().trim();
        }


        // videoUrl and otherPictures are filled by earlier steps of the chain, so this form is
        // built only after those uploads finish.
        FormBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("image", posterUrl)// 封面
                .add("videoUrl", videoUrl)// 视频地址
                .add("otherPictures", otherPicture)// 商品其他图片地址
                .add("storeId", storeId)
                .add("sellPoint", edtSellPoint.getText().toString().trim())// 卖点
                .add("originalPrice", edtPrice1.getText().toString().trim())// 原价
                .add("price", edtPrice2.getText().toString().trim())// 现价
                .add("title", edtTitle.getText().toString().trim())// 标题
                .add("cid", "" + cateID)
                .add("num", edtNum.getText().toString().trim())
                .add("itemAttr", itemAttr)
                .add("limitNum", limitNum)
                .add("typeId", "" + 1)// 普通商品
                .add("promoterRate", mRate)// 分成率
                .build();


        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProRelease(), formBody, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                Log.i("getProRelease", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String res) {
                Log.i("getProRelease", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String msg = jsonObject.optString("msg");
                    // Only this status moves on; the id from data must be stored before toUpHtml
                    // reads it.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {// 成功
                        // 商品ID
                        itemID = jsonObject.optInt("data");

                        // 图文上传
                        toUpHtml();

                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        // 失败
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        // 服务器繁忙
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, "服务器繁忙，请稍候再试", Toast.LENGTH_LONG).show();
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
     * Same form as getToRelease, except the cover comes straight from mUrl. Any other status
     * closes the progress dialog and shows the server's msg.
     */
    private void getToReleaseMaterial() {
        // 限购数量，仅大于0时提交
        String limitNum = edtLimitNum.getText().toString().trim();
        // Same limit rule as getToRelease: 8 is kept, while 0, -2 or an empty field become empty.
        if (TextUtils.isEmpty(limitNum) || Integer.parseInt(limitNum) <= 0) {
            limitNum = "";
        }
        // 分成率
        if (edtRate.getText().toString().trim().equals("") ||
                edtRate.getText().toString().trim() == null) {
            mRate = "0";

        } else {
            mRate = edtRate.getText().toString().trim();

        }


        FormBody formBody = new FormBody.Builder()
                .add("userId", userid)
                .add("token", token)
                .add("image", mUrl)// 封面
                .add("videoUrl", videoUrl)// 视频地址
                .add("otherPictures", otherPicture)// 商品其他图片地址
                .add("storeId", storeId)
                .add("sellPoint", edtSellPoint.getText().toString().trim())// 卖点
                .add("originalPrice", edtPrice1.getText().toString().trim())// 原价
                .add("price", edtPrice2.getText().toString().trim())// 现价
                .add("title", edtTitle.getText().toString().trim())// 标题
                .add("cid", "" + cateID)
                .add("num", edtNum.getText().toString().trim())
                .add("itemAttr", itemAttr)
                .add("limitNum", limitNum)
                .add("typeId", "" + 1)// 普通商品
                .add("promoterRate", mRate)// 分成率
                .build();


        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getProRelease(), formBody, new HttpUtil.RequestCallBack() {

            @Override
            public void onFailure() {
                Log.i("getProRelease", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(ProReleaseActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String res) {
                Log.i("getProRelease", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.optInt("status") == MyApplication.data_success) {// 成功
                        // 商品ID
                        itemID = jsonObject.optInt("data");

                        // 图文上传
                        toUpHtml();

                    } else {
                        ProgressDialogUtil.dismissProgressDialog();
                        Toast.makeText(ProReleaseActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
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
     * Output folder for compression on external storage. mkdirs returns false when the folder
     * already exists, and the path is returned in either case.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FeiYangBiz/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    // UCrop裁剪
    private void startUCrop(Uri uri) {
        // Crops to a 1:1 square into a new cache file named from the current time plus 6; the
        // result comes back under UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "fybiz" + (System.currentTimeMillis() + 6) + ".png")))
                .withAspectRatio(1, 1)// 正方形
                .start(ProReleaseActivity.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK and a crop error are ignored, so a cancelled picker leaves
        // the current selections unchanged.
        if (resultCode == RESULT_OK || resultCode == UCrop.RESULT_ERROR) {

            // A crop error goes to its own case whatever request code it came with; every other OK
            // result switches on its request code.
            switch (resultCode == UCrop.RESULT_ERROR ? UCrop.RESULT_ERROR : requestCode) {
                case REQUEST_CODE_CHOOSE:// 图片选取返回
                    if (data != null) {
                        // Replaces the previous cover pick; this image becomes the cover only
                        // after the crop returns.
                        mSelected = Matisse.obtainResult(data);
                        // UCrop裁剪图片
                        startUCrop(mSelected.get(0));
                    }
                    break;

                case REQUEST_CODE_CHOOSE_VIDEO:// 视频选取返回
                    if (data != null) {
                        uri_video = Matisse.obtainResult(data).get(0);// 在真机上的路径

                        // Rejects videos over 10 MB. A 12 MB file clears videoPath, so no video is
                        // uploaded; an 8 MB file shows a frame and keeps its path.
                        Log.i("show_Video", "" + uri_video);
                        // 大小单位 3：MB
                        if (FileSizeUtil.getFileOrFilesSize(UriUtils.getRealPathFromUri(this, uri_video), FileSizeUtil.SIZETYPE_MB) > 10) {
                            Toast.makeText(this, "视频 存储过大无法上传", Toast.LENGTH_SHORT).show();
                            uri_video = Uri.parse("");
                            videoPath = "";
                        } else {
                            imgVideo.setImageBitmap(getVideoThumb(uri_video));// 显示视频thumb
                            videoPath = UriUtils.getRealPathFromUri(this, uri_video);// 获取path
                        }
                    }

                    break;

                case UCrop.REQUEST_CROP://头像
                    if (data != null) {
                        cropUri = UCrop.getOutput(data);
                        // imgPath now points at the cropped file, which toLuBan compresses at
                        // release.
                        imgPath = UriUtils.getRealPathFromUri(this, cropUri);
                        Log.i("imgPath", "" + imgPath);
                        Glide.with(this).load(cropUri).into(imgPoster);

                    }
                    break;

                case UCrop.RESULT_ERROR:
                    // 裁剪异常
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;

                case REQUEST_CODE_CHOOSE_BANNER://商品高清图片——集合
                    if (data != null) {
                        // Appends the new batch to earlier picks and refreshes the strip, then
                        // rebuilds the path list from all picks, not just this batch.
                        bannerImgList.clear();
                        lastBannerPick = Matisse.obtainResult(data);
                        bannerSelected.addAll(lastBannerPick);
                        bannerAdapter.setImageUrlList(bannerSelected);
                        for (int i = 0; i < bannerSelected.size(); i++) {
                            bannerImgPath = UriUtils.getRealPathFromUri(ProReleaseActivity.this, bannerSelected.get(i));
                            bannerImgList.add(bannerImgPath);
                        }
                    }
                    break;

                case 0XD9:// 返回HTML，设置html文档

                    // Replaces the stored details with the editor's HTML.
                    if (data != null) {
                        // 回调获取的html文档
                        myHtml = data.getExtras().getString("html");
                    }
                    break;

                case 0X134:// 自定义属性返回

                    // The returned list replaces the old one. Flattening two attributes, for
                    // example color red and size L, gives color:red,size:L, including the trailing
                    // comma.
                    if (data != null) {
                        // 获取自定义属性回调
                        propertyList = (List<SetPropertyBean>) data.getExtras().getSerializable("pList");
                        tProperty.setText("已设置");
                        Log.i("pListBack", new Gson().toJson(propertyList));

                        StringBuffer propertyBuff = new StringBuffer();
                        for (int i = 0; i < propertyList.size(); i++) {
                            propertyBuff.append(propertyList.get(i).getAttrName() + ":" + propertyList.get(i).getAttrValue() + ",");
                        }
                        itemAttr = propertyBuff.toString();
                        Log.i("pListBack", "" + itemAttr);
                    }

                    break;

                // 预览回调---素材库url
                case 0X57:
                    if (data != null) {
                        // Material URL that the Flag 1 release sends as the cover; here it is only
                        // previewed, not uploaded.
                        mUrl = data.getExtras().getString("imgUrl");
                        Glide.with(this).load(mUrl).into(imgPoster);
                    }
                    break;

            }
        }
    }

    /**
     * Reads one frame at a time chosen by the retriever and releases the retriever before
     * returning; release is declared to throw IOException, which is why it is caught.
     */
    private Bitmap getVideoThumb(Uri uri) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(this, uri);
        Bitmap frame = media.getFrameAtTime();
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frame;
    }


}
