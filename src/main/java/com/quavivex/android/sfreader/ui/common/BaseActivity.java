/*
 * Builds every screen as a vertical layout with a 48dp title bar on top. The bar holds back text,
 * a centred title and a hidden right button. Below it, a frame stacks the subclass content, a
 * loading overlay and a failure tip overlay in that order, so each later view covers the ones
 * before it. Subclasses supply the content through newContentView and may set the title, right
 * button and tip image afterwards. showLoadView hides the tip and setTipImageResource hides the
 * load view, so these two calls never leave both overlays showing. bindView inflates a layout and
 * hands it to ViewBinder to wire it to a view model.
 */
package com.quavivex.android.sfreader.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.DensityUtil;
import com.quavivex.android.app.BaseContextActivity;
import com.quavivex.android.app.MenuIds;
import com.quavivex.android.binding.app.PreBindListener;
import com.quavivex.android.sfreader.R;
import com.quavivex.android.sfreader.ui.UiHost;
import com.quavivex.android.sfreader.util.DialogFactory;

/**
 * 界面基类：标题栏 (返回、标题、右侧按钮) 下放 newContentView 给出的内容，
 * 内容上可盖加载中或加载失败的提示；bindView 填充布局并绑定 ViewModel。
 */
public abstract class BaseActivity extends BaseContextActivity implements UiHost {

	/**
	 * Holds this activity as a Context; inner classes can use it instead of the qualified
	 * BaseActivity.this.
	 */
	protected Context this_ = this;

	/**
	 * The view fields below are assigned while onCreate builds the layout; the setters that use
	 * them throw a NullPointerException if called before that.
	 */
	private TextView mTitleTV;
	private Button mRightBtn;
	private View mLoadView;
	private View mTipView;
	private ImageView mTipImageView;
	private Button mOprBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The title bar height is fixed at 48dp, converted to pixels.
		root.addView(newTitleBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(48f)));
		FrameLayout content = new FrameLayout(this);
		// the load and tip views exist before the content, whose view model may show them at once
		View loadView = newLoadView();
		View tipView = newTipView();
		View contentView = newContentView(savedInstanceState);
		if (contentView != null) {
			// A null content view is allowed; the frame then holds only the two overlays.
			content.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// These are added after the content so the overlays draw on top of it, with the tip added
		// last, above the load view.
		content.addView(loadView);
		content.addView(tipView);
		// Height 0 with weight 1 makes the frame take all the space left below the title bar.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// getContentTitle runs after newContentView, so it may use state that newContentView set
		// up; null leaves the title empty.
		String title = getContentTitle();
		if (title != null) {
			setTitleContent(title);
		}
	}

	private View newTitleBar() {
		RelativeLayout bar = new RelativeLayout(this);
		bar.setBackgroundColor(getResources().getColor(R.color.sf_title_bar_bg));
		int padding = DensityUtil.dip2px(8f);

		TextView back = new TextView(this);
		back.setText(R.string.sf_title_back);
		back.setTextColor(Color.WHITE);
		back.setGravity(Gravity.CENTER_VERTICAL);
		back.setPadding(padding, 0, padding, 0);
		// isTitleBackBtnEnabled is read only once, while the bar is built; GONE removes the back
		// text from the layout entirely.
		back.setVisibility(isTitleBackBtnEnabled() ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The boolean result is ignored here.
				onClickBackBtn();
			}
		});
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(back, backLp);

		mTitleTV = new TextView(this);
		mTitleTV.setTextColor(Color.WHITE);
		mTitleTV.setTextSize(18);
		mTitleTV.setSingleLine(true);
		mTitleTV.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(mTitleTV, titleLp);

		mRightBtn = new Button(this);
		// Stays hidden until setRightButtonEnabled(true) is called.
		mRightBtn.setVisibility(View.GONE);
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps the click as a menu item with id MenuIds.titleRightButton and the button's
				// text, built on a throwaway PopupMenu. Subclasses then handle the right button in
				// onOptionsItemSelected like any other menu item.
				MenuItem item = new PopupMenu(BaseActivity.this, v).getMenu().add(0, MenuIds.titleRightButton, 0, mRightBtn.getText());
				onOptionsItemSelected(item);
			}
		});
		RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(mRightBtn, rightLp);
		return bar;
	}

	private View newLoadView() {
		LinearLayout load = new LinearLayout(this);
		load.setOrientation(LinearLayout.VERTICAL);
		load.setGravity(Gravity.CENTER);
		load.setBackgroundColor(getResources().getColor(R.color.sf_page_bg));
		// Being clickable makes the overlay consume touches, so they do not reach the content
		// underneath.
		load.setClickable(true);
		load.addView(new ProgressBar(this));
		TextView text = new TextView(this);
		text.setText(R.string.loading_str);
		load.addView(text);
		// Starts hidden; showLoadView reveals it.
		load.setVisibility(View.GONE);
		mLoadView = load;
		return load;
	}

	private View newTipView() {
		LinearLayout tip = new LinearLayout(this);
		tip.setOrientation(LinearLayout.VERTICAL);
		tip.setGravity(Gravity.CENTER);
		tip.setBackgroundColor(getResources().getColor(R.color.sf_page_bg));
		// Also clickable, so the content below cannot be touched while the tip shows.
		tip.setClickable(true);
		mTipImageView = new ImageView(this);
		tip.addView(mTipImageView);
		mOprBtn = new Button(this);
		mOprBtn.setText(R.string.you_retry);
		mOprBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tip hides itself before onClickOprBtn runs, so a retry that fails again can
				// show it anew through setTipImageResource.
				mTipView.setVisibility(View.GONE);
				onClickOprBtn();
			}
		});
		tip.addView(mOprBtn);
		tip.setVisibility(View.GONE);
		mTipView = tip;
		return tip;
	}

	/**
	 * 界面内容
	 */
	protected abstract View newContentView(Bundle savedInstanceState);

	/**
	 * 标题；为 null 时不设置
	 */
	protected String getContentTitle() {
		return null;
	}

	protected void setTitleContent(String title) {
		mTitleTV.setText(title);
	}

	protected boolean isTitleBackBtnEnabled() {
		return true;
	}

	/**
	 * 点击标题栏的返回
	 * @return 是否已处理
	 */
	protected boolean onClickBackBtn() {
		// By default the screen closes and the click is reported as handled.
		finish();
		return true;
	}

	protected void setRightButtonEnabled(boolean enabled) {
		mRightBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 标题栏右侧按钮的文字与图标 (0 为无图标)；点击时以 MenuIds.titleRightButton 调用 onOptionsItemSelected
	 */
	protected void setRightButton(String text, int iconRes) {
		mRightBtn.setText(text);
		// iconRes becomes the left compound drawable; 0 clears it.
		mRightBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
	}

	@Override
	public void showLoadView() {
		// Hiding the tip first keeps the two overlays from showing together.
		mTipView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoadView() {
		mLoadView.setVisibility(View.GONE);
	}

	/**
	 * 加载失败的提示图片；显示失败提示
	 */
	protected void setTipImageResource(int resId) {
		// Hides the loading overlay because the tip replaces it.
		mLoadView.setVisibility(View.GONE);
		mTipImageView.setImageResource(resId);
		mTipView.setVisibility(View.VISIBLE);
	}

	/**
	 * 检查网络；没有网络时提示设置网络
	 * @return 是否有网络
	 */
	protected boolean checkNetWrok() {
		// Returns true at once when a network is available. Otherwise it shows a dialog whose
		// positive action opens the system network settings, and it returns false without waiting
		// for the user.
		if (CommonUtils.isNetworkAvailable(this)) {
			return true;
		}
		DialogFactory.showNetworkSettingDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogFactory.openNetworkSettings(BaseActivity.this);
			}
		}, null);
		return false;
	}

	/** 失败提示中的操作按钮 (重试)：提示已隐藏，子类在此重新加载 */
	protected void onClickOprBtn() {
	}

	/** 失败提示中不显示操作按钮 */
	protected void setOprBtnGone() {
		// Nothing in this class makes the button visible again.
		mOprBtn.setVisibility(View.GONE);
	}

	/**
	 * 填充布局并绑定 ViewModel
	 */
	protected View bindView(int layoutId, Object viewModel) {
		// Same as the three-argument form with no pre-bind listener.
		return bindView(layoutId, null, viewModel);
	}

	/**
	 * 填充布局；listener 为 PreBindListener 时在绑定前回调，然后绑定 ViewModel
	 */
	protected View bindView(int layoutId, Object listener, Object viewModel) {
		// The layout is inflated without a parent, so the root's XML layout params are not
		// applied; the caller attaches the view.
		View view = getLayoutInflater().inflate(layoutId, null);
		// The listener sees the freshly inflated views before any binding; any other object,
		// including null, is ignored.
		if (listener instanceof PreBindListener) {
			((PreBindListener) listener).onPreBindView(view, layoutId);
		}
		ViewBinder.bind(view, viewModel);
		return view;
	}
}
