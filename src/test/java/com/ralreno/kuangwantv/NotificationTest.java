/*
 * Drives the notification list screen and the notification web page under Robolectric, and checks
 * where a tapped notification leads. openCenter logs in, builds the list screen and waits for its
 * first page. tap clicks a data row and returns the intent that click started. The first test
 * pages the list, opens a web notice and stops the screen, then fetches page 1 again through
 * ApiClient to see every notice marked read. The other two tests check which URI each row opens
 * and how the web page loads from its factory intent and from two view URIs.
 */
package com.ralreno.kuangwantv;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.android.volley.Request;
import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.Notify;
import com.ralreno.bean.VideoDetailInfo;
import com.ralreno.bean.result.NotifyResult.NetMarkReadNotifyResult;
import com.ralreno.bean.result.NotifyResult.NetNotifyResult;
import com.ralreno.kuangwantv.videoPlayer.IjkVideoDetailActivity;
import com.ralreno.util.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.ralreno.util.TestSupport.finishedRequests;
import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.login;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification center and the notification web page; the routing of a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Robolectric's application, used to build intents and to ask the package manager which
     * activity handles a URI.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each starts from the same support state instead of what an
        // earlier test left.
        freshState();
    }

    /**
     * login() runs before the screen is built, because the screen asks for its first page during
     * setup(); the wait ends only when notifies holds exactly 20 entries.
     */
    private ActivityController<NotificationCenterActivity> openCenter() throws Exception {
        login();
        ActivityController<NotificationCenterActivity> controller = Robolectric.buildActivity(NotificationCenterActivity.class,
                new Intent(app, NotificationCenterActivity.class)).setup();
        waitFor("the first page", () -> controller.get().notifies.size() == 20);
        return controller;
    }

    /**
     * performItemClick counts header views in its position, so the header count is added and index
     * 0 means the first notification. getNextStartedActivity returns null when the click started
     * nothing; the follow notice depends on that.
     */
    private static Intent tap(NotificationCenterActivity center, int index) {
        center.listView.performItemClick(null, center.listView.getHeaderViewsCount() + index, 0);
        return shadowOf(center).getNextStartedActivity();
    }

    @Test
    public void centerPagesOpensAWebNoticeAndMarksTheUnreadReadOnStop() throws Exception {
        ActivityController<NotificationCenterActivity> controller = openCenter();
        NotificationCenterActivity center = controller.get();
        // The last adapter position counts any header and footer rows too, so selecting it reaches
        // the end and asks for page 2; that page brings the total from 20 to 22.
        center.listView.setSelection(center.listView.getAdapter().getCount() - 1);
        waitFor("the second page", () -> center.notifies.size() == 22);

        // Row 0 is a web notice: its intent names the web page activity and carries the page
        // address in the "url" extra.
        Intent web = tap(center, 0);
        assertEquals(NotifyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/about/", web.getStringExtra("url"));

        // The mark-read request has no callback; the queue tells when its answer is in.
        List<Request<?>> finished = finishedRequests();
        // finished is taken before the stop, so it also collects the request the stop sends. The
        // wait matches any finished POST whose URL contains the mark-read interface name.
        controller.pause().stop();
        waitFor("the mark-read request", () -> finished.stream().anyMatch(request -> request.getMethod() == Request.Method.POST
                && request.getUrl().contains(NetMarkReadNotifyResult.getInterfaceName())));
        List<Notify> stored = new ArrayList<>();
        // Page 1 is fetched straight through ApiClient, not through the screen, so the read flags
        // come from the server and not from the activity's own list. onFailure leaves stored
        // empty, so the wait below never sees its condition met.
        RequestParams page = new RequestParams();
        page.addQueryStringParameter("page", "1");
        ApiClient.get(NetNotifyResult.getInterfaceName(), NetNotifyResult.class, page, new ApiClient.ResultCallback<NetNotifyResult>() {
            @Override
            public void onFailure(Exception e, String msg) {
            }

            @Override
            public void onSuccess(NetNotifyResult result) {
                stored.addAll(result.getData().list);
            }
        });
        waitFor("the notifications again", () -> !stored.isEmpty());
        // Each notice's hash is the assertion message, so a failure names the notice still unread.
        for (Notify notify : stored) {
            assertTrue(notify.hash, notify.isMarkedAsRead());
        }
    }

    @Test
    public void videoNoticesOpenTheVideoByItsUriAndFollowNoticesNothing() throws Exception {
        NotificationCenterActivity center = openCenter().get();
        assertEquals("kwtv://video/48", tap(center, 1).getDataString());
        assertEquals("kwtv://video/40", tap(center, 2).getDataString());
        Intent recommended = tap(center, 3);
        assertEquals("kwtv://video/30", recommended.getDataString());
        assertNull(tap(center, 4));

        // targetActivity is set only when the matched entry is an activity-alias, so the URI
        // resolves through an alias whose target is the detail screen.
        ResolveInfo handler = app.getPackageManager().resolveActivity(recommended, 0);
        assertEquals(IjkVideoDetailActivity.class.getName(), handler.activityInfo.targetActivity);
        // The same URI intent, now made explicit, builds the detail screen, which must read the
        // video id from the URI's data.
        recommended.setClassName(app, IjkVideoDetailActivity.class.getName());
        IjkVideoDetailActivity detail = Robolectric.buildActivity(IjkVideoDetailActivity.class, recommended).setup().get();
        // videoDetail is private, so reflection reads it. The wait needs id 30 from the URI and a
        // title filled in by the details request that follows.
        Field field = IjkVideoDetailActivity.class.getDeclaredField("videoDetail");
        field.setAccessible(true);
        VideoDetailInfo video = (VideoDetailInfo) field.get(detail);
        waitFor("the video's details", () -> video.getId() == 30 && video.getTitle() != null);
    }

    @Test
    public void webPageOpensByNewIntentOrByAWebviewOrHttpUri() throws Exception {
        NotifyWebViewActivity page = Robolectric.buildActivity(NotifyWebViewActivity.class,
                NotifyWebViewActivity.newIntent(app, "规则", "http://127.0.0.1:8765/about/")).setup().get();
        WebView webView = page.findViewById(R.id.notify_webView);
        assertEquals("http://127.0.0.1:8765/about/", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView loads no real page, so the chrome client's onReceivedTitle is
        // called by hand to check that the screen copies the page title into its own title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "社区规则");
        assertEquals("社区规则", page.getTitle().toString());

        for (String uri : new String[]{"kwtv://webview/127.0.0.1:8765/about/", "http://127.0.0.1:8765/about/"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            assertEquals(NotifyWebViewActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            view.setClassName(app, NotifyWebViewActivity.class.getName());
            page = Robolectric.buildActivity(NotifyWebViewActivity.class, view).setup().get();
            assertEquals("http://127.0.0.1:8765/about/", shadowOf((WebView) page.findViewById(R.id.notify_webView)).getLastLoadedUrl());
        }
    }
}
