/*
 * Handler that maps message codes to BaseActivity UI calls: 0 saves the profile image named by
 * msg.obj as text, 1 fills the user info, 2 shows the signed-in layout, and other codes are
 * ignored.
 */
package tv.zalvatec.android.global;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler {

    final BaseActivity activity;

    BaseActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 0: {
                activity.saveProfileImage(String.valueOf(msg.obj));
                break;
            }

            case 1: {
                activity.fillUserInfo();
                break;
            }

            case 2: {
                activity.showSignedInLayout();
                break;
            }
            default: {
                break;
            }

        }


    }



}
