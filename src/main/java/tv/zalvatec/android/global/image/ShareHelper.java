/*
 * Builds share links for live streams and videos and opens the system chooser to send them as
 * plain text. One instance is kept, and each getInstance call replaces its activity, so share uses
 * whichever activity asked last. share also starts a background call to
 * ApiManager.clearFacebookCache for the same link before showing the chooser.
 */
package tv.zalvatec.android.global.image;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;

public class ShareHelper {

    private static ShareHelper instance;

    private Activity activity;

    private ShareHelper() {
    }

    public static ShareHelper getInstance(Activity activity) {

        if (instance == null) {
            instance = new ShareHelper();
        }

        instance.setActivity(activity);

        return instance;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The link is the fixed base address followed by the user id; shareVod adds the video path
     * after it.
     */
    public void shareLive(final String userId, final String title) {
        Logger.d("Test", "[shareLive] ");

        String fullUrl = "http://stream.example/" + userId;

        share(fullUrl, title);
    }


    public void shareVod(final String userId, final String videoId, final String title) {
        Logger.d("Test", "[shareVod] ");

        String fullUrl = "http://stream.example/" + userId + "/v/" + videoId;

        share(fullUrl, title);
    }


    private void share(final String fullUrl, final String title) {

        Logger.d("Test", "[share] message : " + fullUrl + " / title : " + title);

        // a request to the network; Android refuses it on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiManager.clearFacebookCache(fullUrl);
            }
        }).start();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager packageManager = activity.getPackageManager();
        // Lists every activity that accepts plain-text ACTION_SEND; with none, nothing is shown.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(shareIntent, 0);
        boolean isIntentSafe = !activities.isEmpty();
        if (isIntentSafe) {
            ArrayList<Intent> targetedShareIntents = new ArrayList<>();
            final int size = activities.size();
            // One explicit intent per matching activity, each naming its package and class and
            // carrying the title as subject and the link as text.
            for(int i=0;i<size;i++) {
                ResolveInfo info = activities.get(i);
                String packageName = info.activityInfo.packageName;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TEXT, fullUrl);

                share.setPackage(packageName);
                share.setClassName(packageName, info.activityInfo.name);
                targetedShareIntents.add(share);
            }
            // The first intent becomes the chooser's main target and is removed from the list so
            // it is not offered twice; the rest go in as EXTRA_INITIAL_INTENTS. The list is
            // non-empty here because the check above passed.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), activity.getString(R.string.title_share));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] { }));
            activity.startActivity(chooserIntent);
        }
    }

}
