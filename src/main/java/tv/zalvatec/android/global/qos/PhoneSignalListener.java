/*
 * Receives the signal-strength callbacks that PlayDataTester registers in its constructor and
 * stores a label in the tester's networkStrength field, which sendSystemState reports when the
 * active network is not Wi-Fi.
 */
package tv.zalvatec.android.global.qos;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

class PhoneSignalListener extends PhoneStateListener {
    final PlayDataTester owner;

    PhoneSignalListener(PlayDataTester playdatatestr) {
        super();
        this.owner = playdatatestr;
    }
    
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalstrength) {
        // A phone type other than these three keeps the previous string.
        switch(owner.telephonyManager.getPhoneType()) {
        case TelephonyManager.PHONE_TYPE_CDMA:
            // Levels come from the tester's converters, e.g. -80 dBm gives "cdma : 3" and GSM
            // value 31 gives "gsm : 4".
            owner.networkStrength = (new StringBuilder(
                    "cdma : ")).append(owner.cdmaDbmToLevel(signalstrength.getCdmaDbm())).toString();
            break;
        case TelephonyManager.PHONE_TYPE_GSM:
            owner.networkStrength = (new StringBuilder(
                    "gsm : ")).append(owner.gsmSignalToLevel(signalstrength.getGsmSignalStrength())).toString();
            break;
        case TelephonyManager.PHONE_TYPE_NONE:
            owner.networkStrength = "none";
            break;
        }
    }
}
