/*
 * Tests the profile pages against the test server: another broadcaster's page, one's own page, and
 * a page whose owner goes live while it is open. Helpers read comment rows from the page's comment
 * list, where settle lets queued layout run first, and delete a comment by its text. A small
 * ContentProvider stands in for the media store. The answer helper plays the camera, crop or
 * gallery app by writing a solid picture of a chosen size to the intent's output file and
 * returning RESULT_OK. The picture tests then wait until the shown bitmap reaches that width,
 * which proves that the uploaded file is what the page now shows.
 */
package tv.zalvatec.android.global.page;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.setting.DescriptionActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.zalvatec.android.global.lists.BroadListJobTest.next;
import static tv.zalvatec.android.global.lists.BroadListJobTest.settle;

/** The profile pages, with the intent a main-list row's detail button sends (BroadListJobTest). */
@RunWith(RobolectricTestRunner.class)
public class PageJobTest extends AppTestSupport {

    /**
     * The application context, used for sign-in and page intents.
     */
    final Context app = RuntimeEnvironment.getApplication();

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown comments, "writer: text" each, " x" added when the row offers delete. */
    static List<String> comments(BasePageActivity page) {
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < page.commentListContent.getChildCount(); i++) {
            View row = page.commentListContent.getChildAt(i);
            // Rows without a comment view are skipped, so only comment rows are counted.
            if (row.findViewById(R.id.comment) != null) {
                out.add(text(row, R.id.username) + ": " + text(row, R.id.comment)
                        + (row.findViewById(R.id.comment_delete_button).getVisibility() == View.VISIBLE ? " x" : ""));
            }
        }
        return out;
    }

    /**
     * Clicks delete on every row whose comment text matches; callers wait for the list to shrink.
     */
    static void deleteComment(BasePageActivity page, String comment) {
        for (int i = 0; i < page.commentListContent.getChildCount(); i++) {
            View row = page.commentListContent.getChildAt(i);
            if (row.findViewById(R.id.comment) != null && text(row, R.id.comment).equals(comment)) {
                row.findViewById(R.id.comment_delete_button).performClick();
            }
        }
    }

    /**
     * setup takes the activity through create, start and resume, with the broadcaster's id as the
     * extra.
     */
    UserPageActivity userPage(String bjId) {
        return Robolectric.buildActivity(UserPageActivity.class,
                new Intent(app, UserPageActivity.class).putExtra("EXTRA_BJ_ID", bjId)).setup().get();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void userPageJob() {
        ApiManager.loginWithId(app, "viewer5", "viewer-pass5");
        UserPageActivity page = userPage("mina01");
        // Both the adapter and the two comment rows must be present before the header and comments
        // are read.
        waitFor("the comments", () -> page.commentListContent.getAdapter() != null && comments(page).size() == 2);
        View header = page.profileContainer;
        assertEquals("Mina", text(header, R.id.username));
        // The quotes and brackets must come through as written, unescaped.
        assertEquals("Talk shows every evening, \"live\" [daily]", text(header, R.id.description));
        assertEquals("1", text(header, R.id.followers));
        assertEquals("1220", text(header, R.id.total_viewers));
        // Only Viewer Five's own comment offers delete to the signed-in viewer5.
        assertEquals("[JunRacer: See you at the [race], Viewer Five: Great show, thanks! x]", comments(page).toString());

        // following already: a tap unfollows, another follows again
        ImageView follow = header.findViewById(R.id.follow_button);
        // getCreatedFromResId tells which flag drawable is shown, and the page starts in the
        // following state.
        assertEquals(R.drawable.flag_following, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        waitFor("the unfollow", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.flag_follow);
        follow.performClick();
        waitFor("the follow", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.flag_following);

        // live now: watch opens the live player
        View watch = header.findViewById(R.id.watch_button);
        // Mina is live, so the watch button is both shown and enabled.
        assertTrue(watch.isShown() && watch.isEnabled());
        watch.performClick();
        Intent started = next(page, PlayerActivity.class);
        assertEquals("1201", started.getStringExtra("key_broad_no"));
        assertEquals("mina01", started.getStringExtra("EXTRA_BJ_ID"));

        // a comment written, then one deleted by its writer
        ((TextView) header.findViewById(R.id.comment_edittext)).setText("Back tomorrow?");
        header.findViewById(R.id.send_button).performClick();
        waitFor("the new comment", () -> comments(page).size() == 3);
        // The new comment comes first and offers delete, since viewer5 wrote it.
        assertEquals("Viewer Five: Back tomorrow? x", comments(page).get(0));
        assertEquals(page.getString(R.string.toast_comment_upload_complete), ShadowToast.getTextOfLatestToast());
        deleteComment(page, "Great show, thanks!");
        waitFor("the comment gone", () -> comments(page).size() == 2);
        assertEquals("[Viewer Five: Back tomorrow? x, JunRacer: See you at the [race]]", comments(page).toString());
        assertEquals(page.getString(R.string.toast_comment_delete_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWatchButtonComesBackWhenTheBroadcasterGoesLive() {
        // No one is signed in here, and the controller is kept so the page can be paused and
        // resumed later.
        ActivityController<UserPageActivity> controller = Robolectric.buildActivity(UserPageActivity.class,
                new Intent(app, UserPageActivity.class).putExtra("EXTRA_BJ_ID", "viewer5")).setup();
        UserPageActivity page = controller.get();
        View watch = page.profileContainer.findViewById(R.id.watch_button);
        waitFor("the profile", () -> text(page.profileContainer, R.id.username).equals("Viewer Five"));
        // viewer5 is not live yet, so watch stays hidden.
        assertFalse(watch.isShown());

        // startLive returns the new broadcast number, which the watch tap must send.
        int live = server.startLive("viewer5", "First stream", "00010001", 0);
        // The watch button appears only after resume, when the page checks again.
        controller.pause().resume(); // the page shown again later
        waitFor("the watch button", () -> watch.isShown() && watch.isEnabled());
        watch.performClick();
        assertEquals(String.valueOf(live), shadowOf(page).getNextStartedActivity().getStringExtra("key_broad_no"));
    }

    /** The camera, crop or gallery: writes a picture to the file that the intent's EXTRA_OUTPUT names. */
    static void answer(Activity activity, Intent intent, int width, int height) throws Exception {
        // The width given here is what shownWidth later compares, so each answer can be told apart
        // on screen.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // EXTRA_OUTPUT must hold a file Uri, because its path is opened as a local file.
        try (FileOutputStream out = new FileOutputStream(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with no data for the intent the page started, so the page reads the
        // picture from the output file.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /**
     * Returns 0 while no bitmap is shown, which keeps the waits below waiting.
     */
    static int shownWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The device's media store, which a camera intent's file is handed to: the file keeps its address. */
    public static class Media extends ContentProvider {
        /**
         * Answers any method with a Bundle whose EXTRA_STREAM is the file Uri of the path in arg,
         * so the picture's path stays the same.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The rest of the provider does nothing and returns null or 0.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void myPageJob() throws Exception {
        // Registers Media under the "media" authority before the page can use it.
        Robolectric.setupContentProvider(Media.class, "media");
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        MyPageActivity page = launch(MyPageActivity.class, new Intent(app, MyPageActivity.class).putExtra("EXTRA_BJ_ID", "mina01"));
        waitFor("the comments", () -> page.commentListContent.getAdapter() != null && comments(page).size() == 2);
        View header = page.profileContainer;
        assertEquals("Mina", text(header, R.id.username));
        // the page owner deletes any comment
        assertEquals("[JunRacer: See you at the [race] x, Viewer Five: Great show, thanks! x]", comments(page).toString());
        deleteComment(page, "Great show, thanks!");
        // After the owner's delete, one comment remains.
        waitFor("the comment gone", () -> comments(page).size() == 1);

        // a new profile picture from the camera, cropped, uploaded and shown
        ImageView thumbnail = header.findViewById(R.id.host_thumbnail);
        // The tap opens a chooser dialog, and item 0 starts the camera.
        thumbnail.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answer(page, camera, 600, 600);
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result is 324 wide while the camera's was 600, so a shown width of 324 proves
        // that the cropped picture was uploaded and shown.
        answer(page, crop, 324, 324);
        waitFor("the new picture", () -> shownWidth(thumbnail) == 324);
        assertEquals(page.getString(R.string.toast_profile_image_upload_complete), ShadowToast.getTextOfLatestToast());

        // a background from the gallery
        ImageView background = header.findViewById(R.id.bg_photo);
        background.performClick();
        // Item 1 of the same kind of chooser starts the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        answer(page, gallery, 640, 320);
        // 640 is the gallery picture's width, so this wait passes only for the new background.
        waitFor("the new background", () -> shownWidth(background) == 640);
        assertEquals(page.getString(R.string.toast_background_image_upload_complete), ShadowToast.getTextOfLatestToast());

        header.findViewById(R.id.description_setting_button).performClick();
        // The description button only has to start DescriptionActivity, which next asserts.
        next(page, DescriptionActivity.class);
    }
}
