/*
 * Applies the results of DescriptionSubmitTask and DescriptionLoadTask to DescriptionActivity.
 * Codes 0 and 1 end a save, and codes 2 and 3 end a load.
 */
package tv.zalvatec.android.global.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import tv.zalvatec.android.global.R;

class DescriptionHandler extends Handler {
  final DescriptionActivity activity;

  DescriptionHandler(DescriptionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    String desc;
    switch (msg.what) {
      // Save succeeded: clears the saving flag that DescriptionSubmitTask set, toasts, and closes
      // the screen.
      case 0:
        activity.saving = false;
        Toast.makeText(activity.getApplicationContext(),
                       R.string.toast_description_complete,
                       Toast.LENGTH_SHORT).show();
        activity.finish();
        break;
      // Save failed: clears saving but keeps the screen open so the text can be sent again.
      case 1:
        activity.saving = false;
        Toast.makeText(activity.getApplicationContext(),
                           R.string.toast_description_failed,
                           Toast.LENGTH_SHORT).show();
        break;
      case 2:
        // String.valueOf turns a null description into the text "null" instead of failing.
        desc = String.valueOf(msg.obj);
        activity.descriptionEdit.setText(desc);
        activity.progressDialog.dismiss();
        break;
      case 3:
        activity.progressDialog.dismiss();
      default:
        break;
    }
  }
}
