/*
 * Sets the quality button's icon from the saved quality preference by matching it against the
 * first four entries of qualityLabels. Indexes 0 to 3 map to the source, high, mid and low icons.
 * A value that matches none of them gets the mid icon, and the background is reset to the inactive
 * one in every case.
 */
package tv.zalvatec.android.global.player;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;

class QualityButtonRunnable implements Runnable {
    final PlayerActivity activity;

    QualityButtonRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String mQualitySetting = PreferenceUtil.getString(activity, "pref_key_quality");
        Logger.d("PlayerActivity", "[setQualityButtonStatus] quality : " + mQualitySetting);
        // Example: a saved value equal to qualityLabels[2] gets bt_mid, and so does a value
        // matching none of the four labels.
        if (mQualitySetting.equals(activity.qualityLabels[0])) {
            activity.qualityButton.setImageResource(R.drawable.bt_source);
        } else if (mQualitySetting.equals(activity.qualityLabels[1])) {
            activity.qualityButton.setImageResource(R.drawable.bt_high);
        } else if (mQualitySetting.equals(activity.qualityLabels[2])) {
            activity.qualityButton.setImageResource(R.drawable.bt_mid);
        } else if (mQualitySetting.equals(activity.qualityLabels[3])) {
            activity.qualityButton.setImageResource(R.drawable.bt_low);
        } else {
            activity.qualityButton.setImageResource(R.drawable.bt_mid);
        }
        activity.qualityButton.setBackgroundResource(R.drawable.bg_inactive);
    }
}
