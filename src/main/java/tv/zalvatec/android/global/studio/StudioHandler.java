package tv.zalvatec.android.global.studio;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import tv.zalvatec.android.global.image.ActivityHelper;

class StudioHandler extends Handler {
    final BaseStudioActivity activity;

    StudioHandler(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 0 is handled; other messages are ignored.
        switch (msg.what) {
            case 0:
                activity.wakeLock.acquire();
                // The payload is streamKey, plus "*" and the network name when one is found. For
                // example, streamKey 123 and name N send "123*N".
                StringBuffer param = new StringBuffer();
                param.append(activity.castInfo.streamKey);
                try {
                    String name = ActivityHelper.getNetworkName(activity);
                    // If the lookup fails or gives an empty name, only the suffix is dropped.
                    if (!TextUtils.isEmpty(name)) {
                        param.append("*").append(name);
                    }
                } catch (Exception e) {
                    // the network name is optional; send without it
                }
                activity.chatClient.sendBroadInfo(activity.castInfo.channelId, activity.castInfo.userId, param.toString());
                break;
        }
    }
}
