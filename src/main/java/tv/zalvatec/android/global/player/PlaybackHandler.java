/*
 * Handles the play request (code 10) for VODPlayerView. It pauses other music players, saves the
 * music volume, releases any previous MediaPlayer, then builds a new one wired to the view's
 * listeners and starts async preparation. The handler itself only moves the view's state to
 * PREPARING or ERROR and tells the view's callback; the rest continues in the listeners. Other
 * message codes are ignored.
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

class PlaybackHandler extends Handler {

    final VODPlayerView view;

    /**
     * The caller supplies the looper, so handleMessage runs on that looper's thread, which need
     * not be the UI thread.
     */
    PlaybackHandler(VODPlayerView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                Logger.e("VODPlayerView", "HANDLE_PLAY : " + view.url);
                // Both a non-empty url and a surface holder are required; if either is missing the
                // request is dropped with no state change and no callback.
                if (!TextUtils.isEmpty(view.url) && view.holder != null) {
                    // send broadcast for musicplayer
                    Intent i = new Intent("com.android.music.musicservicecommand");
                    i.putExtra("command", "pause");
                    view.context.sendBroadcast(i);

                    // Saves the current music stream volume into savedVolume before any muting
                    // below.
                    view.savedVolume = AudioUtil.getStreamVolume(view.context, AudioManager.STREAM_MUSIC);
                    // The old player is released before the field is overwritten, so it is not
                    // left holding the surface and decoder.
                    if (view.player != null) {
                        view.release(false);
                    }
                    try {
                        view.player = new MediaPlayer();
                        view.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // The view implements all four listeners, so prepared, completion, error
                        // and size-change events come back to it.
                        view.player.setOnPreparedListener(view);
                        view.player.setOnCompletionListener(view);
                        view.player.setOnErrorListener(view);
                        view.player.setOnVideoSizeChangedListener(view);
                        view.player.setScreenOnWhilePlaying(true);
                        // setDataSource must come before prepareAsync in MediaPlayer's state
                        // order; setDisplay attaches the holder's surface for video output.
                        view.player.setDataSource(view.url);
                        view.player.setDisplay(view.holder);
                        // prepareAsync returns at once; the end of preparation is reported through
                        // the OnPreparedListener set above.
                        view.player.prepareAsync();
                        // With mute set, the whole music stream is zeroed, which affects every app
                        // using that stream, not only this player.
                        if (view.mute) {
                            AudioUtil.setStreamVolume(view.context, AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_ALLOW_RINGER_MODES);
                        }
                        // Preparing; the callback reports this as paused until preparation
                        // completes.
                        view.state = VODPlayerView.STATE_PREPARING;
                        if (view.callback != null) {
                            view.callback.onPaused();
                        }
                    } catch (IllegalArgumentException e) {
                        // Every setup failure here sets STATE_ERROR and reports onStopped; the four
                        // catch blocks act alike.
                        Logger.exception("VODPlayerView", "IllegalArgumentException : ", e);
                        view.state = VODPlayerView.STATE_ERROR;
                        if (view.callback != null) {
                            view.callback.onStopped();
                        }
                    } catch (IllegalStateException e) {
                        Logger.exception("VODPlayerView", "IllegalStateException : ", e);
                        view.state = VODPlayerView.STATE_ERROR;
                        if (view.callback != null) {
                            view.callback.onStopped();
                        }
                    } catch (IOException e) {
                        Logger.exception("VODPlayerView", "IOException : ", e);
                        view.state = VODPlayerView.STATE_ERROR;
                        if (view.callback != null) {
                            view.callback.onStopped();
                        }
                    } catch (NullPointerException e) {
                        Logger.exception("VODPlayerView", "NullPointerException : ", e);
                        view.state = VODPlayerView.STATE_ERROR;
                        if (view.callback != null) {
                            view.callback.onStopped();
                        }
                    }
                }
                break;
            }
        }
    }
}
