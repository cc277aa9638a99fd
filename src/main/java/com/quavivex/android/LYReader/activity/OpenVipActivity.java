/*
 * Shows the signed-in user's VIP membership screen: avatar and nickname, member status, end date,
 * and purchasable plans that each open PayActivity. Loading is a chain of string requests. The
 * membership check runs first, and a positive answer also triggers the end-date request. After any
 * successful check, the plan list is fetched. The isVip flag set by the check decides both the
 * plan buttons' label and the payment subject, which is why the plan list is requested only after
 * the check. A "top_up" broadcast reruns the whole chain; its receiver is registered when the view
 * is built and released in onDestroy.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.model.VipUserInfo;
import com.quavivex.android.LYReader.model.VipStatute;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.BaseActivity;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.util.TextHelper;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.widget.HeadImageView;

import java.util.List;

/**
 * 我的VIP会员
 */
public class OpenVipActivity extends BaseActivity {
    /**
     * Set by the membership check and read both when plan rows are built and when a plan is
     * tapped. It stays false until the first answer arrives.
     */
    boolean isVip;

    /**
     * These views are looked up in onCreateView and then written by the request callbacks.
     */
    ImageView iv_tag;
    LinearLayout lyContent;
    TextView tv_end_date;
    TextView tv_tishi;

    public static void lanuch(Context context) {
        context.startActivity(new Intent(context, OpenVipActivity.class));
    }

    @Override
    protected View onCreateActionBar(Bundle bundle) {
        View view = mInflater.inflate(R.layout.base_actionbar_return, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("我的VIP会员");
        ((ImageView) view.findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    /**
     * Round avatar displayer, created in onCreateView before the first image load.
     */
    private BitmapDisplayer displayer;

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        displayer = new RoundHeadDisplayer();
        View mainview = mInflater.inflate(R.layout.activity_open_vip, null);
        HeadImageView headImageView = (HeadImageView) mainview.findViewById(R.id.iv_mineHead);
        TextView nameView = (TextView) mainview.findViewById(R.id.tv_name);
        User user = getAccount();
        // With no signed-in user, the avatar and name are left as the layout defines them. A blank
        // photo URL likewise skips the image load.
        if (user != null) {
            if (!TextHelper.isBlank(user.getPhotoUrl())) {
                Volley.getInstance().loadImage(user.getPhotoUrl(), headImageView, displayer);
            }
            nameView.setText(user.getNickname());
        }
        iv_tag = (ImageView) mainview.findViewById(R.id.iv_tag);
        lyContent = (LinearLayout) mainview.findViewById(R.id.ly_content);
        tv_end_date = (TextView) mainview.findViewById(R.id.tv_end_date);
        tv_tishi = (TextView) mainview.findViewById(R.id.tv_tishi);
        // 收到 top_up 广播时刷新会员状态
        if (mybroadcastReceive == null) {
            mybroadcastReceive = new TopUpReceiver();
        }
        // Paired with the unregister in onDestroy. The null check above reuses an existing
        // receiver object.
        registerReceiver(mybroadcastReceive, new IntentFilter("top_up"));

        // Starts the request chain. The view fields above must already be assigned, because the
        // callbacks write into them.
        selectUserIsVipUrl();
        return mainview;
    }

    /**
     * 用户是否是会员
     */
    private void selectUserIsVipUrl() {
        String urlString = App.getInstance().getBaseUrl() + "/vip/vipOrder/isVip/" + getAccount().getId();
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                showVipStatus(response);
            }

            protected void showVipStatus(String response) {
                dismissProgressDialog();
                if (response != null && response.length() > 0) {
                    // Boolean.valueOf gives true only for "true", ignoring case. Any other
                    // non-empty body, such as "1", counts as not a member.
                    isVip = Boolean.valueOf(response);
                    if (isVip) {
                        iv_tag.setImageResource(R.drawable.icon_already_vip);
                        // Only members request the end date. That callback later replaces the
                        // promotional text and color of tv_end_date.
                        selectUserVipInfoUrl();
                        tv_tishi.setVisibility(View.GONE);
                    } else {
                        tv_tishi.setVisibility(View.VISIBLE);
                        iv_tag.setImageResource(R.drawable.icon_no_vip);
                        tv_end_date.setText("开通VIP会员，全站海量书籍在线免费读");
                        tv_end_date.setTextColor(getResources().getColor(R.color.color_60a9e7));
                    }
                } else {
                    // An empty body is shown the same way as a non-member.
                    tv_tishi.setVisibility(View.VISIBLE);
                    iv_tag.setImageResource(R.drawable.icon_no_vip);
                    tv_end_date.setText("开通VIP会员，全站海量书籍在线免费读");
                    tv_end_date.setTextColor(getResources().getColor(R.color.color_60a9e7));
                }
                // Runs after isVip is set for every successful response, so the plan buttons get
                // the right label. On a network error only the dialog is dismissed and no plan
                // list is requested.
                vipStatuteListURL();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
            }
        };

        StringRequest request = new StringRequest(urlString, listener, errorListener);
        // Each request in the chain shows the progress dialog, and both its success and error
        // callbacks dismiss it.
        showProgressDialog();
        Volley.getInstance().request(request);
    }

    /**
     * 获取VIP套餐列表
     */
    private void vipStatuteListURL() {
        // The user id is used both as a path segment and as the userId query parameter, and
        // vipTypeId is fixed at 1.
        String urlString = VipStatute.vipStatuteListUrl + getAccount().getId() + "?userId=" + getAccount().getId() + "&vipTypeId=1";
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                showVipStatuteList(response);

            }

            protected void showVipStatuteList(String response) {
                dismissProgressDialog();

                if (response != null && response.length() > 0) {
                    // The rows are rebuilt only when parsing yields at least one plan. Otherwise
                    // any existing rows stay as they are.
                    List<VipStatute> vipStatuteList = JsonModel.parseList(response, VipStatute.class);
                    if (vipStatuteList != null && vipStatuteList != null && vipStatuteList.size() > 0) {
                        dynamic(vipStatuteList);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
            }
        };

        StringRequest request = new StringRequest(urlString, listener, errorListener);
        showProgressDialog();
        Volley.getInstance().request(request);
    }

    private void dynamic(List<VipStatute> vipStatuteList) {
        // Cleared first so that a rerun after a top_up broadcast replaces the plan rows instead of
        // adding a second set.
        lyContent.removeAllViews();
        for (VipStatute parm : vipStatuteList) {
            View view = mInflater.inflate(R.layout.view_vip_tao_item, null);
            TextView tv_names = (TextView) view.findViewById(R.id.tv_names);
            TextView tv_prices = (TextView) view.findViewById(R.id.tv_prices);
            tv_names.setText(parm.statuteName);
            tv_prices.setText(parm.price);

            TextView tv_open_xufei = (TextView) view.findViewById(R.id.tv_open_xufei);

            if (isVip) {
                tv_open_xufei.setText("续费");
            } else {
                tv_open_xufei.setText("开通");
            }
            // The plan is stored on the button's tag, so the shared click handler reads the plan
            // belonging to the view that was tapped.
            tv_open_xufei.setTag(parm);
            tv_open_xufei.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VipStatute vipStatute = (VipStatute) v.getTag();
                    Intent chongzhiIntent = new Intent(OpenVipActivity.this, PayActivity.class);
                    // isVip is read at tap time to choose the renewal or first-purchase subject
                    // passed to the payment screen.
                    if (isVip) {
                        chongzhiIntent.putExtra("subjectName", "VIP续费");
                    } else {
                        chongzhiIntent.putExtra("subjectName", "VIP充值");
                    }
                    // Extras read by PayActivity: the plan id as a string, the price text and type
                    // 1.
                    chongzhiIntent.putExtra("subjectId", String.valueOf(vipStatute.statuteId));
                    chongzhiIntent.putExtra("price", vipStatute.price);
                    chongzhiIntent.putExtra("type", 1);
                    startActivity(chongzhiIntent);
                }
            });
            lyContent.addView(view);
        }
    }

    /**
     * 获取vip用户信息
     */
    private void selectUserVipInfoUrl() {

        String urlString = VipUserInfo.vipUserInfoUrl + getAccount().getId();
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                showVipInfo(response);

            }

            protected void showVipInfo(String response) {
                dismissProgressDialog();
                if (response != null && response.length() > 0) {
                    VipUserInfo vipUserInfo = JsonModel.parseObject(response, VipUserInfo.class);
                    if (vipUserInfo != null) {
                        tv_end_date.setTextColor(getResources().getColor(R.color.color_989a9c));
                        tv_end_date.setVisibility(View.VISIBLE);
                        // The server's endDate is parsed, reformatted as year, month and day with
                        // Chinese unit characters, and then highlighted inside the sentence in the
                        // accent color.
                        String dest = DateUtils.formatDate("yyyy年MM月dd日", DateUtils.parseDateTime(vipUserInfo.endDate));
                        String text = "您的会员于" + dest + "到期";
                        tv_end_date.setText(TextHelper.highlightMatches(getResources().getColor(R.color.color_60a9e7), text, dest));
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
            }
        };

        StringRequest request = new StringRequest(urlString, listener, errorListener);
        showProgressDialog();
        Volley.getInstance().request(request);
    }

    TopUpReceiver mybroadcastReceive;

    /**
     * Releases the receiver registered in onCreateView. Clearing the field ensures it is
     * unregistered only once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mybroadcastReceive != null) {
            unregisterReceiver(mybroadcastReceive);
            mybroadcastReceive = null;
        }
    }

    class TopUpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the top_up action triggers the membership recheck, which also refreshes the end
            // date and plan rows.
            if ("top_up".equals(action)) {
                selectUserIsVipUrl();
            }
        }
    }
}
