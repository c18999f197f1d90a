/*
 * Hosts the order management screen: a ViewPager with two fragment pages, product orders and
 * ticket orders, labelled by a sliding tab bar. onCreate sets the layout and calls initView, which
 * wires the back button and then builds the tabs.
 */
package com.fy.scenic.orders;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.fy.scenic.R;

import java.util.ArrayList;

/**
 * 订单管理  商品订单/ 门票订单
 */
public class OrderManagerActivity extends AppCompatActivity {

    private ImageView imgBack;//返回
    private SlidingTabLayout slidingTabLayout;
    private ViewPager vpGroup;

    private ArrayList<Fragment> listFragments;
    /*选项卡标题*/
    private String[] mTitles = {
            "商品订单", "门票订单"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);

        initView();

    }

    private void initView() {
        slidingTabLayout = findViewById(R.id.tab_orderManagerAt);
        vpGroup = findViewById(R.id.vp_orderManagerAt);
        imgBack = findViewById(R.id.img_back_orderManagerAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newTab();
    }

    private void newTab() {
        listFragments = new ArrayList<>();
        listFragments.add(new ProOrderFragment());
        listFragments.add(new TicketOrderFragment());

        // A limit of 2 covers both pages, so both fragments stay held when switching tabs.
        vpGroup.setOffscreenPageLimit(2);
        // This SlidingTabLayout overload builds the pager adapter from the activity and the
        // fragment list and binds the titles to it.
        slidingTabLayout.setViewPager(vpGroup, mTitles, this, listFragments);
    }

}
