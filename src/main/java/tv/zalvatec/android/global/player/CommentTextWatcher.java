/*
 * Caps memo input by byte length. After each edit, the trimmed text is measured in UTF-8, and an
 * edit over the limit is undone by restoring pendingText, the last accepted text, with an error
 * toast.
 */
package tv.zalvatec.android.global.player;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.TextUtil;

class CommentTextWatcher implements TextWatcher {

    private final VodArchivePlayer player;

    CommentTextWatcher(VodArchivePlayer player) {
        this.player = player;
    }

    public void afterTextChanged(Editable editable) {
        int byteLength = TextUtil.getByteLength(editable.toString().trim(), "utf-8");
        int maxLen = 300;
        if (TextUtils.equals("utf-8", "euc-kr") || TextUtils.equals("utf-8", "EUC-KR")) {
            maxLen = 280;
        }
        if (byteLength > maxLen) {
            // setText triggers afterTextChanged again; the restored text passed earlier, so that
            // pass takes the else branch and stores it again.
            player.memoEditText.setText(player.pendingText);
            // Puts the cursor back at the end of the restored text.
            player.memoEditText.setSelection(player.memoEditText.getText().length());
            player.toast.setText(R.string.error_max_input_size);
            player.toast.show();
        } else {
            // The untrimmed text is stored, while the limit check above measures the trimmed text.
            player.pendingText = player.memoEditText.getText().toString();
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
