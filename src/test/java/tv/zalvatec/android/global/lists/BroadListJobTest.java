package tv.zalvatec.android.global.lists;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.page.MyPageActivity;
import tv.zalvatec.android.global.page.UserPageActivity;
import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.player.VodArchivePlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main list (BroadListActivity) as the featured screen's "show list" opens it. */
@RunWith(RobolectricTestRunner.class)
public class BroadListJobTest extends AppTestSupport {

    /** The intent that the activity started last, which must open the given screen. */
    public static Intent next(android.app.Activity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of the list's shown rows: a row's title, or "[bar]" for a section bar. */
    public static List<String> rows(ListView list) {
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            TextView bar = list.getChildAt(i).findViewById(R.id.list_bar_title);
            if (title != null || bar != null) {
                out.add(title != null ? title.getText().toString() : "[" + bar.getText() + "]");
            }
        }
        return out;
    }

    static View row(ListView list, int position) {
        settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static BroadListActivity openList(Intent intent) {
        BroadListActivity list = launch(BroadListActivity.class, intent);
        waitFor("the live rows", () -> list.smallListAdapter.getCount() > 0);
        return list;
    }

    /** The banner page in view: the pager child at the pager's scroll position. */
    static View shownBanner(BroadListActivity list) {
        settle();
        ViewPager pager = (ViewPager) list.smallBannerLayout.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.image_banner);
            }
        }
        throw new AssertionError("no banner in view");
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void mainListJob() {
        ApiManager.loginWithId(RuntimeEnvironment.getApplication(), "jun777", "jun-pass2");
        BroadListActivity list = openList(new Intent(RuntimeEnvironment.getApplication(), BroadListActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // the schedule block first, then the rest by viewers (the list's sort)
        assertEquals("[[Featured], Evening talk, Members only strategy, [All], Night racing cup, Evening talk, "
                + "Members only strategy]", rows(list.smallList).toString());

        // a banner's tap opens what its link names: the first one links live 1201 of mina01
        shownBanner(list).performClick();
        Intent started = next(list, PlayerActivity.class);
        assertEquals("1201", started.getStringExtra("key_broad_no"));
        assertEquals("mina01", started.getStringExtra("EXTRA_BJ_ID"));

        // a live row opens the live player with its number, broadcaster and service type
        shadowOf(list.smallList).performItemClick(5);
        started = next(list, PlayerActivity.class);
        assertEquals("1202", started.getStringExtra("key_broad_no"));
        assertEquals("jun777", started.getStringExtra("EXTRA_BJ_ID"));
        assertEquals(11, started.getIntExtra("EXTRA_SERVICE_TYPE", 0));

        // the detail button opens the broadcaster's page, my page for my own id
        row(list.smallList, 6).findViewById(R.id.detail_button).performClick();
        started = next(list, UserPageActivity.class);
        assertEquals("mina01", started.getStringExtra("EXTRA_BJ_ID"));
        row(list.smallList, 5).findViewById(R.id.detail_button).performClick();
        started = next(list, MyPageActivity.class);
        assertEquals("jun777", started.getStringExtra("EXTRA_BJ_ID"));

        // the video tab, and a video row opens the archive player
        list.findViewById(R.id.button_video).performClick();
        waitFor("the video rows", () -> list.videoListAdapter.getCount() > 0);
        assertEquals("[Racing cup final lap, Best of evening talk, Strategy basics, Spring music talk]",
                rows(list.videoList).toString());
        shadowOf(list.videoList).performItemClick(2);
        started = next(list, VodArchivePlayer.class);
        assertEquals("501", started.getStringExtra("EXTRA_VIDEO_NUMBER"));
        assertEquals("mina01", started.getStringExtra("EXTRA_BJ_ID"));

        // a category chosen in the side menu: Games, then Racing
        list.findViewById(R.id.base_toolbar_menubutton).performClick();
        ExpandableListView menu = list.findViewById(R.id.category_list);
        waitFor("the categories", () -> menu.getExpandableListAdapter() != null);
        settle();
        shadowOf(menu).performItemClick(4);
        settle();
        shadowOf(menu).performItemClick(6);
        started = shadowOf(list).getNextStartedActivity();
        BroadListActivity racing = openList(started);
        assertEquals("Racing", ((TextView) racing.findViewById(R.id.base_toolbar_title)).getText().toString());
        assertEquals("[Night racing cup]", rows(racing.smallList).toString());
    }

    /** Scrolls the list to its end, its last item row at the top. */
    public static void scrollToEnd(ListView list) {
        settle();
        list.setSelection(list.getCount() - 2);
        settle();
    }

    /** A finger dragging the view from one height to another: a pull down or up. */
    public static void drag(View view, int fromY, int toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30 * i, android.view.MotionEvent.ACTION_MOVE,
                    50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void morePagesOnScrollEachListWithItsLoadingRowAndAFreshListOnPull() {
        for (int i = 0; i < 57; i++) {
            server.startLive("jun777", "Lap " + i, "00020002", 5);
        }
        for (int i = 0; i < 28; i++) {
            server.addVideo("sora22", "Lesson " + i, "00020001", 5);
        }
        BroadListActivity list = openList(new Intent(RuntimeEnvironment.getApplication(), BroadListActivity.class));
        assertEquals(3 + 30 + 1, list.smallItems.size());
        scrollToEnd(list.smallList);
        waitFor("the second live page", () -> list.smallItems.size() == 3 + 60 + 1);
        // two full pages: the loading row stays at the list's end
        scrollToEnd(list.smallList);

        list.findViewById(R.id.button_video).performClick();
        waitFor("the video rows", () -> list.videoItems.size() == 30);
        scrollToEnd(list.videoList);
        waitFor("the second video page", () -> list.videoItems.size() == 32);
        for (int i = 0; i < list.smallList.getChildCount(); i++) {
            assertSame(list.smallList, list.smallList.getChildAt(i).getParent());
        }

        list.findViewById(R.id.button_live).performClick();
        waitFor("the live rows again", () -> list.smallItems.size() == 3 + 30 + 1);
        server.endLive(1202);
        drag(list.smallSwipeRefresh, 10, 400);
        waitFor("the refreshed list", () -> list.smallItems.size() == 3 + 30 + 1
                && !rows(list.smallList).contains("Night racing cup"));
    }
}
