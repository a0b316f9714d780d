package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.zalvatec.player.NdkChatNet;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatMessage;
import tv.zalvatec.stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSmokeTmpTest {
    static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
        System.setProperty("zalvatec.server", server.baseUrl());
    }

    @AfterClass
    public static void stop() {
        System.clearProperty("zalvatec.server");
        server.stop();
    }

    void settle(PlayerActivity a, int rounds) throws Exception {
        for (int k = 0; k < rounds; k++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void plays() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceUtil.putString(ctx, ctx.getString(R.string.pref_key_cookie), "ticket");
        PreferenceUtil.putString(ctx, ctx.getString(R.string.pref_key_user_id), "viewer5");
        Intent i = new Intent(ctx, PlayerActivity.class).putExtra("key_broad_no", "1201")
                .putExtra("EXTRA_BJ_ID", "mina01").putExtra("EXTRA_SERVICE_TYPE", 1);
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, i).setup().get();
        settle(a, 60);
        System.out.println("active=" + a.isStreamActive() + " title=" + a.playerTitle.getText() + " viewers=" + a.viewerCount.getText()
                + " paused=" + a.paused + " chat=" + a.chatAdapter.getCount() + " edit=" + a.chatEdit.isEnabled());
        for (int k = 0; k < a.chatAdapter.getCount(); k++) {
            ChatMessage m = (ChatMessage) a.chatAdapter.getItem(k);
            System.out.println(" row " + m.type + " " + m.nickname + ": " + m.text);
        }
        NdkChatNet.roomMessage("mina01", "Mina", "hello all");
        a.chatEdit.setText("hi there");
        a.sendChat();
        settle(a, 10);
        for (int k = 0; k < a.chatAdapter.getCount(); k++) {
            ChatMessage m = (ChatMessage) a.chatAdapter.getItem(k);
            System.out.println(" row " + m.type + " " + m.nickname + ": " + m.text);
        }
        a.chatNet.getUserFlag("viewer5");
        for (int n = 0; n < 4; n++) { a.chatEdit.setText("spam"); a.sendChat(); settle(a, 2); }
        System.out.println("failCount=" + a.chatFailCount + " blind=" + a.blindLayout.getVisibility());
        new StarGiftMessageRunnable(a.chatNet == null ? null : null, "x", "y", "1").getClass();
        System.out.println("finishing=" + a.isFinishing());
        try { a.showDialog(102); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("shown2=" + org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        NdkChatNet.kick();
        settle(a, 10);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("shown=" + org.robolectric.shadows.ShadowDialog.getShownDialogs().size() + " latest=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        System.out.println("dialog=" + (d == null ? null : shadowOf(d).getMessage()) + " active=" + a.isStreamActive());
        assertTrue(true);
    }
}
