/*
 * Confirm button of the memo delete dialog: it reads the row position that getView stored as the
 * clicked button's view id, looks up that memo and hands it to MemoAdapter.deleteMemo.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;
import android.view.View;

import tv.zalvatec.android.global.model.UserProfile;

  class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final MemoAdapter.MemoViewHolder owner;
    private final View view;

    ConfirmDeleteListener(MemoAdapter.MemoViewHolder memoViewHolder, View v) {
      owner = memoViewHolder;
      view = v;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      int pos = view.getId();
      UserProfile memo = owner.adapter.getMemo(pos);
      owner.adapter.deleteMemo(memo);
    }
  }
