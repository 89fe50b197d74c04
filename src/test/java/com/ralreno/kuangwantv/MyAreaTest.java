/*
 * Robolectric tests of the my tab, each row's screen, and the uploader page. openMyTab builds
 * MainActivity and switches to the tab through AccountTest.myTab, and openRow clicks a row and
 * builds whichever activity it started. Server state is set up beforehand through post, a blocking
 * call to ApiClient, and login() from TestSupport logs a user in. Lists are measured in data rows
 * without header and footer, and every wait goes through waitFor or settle, because answers arrive
 * asynchronously.
 */
package com.ralreno.kuangwantv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.lidroid.xutils.http.RequestParams;
import com.ralreno.adapter.FollowingAdapter;
import com.ralreno.adapter.VideoListAdapter;
import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.NetFollowResult;
import com.ralreno.bean.result.NetResult;
import com.ralreno.bean.result.NetVideoCollectResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.EsApplication;
import com.ralreno.util.LoginManager;
import com.ralreno.util.PlaySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import me.maxwin.view.XListView;

import static com.ralreno.kuangwantv.AccountTest.myTab;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.login;
import static com.ralreno.util.TestSupport.pull;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab, its rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {
    private MainActivity main;
    private View my;

    @Before
    public void setUp() {
        freshState();
    }

    private void openMyTab() {
        // The tab switch goes through AccountTest.myTab, which applies the pending fragment change
        // before the lookup.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        my = myTab(main).getView();
    }

    /** Taps a row of the my tab and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openRow(int row) {
        // The row must start a screen: if nothing was started, getNextStartedActivity returns null
        // and the next line throws.
        my.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        try {
            // The class is taken by name from the started intent, so one helper can build any
            // row's screen with the caller's type. An unknown class turns into a test failure.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends one form parameter and waits until either callback has run. The answer is ignored, so
     * this only changes what the server holds, such as a collected video or a followed user,
     * before a screen loads.
     */
    private static <T extends NetResult> void post(String path, Class<T> type, String key, int value) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        RequestParams params = new RequestParams();
        params.addBodyParameter(key, String.valueOf(value));
        ApiClient.post(path, type, params, new ApiClient.ResultCallback<T>() {
            public void onFailure(Exception e, String msg) {
                done.set(true);
            }

            public void onSuccess(T result) {
                done.set(true);
            }
        });
        waitFor(path, done::get);
    }

    private static int rows(ListView list) {
        // Counts data rows only. It gives 0 while no adapter is set, so it can be used in waitFor
        // before the first load has finished.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myTabFollowsTheLoginState() throws Exception {
        openMyTab();
        assertEquals(View.VISIBLE, my.findViewById(R.id.myFragment_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.myFragment_name).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.myFragment_logout).getVisibility());
        // While logged out, both rows only show the login toast and start no screen.
        my.findViewById(R.id.myFragment_favorites).performClick();
        my.findViewById(R.id.myFragment_following).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The tab updates itself after the login, with no rebuild.
        login();
        assertEquals("小明玩游戏", text(my, R.id.myFragment_name));
        assertEquals("爱玩动作游戏的UP主", text(my, R.id.myFragment_sign));
        assertEquals(View.VISIBLE, my.findViewById(R.id.myFragment_logout).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.myFragment_login).getVisibility());
        // rows[i] must open screens[i]; both arrays have to stay in the same order.
        int[] rows = {R.id.myFragment_my, R.id.myFragment_favorites, R.id.myFragment_following, R.id.myFragment_feedback, R.id.myFragment_settings};
        Class<?>[] screens = {EditProfileActivity.class, MyCollectionActivity.class, MyFollowingActivity.class, FeedbackActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            my.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutReturnsToTheLoggedOutState() throws Exception {
        login();
        openMyTab();
        // An EditProfileActivity opened before the logout is kept, so its state can be saved
        // afterwards.
        ActivityController<EditProfileActivity> edit = Robolectric.buildActivity(EditProfileActivity.class).setup();
        my.findViewById(R.id.myFragment_logout).performClick();
        waitFor("the logout", () -> my.findViewById(R.id.myFragment_login).getVisibility() == View.VISIBLE);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertNull(LoginManager.getCurrentUser());
        assertEquals(View.GONE, my.findViewById(R.id.myFragment_logout).getVisibility());
        my.findViewById(R.id.myFragment_favorites).performClick();
        // After logout the favorites row starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The profile editor still open keeps its state without a user.
        edit.saveInstanceState(new Bundle());

        ((EsApplication) RuntimeEnvironment.getApplication()).onCreate();
        settle();
        assertNull(LoginManager.getCurrentUser());
    }

    @Test
    public void editProfileSavesNicknameGenderIntroductionAndAvatar() throws Exception {
        login();
        openMyTab();
        my.findViewById(R.id.myFragment_my).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, started.intent).setup().get();
        assertEquals("小明玩游戏", text(edit.getWindow().getDecorView(), R.id.editProfile_name));

        edit.findViewById(R.id.editProfile_name).performClick();
        // The name row opens an AlertDialog whose view is an EditText; its positive button takes
        // the new name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小明");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper applies the new name before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.editProfile_female).performClick();
        ((EditText) edit.findViewById(R.id.editProfile_sign)).setText("换个签名");

        edit.findViewById(R.id.editProfile_head).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        // The chooser carries the camera intent as EXTRA_INTENT, and that intent holds the file
        // Uri in EXTRA_OUTPUT. A few bytes are written to that path as if a picture had been
        // taken.
        Uri output = ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // With RESULT_OK and no data, the screen reads the picture from the output file it chose
        // itself.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        edit.findViewById(R.id.title_finish).performClick();
        waitFor("the save", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        User user = LoginManager.getCurrentUser();
        assertEquals("小明", user.getNickname());
        assertEquals("f", user.getGender());
        assertEquals("换个签名", user.getIntroduce());
        // The saved avatar is the path returned by the upload, which contains "/img/upload-1-".
        assertTrue(user.getAvatar(), user.getAvatar().contains("/img/upload-1-"));
        // The editor's own result code is handed to MainActivity, and the tab then shows the new
        // nickname.
        shadowOf(main).receiveResult(started.intent, shadowOf(edit).getResultCode(), null);
        assertEquals("小明", text(my, R.id.myFragment_name));
    }

    @Test
    public void feedbackNeedsFiveCharacters() throws Exception {
        // Cleared first, so the null check below sees only what this test sends.
        Bugtags.lastFeedback = null;
        // The host's default network has no type name; a device's Wi-Fi has one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The type name is set by reflection on the NetworkInfo, which is then made the active
        // network.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        openMyTab();
        FeedbackActivity feedback = openRow(R.id.myFragment_feedback);
        EditText editor = (EditText) feedback.findViewById(R.id.feedback_editor);
        // Three characters are below the limit of five, so the toast shows and nothing is sent.
        editor.setText("太好了");
        feedback.findViewById(R.id.title_finish).performClick();
        assertEquals("反馈不能少于5个字", ShadowToast.getTextOfLatestToast());
        assertNull(Bugtags.lastFeedback);

        editor.setText("希望多些攻略视频");
        feedback.findViewById(R.id.title_finish).performClick();
        waitFor("the feedback", feedback::isFinishing);
        assertEquals("感谢您的反馈，您的反馈我们已收到", ShadowToast.getTextOfLatestToast());
        // Only the start of what was sent is compared to the text typed.
        assertTrue(Bugtags.lastFeedback.startsWith("希望多些攻略视频"));
    }

    @Test
    public void settingsSwitchMobilePlaybackPickTheResolutionAndOpenAbout() {
        openMyTab();
        SettingsActivity settings = openRow(R.id.myFragment_settings);
        assertEquals("当前版本：1.1.1", text(settings.getWindow().getDecorView(), R.id.settings_versionCode));
        // Clicking the row flips the switch and stores the choice, which a new PlaySettings reads
        // back.
        settings.findViewById(R.id.settings_mobileNetwork).performClick();
        assertTrue(((Switch) settings.findViewById(R.id.settings_mobileNetworkSwitch)).isChecked());
        assertTrue(new PlaySettings(settings).isMobileNetworkAllowed());

        settings.findViewById(R.id.settings_videoResolution).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 closes the dialog, shows its label and is stored as resolution index 2.
        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertEquals("流畅", text(settings.getWindow().getDecorView(), R.id.settings_videoResolutionText));
        assertEquals(2, new PlaySettings(settings).getResolutionIndex());

        settings.findViewById(R.id.settings_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheRootPageAndALinkBackToItCloses() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String root = about.getString(R.string.webView_rootUrl);
        // The root URL is really fetched, and its page must contain the agreement text.
        try (InputStream in = new URL(root).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
        WebView web = (WebView) about.findViewById(R.id.about_webView);
        assertEquals(root, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        ProgressBar bar = (ProgressBar) about.findViewById(R.id.about_progressBar);
        // The WebView callbacks are called by hand: page start shows the progress bar, progress
        // sets it, the received title goes to the title bar, and page finish hides the bar.
        shadowOf(web).getWebViewClient().onPageStarted(web, root, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, bar.getProgress());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "关于狂玩TV");
        assertEquals("关于狂玩TV", text(about.getWindow().getDecorView(), R.id.title_text));
        shadowOf(web).getWebViewClient().onPageFinished(web, root);
        assertEquals(View.GONE, bar.getVisibility());

        // A link to another page loads inside the WebView, while a link back to the root URL
        // finishes the screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, root + "terms.html");
        assertEquals(root + "terms.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(about.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, root);
        assertTrue(about.isFinishing());
    }

    @Test
    public void myCollectionListsRefreshesAndOpensAVideo() throws Exception {
        login();
        openMyTab();
        MyCollectionActivity collection = openRow(R.id.myFragment_favorites);
        assertEquals("我的收藏", text(collection.getWindow().getDecorView(), R.id.title_text));
        XListView list = (XListView) collection.findViewById(R.id.myCollecting_list);
        // The collection starts with 3 videos: id 48 first and id 12 third.
        waitFor("the collection", () -> rows(list) == 3);
        VideoListAdapter adapter = (VideoListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(48, adapter.getVideo(0).getId());
        assertEquals(12, adapter.getVideo(2).getId());

        // Collecting video 5 on the server and then refreshing brings it in as the first of 4
        // rows.
        post(NetVideoCollectResult.getCollectInterfaceName(), NetVideoCollectResult.class, "video_id", 5);
        pull(list);
        waitFor("the refresh", () -> rows(list) == 4);
        assertEquals(5, adapter.getVideo(0).getId());

        // headers + 1 is now the second row, the video with id 48, because video 5 took first
        // place.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(collection).getNextStartedActivity();
        assertEquals(48, ((VideoDetailInfo) detail.getSerializableExtra("videoDetail")).getId());
    }

    @Test
    public void pagesOfTwentyLoadMoreUntilAShortOne() throws Exception {
        login();
        for (int id = 1; id <= 25; id++) {
            // 25 collect requests are sent one at a time, each waiting for its answer.
            post(NetVideoCollectResult.getCollectInterfaceName(), NetVideoCollectResult.class, "video_id", id);
        }
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        XListView list = (XListView) collection.findViewById(R.id.myCollecting_list);
        waitFor("the first page", () -> rows(list) == 20);
        list.setSelection(list.getAdapter().getCount() - 1);
        // The first page holds 20 rows and the second brings the remaining 7, for 27 in all.
        waitFor("the second page", () -> rows(list) == 27);
        // Going to the top and back to the end reaches the end again; the short page ended
        // loading, so the count stays the same and getLoadMode reads 0.
        list.setSelection(0);
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        assertEquals(27, rows(list));
        assertEquals(0, collection.getLoadMode(list));

        // A refresh from the top brings back page 1 alone, and the end of it loads page 2 again.
        list.setSelection(0);
        // Settle lets the scroll to the top take effect before the pull.
        settle();
        pull(list);
        waitFor("the refresh", () -> rows(list) == 20);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor("the second page again", () -> rows(list) == 27);
    }

    @Test
    public void myFollowingListsRefreshesAndOpensAnUploader() throws Exception {
        login();
        openMyTab();
        MyFollowingActivity following = openRow(R.id.myFragment_following);
        XListView list = (XListView) following.findViewById(R.id.myFollowing_list);
        // The account follows 2 uploaders.
        waitFor("the uploaders", () -> rows(list) == 2);
        FollowingAdapter adapter = (FollowingAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("阿狸", adapter.getUser(0).getNickname());

        // Following uid 2 and refreshing adds it as a third row. Scrolling to the end then loads
        // nothing, because 3 rows are a short page.
        post(NetFollowResult.getFollowInterfaceName(), NetFollowResult.class, "follow_uid", 2);
        pull(list);
        waitFor("the refresh", () -> rows(list) == 3);
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        assertEquals(3, rows(list));
        assertEquals(0, following.getLoadMode(list));

        // The first row is now uid 2, passed on to the uploader page as "upperUser".
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent upper = shadowOf(following).getNextStartedActivity();
        assertEquals(UppersVideoActivity.class.getName(), upper.getComponent().getClassName());
        assertEquals(2, ((User) upper.getSerializableExtra("upperUser")).getUid());
    }

    @Test
    public void uploaderPageShowsInfoAndVideosAndFollowsOrUnfollows() throws Exception {
        login();
        openMyTab();
        MyFollowingActivity following = openRow(R.id.myFragment_following);
        XListView followList = (XListView) following.findViewById(R.id.myFollowing_list);
        waitFor("the uploaders", () -> rows(followList) == 2);
        followList.performItemClick(null, followList.getHeaderViewsCount(), 0);
        UppersVideoActivity upper = Robolectric.buildActivity(UppersVideoActivity.class, shadowOf(following).getNextStartedActivity()).setup().get();
        ListView list = (ListView) upper.findViewById(R.id.uppersVideo_list);
        waitFor("the videos", () -> rows(list) == 12);
        // The header binds the intent's uploader, then the server's answer, which also sets the follow state;
        // each bind logs the uploader.
        waitFor("the uploader's info", () -> ShadowLog.getLogsForTag(upper.tag).stream().filter(log -> log.msg.startsWith("User{")).count() == 2);
        // Position 0 is the user header: it shows the name and the video count, 12.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("阿狸", text(header, R.id.userCenter_name));
        assertEquals("12", text(header, R.id.userCenter_videos));
        TextView follow = (TextView) upper.findViewById(R.id.title_finish);
        assertEquals("已关注", follow.getText().toString());
        // The button keeps a readable colour in both follow states.
        assertReadable(follow);

        follow.performClick();
        waitFor("the unfollow", () -> "关注".equals(follow.getText().toString()));
        assertReadable(follow);
        follow.performClick();
        waitFor("the follow", () -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // The first video's detail intent carries the uploader (uid 4) both as "videoUpper" and as
        // the video's own user.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(upper).getNextStartedActivity();
        assertEquals(4, ((User) detail.getSerializableExtra("videoUpper")).getUid());
        assertEquals(4, ((VideoDetailInfo) detail.getSerializableExtra("videoDetail")).getUser().getUid());
    }

    /** The button's word, without its transparency, is another colour than what lies behind the button. */
    private static void assertReadable(TextView button) {
        // A button without a background of its own is compared with its parent's background;
        // whichever is used must be a ColorDrawable.
        Drawable behind = button.getBackground() != null ? button.getBackground() : ((View) button.getParent()).getBackground();
        // OR-ing with 0xff000000 sets the alpha to full, so only the colour channels are compared.
        // For example, 0x80ffffff and 0xffffffff both become 0xffffffff and count as the same
        // colour.
        assertNotEquals(((ColorDrawable) behind).getColor() | 0xff000000, button.getCurrentTextColor() | 0xff000000);
    }

    @Test
    public void followStateIsKeptAndNeedsALogin() throws Exception {
        User uploader = new User();
        uploader.setUid(3);
        uploader.setNickname("老王实况");
        UppersVideoActivity upper = Robolectric.buildActivity(UppersVideoActivity.class,
                UppersVideoActivity.createIntent(RuntimeEnvironment.getApplication(), uploader)).setup().get();
        // While logged out, the follow button opens LoginActivity and shows the login toast.
        upper.findViewById(R.id.title_finish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(upper).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        login();
        upper = Robolectric.buildActivity(UppersVideoActivity.class, UppersVideoActivity.createIntent(RuntimeEnvironment.getApplication(), uploader)).setup().get();
        TextView follow = (TextView) upper.findViewById(R.id.title_finish);
        // After login, a new page reads the follow state for uid 3 from the server, and it is
        // followed.
        waitFor("the uploader's info", () -> "已关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor("the unfollow", () -> "关注".equals(follow.getText().toString()));
        // A third page built after the unfollow shows "关注", so the change is kept by the server
        // and not only on the page where it was made.
        TextView again = (TextView) Robolectric.buildActivity(UppersVideoActivity.class,
                UppersVideoActivity.createIntent(RuntimeEnvironment.getApplication(), uploader)).setup().get().findViewById(R.id.title_finish);
        settle();
        assertEquals("关注", again.getText().toString());
    }

    @Test
    public void shareTheAppFromTheMyTab() {
        openMyTab();
        my.findViewById(R.id.myFragment_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.share_qq).performClick();
        // Picking a share target closes the popup.
        assertFalse(popup.isShowing());

        my.findViewById(R.id.myFragment_share).performClick();
        // The copy entry puts the share text, ending with the download address, on the clipboard
        // and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("下载地址 http://gamevideo.example/downloads"));
        assertEquals("已将链接复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }
}
