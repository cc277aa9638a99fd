/*
 * Common frame for the app's activities. onCreate sets a base RelativeLayout, adds a toolbar
 * padded for the status bar on newer systems, installs a custom action bar view, then places the
 * subclass's content view either below the toolbar or behind it. Calls to the subclass go in
 * order: onBaseCreate, onCreateActionBar, onCreateView, onViewCreated. Results for activities
 * started from nested fragments are routed back through a multiplied request code, kept in
 * resultKeys and saved with the instance state. Outgoing broadcasts are limited to this package
 * and tagged with the activity's hashCode; the rest are toast, login and progress-dialog helpers.
 */
package com.quavivex.android.LYReader.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.activity.LoginActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.widget.ProgressbarDialog;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("RtlHardcoded")
public abstract class BaseActivity extends AppCompatActivity {

    protected App mApp;
    protected BaseActivity mContext;
    protected LayoutInflater mInflater;
    protected RelativeLayout mBaseLayout;
    protected Toolbar mToolbar;
    protected int mActionBarHeight;
    protected ProgressbarDialog mProgressDialog;
    /**
     * Maps each request code actually sent to the system to the Result chain that finds the
     * requesting fragment again.
     */
    private SparseArray<Result> resultKeys = new SparseArray<Result>(4);
    /**
     * Multiplier used to build nested request codes.
     */
    private static final int CUMULATIVE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = getLayoutInflater();
        mContext = this;
        mApp = (App) getApplication();
        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setContentView(R.layout.activity_base);
        // Runs before the toolbar and content exist, so subclasses may only do setup here that
        // needs no views.
        onBaseCreate(savedInstanceState);
        mBaseLayout = (RelativeLayout) findViewById(R.id.rl_base);
        mActionBarHeight = getResources().getDimensionPixelOffset(R.dimen.toolbarHeight);
        int yMargin = getStatusHeight();
        mToolbar = (Toolbar) mInflater.inflate(R.layout.base_toolbar, mBaseLayout, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActionBarHeight);
        //android 沉浸式状态栏的实现
        if ((supportStatusShow() && isStatusTranslucent())|| isKITKAT()) {
            lp.height += yMargin;
            mToolbar.setPadding(0, yMargin, 0, 0);
        }
        mBaseLayout.addView(mToolbar, lp);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        // Only the custom view is shown; title and home are left out.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View abView = onCreateActionBar(savedInstanceState);
        ab.setCustomView(abView, getActionBarCustomLayoutParams());
        View v = onCreateView(mBaseLayout, savedInstanceState);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Index 0 places the content under the toolbar in drawing order, so the toolbar overlays
        // it.
        if (isContentBehindActionBar()) {
            //除了透明模式,其它情况都要做margin调整
            if (!isStatusTranslucent() && isKITKAT()) {
                lp2.topMargin = yMargin;
            }
            mBaseLayout.addView(v, 0, lp2);
        } else {
            // Positions the content under the toolbar by the toolbar's view id.
            lp2.addRule(RelativeLayout.BELOW, mToolbar.getId());
            mBaseLayout.addView(v, lp2);
        }
        onViewCreated(v, savedInstanceState);
    }

    protected void onViewCreated(View v, Bundle savedInstanceState) {
    }

    protected void onBaseCreate(Bundle savedInstanceState) {
    }

    protected boolean isContentBehindActionBar() {
        return false;
    }

    /**
     * 状态栏是否为透明模式
     */
    protected boolean isStatusTranslucent() {
        return true;
    }

    protected abstract View onCreateView(ViewGroup parent, Bundle savedInstanceState);

    protected abstract View onCreateActionBar(Bundle savedInstanceState);

    protected final void showLongClickToast(View v, String msg) {
        if (v == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Places the toast near the top right, shifted by the view's left edge minus its width, at
        // the view's height.
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, v.getLeft() - v.getWidth(), v.getHeight());
        toast.show();
    }

    protected final User getAccount() {
        return AccountManager.getInstance().getCurrentUser();
    }

    protected final boolean isLogined(boolean autoStartLogin) {
        boolean isLogined = (getAccount() != null);
        // Opening the login screen does not change the result; the caller still gets false.
        if (!isLogined && autoStartLogin) {
            LoginActivity.open(mContext);
        }
        return isLogined;
    }

    protected final void showToast(int strId) {
        showToast(getString(strId));
    }

    protected final void showProgressDialog() {
    	// One dialog is created lazily and reused; show is skipped if it is already visible.
    	if(mProgressDialog==null){
            mProgressDialog =  new ProgressbarDialog(mContext);
        }
        if (!mProgressDialog.isShowing()) {
        	mProgressDialog.show();
        }
    }

    protected final void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
        	mProgressDialog.dismiss();
        }
    }

    protected final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected final boolean isKITKAT() {
        int version = android.os.Build.VERSION.SDK_INT;
        // True for SDK_INT 20 and above.
        if (version >= 20) {
            return true;
        }
        return false;
    }

    private final boolean supportStatusShow() {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= 20) {
            return true;
        }
        return false;
    }

    /**
     * 获取系统状态栏高度
     */
    protected final int getStatusHeight() {
        // Stays 0 if the reflective lookup fails.
        int statusHeight = 0;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // resolves it to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    protected ActionBar.LayoutParams getActionBarCustomLayoutParams() {
        return new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Result result = resultKeys.get(requestCode);
        if (result != null) {
            // The entry is removed before dispatch, so each stored code is routed at most once. If
            // the fragment is gone or not added, the encoded code falls through to super.
            resultKeys.remove(requestCode);
            Fragment f = getFragment(result, getSupportFragmentManager());
            if (f != null && f.isAdded()) {
                // Delivers the fragment's own request code, not the encoded key.
                f.onActivityResult(result.requestCode, resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Walks down from the activity's FragmentManager: it takes the fragment at fragmentIndex, then
     * follows parentResult into that fragment's child manager, ending at the fragment that made
     * the request.
     */
    private Fragment getFragment(Result result, FragmentManager fm) {
        Fragment f = null;
        List<Fragment> fragments = fm.getFragments();
        if (result != null && fragments != null &&
                result.fragmentIndex >= 0 && result.fragmentIndex < fragments.size()) {
            f = fragments.get(result.fragmentIndex);
            if (result.parentResult != null) {
                f = getFragment(result.parentResult, f.getChildFragmentManager());
            }
        }
        return f;
    }

    /**
     * 处理嵌套Fragment的onActivityResult回调：请求码采用累乘的方式来表示，
     * 从最外层的Fragment一直乘到这个Fragment
     */
    @Override
    public void startActivityFromFragment(Fragment who, Intent intent, int requestCode) {
        // -1 means no result is wanted, so nothing is registered.
        if (requestCode == -1) {
            super.startActivityForResult(intent, -1);
        } else {
        	Result result = initRequestResult(new Result(), who);
        	result.requestCode =requestCode;
        	// Only the outermost key is masked to 16 bits. For example, an inner fragment at index
        	// 2 gets key 3*101=303, and its host at index 1 gets 2*101*303=61206.
        	result.key &= 0xffff;
            resultKeys.put(result.key, result);
            ActivityCompat.startActivityForResult(this, intent, result.key, null);
        }
    }

    /**
     * 从下至上查找 Fragment 作用:定位到Activity中的Fragment
     */
    private Result initRequestResult(Result requestResult, Fragment who) {
        if (who == null) {
            return null;
        }
        FragmentManager fm = who.getFragmentManager();
        int POS = getIndexOfFragment(who, fm);
        requestResult.fragmentIndex = POS;
        if (requestResult.parentResult == null) {
        	// The innermost level uses (index+1)*101; index 0 gives 101.
        	requestResult.key = (POS + 1) * CUMULATIVE;
        } else {
        	requestResult.key = (POS + 1) * (CUMULATIVE * requestResult.parentResult.key);
        }
        // Recursion climbs parent fragments until it reaches the activity's own manager; the
        // Result returned is the outermost level. Its parentResult links point inward, toward the
        // requester.
        if (fm != getSupportFragmentManager()) {
        	Result pr = new Result();
        	pr.parentResult = requestResult;
            return initRequestResult(pr, who.getParentFragment());
        }
        return requestResult;
    }

    private int getIndexOfFragment(Fragment f, FragmentManager fm) {
        int POS = -1;
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            // -1 when the fragment is not listed, which makes the (POS+1) factor in the key 0.
            POS = fragments.indexOf(f);
        }
        return POS;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        intent.setPackage(getPackageName());
        // AbsSimpleActivity receivers compare this extra with their own hashCode to skip their own
        // broadcasts.
        intent.putExtra("broadcastFrom", hashCode());
        super.sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a result arriving after the activity is recreated can still be routed.
        outState.putSparseParcelableArray("resultKeys", resultKeys);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SparseArray<Result> array = savedInstanceState.getSparseParcelableArray("resultKeys");
        if (array != null && resultKeys != null) {
            // Restored entries replace whatever the map held.
            resultKeys.clear();
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                Result result = array.get(key);
                resultKeys.put(key, result);
            }
        }
    }

    /**
     * One level of the fragment path: the fragment's index in its manager, the encoded key, the
     * original request code, and the Result for the next inner level.
     */
    static class Result implements Parcelable {
        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel source) {
                return new Result(source);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
		Result parentResult;
		int fragmentIndex;
        int key;
        int requestCode;

        public Result() {
        }

        private Result(Parcel source) {
        	// Read order must match writeToParcel: key, requestCode, fragmentIndex, then the
        	// nested Result.
        	key = source.readInt();
        	requestCode = source.readInt();
        	fragmentIndex = source.readInt();
        	parentResult = (Result) source.readValue(Result.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(key);
            dest.writeInt(requestCode);
            dest.writeInt(fragmentIndex);
            dest.writeValue(parentResult);
        }

    }

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.b_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.b_2.b(this);
	}
}
