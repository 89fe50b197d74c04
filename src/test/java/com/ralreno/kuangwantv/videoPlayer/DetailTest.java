/*
 * Drives the video detail screen under Robolectric. Each test resets state, opens a video through
 * Screens.openFromHome and waits for the play info and comments, which load asynchronously. It
 * then taps views and checks toasts, started intents, the clipboard, list rows, window flags and
 * player state. Text is read from rows that row builds fresh, while sizes come from the laid-out
 * children of the list. resume clears the title before pausing and resuming, so the wait can tell
 * reloaded server data from stale data. Actions that need login are checked twice: first logged
 * out through assertLoginAsked, then after Screens.login.
 */
package com.ralreno.kuangwantv.videoPlayer;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.bean.User;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.kuangwantv.LoginActivity;
import com.ralreno.kuangwantv.R;
import com.ralreno.kuangwantv.UppersVideoActivity;
import com.ralreno.util.DbHelper;
import com.ralreno.util.PlaySettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static com.ralreno.kuangwantv.videoPlayer.Screens.shown;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen around the player, started from the home list. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Kept so tests can pause, resume, change configuration and destroy the same activity instance
     * they inspect.
     */
    private ActivityController<IjkVideoDetailActivity> controller;
    private IjkVideoDetailActivity detail;
    /**
     * The comment list. The tests' positions show three fixed rows ahead of the comments: the
     * summary at 0, the comment count at 1 and the add-comment form at 2, hence the offset 3 for
     * the first comment.
     */
    private ListView list;

    @Before
    public void setUp() {
        // Runs before every test, so login, settings and stored rows from one test do not carry
        // into the next.
        freshState();
    }

    private void open(int videoId) throws Exception {
        controller = Screens.openFromHome(videoId);
        detail = controller.get();
        list = detail.commentList;
        // The play button and commentListResult both arrive asynchronously, and tests read rows
        // right after open, so both must be in before it returns.
        waitFor("the play info and comments", () -> shown(detail.playerHelpView.getPlayButton()) && detail.commentListResult != null);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new, unattached row on each call. Its text
        // reflects current data, but it is never laid out, so layout checks use list.getChildAt
        // instead.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String icon(int id) {
        // The title bar icons and title sit inside the player's help view, so lookups start there
        // rather than at the activity.
        return text(detail.playerHelpView, id);
    }

    private void tap(int id) {
        detail.playerHelpView.findViewById(id).performClick();
    }

    /** The screen resumes, which reloads the video info, and the answer is in. */
    private void resume() throws Exception {
        // Clearing the title first gives the wait something to detect. Without it the condition
        // would hold at once on the old info, and the test would read stale collect and follow
        // flags.
        detail.videoDetail.setTitle(null);
        controller.pause().resume();
        waitFor("the video info", () -> detail.videoDetail.getTitle() != null);
    }

    private void assertLoginAsked() {
        // getNextStartedActivity consumes the recorded intent, so each call checks one start and
        // every gated tap needs its own check.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(detail.getString(R.string.toast_need_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensWithTitleBarPreviewSummaryAndUploaderAndOffersTheChosenStream() throws Exception {
        open(48);
        assertEquals(detail.getString(R.string.iconFont_1_favorite), icon(R.id.titlebar_icon_1));
        assertEquals(detail.getString(R.string.iconFont_1_share), icon(R.id.titlebar_icon_2));
        // In portrait the title bar title stays empty.
        assertEquals("", icon(R.id.titlebar_title));
        assertEquals(detail.videoDetail.getImg(), detail.playerHelpView.getPreviewImage().getImageURL());
        View summary = row(0);
        assertEquals(detail.videoDetail.getTitle(), text(summary, R.id.item_videoDetail_title));
        assertEquals("小明玩游戏", text(summary, R.id.item_videoDetail_upperName));
        // As laid out: the name beside the avatar, the follow box at the row's right end, the mask on the box.
        View shownSummary = list.getChildAt(0);
        assertEquals("小明玩游戏", text(shownSummary, R.id.item_videoDetail_upperName));
        // Read from the laid-out child: a positive width shows the name actually takes space
        // beside the avatar.
        assertTrue(shownSummary.findViewById(R.id.item_videoDetail_upperName).getWidth() > 0);
        View upperInfo = shownSummary.findViewById(R.id.item_videoDetail_upperInfo);
        View box = shownSummary.findViewById(R.id.item_videoDetail_followUpper);
        View mask = shownSummary.findViewById(R.id.item_videoDetail_followUpperMask);
        // The right edge of the box's parent must equal the header's inner right edge, which is
        // its width less its right padding, so the box ends flush with the content.
        assertEquals(upperInfo.getWidth() - upperInfo.getPaddingRight(), ((View) box.getParent()).getRight());
        // The mask matches the box in width and height. The follow tests click the mask, not the
        // box.
        assertEquals(box.getWidth(), mask.getWidth());
        assertEquals(box.getHeight(), mask.getHeight());
        assertEquals(detail.videoDetail.getSummary(), text(summary, R.id.item_videoDetail_videoSummary));
        assertFalse(shown(detail.playerHelpView.getLoadingProcess()));
        // With no resolution setting saved, the default stream file is chosen.
        assertTrue(Screens.videoPath(detail.playerHelpView).endsWith("/media/48/default.wav"));
        // The height is the width at 16:9, rounded: a 480 px wide player gives 480 * 9 / 16 = 270.
        assertEquals(Math.round(detail.playerHelpView.getWidth() * 9 / 16f), detail.playerHelpView.getHeight());
    }

    @Test
    public void resolutionSettingPicksTheStream() throws Exception {
        // Saved before open, because the stream is picked when the screen loads. Index 2 selects
        // the medium file for video 47.
        new PlaySettings(RuntimeEnvironment.getApplication()).setResolutionIndex(2);
        open(47);
        assertTrue(Screens.videoPath(detail.playerHelpView).endsWith("/media/47/medium.wav"));
    }

    @Test
    public void favouriteNeedsLoginThenTogglesOnTheServer() throws Exception {
        open(48);
        // Logged out, the tap only sends the user to login and leaves the favourite state
        // unchanged.
        tap(R.id.titlebar_icon_1);
        assertLoginAsked();

        Screens.login();
        tap(R.id.titlebar_icon_1);
        waitFor("the favourite", () -> detail.videoDetail.isCollected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(detail.getString(R.string.iconFont_1_favorited), icon(R.id.titlebar_icon_1));
        // resume reloads the info from the server, which shows the toggle was stored there and not
        // only in the icon.
        resume();
        assertTrue(detail.videoDetail.isCollected());

        tap(R.id.titlebar_icon_1);
        waitFor("the unfavourite", () -> !detail.videoDetail.isCollected());
        assertEquals(detail.getString(R.string.iconFont_1_favorite), icon(R.id.titlebar_icon_1));
        resume();
        assertFalse(detail.videoDetail.isCollected());
    }

    @Test
    public void shareOpensThePanelAndTheCopyRowCopiesTheLink() throws Exception {
        Screens.login();
        open(48);
        tap(R.id.titlebar_icon_2);
        // Robolectric records the latest popup for the application, which is how the share panel
        // is reached.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());

        share.getContentView().findViewById(R.id.share_copy).performClick();
        assertFalse(share.isShowing());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must carry the title, the play path with the video id, and the
        // uploader's name.
        assertTrue(copied.contains(detail.videoDetail.getTitle()) && copied.contains("/play/48") && copied.contains("小明玩游戏"));
        assertEquals("已将链接复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // The panel closed: in portrait the system bars stay, in full screen they hide again.
        View decor = detail.getWindow().getDecorView();
        settle();
        // In portrait the fullscreen system-UI flag stays clear after the panel closes.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Resetting visibility to 0 first means a fullscreen flag seen after the dismissal can
        // only have been set by it.
        decor.setSystemUiVisibility(0);
        tap(R.id.titlebar_icon_2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        settle();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void followAndUnfollowTheUploaderFromTheHeader() throws Exception {
        open(48);
        // The click goes to the mask laid over the check box. Logged out, it only asks for login.
        row(0).findViewById(R.id.item_videoDetail_followUpperMask).performClick();
        assertLoginAsked();

        Screens.login();
        resume();
        View summary = row(0);
        CheckBox box = (CheckBox) summary.findViewById(R.id.item_videoDetail_followUpper);
        // After login and reload, the server reports the uploader as already followed, so the
        // first click unfollows.
        assertTrue(box.isChecked());
        summary.findViewById(R.id.item_videoDetail_followUpperMask).performClick();
        // box comes from this row instance, so the wait watches the same check box the click
        // changed.
        waitFor("the unfollow", () -> !box.isChecked());
        assertEquals("取关成功", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.upper.isFucused());
        resume();
        assertFalse(detail.upper.isFucused());

        summary.findViewById(R.id.item_videoDetail_followUpperMask).performClick();
        waitFor("the follow", () -> box.isChecked());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        resume();
        assertTrue(detail.upper.isFucused());
    }

    @Test
    public void commentsShowTheCountAndLoadTheNextPageAtTheEnd() throws Exception {
        open(48);
        // The count row shows the total of 25 while only the first page is loaded.
        assertEquals("25", text(row(1), R.id.item_videoDetailCommentCount_count));
        // Three fixed rows plus a first page of 20 comments. The footer is subtracted because
        // getCount includes it.
        assertEquals(3 + 20, list.getAdapter().getCount() - list.getFooterViewsCount());
        String first = detail.commentAdapter.getComment(3).getContent();

        // Selecting count minus 2, the last row before the footer, triggers loading the next page.
        list.setSelection(list.getAdapter().getCount() - 2);
        waitFor("page 2", () -> detail.commentListResult.list.size() == 25);
        // Position 3 + 20 is the first comment of page 2. It must differ from page 1's first
        // comment, so the page was appended, not repeated.
        assertFalse(first.equals(detail.commentAdapter.getComment(3 + 20).getContent()));
        assertEquals(3 + 25, detail.commentAdapter.getCount());
        list.setSelection(0);
        // Reaching the end again after all 25 of 25 are in must not load more: the size stays 25
        // and commentLoadMode reads 0.
        list.setSelection(list.getAdapter().getCount() - 2);
        settle();
        assertEquals(25, detail.commentListResult.list.size());
        assertEquals(0, detail.commentLoadMode);
    }

    @Test
    public void postingACommentNeedsLoginAndFiveCharacters() throws Exception {
        open(48);
        View add = row(2);
        // Logged out, the editor is hidden and a login prompt takes its place.
        assertFalse(shown(add.findViewById(R.id.item_videoDetailAddComment_editor)));
        add.findViewById(R.id.item_videoDetailAddComment_editorNeedLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Screens.login();
        View form = row(2);
        EditText editor = (EditText) form.findViewById(R.id.item_videoDetailAddComment_editor);
        assertTrue(shown(editor));
        // Four characters are refused with the empty-content toast. The eight-character text below
        // is accepted.
        editor.setText("好看好看");
        form.findViewById(R.id.item_videoDetailAddComment_submit).performClick();
        assertEquals(detail.getString(R.string.toast_send_comment_emptyContext), ShadowToast.getTextOfLatestToast());

        editor.setText("这个操作太厉害了");
        form.findViewById(R.id.item_videoDetailAddComment_submit).performClick();
        // The count moving from 25 to 26 marks the comment as posted. row(1) is rebuilt on each
        // poll, so it shows current data.
        waitFor("the comment", () -> "26".equals(text(row(1), R.id.item_videoDetailCommentCount_count)));
        assertEquals(detail.getString(R.string.toast_send_comment_success), ShadowToast.getTextOfLatestToast());
        // The new comment comes first, at position 3 right after the fixed rows, and the editor is
        // emptied afterwards.
        assertEquals("这个操作太厉害了", detail.commentAdapter.getComment(3).getContent());
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void uploaderPageOpensForAResultAndTheInfoRefreshesOnResume() throws Exception {
        open(48);
        row(0).findViewById(R.id.item_videoDetail_upperName).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        // The uploader page is started for a result with request code 2, and the uploader is
        // passed as a serializable extra.
        assertEquals(2, started.requestCode);
        assertEquals(UppersVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, ((User) started.intent.getSerializableExtra("upperUser")).getUid());

        // Favourited on a page opened from there: the local table has it on return.
        VideoDetailInfo stored = new VideoDetailInfo();
        // setTo copies the current info, so only collect differs in the row saved to the local
        // table.
        stored.setTo(detail.videoDetail);
        stored.setCollect(1);
        DbHelper.saveVideoDetailInfo(stored);
        // Delivering RESULT_OK makes the screen reread the local table, which turns the icon to
        // favourited.
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(detail.getString(R.string.iconFont_1_favorited), icon(R.id.titlebar_icon_1));
        // The server does not have it for the logged-in user: the info on resume says so.
        Screens.login();
        // The server has no favourite for this user, so the info reloaded on resume overrides the
        // local row, while the uploader shows as followed.
        resume();
        assertEquals(detail.getString(R.string.iconFont_1_favorite), icon(R.id.titlebar_icon_1));
        assertTrue(detail.upper.isFucused());

        // Opened from the uploader's page, the header goes back to it.
        UppersVideoActivity upperPage = Robolectric.buildActivity(UppersVideoActivity.class, started.intent).setup().get();
        ListView videos = (ListView) upperPage.findViewById(R.id.uppersVideo_list);
        waitFor("the uploader's videos", () -> videos.getAdapter() != null && videos.getAdapter().getCount() > 2);
        // Position getHeaderViewsCount() is the first video below any list headers, and the click
        // starts a new detail screen.
        videos.performItemClick(null, videos.getHeaderViewsCount(), 0);
        Intent again = shadowOf(upperPage).getNextStartedActivity();
        IjkVideoDetailActivity fromUpper = Robolectric.buildActivity(IjkVideoDetailActivity.class, again).setup().get();
        fromUpper.commentList.getAdapter().getView(0, null, fromUpper.commentList).findViewById(R.id.item_videoDetail_head).performClick();
        // On a detail screen opened from the uploader's page, tapping the header finishes it,
        // which returns to that page.
        assertTrue(fromUpper.isFinishing());
    }

    @Test
    public void screenOffPausesAndScreenOnResumesThreeSecondsBack() throws Exception {
        open(48);
        Screens.play(detail.playerHelpView);
        // Eight seconds of playback leave room for the 3 s step back when the screen comes on.
        Screens.advance(8000);
        detail.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertFalse(detail.playerHelpView.getIjkPlayerView().isPlaying());
        int off = detail.playerHelpView.getIjkPlayerView().getCurrentPosition();
        detail.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        assertTrue(detail.playerHelpView.getIjkPlayerView().isPlaying());
        // Playback resumes 3000 ms before where it stopped, with 50 ms allowed for timing.
        assertEquals(off - 3000, detail.playerHelpView.getIjkPlayerView().getCurrentPosition(), 50);

        controller.pause().stop().destroy();
        // After destroy, no ScreenStateReceiver may remain registered with the application.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.broadcastReceiver instanceof ScreenStateReceiver);
        }
    }
}
