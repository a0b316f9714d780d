/*
 * Handler that dispatches on msg.what and reads and writes the VodArchivePlayer's fields directly.
 * Playback runs through it: 31 sets the URL and queues 32, which shows the loading dialog and
 * starts playback. 30 does the same after the surface is recreated, and 20 updates the ratio flag
 * and then posts 10 to apply it. Other codes fill the chat and memo lists, report memo saves, set
 * the follow state, show or hide the controls and refresh the volume bar, while -1 tears the
 * player down. Before a 32 is queued, any pending 32 is removed.
 */
package tv.zalvatec.android.global.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatItem;
import tv.zalvatec.android.global.model.PlayerState;

class VodArchiveMessageHandler extends Handler {

    final VodArchivePlayer player;

    VodArchiveMessageHandler(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // On -1, arg1 holds a string resource id, or -1 when there is no message, and the text
            // is shown only if a toast exists. The view is released and nulled before finish, so
            // later messages find no player.
            case -1:
                if (player.toast != null) {
                    if (msg.arg1 != -1) {
                        String errorMessage = player.getString(msg.arg1);
                        player.showMessage(errorMessage);
                    }
                }
                if (player.playerView != null) {
                    player.playerView.release(true);
                    player.playerView = null;
                }
                player.finish();
                break;

            // On 1, playback is sought back to position 0; any exception from seekTo is only
            // logged.
            case 1:
                try {
                    if (player.playerView != null) {
                        player.playerView.seekTo(0);
                    }
                } catch (Exception e) {
                    Logger.f(VodArchivePlayer.TAG, "Exception : ", e);
                }
                break;

            case 31:
                Logger.e(VodArchivePlayer.TAG, "HANDLE_VOD_PLAY ");
                // Skipped while preparing, which the view handler sets once prepareAsync has been
                // issued.
                if (player.playerView != null && player.playerView.getState() != VodArchivePlayerView.STATE_PREPARING) {
                    // The URL is set before 32 is queued, so 32 starts playback on this URL.
                    player.playerView.setUrl(player.currentUrl);
                    // Removing a pending 32 first means a burst of 31 or 30 messages leaves at
                    // most one 32 queued.
                    if (player.handler.hasMessages(32)) {
                        player.handler.removeMessages(32);
                    }
                    player.handler.sendEmptyMessage(32);
                }
                break;

            // On 32, the loading dialog is shown even when the player view is already gone.
            case 32:
                player.showLoadingDialog();
                if (player.playerView != null) {
                    player.playerView.play();
                }
                break;

            case 2:
                player.showControls();
                break;

            case 3:
                player.hideControls();
                break;

            // On 33, the AudioManager is fetched on first use, maxVolume is refreshed and the
            // volume bar is moved to the current music-stream volume. HeadsetPlugReceiver sends
            // this one second after a plug change.
            case 33:
                if (player.audioManager == null) {
                    player.audioManager = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
                }

                player.maxVolume = player.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currVolume = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Logger.d(VodArchivePlayer.TAG, "ACTION_HEADSET_PLUG Volume Progress::" + currVolume + "  maxVolume = " + player.maxVolume);
                if (player.volumeSeekBar != null) {
                    player.volumeSeekBar.setProgress(currVolume);
                }
                break;

            // On 10, the stored ratioMode is applied; 20 reaches this after updateRatioFlag has
            // set ratioMode.
            case 10:
                player.applyRatioMode(player.ratioMode);
                break;

            case 30:
                Logger.e(VodArchivePlayer.TAG, "HANDLE_SURFACE_CREATED_VOD_PLAY ");
                Logger.e(VodArchivePlayer.TAG, "mIsResume " + player.resumed);
                Logger.e(VodArchivePlayer.TAG, "mVodPlayer " + player.playerView);
                // Play after the surface is created only once the surface was lost, while resumed
                // and not destroyed. A URL already set on the view is kept.
                if (player.playerView != null && player.playerView.getState() == VodArchivePlayerView.STATE_SURFACE_LOST) {
                    if (player.resumed && !player.isDestroyed()) {
                        if (TextUtils.isEmpty(player.playerView.getUrl())) {
                            player.playerView.setUrl(player.currentUrl);
                        }
                        if (player.handler.hasMessages(32)) {
                            player.handler.removeMessages(32);
                        }
                        player.handler.sendEmptyMessage(32);
                    }
                }
                break;

            // A new video size sets the ratio mode, which is then applied to the layout through
            // message 10.
            case 20:
                player.updateRatioFlag();
                player.handler.sendEmptyMessage(10);
                break;

            // On 4, the text of remainTimeText is copied into playingTimeText, so both labels then
            // show the same string, for example both showing the total time.
            case 4:
                String remainDuration = player.remainTimeText.getText().toString();
                player.playingTimeText.setText(remainDuration);
                break;

            // On 13, chat loading has finished. A non-empty messageMap is cached under
            // playlistIndex, the list is shown with a connected notice and playbackTracker starts;
            // a null or empty map shows the empty-chat text.
            case 13:
                if (player.messageMap != null && player.messageMap.size() > 0) {
                    if (player.chatIndexMap != null
                            && player.chatProgressLayout != null
                            && player.chatListView != null
                            && player.chatEmptyLayout != null) {

                        if (player.chatItems != null
                                && player.chatAdapter != null
                                && player.chatAdapter != null) {
                            // Both maps are stored under the same playlistIndex key, so a repeated
                            // index replaces the earlier pair.
                            player.chatIndexMap.put(player.playlistIndex, player.messageMap);
                            player.chatPositionIndexMap.put(player.playlistIndex, player.positionMap);

                            player.chatProgressLayout.setVisibility(View.GONE);
                            player.chatListView.setVisibility(View.VISIBLE);
                            player.chatEmptyLayout.setVisibility(View.GONE);

                            // The connected notice is a ChatItem of type 9, appended after any
                            // items already in chatItems before the adapter is refreshed.
                            ChatItem message = new ChatItem();
                            message.type = 9;
                            message.text = player.getString(R.string.archive_chat_connected);
                            player.chatItems.add(message);

                            player.chatAdapter.setItems(player.chatItems);
                            player.chatAdapter.notifyDataSetChanged();
                        }
                    }

                    // The tracker starts even when the view null checks above failed, as long as
                    // messageMap is set.
                    if (player.playbackTracker != null && (player.messageMap != null)) {
                        player.playbackTracker.start();
                    }

                    break;
                } else {
                    if (player.chatProgressLayout != null
                            && player.chatListView != null
                            && player.chatEmptyLayout != null
                            && player.chatEmptyText != null) {

                        player.chatProgressLayout.setVisibility(View.GONE);
                        player.chatListView.setVisibility(View.GONE);
                        player.chatEmptyLayout.setVisibility(View.VISIBLE);

                        player.chatEmptyText.setText(player.getString(R.string.archive_chat_notthing_txt));
                    }
                }

                break;

            // On 15, a loaded memo page is handled, but only while the screen is active; when it
            // is not active, memoLoading stays as it was.
            case 15:
                if (player.active) {
                    if (player.memoProgress != null) {
                        player.memoProgress.setVisibility(View.GONE);
                    }

                    if (player.memoListResult != null) {
                        // Only a resultCode of 1 is treated as a result. Any other code shows
                        // memoListResult's resultMessage as the empty text and stops here.
                        if (player.memoListResult.getResultCode() == 1) {
                            // Paging stays enabled only while the pageCount is past memoPage;
                            // otherwise the load-more footer is removed.
                            if (player.memoListResult.getPageCount() > player.memoPage) {
                                player.memoListResult.setEnabled(true);
                            } else {
                                player.memoListResult.setEnabled(false);
                            }

                            if (!player.memoListResult.isEnabled()) {
                                player.memoListView.removeFooterView(player.footerView);
                            }

                            // New items are appended, so earlier pages stay in memoList.
                            player.memoList.addAll(player.memoListResult.getItems());

                            player.memoTabText.setText(
                                    player.getString(R.string.memo_cnt_tab, player.memoListResult.getTotalText())
                            );
                        } else {
                            player.memoEmptyLayout.setVisibility(View.VISIBLE);
                            player.memoEmptyText.setText(player.memoListResult.getResultMessage());
                            player.memoListView.setVisibility(View.GONE);
                            player.memoLoading = false;
                            break;
                        }
                    }
                    // This is also reached when memoListResult is null; the list then shows
                    // whatever memoList already holds, or the empty text if it holds nothing.
                    if ((player.memoList != null)
                            && (player.memoList.size() != 0)) {
                        player.memoEmptyLayout.setVisibility(View.GONE);
                        player.memoListView.setVisibility(View.VISIBLE);
                        player.memoAdapter.setMemos(player.memoList);
                        player.memoAdapter.notifyDataSetChanged();
                    } else {
                        player.memoEmptyLayout.setVisibility(View.VISIBLE);
                        player.memoEmptyText.setText(player.getString(R.string.archive_memo_notthing_txt));
                        player.memoListView.setVisibility(View.GONE);
                    }

                    player.memoLoading = false;
                }

                break;

            case 17:
                // Ignored unless the screen is active. A resultCode of 1 means the memo was saved
                // and the list is reloaded; otherwise the result's resultMessage is shown, with
                // the network message as fallback.
                if (player.active) {
                    // clearChat runs before the result is checked, so it happens on success and on
                    // failure alike.
                    player.clearChat();

                    // msg.obj must be a PlayerState or null; any other type throws
                    // ClassCastException here.
                    PlayerState result = (PlayerState) msg.obj;
                    if (result != null) {
                        switch (result.getResultCode()) {
                            case 1:
                                player.toast.setText(player.getString(R.string.archive_memo_insert_success_txt));
                                player.toast.show();
                                // On success the memo list is reloaded so the new memo appears.
                                player.loadMemoList(false);
                                break;
                            default:
                                String alertMessage = result.getResultMessage();
                                if (TextUtils.isEmpty(alertMessage)) {
                                    alertMessage = player.getString(R.string.alert_network_unavailable);
                                }
                                player.toast.setText(alertMessage);
                                player.toast.show();
                                break;
                        }
                    } else {
                        player.toast.setText(player.getString(R.string.alert_network_unavailable));
                        player.toast.show();
                    }
                }
                break;

            // 34 and 36 show a toast and then fall through to 35 and 37, which set only the follow
            // flag and the button look, with no toast.
            case 34:
                Toast.makeText(player.getApplication(), R.string.toast_followed, Toast.LENGTH_SHORT).show();
                // falls through
            case 35:
                player.following = true;
                player.followButton.setImageResource(R.drawable.bt_following_active);
                player.followButton.setBackgroundResource(R.drawable.bg_active);
                break;

            case 36:
                Toast.makeText(player.getApplication(), R.string.toast_unfollowed, Toast.LENGTH_SHORT).show();
                // falls through
            case 37:
                player.following = false;
                player.followButton.setImageResource(R.drawable.bt_follow);
                player.followButton.setBackgroundResource(R.drawable.bg_inactive);
                break;

            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
