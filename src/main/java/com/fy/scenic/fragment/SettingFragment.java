/*
 * Settings screen that loads the store's name, phone and avatar from the storeInfo request and
 * sends taps on its rows to their actions. The actions are: password change, bank card, send
 * settings, the user agreement page, cache clearing, a version toast, and a restart at
 * MyStoreActivity. initView reads the credentials from the "user" SharedPreferences, wires every
 * row to onClick and starts getData. The phone that getData stores is later passed to the password
 * screen. The hot-line dialog's save button draws the dialog's view into a bitmap and writes it as
 * a JPEG to external storage when storage permission is held.
 */
package com.fy.scenic.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fy.scenic.MyApplication;
import com.fy.scenic.MyStoreActivity;
import com.fy.scenic.R;
import com.fy.scenic.StoreActivateRuleActivity;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.setting.BankCardActivity;
import com.fy.scenic.setting.FixPasswordActivity;
import com.fy.scenic.setting.FixSendActivity;
import com.fy.scenic.utils.DataCleanManager;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.KeFuDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private CircleImageView imgHeader;
    private TextView tvPhone;
    private TextView tvStoreName;
    private LinearLayout layoutFix;
    private LinearLayout layoutCard;
    private LinearLayout layoutSend;
    private LinearLayout layoutHotLine;
    private LinearLayout layoutRule;
    private LinearLayout layoutClear;
    private LinearLayout layoutVersion;
    private LinearLayout layoutChange;
    private TextView tCache;
    private TextView tVersion;
    /**
     * phone stays null until getData succeeds. If the password row is tapped before then, the
     * "phone" extra is null.
     */
    private String userId, token, storeId, phone;
    private KeFuDialog wxKeFuDialog;
    /**
     * hasFilePermission passes both entries to EasyPermissions, which reports true only when read
     * and write external storage are both granted.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance(String param1, String param2) {
        SettingFragment fragment = new SettingFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);

        return view;
    }

    private void initView(View v) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");
        imgHeader = v.findViewById(R.id.imgShow_settingFm);
        tvPhone = v.findViewById(R.id.tv_phone_settingFm);
        tvStoreName = v.findViewById(R.id.tv_name_settingFm);
        layoutFix = v.findViewById(R.id.layout_fix_settingFm);
        layoutCard = v.findViewById(R.id.layout_card_settingFm);
        layoutSend = v.findViewById(R.id.layout_send_settingFm);
        layoutHotLine = v.findViewById(R.id.layout_hotLine_settingFm);
        layoutRule = v.findViewById(R.id.layout_rule_settingFm);
        layoutClear = v.findViewById(R.id.layout_clear_settingFm);
        layoutVersion = v.findViewById(R.id.layout_version_settingFm);
        layoutChange = v.findViewById(R.id.layout_exist_settingFm);
        tCache = v.findViewById(R.id.tvCache_settingFm);
        tVersion = v.findViewById(R.id.tvVersion_settingFm);
        layoutFix.setOnClickListener(this);
        layoutCard.setOnClickListener(this);
        layoutSend.setOnClickListener(this);
        layoutHotLine.setOnClickListener(this);
        layoutRule.setOnClickListener(this);
        layoutClear.setOnClickListener(this);
        layoutVersion.setOnClickListener(this);
        layoutChange.setOnClickListener(this);

        // Computing the cache size can throw. In that case the label keeps whatever text the
        // layout gives it.
        try {
            tCache.setText(DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tVersion.setText("");

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_fix_settingFm:
                Intent intent = new Intent(getContext(), FixPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_card_settingFm:
                startActivity(new Intent(getContext(), BankCardActivity.class));
                break;
            case R.id.layout_send_settingFm:
                startActivity(new Intent(getContext(), FixSendActivity.class));
                break;
            case R.id.layout_hotLine_settingFm:
                showHotLine();
                break;
            case R.id.layout_rule_settingFm:
                intent = new Intent(getContext(), StoreActivateRuleActivity.class);
                bundle = new Bundle();
                // The agreement is not a separate screen: StoreActivateRuleActivity receives its
                // URL and title as extras.
                bundle.putString("url", APIContent.getUserAgreement());
                bundle.putString("title", "景区宝用户协议及隐私政策");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_clear_settingFm:
                // After clearing, the label is set to a fixed "0K" instead of being recomputed.
                DataCleanManager.clearAllCache(getContext());
                tCache.setText("0K");
                Toast.makeText(getContext(), "清除完毕", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_version_settingFm:
                Toast.makeText(getContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_exist_settingFm:
                Intent intent1 = new Intent(getContext(), MyStoreActivity.class);
                // NEW_TASK combined with CLEAR_TASK finishes every activity in the current task
                // before MyStoreActivity starts, so Back cannot return here.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;
        }
    }

    private void showHotLine() {
        // A new dialog is built on every tap. The field keeps only the latest one so the save
        // listener can dismiss it.
        wxKeFuDialog = new KeFuDialog(getContext());
        wxKeFuDialog.show();
        wxKeFuDialog.setCancelable(true);
        wxKeFuDialog.setCanceledOnTouchOutside(true);
        wxKeFuDialog.setOnSaveClickListener(new KeFuDialog.OnSaveClickListener() {
            @Override
            public void onSaveListener(View v) {
                // The dialog is dismissed first. The bitmap then uses the passed view's last
                // laid-out size, and a view of zero width or height would make Bitmap.createBitmap
                // throw.
                wxKeFuDialog.dismiss();
                // Without storage permission only a toast appears; no permission request is made
                // from here.
                if (hasFilePermission()) {
                    Bitmap bmp = createViewBitmap(v);
                    saveImageToGallery(getContext(), bmp);

                } else {
                    Toast.makeText(getContext(), "请授予读取文件的权限", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void getData() {

        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.storeInfo(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeInfo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // getContext() is null once the fragment is detached. This subscription is not
                // kept in any container, so the reply may still arrive, and the early return stops
                // it from touching views or showing toasts.
                if (getContext() == null) return;
                try {
                    String s = responseBody.string();
                    Log.i("storeInfo", "onNext--" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {

                        // The name, mobile and image URL go both to this screen's views and into
                        // the static MyApplication.storeBean.
                        JSONObject object = jsonObject.optJSONObject("data");
                        String name = object.optString("name");
                        phone = object.optString("mobile");
                        String headerImg = object.optString("storeImage");
                        int state = object.optInt("state");

                        tvStoreName.setText("" + name);
                        tvPhone.setText(phone);
                        MyApplication.storeBean.setName(name);
                        MyApplication.storeBean.setMobile(phone);
                        MyApplication.storeBean.setStoreImage(headerImg);
                        // Glide loads the image URL asynchronously into the round avatar view,
                        // bound to the current context.
                        Glide.with(getContext()).load(headerImg).into(imgHeader);

                    } else if (jsonObject.optInt("status") == MyApplication.data_error) {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常，请稍候再试", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "未知错误", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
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

    private Bitmap createViewBitmap(View v) {
        // ARGB_8888 takes 4 bytes per pixel. A 600 by 800 view, for example, gives 600 × 800 × 4 =
        // 1,920,000 bytes. Drawing onto the Canvas copies what the view currently renders.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private void saveImageToGallery(Context context, Bitmap bmp) {//文件路径
        // Images go into a "scenicimages" folder at the external storage root. mkdir creates only
        // that single level.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "scenicimages";
        File fileFolder = new File(filePath);
        if (!fileFolder.exists()) {
            fileFolder.mkdir();
        }//创建文件夹
        // Naming the file by the current time in milliseconds keeps successive saves from
        // overwriting each other.
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(fileFolder, filename);
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality. compress returns false when encoding fails, and
            // that result alone picks the success or failure toast below.
            boolean success = bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            Uri uri = Uri.fromFile(file);
            // The media scanner broadcast asks the system to index the new file so gallery apps
            // can list it. It is sent whether or not compression succeeded.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));//更新文件夹
            if (success) {
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // A failure to open or write the file shows no toast; it only prints the stack trace.
            e.printStackTrace();
        }
    }

    private boolean hasFilePermission() {

        return EasyPermissions.hasPermissions(getContext(), PERMISSIONS_STORAGE);
    }

}
