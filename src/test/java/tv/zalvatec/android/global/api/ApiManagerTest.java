/*
 * Checks ApiManager's calls against a StubServer started once for the class. The server's base URL
 * goes into the zalvatec.server system property before any test and is cleared after all of them.
 * Each test first clears the stored session, so a sign-in in one test cannot carry into the next.
 * The tests cover paged lists and search, sign-in storage and refusal, the follow state, comments,
 * and a password-protected broadcast.
 */
package tv.zalvatec.android.global.api;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.SessionUtil;
import tv.zalvatec.android.global.model.BroadInfo;
import tv.zalvatec.android.global.model.MessageHolder;
import tv.zalvatec.android.global.model.MessageList;
import tv.zalvatec.android.global.model.PagedList;
import tv.zalvatec.android.global.model.ReplayInfo;
import tv.zalvatec.android.global.model.StreamInfo;
import tv.zalvatec.stubserver.StubServer;

import static org.junit.Assert.*;

/**
 * The reply rules and error paths the app's jobs rest on, through ApiManager against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private static StubServer server;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        // Set before any test, so ApiManager's requests go to the stub server.
        System.setProperty("zalvatec.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops, so nothing run after this class is left pointing at a
        // dead address.
        System.clearProperty("zalvatec.server");
        server.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this, a cookie from an earlier test would make the refused sign-in below look as
        // if it had stored something.
        SessionUtil.clearSession(context);
    }

    /**
     * Reads the preference stored under the string resource's key; the key, not the resource id,
     * is what is stored.
     */
    private String pref(int key) {
        return PreferenceUtil.getString(context, context.getString(key));
    }

    @Test
    public void listsCarryTheirTotalsAndPages() {
        // Page 1 of the unfiltered list holds all three items, so the total and the item count
        // match.
        MessageList first = ApiManager.getBroadList(context, "", 1, 1);
        assertEquals(3, first.totalCount);
        assertEquals(3, first.items.size());
        StreamInfo item = (StreamInfo) first.items.get(0);
        assertTrue(item.itemNo > 0);
        assertFalse(item.broadcasterId.isEmpty());
        // The thumbnail name ends in the item number; for example, itemNo 1201 needs a thumbnail
        // ending in 1201.jpg.
        assertTrue(item.thumbnail.endsWith(item.itemNo + ".jpg"));

        MessageList second = ApiManager.getBroadList(context, "", 1, 2);
        assertEquals(3, second.totalCount);
        // A page past the end keeps the total but carries null items, not an empty list.
        assertNull(second.items);

        // Filtering by this category leaves a single broadcast, jun777's.
        MessageList games = ApiManager.getBroadList(context, "00020002", 1, 1);
        assertEquals(1, games.totalCount);
        assertEquals("jun777", ((StreamInfo) games.items.get(0)).broadcasterId);

        // Search reports its own live total beside the matching live list.
        MessageHolder found = ApiManager.searchLive(context, "Racer", 1);
        assertEquals(1, found.liveTotalCount);
        assertEquals("jun777", ((StreamInfo) found.liveList.items.get(0)).broadcasterId);
    }

    @Test
    public void signInStoresTheSessionAndRefusesAWrongPassword() {
        try {
            ApiManager.loginWithId(context, "mina01", "wrong");
            fail("a wrong password signs in");
        } catch (ApiException e) {
            // The exception carries the server's text unchanged.
            assertEquals("The ID or password is wrong.", e.getRawMessage());
        }
        // A refused sign-in stores no cookie.
        assertEquals("", pref(R.string.pref_key_cookie));

        // 1 is the success result, and success stores both the cookie and the user ID.
        assertEquals(1, ApiManager.loginWithId(context, "mina01", "mina-pass1"));
        assertFalse(pref(R.string.pref_key_cookie).isEmpty());
        assertEquals("mina01", pref(R.string.pref_key_user_id));
        // the stored sign-in is checked again as the session check does it
        assertEquals(1, ApiManager.loginWithSavedId(context));
    }

    @Test
    public void followThenUnfollow() {
        ApiManager.loginWithId(context, "sora22", "sora-pass3");
        // The following flag is 0 before and after, and 1 while following; both calls return 1 on
        // success.
        assertEquals(0, ApiManager.checkFollowState(context, "jun777").following);
        assertEquals(1, ApiManager.followBroadcaster(context, "jun777"));
        assertEquals(1, ApiManager.checkFollowState(context, "jun777").following);
        assertEquals(1, ApiManager.unfollowBroadcaster(context, "jun777"));
        assertEquals(0, ApiManager.checkFollowState(context, "jun777").following);
    }

    @Test
    public void aCommentIsWrittenListedAndDeleted() {
        ApiManager.loginWithId(context, "jun777", "jun-pass2");
        ApiManager.writeComment(context, "sora22", "see you tonight");
        PagedList list = ApiManager.getCommentList(context, "sora22", 1);
        ReplayInfo written = null;
        // The comment is found by its text because its number is assigned by the server.
        for (Object o : list.items) {
            if ("see you tonight".equals(((ReplayInfo) o).comment)) {
                written = (ReplayInfo) o;
            }
        }
        assertNotNull(written);
        assertEquals("jun777", written.userId);

        PagedList after = ApiManager.deleteComment(context, "sora22", written.commentNo);
        // Null items are treated as an empty list, so deleting the only comment still passes.
        for (Object o : after.items == null ? new ArrayList() : after.items) {
            assertNotEquals(written.commentNo, ((ReplayInfo) o).commentNo);
        }
    }

    @Test
    public void aProtectedBroadcastRefusesAWrongPassword() {
        try {
            ApiManager.getBroadInfo(context, "sora22", "1203", "0000");
            fail("a wrong password plays");
        } catch (ApiException e) {
            // A wrong password comes back as sub code RESULT_CODE_MINUS_11, not as a message.
            assertEquals(ApiManager.RESULT_CODE_MINUS_11, e.getSubCode());
        }
        BroadInfo info = ApiManager.getBroadInfo(context, "sora22", "1203", "1234");
        assertFalse(info.qualities.isEmpty());
        // The right password returns at least one quality, and the first quality has a URL.
        assertNotNull(info.qualityUrls.get(info.qualities.get(0)));
    }
}
