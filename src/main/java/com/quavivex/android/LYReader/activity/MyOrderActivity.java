/*
 * Shows an order screen: a static helper launches the activity, the base activity takes its layout
 * and a return-style action bar from it, and an inner adapter builds header, body and footer rows.
 * The adapter reaches the activity's inflater through its outer instance, so it can only be
 * created from a live activity, as initAdapter does.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;

public class MyOrderActivity extends SimpleActivity{

    /**
     * Builds an explicit intent for this class with no extras, so callers pass only a Context.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_order;
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        // A null root means the layout attributes on the bar's root view in XML are not applied at
        // inflation, leaving the caller to decide how it is attached.
        View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
        TextView tvTitle = (TextView) actionBar.findViewById(R.id.tv_title);
        tvTitle.setText("我的订单");
        return actionBar;
    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    @Override
    protected void requestDatas(int requestPage, int pageSize) {

    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        return new MyOrderAdapter();
    }

    /**
     * A non-static inner class, so each adapter keeps a reference to its activity and uses its
     * inflater.
     */
    public class MyOrderAdapter extends HeaderFooterAdapter{

        /**
         * Enables both the header and footer rows in the base adapter as soon as the adapter is
         * built.
         */
        public MyOrderAdapter() {
            super();
            setHeaderEnabled(true);
            setFooterEnabled(true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 32767://头部
                    view = MyOrderActivity.this.mInflater.inflate(R.layout.my_order_head_layout , parent , false);
                    holder = new HeadViewHolder(view);
                    break;
                case 65534://尾部
                    view = MyOrderActivity.this.mInflater.inflate(R.layout.my_order_foot_layout , parent , false);
                    holder = new FootViewHolder(view);
                    break;
                // Every view type other than the two matched above gets a body row; attachToRoot
                // is false because RecyclerView adds the view itself.
                default:
                    view = MyOrderActivity.this.mInflater.inflate(R.layout.my_order_body_layout , parent , false);
                    holder = new BodyViewHolder(view);
                    break;
            }
            return holder;
        }


        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {

        }

        /**
         * Reports two body items whatever data exists.
         */
        @Override
        public int getDataCount() {
            return 2;
        }

        /**
         * Each holder keeps only its item view; no child views are looked up or cached.
         */
        public class HeadViewHolder extends RecyclerView.ViewHolder{

            public HeadViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class BodyViewHolder extends RecyclerView.ViewHolder{

            public BodyViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class FootViewHolder extends RecyclerView.ViewHolder{

            public FootViewHolder(View itemView) {
                super(itemView);
            }
        }


    }
}
