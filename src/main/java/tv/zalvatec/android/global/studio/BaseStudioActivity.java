package tv.zalvatec.android.global.studio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.zalvatec.BroadcastStreamer;
import kr.co.nowcom.libs.zalvatec.player.NdkChatNet;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatAdapter;
import tv.zalvatec.android.global.custom.NoticeDialogBuilder;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.model.ChatRoomInfo;

/**
 * The studio's base screen. It builds the studio (initLayout, then layoutPreview), keeps the cast
 * state, starts a broadcast (the caster info from the server, the streamer's upload to the relay,
 * then the chat room through a ticket) and ends it, and shows the studio's dialogs by id from any
 * thread.
 */
public abstract class BaseStudioActivity extends Activity implements BroadcastStreamer.Listener {
	private static final String TAG = "BroadBaseActivity";

	protected TextView castTimeText = null;
	protected ChatAdapter chatAdapter = null;
	/** The studio's chat client: it hears the chat room and keeps the lines the adapter shows. */
	protected StudioChatCallback chatClient = null;
	protected TitleLayout titleLayout = null;
	protected BroadcastStreamer streamer = null;
	protected View previewView = null;
	protected ProgressDialog loadingDialog = null;
	/** The dialog created last. */
	protected Dialog currentDialog = null;

	/** True from the relay's join (StudioActivity.onJoin) until the broadcast ends. */
	protected boolean casting = false;
	protected boolean joined = false;
	/** True from beginBroadcast until the broadcast ends. */
	protected boolean onAir = false;
	/** The relay closed the broadcast. */
	protected boolean closed = false;

	/**
	 * The cast timer: when it started and its last count in seconds. Its alert at 30 seconds (the
	 * broadcast failed) is due until it was shown or the chat room was joined (shownWarning).
	 */
	protected long startTime = 0;
	int elapsedSeconds = 0;
	boolean shownWarning = false;

	/** Whether the chat list is trimmed to R.integer.limit_chat_buffer lines. */
	boolean isChatBufferLimited = true;
	/** Whether the chat list follows new lines; false while the user reads older ones. */
	boolean autoScroll = true;

	/** The chat network that joins the broadcast's chat room. */
	NdkChatNet vtController = null;
	/** The chat server's address: the relay's host, resolved. */
	String chatServerAddress = null;
	/** The chat server's port, as the relay reported it on join. */
	int chatServerPort = -1;
	/** This studio's broadcast count, used as the chat client's number and room. */
	int castSequence = 0;
	/** The station number given with the caster info, sent as the chat ticket's broadcast number. */
	int broadNo = 0;
	final CastInfo castInfo = new CastInfo();
	/** Keeps the device awake while the studio is in its chat room. */
	PowerManager.WakeLock wakeLock = null;
	StudioHandler studioHandler = null;

	/**
	 * The running broadcast: its stream key, and the chat channel, which is named after the
	 * broadcaster, and the broadcaster.
	 */
	static class CastInfo {
		String streamKey;
		String channelId;
		String userId;
	}

	protected abstract void initLayout();

	public abstract void layoutPreview();

	public abstract void updateCastUrl();

	public abstract void updateCastButtons();

	public abstract boolean isCasting();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.prepareActivity(this);
		super.onCreate(savedInstanceState);

		loadingDialog = new ProgressDialog(this);
		// The chat client is built here, on the main thread, whose looper runs its chat tasks.
		chatClient = new StudioChatCallback(this);
		vtController = new NdkChatNet(chatClient);
		studioHandler = new StudioHandler(this);
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				TAG);

		initLayout();
		layoutPreview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A broadcast still being prepared is ended here; StudioActivity ends one that is casting.
		if (onAir && !casting) {
			endBroadcast();
		}
	}

	/**
	 * Clears the cast flags and the timer's count; the subclass resets the screen.
	 */
	protected void resetState() {
		joined = false;
		onAir = false;
		closed = false;
		elapsedSeconds = 0;
		shownWarning = false;
	}

	final boolean isStandby() {
		return !onAir;
	}

	/**
	 * Asks the server for the caster info on a worker thread; startStream goes on from there.
	 */
	protected void beginBroadcast() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.setMessage(getString(R.string.broadcasting_is_preparing));
			loadingDialog.show();
		}
		castSequence++;
		new Thread(new CasterInfoTask(this)).start();
	}

	/**
	 * On the main thread, with the caster info: the streamer uploads the stream to the relay, and
	 * its onJoin opens the chat.
	 */
	void startStream(ChatRoomInfo info, String relayAddress) {
		// The studio may have ended the broadcast while the info was on its way.
		if (!onAir) {
			return;
		}
		castInfo.streamKey = info.streamKey;
		castInfo.userId = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));
		castInfo.channelId = castInfo.userId;
		chatServerAddress = relayAddress;
		broadNo = info.serviceType;
		vtController.TARGET_CHARSET = PreferenceUtil.getString(this,
				getString(R.string.pref_key_current_characterset), "utf-8");
		streamer.start(relayAddress, info.relayPort, info.streamKey);
	}

	/**
	 * The relay took the stream: the chat room is joined with a ticket, on a worker thread.
	 */
	@Override
	public void onJoin(String castUrl, int width, int height, int chatPort) {
		Logger.d(TAG, "cast url : " + castUrl + ", " + width + "x" + height + ", chat port : " + chatPort);
		chatServerPort = chatPort;
		new Thread(new StartVtTask(this)).start();
	}

	/**
	 * Stops the upload and leaves the chat room. It may run when nothing is on air.
	 */
	protected void endBroadcast() {
		casting = false;
		onAir = false;
		joined = false;
		streamer.stop();
		if (vtController.IsRun()) {
			vtController.End();
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Ends the broadcast and leaves the studio.
	 */
	void exitStudio() {
		endBroadcast();
		finish();
	}

	/**
	 * Ends a broadcast that can't go on and brings the studio back to standby.
	 */
	void returnToStandby() {
		endBroadcast();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		resetState();
		updateCastUrl();
	}

	/**
	 * The chat flags of a chat room user, as the chat network holds them.
	 */
	int getChatUserFlag(String userId) {
		return vtController.getUserFlag(userId);
	}

	/** Shows dialog dialogId; callable from any thread. */
	void openDialog(int dialogId) {
		runOnUiThread(new ShowDialogTask(this, null, dialogId));
	}

	/** Shows dialog dialogId with args (a "message", or a notice's texts); callable from any thread. */
	void showErrorDialog(int dialogId, Bundle args) {
		runOnUiThread(new ShowDialogTask(this, args, dialogId));
	}

	/** Shows the cast timer's warning dialog. */
	void showAlert(int dialogId) {
		shownWarning = true;
		openDialog(dialogId);
	}

	/**
	 * Builds the studio dialogs that StudioActivity leaves to its base: the server's notices, which
	 * close the studio when confirmed, and the studio's alerts (200 and 212 with a message).
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle args) {
		switch (dialogId) {
		case -1000:
		case -1001:
		case -1002:
			return new NoticeDialogBuilder(this, dialogId, args, new FinishCallback(this)).create();
		case 200:
		case 212:
			return new StudioAlertDialogBuilder(this, dialogId, args.getString("message")).create();
		case 202:
		case 203:
		case 205:
		case 206:
		case 207:
		case 208:
		case 209:
		case 210:
		case 214:
			return new StudioAlertDialogBuilder(this, dialogId).create();
		default:
			return super.onCreateDialog(dialogId, args);
		}
	}

	/**
	 * A dialog is built once per id, so the message dialogs get the message of each showing here.
	 */
	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog, Bundle args) {
		super.onPrepareDialog(dialogId, dialog, args);
		if ((dialogId == 200 || dialogId == 212 || dialogId == 213) && args != null) {
			((AlertDialog) dialog).setMessage(args.getString("message"));
		}
	}
}
