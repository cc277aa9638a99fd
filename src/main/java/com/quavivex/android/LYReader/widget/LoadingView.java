/*
 * Shows one of three states over a screen: a progress spinner, a network error panel with a retry
 * button, or an empty-data panel with an image and text. initView inflates the layout into this
 * view and caches its children. Each show method makes this view visible and sets the three panels
 * so exactly one is shown, while hide removes the whole view. A retry click is passed on to the
 * RetryListener the caller sets.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

public class LoadingView extends RelativeLayout {

    android.widget.ProgressBar progressBar;
    LinearLayout networkErrorLayout;
    LinearLayout emptyLayout;
    ImageView emptyImage;
    TextView errorText;
    TextView emptyText;
    TextView retryButton;
    private RetryListener retryListener;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views under this RelativeLayout, so
        // the lookups below search its new children.
        View rootView = inflate(context, R.layout.base_loading, this);
        progressBar = (android.widget.ProgressBar) rootView.findViewById(R.id.pb_loading);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_networkError);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_datasEmpty);
        errorText = (TextView) rootView.findViewById(R.id.tv_errorDes);
        retryButton = (TextView) rootView.findViewById(R.id.bt_errorRetry);
        emptyImage = (ImageView) rootView.findViewById(R.id.iv_datasEmpty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_datasEmpty);
        retryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction. With
                // none set, a click does nothing.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /** 显示空界面 （自定义图片及文字）使用资源*/
    public void showEmptyWithImageAndTextRes(int resId,int txtResId) {
        // Making this view visible comes first, because hide() sets it GONE, which would hide the
        // chosen panel along with it.
        setVisibility(View.VISIBLE);
        emptyImage.setImageResource(resId);
        emptyText.setText(txtResId);
        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /** 显示空界面 （自定义图片及文字）使用资源和字符串*/
    public void showEmptyWithImageAndText(int resId,String str) {
        setVisibility(View.VISIBLE);
        emptyImage.setImageResource(resId);
        emptyText.setText(str);
        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /** 显示正在加载 */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /** 显示网络错误  */
    public void showNetworkError() {
        setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        // Replaces whatever error text was there with the timeout message.
        // showNetworkErrorWithoutText keeps the text last set.
        errorText.setText(R.string.error_timeout);
    }

    /** 显示网络错误  */
    public void showNetworkErrorWithoutText() {
        setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    /** 没有数据 */
    public void showDataEmpty() {
        // The image and text stay as last set by a showEmptyWith method, or as inflated.
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 重试按钮回调
     *
     *
     */
    public interface RetryListener {
        void onRetry();
    }

    public void setRetryListener(RetryListener retryListener) {
        // Replaces any earlier listener; passing null turns retry clicks into no-ops.
        this.retryListener = retryListener;
    }

}
