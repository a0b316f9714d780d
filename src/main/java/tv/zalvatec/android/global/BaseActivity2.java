/*
 * Base activity that connects each screen to shared app behaviour. On create it registers the
 * finish receiver and shows an alert when offline. On every resume it starts the daily job when
 * the stored day differs from today, and checks any saved session. The helpers built in the
 * constructor bring results back: scheduler messages reach dispatchMessage, which fills a Bundle
 * and calls showDialog with a fixed id, and onCreateDialog turns that id into a notice, alert or
 * network dialog. A failed session check reaches onRequestError on the UI thread.
 */
package tv.zalvatec.android.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.nowcom.core.util.NetworkUtil;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.custom.NoticeDialogBuilder;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.image.DailyJobScheduler;
import tv.zalvatec.android.global.image.SessionUtil;
import tv.zalvatec.android.global.model.InstantNotice;
import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.player.VodArchivePlayer;

public abstract class BaseActivity2 extends Activity {
	
	private final String tag = "RootActivity";
	
	private BroadcastReceiver finishReceiver;
	private NoticeDialogBuilder.NoticeListener restartListener;
	// DailyJobScheduler에서 사용하는 핸들러
	public Handler messageHandler;
	
	
	/**
	 * The helpers are created here so they exist before onCreate registers the receiver. The
	 * Handler is bound to the thread that constructs the activity, normally the main thread, so
	 * its messages run there.
	 */
	public BaseActivity2() {
		restartListener = new KillProcessListener(this);
		finishReceiver = new FinishActivityReceiver(this);
		messageHandler = new MessageHandler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		ActivityHelper.prepareActivity(this);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so it lives as long as the activity.
		// KillProcessListener broadcasts this same action string.
		registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH_ACTIVITY"));
		
		showNoNetworkDialog();
	}
	
	@Override
	protected void onResume() {
		ActivityHelper.prepareActivity(this);
		super.onResume();
		
		// 오늘날짜 구하기
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		// Both values are compared as yyyyMMdd strings, so the time of day is ignored. Only a new
		// calendar day, or a missing stored value, triggers requestDailyUpdate.
		String currentData = sf.format(new Date(System.currentTimeMillis()));			// 오늘날짜
		String uvData = PreferenceUtil.getString(this, getString(R.string.pref_key_uv_date));	// 저장된 uv날짜

		if ("".equals(uvData) || !currentData.equals(uvData)) {
			// uv날짜와 오늘날짜가 다를 경우 업데이트 실행
			requestDailyUpdate();
		}
		
		// 세션을 갖고 있는지
		if (SessionUtil.hasSession(getApplicationContext()) == true) {
			// Runs only when a session is saved. A failure comes back through
			// NetworkResultListener and ends in onRequestError, which clears the session.
			SessionUtil.checkSession(getApplicationContext(), new NetworkResultListener(this));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dlg = null;
		
		// Ids -1000 to -1002 are notice dialogs built from InstantNotice fields. Ids 0 and 100 are
		// plain alerts whose text comes from the "message" key, and -1 is the no-network alert.
		// Any other id returns null.
		switch(id) {
			case -1002: 
			case -1001:
			case -1000:
				dlg = new NoticeDialogBuilder(this, id, args, restartListener).create();
				break;
			case 0:
			case 100:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.alert_title_notice);
				// Callers must pass a Bundle for ids 0 and 100, because getString is called on
				// args directly.
				builder.setMessage(args.getString("message"));
				builder.setPositiveButton(R.string.button_confirm, new DismissDialogListener(this, id));
				dlg = builder.create();
				break;
			case -1:
				// 네트워크 연결 여부 다이얼로그
				dlg = new ErrorAlertDialogBuilder(this, id).create();
				break;
		}
		return dlg;
	}

	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch(id) {
		// Android builds a dialog once per id and then reuses it, so alert 0 has its message
		// refreshed here each time it is shown with new args.
		case 0:
			String msg = args.getString("message");
			
			AlertDialog dlg = (AlertDialog)dialog;
			dlg.setMessage(msg);			
			break;
		}

		super.onPrepareDialog(id, dialog, args);
		
	}
	
	/**
	 * showMessageById
	 * @param messageId
	 */
	public void showMessageById(int messageId) {
		showMessage(messageId, "");
	}
	
	
	/**
	 * showMessage
	 * @param messageId
	 * @param msg
	 */
	public void showMessage(int messageId, String msg) {
		if(TextUtils.isEmpty(msg)) {
			msg = null;
		}
		
		ShowDialogMessageTask task = new ShowDialogMessageTask(this, msg, messageId);
		// Posting to the UI thread lets this be called from background threads.
		runOnUiThread(task);		
	}
	
	
	
	/**
	 * showBundleDialog
	 * @param resId
	 * @param bundle
	 */
	public void showBundleDialog(int resId, Bundle bundle) {
		ShowDialogTask task = new ShowDialogTask(this, resId, bundle);
		runOnUiThread(task);
	}
	
	private void showNoNetworkDialog() {
		if(!NetworkUtil.isConnected(this)) {
			showDialog(-1);
		}
	}
	
	protected void requestDailyUpdate() {
		DailyJobScheduler.start(this, messageHandler);
	}
	
	protected void dispatchMessage(Message msg) {
		// Called by MessageHandler for every what except 9. Each case expects an InstantNotice in
		// obj, and any other what is ignored.
		switch(msg.what) {
			case 1:
				InstantNotice instant = (InstantNotice)msg.obj;
				showInstantNoticeDialog(instant);
				break;
			case 2:
				InstantNotice resetLogin = (InstantNotice)msg.obj;
				showResetLoginDialog(resetLogin);
				break;
				
			case 3:
				InstantNotice notice = (InstantNotice)msg.obj;
				showSimpleNoticeDialog(notice);
				break;
		}
	}
	
	protected void showInstantNoticeDialog(InstantNotice notice) {
		Bundle bundle = new Bundle();
		bundle.putString("instantNoticeMessage", notice.message);
		bundle.putString("instantNoticeStartTime", notice.startTime);
		bundle.putString("instantNoticeEndTime", notice.endTime);
		
		bundle.putString("instantUrl", notice.url);
		
		bundle.putString("instantNoticeTimeZone", notice.timeZone);
		bundle.putString("instantNoticeTimeZoneStartTime", notice.timeZoneStartTime);
		bundle.putString("instantNoticeTimeZoneEndTime", notice.timeZoneEndTime);

		
		// These keys arrive as args in onCreateDialog, which passes them to NoticeDialogBuilder
		// along with restartListener.
		showDialog(-1000, bundle);
	}
	
	protected void showResetLoginDialog(InstantNotice notice) {
		Bundle bundle = new Bundle();
		bundle.putString("instantNoticeMessage", notice.resetLoginMessage);
		bundle.putString("instantUrl", notice.resetLoginUrl);
		// 강제로그인 체크여부 값을 보내줌
		bundle.putInt("reset_login_data", notice.resetLoginData);
		
		// Only the reset-login fields are sent, and the flag is an int rather than a string.
		showDialog(-1001, bundle);
	}
	
	protected void showSimpleNoticeDialog(InstantNotice notice) {
		Bundle bundle = new Bundle();
		bundle.putString("instantNoticeMessage", notice.message);
		
		showDialog(-1002, bundle);
	}
	
	// 공지 수신 후 처리
	protected void onInstantNoticeReceived(InstantNotice notice) {};
	
	/**
	 * 요청 처리 도중에 예외 발생 시 호출.
	 * 
	 * @param e 발생한 예외 
	 */	
	protected void onRequestError(Exception e) {
		// Every request error clears the saved login, whatever its code; e is not inspected.
		Context appContext = getApplicationContext();
		
		// 저장하고 있던 로그인 정보 제거
		SessionUtil.clearSession(appContext);
	}
	
	/**
	 * 다이얼로그를 닫는다.
	 * 
	 * @param resId
	 */
	protected void hideDialog(int resId) {
		dismissDialog(resId);
	}
	
	/**
	 * 로그인 쿠키를 갖고 있는지 확인한다.
	 * 
	 * @return
	 */
	protected boolean hasLoginCookie() {
		String cookie = PreferenceUtil.getString(this, getString(R.string.pref_key_cookie));
		return !TextUtils.isEmpty(cookie);
	}
	
	/**
	 * 생방송을 실행한다.
	 * 
	 * @param broadNo 방송번호
	 * @param bjId	BJ 아이디
	 */
	protected void startBroadcastPlayer(int broadNo, String bjId, int serviceType) {
		Intent intent = new Intent(this, PlayerActivity.class);
		
		// The broadcast number is sent as a String while the service type stays an int, so the
		// player must read each extra with the matching type.
		intent.putExtra("key_broad_no", String.valueOf(broadNo));
		intent.putExtra("EXTRA_BJ_ID", bjId);
		intent.putExtra("EXTRA_SERVICE_TYPE", serviceType);
		
		startActivity(intent);
	}
	
	protected void startVodPlayer(String videoId, String bjId) {
		Intent intent = new Intent(this,  VodArchivePlayer.class);
		intent.putExtra("EXTRA_BJ_ID", bjId);
		intent.putExtra("EXTRA_VIDEO_NUMBER", videoId);
		startActivity(intent);
	}
}
