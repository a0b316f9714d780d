// Stand-in for the camera broadcasting engine (camera capture, the video and audio encoders and
// the upload to the relay: a device and a native library, not served). It shows a plain preview
// view and keeps the settings it is given; start() "joins" the relay at once and reports to its
// Listener as the engine does when a broadcast starts (onJoin with the chat port, then the network
// quality and the viewer counts); stop() ends the upload. It has no camera, encoder or relay, so
// it reports no error (onNotify), no close by the relay (onClose) and no category change.
package kr.co.nowcom.libs.zalvatec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import kr.co.nowcom.core.util.Logger;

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
     * Starts the upload of the stream streamKey to the relay at ip:port. The listener hears onJoin,
     * then the network quality (high) and the viewer counts (none yet), on the main thread.
     */
    public void start(final String ip, final int port, final String streamKey) {
        streaming = true;
        int headerLength = listener.hasExtraHeader() ? listener.getExtraHeader().length : 0;
        Logger.d(TAG, "start " + ip + ":" + port + " " + width + "x" + height + " " + videoKbps + "+" + audioKbps
                + "kbps " + fps + "fps, header " + headerLength);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!streaming) {
                    return;
                }
                listener.onJoin("rtmp://" + ip + ":" + port + "/" + streamKey, width, height, port);
                listener.onNetworkQuality(0);
                listener.onViewerCount(0, 0);
            }
        });
    }

    /** Ends the upload; reports nothing, as the engine does when the app itself stops. */
    public void stop() {
        streaming = false;
        handler.removeCallbacksAndMessages(null);
    }
}
