package tv.zalvatec.android.global.qos;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Writes the owner's networkStrength on every signal change; the value is read when a system state
 * report is built.
 */
class PhoneSignalListener extends PhoneStateListener {
    final PlayDataTester owner;

    PhoneSignalListener(PlayDataTester playdatatestr) {
        super();
        this.owner = playdatatestr;
    }
    
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalstrength) {
        // Types 2, 1 and 0 match TelephonyManager's CDMA, GSM and none phone types; any other type
        // keeps the previous string.
        switch(owner.telephonyManager.getPhoneType()) {
        case 2: // '\002'
            owner.networkStrength = (new StringBuilder(
                    "cdma : ")).append(owner.cdmaDbmToLevel(signalstrength.getCdmaDbm())).toString();
            break;
        case 1: // '\001'
            owner.networkStrength = (new StringBuilder(
                    "gsm : ")).append(owner.gsmSignalToLevel(signalstrength.getGsmSignalStrength())).toString();
            break;
        case 0: // '\0'
            owner.networkStrength = "none";
            break;
        }
    }
}
