/*
 * Base fragment that caches the host activity, the App and a layout inflater in onCreate, and
 * offers helpers built on them. These cover toasts, broadcasts limited to this package and tagged
 * with a broadcastFrom value, login checks that can open the login screen, and one reusable
 * progress dialog. Each helper uses the cached activity, so none of them should run before
 * onCreate.
 */
package com.quavivex.android.LYReader.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.quavivex.android.LYReader.activity.LoginActivity;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.widget.ProgressbarDialog;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected App app;
    protected LayoutInflater inflater;
    protected ProgressbarDialog progressDialog;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Assumes the host's Application is App; the cast fails otherwise.
        app = (App) activity.getApplication();
        inflater = activity.getLayoutInflater();
    }

    protected final void showToast(int strId) {
        showToast(getString(strId));
    }

    protected final void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    protected final void sendBroadcast(Bundle bundle) {
        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());
        // The intent carries the bundle's extras plus broadcastFrom and is sent through the host
        // activity's sendBroadcast.
        intent.putExtras(bundle);
        intent.putExtra("broadcastFrom", hashCode());
        activity.sendBroadcast(intent);
    }

    protected final User getAccount() {
        return AccountManager.getInstance().getCurrentUser();
    }

    protected final boolean isLogined(boolean autoStartLogin) {
        boolean isLogined = (getAccount() != null);
        // Opening the login screen does not change the return value; the caller still gets false.
        if (!isLogined && autoStartLogin) {
            LoginActivity.open(activity);
        }
        return isLogined;
    }

    protected final void showProgressDialog() {
        // Created once and reused; a dialog already showing is not shown again.
        if (progressDialog == null) {
            progressDialog = new ProgressbarDialog(activity);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns false; subclasses override it to report true.
     */
    public boolean isBackEnabled() {
        return false;
    }
}
