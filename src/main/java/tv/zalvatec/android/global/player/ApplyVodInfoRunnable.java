package tv.zalvatec.android.global.player;

import android.os.Build;
import android.text.TextUtils;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.model.UserInfo;

class ApplyVodInfoRunnable implements Runnable {
    final VodUrlLoadThread owner;

    ApplyVodInfoRunnable(VodUrlLoadThread vodUrlLoadThread) {
      owner = vodUrlLoadThread;
    }

    @Override
    public void run() {
      // Applies only while the player is still active (not destroyed).
      if (!owner.player.isInactive()) {
        if (owner.player.vodInfo != null) {
          owner.player.vodNumber = owner.player.vodInfo.vodNumber;
          owner.player.broadcasterId = owner.player.vodInfo.broadcasterId;
          owner.player.nickname = owner.player.vodInfo.nickname;
          owner.player.vodTitle = owner.player.vodInfo.title;
          owner.player.thumbnailUrl = owner.player.vodInfo.thumbnailUrl;
          owner.player.deleteState = owner.player.vodInfo.deleteState;
          owner.player.resolution = owner.player.vodInfo.resolution;
          owner.player.pendingSnsUrl = owner.player.vodInfo.snsUrl;
          // 1280x1024 is only supported from API level 11.
          owner.player.resolutionSupported = !TextUtils.equals(owner.player.resolution, "1280x1024") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

          owner.player.playlist = owner.player.vodInfo.playlist;
          // Bounds check: a playlist entry is used only when playlistIndex is within it. Its
          // streamUrl becomes currentUrl, with its own highlight range.
          if (owner.player.playlist != null && owner.player.playlist.size() > owner.player.playlistIndex) {
            UserInfo info = owner.player.playlist.get(owner.player.playlistIndex);
            owner.player.currentUrl = info.streamUrl;
            owner.player.highlightStart = info.highlightStart;
            owner.player.highlightEnd = info.highlightEnd;

            Logger.d(VodArchivePlayer.TAG, "mUrl = " + owner.player.currentUrl);

          } else {
            // Without a usable playlist entry, the highlight range comes from vodInfo itself.
            owner.player.highlightStart = owner.player.vodInfo.highlightStart;
            owner.player.highlightEnd = owner.player.vodInfo.highlightEnd;
          }

        } // end if
        // Runs even when vodInfo is null, with the previous field values.
        owner.player.initViews();
      } // end if (!isInactive())
    }
  }
