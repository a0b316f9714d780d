/*
 * Follows one path from the main list's video tab through the small-rows button into the video
 * element screen, then on to the notice page. Robolectric only records started intents, so each
 * screen is launched by hand with the intent that next checked. The test checks the element
 * screen's count bar, its toolbar logo, its rows, the extras a row tap sends to the VOD player,
 * and the URL the notice page's WebView loads. The tall h1000dp screen lets all four rows be laid
 * out, because rows reads only child views.
 */
package tv.zalvatec.android.global.lists;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.notice.NoticeActivity;
import tv.zalvatec.android.global.player.VODPlayerActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.zalvatec.android.global.lists.BroadListJobTest.next;
import static tv.zalvatec.android.global.lists.BroadListJobTest.rows;

/** The video element list, from the main list's small-rows button, and the notice page, from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ElementListAndNoticeJobTest extends AppTestSupport {

    @Test
    @Config(qualifiers = "h1000dp")
    public void videoElementListAndNoticePageJob() {
        BroadListActivity list = launch(BroadListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BroadListActivity.class));
        list.findViewById(R.id.button_video).performClick();
        // The small-rows button is pressed only after the video list holds its four rows.
        waitFor("the video rows", () -> list.videoListAdapter.getCount() == 4);
        list.findViewById(R.id.button_type_small).performClick();
        // next asserts the started screen and returns the intent, which is then used to launch
        // VideoElementActivity.
        Intent intent = next(list, VideoElementActivity.class);

        VideoElementActivity elements = launch(VideoElementActivity.class, intent);
        android.view.View content = elements.findViewById(R.id.base_content);
        assertEquals("4 videos", ((TextView) content.findViewById(R.id.list_bar_title)).getText().toString());
        CharSequence title = ((TextView) elements.findViewById(R.id.base_toolbar_title)).getText();
        // The toolbar title is a Spanned whose single ImageSpan is the logo.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), ImageSpan.class).length); // the logo: all categories
        ListView rows = elements.findViewById(R.id.list_video_element);
        assertEquals("[Racing cup final lap, Best of evening talk, Strategy basics, Spring music talk]", rows(rows).toString());
        // Position 1 is the second row, "Best of evening talk", and the checks below read its
        // broadcaster, title and count.
        shadowOf(rows).performItemClick(1);
        Intent started = next(elements, VODPlayerActivity.class);
        assertEquals("mina01", started.getStringExtra("EXTRA_BJ_ID"));
        assertEquals("Best of evening talk", started.getStringExtra("EXTRA_VIDEO_TITLE"));
        assertEquals(800, started.getIntExtra("EXTRA_VIDEO_COUNT", 0));

        elements.findViewById(R.id.menu_notice).performClick();
        intent = next(elements, NoticeActivity.class);
        NoticeActivity notice = launch(NoticeActivity.class, intent);
        // The notice page's WebView is the first child of base_content.
        WebView page = (WebView) ((android.view.ViewGroup) notice.findViewById(R.id.base_content)).getChildAt(0);
        assertEquals("https://mobile.service.example/notice.php", shadowOf(page).getLastLoadedUrl());
    }
}
