/*
 * Background thread that fetches vodInfo with ApiManager.getVideoInfo, then posts
 * ApplyVodInfoRunnable to the player's handler to copy it into player fields. The fetch runs if
 * either vodNumber or broadcasterId is non-empty; with both empty, the fetch is skipped and
 * whatever vodInfo already holds is applied. API errors go to handleLoadResult or an error dialog,
 * and neither path posts the apply step.
 */
package tv.zalvatec.android.global.player;

import android.text.TextUtils;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class VodUrlLoadThread extends Thread {
    final VodArchivePlayer player;

    VodUrlLoadThread(VodArchivePlayer vodArchivePlayer) {
      player = vodArchivePlayer;
    }

    @Override
    public void run() {
      if (TextUtils.isEmpty(player.vodNumber) == false
        || TextUtils.isEmpty(player.broadcasterId) == false) {
        try {
          player.vodInfo = ApiManager.getVideoInfo(player, player.vodNumber, player.broadcasterId);

        } catch (ApiException e) {
          // -4 is remapped to -1000, while -1001 and -1002 are passed through as the same codes.
          if (e.getSubCode() == -4) {
            player.handleLoadResult(-1000, e.getExtras());
            return;
          } else if (e.getSubCode() == -1001) {
            player.handleLoadResult(-1001, e.getExtras());
            return;
          } else if (e.getSubCode() == -1002) {
            player.handleLoadResult(-1002, e.getExtras());
            return;
          }
          // 에러 메시지를 출력
          player.runOnUiThread(new ErrorDialogRunnable(this, e));
          return;
        }
      }
      player.handler.post(new ApplyVodInfoRunnable(this));

    } // end run

    
  }
