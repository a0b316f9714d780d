/*
 * Background thread that calls ApiManager.deleteVideoNote for one memo and sends the result to the
 * given handler as message 0, with the PlayerState as obj.
 */
package tv.zalvatec.android.global.player;

import android.os.Handler;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.PlayerState;
import tv.zalvatec.android.global.model.UserProfile;

  class DeleteMemoThread extends Thread {
    final MemoAdapter owner;
    private final UserProfile memo;
    private final Handler handler;

    DeleteMemoThread(MemoAdapter memoAdapter,
      UserProfile userProfile, Handler deleteHandler) {
      super();
      owner = memoAdapter;
      memo = userProfile;
      handler = deleteHandler;
    }

    @Override
    public void run() {
      try {
        PlayerState data = ApiManager.deleteVideoNote(owner.context, memo.getVodNo(), owner.broadcasterId,
          "del", memo.getNoteNo());
        handler.sendMessage(handler.obtainMessage(0, data));
      } catch (ApiException e) {
        // An ApiException becomes a null obj, which DeleteResultHandler reports to the callback as
        // network unavailable.
        handler.sendMessage(handler.obtainMessage(0, null));
      }
    }
  }
