/*
 * Completes the hiding of the player controls around their hide animation. When the animation
 * starts, an open dropdown menu is closed. When it ends, the controller container and playlist
 * info text are removed and the control areas are made invisible. In landscape it also sets
 * fullscreen and requests that the navigation bar be hidden.
 */
package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

class ControlsHideAnimationListener implements Animation.AnimationListener {

    private final VodArchivePlayer player;

    ControlsHideAnimationListener(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        player.controllerContainer.setVisibility(View.GONE);
        if (player.playlistInfoText.getVisibility() == View.VISIBLE) {
            player.playlistInfoText.setVisibility(View.GONE);
        }

        // Unlike ClearFullscreenFlagListener, this reads the live configuration orientation rather
        // than player.orientation.
        if (player.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Linkage errors and exceptions from setSystemUiVisibility are swallowed, so the
            // visibility changes below still run.
            try {
                player.playerViewLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } catch (NoClassDefFoundError ce) {

            } catch (NoSuchMethodError ne) {

            } catch (Exception e) {

            }
        }
        // INVISIBLE rather than GONE keeps these areas' layout space.
        player.controlArea.setVisibility(View.INVISIBLE);
        player.archiveControlLayout.setVisibility(View.INVISIBLE);
        player.controlAreaReal.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (player.dropdownMenu.isShown()) {
            player.hideDropMenu();
        }
    }
}
