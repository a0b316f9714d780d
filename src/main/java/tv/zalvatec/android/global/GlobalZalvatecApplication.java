package tv.zalvatec.android.global;

import android.app.Application;

import tv.zalvatec.android.global.model.LiveInfo;

/**
 * Process-wide mutable state, reached by casting getApplicationContext(). bufferingSize defaults
 * to 120.
 */
public class GlobalZalvatecApplication extends Application {
    public boolean isAppRunning = false;
    public boolean isNotificationEnabled = true;
    public int retryCount = 0;
    public int errorCount = 0;
    public String sessionToken = null;
    public int openedItemType = 0;
    public LiveInfo eventBanner = null;
    public int bufferingSize = 120;
    // set by a sign-in answer: 1 or 2 for an account the server asks about, the id's type, its site
    public int loginStatus = 0;
    public int userIdType = 0;
    public String site = null;
}
