/*
 * Membership service page whose layout switches between an unsubscribed and a subscribed view
 * according to mApp.status. initView finds the views and attaches click handlers. They open the
 * order, binding, question, shop and web pages or an unsubscribe dialog, and initView then applies
 * the current status. A broadcast receiver is registered when the view is built and unregistered
 * on destroy. It re-applies the status whenever an "UPDATE_WOFREE_READCIRCLE" broadcast arrives,
 * so the page follows status changes made elsewhere while it is open.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.widget.UnsubsDialog;

/**
 * Description:woFree
 *
 */

public class WoFreeActivity extends BaseActivity {
    TextView tv_order_des, tv_woFree_des, tv_question, tv_wofree_bind;
    ImageView iv_ledou_500, iv_shuquan_5000, iv_yuedian_800;
    Button btn_open_now;
    LinearLayout ll_unopen, ll_order_success;
    TextView tv_unsubs;
    /**
     * Created on the first registration and reused afterwards; onDestroy unregisters this same
     * instance.
     */
    private UpdateReceiver broadcastReciver;

    public static void open(Context context) {
        Intent intent = new Intent(context, WoFreeActivity.class);
        context.startActivity(intent);
    }

    //跳转到绑定界面
    public static void open(Context context, String string) {
        // Same as open(Context), except that it carries the given string under the "bind" extra.
        Intent intent = new Intent(context, WoFreeActivity.class);
        intent.putExtra("bind", string);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.base_actionbar_return, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText("乐阅会员服务");
        ImageView ig = (ImageView) view.findViewById(R.id.iv_return);
        ig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.activity_wofree, container, false);
        initView(view);
        // Registered here, after initView, because the receiver updates views that must already be
        // found.
        registerBroadCast();
        return view;
    }

    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_WOFREE_READCIRCLE");
        if (broadcastReciver == null) {
            broadcastReciver = new UpdateReceiver();
        }
        this.registerReceiver(broadcastReciver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreateView. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        mContext.unregisterReceiver(broadcastReciver);
        super.onDestroy();
    }

    private void initView(View view) {
        tv_order_des = (TextView) view.findViewById(R.id.tv_order_des);
        tv_woFree_des = (TextView) view.findViewById(R.id.tv_woFree_des);
        btn_open_now = (Button) view.findViewById(R.id.btn_open_now);
        ll_unopen = (LinearLayout) view.findViewById(R.id.ll_unopen);
        ll_order_success = (LinearLayout) view.findViewById(R.id.ll_order_success);
        tv_question = (TextView) view.findViewById(R.id.tv_question);
        tv_unsubs = (TextView) view.findViewById(R.id.tv_unsubs);
        tv_wofree_bind = (TextView) view.findViewById(R.id.tv_wofree_bind);

        // Each of these three images opens a different destination: the shopping mall, the points
        // shop, or a fixed web page in UrlActivity.
        view.findViewById(R.id.iv_ledou_500).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingMallActivity.launcher(mContext);
            }
        });
        view.findViewById(R.id.iv_shuquan_5000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntergralShoppingActivity.open(mContext);
            }
        });
        view.findViewById(R.id.iv_yuedian_800).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://iread.wo.com.cn/pps/Rriu6r";
                UrlActivity.openActivity(mContext, url, "沃阅读");
            }
        });
        btn_open_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderWoFreeActivity.open(mContext);
            }
        });
        tv_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity.open(mContext);
            }
        });
        tv_wofree_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same order screen as the open button, but passes the "bind" argument.
                OrderWoFreeActivity.open(mContext,"bind");
            }
        });
        tv_unsubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UnsubsDialog(mContext).show();
            }
        });
        // Applies the status once when the view is built; later changes arrive through the
        // receiver.
        updateWofreeState();
        // Parsed with Html.fromHtml so that any markup in the string resource renders as styled
        // text.
        Spanned spanned = Html.fromHtml(getResources().getString(R.string.wofree_des));
        tv_woFree_des.setText(spanned);
    }


    /**
     * Statuses 0 and 2 both show the unopened panel and hide the unsubscribe link, and they differ
     * only in the message. Status 1 shows the success panel and the unsubscribe link. Any other
     * value leaves the views as they are.
     */
    private void updateWofreeState() {
        if (mApp.status == 0) {
            ll_unopen.setVisibility(View.VISIBLE);
            ll_order_success.setVisibility(View.GONE);
            tv_order_des.setText("联通用户在2G/3G/4G网络下，在乐阅客户端内阅读书籍流量全免");
            //未开通隐藏退订
            tv_unsubs.setVisibility(View.GONE);
        } else if (mApp.status == 1) {
            ll_unopen.setVisibility(View.GONE);
            ll_order_success.setVisibility(View.VISIBLE);
            tv_unsubs.setVisibility(View.VISIBLE);
            // The font tag makes Html.fromHtml colour the highlighted phrase red.
            tv_order_des.setText(Html.fromHtml("您已经<font color='#e83834'>成功开通</font>，使用乐阅客户端在线阅读，流量费全免畅读包用户专属福利"));
        } else if (mApp.status == 2) {
            ll_unopen.setVisibility(View.VISIBLE);
            ll_order_success.setVisibility(View.GONE);
            tv_unsubs.setVisibility(View.GONE);
            tv_order_des.setText("您已经成功退订“乐阅会员服务”，您还享受此业务到月底，本月可以随时开通，当月重复开通只计费一次。");
        }
    }


    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter admits only this action. A receiver registered without a handler runs on
            // the main thread, so it can update views directly.
            if ((intent.getAction()).equals("UPDATE_WOFREE_READCIRCLE")) {
                updateWofreeState();
            }

        }
    }
}
