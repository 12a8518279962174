/*
 * Robolectric tests that drive the colour-splash screen as a user would. open writes a solid red
 * 100x100 PNG, registers it in the media store, opens the gallery from the start screen's splash
 * button, taps that photo and follows to ColorSplashActivity. Checks draw the view into a fresh
 * bitmap and test whether the pixel at x=100 on the middle row, or a row offset from it, is
 * exactly red (coloured) or not (grey). The three tests cover a stroke with undo and redo, the
 * eraser, and the width dialog.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmeLix.customComponents.ScratchView;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorSplashTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    ColorSplashActivity splash;
    ScratchView view;

    /**
     * From the start screen's colour-splash tap, a red photo picked in the gallery.
     */
    void open() throws Exception {
        // A pure red photo makes the check exact: coloured pixels equal Color.RED, and their grey
        // versions never do.
        Photos.inMediaStore(Photos.write(folder.getRoot(), "red.png", Photos.solid(100, 100, Color.RED)));
        MainActivity gallery = Photos.gallery(R.id.splash, 1);
        Photos.tap(gallery, 0);
        splash = Photos.next(gallery, ColorSplashActivity.class);
        view = splash.scratchView;
        shown();
    }

    /**
     * What the view shows now.
     */
    Bitmap shown() {
        // Each call draws the view at its current size into a new bitmap, so it is a snapshot of
        // the moment.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /**
     * A horizontal stroke across the middle, with a frame drawn while the finger moves.
     */
    void stroke() {
        // The stroke runs from x=20 to x=200 in 20-pixel moves, so x=100, the checked column, lies
        // on it.
        int y = view.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= 200; x += 20)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        shown();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, y, 0));
    }

    boolean colourAt(int dy) {
        // dy shifts the checked row away from the stroke's row, which tests how far the stroke
        // reaches above or below.
        return shown().getPixel(100, view.getHeight() / 2 + dy) == Color.RED;
    }

    ImageView footer(int code) {
        return splash.getImageViewByTypeInTag(code, false);
    }

    int icon(int code) {
        // getCreatedFromResId gives the resource id the drawable was made from, so it can be
        // compared with the id passed to setImageResource.
        return Shadows.shadowOf(footer(code).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void strokeShowsColourAndUndoRedoStepThroughIt() throws Exception {
        open();
        assertFalse(colourAt(0));
        stroke();
        assertTrue(colourAt(0));
        // 20 pixels above the stroke stays grey with the starting brush width.
        assertFalse(colourAt(-20));

        footer(TelmeLix.SPLASH_UNDO).performClick();
        assertFalse(colourAt(0));
        assertEquals(R.drawable.icon_undo_button_disabled, icon(TelmeLix.SPLASH_UNDO));
        assertEquals(R.drawable.icon_redo_button, icon(TelmeLix.SPLASH_REDO));

        footer(TelmeLix.SPLASH_REDO).performClick();
        assertTrue(colourAt(0));
        assertEquals(R.drawable.icon_undo_button, icon(TelmeLix.SPLASH_UNDO));
        assertEquals(R.drawable.icon_redo_button_disabled, icon(TelmeLix.SPLASH_REDO));
    }

    @Test
    public void eraserGreysAgain() throws Exception {
        open();
        stroke();
        // The view starts in draw mode, so this first tap on erase switches modes instead of
        // opening the dialog.
        footer(TelmeLix.SPLASH_ERASE).performClick();
        assertTrue(view.eraser);
        assertEquals(1f, footer(TelmeLix.SPLASH_ERASE).getAlpha(), 0);
        stroke();
        assertFalse(colourAt(0));
    }

    @Test
    public void pickedSizeGivesTheNextStrokeItsWidthAndIsChecked() throws Exception {
        open();
        // Draw is already on, so this tap opens the width dialog.
        footer(TelmeLix.SPLASH_DRAW).performClick();
        RecyclerView sizes = sizes();
        // Position 2 is STROKES[2], so clicking that item's imgQueue view should set width 40 and
        // close the dialog.
        sizes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgQueue).performClick();
        assertEquals(40f, view.getScratchWidth(), 0);
        assertEquals(40f, TelmeLix.CURRENT_BRUSH_STROKE, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        stroke();
        // With width 40 the stroke reaches 20 pixels to each side, so a row 15 pixels below the
        // middle is coloured.
        assertTrue(colourAt(15));

        footer(TelmeLix.SPLASH_DRAW).performClick();
        sizes = sizes();
        // The reopened dialog should show the check mark only on the width picked before, position
        // 2.
        for (int i = 0; i < 4; i++)
            assertEquals(i == 2 ? View.VISIBLE : View.GONE,
                    sizes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgCheckDialog).getVisibility());
    }

    RecyclerView sizes() {
        Photos.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The grid is the content's only child, because showStrokes passed it straight to
        // setContentView.
        return (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }
}
