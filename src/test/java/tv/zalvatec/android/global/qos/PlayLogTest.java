/*
 * Tells the stub server to ask for play logs, opens the live player from the big featured item and
 * waits for the first QoS report, which must name SystemState and the played broadcast.
 */
package tv.zalvatec.android.global.qos;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.player.PlayerActivity;

import static org.junit.Assert.*;
import static tv.zalvatec.android.global.AppStart.*;

/** The play-data test logs, sent while the app-start reply asks for them. */
@RunWith(RobolectricTestRunner.class)
public class PlayLogTest extends AppTestSupport {

    @Test
    public void aPlayedBroadcastIsLoggedWhenTheAppStartReplyAsks() throws Exception {
        server.setPlayLog(true);
        startApp(DialogInterface.BUTTON_POSITIVE).findViewById(R.id.layout_featured_big).performClick();
        until("the player", () -> front instanceof PlayerActivity);
        // Reports reach the server asynchronously after playback starts, so their list is polled
        // rather than read at once.
        until("the log", () -> !server.qosReports().isEmpty());
        assertTrue(server.qosReports().get(0).contains("\"name\":\"SystemState\""));
        assertTrue(server.qosReports().get(0).contains("\"broadNo\":\"1201\""));
    }
}
