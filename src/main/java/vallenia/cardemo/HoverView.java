/*
 * Keeps an editable copy of an image and changes it by touch. The mode set by switchMode decides
 * what a gesture does: it moves and zooms the view matrix, draws an erase or repair stroke through
 * the inverse of that matrix, or picks a colour for the magic tools. Each finished stroke or pick
 * pushes a snapshot onto history, and step points at the snapshot on screen, so undo, redo and
 * reset only choose which copy becomes the editable bitmap. The untouched original is the source
 * for repair and magic restore. The hosting context must be CropImageActivity, because each new
 * step refreshes its undo and redo buttons.
 */
package vallenia.cardemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The drawing surface of CropImageActivity. It shows the image centred in the view and erases,
 * repairs, moves, zooms and magic-erases it. Mode 0 is Erase. Each finished stroke and each magic
 * pick is one step of the undo history.
 */
public class HoverView extends View {

    /**
     * Values other than these four, including the default 0, go to the stroke branch of
     * onTouchEvent, where stroke clears pixels unless the mode is UNERASE_MODE.
     */
    public static final int UNERASE_MODE = 1, MOVING_MODE = 2, MAGIC_MODE = 3, MAGIC_MODE_RESTORE = 4;

    /**
     * Immutable copy of the input; it is history entry 0 and the paint source for repair and magic
     * restore.
     */
    private final Bitmap original;
    /**
     * bitmap is the mutable image being edited; magicBase is the image as it was at the last
     * colour pick, so the magic tools can be reapplied from it, and null means there is nothing to
     * reapply.
     */
    private Bitmap bitmap, magicBase;
    // Maps image pixels to view pixels: the centring, then every move and zoom.
    private final Matrix matrix = new Matrix();
    /**
     * Immutable snapshots, one per step; entries after step are the ones redo can return to.
     */
    private final ArrayList<Bitmap> history = new ArrayList<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * step indexes history. eraseOffset is the brush diameter and circleSpace its height above the
     * finger, both in view pixels; eraseSmooth is a blur radius, 0 for a hard edge.
     */
    private int step, mode, eraseOffset, eraseSmooth, circleSpace, magicThreshold, magicColor;
    /**
     * Last finger position in view pixels, shared by strokes, the brush ring and dragging;
     * lastDistance is the pinch finger spacing, 0 while no pinch is under way.
     */
    private float lastX, lastY, lastDistance;
    /**
     * True from the down event of a stroke until its up or cancel; only then is the ring drawn and
     * a step added on release.
     */
    private boolean touching;

    public HoverView(Context context, Bitmap bitmap, int width, int height, int viewWidth, int viewHeight) {
        super(context);
        // Works on an ARGB_8888 copy, so pixels can be read and written as ints without touching
        // the caller's bitmap.
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        history.add(original);
        this.bitmap = editable(original);
        // Centres the image: a 1080-wide view and a 720-wide image put the image's left edge at x
        // = 180.
        matrix.setTranslate((viewWidth - width) / 2f, (viewHeight - height) / 2f);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
    }

    private static Bitmap editable(Bitmap source) {
        // Alpha is switched on so cleared pixels are treated as transparent when the image is
        // drawn.
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        copy.setHasAlpha(true);
        return copy;
    }

    public void switchMode(int mode) {
        this.mode = mode;
        // Dropping the pick stops a later threshold change from reapplying an old magic result
        // onto the current step.
        magicBase = null;
    }

    public int getMode() {
        return mode;
    }

    public void setEraseOffset(int eraseOffset) {
        this.eraseOffset = eraseOffset;
    }

    public void setEraseSmooth(int eraseSmooth) {
        this.eraseSmooth = eraseSmooth;
    }

    public void setCircleSpace(int circleSpace) {
        this.circleSpace = circleSpace;
    }

    public void setMagicThreshold(int magicThreshold) {
        this.magicThreshold = magicThreshold;
    }

    public void invalidateView() {
        invalidate();
    }

    public Bitmap save() {
        // Returns a separate immutable copy, so later edits do not change what the caller holds.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn through matrix, so moving and zooming change only the view, never the
        // pixels.
        canvas.drawBitmap(bitmap, matrix, null);
        if (touching) {
            // The ring marks where the brush lands: circleSpace above the finger, with a radius of
            // half the brush diameter in view pixels.
            canvas.drawCircle(lastX, lastY - circleSpace, eraseOffset / 2f, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // compare equal whatever finger they belong to.
        int action = event.getActionMasked();
        if (mode == MOVING_MODE) {
            moveOrZoom(event, action);
        } else if (mode == MAGIC_MODE || mode == MAGIC_MODE_RESTORE) {
            // Magic modes react only to the first touch of a gesture.
            if (action == MotionEvent.ACTION_DOWN) {
                pickColor(event.getX(), event.getY());
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // A zero-length stroke, so a tap alone leaves a dot.
            stroke(event.getX(), event.getY(), event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_MOVE && touching) {
            // Continues from the previous point; stroke then stores this point as the next start.
            stroke(lastX, lastY, event.getX(), event.getY());
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touching) {
            touching = false;
            // The whole stroke becomes one undo step, however many move events it had.
            addStep();
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void moveOrZoom(MotionEvent event, int action) {
        // On a lift the pair no longer counts as a pinch, so lastDistance falls to 0 and a later
        // pinch starts from a fresh spacing.
        boolean pinch = event.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP;
        float distance = pinch ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (action == MotionEvent.ACTION_MOVE && pinch && lastDistance > 0) {
            // Fingers 40 apart and then 80 apart give a scale of 2, centred on their midpoint, so
            // that point stays still on screen.
            float scale = distance / lastDistance;
            matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        } else if (action == MotionEvent.ACTION_MOVE && !pinch) {
            // A one-finger drag moves the image by the change since the last event.
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        }
        lastDistance = distance;
        // When the first finger of a pinch lifts, the drag goes on with the second one.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
    }

    /**
     * Draws the brush from one finger position to the next on the image. The brush sits
     * circleSpace pixels above the finger; Erase clears pixels and Repair paints the original back.
     */
    private void stroke(float fromX, float fromY, float toX, float toY) {
        Matrix inverse = new Matrix();
        // Maps view points back to image pixels. The points are lifted by circleSpace first, so
        // the brush hits where the ring is drawn.
        matrix.invert(inverse);
        float[] points = {fromX, fromY - circleSpace, toX, toY - circleSpace};
        inverse.mapPoints(points);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Converts the diameter to image pixels: at 2x zoom a 20-pixel brush is 10 image pixels
        // wide, and never narrower than 1.
        paint.setStrokeWidth(Math.max(1, inverse.mapRadius(eraseOffset)));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A blur of eraseSmooth pixels fades the edge of the stroke instead of cutting it hard.
        if (eraseSmooth > 0) {
            paint.setMaskFilter(new BlurMaskFilter(eraseSmooth, BlurMaskFilter.Blur.NORMAL));
        }
        if (mode == UNERASE_MODE) {
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // SRC with a shader of original in the same image coordinates writes the original
            // pixels back, alpha included.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            // CLEAR sets every covered pixel to fully transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawLine(points[0], points[1], points[2], points[3], paint);
        // Makes sure a zero-length stroke still leaves a round dot.
        canvas.drawPoint(points[2], points[3], paint);
        // These points start the next move event and place the ring in onDraw.
        lastX = toX;
        lastY = toY;
    }

    private void pickColor(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        int pixelX = (int) point[0], pixelY = (int) point[1];
        // A tap outside the image changes nothing and adds no step.
        if (pixelX < 0 || pixelY < 0 || pixelX >= bitmap.getWidth() || pixelY >= bitmap.getHeight()) {
            return;
        }
        // Restore picks from the original, since the pixels to bring back are erased in bitmap.
        magicColor = (mode == MAGIC_MODE_RESTORE ? original : bitmap).getPixel(pixelX, pixelY);
        // The image before any magic pass; each later pass, at any threshold, starts again from
        // it.
        magicBase = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // addStep pushes the unchanged image as a new step, which magic then overwrites in place,
        // so a pick and all its reapplications share one undo step.
        addStep();
        magic(mode == MAGIC_MODE_RESTORE);
    }

    public void magicEraseBitmap() {
        magic(false);
    }

    public void magicRestoreBitmap() {
        magic(true);
    }

    /**
     * Works from the image as it was when the colour was picked: each pixel whose colour lies
     * within magicThreshold of magicColor is erased, or brought back from the original.
     */
    private void magic(boolean restore) {
        // There is nothing to reapply before a pick, or after a mode switch, undo, redo or reset.
        if (magicBase == null) {
            return;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height], originals = new int[width * height];
        magicBase.getPixels(pixels, 0, width, 0, 0, width, height);
        original.getPixels(originals, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Restore compares original colours, so it can find pixels that are transparent in
            // magicBase.
            int color = restore ? originals[i] : pixels[i];
            // The test is strict, so a threshold of 0 changes nothing. 0xFFFF0000 and 0xFFF00000
            // differ by 15, so a threshold of 20 matches both and 10 does not.
            if (colorDistance(color, magicColor) < magicThreshold) {
                pixels[i] = restore ? color : Color.TRANSPARENT;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Replaces the step that pickColor created, so one undo returns to the image before the
        // pick.
        history.set(step, bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    /**
     * Gives the largest difference over the four 8-bit channels, alpha included; opaque red
     * against transparent black gives 255.
     */
    private static int colorDistance(int first, int second) {
        int distance = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            distance = Math.max(distance, Math.abs((first >>> shift & 0xFF) - (second >>> shift & 0xFF)));
        }
        return distance;
    }

    /**
     * Drops the redo entries first, so a new edit after an undo discards the undone steps.
     */
    private void addStep() {
        history.subList(step + 1, history.size()).clear();
        history.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        step++;
        // The cast throws ClassCastException if the view was built with any other context.
        CropImageActivity activity = (CropImageActivity) getContext();
        activity.updateUndoButton();
        activity.updateRedoButton();
    }

    private void showStep(int index) {
        step = index;
        // Edits go to a fresh mutable copy, so the stored snapshot stays as it was.
        bitmap = editable(history.get(step));
        // The pick belonged to the step being left.
        magicBase = null;
        invalidate();
    }

    public void undo() {
        if (checkUndoEnable()) {
            showStep(step - 1);
        }
    }

    public void redo() {
        if (checkRedoEnable()) {
            showStep(step + 1);
        }
    }

    public void reset() {
        // Keeps only the original, so after showStep(0) neither undo nor redo is possible.
        history.subList(1, history.size()).clear();
        showStep(0);
    }

    public boolean checkUndoEnable() {
        return step > 0;
    }

    public boolean checkRedoEnable() {
        // False on the last entry, which is always where addStep leaves step.
        return step < history.size() - 1;
    }
}
