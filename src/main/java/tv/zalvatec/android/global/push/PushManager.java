/*
 * Process-wide entry point for GCM push. It registers the device with Google once, reports the
 * token and the featured-push preference to the app's API, and hands incoming messages to a single
 * PushUIController. Whether the device is registered is judged from the registration id that
 * GCMRegistrar stores. Until that id exists, registerWithGoogleServer registers and updateSettings
 * returns without sending anything.
 */
package tv.zalvatec.android.global.push;

import android.content.Context;
import android.os.Handler;

import com.google.android.gcm.GCMRegistrar;

import kr.co.nowcom.core.util.AppUtil;
import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

public class PushManager {

    private final String TAG = "PushManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PushManager instance = null;

    /**
     * The first null check skips locking once the instance exists. The second check runs under the
     * lock and stops two threads that both saw null from each creating a manager.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }

        return instance;
    }

    private PushUIController uiController;

    private PushManager() {
        uiController = new PushUIController();
    }

    public void register(Context ctx) {
        registerWithGoogleServer(ctx, "YOUR_GCM_SENDER_ID");
    }

    /**
     * A null or empty registration id counts as not registered.
     */
    private boolean isRegistered(Context ctx) {
        String registerID = getRegistrationId(ctx);
        if (registerID != null && !registerID.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    private String getRegistrationId(Context ctx) {
        return GCMRegistrar.getRegistrationId(ctx);
    }

    public void registerWithGoogleServer(Context ctx, final String gcmSenderId) {
        Logger.debug(TAG, " >> registerWithGoogleServer registered : " + isRegistered(ctx));

        // checkDevice and checkManifest run before register, so an unsupported device or a missing
        // manifest declaration fails before any registration request is sent.
        if (!isRegistered(ctx)) {
            GCMRegistrar.checkDevice(ctx);

            GCMRegistrar.checkManifest(ctx);

            GCMRegistrar.register(ctx, gcmSenderId);
        }
        // registered - do nothing
    }

    public void unregister(Context ctx) {
        GCMRegistrar.unregister(ctx);
    }

    public void updateSettings(Context ctx) {
        // With no registration id there is no token to upload, so the method returns early.
        if (!isRegistered(ctx))
            return;

        try {
            ApiManager.updatePushToken(ctx);

            // The app version code is stored only after both API calls succeed; if either throws,
            // only a warning is logged and the stored version stays as it was.
            ApiManager.setFeaturedPush(ctx, PreferenceUtil.getBoolean(ctx, ctx.getString(R.string.pref_key_featured_push_notification)));
            int version = AppUtil.getAppVersionCode(ctx);
            PreferenceUtil.putInt(ctx, ctx.getString(R.string.pref_key_app_version), version);
        } catch (ApiException e1) {
            Logger.warn("PushManager", "", e1);
        }
    }

    public void onPushMessage(Context ctx, Handler mHandler, PushMessage pushMsg) {
        Logger.info(TAG, " onMessage :: pushMsg :: " + pushMsg.text);

        // mHandler is passed through so the toast can be posted to that handler's thread.
        uiController.showMessage(ctx, mHandler, pushMsg);
    }

}
