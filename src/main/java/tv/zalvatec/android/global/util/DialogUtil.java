package tv.zalvatec.android.global.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import tv.zalvatec.android.global.R;

/**
 * Builds the app's dialogs. A dialog binds to the looper of the thread that builds it, so one
 * asked for from a worker thread is built on the main thread, and the worker waits for it.
 */
public class DialogUtil {

    /** A loading dialog that can't be cancelled; null when the wait is interrupted. */
    public static ProgressDialog createProgressDialog(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return buildProgressDialog(context);
        }
        FutureTask<ProgressDialog> task = new FutureTask<>(new Callable<ProgressDialog>() {
            @Override
            public ProgressDialog call() {
                return buildProgressDialog(context);
            }
        });
        new Handler(Looper.getMainLooper()).post(task);
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    private static ProgressDialog buildProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.on_loading));
        dialog.setCancelable(false);
        return dialog;
    }
}
