package tv.zalvatec.android.global.setting;

import android.content.DialogInterface;

// cancel listener for the account deletion progress dialog
class DeleteAccountCancelListener implements DialogInterface.OnCancelListener {
  /**
   * Held only to reach the activity; cancelling acts on the activity's deleteTask field.
   */
  final SettingDeleteAccountActivity.DeleteAccountTask dTask;

  DeleteAccountCancelListener(SettingDeleteAccountActivity.DeleteAccountTask dTask) {
    this.dTask = dTask;
  }

  /**
   * Interrupts the activity's deleteTask when the progress dialog is cancelled.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    // cancel the deleteTask
    dTask.activity.deleteTask.cancel(true);
  }
}
