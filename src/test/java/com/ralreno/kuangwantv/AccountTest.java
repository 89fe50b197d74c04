/*
 * Robolectric tests that drive the third-party login, account login and registration screens
 * through their views. They check what each screen leaves behind in LoginManager, toasts, dialogs
 * and activity results. Every test starts from freshState, and requests are answered by ApiServer,
 * whose failPath makes one path fail until reset is called. The helpers fill in and submit the
 * account form, read its inline error, switch MainActivity to its my tab and step through the
 * registration pager. Only the registration tests set the controller that tearDown destroys.
 */
package com.ralreno.kuangwantv;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.bean.WatchHistory;
import com.ralreno.fragment.MyFragment;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.EsApplication;
import com.ralreno.util.LoginManager;
import com.ralreno.util.UserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Third-party, account and phone logins, registration, and the one login they share. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set only by the registration tests, so that tearDown can take this screen down. JUnit makes
     * a new instance for each test, so it is null in every other test.
     */
    private ActivityController<RegActivity> regScreen;
    private RegActivity reg;

    @Before
    public void setUp() {
        freshState();
    }

    @After
    public void tearDown() {
        // Ends the registration screen's subscription to the RxBus that all tests share, which
        // would otherwise take the next test's steps too.
        if (regScreen != null) regScreen.pause().stop().destroy();
    }

    /**
     * Returns as soon as the click is done, before the request has an answer. Callers therefore
     * wait on isFinishing or on inlineError.
     */
    static AccountLoginActivity accountLogin(String account, String password) {
        AccountLoginActivity a = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.accLogin_account)).setText(account);
        ((EditText) a.findViewById(R.id.accLogin_password)).setText(password);
        a.findViewById(R.id.accLogin_login).performClick();
        return a;
    }

    /**
     * Gives null while the error container is hidden, even if its text view still holds an old
     * message. This makes "no error" a plain null check inside waitFor.
     */
    private static String inlineError(Activity a) {
        return a.findViewById(R.id.accLogin_error).getVisibility() == View.VISIBLE
                ? ((TextView) a.findViewById(R.id.accLogin_errorText)).getText().toString() : null;
    }

    /**
     * executePendingTransactions applies the fragment change that the tab click committed. Without
     * it, findFragmentByTag could still return null. MyAreaTest uses this helper as well.
     */
    static MyFragment myTab(MainActivity main) {
        main.findViewById(R.id.main_my).performClick();
        main.getFragmentManager().executePendingTransactions();
        return (MyFragment) main.getFragmentManager().findFragmentByTag("MyFragment");
    }

    private void step(String value) {
        int page = ((ViewPager) reg.findViewById(R.id.reg_context)).getCurrentItem();
        // "android:switcher:<pager id>:<position>" is the tag that FragmentPagerAdapter gives its
        // page fragments, so the fragment of the current step is found from the pager's current
        // item.
        View view = reg.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.reg_context + ":" + page).getView();
        ((EditText) view.findViewById(R.id.regStep_input)).setText(value);
        view.findViewById(R.id.regStep_next).performClick();
        // Idling the main looper runs the page change and any toast posted by the click before the
        // caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int regPage() {
        return ((ViewPager) reg.findViewById(R.id.reg_context)).getCurrentItem();
    }

    @Test
    public void thirdPartyLoginFromTheMyTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main).getView();
        // A LoginActivity built on its own shows that the cancel button finishes the screen.
        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        later.findViewById(R.id.login_cancel).performClick();
        assertTrue(later.isFinishing());

        my.findViewById(R.id.myFragment_my).performClick();
        // The row starts the login screen for a result. Its intent is kept so that the same
        // request can be answered through receiveResult further down.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // The package that this button checks for is not installed yet, so the click only shows
        // the install toast and nobody is logged in.
        login.findViewById(R.id.login_wechat).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(LoginManager.getCurrentUser());

        // A failed login request ends the loading dialog with a toast; the screen stays.
        ApiServer.failPath("/user/login");
        login.findViewById(R.id.login_qq).performClick();
        waitFor("the failed login", () -> "登陆/注册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // Normal answers come back before the next attempt.
        ApiServer.reset();

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Once a PackageInfo with that package name is registered in the shadow package manager,
        // the installed-client check passes.
        shadowOf(login.getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.login_wechat).performClick();
        waitFor("the WeChat login", login::isFinishing);
        assertEquals("登陆/注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not pass results between activities it built separately, so the test
        // hands RESULT_OK to MainActivity itself. After that the my tab shows the nickname and
        // hides its login row.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("WEIXIN用户", ((TextView) my.findViewById(R.id.myFragment_name)).getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.myFragment_login).getVisibility());
    }

    @Test
    public void accountLoginByPhoneOrEmailRefusesAWrongPassword() throws Exception {
        // The address is well formed, so the request is sent, and the server refuses the password.
        AccountLoginActivity wrong = accountLogin("demo@example.com", "wrong123");
        waitFor("the refusal", () -> inlineError(wrong) != null);
        assertEquals("账号或密码错误", inlineError(wrong));
        assertFalse(wrong.isFinishing());
        assertNull(LoginManager.getCurrentUser());

        // The same helper with an 11-digit phone number logs in. The screen finishes with
        // RESULT_OK and the loading dialog is closed.
        AccountLoginActivity phone = accountLogin("13800138000", "123456");
        waitFor("the phone login", phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertEquals("糖糖", LoginManager.getCurrentUser().getNickname());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountAndPasswordAreCheckedBeforeAnyRequest() throws Exception {
        AccountLoginActivity a = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        View button = a.findViewById(R.id.accLogin_login);
        ((EditText) a.findViewById(R.id.accLogin_account)).setText("13800138000");
        // With only the account filled in, the button stays disabled. It turns enabled once the
        // password has any text, even the 3-character "123", so the format is checked only when
        // the button is clicked.
        assertFalse(button.isEnabled());
        ((EditText) a.findViewById(R.id.accLogin_password)).setText("123");
        assertTrue(button.isEnabled());
        // Each pair fails the local format check: a 3-character password, a 10-digit phone number,
        // an address whose domain has no dot, and an address with two @.
        for (String[] bad : new String[][]{{"13800138000", "123"}, {"1380013800", "123456"}, {"demo@example", "demo1234"}, {"demo@x@example.com", "demo1234"}}) {
            ((EditText) a.findViewById(R.id.accLogin_account)).setText(bad[0]);
            ((EditText) a.findViewById(R.id.accLogin_password)).setText(bad[1]);
            // The error shown by the previous pair is hidden again once the fields are edited.
            assertNull(inlineError(a));
            button.performClick();
            assertEquals("账号或密码格式不正确", inlineError(a));
        }
        // No loading dialog was ever shown, so none of the bad pairs caused a request.
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) a.findViewById(R.id.accLogin_account)).setText("someone@verify.info");
        button.performClick();
        waitFor("the server's refusal", () -> inlineError(a) != null);
        assertEquals("账号或密码错误", inlineError(a));
    }

    @Test
    public void registrationInFourStepsLogsTheNewUserIn() throws Exception {
        // The controller is kept in regScreen so that tearDown can destroy the screen.
        reg = (regScreen = Robolectric.buildActivity(RegActivity.class).setup()).get();
        step("13900139000");
        step("2468");
        step("新玩家");
        // The steps are phone, code, nickname and password; after three accepted steps the pager
        // is on its last page, index 3.
        assertEquals(3, regPage());
        step("abc12345");
        waitFor("the registration", reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新玩家", LoginManager.getCurrentUser().getNickname());
    }

    @Test
    public void registrationStepsAreChecked() throws Exception {
        reg = (regScreen = Robolectric.buildActivity(RegActivity.class).setup()).get();
        // An empty step shows a toast and the pager stays on page 0.
        step("");
        assertEquals("请先完成上一步", ShadowToast.getTextOfLatestToast());
        assertEquals(0, regPage());

        step("1390013900");
        step("2468");
        step("新玩家");
        step("abc12345");
        // The 10-digit number passes its own step and is refused only after the last step, when
        // the pager goes back to page 0.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, regPage());

        step("13800138000");
        step("2468");
        step("一二三四五六七八九十");
        step("abc");
        // A 3-character password is refused at once, and the pager stays on the password page.
        assertEquals("密码须为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        assertEquals(3, regPage());

        reg.onBackPressed();
        // Back moves one page back, to the nickname step.
        assertEquals(2, regPage());
        // Ten CJK characters plus one letter make 11 characters. The nickname is refused after the
        // last step, and the pager returns to page 2.
        step("一二三四五六七八九十a");
        step("abc12345");
        assertEquals("昵称太长了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, regPage());

        // Ten CJK characters fit; the phone number is taken already.
        step("一二三四五六七八九十");
        step("abc12345");
        waitFor("the refusal", () -> "注册失败，该手机号可能已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertNull(LoginManager.getCurrentUser());
    }

    @Test
    public void oneLoginForTheWholeApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) main.findViewById(R.id.videoList_list);
        // The home list counts as loaded once it has rows past its headers.
        waitFor("the home list", () -> home.getAdapter() != null && home.getAdapter().getCount() > home.getHeaderViewsCount());
        home.performItemClick(null, home.getHeaderViewsCount(), 0);
        IjkVideoDetailActivity detail = Robolectric.buildActivity(IjkVideoDetailActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.videoDetail_content);
        // Position headers + 2 of the detail list is the add-comment row. It is bound straight
        // through the adapter instead of being scrolled into view.
        View addComment = comments.getAdapter().getView(comments.getHeaderViewsCount() + 2, null, comments);
        addComment.findViewById(R.id.item_videoDetailAddComment_editorNeedLogin).performClick();
        // While logged out, the placeholder of that row opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        AccountLoginActivity login = accountLogin("demo@example.com", "demo1234");
        waitFor("the login", login::isFinishing);
        // Binding the same row again, with the old view passed back in, now shows the editor. The
        // detail screen therefore sees the login made on the separate account screen.
        addComment = comments.getAdapter().getView(comments.getHeaderViewsCount() + 2, addComment, comments);
        assertEquals(View.VISIBLE, addComment.findViewById(R.id.item_videoDetailAddComment_editor).getVisibility());
        assertEquals("小明玩游戏", ((TextView) myTab(main).getView().findViewById(R.id.myFragment_name)).getText().toString());
        // LoginManager and UserManage hand back the very same User object.
        assertSame(LoginManager.getCurrentUser(), UserManage.getUser());
        WatchHistoryActivity history = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        ListView watched = (ListView) history.findViewById(R.id.watchHistory_list);
        waitFor("the server's history", () -> watched.getAdapter() != null && watched.getAdapter().getCount() > watched.getHeaderViewsCount() + watched.getFooterViewsCount());
        // The watch history comes from the server for the logged-in user, and its first entry has
        // id 48.
        assertEquals(48, ((WatchHistory) watched.getAdapter().getItem(watched.getHeaderViewsCount())).getId());

        // The account login's password is not saved, so the next start does not log it in again.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("loginInfoPreferences", 0).getAll().toString().contains("demo1234"));
        // freshState followed by EsApplication.onCreate acts as a new start of the app; settle
        // lets any login attempted at start run before the check.
        freshState();
        ((EsApplication) RuntimeEnvironment.getApplication()).onCreate();
        settle();
        assertNull(LoginManager.getCurrentUser());
    }
}
