/*
 * Shows the store's album as a staggered grid and deletes a photo after a long-press and a confirm
 * dialog. getData loads the list through the Retrofit service and always ends in initAdapter,
 * which rebuilds the layout manager and adapter from mList. A long-press position indexes into
 * that same mList to pick the picture id that toDel posts. After a successful delete the item is
 * removed in place while more than two remain; otherwise the album is fetched again, as it also is
 * for an EventBus message with code 2010.
 */
package com.fy.scenic.scenicmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.StoreAlbumAdapter;
import com.fy.scenic.api.APIContent;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.MessageEvent;
import com.fy.scenic.bean.StoreAlbumBean;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.HttpUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.fy.scenic.view.MyDialog;

import io.reactivex.Observable;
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

public class ScenicAlbumFragment extends Fragment {
    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter, and the list that long-press positions are looked up in.
     * Each successful load replaces it with a new list, and a non-success status clears it.
     */
    private List<StoreAlbumBean> mList= new ArrayList<>();
    /**
     * Read from the "user" preferences in initView, with empty strings for absent keys, and sent
     * as they are with both the load and the delete request.
     */
    private String userId,token,storeId;
    private int pageIndex=1;
    private StaggeredGridLayoutManager layoutManager;
    private int spanCount;
    private StoreAlbumAdapter mAdapter;

    public ScenicAlbumFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers with EventBus before inflating. The isRegistered check matters because a fragment
     * can get onCreateView more than once while it stays alive, and EventBus throws when the same
     * subscriber registers twice. The matching unregister is in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);//在当前位置，订阅事件，如果接受的事件，可以是别的页面传递过来的事件
        }
        View view= inflater.inflate(R.layout.fragment_scenic_album, container, false);
        initView(view);
        return view;
    }
    /**
     * Declared without a threadMode, so EventBus delivers it on whichever thread posted the event.
     * Only message 2010 is acted on, and it reloads the whole album.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage()== 2010){//重新获取相册数据
            pageIndex=1;
            getData();
        }
    }


    /**
     * The credentials must be read before getData, because the request is built from these fields
     * at call time.
     */
    private void initView(View view) {
        SharedPreferences sp=getContext().getSharedPreferences("user",Context.MODE_PRIVATE);
        userId=sp.getString("userid","");
        token=sp.getString("usertoken","");
        storeId=sp.getString("storeId","");

        mRecyclerView=view.findViewById(R.id.rv_scenicVideoFm);

        getData();
    }
    /**
     * 获取数据
     * */
    private void getData(){
        // On data_success the data array is parsed into StoreAlbumBean items, and any other status
        // empties the list. Either way, initAdapter redraws the grid. Transport errors and parse
        // failures only log, so the previous grid stays on screen.
        MyApiService apiService= RetrofitClient.getInstance().create(MyApiService.class);
        Observable<ResponseBody> observable=apiService.scenicAlbum(userId,token,storeId);
        RetrofitClient.getInstance().execute(observable, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("scenicAlbum","onSubscribe");
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    //获取的json结果
                    String result= value.string();
                    Log.i("scenicAlbum",""+result);

                    //将结果封装成json对象
                    JSONObject jsonObject=new JSONObject(result);
                    //获取结果中的提示
                    String msg=jsonObject.optString("msg");
                    //获取结果的状态
                    int status=jsonObject.optInt("status");
                    //如果是请求成功
                    if (status==MyApplication.data_success){

                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        // Assigns a new list rather than filling the old one, and the adapter
                        // built next in initAdapter receives this new instance.
                        mList= GsonUtil.jsonToList(jsonArray.toString(),StoreAlbumBean.class);
                    }else {
                        //没得到数据的话
                        mList.clear();
                    }
                    // Runs for both branches, so an emptied list also redraws and the grid drops
                    // to one column.
                    initAdapter();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("getProSoldOut","onError");
            }

            @Override
            public void onComplete() {
                Log.i("getProSoldOut","onComplete");
            }
        });
    }
    /**
     * 初始化数据适配器
     * */
    private void initAdapter() {
       //两列瀑布流数据
        if (mList!=null&&mList.size()>0){
            spanCount=2;
        }else {
            spanCount=1;
        }

        // For example, 5 photos give spanCount 2, and an empty or null list gives 1. A new manager
        // is made on each call so that the column count follows the latest load.
        layoutManager= new StaggeredGridLayoutManager(spanCount,StaggeredGridLayoutManager.VERTICAL);
        //设置间隙状态
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new StoreAlbumAdapter(getContext(),mList,1);
        mRecyclerView.setAdapter(mAdapter);
        //设置点击事件
        mAdapter.setOnItemClickListener(new StoreAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
            @Override
            public void onItemLongClick(View view, final int position) {
                showDelDialog(position);
            }
        });
    }

    /**
     * The position is captured when the dialog opens, and confirming looks up mList at that
     * position to get the picture id. This depends on the list staying unchanged while the dialog
     * is shown.
     */
    private void showDelDialog(int position) {

        MyDialog myDialog = new MyDialog(getContext());
        myDialog.setTitle("提示");
        myDialog.setMessage("是否删除此照片");
        myDialog.setYesOnclickListener("是的", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                myDialog.dismiss();
                //删除提交到网上
                toDel(mList.get(position).getId(),position);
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
    /**
     * The picture id is sent as a string form field. The position is used only to remove the
     * matching item through the adapter once the server reports success.
     */
    private void toDel(int pictureId,int position) {
        FormBody formBody=new FormBody.Builder()
                .add("userId",userId)
                .add("token",token)
                .add("storeId",storeId)
                .add("pictureId",""+pictureId)
                .build();
        String wholeUrl= APIContent.getHeadLocal()+ APIContent.getStoreAlbumToDel();
        HttpUtil.postAsynHttp(wholeUrl, formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getStoreAlbumToDel","onFailure");
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getStoreAlbumToDel",result);
                try{
                    //将结果封装成json对象
                    JSONObject jsonObject=new JSONObject(result);
                    //获取结果中的提示
                    String msg=jsonObject.optString("msg");
                    //获取结果的状态
                    int status=jsonObject.optInt("status");
                    //判断请求状态
                    if (status==MyApplication.data_success){

                        // For example, with 3 photos the deleted one is removed at its position.
                        // With 2 or fewer, a toast is shown and the album is fetched again, which
                        // lets initAdapter switch to one column once nothing is left.
                        if (mList.size()>2){//剩余较多时只删除该项，否则重新获取数据
                            mAdapter.deleteItem(position);
                        }else {
                            Toast.makeText(getContext(),"查询全部",Toast.LENGTH_SHORT).show();
                            getData();
                        }
                    }else {
                        Toast.makeText(getContext(),""+msg,Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
    /**
     * This matches the register in onCreateView, so 2010 events stop reaching this fragment once
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
