/*
 * Runs CropImageActivity under Robolectric and checks, pixel by pixel, what its buttons, tabs,
 * seek bars and touches do to the image held by its HoverView. Most tests write a 100×100 image of
 * three colours to the app's imageDir and launch through the launcher intent. They then send
 * synthetic touch events straight to the HoverView at screen points from onScreen, and read the
 * results from HoverView.save in image pixels. Several tests set or read static fields of Const,
 * which outlive each activity.
 */
package vallenia.cardemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import merci.charci.waterfall.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Bitmap and Canvas really draw, which every pixel check here needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    /**
     * 0xFF - 0xF0 = 15, so NEAR_RED lies 15 from RED in HoverView's colour distance, while BLUE
     * lies 255 from both; the magic tests rely on these gaps.
     */
    private static final int RED = 0xFFFF0000, NEAR_RED = 0xFFF00000, BLUE = 0xFF0000FF;

    private final Application app = RuntimeEnvironment.getApplication();
    private CropImageActivity activity;
    private HoverView hover;

    /** Left half red above near-red, right half blue. */
    private static Bitmap testImage() {
        // In this image, (25,25) is red, (25,75) is near-red, and (75,25) and (75,75) are blue;
        // after scaling, the same quarters hold at multiples of Const.HEIGHT / 4.
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(BLUE);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(RED);
        canvas.drawRect(0, 0, 50, 50, paint);
        paint.setColor(NEAR_RED);
        canvas.drawRect(0, 50, 50, 100, paint);
        return image;
    }

    private static void write(Bitmap image, File dir) throws Exception {
        // The activity loads profile.png both from imageDir and from a cropfile directory.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "profile.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Intent launchIntent() {
        // Resolves to CropImageActivity, as the first test asserts.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private void start(Intent intent) {
        // setup runs create, start and resume; idling the main looper then runs anything posted
        // there before mHoverView is read.
        activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        hover = activity.mHoverView;
    }

    private void start() throws Exception {
        write(testImage(), app.getDir("imageDir", Context.MODE_PRIVATE));
        start(launchIntent());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked: the caller's target type picks T, and a wrong type fails only
        // where the result is used.
        return (T) activity.findViewById(id);
    }

    private void tab(int position) {
        ((TabLayout) view(R.id.simpleTabLayout)).getTabAt(position).select();
    }

    private void bar(int id, int progress) {
        ((SeekBar) view(id)).setProgress(progress);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Where this pixel of the shown image is on the screen, before any move or zoom. */
    private float[] onScreen(float x, float y) {
        // Repeats the centring that HoverView's constructor applies, taking final_width and
        // Const.HEIGHT as the image size.
        return new float[] {(activity.viewWidth - activity.final_width) / 2f + x, (activity.viewHeight - Const.HEIGHT) / 2f + y};
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are 0; dispatchTouchEvent passes the event on to
        // HoverView.onTouchEvent.
        hover.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(float[] point) {
        touch(MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(MotionEvent.ACTION_UP, point[0], point[1]);
    }

    private void drag(float[] from, float[] to) {
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(MotionEvent.ACTION_UP, to[0], to[1]);
    }

    /**
     * Both fingers share centerY and sit half to each side, so they are 2 * half apart.
     */
    private void pinch(int action, float centerX, float centerY, float half) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords(), second = new MotionEvent.PointerCoords();
        first.x = centerX - half;
        second.x = centerX + half;
        first.y = second.y = centerY;
        // Pointer ids 0 and 1, no meta or button state, precision 1, and device id, edge flags,
        // source and flags all 0.
        hover.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, new int[] {0, 1},
                new MotionEvent.PointerCoords[] {first, second}, 0, 1, 1, 0, 0, 0, 0));
    }

    private int pixel(int x, int y) {
        // Reads a saved copy in image pixels, so moving and zooming do not shift the coordinates.
        return hover.save().getPixel(x, y);
    }

    private boolean enabled(int id) {
        return view(id).isEnabled();
    }

    @Test
    public void launcherOpensImageFromImageDirScaledToFit() throws Exception {
        assertEquals(CropImageActivity.class.getName(), launchIntent().getComponent().getClassName());
        start();
        // The drawing view is placed inside mainLayout.
        assertSame(view(R.id.mainLayout), hover.getParent());
        Bitmap saved = hover.save();
        assertEquals(Const.HEIGHT, saved.getHeight());
        assertEquals(saved.getHeight(), saved.getWidth());
        // The image is scaled to Const.HEIGHT tall; that height fits image_height and the square
        // image fits the view width.
        assertTrue(Const.HEIGHT <= activity.image_height && saved.getWidth() <= activity.viewWidth);
        // q falls at the centre of a quadrant after scaling.
        int q = Const.HEIGHT / 4;
        assertEquals(RED, pixel(q, q));
        assertEquals(BLUE, pixel(3 * q, 3 * q));
        assertEquals(4, ((TabLayout) view(R.id.simpleTabLayout)).getTabCount());
        // The screen opens on tab 1, Erase (mode 0), with undo and redo disabled and dimmed to
        // alpha 0.3.
        assertEquals(1, ((TabLayout) view(R.id.simpleTabLayout)).getSelectedTabPosition());
        assertEquals(0, hover.getMode());
        assertEquals("25", text(R.id.txtEraseSizeCount));
        assertEquals(5, ((SeekBar) view(R.id.sb_Smooth)).getProgress());
        assertEquals(0, ((SeekBar) view(R.id.sb_AutoErasePortion)).getProgress());
        assertFalse(enabled(R.id.imgundo) || enabled(R.id.imgredo));
        assertEquals(0.3f, view(R.id.imgundo).getAlpha(), 0);
    }

    @Test
    public void cropfileExtraLoadsItsProfilePngAndMissingFileKeepsSharedBitmap() throws Exception {
        // The directory has no profile.png yet, so the activity keeps the bitmap already in
        // Const.erase_bmp_view.
        File dir = new File(app.getCacheDir(), "crop");
        dir.mkdirs();
        Const.erase_bmp_view = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Const.erase_bmp_view.eraseColor(Color.GREEN);
        start(launchIntent().putExtra("cropfile", dir.getPath()));
        assertEquals(Color.GREEN, pixel(activity.final_width / 2, Const.HEIGHT / 2));
        // A 40×20 bitmap scaled to Const.HEIGHT tall is twice that wide.
        assertEquals(2 * Const.HEIGHT, activity.final_width);
        write(testImage(), dir);
        // Once the file exists, the same extra loads it instead.
        start(launchIntent().putExtra("cropfile", dir.getPath()));
        assertEquals(RED, pixel(Const.HEIGHT / 4, Const.HEIGHT / 4));
    }

    @Test
    public void tabsSwitchModeAndPanelsAndBarsUpdateTheirLabels() throws Exception {
        start();
        // The tabs run Move, Erase, Repair, Magic; each sets the HoverView mode, the title and the
        // panels shown.
        tab(0);
        assertEquals(HoverView.MOVING_MODE, hover.getMode());
        assertEquals("Zoom & Move", text(R.id.txtTitleText));
        assertEquals(View.GONE, view(R.id.lnvEraseHeader).getVisibility());
        tab(3);
        assertEquals(HoverView.MAGIC_MODE, hover.getMode());
        assertEquals("Select color to magic erase", text(R.id.txtTitleText));
        assertEquals(View.VISIBLE, view(R.id.lnvAutoErase).getVisibility());
        assertEquals(View.GONE, view(R.id.lnvErase).getVisibility());
        bar(R.id.sb_AutoErasePortion, 7);
        // Counts are shown with two digits.
        assertEquals("07", text(R.id.txtAutoEraseCount));
        tab(2);
        assertEquals(HoverView.UNERASE_MODE, hover.getMode());
        assertEquals("Repair Brush Size :", text(R.id.txtEraseSizeMessage));
        assertEquals(View.GONE, view(R.id.lnvAutoErase).getVisibility());
        tab(1);
        assertEquals(0, hover.getMode());
        assertEquals("Eraser Brush Size :", text(R.id.txtEraseSizeMessage));
        assertEquals(View.GONE, view(R.id.txtTitleText).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lnvEraseHeader).getVisibility());
        // The labels do not echo the raw progress: 80 shows 40, 40 shows 10, and 9 shows 04.
        bar(R.id.sbEraseSize, 80);
        bar(R.id.sb_Offset, 40);
        bar(R.id.sb_Smooth, 9);
        assertEquals("40", text(R.id.txtEraseSizeCount));
        assertEquals("10", text(R.id.txtOffsetCount));
        assertEquals("04", text(R.id.txtSmoothCount));
    }

    @Test
    public void doneSavesTheEditedImageAndImageEditActivityShowsIt() throws Exception {
        start();
        int q = Const.HEIGHT / 4;
        // A drag along row q from x = q to 3q erases a strip through (2q, q) and leaves the
        // bottom-left quarter as it was.
        drag(onScreen(q, q), onScreen(3 * q, q));
        // Both flags are set true first, so the test can see Done clear them.
        Const.viewstop = Const.stop = true;
        view(R.id.imgDone).performClick();
        assertFalse(Const.viewstop || Const.stop);
        assertEquals(activity.final_width, Const.erase_bmp_view.getWidth());
        assertEquals(Color.TRANSPARENT, Const.erase_bmp_view.getPixel(2 * q, q));
        assertEquals(NEAR_RED, Const.erase_bmp_view.getPixel(q, 3 * q));
        // Done starts ImageEditActivity, which shows the very bitmap Done stored in Const.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), next.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(ImageEditActivity.class, next).setup().get();
        ImageView shown = (ImageView) ((android.view.ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(Const.erase_bmp_view, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void backCancelsAndLeavesTheSharedBitmap() throws Exception {
        Bitmap shared = testImage();
        Const.erase_bmp_view = shared;
        start();
        // Back finishes with RESULT_CANCELED and leaves the same shared bitmap instance in place.
        view(R.id.imgBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertSame(shared, Const.erase_bmp_view);
    }

    @Test
    public void eraseClearsUnderTheBrushWithItsSizeOffsetAndSmooth() throws Exception {
        start();
        int q = Const.HEIGHT / 4;
        // With the default brush the tapped pixel clears, but the pixel 40 below stays red.
        tap(onScreen(q, q));
        assertEquals(Color.TRANSPARENT, pixel(q, q));
        assertEquals(RED, pixel(q, q + 40));
        bar(R.id.sb_Smooth, 0);
        tap(onScreen(q, 3 * q));
        // With Smooth at 0, a pixel 21 right of the tap is fully cleared, so the default brush
        // reaches that far.
        assertEquals(0, Color.alpha(pixel(q + 21, 3 * q)));
        bar(R.id.sb_Smooth, 20);
        tap(onScreen(3 * q, q));
        int soft = Color.alpha(pixel(3 * q + 21, q));
        // With Smooth at 20, the same spot is only partly transparent, because the blur softens
        // the edge.
        assertTrue(soft > 0 && soft < 255);
        bar(R.id.sb_Smooth, 0);
        bar(R.id.sbEraseSize, 10);
        tap(onScreen(3 * q, 3 * q));
        // A size of 10 shrinks the brush, so the pixel 20 to the right stays blue.
        assertEquals(Color.TRANSPARENT, pixel(3 * q, 3 * q));
        assertEquals(BLUE, pixel(3 * q + 20, 3 * q));
        // The offset bar moves the brush above the finger, but only in Erase and Repair.
        bar(R.id.sb_Offset, 40);
        // Offset 40, set on the Erase tab, stays in force after the bar is moved to 0 on the Move
        // tab.
        tab(0);
        bar(R.id.sb_Offset, 0);
        tab(1);
        float[] finger = onScreen(3 * q - 20, 2 * q + 20);
        touch(MotionEvent.ACTION_DOWN, finger[0], finger[1]);
        // Renders the view so the brush ring can be found on screen.
        Bitmap screen = Bitmap.createBitmap(hover.getWidth(), hover.getHeight(), Bitmap.Config.ARGB_8888);
        hover.draw(new Canvas(screen));
        // The red ring shows 40 pixels above the finger and 5 to the right.
        assertEquals(Color.RED, screen.getPixel((int) finger[0] + 5, (int) finger[1] - 40));
        touch(MotionEvent.ACTION_UP, finger[0], finger[1]);
        // The stroke landed 40 pixels above the finger, not under it.
        assertEquals(BLUE, pixel(3 * q - 20, 2 * q + 20));
        assertEquals(Color.TRANSPARENT, pixel(3 * q - 20, 2 * q - 20));
    }

    @Test
    public void repairPaintsTheOriginalBack() throws Exception {
        start();
        int q = Const.HEIGHT / 4;
        drag(onScreen(q, q), onScreen(3 * q, q));
        tab(2);
        // Repair brings back the original blue where the drag erased it; the erased pixels outside
        // the tap stay transparent.
        tap(onScreen(3 * q, q));
        assertEquals(BLUE, pixel(3 * q, q));
        assertEquals(Color.TRANSPARENT, pixel(q, q));
    }

    @Test
    public void zoomAndMoveChangeWhichPixelsTheBrushHits() throws Exception {
        start();
        int q = Const.HEIGHT / 4;
        bar(R.id.sbEraseSize, 10);
        bar(R.id.sb_Smooth, 0);
        tab(0);
        float[] from = onScreen(q, q);
        // Moving shifts the image 20 screen pixels right without changing any pixel.
        drag(from, new float[] {from[0] + 20, from[1]});
        assertEquals(RED, pixel(q, q));
        tab(1);
        // After the move, the same screen point lies over image pixel q - 20.
        tap(from);
        assertEquals(Color.TRANSPARENT, pixel(q - 20, q));
        assertEquals(RED, pixel(q, q));
        // Spreading two fingers from 40 to 80 pixels apart zooms 2x around their middle.
        tab(0);
        // After the 20-pixel move, this screen point lies over image pixel (3q, 3q), and it stays
        // fixed during the zoom.
        float[] center = onScreen(3 * q + 20, 3 * q);
        // Pointer index 1, shifted into the action, marks the second finger going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, center[0] - 20, center[1]);
        pinch(MotionEvent.ACTION_POINTER_DOWN | second, center[0], center[1], 20);
        // The spacing grows from 40 to 80, so the scale is 2.
        pinch(MotionEvent.ACTION_MOVE, center[0], center[1], 40);
        pinch(MotionEvent.ACTION_POINTER_UP | second, center[0], center[1], 40);
        // The first finger lifts where it last was, so no further move is applied.
        touch(MotionEvent.ACTION_UP, center[0] - 40, center[1]);
        tab(1);
        // 40 screen pixels right of the fixed centre is 20 image pixels at 2x, so the tap hits
        // image pixel (3q + 20, 3q).
        tap(new float[] {center[0] + 40, center[1]});
        assertEquals(Color.TRANSPARENT, pixel(3 * q + 20, 3 * q));
        // At 2x the size-10 brush spans half as many image pixels, so the pixel 20 further right
        // stays blue.
        assertEquals(BLUE, pixel(3 * q + 40, 3 * q));
    }

    @Test
    public void undoRedoAndResetFollowTheStrokes() throws Exception {
        start();
        int q = Const.HEIGHT / 4;
        tap(onScreen(q, q));
        assertTrue(enabled(R.id.imgundo));
        assertFalse(enabled(R.id.imgredo));
        // Undo returns to the original and turns redo on.
        view(R.id.imgundo).performClick();
        assertEquals(RED, pixel(q, q));
        assertFalse(enabled(R.id.imgundo));
        assertTrue(enabled(R.id.imgredo));
        view(R.id.imgredo).performClick();
        assertEquals(Color.TRANSPARENT, pixel(q, q));
        assertTrue(enabled(R.id.imgundo));
        assertFalse(enabled(R.id.imgredo));
        // A new stroke after an undo drops the step that could be redone.
        view(R.id.imgundo).performClick();
        tap(onScreen(3 * q, q));
        assertFalse(enabled(R.id.imgredo));
        assertEquals(RED, pixel(q, q));
        assertEquals(Color.TRANSPARENT, pixel(3 * q, q));
        // Reset returns to the original and turns off both buttons.
        view(R.id.imgreset).performClick();
        assertEquals(BLUE, pixel(3 * q, q));
        assertFalse(enabled(R.id.imgundo) || enabled(R.id.imgredo) || hover.checkUndoEnable() || hover.checkRedoEnable());
    }

    @Test
    public void magicEraseClearsColorsWithinTheThresholdAndUndoes() throws Exception {
        start();
        int q = Const.HEIGHT / 4;
        tab(3);
        // The pick takes RED, but with the threshold still at 0 it erases nothing.
        tap(onScreen(q, q));
        // Moving the bar reapplies the pick: 20 takes RED and NEAR_RED (distance 15), but not
        // BLUE.
        bar(R.id.sb_AutoErasePortion, 20);
        assertEquals(Color.TRANSPARENT, pixel(q, q));
        assertEquals(Color.TRANSPARENT, pixel(q, 3 * q));
        assertEquals(BLUE, pixel(3 * q, q));
        // A threshold of 10 excludes NEAR_RED, which comes back because each pass starts from the
        // image as it was at the pick.
        bar(R.id.sb_AutoErasePortion, 10);
        assertEquals(Color.TRANSPARENT, pixel(q, q));
        assertEquals(NEAR_RED, pixel(q, 3 * q));
        // A threshold of 0 erases nothing.
        bar(R.id.sb_AutoErasePortion, 0);
        assertEquals(RED, pixel(q, q));
        bar(R.id.sb_AutoErasePortion, 20);
        // Leaving the tab drops the pick, but the magic step stays in history for undo.
        tab(1);
        assertTrue(enabled(R.id.imgundo));
        // One undo removes the pick together with all its reapplications.
        view(R.id.imgundo).performClick();
        assertEquals(RED, pixel(q, q));
        assertEquals(NEAR_RED, pixel(q, 3 * q));
        assertTrue(enabled(R.id.imgredo));
    }

    @Test
    public void magicRestoreBringsBackErasedPixelsOfThePickedColorOnly() throws Exception {
        start();
        int q = Const.HEIGHT / 4;
        drag(onScreen(q, q), onScreen(3 * q, q));
        tab(3);
        // Restore mode is set directly, since the tab itself selects magic erase.
        hover.switchMode(HoverView.MAGIC_MODE_RESTORE);
        // The pick reads RED from the original, even though the tapped pixel is now transparent.
        tap(onScreen(q, q));
        bar(R.id.sb_AutoErasePortion, 5);
        assertEquals(RED, pixel(q, q));
        // The erased blue was not the picked colour, so it stays transparent.
        assertEquals(Color.TRANSPARENT, pixel(3 * q, q));
    }
}
