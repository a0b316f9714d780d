/*
 * Turns telephony call-state changes into two hooks for subclasses: ringing calls onRinging, idle
 * calls onIdle, and off-hook is ignored.
 */
package tv.zalvatec.android.global.custom;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public abstract class CallStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch(state) {
            case TelephonyManager.CALL_STATE_IDLE:
                onIdle();
                break;
            // An answered or dialing call triggers neither hook.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                onRinging();
                break;
        }
    }

    public abstract void onRinging();

    public abstract void onIdle();
}
