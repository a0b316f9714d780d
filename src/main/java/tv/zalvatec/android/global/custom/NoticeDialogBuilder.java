/*
 * Builds a non-cancelable notice dialog whose text and buttons come from an extras bundle and
 * depend on a notice type code. create() sets up types -1000, -1001 and -1002, and onClick, the
 * listener for every button, switches on the same code: -1000 opens a link or reports
 * confirmation, -1001 opens a link and closes the activity, and -1002 ends the app. The optional
 * NoticeListener only hears about confirmations for type -1000.
 */
package tv.zalvatec.android.global.custom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Date;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.DateUtil;
import tv.zalvatec.android.global.image.SessionUtil;

/**
 * 
 * 공지 안내 다이얼로그
 * 
 */
public class NoticeDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener{
	private int noticeType = 0;
	private Context context = null;
	private Bundle extras = null;
	private NoticeListener listener = null;
	
	public NoticeDialogBuilder(Context context, int noticeType, Bundle extras){
		super(context);
		this.context = context;
		this.noticeType = noticeType;
		this.extras = extras;
	}
	
	public NoticeDialogBuilder(Context context, int noticeType, Bundle extras, NoticeListener listener){
		super(context);
		this.context = context;
		this.noticeType = noticeType;
		this.extras = extras;
		this.listener = listener;
	}
	
	@Override
	public AlertDialog create() {
		setTitle(R.string.alert_title_notice);
		setCancelable(false);
		
		switch(noticeType){
		case -1000:
			setMessage(buildMessage());
			// The show-more button is added only when a link is present, because the positive
			// action opens that link.
			if(!TextUtils.isEmpty(extras.getString("instantUrl"))){
				setPositiveButton(R.string.button_show_more, this);
			}
			setNegativeButton(R.string.button_confirm, this);
			break;
		// This dialog is built the same way as -1002, and the two types differ only in what
		// onClick does.
		case -1001:
			setMessage(extras.getString("instantNoticeMessage"));
			setPositiveButton(R.string.button_confirm, this);
			break;
		case -1002:
			setMessage(extras.getString("instantNoticeMessage"));
			setPositiveButton(R.string.button_confirm, this);
			break;
		}
		
		return super.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(noticeType){
		case -1000:
			handleButton(which);
			break;
		case -1001:
			exitToUrl();
			break;
		case -1002:
			killApp();
			break;
		}
	}
	
	private String buildMessage(){
		StringBuffer buffer = new StringBuffer();
		
		// The message reads "start ~ end" followed directly by the time zone text with no space,
		// then the notice text on a new line.
		buffer.append(extras.getString("instantNoticeStartTime"));
		buffer.append(" ~ ");
		buffer.append(extras.getString("instantNoticeEndTime"));
		buffer.append(extras.getString("instantNoticeTimeZone"));
		buffer.append("\n").append(extras.getString("instantNoticeMessage"));
		
		return buffer.toString();
	}
	
	private void handleButton(int which){
		if(which == DialogInterface.BUTTON_POSITIVE){
			Uri uri = Uri.parse(extras.getString("instantUrl"));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			if(listener != null){
				listener.onConfirmed();
			}
		}else{
			// The confirm button reports confirmation only once the time parsed from the time-zone
			// start entry has been reached; before that it just closes the dialog.
			Date current = new Date();
			Date startTime = DateUtil.parseDate(extras.getString("instantNoticeTimeZoneStartTime"));
			if(current.compareTo(startTime) >= 0){//현재 날자가 점검 시작 시간 이후인가
				if(listener != null){
					listener.onConfirmed();
				}
			}
		}
	}
		
	private void exitToUrl(){		
		// A missing reset_login_data entry reads as 0, so the session is cleared only when the
		// value is exactly 1.
		if(extras.getInt("reset_login_data") == 1){
			SessionUtil.clearSession(context);
		}
		
		Uri uri = Uri.parse(extras.getString("instantUrl"));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);

		// Receivers of the finish broadcast close first, then the context is cast to Activity and
		// finished, so this builder needs an Activity context.
		context.sendBroadcast(new Intent("ACTION_FINISH_ACTIVITY"));
		((Activity) context).finish();
	}
	
	private void killApp(){
		context.sendBroadcast(new Intent("ACTION_FINISH_ACTIVITY"));
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(context.getPackageName());
	}
	
	public interface NoticeListener{		
		public void onConfirmed();		
	}
}
