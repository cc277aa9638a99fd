/*
 * Shows a monthly-subscription area: a header listing the subjects the user already subscribes to,
 * and below it a paged list of subjects the user has not subscribed to. requestDatas loads that
 * list into info, and BaoyueAdapter renders info after one header row. Every header bind calls
 * bookSubjectMonth, which fetches the subscribed subjects and rebuilds the header rows through
 * dynamicAddData. A "top_up" broadcast, received by TopUpReceiver between onViewCreated and
 * onDestroy, restarts the list from page 0 and refetches subscriptions. Both lists open
 * BaoyueDetailActivity with the tapped subject's id and name.
 */
package com.quavivex.android.LYReader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.display.RoundedDisplayer;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.model.MonthlySubject;
import com.quavivex.android.LYReader.model.NoMonthlyBookSubject;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class BaoyueActivity extends SimpleActivity {
    /**
     * Registered in onViewCreated and unregistered in onDestroy.
     */
    TopUpReceiver mBroadcastReciver;
    /**
     * Created in onViewCreated before the first request; the list response appends to it and the
     * adapter reads it by data index.
     */
    List<NoMonthlyBookSubject> info;
    /**
     * Assigned only when the header view holder is created, so they point at the views of the
     * latest header.
     */
    LinearLayout lv_no_data,ly_baoyue,lyEmpty;
    View headView;
    /**
     * Shared by list rows and header rows when loading subject pictures.
     */
    RoundedDisplayer displayer;

    public static void lanuch(Context context){
        Intent intent = new Intent(context, BaoyueActivity.class);//注意：此为进入下个页面。
        context.startActivity(intent);
    }

    @Override
    protected String[] registerActions() {
        // No actions are listed here; "top_up" is registered separately with TopUpReceiver.
        return null;
    }

    @Override
    protected void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("top_up");
        // Created only once; the same receiver object is reused if onViewCreated runs again.
        if (mBroadcastReciver == null){
            mBroadcastReciver = new TopUpReceiver();
        }
        registerReceiver(mBroadcastReciver, mFilter);
        displayer = new RoundedDisplayer(0, 0, R.drawable.bg_head_default,
                R.drawable.bg_head_default);
        // info must exist before requestDatas, whose listener appends to it.
        info = new ArrayList<NoMonthlyBookSubject>();
        requestDatas(0,10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReciver);
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        BaoyueAdapter baoyueAdapter = new BaoyueAdapter();
        baoyueAdapter.setHeaderEnabled(true);
        return baoyueAdapter;
    }

    @Override
    protected void requestDatas(final int start, final int count) {
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleSubjectList(response);
            }

            public void handleSubjectList(String response) {
                Debugs.d("baoyue", response);
                hideLoad();
                if (response != null) {
                    // The body is parsed directly as a JSON array of subjects, with no total or
                    // paging envelope.
                    List<NoMonthlyBookSubject> items = JsonModel.parseList(response, NoMonthlyBookSubject.class);
                    // A non-empty page is appended; a page shorter than count ends paging, e.g. 7
                    // items for count 10 sets hasNextPage false, while exactly 10 keeps it true.
                    if (items != null && items.size() > 0) {
                        info.addAll(items);
                        mAdapter.notifyDataSetChanged();
                        isLoading = false;
                        hasNextPage = true;
                        if (items.size() < count) {
                            hasNextPage = false;
                        }
                        return;
                    }
                    // An empty or unparsable page ends paging: later pages toast 没有更多了, the first
                    // page shows the no-data view.
                    if (start != 0) {
                        showToast("没有更多了");
                    }else if (start == 0){
                        lv_no_data.setVisibility(View.VISIBLE);
                    }
                    isLoading = false;
                    hasNextPage = false;
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error hasNextPage is set true so a later scroll can retry.
                Debugs.d("baoyue", error.toString());
                hideLoad();
                isLoading = false;
                hasNextPage = true;
            }
        };
        // The user id is appended to the base path, followed by start, count and module=40 as
        // query parameters.
        String requestUrl =NoMonthlyBookSubject.noMonthlyUrl+getAccount().getUserId()+"?start="+start+"&count="+count+"&module=40";
        // The loading indicator is shown before the request and hidden in both callbacks.
        showLoad();
        StringRequest stringRequest = new StringRequest(requestUrl, listener, errorListener);
        Volley.getInstance().request(stringRequest);
    }

    class BaoyueAdapter extends HeaderFooterAdapter{
        @Override
        public int getDataCount() {
            // Reports zero rows while info is still null.
            return info != null ? info.size() : 0;
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder, int headerPosition) {
            // The no-data view follows whether info has rows at the moment the header is bound.
            super.bindHeader(holder, headerPosition);
            if (info != null&&info.size()>0) {
                lv_no_data.setVisibility(View.GONE);
            } else {
                lv_no_data.setVisibility(View.VISIBLE);
            }
            // Each header bind sends a new subscription request, so any full refresh of the
            // adapter also refetches subscriptions.
            bookSubjectMonth();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            BaoyueActivity.BaoyueAdapter.RecommendViewHolder myHolder = (BaoyueActivity.BaoyueAdapter.RecommendViewHolder) holder;
            // position is used directly as an index into info.
            NoMonthlyBookSubject monthlySubject = info.get(position);
            myHolder.nameText.setText(monthlySubject.subjectName);
            myHolder.numText.setText(monthlySubject.bookNum+"本");
            myHolder.remarkText.setText(monthlySubject.subjectIntro);
            Volley.getInstance().loadImage(monthlySubject.subjectPic, myHolder.coverImage,displayer);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 32767 gets the header layout; every other type gets a subject row.
            switch (viewType) {
                case 32767:
                    View head = mInflater.inflate(R.layout.view_baoyue_head, parent, false);
                    return new HeadViewHolder(head);
                default:
                    View v = mInflater.inflate(R.layout.itemlayout_chaozhi_baoyue_recomd, parent, false);
                    return new BaoyueActivity.BaoyueAdapter.RecommendViewHolder(v);
            }
        }

        class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView coverImage;
            TextView nameText,numText,remarkText;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                coverImage=(ImageView)itemView.findViewById(R.id.iv_pic);
                nameText= (TextView) itemView.findViewById(R.id.tv_name);
                numText= (TextView) itemView.findViewById(R.id.tv_nums);
                remarkText= (TextView) itemView.findViewById(R.id.tv_remark);
            }

            @Override
            public void onClick(View v) {
                // The adapter position counts the header row, so it is converted to a data index
                // before reading info.
                final int adapterPosition = getAdapterPosition();
                int position = toDataPosition(adapterPosition);
                NoMonthlyBookSubject monthlySubject = info.get(position);
                Intent intent = new Intent(BaoyueActivity.this,BaoyueDetailActivity.class);
                intent.putExtra("subjectId",monthlySubject.subjectId);//传集合编号
                intent.putExtra("subjectName", monthlySubject.subjectName);
                startActivity(intent);
            }
        }

        class HeadViewHolder extends RecyclerView.ViewHolder {
            public HeadViewHolder(View view) {
                super(view);
                // These writes put the header's views into the activity fields used by the list
                // and subscription callbacks.
                lv_no_data=(LinearLayout)view.findViewById(R.id.lv_no_data);
                ly_baoyue=(LinearLayout)view.findViewById(R.id.ly_baoyue);
                lyEmpty=(LinearLayout)view.findViewById(R.id.ly_empty);
            }
        }
    }
    private void dynamicAddData(List<MonthlySubject> items) {
        // Cleared first so repeated header binds do not stack duplicate rows.
        ly_baoyue.removeAllViews();
        for (final MonthlySubject monthlySubject : items) {
            View view = mInflater.inflate(R.layout.itemlayout_chaozhi_baoyue_subscribe, null);
            TextView nameText= (TextView) view.findViewById(R.id.tv_name);
            nameText.setText(monthlySubject.subjectName);
            TextView numText= (TextView) view.findViewById(R.id.tv_nums);
            numText.setText(monthlySubject.bookNum+"本");
            TextView timeText= (TextView) view.findViewById(R.id.tv_remark);
            timeText.setText(monthlySubject.memo);
            TextView dataText= (TextView) view.findViewById(R.id.tv_data);
            // The end date is shown only when non-blank; it is parsed and reformatted as
            // yyyy年MM月dd日 followed by 到期.
            if (!TextHelper.isBlank(monthlySubject.endDate)){
                String date = DateUtils.formatDate("yyyy年MM月dd日", DateUtils.parseDateTime(monthlySubject.endDate));
                dataText.setText(date+"到期");
            }
            ImageView imageView= (ImageView) view.findViewById(R.id.iv_pic);
            Volley.getInstance().loadImage(monthlySubject.subjectPic, imageView, displayer);
            ly_baoyue.addView(view);
            // The subject is kept as the view tag and read back in the click handler.
            view.setTag(monthlySubject);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MonthlySubject monthlySubject= (MonthlySubject) v.getTag();
                    Intent intent = new Intent(BaoyueActivity.this,BaoyueDetailActivity.class);
                    intent.putExtra("subjectId",monthlySubject.subjectId);//传集合编号
                    intent.putExtra("subjectName", monthlySubject.subjectName);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 已订阅包月
     */
    private void bookSubjectMonth(){
        //实例化连接接口
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleMonthlyResult(response);
            }
            public void handleMonthlyResult(String jsonArray) {
                // A null body leaves both header sections as they were; an empty list shows the
                // empty section instead of the subscribed rows.
                if (jsonArray != null){
                    List<MonthlySubject> items = JsonModel.parseList(jsonArray, MonthlySubject.class);
                    if (items!=null&&items.size()>0){
                        lyEmpty.setVisibility(View.GONE);
                        ly_baoyue.setVisibility(View.VISIBLE);
                        dynamicAddData(items);
                    }else {
                        lyEmpty.setVisibility(View.VISIBLE);
                        ly_baoyue.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Failures are ignored, leaving the header as last shown.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        // Fetches from start 0 with count 100000 in a single request, so subscriptions are not
        // paged.
        String requestUrl = MonthlySubject.MONTHLY_SUBJECT_URL+getAccount().getUserId()+"?start=0&count=100000&module=40";
        StringRequest stringRequest = new StringRequest(requestUrl,listener,errorListener);
        Volley.getInstance().request(stringRequest);
    }
    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {//自定义标题栏
        View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
        TextView textView = (TextView)actionBar.findViewById(R.id.tv_title);
        textView.setText("包月专区");
        ImageView imageView = (ImageView) actionBar.findViewById(R.id.iv_return);
        // The return button only finishes the activity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionBar;
    }
    private class TopUpReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Restarts the list: page 0 is requested, current rows are cleared and the adapter
            // notified, which rebinds the header; bookSubjectMonth is then also called directly,
            // so subscriptions may be fetched twice.
            if (action.equals("top_up")){
                requestDatas(0, 10);
                info.clear();
                mAdapter.notifyDataSetChanged();
                bookSubjectMonth();
            }
        }
    }
}
