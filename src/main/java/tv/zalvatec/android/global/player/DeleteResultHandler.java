package tv.zalvatec.android.global.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.model.PlayerState;

/**
   * Delivers the result of the memo deletion thread to the adapter's callback.
   */
  class DeleteResultHandler extends Handler {
    /**
     * Created through the no-argument Handler constructor, so results arrive on the creating
     * thread.
     */
    final MemoAdapter owner;

    DeleteResultHandler(MemoAdapter memoAdapter) {
      super();
      owner = memoAdapter;
    }

    @Override
    public void handleMessage(Message message) {
      PlayerState data = (PlayerState) message.obj;
      // A null result counts as a network failure.
      if (data == null) {
        owner.callback.onError(owner.context.getString(R.string.alert_network_unavailable));
      } else {
        // Only a resultCode of 1 is success; any other value is an error with the server's
        // resultMessage, or the network message if empty.
        switch (data.getResultCode()) {
          case 1:
            owner.callback.onSuccess();
            break;

          default:
            String msg = data.getResultMessage();
            msg = TextUtils.isEmpty(msg) ? owner.context.getString(R.string.alert_network_unavailable) : msg;
            owner.callback.onError(msg);
            break;
        }
      }

    }
  }
