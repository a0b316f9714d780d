package tv.zalvatec.android.global.player;

import android.view.View;
import android.widget.Button;

import tv.zalvatec.android.global.R;

class StreamTypeRunnable implements Runnable {
    final PlayerActivity activity;
    private final boolean rtmp;
    private final String streamUrl;

    StreamTypeRunnable(PlayerActivity activity, boolean rtmp, String streamUrl) {
        this.activity = activity;
        this.rtmp = rtmp;
        this.streamUrl = streamUrl;
    }

    /**
     * Shows the stream type in developer mode and tells playDataTester whether it is RTMP. The copy
     * button is visible only for RTMP, but its listener is set either way.
     */
    public void run() {
        Button button = ((Button)activity.findViewById(R.id.developer_mode_get_rtmp_url));
        if (rtmp) {
            activity.developerStreamType.setText("Stream Type : RTMP");
            button.setVisibility(View.VISIBLE);
        } else {
            activity.developerStreamType.setText("Stream Type : AF Stream");
            button.setVisibility(View.GONE);
        }
        activity.playDataTester.setProtocol(rtmp);
        button.setOnClickListener(new CopyTextClickListener(this, streamUrl));
    }
}
