/*
 * Screen where the user erases, repairs, zooms or magic-erases parts of a picture through a
 * HoverView, then hands the result to ImageEditActivity. onCreate binds views and click handlers
 * and waits for the first layout pass. The layout listener loads the picture from disk, and a
 * posted runnable scales it to the measured area, builds the HoverView and only then sets up the
 * tabs and seek bars. Tabs switch the view's mode; the seek bars feed brush size, offset,
 * smoothing and magic threshold. Undo, redo and reset buttons mirror the view's history, and the
 * static Const.erase_bmp_view supplies a fallback picture on entry and receives the edited result
 * on Done.
 */
package vallenia.cardemo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import merci.charci.waterfall.photoeditor.R;

public class CropImageActivity extends AppCompatActivity {

    /**
     * Picture being edited: seeded from Const.erase_bmp_view, replaced by the decoded file, then
     * by its scaled copy before it is given to the HoverView.
     */
    public static Bitmap bitmap;
    private final int SPLASH_DISPLAY_LENGTH = 0;
    /**
     * Built only in setBitmapHeightAndWidth after the first layout pass, so it is null until then.
     */
    HoverView mHoverView;
    int bottombarHeight;
    int actionBarHeight;
    double mDensity;
    /**
     * final_width is the scaled bitmap width; image_height is the measured height of mainLayout
     * and caps the picture height.
     */
    int final_width = 0, image_height = 0;
    /**
     * Size given to the HoverView: the screen width in pixels by the measured layout height.
     */
    int viewWidth, viewHeight;
    boolean is_light_bg = true;
    private TabLayout simpleTabLayout;
    private ImageView imgUndo, imgRedo,imgReset;
    private LinearLayout lnvAutoErase, lnvErase, lnvEraseHeader, imgBack, imgDone, lnvBottomLayout;
    private RelativeLayout mainLayout, header;
    private TextView txtTitleText, txtEraseSizeCount, txtEraseSizeMessage, txtOffsetCount, txtSmoothCount, txtAutoEraseCount;
    private SeekBar sbEraseSize, sbOffset, sbShadeSize, sbAutoErasePortion;

    private RewardedVideoAd mRewardedVideoAd;
    private static String APP_ID;
    private static String AD_UNIT_ID;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Fallback picture, kept if opening the file below throws, because bitmap is only
        // reassigned when decodeStream actually runs.
        bitmap = Const.erase_bmp_view;

        // initUI must come first: initImageErase needs mainLayout and initClickEvents needs the
        // buttons it looks up.
        initUI();
        initImageErase();
        initClickEvents();
    }

    public void initUI() {
        header = (RelativeLayout) findViewById(R.id.header);
        txtTitleText = (TextView) findViewById(R.id.txtTitleText);
        lnvEraseHeader = (LinearLayout) findViewById(R.id.lnvEraseHeader);
        txtOffsetCount = (TextView) findViewById(R.id.txtOffsetCount);
        txtSmoothCount = (TextView) findViewById(R.id.txtSmoothCount);
        sbOffset = (SeekBar) findViewById(R.id.sb_Offset);
        imgBack = (LinearLayout) findViewById(R.id.imgBack);
        imgDone = (LinearLayout) findViewById(R.id.imgDone);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        lnvBottomLayout = (LinearLayout) findViewById(R.id.lnvBottomLayout);

        lnvAutoErase = (LinearLayout) findViewById(R.id.lnvAutoErase);
        txtAutoEraseCount = (TextView) findViewById(R.id.txtAutoEraseCount);
        sbAutoErasePortion = (SeekBar) findViewById(R.id.sb_AutoErasePortion);

        lnvErase = (LinearLayout) findViewById(R.id.lnvErase);
        txtEraseSizeCount = (TextView) findViewById(R.id.txtEraseSizeCount);
        sbEraseSize = (SeekBar) findViewById(R.id.sbEraseSize);
        sbShadeSize = (SeekBar) findViewById(R.id.sb_Smooth);

        imgUndo = (ImageView) findViewById(R.id.imgundo);
        imgRedo = (ImageView) findViewById(R.id.imgredo);
        imgReset = (ImageView) findViewById(R.id.imgreset);

        simpleTabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        txtEraseSizeMessage = (TextView) findViewById(R.id.txtEraseSizeMessage);

        // Both history buttons start disabled and dimmed to 0.3 opacity because nothing has been
        // edited yet; the update methods use the same 0.3 / 1.0 pair.
        imgUndo.setEnabled(false);
        imgUndo.setAlpha(0.3f);
        imgRedo.setEnabled(false);
        imgRedo.setAlpha(0.3f);
    }

    /**
     * Called from the runnable posted in setBitmapHeightAndWidth, after mHoverView exists, because
     * the switchMode call and every listener here dereference it.
     */
    private void initTabLayout() {
        try {

            final TabLayout.Tab firstTab = simpleTabLayout.newTab();
            firstTab.setText(getString(R.string.Zoom));
            firstTab.setIcon(R.drawable.zoom);
            simpleTabLayout.addTab(firstTab);

            final TabLayout.Tab secondTab = simpleTabLayout.newTab();
            secondTab.setText(getString(R.string.Erase));
            secondTab.setIcon(R.drawable.erase);
            simpleTabLayout.addTab(secondTab);
            // The erase tab is selected before the tab listener is attached, so no callback fires
            // for it and the matching mode 0 is set directly below.
            secondTab.select();

            final TabLayout.Tab thirdTab = simpleTabLayout.newTab();
            thirdTab.setText(getString(R.string.Repair));
            thirdTab.setIcon(R.drawable.repir);
            simpleTabLayout.addTab(thirdTab);

            final TabLayout.Tab fourthTab = simpleTabLayout.newTab();
            fourthTab.setText(getResources().getString(R.string.Magic));
            fourthTab.setIcon(R.drawable.magic);
            simpleTabLayout.addTab(fourthTab);

            // Replaces the MAGIC_MODE set just before this method is called, so the view starts in
            // the erase mode that matches the selected tab.
            mHoverView.switchMode(0);

            simpleTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                                         @Override
                                                         public void onTabSelected(TabLayout.Tab tab) {
                                                             // Each tab position maps to one view mode and one
                                                             // set of visible panels: 0 zoom and move, 1 erase
                                                             // (mode 0), 2 repair, 3 magic. The magic tab also
                                                             // clears the threshold, so it starts at zero.
                                                             switch (tab.getPosition()) {
                                                                 case 0:
                                                                     mHoverView.switchMode(HoverView.MOVING_MODE);
                                                                     txtTitleText.setVisibility(View.VISIBLE);
                                                                     lnvEraseHeader.setVisibility(View.GONE);
                                                                     lnvAutoErase.setVisibility(View.GONE);
                                                                     lnvErase.setVisibility(View.VISIBLE);
                                                                     txtTitleText.setVisibility(View.VISIBLE);
                                                                     txtTitleText.setText("Zoom & Move");
                                                                     break;
                                                                 case 1:
                                                                     mHoverView.switchMode(0);
                                                                     txtTitleText.setVisibility(View.GONE);
                                                                     lnvEraseHeader.setVisibility(View.VISIBLE);
                                                                     lnvAutoErase.setVisibility(View.GONE);
                                                                     lnvErase.setVisibility(View.VISIBLE);
                                                                     txtEraseSizeMessage.setText("Eraser Brush Size :");
                                                                     break;
                                                                 case 2:
                                                                     mHoverView.switchMode(HoverView.UNERASE_MODE);
                                                                     txtTitleText.setVisibility(View.GONE);
                                                                     lnvEraseHeader.setVisibility(View.VISIBLE);
                                                                     lnvAutoErase.setVisibility(View.GONE);
                                                                     lnvErase.setVisibility(View.VISIBLE);
                                                                     txtEraseSizeMessage.setText("Repair Brush Size :");
                                                                     break;
                                                                 case 3:
                                                                     mHoverView.switchMode(HoverView.MAGIC_MODE);
                                                                     resetSeekBar();
                                                                     txtTitleText.setVisibility(View.VISIBLE);
                                                                     txtTitleText.setText("Select color to magic erase");
                                                                     lnvEraseHeader.setVisibility(View.GONE);
                                                                     lnvAutoErase.setVisibility(View.VISIBLE);
                                                                     lnvErase.setVisibility(View.GONE);
                                                                     break;
                                                             }
                                                         }

                                                         @Override
                                                         public void onTabUnselected(TabLayout.Tab tab) {
                                                         }

                                                         @Override
                                                         public void onTabReselected(TabLayout.Tab tab) {

                                                         }
                                                     }

            );

            sbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label shows a quarter of the progress, e.g. progress 40 shows "10". The
                    // raw value reaches the view only while it erases or repairs, so in other
                    // modes moving the bar changes the label alone.
                    txtOffsetCount.setText(String.format("%02d", progress / 4));
                    if (mHoverView.getMode() == 0 || HoverView.UNERASE_MODE == mHoverView.getMode()) {
                        mHoverView.setCircleSpace(progress);
                        Log.e("OFFSET", "" + progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            sbEraseSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label is half the progress, e.g. 50 shows "25", while the view gets the
                    // full value as its erase size.
                    txtEraseSizeCount.setText(String.format("%02d", progress / 2));
                    mHoverView.setEraseOffset(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            sbShadeSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same halving as the erase size: progress 5 shows "02" by integer division,
                    // and the view gets 5.
                    txtSmoothCount.setText(String.format("%02d", progress / 2));
                    mHoverView.setEraseSmooth(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            sbAutoErasePortion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is used unscaled as the magic threshold. After each change the
                    // magic erase or restore is recomputed for the current mode and the view is
                    // redrawn, so dragging the bar previews the result live.
                    txtAutoEraseCount.setText(String.format("%02d", seekBar.getProgress()));
                    mHoverView.setMagicThreshold(seekBar.getProgress());

                    if (mHoverView.getMode() == HoverView.MAGIC_MODE) {
                        mHoverView.magicEraseBitmap();
                    } else if (mHoverView.getMode() == HoverView.MAGIC_MODE_RESTORE) {
                        mHoverView.magicRestoreBitmap();
                    }

                    mHoverView.invalidateView();
                }
            });

            resetCircleSize();
            // The default erase size is 50 (label "25") and the default smooth is 5 (label "02").
            // These values are pushed to the view at once, because the progress listeners may not
            // fire for values set here.
            sbEraseSize.setProgress(50);
            sbShadeSize.setProgress(5);
            mHoverView.setEraseOffset(sbEraseSize.getProgress());
            mHoverView.setEraseSmooth(sbShadeSize.getProgress());
            // The initial offset and smooth labels use the same divisors and "%02d" padding as
            // their listeners.
            txtEraseSizeCount.setText("" + sbEraseSize.getProgress() / 2);
            Log.e("TAG", "sb_offset:==>" + sbOffset.getProgress() / 2);
            // The offset bar's current progress becomes the initial circle space, replacing the 20
            // set in setBitmapHeightAndWidth.
            mHoverView.setCircleSpace(sbOffset.getProgress());
            txtOffsetCount.setText(String.format("%02d", sbOffset.getProgress() / 4));
            txtSmoothCount.setText(String.format("%02d", sbShadeSize.getProgress() / 2));
            // All four bars are tinted alike: primary dark progress, with white thumb, track and
            // secondary progress.
            changeSeekbarColor(sbShadeSize, getResources().getColor(R.color.colorPrimaryDark), Color.WHITE, Color.WHITE);
            changeSeekbarColor(sbOffset, getResources().getColor(R.color.colorPrimaryDark), Color.WHITE, Color.WHITE);
            changeSeekbarColor(sbEraseSize, getResources().getColor(R.color.colorPrimaryDark), Color.WHITE, Color.WHITE);
            changeSeekbarColor(sbAutoErasePortion, getResources().getColor(R.color.colorPrimaryDark), Color.WHITE, Color.WHITE);
        } catch (Exception e) {
            // An exception here skips whatever setup follows it in the try block; resetSeekBar
            // below still runs.
            e.printStackTrace();
        }
        // Outside the try, so the magic threshold starts at zero even when setup stopped part way.
        resetSeekBar();
    }

    /**
     * Loading waits until mainLayout has been measured, because the picture is scaled to that
     * measured height.
     */
    private void initImageErase() {
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            // Load the image once the layout is measured, so its height is known
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16, so below that level
                    // the callback does nothing and no picture is loaded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Removed on the first callback so the file is read and the HoverView
                        // added once; later layout passes, including the one triggered by addView,
                        // would otherwise repeat the work.
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        image_height = mainLayout.getMeasuredHeight();
                        Log.e("TAG", "relative height view tree:==>" + image_height);
                        Log.e("TAG","isAlive baaar");
                        // The "cropfile" extra names a directory, and the file read from it is
                        // always "profile.png". Without the extra, the file comes from the app's
                        // private "imageDir". A missing file keeps the shared bitmap; with no
                        // bitmap at all the screen closes.
                        if (getIntent().hasExtra("cropfile")) {
                            // try-with-resources closes the stream after decoding or on error.
                            try (FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra("cropfile"), "profile.png"))) {
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap == null) {
                                Toast.makeText(CropImageActivity.this, "The image could not be opened", Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            Log.e("TAG", "bitmap height:===>" + bitmap.getHeight());
                            Log.e("TAG", "bitmap width:===>" + bitmap.getWidth());
                            setBitmapHeightAndWidth();
                        } else {
                            // getDir creates the private directory when it is absent, so here only
                            // the file itself can be missing.
                            try (FileInputStream in = new FileInputStream(new File(new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE), "profile.png"))) {
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap == null) {
                                Toast.makeText(CropImageActivity.this, "The image could not be opened", Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            setBitmapHeightAndWidth();
                        }
                    }
                }
            });
        }
    }

    /**
     * Each handler reads mHoverView when clicked rather than here, since the view is built only
     * after the first layout pass.
     */
    public void initClickEvents() {
        imgDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The edited picture goes back into the shared Const slot and both stop flags are
                // cleared before ImageEditActivity starts; this screen stays on the back stack.
                Const.erase_bmp_view = mHoverView.save();
                Const.viewstop = false;
                Const.stop = false;
                startActivity(new Intent(CropImageActivity.this, ImageEditActivity.class));
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back discards edits: nothing is written to Const, and the caller receives
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        imgUndo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("TAG", "onClickUndo");
                // After an undo, both buttons are refreshed from what checkUndoEnable and
                // checkRedoEnable report.
                mHoverView.undo();
                if (mHoverView.checkUndoEnable()) {
                    Log.e("TAG", "if");
                    imgUndo.setEnabled(true);
                    imgUndo.setAlpha(1.0f);
                } else {
                    Log.e("TAG", "else");
                    imgUndo.setEnabled(false);
                    imgUndo.setAlpha(0.3f);
                }
                updateUndoButton();
                updateRedoButton();
            }
        });

        imgRedo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("TAG", "onClickRedo");
                // Redo refreshes both buttons the same way as undo.
                mHoverView.redo();
                updateUndoButton();
                updateRedoButton();
            }
        });

        imgReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("TAG", "onClickRedo");
                // Reset disables both history buttons outright without asking the view, so the
                // reset picture is treated as having no history.
                mHoverView.reset();
                imgUndo.setEnabled(false);
                imgUndo.setAlpha(0.3f);
                imgRedo.setEnabled(false);
                imgRedo.setAlpha(0.3f);
            }
        });
    }

    /**
     * Tints a seek bar in place with SRC_ATOP filters: progressColor on the progress layer,
     * thumbColor on the secondary progress layer and the thumb, bgcolor on the track. The progress
     * drawable must be a LayerDrawable holding all three standard layer ids; otherwise the cast or
     * a null layer throws.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeSeekbarColor(SeekBar seekBar, int progressColor, int thumbColor, int bgcolor) {
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable progressBarDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progressDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgressDrawable = progressBarDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = progressBarDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thumbDrawable = seekBar.getThumb();

        progressDrawable.setColorFilter(progressColor, mMode);
        secondaryProgressDrawable.setColorFilter(thumbColor, mMode);
        background.setColorFilter(bgcolor, mMode);
        thumbDrawable.setColorFilter(thumbColor, mMode);

        // The filtered layers are written back under the same ids.
        progressBarDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        progressBarDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryProgressDrawable);
        progressBarDrawable.setDrawableByLayerId(android.R.id.background, background);
    }

    /**
     * Bar heights are converted from dp to pixels, e.g. at density 2.0 the 110 dp action bar
     * becomes 220 px and the 60 dp bottom bar 120 px.
     */
    private void setBitmapHeightAndWidth() {
        mDensity = getResources().getDisplayMetrics().density;
        actionBarHeight = (int) (110 * mDensity);
        bottombarHeight = (int) (60 * mDensity);
        Log.e("TAG", "bottom bar height:==>" + lnvBottomLayout.getLayoutParams().height);
        // Posted to mainLayout so the sizing and addView run after the current layout callback has
        // returned.
        mainLayout.post(new Runnable() {
            public void run() {
                viewWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = image_height;

                // Height the picture would have if drawn at full screen width while keeping its
                // aspect ratio.
                int totalImageHeight = ((DisplayMetricsHandler.getScreenWidth() * bitmap.getHeight()) / bitmap.getWidth());

                // The picture keeps that height unless it exceeds the measured area, and the width
                // then follows from the chosen height. E.g. screen 1080 and bitmap 2000x3000 give
                // 1080*3000/2000 = 1620; with image_height 1500, HEIGHT is 1500 and final_width is
                // ceil(1500*2000/3000) = 1000.
                if (totalImageHeight <= image_height) {
                    Const.HEIGHT = totalImageHeight;
                } else {
                    Const.HEIGHT = image_height;
                }
                final_width = (int) Math.ceil(((float) Const.HEIGHT * bitmap.getWidth()) / bitmap.getHeight());

                // Scaled without filtering to exactly final_width by HEIGHT, the picture size
                // passed to the HoverView next.
                bitmap = Bitmap.createScaledBitmap(bitmap, final_width, Const.HEIGHT, false);
                // The view fills the whole area (screen width by measured height) and is centered
                // in mainLayout, while the picture inside it has the fitted size.
                mHoverView = new HoverView(CropImageActivity.this, bitmap, final_width, Const.HEIGHT, viewWidth, viewHeight);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mHoverView.setLayoutParams(params);
                mainLayout.addView(mHoverView);
                // The view starts in MAGIC_MODE with circle space 20, but initTabLayout then
                // switches it to mode 0 and applies the offset bar's progress.
                mHoverView.switchMode(HoverView.MAGIC_MODE);
                mHoverView.setCircleSpace(20);
                initTabLayout();
            }
        });
    }

    /**
     * Enables undo at full opacity while the view reports undo history; otherwise disables it and
     * dims it to 0.3.
     */
    public void updateUndoButton() {
        if (mHoverView.checkUndoEnable()) {
            Log.e("TAG", "updateUndoButton if");
            imgUndo.setEnabled(true);
            imgUndo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateUndoButton else");
            imgUndo.setEnabled(false);
            imgUndo.setAlpha(0.3f);
        }
    }

    /**
     * Same rule as updateUndoButton, driven by checkRedoEnable.
     */
    public void updateRedoButton() {
        if (mHoverView.checkRedoEnable()) {
            Log.e("TAG", "updateRedoButton if");
            imgRedo.setEnabled(true);
            imgRedo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            imgRedo.setEnabled(false);
            imgRedo.setAlpha(0.3f);
        }
    }

    /**
     * Applies the redo state to the redo button exactly as updateRedoButton does; no reset control
     * is touched.
     */
    public void updateresetButton() {
        if (mHoverView.checkRedoEnable()) {
            Log.e("TAG", "updateRedoButton if");
            imgRedo.setEnabled(true);
            imgRedo.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            imgRedo.setEnabled(false);
            imgRedo.setAlpha(0.3f);
        }
    }

    /**
     * setProgress(0) fires the auto-erase listener only when the value changes, so the direct call
     * keeps the view's threshold at zero in both cases.
     */
    public void resetSeekBar() {
        sbAutoErasePortion.setProgress(0);
        mHoverView.setMagicThreshold(0);
    }

    public void resetCircleSize() {
    }

}
