// Stand-in for the old push client's registrar (com.google.android.gcm.GCMRegistrar, not served;
// the push service itself can't be had here). register() makes a registration id, stores it and
// delivers it to the app's own push service (the service in this package that handles
// com.google.android.c2dm.intent.RECEIVE) as a REGISTRATION intent, which reaches onRegistered;
// unregister() forgets it the same way (onUnregistered). As the client does, an id stored under
// another app version than the running one is not given out.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    private static final String PREFERENCES = "gcm_registrar";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_APP_VERSION = "appVersion";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException on a platform older than Android 2.2. */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /** Throws IllegalStateException when the app declares no service for push messages. */
    public static void checkManifest(Context context) {
        pushService(context);
    }

    /** The stored registration id, or "" when not registered or since the app's version changed. */
    public static String getRegistrationId(Context context) {
        int version = appVersion(context);
        return prefs(context).getInt(KEY_APP_VERSION, version) != version ? ""
                : prefs(context).getString(KEY_REG_ID, "");
    }

    /** Registers for the given senders; with none, the app's service gets an error instead. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        if (senderIds == null || senderIds.length == 0) {
            intent.putExtra(EXTRA_ERROR, "MISSING_SENDER_ID");
        } else {
            String regId = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_REG_ID, regId)
                    .putInt(KEY_APP_VERSION, appVersion(context)).apply();
            intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        }
        deliver(context, intent);
    }

    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        prefs(context).edit().remove(KEY_REG_ID).apply();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_UNREGISTERED, regId);
        deliver(context, intent);
    }

    private static void deliver(Context context, Intent intent) {
        intent.setComponent(pushService(context));
        context.startService(intent);
    }

    private static ComponentName pushService(Context context) {
        Intent query = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            throw new IllegalStateException("No service for " + ACTION_RECEIVE + " in "
                    + context.getPackageName());
        }
        return new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name);
    }

    private static int appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
