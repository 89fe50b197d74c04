/*
 * Tests the app's ApiClient against the ApiServer that freshState starts. ApiClient.parse turns an
 * envelope string into a result object, and get and post deliver either a parsed answer or an
 * exception to a ResultCallback. The record callback writes whichever arrives into the one-slot
 * answer array. Each asynchronous test then idles the main looper through waitFor or settle until
 * that slot fills or the requests have had time to finish.
 */
package com.ralreno.util;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.result.NetFollowResult;
import com.ralreno.bean.result.VideoListResult.NetVideoListResult;
import com.ralreno.bean.result.mainPage.MainPageBanner;
import com.ralreno.bean.result.mainPage.MainPageSubjectVideoList;
import com.ralreno.bean.result.mainPage.VideoListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.ralreno.util.TestSupport.freshState;
import static com.ralreno.util.TestSupport.settle;
import static com.ralreno.util.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The envelope, its parse and the request tagging that every job's calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * One slot shared by the test and its callback: a null value means no callback has run yet.
     */
    private Object[] answer;

    @Before
    public void setUp() {
        freshState();
        // A new empty slot for each test, so an answer left from an earlier request cannot satisfy
        // this test's wait.
        answer = new Object[1];
    }

    /**
     * Success and failure both go to the same slot, so a test tells them apart by whether the
     * stored value is an Exception.
     */
    private <T> ApiClient.ResultCallback<T> record() {
        return new ApiClient.ResultCallback<T>() {
            @Override
            public void onFailure(Exception e, String msg) {
                answer[0] = e;
            }

            @Override
            public void onSuccess(T result) {
                answer[0] = result;
            }
        };
    }

    @Test
    public void homePayloadIsHandedToParseJsonAsTheDataObject() throws Throwable {
        VideoListResult.NetVideoListResult result = ApiClient.parse("{\"code\":0,\"msg\":\"\",\"data\":{\"config\":{\"android_update\":{}},"
                + "\"list\":[{\"type\":\"slide\",\"data\":[{},{}]},{\"type\":\"list\",\"data\":{}},{\"type\":\"poll\",\"data\":{}},"
                + "{\"type\":\"banner\"},{\"type\":\"banner\",\"data\":{}}]}}", VideoListResult.NetVideoListResult.class);
        assertTrue(result.requestSuccess());
        assertNotNull(result.getData().getConfig().getAndroid_update());
        List<?> list = result.getData().getList();
        // Five entries go in, and only three come out. The poll entry and the banner without data
        // are gone, which leaves the slide (a list of its two items), the subject list and the
        // banner that has data.
        assertEquals(3, list.size());
        assertEquals(2, ((List<?>) list.get(0)).size());
        assertTrue(list.get(1) instanceof MainPageSubjectVideoList);
        assertTrue(list.get(2) instanceof MainPageBanner);
    }

    @Test
    public void refusedEnvelopeIsNoSuccessAndCarriesNoData() throws Throwable {
        NetVideoListResult refused = ApiClient.parse("{\"code\":404,\"msg\":\"no such video\",\"data\":null}", NetVideoListResult.class);
        assertFalse(refused.requestSuccess());
        assertNull(refused.getData());

        // The request is posted without any login after freshState, so the follow route refuses it
        // with its not-logged-in code. The envelope still parses, so it arrives through onSuccess
        // with requestSuccess false.
        RequestParams params = new RequestParams();
        params.addBodyParameter("follow_uid", "2");
        ApiClient.post(NetFollowResult.getFollowInterfaceName(), NetFollowResult.class, params, this.<NetFollowResult>record());
        waitFor("the refusal", () -> answer[0] != null);
        assertFalse(((NetFollowResult) answer[0]).requestSuccess());
    }

    @Test
    public void unreadableAnswerGoesToOnFailure() throws Exception {
        // The body at this path is not the JSON envelope, so parsing fails and the exception
        // reaches onFailure.
        ApiClient.get("/img/cover.png", NetVideoListResult.class, null, this.<NetVideoListResult>record());
        waitFor("the failure", () -> answer[0] != null);
        assertTrue(answer[0] instanceof Exception);
    }

    @Test
    public void cancelRequestDropsTheAnswersOfThatResultClass() throws Exception {
        ApiClient.get("/video/list", NetVideoListResult.class, null, this.<NetVideoListResult>record());
        // The cancel comes right after queuing and before any looper idle, so it runs before the
        // answer is delivered. settle then allows about 30 idle rounds for a late answer to show
        // up.
        ApiClient.cancelRequest(NetVideoListResult.class);
        settle();
        assertNull(answer[0]);
    }
}
