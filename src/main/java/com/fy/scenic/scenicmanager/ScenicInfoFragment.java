/*
 * Shows a summary of the scenic spot: the store name and whether an introduction has been filled
 * in. The data comes from the same storeNoticeInfo call the edit screen uses, made once when the
 * view is created. The floating button stays visible until an introduction is found, and then the
 * edit row replaces it. Both controls open ScenicBaseInfoActivity. The subscription handle is kept
 * so that the request can be disposed when the view goes away.
 */
package com.fy.scenic.scenicmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.utils.RetrofitClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenicInfoFragment extends Fragment {
    private LinearLayout layoutEdit;
    private FloatingActionButton fab;
    private TextView tvName,tvContent;
    private String userId,token,storeId;
    /**
     * Set in onSubscribe and disposed in onDestroyView, so a response that arrives late is not
     * delivered to views that no longer exist.
     */
    private Disposable disposable;

    public ScenicInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_scenic_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        SharedPreferences sp=getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
        userId=sp.getString("userid","");
        token=sp.getString("usertoken","");
        storeId=sp.getString("storeId","");

        tvName=view.findViewById(R.id.tvName_scenicInfoFm);
        tvContent=view.findViewById(R.id.tvContent_scenicInfoFm);
        layoutEdit=view.findViewById(R.id.layoutEdit_scenicInfoFm);
        fab=view.findViewById(R.id.fab_scenicInfoFm);

        // Default state before the load, with only the floating button visible. getData swaps the
        // two once an introduction exists.
        layoutEdit.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);

        // This is the only call to getData, so returning from ScenicBaseInfoActivity does not
        // refresh the summary unless the view is created again.
        getData();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), ScenicBaseInfoActivity.class);
                startActivity(intent);
            }
        });
        layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), ScenicBaseInfoActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * 获取数据
     * */
    private void getData(){
        MyApiService apiService= RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable=apiService.storeNoticeInfo(userId,token,storeId);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeNoticeInfo","onSubscribe");
                disposable=d;
            }

            @Override
            public void onNext(ResponseBody value) {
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
                            // A non-empty introduction switches to the edit row and shows the
                            // filled marker. An empty one keeps the floating button and shows the
                            // not-filled marker. A missing or empty data object changes neither
                            // the labels nor the buttons.
                            if (introduce!=null&&introduce.length()>0){
                                layoutEdit.setVisibility(View.VISIBLE);
                                fab.setVisibility(View.GONE);
                                tvContent.setText("已填写");
                            }else {
                                tvContent.setText("未填写");
                            }
                        }
                        // The name comes from the store bean held in MyApplication, not from this
                        // response. It is set on every success status, even when data is empty.
                        tvName.setText(""+ MyApplication.storeBean.getName());

                    }else if (status== MyApplication.data_exception){
                        Toast.makeText(getContext(),"服务器异常",Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getContext(),""+msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only log, so the views keep their default state.
                Log.i("storeNoticeInfo","onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeNoticeInfo","onComplete");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposed before super.onDestroyView so that no onNext reaches the views being released.
        if (disposable!=null){
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
