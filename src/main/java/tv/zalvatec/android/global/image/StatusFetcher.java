/*
 * Calls ApiManager.startApp on its thread and reports the result to a handler as a message code,
 * with the status or an error bundle attached. Status code 1 becomes what 0, -2 becomes 1, -4
 * becomes 2 and -3 becomes 3; any other code, or a null status, leaves what at -1. An ApiException
 * sends what 9 with a Bundle whose "message" entry holds the exception text. With a null handler
 * nothing is sent.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.InstantNotice;

class StatusFetcher implements Runnable {

    private final Context context;
    private final Handler handler;

    StatusFetcher(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        int what = -1;
        Object obj = null;
        try {
            InstantNotice status = ApiManager.startApp(context);
            obj = status;
            if (status != null) {
                switch (status.code) {
                    case 1:
                        what = 0;
                        break;

                    case -2:
                        what = 1;
                        break;

                    case -3:
                        what = 3;
                        break;

                    case -4:
                        what = 2;
                        break;
                }
            } else {
                what = -1;
            }
        } catch (ApiException e) {
            what = 9;
            Bundle bundle = new Bundle();
            bundle.putString("message", e.getMessage());
            obj = bundle;
        }

        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

}
