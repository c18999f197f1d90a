/*
 * Edits a scenic spot's introduction, traffic notes and facility list. It loads the current values
 * with storeNoticeInfo and saves all three together with scenicStrategy. initView fills the fixed
 * facility list and its adapter before the load, so getData can mark the saved facilities on beans
 * that already exist. The two HTML texts are edited in NewEditorActivity, started for a result
 * with request code 217 for the introduction and 218 for traffic. The returned HTML is kept in
 * fields until save. Saving joins the selected facility ids into a comma list, sends everything,
 * and on success closes the activity through a dialog.
 */
package com.fy.scenic.scenicmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.ScenicFacilityAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.ScenicFacilityBean;
import com.fy.scenic.product.NewEditorActivity;
import com.fy.scenic.utils.ProgressDialogUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenicBaseInfoActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * UI
     * */
    private ImageView imgBack;
    private TextView tvSave;
    private RecyclerView facilityRecyclerView;
    /**
     * Labels that show the filled-in marker once their HTML is non-empty. Tapping either one opens
     * the editor with its current HTML.
     */
    private TextView tvTrafficInfo,tvIntroduce;
    /**
     * value
     * */
    private String userId,token,storeId;
    private GridLayoutManager gridManager;
    private ScenicFacilityAdapter facilityAdapter;
    /**
     * The facility beans shared with the adapter. Their selected flags are the only state the save
     * button reads when it builds the id list.
     */
    private List<ScenicFacilityBean> facilityList=new ArrayList<>();
    /**
     * Values sent by toSave. The two HTML strings start empty and are replaced by the load and by
     * editor results. facilities is rebuilt from the selected flags each time save is tapped.
     */
    private String traffic_html="",introduce_html="",facilities="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_base_info);

        initView();
    }

    /**
     * Order matters here. Credentials are read first because getData uses them. The grid gets its
     * layout manager and the facility list is filled before getData runs, because onNext loops
     * over facilityList and calls notifyDataSetChanged on facilityAdapter.
     */
    private void initView() {
        SharedPreferences sp= getSharedPreferences("user",Context.MODE_PRIVATE);
        userId=sp.getString("userid","");
        token=sp.getString("usertoken","");
        storeId=sp.getString("storeId","");

        imgBack=findViewById(R.id.img_back_scenicBaseInfoAt);
        tvSave=findViewById(R.id.tv_save_scenicBaseInfoAt);
        facilityRecyclerView=findViewById(R.id.rv_facility_scenicBaseInfoAt);
        tvTrafficInfo=findViewById(R.id.tvTrafficInfo_scenicBaseInfoAt);
        tvIntroduce=findViewById(R.id.tvIntroduce_scenicBaseInfoAt);


        gridManager = new GridLayoutManager(ScenicBaseInfoActivity.this,3);
        facilityRecyclerView.setLayoutManager(gridManager);

        //设置点击事件
        initListener();
        //初始化数据适配器
        initFacilityAdapter();

        // Shown before the load and dismissed in onNext or onError.
        ProgressDialogUtil.showProgressDialog(ScenicBaseInfoActivity.this,1);
        //获取数据
        getData();
    }
    /**
     * 获取数据
     * */
    private void getData(){
        // Nothing is applied unless the status is data_success and the data object is non-empty.
        // Introduction and traffic are copied only when non-empty, so an empty value keeps the
        // field's prior content and leaves its label unchanged.
        MyApiService apiService= RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable=apiService.storeNoticeInfo(userId,token,storeId);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeNoticeInfo","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    //获取的json结果
                    String result= value.string();
                    Log.i("storeNoticeInfo",""+result);

                    //将结果封装成json对象
                    JSONObject jsonObject=new JSONObject(result);
                    //获取结果中的提示
                    String msg=jsonObject.optString("msg");
                    //获取结果的状态
                    int status=jsonObject.optInt("status");
                    //如果是请求成功
                    if (status==MyApplication.data_success){

                        JSONObject object= jsonObject.optJSONObject("data");
                        if (object!=null&&object.length()>0){
                            String introduce =object.optString("introduce");
                            String traffic =object.optString("traffic");
                            if (introduce!=null&&introduce.length()>0){
                                introduce_html =introduce;
                                tvIntroduce.setText("已填写");
                            }
                            if (traffic!=null&&traffic.length()>0){
                                traffic_html =traffic;
                                tvTrafficInfo.setText("已填写");
                            }
                            String facility =object.optString("facilities");
                            // Each id is wrapped in commas and searched for in the wrapped list,
                            // so partial numbers cannot match. For facilities "1,12" the text is
                            // ",1,12,": id 1 (",1,") and id 12 (",12,") become selected, and id 2
                            // (",2,") does not. An empty facilities string gives ",,", which
                            // clears every selection.
                            for (int i = 0; i < facilityList.size(); i++) {
                                facilityList.get(i).setSelected((","+facility+",").contains(","+facilityList.get(i).getId()+","));
                            }
                            // A single full refresh after all flags are set, rather than one per
                            // row.
                            facilityAdapter.notifyDataSetChanged();
                        }
                    }else {
                        status= jsonObject.optInt("status");
                        if (status== MyApplication.data_exception){

                        }
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeNoticeInfo","onError");
                // A failed load only closes the progress dialog. The form keeps its empty defaults
                // and no facility is selected.
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Log.i("storeNoticeInfo","onComplete");
            }
        });
    }
    /**
     * The numeric ids 1 to 15 are the values sent to the server, and the add order sets the grid
     * order. Every item starts unselected until getData marks the saved facilities.
     */
    private void initFacilityAdapter() {
        facilityList.add(new ScenicFacilityBean("餐厅",false,1));
        facilityList.add(new ScenicFacilityBean("WIFI服务",false,2));
        facilityList.add(new ScenicFacilityBean("停车场",false,3));
        facilityList.add(new ScenicFacilityBean("商店",false,4));
        facilityList.add(new ScenicFacilityBean("导游服务",false,5));
        facilityList.add(new ScenicFacilityBean("母婴室",false,6));
        facilityList.add(new ScenicFacilityBean("酒店",false,7));
        facilityList.add(new ScenicFacilityBean("行李寄存",false,8));
        facilityList.add(new ScenicFacilityBean("卫生间",false,9));
        facilityList.add(new ScenicFacilityBean("吸烟区",false,10));
        facilityList.add(new ScenicFacilityBean("婴儿车租赁",false,11));
        facilityList.add(new ScenicFacilityBean("储物柜租赁",false,12));
        facilityList.add(new ScenicFacilityBean("轮椅租赁",false,13));
        facilityList.add(new ScenicFacilityBean("自助讲解机",false,14));
        facilityList.add(new ScenicFacilityBean("院内交通",false,15));

        // The adapter gets this same list instance, so the flag changes made on these beans, here
        // and in getData, are what it renders.
        facilityAdapter = new ScenicFacilityAdapter(ScenicBaseInfoActivity.this,facilityList);
        facilityRecyclerView.setAdapter(facilityAdapter);

        facilityAdapter.setOnPickerListener(new ScenicFacilityAdapter.OnPickerListener() {
            @Override
            public void onPicker(int position) {
                // The flag is flipped on the bean in facilityList itself, which keeps the save
                // button in step with what the user picked. The adapter is then told which row
                // changed.
                if(facilityList.get(position).getSelected()==true){
                    facilityList.get(position).setSelected(false);
                }else{
                    facilityList.get(position).setSelected(true);
                }
                facilityAdapter.toSelect(position);
            }
        });
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvIntroduce.setOnClickListener(this);
        tvTrafficInfo.setOnClickListener(this);
    }

    /**
     * One handler for all four views registered in initListener, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_scenicBaseInfoAt://返回
                finish();
                break;
            case R.id.tv_save_scenicBaseInfoAt://保存
                // For example, with the beans for ids 2, 5 and 9 selected the result is "2,5,9".
                // With none selected it is the empty string, which is still sent.
                StringBuilder stringBuilder=new StringBuilder();
                for (int i = 0; i < facilityList.size(); i++) {
                    if(facilityList.get(i).getSelected()){
                        if(stringBuilder.length()>0){//不是第一个选中的元素 加逗号分割
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(facilityList.get(i).getId());
                    }
                }
                facilities=stringBuilder.toString();
                Log.i("myFacilities",""+facilities);
                // Save also sends the current introduce_html and traffic_html, whether or not they
                // were edited in this session.
                toSave();
                break;
            case R.id.tvTrafficInfo_scenicBaseInfoAt://游览交通
                // The current HTML goes in the "html" extra so the editor opens with it. The
                // result returns under request code 218, and 217 is used for the introduction
                // below.
                Intent intent2 = new Intent(ScenicBaseInfoActivity.this,NewEditorActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("html", traffic_html);
                intent2.putExtras(bundle2);
                startActivityForResult(intent2,218);
                break;
            case R.id.tvIntroduce_scenicBaseInfoAt://景区简介
                Intent intent1 = new Intent(ScenicBaseInfoActivity.this,NewEditorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("html", introduce_html);
                intent1.putExtras(bundle);
                startActivityForResult(intent1,217);
                break;
        }
    }

    /**
     * Sends every field in one call. Unlike the load, it shows no progress dialog, so only the
     * success dialog or a toast tells the user the outcome. A transport error only logs.
     */
    private void toSave() {
        MyApiService apiService= RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable=apiService.scenicStrategy(userId,token,storeId, introduce_html,facilities, traffic_html);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("scenicStrategy","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    //获取的json结果
                    String result= value.string();
                    Log.i("scenicStrategy",""+result);


                    //将结果封装成json对象
                    JSONObject jsonObject=new JSONObject(result);
                    //获取结果中的提示
                    String msg=jsonObject.optString("msg");
                    //获取结果的状态
                    int status=jsonObject.optInt("status");

                    // Only data_success counts as saved.
                    if (status==MyApplication.data_success){//修改成功
                        showSuccessDialog();
                    }else if (status==MyApplication.data_error){
                        // data_error shows the server's msg. data_exception and any unrecognised
                        // status show fixed messages instead.
                        Toast.makeText(ScenicBaseInfoActivity.this,""+msg,Toast.LENGTH_LONG).show();
                    }else if (status==MyApplication.data_exception){
                        Toast.makeText(ScenicBaseInfoActivity.this,"服务器异常，请稍候再试",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(ScenicBaseInfoActivity.this,"未知错误",Toast.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("scenicStrategy","onError");
            }

            @Override
            public void onComplete() {
                Log.i("scenicStrategy","onComplete");
            }
        });
    }
    /**
     * Both buttons dismiss and then finish, so after a successful save the activity closes
     * whichever one is pressed.
     */
    private void showSuccessDialog() {

        MyDialog myDialog = new MyDialog(ScenicBaseInfoActivity.this);
        myDialog.setTitle("提示");
        myDialog.setMessage("景区信息编辑成功 \n");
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor result leaves the current HTML and labels as they were.
        if (resultCode!=RESULT_OK){
            return;
        }
        // The codes match those passed to startActivityForResult in onClick. The edited text comes
        // back in the "html" extra, replaces the stored field, and marks the label as filled.
        switch (requestCode){
            case 217:
                if(data!=null){
                    introduce_html=data.getStringExtra("html");
                    tvIntroduce.setText("已填写");
                }
                break;
            case 218:
                if (data!=null){
                    traffic_html=data.getStringExtra("html");
                    tvTrafficInfo.setText("已填写");
                    Log.i("myResult",traffic_html);
                }
                break;
        }
    }
}
