/*
 * Lets the user edit rich-text HTML handed in under the "html" extra, format it, and insert
 * uploaded images, then return the edited HTML to the caller. Text changes from the editor keep
 * myHtml current, and the save button sends it back with RESULT_OK. Inserting an image runs a
 * chain: checkPermission, then the Matisse picker (choosePictures), then onActivityResult, then
 * toLuBan to compress, then uploadImages, whose response URLs are inserted into the editor. One
 * progress dialog spans that chain from onActivityResult onward, and each exit path of the chain
 * dismisses it.
 */
package com.fy.scenic.product;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.MyGlideEngine;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.UriUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class NewEditorActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvSave;

    /**
     * Matisse returns the picked images to onActivityResult under this code.
     */
    private static final int REQUEST_CODE_CHOOSE = 242;// 选图片的requestCode值
    private static String[] PERMISSIONS_STORAGE = { // 权限需要
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This code is passed when asking for both storage permissions together.
     */
    private static int REQUEST_PERMISSION_CODE = 82;
    /**
     * Replaced with the picker's result on each successful pick; toLuBan counts compressed files
     * against its size.
     */
    private List<Uri> mSelected = new ArrayList<>(); // 所有选中图片的Uri
    private List<String> imgPathList = new ArrayList<>(); // 路径转List
    /**
     * Filled one path at a time by the compression callback and read by uploadImages once it holds
     * as many entries as mSelected.
     */
    final ArrayList<String> compressedPaths = new ArrayList<>(); // 压缩完成后保存图片路径到新List

    private String userId = "";
    private String token = "";
    private String storeId = "";

    private RichEditor mEditor;
    private ImageView mImage, mBold, mUnderline, mAlignLeft, mAlignRight, mAlignCenter;

    /**
     * Each of these flags only records taps on its own toolbar button in this screen and picks
     * which icon to show.
     */
    boolean isClickBold = false;
    boolean isAnimating = false;// 标记动画执行状态
    boolean isStrikethrough = false;
    boolean isUnderline = false;
    boolean isItalic = false;
    boolean isAlignLeft = false;
    boolean isAlignRight = false;
    boolean isAlignCenter = false;

    private int mFoldedViewMeasureHeight;
    /**
     * Starts as the caller's HTML and is overwritten by every editor text change, so saving
     * returns the latest content.
     */
    private String myHtml = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_editor);
        initView();
    }

    /**
     * myHtml must be read from the extras before initEditor, because initEditor loads it into the
     * editor with setHtml.
     */
    private void initView() {
        SharedPreferences prefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = prefs.getString("userid", "");
        token = prefs.getString("usertoken", "");
        storeId = prefs.getString("storeId", "");

        Bundle bundle = getIntent().getExtras();
        myHtml = bundle.getString("html");
        initEditor();
        initMenu();
        initClickListener();
    }

    private void initMenu() {
        imgBack = findViewById(R.id.back_img_newEditorAt);
        tvSave = findViewById(R.id.tvSave_newEditorAt);

        mBold = findViewById(R.id.action_bold);
        mImage = findViewById(R.id.action_insert_image);

        mUnderline = findViewById(R.id.action_underline);
        mAlignLeft = findViewById(R.id.action_align_left);
        mAlignRight = findViewById(R.id.action_align_right);
        mAlignCenter = findViewById(R.id.action_align_center);
    }

    /**
     * All buttons share this activity's onClick, which dispatches on the view id, so initMenu must
     * run first to find the views.
     */
    private void initClickListener() {
        imgBack.setOnClickListener(this);
        mBold.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mUnderline.setOnClickListener(this);
        mAlignLeft.setOnClickListener(this);
        mAlignRight.setOnClickListener(this);
        mAlignCenter.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }


    private void initEditor() {
        mEditor = findViewById(R.id.editor);
        mEditor.setEditorHeight(400);
        mEditor.setEditorFontSize(18);
        mEditor.setEditorFontColor(Color.BLACK); // 字体颜色
        mEditor.setEditorBackgroundColor(Color.WHITE); // 布局背景颜色
        mEditor.setPadding(15, 15, 15, 15); // 内边距
        mEditor.setPlaceholder("请输入编辑内容"); // 提示语

        // Loading the HTML here, before the listener is attached, leaves myHtml as the caller's
        // value until the user actually edits.
        mEditor.setHtml(myHtml);
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                Log.i("myHtmlShow", text);
                myHtml = text;
            }
        });
    }


    /* 展开动画 */
    private void animateOpen(final LinearLayout view) {
        // The view is made visible before it grows so the height change is seen; the height
        // animates from 0 to mFoldedViewMeasureHeight.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, mFoldedViewMeasureHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
        animator.start();
    }

    /* 折叠动画 (关闭) */
    private void animateClose(final LinearLayout view) {
        // Shrinks from the current on-screen height to 0, and only sets GONE once the animation
        // ends, so the collapse stays visible.
        int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                isAnimating = false;
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img_newEditorAt:
                finish();
                break;
            case R.id.action_bold:
                // The icon is chosen from the state before the flip: off to on shows edit_bold_2,
                // on to off shows edit_bold_1; the editor command is sent on every tap.
                if (isClickBold) {
                    mBold.setImageResource(R.mipmap.edit_bold_1);
                } else {
                    mBold.setImageResource(R.mipmap.edit_bold_2);
                }
                isClickBold = !isClickBold;
                mEditor.setBold();
                break;
            case R.id.action_insert_image:
                checkPermission();
                break;
            case R.id.action_underline:
                if (isUnderline) {
                    mUnderline.setImageResource(R.mipmap.edit_underline_1);
                } else {
                    mUnderline.setImageResource(R.mipmap.edit_underline_2);
                }
                isUnderline = !isUnderline;
                mEditor.setUnderline();
                break;
            case R.id.action_align_left:
                if (isAlignLeft) {
                    mAlignLeft.setImageResource(R.mipmap.edit_left_1);
                } else {
                    mAlignLeft.setImageResource(R.mipmap.edit_left_2);
                }
                isAlignLeft = !isAlignLeft;
                mEditor.setAlignLeft();
                break;
            case R.id.action_align_right:
                if (isAlignRight) {
                    mAlignRight.setImageResource(R.mipmap.edit_right_1);
                } else {
                    mAlignRight.setImageResource(R.mipmap.edit_right_2);
                }
                isAlignRight = !isAlignRight;
                mEditor.setAlignRight();
                break;
            case R.id.action_align_center:
                if (isAlignCenter) {
                    mAlignCenter.setImageResource(R.mipmap.edit_center_1);
                } else {
                    mAlignCenter.setImageResource(R.mipmap.edit_center_2);
                }
                isAlignCenter = !isAlignCenter;
                mEditor.setAlignCenter();
                break;
            case R.id.tvSave_newEditorAt:
                // Null, empty or whitespace-only HTML is refused with a toast, and the screen
                // stays open.
                if (myHtml != null && myHtml.trim().length() > 0) {

                    Log.i("myHtmlShow2", myHtml);
                    // The result reuses the launching intent, so the caller gets back its own
                    // extras with "html" replaced by the edited content.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("html", myHtml);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);// 回传
                    finish();
                } else {
                    Toast.makeText(this, "请输入详情信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void checkPermission() {
        // Only on API levels above LOLLIPOP is the runtime check made, and only the write
        // permission is tested, though both are requested.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When a request is made, this tap does not open the picker; the user taps the
                // image button again after granting.
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            } else {
                choosePictures();
            }
        } else {
            choosePictures();
        }
    }

    private void choosePictures() {

        // Opens a picker for JPEG, PNG and GIF images with numbered selection, up to 6 images,
        // whose result arrives in onActivityResult.
        Matisse.from(NewEditorActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)// 是否数字显示
                .maxSelectable(6)// 最大选择数
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    // Luban压缩图片并添加到list, 并保存为文件
    private void toLuBan() {

        // Both lists are cleared so paths from an earlier pick are not uploaded again or counted
        // toward the completion check.
        imgPathList.clear(); // 清空数据
        compressedPaths.clear();

        // 选中图片转List,String形
        if (mSelected.size() < 1) {
            // The progress dialog opened in onActivityResult is closed on this path as well, since
            // no upload will follow.
            Toast.makeText(NewEditorActivity.this, "请先选择图片", Toast.LENGTH_SHORT).show();
            ProgressDialogUtil.dismissProgressDialog();
        } else {
            for (int i = 0; i < mSelected.size(); i++) {
                // Each picked content Uri is turned into a file path, because Luban is given paths
                // rather than Uris.
                String realFilePath = UriUtils.getRealPathFromUri(this, mSelected.get(i));
                imgPathList.add(realFilePath);
            }

            /* 压缩 */
            Luban.with(this).load(imgPathList).ignoreBy(200).setTargetDir(getPath()).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    // Luban reports one file per callback; the upload starts only when the count
                    // equals the number picked, e.g. the third success for three images.
                    compressedPaths.add(file.getPath());

                    if (compressedPaths.size() == mSelected.size()) {
                        uploadImages(); // 上传
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // After an error the count cannot reach the selection size, so uploadImages is
                    // not called for this pick.
                    Toast.makeText(NewEditorActivity.this,"压缩图片失败，无法上传", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }).launch();
        }
    }

    // 上传压缩后的图片并插入编辑器
    private void uploadImages() {
        // Every compressed file goes into one multipart form request, each under the same field
        // name "uploadFile", followed by the user id and token.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < compressedPaths.size(); i++) {
            String img = compressedPaths.get(i);
            File file = new File(img);
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);

            // The file name is a number plus ".png": millis, i and 4 are added as numbers before
            // the string is joined, e.g. 1000 + 1 + 4 gives "1005.png".
            builder.addFormDataPart("uploadFile", System.currentTimeMillis() + i + 4 + ".png", fileBody);
        }
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);

        RequestBody body = builder.build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCrowdProPics(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("getUpLoadEventImgs", "" + json);
                // The dialog is closed before parsing, so it closes whatever the response status
                // turns out to be.
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    String msg = object.optString("msg");

                    // On success, "data" holds one URL per uploaded image, and each is inserted
                    // into the editor in array order.
                    if (object.optInt("status") == MyApplication.data_success) {
                        JSONArray jsonArray = object.optJSONArray("data");

                        String dataList[] = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dataList[i] = jsonArray.get(i) + "";
                            // The alt argument carries a closing quote and a style attribute, so
                            // the inserted image tag should get max-width 100% and auto height.
                            mEditor.insertImage(dataList[i], "alt\" style=\"max-width:100%; height:auto");

                        }

                    } else if (object.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(NewEditorActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewEditorActivity.this, "服务器异常(宣传图上传失败)，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.i("getUpLoadEventImgs", "失败");
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(NewEditorActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });

    }

    // 压缩图片保存路径
    private String getPath() {
        // Compressed copies are stored under a fixed folder at the external storage root; the path
        // ends with "/" and is returned whether or not mkdirs created anything.
        String path = Environment.getExternalStorageDirectory() + "/FeiYang/eventPoster/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }


    // 高度变化的动画
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        // Animates an int from start to end and writes each frame's value into the view's layout
        // height, so the view resizes frame by frame.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before the request code is checked, so no dialog
        // is opened for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 选择图片
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (data != null) {
                // This dialog is dismissed later in toLuBan or uploadImages, on whichever path
                // ends the chain.
                ProgressDialogUtil.showProgressDialog(this, "图片处理中…");
                // 多选获取List
                mSelected = Matisse.obtainResult(data);

                // Luban压缩
                toLuBan();

            }
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
