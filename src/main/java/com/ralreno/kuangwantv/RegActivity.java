/*
 * Runs a four-step sign-up flow in a ViewPager, one page each for phone number, verification code,
 * nickname and password. Pages post RegGotoNextEvent on RxBus, and handleGotoNext stores the value
 * in the slot matching the current page, then advances. On the last page it checks all the values
 * and starts the login call. onPageSelected stops the user from landing on a step whose previous
 * value is empty. The values and the page index are saved and restored across recreation.
 */
package com.ralreno.kuangwantv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.ralreno.adapter.RegPagerAdapter;
import com.ralreno.bean.event.RegGotoNextEvent;
import com.ralreno.util.ForegroundFlag;
import com.ralreno.util.RxBus;
import com.ralreno.util.UserManage;
import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.util.analytics.Analytics;
import com.ralreno.util.analytics.PageTabSyncListener;

import java.util.regex.Pattern;

import rx.functions.Action1;

public class RegActivity extends BaseActivity implements ViewPager.OnPageChangeListener, Analytics.PagerProvider {

    private ViewPager pager;

    /**
     * 暂存注册信息 0为手机号，1为验证码，2为昵称，3为密码
     */
    private String[] regInfo = new String[4];


    /*********************
     * 对象缓存
     *****************************/
    private Action1<RegGotoNextEvent> nextEventAction = this::handleGotoNext;

    /*****************
     * 生命周期
     *******************************/
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        pager = (ViewPager) findViewById(R.id.reg_context);
        RegPagerAdapter adapter = new RegPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.addOnPageChangeListener(new PageTabSyncListener(pager));
        // Runs after the adapter is set, so the restored page index can be applied to a populated
        // pager.
        restoreState(savedInstanceState);
        // Switched off for the life of this screen and switched back on in onDestroy.
        ForegroundFlag.enabled = false;
        // bindToLifecycle ends the subscription with the activity, so events stop reaching
        // handleGotoNext after it is gone.
        RxBus.getInstance().toObservable(RegGotoNextEvent.class)
            .compose(this.bindToLifecycle())
            .subscribe(nextEventAction);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ForegroundFlag.enabled = true;
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Replaces the empty array with the values typed before recreation; a null bundle on a
            // fresh start keeps the empty array.
            regInfo = savedInstanceState.getStringArray("info");
            pager.setCurrentItem(savedInstanceState.getInt("page"));
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("info", regInfo);
        outState.putInt("page", pager.getCurrentItem());
    }

    /*************************
     * 核心逻辑
     **************************************/
    private void handleGotoNext(RegGotoNextEvent event) {
        // The page index is the slot index, so each page's submitted value lands in its own
        // regInfo entry.
        regInfo[pager.getCurrentItem()] = event.value;
        // 验证输入框
        if (pager.getCurrentItem() != 3) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            // Accepts exactly 11 digits starting with 1, for example "13800000000"; any other
            // value sends the user back to page 0.
            if (!Pattern.matches("^1\\d{10}$", regInfo[0])) {
                ForegroundFlag.showToast(R.string.reg_phone_error);
                pager.setCurrentItem(0);
            } else if (!Pattern.matches("^[a-zA-Z0-9]{6,16}$", regInfo[3])) {
                ForegroundFlag.showToast(R.string.reg_password_error);
                pager.setCurrentItem(3);
            } else if (regInfo[2] == null) {
                ForegroundFlag.showToast(R.string.reg_nickname_toLong);
                pager.setCurrentItem(2);
            } else {
                // Nickname width budget: characters above 255 cost 2 and the rest cost 1. Ten CJK
                // characters use exactly 20 and pass, eleven leave -2 and fail, and twenty Latin
                // letters pass.
                int remaining = 20;
                for (int index = 0; index < regInfo[2].length(); index++) {
                    char singleChar = regInfo[2].charAt(index);
                    remaining -= (singleChar > 255 ? 2 : 1);
                }
                if (remaining < 0) {
                    ForegroundFlag.showToast(R.string.reg_nickname_toLong);
                    pager.setCurrentItem(2);
                } else {
                    // The dialog cannot be dismissed by the user and is handed to RegLoginCallback
                    // together with this activity.
                    ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage(getString(R.string.login_doing));
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    UserManage.loginWithAccount(regInfo[0], regInfo[3], regInfo[2],
                        new RegLoginCallback(this, dialog));
                }
            }
        }
    }

    /*****************************
     * 辅助方法
     ******************************************/
    public String getPhone() {
        return regInfo[0];
    }

    @Override public void onBackPressed() {
        // 返回到上一个页面
        switch (pager.getCurrentItem()) {
            case 0:
                Analytics.logEvent("ClickCancel_fromPhoneRegisterSetting");
                break;
            case 1:
                Analytics.logEvent("ClickBack_fromIdentifyingCodeInput");
                break;
            case 2:
                Analytics.logEvent("ClickCancel_fromNickNameSetting");
                break;
            case 3:
                Analytics.logEvent("ClickBack_fromPasswordSetting");
                break;
        }
        // On the first page back leaves the activity; on any later page it only steps back one
        // page.
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /***************************
     * ViewPager回调
     *******************************************/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageSelected(int position) {
        // Each step needs a non-empty value from the step before it. For example, swiping to page
        // 2 while regInfo[1] is empty shows a toast and bounces back to page 1. That jump triggers
        // this check again for page 1 itself.
        if (position != 0) {
            if (TextUtils.isEmpty(regInfo[position - 1])) {
                ForegroundFlag.showToast(R.string.reg_goToNextStep_error);
                pager.setCurrentItem(position - 1);
            }
        }
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @NonNull @Override public ViewPager getPager() {
        return pager;
    }
}
