/*
 * Offers QQ, WeChat and Weibo sign-in through the Umeng social SDK. A button click starts OAuth
 * for one platform, the SDK reports back through the UMAuthListener methods, and onComplete passes
 * the platform and open id to LoginManager for the app's own login. The activity also listens for
 * login-state changes and closes itself when a user appears before any OAuth here has completed.
 * One loading dialog covers the wait and is cancelled on error or cancel.
 */
package com.ralreno.kuangwantv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ralreno.bean.User;
import com.ralreno.util.LoginManager;
import com.ralreno.util.PackageChecker;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.TitleActivity;
import com.ralreno.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class LoginActivity extends TitleActivity implements View.OnClickListener, LoginManager.LoginStateListener, SocializeListeners.UMAuthListener {
    ProgressDialog loadingDialog;
    /**
     * Created when the activity is constructed; every OAuth call and the SSO handler lookup go
     * through it.
     */
    private UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
    /**
     * Set once any platform's authorization completes; after that, onUserChanged no longer acts on
     * user changes.
     */
    private boolean authCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status and navigation bar flags are applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_login);
        initSocialLogin();
        LoginManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.removeListener(this);
    }

    private void initSocialLogin() {
        // QQ and WeChat handlers register with the SDK using app ids from resources, while Weibo's
        // handler is set on the service config.
        new UMQQSsoHandler(this, getString(R.string.qq_appId), getString(R.string.qq_appKey)).addToSocialSDK();
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());

        new UMWXHandler(this, getString(R.string.weixin_appId), getString(R.string.weixin_appSecret)).addToSocialSDK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO logins return through the activity result, which is passed to the handler registered
        // for that request code.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, even Cancel, and stored in the field the auth
        // callbacks use.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在登陆...");
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        switch (v.getId()) {
            case R.id.login_cancel:
                finish();
                break;
            case R.id.login_wechat://微信登录
                // WeChat is tried only when it is installed; otherwise a toast asks the user to
                // install it and no OAuth starts.
                if (PackageChecker.isWeixinInstalled(this)) {
                    StatisticsHelper.logEvent(this, R.string.LoginViaWechat);
                    socialService.doOauthVerify(this, SHARE_MEDIA.WEIXIN, this);
                    loadingDialog.show();
                } else {
                    ToastUtils.showToast("请先安装微信客户端");
                }
                break;
            case R.id.login_weibo://微博登录
                StatisticsHelper.logEvent(this, R.string.LoginViaWeibo);
                // Weibo starts without the dialog; onComplete shows it once authorization returns.
                socialService.doOauthVerify(this, SHARE_MEDIA.SINA, this);
                break;
            case R.id.login_qq://QQ登录
                StatisticsHelper.logEvent(this, R.string.LoginViaQQ);
                socialService.doOauthVerify(this, SHARE_MEDIA.QQ, this);
                loadingDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Leaving with no logged-in user logs the LoginLater event, whichever path called finish.
        if (LoginManager.getCurrentUser() == null) {
            StatisticsHelper.logEvent(this, R.string.LoginLater);
        }
        super.finish();
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        Log.d(tag, "UMAuthListener onStart " + platform);
    }

    @Override
    public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
        // The dialog may not be showing yet, for example after Weibo, so it is shown here.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        authCompleted = true;
        Log.d(tag, "UMAuthListener onComplete " + platform + " + " + bundle);
        String openId = null;
        // Only QQ and WeChat take the bundle's uid as open id; Weibo passes null. The + "" turns a
        // missing uid into the text "null".
        if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.WEIXIN == platform) {
            openId = bundle.get("uid") + "";
            Log.i(tag, "QQ、微信登陆，获取授权uid " + openId);
        }
        LoginManager.loginThirdPlatform(platform, openId, new ThirdLoginCallback(this));
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {
        ToastUtils.showToast("登录失败。");
        Log.e(tag, "UMAuthListener onError " + platform, e);
        // Cancelling the dialog lets the user retry with another platform.
        loadingDialog.cancel();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Log.d(tag, "UMAuthListener onCancel " + platform);
        loadingDialog.cancel();
    }

    @Override
    public void onUserChanged(User user) {
        // A user appearing before any auth here has completed was logged in by other means, so the
        // screen toasts and closes.
        if (user != null && !authCompleted) {
            ToastUtils.showToast("已为您自动登录成功");
            finish();
        }
    }
}
