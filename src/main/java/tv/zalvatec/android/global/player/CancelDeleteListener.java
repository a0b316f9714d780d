/*
 * Negative button of the memo delete confirmation; clicking it only lets the dialog close, and the
 * memo is kept.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;

  class CancelDeleteListener implements DialogInterface.OnClickListener {
    final MemoAdapter.MemoViewHolder owner;

    CancelDeleteListener(MemoAdapter.MemoViewHolder memoViewHolder) {
      owner = memoViewHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // DO NOTHING;

    }
  }
