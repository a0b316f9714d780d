// Stand-in for the maker's player base activity (kr.co.nowcom.libs.zalvatec.player.BasePlayerActivity,
// not served), the front of a renderer and a streaming engine that are not rebuilt (see
// NdkN2MPlayer). It is a real Activity: it reads the broadcast number (extra "key_broad_no"), has
// the subclass lay out its screen around the player view (id libs_n2mplayer_layout) and then runs
// the subclass's hooks in a player's order on a worker thread: prepare, load the broadcast's info,
// pick the stream, connect (kept alive every 30 s), request play, buffer, report the engine ready,
// play start. While a stream plays, its playlist is read again every 2 s, as a live player does:
// one that the broadcaster ended (#EXT-X-ENDLIST) is reported to onBroadEnd (BROAD_END_BY_BJ);
// one that can't be read any more is left. Closing the player reports play end; releasing it lets
// the subclass tear down.
package kr.co.nowcom.libs.zalvatec.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.nowcom.core.util.Logger;

public abstract class BasePlayerActivity extends Activity {
    private static final String TAG = "BasePlayerActivity";

    /** Error codes handed to onActivityError / onError. */
    public static final int ERROR_NO_STREAM = 5000;
    public static final int ERROR_CONNECT = 5002;
    /** onPlayerEvent id that carries the current buffer size. */
    public static final int EVENT_BUFFER_SIZE = 10000;
    private static final long KEEP_ALIVE_PERIOD = 30000;
    /** onBroadEnd's code for a broadcast that its broadcaster ended. */
    public static final int BROAD_END_BY_BJ = 1021;
    private static final long PLAYLIST_PERIOD = 2000;

    protected String broadNo = null;
    /** The activity's content root. */
    public View contentView = null;
    /** The player's own view, which the subclass's layout includes. */
    public View playerLayout = null;
    public NdkN2MPlayer player = null;

    private boolean connected = false;
    private Timer keepAliveTimer = null;
    /** Counts the streams opened; a playlist watch ends when another stream is opened. */
    private volatile int streamsOpened = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadNo = getIntent().getStringExtra("key_broad_no");
        player = new NdkN2MPlayer();
        initLayout();
        contentView = findViewById(android.R.id.content);
        playerLayout = findViewById(getResources().getIdentifier("libs_n2mplayer_layout", "id", getPackageName()));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updatePlayerLayout();
        startPlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerLayout();
    }

    @Override
    protected void onDestroy() {
        releasePlayer(false);
        super.onDestroy();
    }

    /** Starts playing on a worker thread; the connection is made first unless it is still held. */
    public void startPlayer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, TAG).start();
    }

    private void play() {
        if (!connected && (!onPrepare() || !loadBroadInfo())) {
            return;
        }
        StreamingInfo info = getStreamingInfo();
        if (info == null) {
            onActivityError(ERROR_NO_STREAM);
            return;
        }
        if (!connected) {
            if (!connect()) {
                onActivityError(ERROR_CONNECT);
                return;
            }
            connected = true;
            startKeepAlive();
        }
        onPlayRequest();
        onBufferingStart();
        Logger.d(TAG, "open " + info.protocol + " " + info.playUrl + (useAdvancedDecoder() ? " (advanced decoder)" : ""));
        if (!player.open(info)) {
            onError(ERROR_NO_STREAM);
            return;
        }
        watchPlaylist(info.playUrl, ++streamsOpened);
        onBufferingProgress(100);
        onBufferingEnd();
        onChatRefresh();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPlayStart();
            }
        });
        onPlayerEvent(EVENT_BUFFER_SIZE, player.getBufferingSize());
    }

    private synchronized void startKeepAlive() {
        keepAliveTimer = new Timer(true);
        keepAliveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                keepAlive();
            }
        }, KEEP_ALIVE_PERIOD, KEEP_ALIVE_PERIOD);
    }

    private void watchPlaylist(final String playUrl, final int stream) {
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String playlist = stream == streamsOpened && player.isOpen() ? read(playUrl) : null;
                if (playlist == null || playlist.contains("#EXT-X-ENDLIST")) {
                    timer.cancel();
                }
                if (playlist != null && playlist.contains("#EXT-X-ENDLIST")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onBroadEnd(BROAD_END_BY_BJ);
                        }
                    });
                }
            }
        }, PLAYLIST_PERIOD, PLAYLIST_PERIOD);
    }

    /** The playlist at url, or null when it can't be read. */
    private static String read(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** True while a stream is open. */
    public boolean isStreamActive() {
        return player.isOpen();
    }

    /** Closes the stream (reporting play end); the connection goes too unless it is kept. */
    public void closePlayer(boolean keepConnection) {
        if (player.isOpen()) {
            player.close();
            onPlayEnd();
        }
        if (!keepConnection && connected) {
            stopConnection();
            disconnect();
        }
    }

    /** Closes the stream and releases the player; the activity finishes when asked. */
    public void releasePlayer(boolean finish) {
        closePlayer(true);
        release();
        if (finish) {
            finish();
        }
    }

    /** Drops the connection state and its keep-alive; subclasses tear their parts down too. */
    public void release() {
        stopConnection();
    }

    private synchronized void stopConnection() {
        connected = false;
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    protected abstract void initLayout();

    protected abstract boolean onPrepare();

    protected abstract boolean loadBroadInfo();

    protected abstract StreamingInfo getStreamingInfo();

    protected abstract boolean connect();

    protected abstract void keepAlive();

    protected abstract void disconnect();

    protected abstract void updatePlayerLayout();

    protected abstract void onPlayStart();

    protected abstract void onActivityError(int message);

    protected abstract boolean useAdvancedDecoder();

    public abstract void onError(int message);

    public abstract void onBufferingStart();

    public abstract void onBufferingProgress(int percent);

    public abstract void onBufferingEnd();

    public abstract void onBroadEnd(int code);

    public abstract void onPlayRequest();

    /** The engine finished its set-up. */
    public abstract void onChatRefresh();

    public abstract void onPlayEnd();

    public abstract void onPlayerEvent(int what, Object extra);

    /** The video's ratio, "width:height". */
    public abstract void onRatioChanged(String ratio);

    /** Frame-rate sample. */
    public abstract void onChatMessage(String fps);

    /** Dropped-frame sample. */
    public abstract void onChatBan(String drop);

    /** Stream bandwidth sample. */
    public abstract void onNotice(String bandwidth);
}
