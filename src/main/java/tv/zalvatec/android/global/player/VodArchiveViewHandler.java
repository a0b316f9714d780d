/*
 * Handler bound to a given Looper that drives a VodArchivePlayerView's MediaPlayer. Message 10
 * builds a new MediaPlayer for the view's URL and display holder, with the view as its prepared,
 * completion, error and video-size listener, and starts async preparation. Message 11 starts
 * playback once a player exists and the surface is ready. Any of the four caught setup exceptions
 * puts the view in STATE_ERROR and calls onStopped on its callback.
 */
package tv.zalvatec.android.global.player;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;

import kr.co.nowcom.core.util.AudioUtil;
import kr.co.nowcom.core.util.Logger;

class VodArchiveViewHandler extends Handler {

    final VodArchivePlayerView view;

    VodArchiveViewHandler(VodArchivePlayerView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                Logger.e(VodArchivePlayerView.TAG, "HANDLE_PLAY : " + view.url);
                // Without a URL, a holder and a ready surface, the message is dropped, not
                // retried.
                if (!TextUtils.isEmpty(view.url) && view.holder != null && view.surfaceReady) {
                    // ask the music player to pause before playback starts
                    Intent commandIntent = new Intent("com.android.music.musicservicecommand");
                    commandIntent.putExtra("command", "pause");
                    view.context.sendBroadcast(commandIntent);

                    // The current music volume is read into savedVolume before the mute below can
                    // set it to 0.
                    view.savedVolume = AudioUtil.getStreamVolume(view.context, AudioManager.STREAM_MUSIC);
                    // An existing player is released first, so each handled 10 leaves only the new
                    // MediaPlayer in view.player.
                    if (view.player != null) {
                        view.release(false);
                    }
                    try {
                        view.player = new MediaPlayer();
                        view.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        view.player.setOnPreparedListener(view);
                        view.player.setOnCompletionListener(view);
                        view.player.setOnErrorListener(view);
                        view.player.setOnVideoSizeChangedListener(view);
                        view.player.setScreenOnWhilePlaying(true);
                        // setDataSource and setDisplay must come before prepareAsync;
                        // setDataSource can throw IOException, which is caught below.
                        view.player.setDataSource(view.url);
                        view.player.setDisplay(view.holder);
                        view.player.prepareAsync();
                        // Muting sets the whole music stream to 0, not the player's own volume, so
                        // every app using that stream is affected.
                        if (view.mute) {
                            AudioUtil.setStreamVolume(view.context, AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_ALLOW_RINGER_MODES);
                        }
                        // Preparation has started; it finishes asynchronously through the
                        // prepared listener.
                        view.state = VodArchivePlayerView.STATE_PREPARING;
                        if (view.callback != null) {
                            view.callback.onPlayVideo();
                        }
                    } catch (IllegalArgumentException e) {
                        Logger.f(VodArchivePlayerView.TAG, "IllegalArgumentException : ", e);
                        view.state = VodArchivePlayerView.STATE_ERROR;
                        if (view.callback != null) {
                            view.callback.onStopped();
                        }
                    } catch (IllegalStateException e) {
                        Logger.f(VodArchivePlayerView.TAG, "IllegalStateException : ", e);
                        view.state = VodArchivePlayerView.STATE_ERROR;
                        if (view.callback != null) {
                            view.callback.onStopped();
                        }
                    } catch (IOException e) {
                        Logger.f(VodArchivePlayerView.TAG, "IOException : ", e);
                        view.state = VodArchivePlayerView.STATE_ERROR;
                        if (view.callback != null) {
                            view.callback.onStopped();
                        }
                    } catch (NullPointerException e) {
                        Logger.f(VodArchivePlayerView.TAG, "NullPointerException : ", e);
                        view.state = VodArchivePlayerView.STATE_ERROR;
                        if (view.callback != null) {
                            view.callback.onStopped();
                        }
                    }
                }
                break;

            case 11:
                // Start requires both a player and a ready surface. STATE_PLAYING and
                // onPrepareComplete come before start().
                if (view.player != null && view.surfaceReady) {
                    view.state = VodArchivePlayerView.STATE_PLAYING;
                    if (view.callback != null) {
                        view.callback.onPrepareComplete();
                    }
                    // A non-zero resumePosition is sought to before start and then reset to 0, so
                    // it applies to one start only; 0 means no seek.
                    if (view.resumePosition != 0) {
                        view.seekTo(view.resumePosition);
                        view.resumePosition = 0;
                    }
                    view.player.start();
                }
                break;

            default:
                break;
        }
    }
}
