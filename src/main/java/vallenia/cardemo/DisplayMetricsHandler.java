package vallenia.cardemo;

import android.content.res.Resources;

/**
 * Screen measurements shared by the screens.
 */
public class DisplayMetricsHandler {

    /**
     * Width of the whole display in pixels, not of one view.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
