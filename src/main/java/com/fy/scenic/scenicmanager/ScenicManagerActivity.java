/*
 * Hosts four tabbed scenic-spot management pages and handles adding a photo or a video from the
 * last two tabs. The pager's page listener records the current tab in CURRENT_POS, which retitles
 * the header and decides whether the add button opens an image picker or an MP4 picker. A picked
 * image goes through a 16:9 UCrop crop, Luban compression and a multipart upload. A picked video
 * is size-checked and gets a cover frame saved as a JPEG, then it is uploaded together with that
 * cover. Results arrive in onActivityResult, and the path fields it shares with the upload methods
 * must be set before each upload runs.
 */
package com.fy.scenic.scenicmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.MessageEvent;
import com.fy.scenic.utils.FileSizeUtil;
import com.fy.scenic.utils.MyGlideEngine;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.utils.UriUtils;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ScenicManagerActivity extends AppCompatActivity {
    /**
     * Session values read from the "user" preferences in initView. Each defaults to an empty
     * string and is sent as a form field with both uploads.
     */
    private String userId;
    private String token;
    private String storeId;

    private SlidingTabLayout slidingTabLayout;
    private ViewPager vpGroup;
    private ImageView imgBack, imgAdd;
    private TextView tvTitle;
    /**
     * Tab titles indexed by page position; setView indexes this array with CURRENT_POS, so the
     * order must match the fragment order built in newTab.
     */
    private String[] mTitles = {"基本信息", "价格说明", "景区照片", "景区视频"};
    /**
     * Index of the selected page, changed only by onPageSelected. Positions 2 and 3 are the photo
     * and video tabs that enable the add button; it starts at 0, the first page.
     */
    private int CURRENT_POS = 0;


    private ArrayList<Fragment> listFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_manager);

        initView();

    }

    private void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        slidingTabLayout = findViewById(R.id.tab_scenicManagerAt);
        vpGroup = findViewById(R.id.vp_scenicManagerAt);
        imgBack = findViewById(R.id.img_back_scenicManagerAt);
        tvTitle = findViewById(R.id.tv_title_scenicManagerAt);
        imgAdd = findViewById(R.id.img_add_scenicManagerAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // newTab must run after vpGroup and slidingTabLayout are looked up, since it wires both.
        newTab();
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on any other tab do nothing, and setView also hides the button there.
                if (CURRENT_POS == 2) { //景区照片
                    showAlbum();
                } else if (CURRENT_POS == 3) {//景区视频
                    showVideo();
                }
            }
        });
    }

    /**
     * Opens Matisse for a single JPEG or PNG; the pick returns to onActivityResult under
     * REQUEST_CODE_CHOOSE_PIC, which passes it on to the cropper.
     */
    private void showAlbum() {
        Matisse.from(ScenicManagerActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE_PIC);
    }

    /**
     * Same picker limited to one MP4, answered in onActivityResult under
     * REQUEST_CODE_CHOOSE_VIDEO.
     */
    private void showVideo() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.MP4))//只显示MP4视频
                .countable(true)//有序选择
                .maxSelectable(1)//最大选择数量为1
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new MyGlideEngine())//使用的图片加载引擎
                .forResult(REQUEST_CODE_CHOOSE_VIDEO);
    }

    /**
     * State passed between onActivityResult, saveImageToGallery and the upload methods: the chosen
     * video's Uri and path, its cover-frame path, and the cropped photo's path. A rejected
     * oversized video resets the three video fields to empty values.
     */
    private Uri uri_video;
    private String imgPath_video;
    private String imgPath_album;
    private String videoPath = "";

    /**
     * Request codes for the two pickers; they must differ from each other and from
     * UCrop.REQUEST_CROP because onActivityResult switches on them.
     */
    private static final int REQUEST_CODE_CHOOSE_PIC = 41;//相册照片选择
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 42;//视频选择

    //上传视频
    private void uploadVideo() {
        // Reads videoPath and imgPath_video, so it is called from saveImageToGallery only after
        // both have been set.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File videoFile = new File(videoPath);
        RequestBody videoRequestBody = RequestBody.create(MediaType.parse("video/mp4"), videoFile);
        // The addition happens before string concatenation, so a clock reading of 1000 gives
        // "1004.mp4" and "1005.jpg". The +4 and +5 offsets keep the video and cover names distinct
        // even when both are taken in the same millisecond.
        String videoName = System.currentTimeMillis() + 4 + ".mp4";
        File videoImgFile = new File(imgPath_video);
        RequestBody videoImgRequestBody = RequestBody.create(MediaType.parse("image/*"), videoImgFile);
        String videoImgName = System.currentTimeMillis() + 5 + ".jpg";

        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);
        builder.addFormDataPart("filename", videoName, videoRequestBody);
        builder.addFormDataPart("videoFrontImage", videoImgName, videoImgRequestBody);

        MultipartBody multipartBody = builder.build();
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.uploadVideo(multipartBody);
        // The reply is parsed as JSON, and only its status is compared with
        // MyApplication.data_success.
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("scenicVideo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Log.i("scenicVideo", "" + string);
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    int code = object.optInt("status");
                    if (code == MyApplication.data_success) {
                        Toast.makeText(ScenicManagerActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        // Posts a MessageEvent carrying 2020 on the default EventBus for any
                        // subscriber to react to.
                        EventBus.getDefault().post(new MessageEvent(2020));
                    } else {
                        Toast.makeText(ScenicManagerActivity.this, "上传失败：", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("scenicVideo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("scenicVideo", "onComplete");
            }
        });
    }

    //上传景区照片
    private void uploadAlbum(String filePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // filePath is Luban's compressed output, so the file's own name is sent, unlike the video
        // upload, which builds names from the clock.
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        builder.addFormDataPart("filename", file.getName(), requestBody);
        builder.addFormDataPart("userId", userId);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("storeId", storeId);

        MultipartBody multipartBody = builder.build();
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.uploadAlbum(multipartBody);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("scenicAlbum", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Log.i("scenicAlbum", "" + string);
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    int code = object.optInt("status");
                    if (code == MyApplication.data_success) {
                        // Posted after a successful photo upload; the video path posts 2020
                        // instead.
                        EventBus.getDefault().post(new MessageEvent(2010));
                        Toast.makeText(ScenicManagerActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ScenicManagerActivity.this, "上传失败：", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("scenicVideo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("scenicVideo", "onComplete");
            }
        });
    }

    /**
     * Builds the four pages in the same order as mTitles and binds them to both the tab strip and
     * the pager.
     */
    private void newTab() {
        listFragments = new ArrayList<>();
        listFragments.add(new ScenicInfoFragment());
        listFragments.add(new ScenicPriceFragment());
        listFragments.add(new ScenicAlbumFragment());
        listFragments.add(new ScenicVideoFragment());

        //设置缓存的界面数，默认值1，默认缓存左右各一个界面,
        vpGroup.setOffscreenPageLimit(2);
        slidingTabLayout.setViewPager(vpGroup, mTitles, this, listFragments);
        vpGroup.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the position here is what lets the add button know which picker to open.
                CURRENT_POS = position;
                setView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs only on page changes, so nothing here sets the header or the add button for the
     * starting page.
     */
    private void setView() {
        tvTitle.setText(mTitles[CURRENT_POS]);
        if (CURRENT_POS == 2 || CURRENT_POS == 3) {
            imgAdd.setVisibility(View.VISIBLE);
        } else {
            imgAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the last image pick. toLuBan refuses to compress while this list is empty and shows a
     * prompt instead.
     */
    private List<Uri> mSelected = new ArrayList<>();
    private Uri cropUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UCrop reports a failed crop with its own result code rather than RESULT_OK, so both
        // codes are let through. The switch keys on that result code in place of the request code.
        // A cancelled pick or crop matches neither and is ignored.
        if (resultCode == RESULT_OK || resultCode == UCrop.RESULT_ERROR) {
            switch (resultCode == UCrop.RESULT_ERROR ? UCrop.RESULT_ERROR : requestCode) {
                case REQUEST_CODE_CHOOSE_PIC://相册选择
                    if (data != null) {
                        mSelected = Matisse.obtainResult(data);
                        // maxSelectable(1) means only the first Uri matters.
                        Uri sourceUri = mSelected.get(0);
                        startUCrop(sourceUri);
                    }
                    break;
                case REQUEST_CODE_CHOOSE_VIDEO:
                    if (data != null) {
                        uri_video = Matisse.obtainResult(data).get(0);
                        //显示视频路径
                        Log.i("show_Video", "" + uri_video);
                        // The size check and the thumbnail call below both need a file path, not a
                        // content Uri.
                        videoPath = UriUtils.getRealPathFromUri(this, uri_video);
                        // 大小单位为MB
                        double mb = FileSizeUtil.getFileOrFilesSize(videoPath, FileSizeUtil.SIZETYPE_MB);
                        // Videos over 15 MB are rejected before any thumbnail or upload work: 15.2
                        // MB is refused, while exactly 15 MB passes.
                        if (mb > 15){
                            Toast.makeText(this, "视频 存储过大无法上传", Toast.LENGTH_SHORT).show();
                            videoPath = "";
                            imgPath_video = "";
                            uri_video = Uri.parse("");
                        }else {
                            //获取视频截屏图片
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                                    MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                            // The upload is started from inside saveImageToGallery once the cover
                            // frame is written.
                            saveImageToGallery(this, bitmap);
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (data != null) {
                        // Returns the destination Uri given in startUCrop, a PNG in the cache
                        // directory.
                        cropUri = UCrop.getOutput(data);
                        imgPath_album = UriUtils.getRealPathFromUri(ScenicManagerActivity.this, cropUri);
                        Log.i("imgPath_album", "" + imgPath_album);
                        toLuBan();
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    Toast.makeText(this, "该图片裁剪异常，请选择其他图片", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }

    /**
     * Writes the video frame as a quality-60 JPEG, named by the current time, into a folder on
     * external storage, then asks the media scanner to index it. On success it records the path
     * and starts uploadVideo. A null bitmap makes isSuccess false without calling compress, so the
     * user is asked to pick again, although an empty file is still created.
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only the last folder and its result is not checked; a failed create
            // shows up as an IOException from the stream, which is caught below.
            boolean mkdir = appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = bmp != null && bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            // The stream is closed before the scan broadcast, so the scanner sees the complete
            // file.
            Uri uri = Uri.fromFile(file);
            //通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                imgPath_video = UriUtils.getRealPathFromUri(this, uri);
                uploadVideo();
                Log.i("myPath", imgPath_video);
            } else {
                Toast.makeText(this, "封面图获取失败，请重新选择视频", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops to a 16:9 aspect into a timestamped PNG in the app cache; the result comes back in
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startUCrop(Uri sourceUri) {
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "fyscenic" + (System.currentTimeMillis() + 6) + ".png"));
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(16, 9)//长宽比
                .start(this);
    }

    /**
     * 压缩裁剪后的图片并上传
     */
    private void toLuBan() {
        if (mSelected.size() < 1) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
        } else {
            // Luban leaves images under 200 KB uncompressed and writes its results into the folder
            // from getPath.
            Luban.with(this)//上下文
                    .load(imgPath_album)//传入要压缩的图片
                    .ignoreBy(200)
                    .setTargetDir(getPath())//缓存压缩图片路径
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            // 压缩开始前调用
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            String path = file.getPath();

                            // Only a successful compression leads to an upload; a failure shows a
                            // toast with the exception text.
                            uploadAlbum(path);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            Toast.makeText(ScenicManagerActivity.this, "图片压缩异常\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }).launch();    //启动压缩
        }
    }

    /**
     * Returns the FYScenic folder on external storage with a trailing slash, creating it and any
     * parent folders when absent. A false mkdirs result, as for a folder that already exists, is
     * ignored.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/FYScenic/";
        File file = new File(path);
        if (file.mkdirs()) {

        }
        return path;
    }
}
