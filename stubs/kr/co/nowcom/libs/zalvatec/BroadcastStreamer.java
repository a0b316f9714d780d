// Stand-in for the camera broadcasting engine (camera capture, the video and audio encoders and
// the upload to the relay: a device and a native library, not served). It shows a plain preview
// view and keeps the settings it is given. start() tells the relay (HTTP, /relay/<stream key> on
// the relay's address) that the stream comes in, and reports to its Listener as the engine does
// when a broadcast starts (onJoin with the chat port, then the network quality and the viewer
// counts; onNotify when the relay can't be reached). It then joins the broadcast on the join
// server as the broadcaster, and reports the viewer counts that the join server gives; a broadcast
// that the join server closes is reported as closed by the relay (onClose). stop() ends the upload
// and tells the relay. It has no camera or encoder, and reports no category change.
package kr.co.nowcom.libs.zalvatec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.libs.zalvatec.connection.NdkJoin;

public class BroadcastStreamer {

    private static final String TAG = "BroadcastStreamer";

    /** What the engine reports; the studio activity implements it. */
    public interface Listener {
        /** The relay took the stream; chatPort is where the broadcast's chat room is served. */
        void onJoin(String castUrl, int width, int height, int chatPort);

        /** 0 high, 1 middle, 2 low. */
        void onNetworkQuality(int qualityLevel);

        void onViewerCount(int viewerCount, int accumulatedViewerCount);

        /** An error code from the engine or the relay. */
        void onNotify(int error);

        /** The relay ended the broadcast. */
        void onClose(int reason);

        /** The relay moved the broadcast to another category. */
        void onCategoryForceChanged(int sequence, int left, int code, int boundary, int right);

        /** Whether the stream starts with a header of the app's own. */
        boolean hasExtraHeader();

        byte[] getExtraHeader();
    }

    /** True while the camera is switching; the studio ignores clicks then. */
    public boolean busy = false;
    /** 0 the back camera, 1 the front one. */
    public int cameraId = 0;
    /** This stand-in device has a back and a front camera. */
    public boolean canSwitchCamera = true;
    /** While true, the audio sent is silence. */
    public boolean muted = false;

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View previewView;
    private int width;
    private int height;
    private int videoKbps;
    private final int audioKbps;
    private int fps;
    private boolean streaming = false;
    /** The relay's calls, in order, off the main thread. */
    private final ExecutorService relay = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private String relayIp;
    private int relayPort;
    private String relayKey;
    private NdkJoin viewers;

    public BroadcastStreamer(Activity activity, int width, int height, int videoKbps, int audioKbps, int fps,
            Listener listener) {
        this.listener = listener;
        this.audioKbps = audioKbps;
        setVideoQuality(width, height, videoKbps, fps);
        previewView = new SurfaceView(activity);
    }

    public View getPreviewView() {
        return previewView;
    }

    public void resumePreview() {
        previewView.setVisibility(View.VISIBLE);
    }

    public void pausePreview() {
        previewView.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches between the back and the front camera, showing the dialog while the camera changes.
     */
    public void switchCamera(ProgressDialog dialog) {
        if (!canSwitchCamera) {
            return;
        }
        busy = true;
        dialog.show();
        cameraId = cameraId == 0 ? 1 : 0;
        Logger.d(TAG, "camera " + cameraId);
        dialog.dismiss();
        busy = false;
    }

    public void setVideoQuality(int width, int height, int videoKbps, int fps) {
        this.width = width;
        this.height = height;
        this.videoKbps = videoKbps;
        this.fps = fps;
    }

    /**
     * Starts the upload of the stream streamKey to the relay at ip:port. Once the relay took it, the
     * listener hears onJoin, then the network quality (high) and the viewer counts, on the main
     * thread.
     */
    public void start(final String ip, final int port, final String streamKey) {
        streaming = true;
        relayIp = ip;
        relayPort = port;
        relayKey = streamKey;
        int headerLength = listener.hasExtraHeader() ? listener.getExtraHeader().length : 0;
        Logger.d(TAG, "start " + ip + ":" + port + " " + width + "x" + height + " " + videoKbps + "+" + audioKbps
                + "kbps " + fps + "fps, header " + headerLength);
        relay.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject broadcast = callRelay(ip, port, streamKey, "POST");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!streaming) {
                            return;
                        }
                        if (broadcast == null) {
                            listener.onNotify(-1);
                            return;
                        }
                        listener.onJoin("rtmp://" + ip + ":" + port + "/" + streamKey, width, height, port);
                        listener.onNetworkQuality(0);
                        joinAsBroadcaster(broadcast);
                    }
                });
            }
        });
    }

    /** Joins the broadcast on the join server that counts its viewers; each count goes to the listener. */
    private void joinAsBroadcaster(JSONObject broadcast) {
        viewers = new NdkJoin(new NdkJoin.JoinListener() {
            private int lastCount;
            private int accumulated;

            @Override
            public void onJoinClosed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClose(0);
                    }
                });
            }

            @Override
            public void onViewerCountChanged(final int count) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        accumulated += Math.max(0, count - lastCount);
                        lastCount = count;
                        listener.onViewerCount(count, accumulated);
                    }
                });
            }

            @Override
            public void onJoinMessage(String message) {
                Logger.d(TAG, message);
            }
        });
        viewers.connectglobal(broadcast.optString("ctip"), broadcast.optInt("ctpt"), broadcast.optInt("bno"),
                NdkJoin.BROADCASTER, "");
    }

    /** Sends the relay the stream's start (POST) or end (DELETE); its answer, or null when it can't be had. */
    private static JSONObject callRelay(String ip, int port, String streamKey, String method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + ":" + port + "/relay/"
                    + streamKey).openConnection();
            connection.setRequestMethod(method);
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.d(TAG, "relay " + method + ": " + e);
            return null;
        }
    }

    /** Ends the upload and tells the relay; reports nothing, as the engine does when the app itself stops. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (viewers != null) {
            viewers.disconnect();
            viewers = null;
        }
        if (streaming) {
            streaming = false;
            final String ip = relayIp, streamKey = relayKey;
            final int port = relayPort;
            relay.execute(new Runnable() {
                @Override
                public void run() {
                    callRelay(ip, port, streamKey, "DELETE");
                }
            });
        }
    }
}
