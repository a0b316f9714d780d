package tv.zalvatec.android.global;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.player.VodArchivePlayer;

import static org.junit.Assert.*;
import static tv.zalvatec.android.global.AppStart.*;

/** A link in the app's scheme, opened as a browser would open it. */
@RunWith(RobolectricTestRunner.class)
public class SchemeTest extends AppTestSupport {

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void aLinkOpensTheVideoOrTheLiveBroadcastItNames() throws Exception {
        // the app not yet running: the app-start check runs first
        run(link("zalvatec://open/vod?vodNo=502&userId=jun777"));
        until("the video", () -> front instanceof VodArchivePlayer);
        assertEquals("502", front.getIntent().getStringExtra("EXTRA_VIDEO_NUMBER"));
        assertEquals("jun777", front.getIntent().getStringExtra("EXTRA_BJ_ID"));

        run(link("zalvatec://open/live?broadNo=1202&userId=jun777"));
        until("the broadcast", () -> front instanceof PlayerActivity);
        assertEquals("1202", front.getIntent().getStringExtra("key_broad_no"));

        // a live link without a broadcast number still opens the player, for broadcast 0
        run(link("zalvatec://open/live?userId=jun777"));
        until("the broadcast", () -> front instanceof PlayerActivity && "0".equals(front.getIntent().getStringExtra("key_broad_no")));
    }
}
