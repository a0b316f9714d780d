/*
 * Entry activity for VIEW links: it reads the link's path and query, turns a live or vod link into
 * a PushMessage and hands it to BroadListActivity before finishing itself. Intents with any other
 * action only run the usual lifecycle and the activity stays open.
 */
package tv.zalvatec.android.global;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.push.PushMessage;

public class CustomSchemeManager extends Activity {

    private static final String LOG_TAG = "CustomSchemeManager";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.prepareActivity(this);

        super.onCreate(savedInstanceState);

        if (TextUtils.equals(Intent.ACTION_VIEW, getIntent().getAction())) {
            handleSchemeIntent();
        }
    }

    @Override
    protected void onResume() {
        ActivityHelper.prepareActivity(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 스킴을 처리함
    private void handleSchemeIntent() {
        GlobalZalvatecApplication application = (GlobalZalvatecApplication) getApplicationContext();

        PushMessage msg = null;
        Uri uri = getIntent().getData();
        String text = uri.getQuery();

        // A link with no query or no path still opens BroadListActivity, only with a null message.
        if (!TextUtils.isEmpty(text)) {

            String path = uri.getPath();
            if (path != null) {

                // 라이브
                if (path.indexOf("live") != -1) {
                    String broadNo = uri.getQueryParameter("broadNo");
                    String stationId = uri.getQueryParameter("userId");

                    msg = new PushMessage();
                    try {
                        msg.broadNo = Integer.valueOf(broadNo);
                    } catch (NumberFormatException e) {
                        // A missing or non-numeric broadNo leaves the field at its default.
                    }
                    msg.senderId = stationId;
                }
                // vod
                else if (path.indexOf("vod") != -1) {
                    String pageNo = uri.getQueryParameter("vodNo");
                    String stationId = uri.getQueryParameter("userId");

                    msg = new PushMessage();
                    // The vod number stays text and is not parsed.
                    msg.videoNo = pageNo;
                    msg.senderId = stationId;
                }
            } 

        }
        Intent intent = new Intent(this, BroadListActivity.class);
        intent.putExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA", msg);
        // CLEAR_TOP reuses a BroadListActivity already in the task and finishes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }
}
