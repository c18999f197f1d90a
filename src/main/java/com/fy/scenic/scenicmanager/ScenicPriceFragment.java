/*
 * Shows whether the store's price notes have been filled in and offers a way into
 * ScenicPriceInfoActivity to write or edit them. The notes are fetched once when the view is
 * created. The floating button is shown by default and is swapped for the edit row only when the
 * server returns a non-empty introduce field. The network subscription is kept so that it can be
 * disposed when the view is destroyed.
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

public class ScenicPriceFragment extends Fragment {
    private String userId;
    private String token;
    private String storeId;
    /**
     * Set in onSubscribe and disposed in onDestroyView, so a late response is not delivered to
     * callbacks that use this fragment's views.
     */
    private Disposable disposable;

    private TextView tvName, tvContent;
    private LinearLayout layoutEdit;
    private FloatingActionButton fab;

    public ScenicPriceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scenic_price, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Runs during onCreateView while the fragment is attached; the same "user" keys the
        // activity reads supply the request parameters.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");

        tvName = view.findViewById(R.id.tvName_scenicPriceFm);
        tvContent = view.findViewById(R.id.tvContent_scenicPriceFm);
        layoutEdit = view.findViewById(R.id.layoutEdit_scenicPriceFm);
        fab = view.findViewById(R.id.fab_scenicPriceFm);
        // The starting state assumes nothing has been filled in; getData may flip it once the
        // response arrives.
        layoutEdit.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        getData();
        // The button and the edit row open the same screen, and which one is visible tells the
        // user whether notes already exist.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ScenicPriceInfoActivity.class);
                startActivity(intent);
            }
        });
        layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ScenicPriceInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the store notice with the saved session values; the reply decides the visibility
     * and the texts.
     */
    private void getData() {
        MyApiService apiService = RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable = apiService.storeNoticeInfo(userId,
                token, storeId);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("storeNoticeInfo", "onSubscribe");
                disposable = d;
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String string = responseBody.string();
                    Log.i("storeNoticeInfo", "" + string);
                    JSONObject object = new JSONObject(string);
                    String msg = object.optString("msg");
                    int code = object.optInt("status");
                    if (code == MyApplication.data_success) {
                        JSONObject data = object.optJSONObject("data");
                        // A missing or empty data object leaves tvContent and the visibility
                        // unchanged, though the store name is still set below.
                        if (data != null && data.length() > 0) {
                            String introduce = data.optString("introduce");
                            String traffic = data.optString("traffic");
                            // optString returns an empty string for a missing key, so only a
                            // present, non-empty introduce counts as filled in. traffic is read
                            // but does not affect the outcome.
                            if (introduce != null && introduce.length() > 0){
                                layoutEdit.setVisibility(View.VISIBLE);
                                fab.setVisibility(View.GONE);
                                tvContent.setText("已填写");
                            }else {
                                tvContent.setText("未填写");
                            }
                        }
                        // The name comes from the storeBean held on MyApplication, not from this
                        // response.
                        tvName.setText(""+MyApplication.storeBean.getName());
                    } else if (code == MyApplication.data_exception) {
                        Toast.makeText(getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("storeNoticeInfo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("storeNoticeInfo", "onComplete");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // disposable stays null if the view is torn down before onSubscribe runs.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
