/*
 * Receives push messages, parses their JSON payload into a PushMessage and passes it to
 * PushManager when the user's settings allow and the push is not a repeat. Featured pushes need
 * their notification setting on; note pushes need a saved cookie and the comment-notification
 * setting; any other type is only checked for repeats. Registration hands its follow-up work to
 * PushRegistrar on a new thread.
 */
package tv.zalvatec.android.global;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.push.PushManager;
import tv.zalvatec.android.global.push.PushMessage;

public class GCMIntentService extends GCMBaseIntentService {

    public static final String MESSAGE_TYPE = "message";
    public static final String LIVE_TYPE = "live";
	/**
	 * 고유번호
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private final String logTag = "GCMIntentService";

    private Handler handler;
    
    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, so this handler is bound to the main looper; it
        // is replaced on each start and passed to PushManager with each message.
        handler = new Handler();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Logger.error(logTag, "errorId : " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            String message = intent.getStringExtra(MESSAGE_TYPE);
            Logger.debug(logTag, " onMessage message : " + message);
            PushMessage msg = parseMessage(message);

            if (TextUtils.equals(msg.type, "featured")) {
                // 즐겨찾기
                if (PreferenceUtil.getBoolean(context, context.getString(R.string.pref_key_featured_push_notification)) && !isDuplicatePush(context, msg.broadNo, msg.time)) {
                    PushManager.getInstance().onPushMessage(context, handler, msg);
                }
            } else if (TextUtils.equals(msg.type, "note")) {
                // 쪽지
                String cookie = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
                boolean hasPushSetting = PreferenceUtil.getBoolean(context, context.getString(R.string.pref_key_comment_notification));
                if (!TextUtils.isEmpty(cookie) && hasPushSetting && !isDuplicatePush(context, msg.broadNo, msg.time)) {
                    PushManager.getInstance().onPushMessage(context, handler, msg);
                }
            } else {
                if (!isDuplicatePush(context, msg.broadNo, msg.time)) {
                    PushManager.getInstance().onPushMessage(context, handler, msg);
                }
            }
        }
    }

    /**
     * Compares only with the single last recorded push: a match on both broadNo and time is a
     * repeat and keeps the record, anything else replaces it. So A then A drops the second, but A,
     * B, A delivers A twice.
     */
    private boolean isDuplicatePush(Context context, int broadNo, long sentTime) {
        if (broadNo == PreferenceUtil.getInt(context, context.getString(R.string.pref_push_prev_broadno_key))
                && sentTime == PreferenceUtil.getLong(context, context.getString(R.string.pref_key_push_sent_time))) {
            return true;
        }

        PreferenceUtil.putInt(context, context.getString(R.string.pref_push_prev_broadno_key), broadNo);
        PreferenceUtil.putLong(context, context.getString(R.string.pref_key_push_sent_time), sentTime);

        return false;
    }

    /**
     * Missing keys give optString's empty text and 0 for broad_no and time. The opt getters don't
     * throw, so a JSONException can only come from nextValue, and then every field keeps
     * PushMessage's defaults.
     */
    private PushMessage parseMessage(String msg) {
        PushMessage pushMsg = new PushMessage();
        try {
            JSONObject jObject = (JSONObject) new JSONTokener(msg).nextValue();

            pushMsg.type = jObject.optString("action");
            pushMsg.senderId = jObject.optString("user_id");
            pushMsg.senderName = jObject.optString("user_nick");
            pushMsg.broadNo = jObject.optInt("broad_no");
            pushMsg.time = jObject.optLong("time");
            pushMsg.text = jObject.optString("msg");
        } catch (JSONException e) {
            Logger.errorWithCause("GCMBaseIntentService", "", e);
        }

        return pushMsg;
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Logger.debug(logTag, "onRegistered registrationId : " + registrationId);

        // 다른 thread에서 실행이 되야 하는 서버 등록 과정을 여기서...
        PushRegistrar registrar = new PushRegistrar(this, context);
        new Thread(registrar).start();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Logger.debug(logTag, "onUnregistered registrationId : " + registrationId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

}
