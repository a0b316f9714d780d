/*
 * Drives the side menu from a started app, with a returning user signed in through ApiManager. The
 * menu button opens the menu, and the test checks the shown name and category counts, a category
 * row starting the list screen, each entry starting its screen, and sign-out clearing the session.
 * All steps share one screen instance, and their order matters: the menu must reach MODE_VISIBLE
 * before its rows are read, and the entries are tried before the menu is reopened for sign-out.
 */
package tv.zalvatec.android.global;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.following.FollowingActivity;
import tv.zalvatec.android.global.image.SessionUtil;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.lists.SearchActivity;
import tv.zalvatec.android.global.setting.SettingActivity;
import tv.zalvatec.android.global.setting.SettingItemActivity;
import tv.zalvatec.android.global.studio.StudioActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.zalvatec.android.global.AppStart.*;

/** The side menu job, from the start, signed in as a returning user. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity takes the intent off the application's queue, so each call checks
     * only what this click started. A click that starts nothing fails with a null pointer on
     * getComponent, not with a mismatch.
     */
    private void opens(BaseActivity screen, int id, Class<?> type) {
        screen.findViewById(id).performClick();
        assertEquals(type.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp") // room for the categories above the menu's entries
    public void showsCategoriesAndTheSignedInStateOpensItsEntriesAndSignsOut() throws Exception {
        // The cast needs the started screen to be a BaseActivity, because menuState, profileIcon,
        // sideMenuModel and categoryList are read from it below.
        BaseActivity screen = (BaseActivity) startApp(DialogInterface.BUTTON_POSITIVE);
        // The sign-in happens after startApp, so the name and picture checked below must come from
        // the menu's state when it opens.
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        screen.findViewById(R.id.base_toolbar_menubutton).performClick();
        // tapped again while the menu slides open
        screen.findViewById(R.id.base_toolbar_menubutton).performClick();
        // The second tap lands during the slide, so this wait shows the menu still ends fully
        // open.
        until("the menu open", () -> screen.menuState == BaseActivity.MODE_VISIBLE);
        // The picture counts as loaded once the icon's drawable no longer comes from the
        // thumb_small resource.
        until("the picture", () -> shadowOf(screen.profileIcon.getDrawable()).getCreatedFromResId() != R.drawable.thumb_small);
        List<String> shown = texts(screen.findViewById(R.id.main_menu));
        // the categories as loaded (the app keeps them a minute), with their broadcast counts
        String all = String.valueOf(screen.sideMenuModel.broadCount);
        // The counts come from the model rather than fixed numbers, so the check holds for
        // whatever counts the server returned; subCategories index 0 must be Talk.
        String talk = String.valueOf(screen.sideMenuModel.subCategories.get(0).broadCount);
        // containsAll ignores order and extra texts, and the failure message prints everything
        // that was shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Mina", "All", all, "Talk", talk, "Sign out")));

        // Games (group 2) > Racing (child 1)
        ExpandableListView list = screen.categoryList;
        // The group is expanded first, so the child has a flat position before it is looked up.
        list.expandGroup(2);
        int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1));
        list.setSelection(at);
        host();
        // The row's view index is its flat position minus the first visible one; for example, flat
        // position 5 with 2 first visible is child 3.
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        android.content.Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BroadListActivity.class.getName(), opened.getComponent().getClassName());
        // The category number is Racing's, as the comment above names it.
        assertEquals("00020002", opened.getStringExtra("EXTRA_CATEGORY_NO"));

        opens(screen, R.id.menu_following, FollowingActivity.class);
        opens(screen, R.id.menu_item_info, SettingItemActivity.class);
        opens(screen, R.id.menu_setting, SettingActivity.class);
        opens(screen, R.id.edit_searchbox, SearchActivity.class);
        opens(screen, R.id.base_toolbar_rightbutton, StudioActivity.class);
        // After the entries have started their screens, menuState -1 marks the menu closed.
        until("the menu closed", () -> screen.menuState == -1);

        screen.findViewById(R.id.base_toolbar_menubutton).performClick();
        screen.findViewById(R.id.menu_signout).performClick();
        until("signed out", () -> screen.findViewById(R.id.btn_sign_in).isShown());
        assertFalse(SessionUtil.hasSession(app));
    }
}
