/*
 * Fetches a chat ticket from the API on a worker thread and passes it, with the chat server
 * address, port and cast sequence, to vtController.StartVT. The user id and cookie come from
 * preferences, each defaulting to an empty string. An API error opens error dialog 200 with its
 * message.
 */
package tv.zalvatec.android.global.studio;

import android.os.Bundle;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class StartVtTask implements Runnable {
    final BaseStudioActivity activity;

    StartVtTask(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The chat ticket is fetched first because StartVT takes it as its last argument. If it
            // throws, StartVT is never reached.
            String note = ApiManager.requestChatTicket(activity, activity.chatServerAddress, activity.chatServerPort, activity.castSequence, activity.broadNo, activity.castInfo.streamKey);
            // The user id is passed to StartVT as bytes in the platform default charset, while the
            // cookie value goes as a String.
            String userId = PreferenceUtil.getStringOrDefault(activity, activity.getString(R.string.pref_key_user_id), "");
            String altUserId = PreferenceUtil.getStringOrDefault(activity, activity.getString(R.string.pref_key_cookie), "");
            Logger.d("BroadBaseActivity", "ip : " + activity.chatServerAddress + ", port : " + activity.chatServerPort + ", no : " + activity.castSequence);
            activity.vtController.StartVT(activity.chatServerAddress, activity.chatServerPort, activity.castSequence, altUserId, userId.getBytes(), note);
        } catch (ApiException e) {
            Bundle data = new Bundle();
            data.putString("message", e.getMessage());
            activity.showErrorDialog(200, data);
        }
    }
}
