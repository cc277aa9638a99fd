/*
 * Splash screen that shows one random background with a matching title and text, waits about two
 * seconds, then routes the user. A single Runnable on the main looper re-posts itself until the
 * deadline in mDelayTo passes. A signed-in user then gets an account reload, a once-a-day login
 * score report, a location request and MainActivity. Anyone else is sent to LoginActivity. The
 * activity finishes after either route.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.error.VolleyError;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.base.AppPreferences;
import com.quavivex.android.LYReader.manager.AccountManager;
import com.quavivex.android.LYReader.model.ScoreLimitInfo;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.util.DateUtils;
import com.quavivex.android.LYReader.util.DeviceUtils2;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.Random;

public class WelcomeLaucher extends Activity {
    /**
     * Wall-clock time in milliseconds before which the jump is postponed.
     */
    private long mDelayTo;
    private Handler mHandler;
    private ImageView mBgLaucher;
    private TextView mContent, mTitle;
    private int[] mBg;
    private Random random = new Random();
    private int index;
    private int[] mTvContent, mTvTitle;
    private Runnable mJumpRunnable = new Runnable() {
        @Override
        public void run() {
            final long current = System.currentTimeMillis();
            // Example: onCreate at t=1000 sets mDelayTo=3000. A first run at t=1005 re-posts with
            // a 1995 ms delay, and the next run takes the else branch.
            if (current < mDelayTo) {
                mHandler.postDelayed(this, mDelayTo - current);
            } else {
                User user = AccountManager.getInstance().getCurrentUser();
                if ((user != null)) {
                    AccountManager.getInstance().reloadUser(user.getId(), null, null, null);
                    String mTime = DateUtils.formatNow(null);
                    // Builds midnight of today in the yyyy-MM-dd HH:mm:ss form the comparison
                    // below expects, from the first ten characters of the formatted current time.
                    String time = mTime.substring(0, 10) + " " + "00:00:00";
                    //每天首次启动时上报登录积分
                    int result = DateUtils.compareDateStrings(time, AppPreferences.getInstance().getLoginTime(user.getId()), "yyyy-MM-dd HH:mm:ss");
                    // Only a result of 1 triggers the report. The stamp is saved before the
                    // request is sent, so the response has no effect on whether a later launch
                    // that day reports again.
                    if (result == 1) {
                        AppPreferences.getInstance().setLoginTime(user.getId(), time);

                        Response.Listener<String> listener = new Response.Listener<String>() {

                            @Override
                            public void onResponse(String json) {
                                Debugs.d("WelcomeLaucher", json);
                                // A response that cannot be parsed yields null and is ignored.
                                // Otherwise the in-memory current user's score becomes the
                                // returned total.
                                ScoreLimitInfo info = JsonModel.parseObject(json, ScoreLimitInfo.class);
                                if (info == null) {
                                    return;
                                }
                                AccountManager.getInstance().getCurrentUser()
                                        .setScore(info.getAllLimitScore());
                                // A record status of 0 shows a custom toast centred on screen.
                                if (info.getRecordStatus() == 0) {
                                    //弹出获得积分框
                                    View view = getLayoutInflater().inflate(R.layout.toast_login, null);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setView(view);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }

                        };

                        Response.ErrorListener error = new Response.ErrorListener() {

                            // Failures are ignored, and the login stamp has already been updated.
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                            }

                        };
                        ScoreLimitInfo.postScore(user.getId(), listener, error, 15, "ANDROID_LOGIN", DeviceUtils2.getSubscriberId(getApplication()), 1);
                    }

                    AccountManager.getInstance().getLocationInfo();
                    startActivity(new Intent(WelcomeLaucher.this, MainActivity.class));
                } else {
                    startActivity(new Intent(WelcomeLaucher.this, LoginActivity.class));
                }
                // Finishing removes the splash, so pressing Back on the next screen does not
                // return here.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mBgLaucher = (ImageView) findViewById(R.id.iv_laucher);
        mContent = (TextView) findViewById(R.id.tv_content);
        mTitle = (TextView) findViewById(R.id.tv_title);
        //准备数据
        mTvContent = new int[]{R.string.laucherContent1, R.string.laucherContent2,
                R.string.laucherContent3, R.string.laucherContent4,
                R.string.laucherContent5, R.string.laucherContent6,
                R.string.laucherContent7, R.string.laucherContent8, R.string.laucherContent9,
                R.string.laucherContent10};
        mTvTitle = new int[]{R.string.laucherTitle1, R.string.laucherTitle2, R.string.laucherTitle3,
                R.string.laucherTitle4, R.string.laucherTitle5, R.string.laucherTitle6,
                R.string.laucherTitle7, R.string.laucherTitle8, R.string.laucherTitle9,
                R.string.laucherTitle10};
        mBg = new int[]{R.drawable.qingchun, R.drawable.yujian,
                R.drawable.suiyuan, R.drawable.gudu,
                R.drawable.dengdai};
        //随机
        index = random.nextInt(mBg.length);
        mBgLaucher.setImageResource(mBg[index]);
        mContent.setText(mTvContent[index]);
        mTitle.setText(mTvTitle[index]);
        AppPreferences.getInstance().setSplashShown();
        mHandler = new Handler(Looper.getMainLooper());
        // Posting before mDelayTo is set still works. The posted run cannot start until onCreate
        // returns on the same main thread, and by then the deadline is set.
        mHandler.post(mJumpRunnable);
        //设置延时
        mDelayTo = System.currentTimeMillis() + 2 * 1000;
    }

    @Override
    protected void onDestroy() {
        // Drops any pending run so that a destroyed splash cannot start another screen.
        mHandler.removeCallbacks(mJumpRunnable);
        super.onDestroy();
    }
}
