/*
 * Click handler that copies its fixed text to the system clipboard as plain text labelled "label"
 * and confirms with a short "copy" toast; the clicked view is not used.
 */
package tv.zalvatec.android.global.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

class CopyTextClickListener implements View.OnClickListener {
    final StreamTypeRunnable owner;
    private final String text;

    CopyTextClickListener(StreamTypeRunnable owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(final View view) {
        ((ClipboardManager) this.owner.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", this.text));
        Toast.makeText(this.owner.activity, "copy", Toast.LENGTH_SHORT).show();
    }
}
