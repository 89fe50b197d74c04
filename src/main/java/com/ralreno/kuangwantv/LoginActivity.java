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
import com.umeng.socialize.bean.q;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.af;
import com.umeng.socialize.sso.o;
import com.umeng.socialize.sso.v;

/**
 * Sign-in screen. It also closes itself when a login arrives that this screen did not start.
 */
public class LoginActivity extends TitleActivity implements View.OnClickListener, LoginManager.LoginStateListener, SocializeListeners.UMAuthListener {
    ProgressDialog loadingDialog;
    private UMSocialService socialService = com.umeng.socialize.controller.d.a("com.umeng.login");
    /**
     * Set once an authorization result arrives. After that, onUserChanged no longer shows the
     * auto-login toast or finishes the screen.
     */
    private boolean authCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bar flags exist from API 19.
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
        // Setup with the ids and keys from string resources, done in onCreate before any login
        // button can be tapped.
        new v(this, getString(R.string.qq_appId), getString(R.string.qq_appKey)).d();
        socialService.c().a(new o());

        new com.umeng.socialize.aa.a.a_2(this, getString(R.string.weixin_appId), getString(R.string.weixin_appSecret)).d();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when a handler comes back for this request code. Otherwise the result is
        // dropped.
        af ssoHandler = socialService.c().a(requestCode);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, so later callbacks show or cancel the one from the
        // latest click. The second branch below starts login without showing it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在登陆...");
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        switch (v.getId()) {
            case R.id.login_cancel:
                finish();
                break;
            case R.id.login_wechat://微信登录
                // Without the client installed, only a toast is shown and no authorization starts.
                if (PackageChecker.isWeixinInstalled(this)) {
                    StatisticsHelper.logEvent(this, R.string.LoginViaWechat);
                    socialService.a(this, q.WEIXIN, this);
                    loadingDialog.show();
                } else {
                    ToastUtils.showToast("请先安装微信客户端");
                }
                break;
            case R.id.login_weibo://微博登录
                StatisticsHelper.logEvent(this, R.string.LoginViaWeibo);
                socialService.a(this, q.SINA, this);
                break;
            case R.id.login_qq://QQ登录
                StatisticsHelper.logEvent(this, R.string.LoginViaQQ);
                socialService.a(this, q.QQ, this);
                loadingDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Any exit without a current user, including the cancel button, is logged as a later
        // login.
        if (LoginManager.getCurrentUser() == null) {
            StatisticsHelper.logEvent(this, R.string.LoginLater);
        }
        super.finish();
    }

    @Override
    public void a(q platform) {
        Log.d(tag, "UMAuthListener onStart " + platform);
    }

    @Override
    public void a(Bundle bundle, q platform) {
        // Shows the dialog if the click branch did not.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        authCompleted = true;
        Log.d(tag, "UMAuthListener onComplete " + platform + " + " + bundle);
        String openId = null;
        if (q.QQ == platform || q.WEIXIN == platform) {
            // A missing uid becomes the text "null", not null. Other platforms pass a null openId.
            openId = bundle.get("uid") + "";
            Log.i(tag, "QQ、微信登陆，获取授权uid " + openId);
        }
        LoginManager.loginThirdPlatform((com.umeng.socialize.bean.SHARE_MEDIA) platform, openId, new ThirdLoginCallback(this));
    }

    @Override
    public void a(com.umeng.socialize.e.a_2 e, q platform) {
        ToastUtils.showToast("登录失败。");
        Log.e(tag, "UMAuthListener onError " + platform, e);
        // authCompleted stays unchanged here, so a later automatic login can still close the
        // screen.
        loadingDialog.cancel();
    }

    @Override
    public void b(q platform) {
        Log.d(tag, "UMAuthListener onCancel " + platform);
        loadingDialog.cancel();
    }

    @Override
    public void onUserChanged(User user) {
        // A user arriving before any authorization result, such as a session restored at startup,
        // closes the screen with a toast.
        if (user != null && !authCompleted) {
            ToastUtils.showToast("已为您自动登录成功");
            finish();
        }
    }
}
