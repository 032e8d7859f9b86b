/*
 * Runs the launch screen. A stored "isGuide" flag, true by default, decides between a three-page
 * guide banner and going straight to MainActivity. The skip button appears only on the last guide
 * page. Tapping it stores false, so later launches skip the guide. In both cases a background
 * thread fetches the public IP and stores it in MMKV under "publicNetIP". showAdView holds a
 * countdown that onDestroy cancels if one exists.
 */
package com.garvonia.mjreader.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvonia.mjreader.MJApp;
import com.garvonia.mjreader.R;
import com.garvonia.mjreader.base.BaseActivity;
import com.garvonia.mjreader.utils.AppInfoUtils;
import com.garvonia.mjreader.utils.GlideImageLoader;
import com.garvonia.mjreader.utils.LogUtils;
import com.garvonia.mjreader.utils.PublicNetAddressUtils;
import com.garvonia.mjreader.utils.StartActivityUtils;
import com.garvonia.mjreader.widget.BannerLayout;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private String TAG = "WelcomeActivity";
    private CountDownTimer downTimer;
    ImageView imgAd;
    TextView tvSkipAd;
    RelativeLayout rlAdBox;
    BannerLayout guideBanner;
    TextView tvSkipGuide;
    RelativeLayout rlGuideBox;

    /**
     * This mirrors the stored flag read in initView.
     */
    private boolean isGuide = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The default of true means a fresh install, with no stored value, sees the guide.
        isGuide = MMKV.defaultMMKV().decodeBool("isGuide",true);
        rlAdBox.setVisibility(View.GONE);
        if (isGuide){
            rlGuideBox.setVisibility(View.VISIBLE);
            initGuideBanner();
        }else {
            rlGuideBox.setVisibility(View.GONE);
            jumpToMain();
        }
        // The thread is not tied to the activity's lifecycle. It keeps running after jumpToMain
        // finishes this screen and writes its result to MMKV whenever it returns.
        Thread ipThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String startNetIP = PublicNetAddressUtils.getOutNetIP(MJApp.getContext(), 0);
                MMKV.defaultMMKV().encode("publicNetIP",startNetIP);
            }
        });
        ipThread.start();
    }

    private void showAdView(){
        rlAdBox.setVisibility(View.VISIBLE);
        // Skip cannot be clicked during the countdown; only onFinish's else branch makes it
        // clickable.
        tvSkipAd.setClickable(false);
        tvSkipAd.setTextSize(15);
        // The timer runs 5000 ms in total, with a tick every 1000 ms.
        downTimer = new CountDownTimer(5 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.d(TAG, "当前倒计时：" + millisUntilFinished);
                // This skips UI updates once the activity has begun finishing.
                if (!isFinishing()) {
                    // Integer division floors the value, so a tick at 4980 ms gives 4 and displays
                    // "5s". The +1 makes the label count down from 5 rather than 4.
                    int time = (int) (millisUntilFinished / 1000);
                    tvSkipAd.setText((time + 1) + "s");
                }
            }

            @Override
            public void onFinish() {
                //App在前台时直接进入首页，否则把倒计时改为可点击的“跳过”
                if (AppInfoUtils.isForeground(WelcomeActivity.this)) {
                    jumpToMain();
                } else {
                    tvSkipAd.setTextSize(13);
                    tvSkipAd.setClickable(true);
                    tvSkipAd.setText("跳过");
                }
            }
        };
        downTimer.start();
    }
    
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clicks on the ad image and on the ad skip label are accepted but do nothing.
            case R.id.imgAd:
                break;
            case R.id.tvSkipAd:
                break;
            case R.id.tv_skip_guide:
                // The flag is written before leaving, so the next launch goes straight to
                // MainActivity.
                MMKV.defaultMMKV().encode("isGuide",false);
                StartActivityUtils.start(WelcomeActivity.this, MainActivity.class, true);
                break;
        }
    }

    /**
     * 进入首页
     */
    private void jumpToMain() {
        StartActivityUtils.start(WelcomeActivity.this, MainActivity.class, true);
    }

    private void initGuideBanner(){
        List<String> urls = new ArrayList<>();
        String url1 = "file:///android_asset/guide_1.png";
        String url2 = "file:///android_asset/guide_2.png";
        String url3 = "file:///android_asset/guide_3.png";
        urls.add(url1);
        urls.add(url2);
        urls.add(url3);
        guideBanner.setImageLoader(new GlideImageLoader());
        guideBanner.setViewUrls(urls);
        // This is the index of the last page; with three URLs it is 2.
        final int maxIndex = urls.size() - 1;
        guideBanner.setOnPageChangeListener(new BannerLayout.onPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG,"当前position=" + position);
                // Only the last page shows skip. Swiping back to an earlier page hides it again.
                if (position == maxIndex){
                    tvSkipGuide.setVisibility(View.VISIBLE);
                }else {
                    tvSkipGuide.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after destruction. The null
        // check is needed because downTimer is created only in showAdView.
        if (downTimer != null){
            downTimer.cancel();
            downTimer = null;
        }
        LogUtils.d(TAG,"onDestroy");
    }
}
