/*
 * Starts the app, checks that the event popup shows with the event page from the stub server, then
 * chooses "not today" and closes it. A second start in the same test must show no popup. The URL
 * is built from server.baseUrl, so it follows the stub wherever it runs.
 */
package tv.zalvatec.android.global.custom;

import android.content.DialogInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.zalvatec.android.global.AppStart.*;

/** The event popup over the featured screen, and its "not today" choice. */
@RunWith(RobolectricTestRunner.class)
public class EventPopupTest extends AppTestSupport {

    @Test
    public void theEventPageShowsUntilNotTodayIsChosen() throws Exception {
        startApp(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog() instanceof EventPopupDialog && dialog().isShowing());
        WebView page = dialog().findViewById(R.id.popup_webview);
        assertEquals(server.baseUrl() + "/event/spring.html", shadowOf(page).getLastLoadedUrl());
        // The "not today" choice is tapped before close; closing alone is not what this test
        // checks.
        dialog().findViewById(R.id.text_check_event).performClick();
        dialog().findViewById(R.id.close_button).performClick();
        assertFalse(dialog().isShowing());

        startApp(DialogInterface.BUTTON_POSITIVE);
        // dialog() here is read after the second start.
        assertFalse("not shown again today", dialog().isShowing());
    }
}
