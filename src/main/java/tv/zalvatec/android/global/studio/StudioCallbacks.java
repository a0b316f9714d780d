/*
 * Finishes the studio as soon as the phone starts ringing; the idle state is ignored.
 */
package tv.zalvatec.android.global.studio;

import tv.zalvatec.android.global.custom.CallStateListener;

class StudioCallbacks extends CallStateListener {
    final StudioActivity activity;

    StudioCallbacks(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRinging() {
        activity.finish();
    }

    /**
     * Nothing is done when the call state returns to idle.
     */
    @Override
    public void onIdle() {
    }
}
