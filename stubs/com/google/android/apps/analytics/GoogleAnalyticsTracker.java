// Stand-in for the old analytics client (com.google.android.apps.analytics.GoogleAnalyticsTracker,
// not served; the analytics service can't be had here): events of a session are queued and
// dispatch() writes them to the log instead of sending them anywhere.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalyticsTracker";
    private static GoogleAnalyticsTracker instance;

    private final List<String> events = new ArrayList<>();
    private String accountId;

    private GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
        events.clear();
    }

    /** Queues an event while a session is open. */
    public void trackEvent(String category, String action, String label, int value) {
        if (accountId != null) {
            events.add(category + "/" + action + "/" + label + "/" + value);
        }
    }

    /** Hands the queued events on (to the log) and empties the queue. */
    public boolean dispatch() {
        if (accountId == null) {
            return false;
        }
        for (String event : events) {
            Log.d(TAG, accountId + " " + event);
        }
        events.clear();
        return true;
    }

    /** Ends the session; events not dispatched are dropped. */
    public void stopSession() {
        accountId = null;
        events.clear();
    }
}
