/*
 * Shows the signed-in store's messages in a swipeable RecyclerView and lets the user open a
 * message, delete it, or mark every message read, each through its own server call. initView reads
 * the credentials from the "user" SharedPreferences; these go into all three requests. initData
 * fills mList, and only after a successful reply does initAdapter build the adapter and attach the
 * swipe menu. toDel and allRead then update mList and the adapter together. Every request's
 * Disposable goes into one CompositeDisposable, which onDestroyView clears so pending replies are
 * dropped once the view is gone.
 */
package com.fy.scenic.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fy.scenic.MyApplication;
import com.fy.scenic.R;
import com.fy.scenic.adapter.MessageAdapter;
import com.fy.scenic.api.MyApiService;
import com.fy.scenic.bean.MessageBean;
import com.fy.scenic.inner.OnItemClickListener;
import com.fy.scenic.msg.MessageInfoActivity;
import com.fy.scenic.msg.SystemMessageActivity;
import com.fy.scenic.utils.GsonUtil;
import com.fy.scenic.utils.RetrofitClient;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment {
    private LinearLayoutManager manager;
    private SwipeRecyclerView mRecyclerView;
    /**
     * This backing list is indexed by adapter position in both the row click handler and toDel, so
     * entry i must stay the row shown at position i. It is replaced as a whole when the list
     * request returns a non-empty data array.
     */
    private List<MessageBean> mList = new ArrayList<>();
    private MessageAdapter mAdapter;
    private TextView tvAllRead;
    private String userId, token, storeId;
    /**
     * Holds the subscriptions of the list, delete and mark-all-read requests so they can be
     * cancelled together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initView(view);

        return view;
    }

    private void initView(View v) {
        // A missing key defaults to an empty string, which is then sent as is. The values are read
        // only here, so they are not reread while this view exists.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("usertoken", "");
        storeId = sharedPreferences.getString("storeId", "");
        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView = v.findViewById(R.id.rv_messageFm);
        tvAllRead = v.findViewById(R.id.tv_all_read_messageFm);
        mRecyclerView.setLayoutManager(manager);

        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(getResources().getColor(R.color.colorF5), -1, 15);
        mRecyclerView.addItemDecoration(itemDecoration);

        // The list request starts before the "all read" listener is set. Tapping it before the
        // list arrives still works, because allRead checks mAdapter for null.
        initData();
        tvAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allRead();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() rather than dispose() disposes the pending requests but leaves the container
        // usable. This matters because the fragment instance and this field outlive a destroyed
        // view, and a recreated view adds new requests to the same container.
        disposables.clear();
    }

    private void initData() {

        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.myMessageList(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("myMessageList", "onSubscribe");
                // The subscription is registered as soon as the request starts, so a teardown
                // before the reply arrives can cancel it.
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    Log.i("myMessageList", "" + body);
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.optString("msg");
                    // The status is compared against the app-wide success and exception codes. Any
                    // other status shows the server's msg text as a toast.
                    if (jsonObject.optInt("status") == MyApplication.data_success) {

                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing or empty data array keeps the previous mList. On the first
                        // load that is the initially empty list, so an empty reply still gets an
                        // adapter with no rows.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            mList = GsonUtil.jsonToList(jsonArray.toString(), MessageBean.class);
                        }
                        // This runs on every successful reply, including an empty one, so the list
                        // view gets an adapter once the server has answered with success.
                        initAdapter();

                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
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
                // A network failure is only logged, so mAdapter stays null and no rows are shown.
                Log.i("messagePush", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("messagePush", "onComplete");
            }
        });
    }

    private void initAdapter() {
        // The swipe delete menu is attached only when at least one message exists. An empty list
        // gets an adapter but no menu.
        if (mList != null && mList.size() > 0) {
            mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
            mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
        }

        mAdapter = new MessageAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(mList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Type 20 opens MessageInfoActivity and every other type opens
                // SystemMessageActivity. Both receive the message id as a String extra under the
                // key "id".
                if (mList.get(i).getMessageType() == 20) {
                    Intent intent = new Intent(getContext(), MessageInfoActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id", "" + mList.get(i).getMessageId());
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), SystemMessageActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id", "" + mList.get(i).getMessageId());
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adds exactly one item to each row's right-hand swipe menu and nothing to the left one. Menu
     * position 0 in mItemMenuClickListener is therefore always this delete item.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundColor(getResources().getColor(R.color.color_2e85ff))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(160);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed before anything else, so the row slides back before it may later
            // be removed.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Shows the tapped adapter position as a short toast before acting on it.
            Toast.makeText(getContext(), "" + adapterPosition, Toast.LENGTH_SHORT).show();

            // Only the right-hand menu has an item, so position 0 selects deletion of the row at
            // adapterPosition.
            if (menuPosition == 0) {
                toDel(adapterPosition);

            }
        }
    };

    /**
     * Sends a delete request for the message at position p. On success it removes that entry
     * locally. p is final so the asynchronous callback can use it after this method returns.
     */
    private void toDel(final int p) {
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        // The numeric message id is turned into a String by joining it with an empty string.
        RetrofitClient.getInstance().execute(myApiService.myMessageDel(userId, token, storeId, mList.get(p).getMessageId()+""), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("myMessageDel", "onSubscribe");
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    Log.i("myMessageDel", "" + body);
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        // Both the backing list and the adapter are told of the removal. This
                        // keeps later clicks, which index mList by adapter position, in line with
                        // the rows shown.
                        mList.remove(p);
                        mAdapter.deleteItem(p);
                        Toast.makeText(getContext(), "消息已删除", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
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
                Log.i("myMessageDel", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("myMessageDel", "onComplete");
            }
        });
    }

    /**
     * Asks the server to mark every message read. On success it sets isRead to 1 on each local
     * entry and lets the adapter refresh its rows.
     */
    private void allRead() {
        MyApiService myApiService = RetrofitClient.getInstance().create(MyApiService.class);
        RetrofitClient.getInstance().execute(myApiService.myMessageAllRead(userId, token, storeId), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i("myMessageAllRead", "onSubscribe");
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    Log.i("myMessageAllRead", "" + body);
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.data_success) {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setIsRead(1);
                        }
                        // mAdapter stays null until a list reply has succeeded, so this check
                        // keeps an early tap from failing.
                        if (mAdapter != null) mAdapter.allRead();
                    } else if (jsonObject.optInt("status") == MyApplication.data_exception) {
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
                Log.i("myMessageAllRead", "onError");
            }

            @Override
            public void onComplete() {
                Log.i("myMessageAllRead", "onComplete");
            }
        });
    }
}
