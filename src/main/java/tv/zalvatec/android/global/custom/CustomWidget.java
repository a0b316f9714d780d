package tv.zalvatec.android.global.custom;

/**
 * A widget of the app's own screens. Only its listener type is used: the archive player keeps one
 * listener (player.VodWidgetListener) for it, and no widget event is defined yet.
 */
public class CustomWidget {

    public interface Listener {
    }
}
