package tv.zalvatec.android.global.setting;

// runnable that notifies the activity that account deletion succeeded
class DeleteAccountFinishTask implements Runnable {
  final SettingDeleteAccountActivity.DeleteAccountTask dTask;

  DeleteAccountFinishTask(SettingDeleteAccountActivity.DeleteAccountTask dTask) {
    this.dTask = dTask;
  }

  /**
   * Only reports success to the activity; the progress dialog is not touched here.
   */
  @Override
  public void run() {
    dTask.activity.onDeleteSuccess();
  }
}
