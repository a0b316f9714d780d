package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.custom.CustomWidget;

/**
 * The archive player's CustomWidget listener; it only holds the player.
 */
class VodWidgetListener implements CustomWidget.Listener {
    final VodArchivePlayer player;

    VodWidgetListener(VodArchivePlayer player) {
        this.player = player;
    }
}
