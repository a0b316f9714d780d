/*
 * Posted to the UI thread by SettingStudioHandler for code 1. It dismisses the studio progress
 * dialog if it is showing, then toasts the error message.
 */
package tv.zalvatec.android.global.setting;

import android.widget.Toast;

class StudioToastTask implements Runnable {
  final SettingStudioHandler handler;
  private final String message;

  StudioToastTask(SettingStudioHandler handler, String message) {
    this.handler = handler;
    this.message = message;
  }

  @Override
  public void run() {
    if (handler.activity.progressDialog.isShowing())
      handler.activity.progressDialog.dismiss();
    Toast.makeText(handler.activity, message, Toast.LENGTH_SHORT).show();
  }
}
