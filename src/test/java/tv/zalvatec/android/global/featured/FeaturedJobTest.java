/*
 * Builds the main list as the intro would start it, follows the intent it hands on to the featured
 * screen, and checks the featured layout and where each tap leads. next and settle come from
 * BroadListJobTest: next(screen, type) yields the intent started toward that class. The category
 * data is loaded before the list is set up, as the intro does. Both the list and the featured
 * screen stay alive, so intents they start can be delivered back to the list with newIntent.
 */
package tv.zalvatec.android.global.featured;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.CategoryManager;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.player.VodArchivePlayer;

import static org.junit.Assert.*;
import static tv.zalvatec.android.global.lists.BroadListJobTest.next;
import static tv.zalvatec.android.global.lists.BroadListJobTest.settle;

/** The featured screen, as the main list hands the intro's intent on to it. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedJobTest extends AppTestSupport {

    @Test
    public void featuredJob() {
        CategoryManager.getInstance().getCategoryData(); // the intro's data load
        // EXTRA_FROM_INTRO and a null web view URL are what make the list go on to the featured
        // screen.
        ActivityController<BroadListActivity> home = Robolectric.buildActivity(BroadListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BroadListActivity.class)
                        .putExtra("EXTRA_FROM_INTRO", true).putExtra("EXTRA_WEBVIEW_URL", (String) null)).setup();
        BroadListActivity list = home.get();
        Intent intent = next(list, FeaturedActivity.class);
        FeaturedActivity featured = launch(FeaturedActivity.class, intent);
        // The wait covers the rows loading; settle then lets them be laid out before any view is
        // read.
        waitFor("the featured rows", () -> featured.adapter.getCount() > 0);
        settle();

        // the big item: the first featured live; the rest in rows of three
        assertEquals("Evening talk", ((TextView) featured.findViewById(R.id.title)).getText().toString());
        assertEquals("Mina", ((TextView) featured.findViewById(R.id.username)).getText().toString());
        assertEquals("Talk Daily life", ((TextView) featured.findViewById(R.id.category)).getText().toString());
        // Two rows in the adapter, with the big item shown above them.
        assertEquals(2, featured.adapter.getCount());

        featured.findViewById(R.id.layout_featured_big).performClick();
        Intent started = next(featured, PlayerActivity.class);
        assertEquals("1201", started.getStringExtra("key_broad_no"));
        // The big item opens broadcast 1201 of mina01 in the live player.
        assertEquals("mina01", started.getStringExtra("EXTRA_BJ_ID"));

        // the second element of the first row: video 501
        android.widget.ListView rows = featured.findViewById(R.id.featured_scroll);
        // The row view at child index 1 holds video 501 in its second element.
        rows.getChildAt(1).findViewById(R.id.featured_element_2).performClick();
        started = next(featured, VodArchivePlayer.class);
        assertEquals("501", started.getStringExtra("EXTRA_VIDEO_NUMBER"));

        featured.findViewById(R.id.button_show_list).performClick();
        started = next(featured, BroadListActivity.class);
        // With CLEAR_TOP delivered to the existing list, the list stays open.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        home.newIntent(started);
        assertFalse(list.isFinishing());

        // Back also starts the list and finishes the featured screen, and the intent it starts
        // makes the list finish, unlike the show-list button's.
        featured.onBackPressed();
        started = next(featured, BroadListActivity.class);
        assertTrue(featured.isFinishing());
        home.newIntent(started);
        assertTrue(list.isFinishing());
    }
}
