/*
 * Shows the videos a store has published in a staggered grid and lets the user delete one with a
 * long press. Login and store ids come from the "user" preferences. getData fetches the list
 * through Retrofit, replaces or clears mList, and then rebuilds the layout manager and adapter. An
 * EventBus event with message 2020 triggers a reload; registration is tied to onCreateView and
 * onDestroy. A delete posts the video id, and on success either removes the row in place or
 * refetches when it was the last one.
 */
package com.fy.scenic.scenicmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.StoreVideoAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.MessageEvent;
import com.fy.scenic.bean.StoreVideoBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景区发布的视频
 */

public class ScenicVideoFragment extends Fragment {

    private RecyclerView mRecyclerView;

    private String userId, token, storeId;

    private List<StoreVideoBean> mList = new ArrayList<>();

    private StoreVideoAdapter mAdapter;

    private StaggeredGridLayoutManager layoutManager;

    private int spanCount;

    private int page = 1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView can run again while the fragment is still registered, and
        // EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_scenic_video, container, false);
        initView(view);
        return view;

    }

    @Subscribe
    public void onEventMainThread(MessageEvent mEvent) {
        // Only message 2020 reloads, and page is reset to 1 before the fetch.
        if (mEvent.getMessage() == 2020) {
            page = 1;
            getData();
        }

    }

    private void initView(View view) {
        // Each key falls back to "" when absent.
        SharedPreferences sp = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = sp.getString("userid", "");
        token = sp.getString("usertoken", "");
        storeId = sp.getString("storeId", "");

        mRecyclerView = view.findViewById(R.id.rv_scenicVideoFm);

        getData();
    }

    private void getData() {
        MyApiService service = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.execute(service.scenicVideo(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("scenicVideo", "onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    String json = value.string();
                    Log.i("scenicVideo", json + "");
                    JSONObject jb = new JSONObject(json);
                    jb.optString("msg");
                    // On success mList is replaced by a new list parsed from data; any other
                    // status clears the current list. In both cases initAdapter rebuilds the grid
                    // so the adapter holds the current list.
                    if (jb.optInt("status") == MyApplication.data_success) {
                        JSONArray arr = jb.optJSONArray("data");
                        mList = GsonUtil.jsonToList(arr.toString(), StoreVideoBean.class);
                    } else {
                        mList.clear();
                    }
                    initAdapter();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, and the grid keeps what it showed before.
                Log.i("scenicVideo", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("scenicVideo", "onComplete");
            }
        });
    }


    private void initAdapter() {
        // Two columns for a non-empty list and one otherwise. For example, after the last video is
        // deleted the refetch returns nothing and the grid falls back to a single column.
        if (mList != null && mList.size() > 0) {
            spanCount = 2;
        } else {
            spanCount = 1;
        }

        layoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered layout from moving items around to fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new StoreVideoAdapter(getContext(), mList, 1);
        mRecyclerView.setAdapter(mAdapter);
        //点击事件
        mAdapter.setOnItemClickListener(new StoreVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Only long presses act; a normal tap does nothing.
                showDelDialog(position);

            }
        });

    }


    private void showDelDialog(int position) {
        MyDialog myDialog = new MyDialog(getContext());
        myDialog.setTitle("提示");
        myDialog.setMessage("是否删除此视频");
        myDialog.setYesOnclickListener("是的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                //去删除
                toDel(mList.get(position).getId(), position);
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    private void toDel(int id, int position) {
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .add("token", token)
                .add("storeId", storeId)
                .add("vId", id + "")
                .build();

        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getStoreVToDel(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreVToDel", "onFailure");
            }

            @Override
            public void onSuccess(String json) {
                Log.i("getStoreVToDel", json);
                try {
                    JSONObject jb = new JSONObject(json);
                    if (jb.optInt("status") == MyApplication.data_success) {
                        // With one item or fewer, the list is refetched so initAdapter can switch
                        // the grid to its one-column layout. Otherwise the row is removed from
                        // mList and from the adapter at the same position.
                        if (mList.size() <= 1) {
                            getData();
                        } else {
                            mList.remove(position);
                            mAdapter.deleteItem(position);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
