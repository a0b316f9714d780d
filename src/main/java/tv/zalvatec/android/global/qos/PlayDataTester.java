/*
 * Collects playback quality figures for one session and posts them as JSON to a logging endpoint.
 * The player calls onStartRequested, onInitDone, onBufferingStart/onBufferingEnd pairs, the add*
 * samplers and onPlayEnd, and each of these records only when the preference flag read in the
 * constructor is true. sendChannelState turns the accumulated figures into durations, minimums,
 * maximums and averages, while sendSystemState reports device and network state, including the
 * networkStrength text that PhoneSignalListener writes. Both hand their JSON to postLog, which
 * sends it on a new thread through RecordLogSender; reset clears the figures and release stops the
 * signal callbacks.
 */
package tv.zalvatec.android.global.qos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.co.nowcom.core.util.DeviceUtil;
import kr.co.nowcom.core.util.PreferenceUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayDataTester {
	private static final String TAG = "PlayDataTester";

	/**
	 * Preference key read once in the constructor; when its value is false, every on*, add*, send*
	 * and setProtocol call below does nothing.
	 */
	public static final String USE_TEST_LOG_KEY = "PREF_KEY_USE_TEST_LOG";

	private Context context = null;

	/**
	 * Package-private so PhoneSignalListener can read the phone type.
	 */
	TelephonyManager telephonyManager = null;
	private PhoneSignalListener phoneListener = null;
	
	
	// 최대/최소 버퍼링 시간(msec), 버퍼링 시작 시간, 버퍼링 총 시간, 버퍼링 수
	private long maxBufferingTime = 0;
	/**
	 * For every min field a value of zero means no sample yet, so the next sample replaces it.
	 */
	private long minBufferingTime = 0;
	/**
	 * Set by onBufferingStart and subtracted in onBufferingEnd.
	 */
	private long bufferingStartTime = 0;
	private long totalBufferingTime = 0;
	private int bufferingCount = 0;
	
	// 재생 요청 시간, 초기화 완료 시간, 재생 종료 시간
	private long startTime = 0;
	private long initDoneTime = 0;
	private long playEndTime = 0;
	
	// 수신된 최대/최소 스트림 대역폭, 그리고 총합과 개수
	private long maxStreamBandwidth = 0;
	private long minStreamBandwidth = 0;
	private long totalStreamBandwidth = 0;
	/**
	 * Sample counts are the divisors for the averages in sendChannelState.
	 */
	private int bandwidthSampleCount = 0;
	
	// 수신된 최대/최소 FPS, 그리고 총합과 개수
	private int maxFps = 0;
	private int minFps = 0;
	private long totalFps = 0;
	private int fpsSampleCount = 0;
	
	// 수신된 최대/최소 DROP FRAME, 그리고 총합과 개수
	private int maxDrop = 0;
	private int minDrop = 0;
	private long totalDrop = 0;
	private int dropSampleCount = 0;
	
	// 프로토콜
	private int protocol = -1;	// 0이면 http 프로토콜, 1이면 그 외, -1이면 정보 없음
	
	// 이동통신망 신호 강도 문자열, wifi가 아닐 때만 전송에 사용됨
	String networkStrength = null;
	
	// 테스트 로그 사용 여부 (설정값)
	private boolean useTestLog;
	
	public PlayDataTester(Context context) {
		this.context = context;
		reset();
		
		// Read once, so changing the preference later does not affect an existing instance.
		useTestLog = PreferenceUtil.getBoolean(context, USE_TEST_LOG_KEY);
		
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new PhoneSignalListener(this);
		// The listener stays registered until release() unregisters this same phoneListener
		// instance.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
	
	/** Stops the signal updates that the constructor asked for. */
	public void release() {
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * runType is sent as the "when" field; startDate and endDate both carry the current time.
	 */
	public void sendSystemState(String broadNo, String userID, int runType) {
		if (useTestLog) {
			JSONObject jObj = new JSONObject();
			// Locale.US keeps day and month names in English whatever the device locale.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.US);
			try {
				jObj.put("name", "SystemState");
				jObj.put("startDate", sdf.format(new Date(System.currentTimeMillis())));
				jObj.put("endDate", sdf.format(new Date(System.currentTimeMillis())));
				
				JSONObject dataObj = new JSONObject();
				dataObj.put("os", "android " + android.os.Build.VERSION.SDK_INT);
				
				boolean wifi = false;
				ConnectivityManager networkManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = networkManager.getActiveNetworkInfo();
				// With no active network the "network" field is omitted and wifi stays false, so
				// the mobile signal text is used if present.
				if (activeNetworkInfo != null) {
					String type = "etc";
					
					// Network types other than the three below keep the label "etc".
					switch (activeNetworkInfo.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						wifi = true;
						type = "wifi";
						break;
					case ConnectivityManager.TYPE_MOBILE:
						type = "3g";
						break;
					case ConnectivityManager.TYPE_WIMAX:
						type = "4g";
						break;
					}
					
					dataObj.put("network", type);
				}
				
				if (wifi) {
					WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					if (wm  != null) {
						WifiInfo wi = wm .getConnectionInfo();
						if (wi  != null) {
							// calculateSignalLevel with 4 levels maps the RSSI to a value from 0
							// to 3.
							int signalStrength = WifiManager.calculateSignalLevel(wi.getRssi(), 4);
							dataObj.put("networkStrength", signalStrength);
							dataObj.put("wifiAPName", wi.getSSID());
						}
					}
				} else if (!TextUtils.isEmpty(networkStrength)) {
					// networkStrength is set by PhoneSignalListener, e.g. "gsm : 3", and stays
					// null after reset until the next callback.
					dataObj.put("networkStrength", networkStrength);
				}
				
				dataObj.put("deviceID", DeviceUtil.getDeviceId(context));
				
				String model = Build.MODEL;
				if (!TextUtils.isEmpty(model)) {
					dataObj.put("model", model);
				}

				dataObj.put("broadNo", broadNo);
				
				if (!TextUtils.isEmpty(userID)) {
					dataObj.put("userID", userID);
				}
				
				dataObj.put("when", runType);
				
				jObj.put("data", dataObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The whole JSON document travels as one form field named "json".
			ArrayList<BasicNameValuePair> logParams = new ArrayList<BasicNameValuePair>();
			logParams.add(new BasicNameValuePair("json", jObj.toString()));
			postLog(logParams);
		}
	}
	
	public void sendChannelState(String broadNo, String userID) {
		if (useTestLog) {
			JSONObject jObj = new JSONObject();
			SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.US);
			try {
				jObj.put("name", "ChannelState");
				jObj.put("startDate", sdf.format(new Date(System.currentTimeMillis())));
				jObj.put("endDate", sdf.format(new Date(System.currentTimeMillis())));
				
				JSONObject dataObj = new JSONObject();
				dataObj.put("deviceID", DeviceUtil.getDeviceId(context));
				
				if (!TextUtils.isEmpty(userID)) {
					dataObj.put("userID", userID);
				}
				
				dataObj.put("broadNo", broadNo);
				if (!TextUtils.isEmpty(userID)) {
					dataObj.put("userID", userID);
				}

				dataObj.put("protocol", protocol);
				// Durations are offsets from startTime in milliseconds.
				dataObj.put("initTime", initDoneTime - startTime);
				dataObj.put("playTime", playEndTime - startTime);
				dataObj.put("bufferingCount", bufferingCount);
				dataObj.put("minBufferingTime", minBufferingTime);
				dataObj.put("maxBufferingTime", maxBufferingTime);
				// A zero total reports 0 instead of dividing; buffering uses long division, so 300
				// ms and 501 ms give 801 / 2 = 400.
				dataObj.put("avgBufferingTime", (totalBufferingTime == 0) ? 0 : totalBufferingTime / bufferingCount);
				// Float division then Math.round, e.g. bandwidth samples 1000 and 1001 give 2001 /
				// 2 = 1000.5, rounded to 1001.
				dataObj.put("avgStreamBandwidth", (totalStreamBandwidth == 0) ? 0 : Math.round((float)totalStreamBandwidth / (float)bandwidthSampleCount));
				dataObj.put("minStreamBandwidth", minStreamBandwidth);
				dataObj.put("maxStreamBandwidth", maxStreamBandwidth);
				dataObj.put("avgFps", (totalFps == 0) ? 0 : Math.round((float)totalFps / (float)fpsSampleCount));
				dataObj.put("minFps", minFps);
				dataObj.put("maxFps", maxFps);
				dataObj.put("avgDrop", (totalDrop == 0) ? 0 : Math.round((float)totalDrop / (float)dropSampleCount));
				dataObj.put("minDrop", minDrop);
				dataObj.put("maxDrop", maxDrop);
				
				jObj.put("data", dataObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayList<BasicNameValuePair> logParams = new ArrayList<BasicNameValuePair>();
			logParams.add(new BasicNameValuePair("json", jObj.toString()));
			postLog(logParams);
		}
	}
	/**
	 * Each call starts its own thread and returns at once; the send result is only logged by
	 * RecordLogSender.
	 */
	private void postLog(ArrayList<BasicNameValuePair> logParams) {
		Thread sender = new Thread(new RecordLogSender(this, logParams));
		sender.start();
	}
	/**
	 * http protocol을 사용중인지 여부
	 * @param httpProtocol
	 */
	public void setProtocol(boolean httpProtocol) {
		if (useTestLog) {
			// reset does not restore -1, so this value carries over to the next session.
			protocol = httpProtocol ? 0 : 1;
		}
	}
	/**
	 * GSM 신호 세기(asu)를 단계로 변환
	 */
	int gsmSignalToLevel(int gsmSignalStrength) {
		// Inputs 0, 1, 31 and 99 map to 1, 2, 4 and 99; every other input, such as 15, gives 3.
		int asu_signal = 3;
		switch (gsmSignalStrength) {
		case 0:
			asu_signal = 1; // bad
			break;
		case 1:
			asu_signal = 2;
			break;
		case 99:
			asu_signal = 99;
			break;
		case 31:
			asu_signal = 4;
		}
		return asu_signal;
	}
	/**
	 * CDMA 신호 세기(dBm)를 단계로 변환
	 */
	int cdmaDbmToLevel(int cdmaDbm) {
		int signal = 99;
		// Checks run from the strongest threshold down, e.g. -90 dBm fails -75 and -85 and passes
		// -95, giving 2; below -100 the value stays 99.
		if (cdmaDbm >= -75)
			signal = 4;
		else if (cdmaDbm >= -85)
			signal = 3;
		else if (cdmaDbm >= -95)
			signal = 2;
		else if (cdmaDbm >= -100)
			signal = 1;
		return signal;
	}
	/**
	 * 버퍼링 시작 할 때 호출될 함수
	 */
	public void onBufferingStart() {
		if (useTestLog) {
			// The count rises at start, so a buffering that never ends is counted but adds no
			// time.
			bufferingStartTime = System.currentTimeMillis();
			bufferingCount++;
		}
	}
	/**
	 * 버퍼링 처리 완료할 때 호출될 함수
	 */
	public void onBufferingEnd() {
		if (useTestLog) {
			// Must follow onBufferingStart, since the duration is measured from its timestamp.
			long bufferingTime = System.currentTimeMillis() - bufferingStartTime;
			if (maxBufferingTime == 0) {
				maxBufferingTime = bufferingTime;
			} else if (bufferingTime > maxBufferingTime) {
				maxBufferingTime = bufferingTime;
			}
			
			if (minBufferingTime == 0) {
				minBufferingTime = bufferingTime;
			} else if (bufferingTime < minBufferingTime){
				minBufferingTime = bufferingTime;
			}
			
			totalBufferingTime += bufferingTime;
		}
	}
	/**
	 * 재생 요청 할 때 호출될 함수
	 */
	public void onStartRequested() {
		if (useTestLog) {
			startTime = System.currentTimeMillis();
		}
	}
	/**
	 * 재생 초기화 끝났을 때 호출될 함수
	 */
	public void onInitDone() {
		// Only the first call after reset is recorded, so later re-initialisations do not move
		// initTime.
		if (useTestLog && initDoneTime == 0) {
			initDoneTime = System.currentTimeMillis();
		}
	}
	/**
	 * 재생 종료 때 호출될 함수
	 */
	public void onPlayEnd() {
		if (useTestLog) {
			playEndTime = System.currentTimeMillis();
		}
	}
	/**
	 * FPS 입력
	 * @param fps
	 */
	public void addFps(String fps) {
		if (useTestLog) {
			// Integer.valueOf throws NumberFormatException for non-numeric text, and the exception
			// reaches the caller.
			int fpsInt = Integer.valueOf(fps);
			totalFps += fpsInt;
			fpsSampleCount++;
			
			// Example: samples 30, 24 and 28 give min 24, max 30 and total 82 over 3 samples,
			// reported as average 27.
			if (minFps == 0 || minFps > fpsInt) {
				minFps = fpsInt;
			}
			if (maxFps < fpsInt) {
				maxFps = fpsInt;
			}
		}
	}
	/**
	 * DROP FRAME 입력
	 * @param drop
	 */
	public void addDrop(String drop) {
		if (useTestLog) {
			int dropInt = Integer.valueOf(drop);
			totalDrop += dropInt;
			dropSampleCount++;
			
			if (minDrop == 0 || minDrop > dropInt) {
				minDrop = dropInt;
			}
			if (maxDrop < dropInt) {
				maxDrop = dropInt;
			}
		}
	}
	/**
	 * STREAM BANDWIDTH 입력
	 * @param streamBandwidth
	 */
	public void addStreamBandwidth(String streamBandwidth) {
		if (useTestLog) {
			// Long.valueOf throws NumberFormatException for non-numeric text, and the exception
			// reaches the caller.
			long streamBandwidthLong = Long.valueOf(streamBandwidth);
			totalStreamBandwidth += streamBandwidthLong;
			bandwidthSampleCount++;
			
			if (minStreamBandwidth == 0 || minStreamBandwidth > streamBandwidthLong) {
				minStreamBandwidth = streamBandwidthLong;
			}
			if (maxStreamBandwidth < streamBandwidthLong) {
				maxStreamBandwidth = streamBandwidthLong;
			}
		}
	}
	/**
	 *  초기화
	 */
	public void reset() {
		// Clears every figure except protocol and the preference flag; networkStrength returns to
		// null until the next signal callback.
		maxBufferingTime = 0;
		minBufferingTime = 0;
		bufferingStartTime = 0;
		totalBufferingTime = 0;
		bufferingCount = 0;
		startTime = 0;
		initDoneTime = 0;
		playEndTime = 0;
		maxFps = 0;
		minFps = 0;
		totalFps = 0;
		fpsSampleCount = 0;
		maxDrop = 0;
		minDrop = 0;
		totalDrop = 0;
		dropSampleCount = 0;
		maxStreamBandwidth = 0;
		minStreamBandwidth = 0;
		totalStreamBandwidth = 0;
		bandwidthSampleCount = 0;
		
		networkStrength = null;
	}
}
