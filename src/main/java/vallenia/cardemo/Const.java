/*
 * Process-wide static state shared between screens: bitmaps handed from one activity to another,
 * the fitted picture height, two stop flags and text style defaults. CropImageActivity reads
 * erase_bmp_view on entry, writes it back on Done and sets HEIGHT.
 */
package vallenia.cardemo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

public class Const {

    public static Bitmap mBitmap, cropimg, mBitmap2, mBmperaseview, erase_bmp_view,mbmp1;
    public static int HEIGHT;
    public static boolean mBoolrise, mBmppress, viewstop = true, stop = true;
    public static String mBmp2,ALLSUIT_FACE = "allsuit face";
    public static Typeface tface;
    public static int tcolor = Color.BLACK, r;
    public static float tsize = 24.0f;
    protected static Bitmap frame;

    public static Bitmap getBitmap() {
        return mBitmap;
    }

    public static void setBitmap(Bitmap mBitmap) {
        Const.mBitmap = mBitmap;
    }

    /**
     * Only forwards to setBitmap, so it replaces mBitmap.
     */
    public static void insertBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }
}
