/*
 * Turns the first picked photo into a colour-splash canvas. onCreate gives the first four footer
 * children their TelmeLix codes as tags, loads the photo from the intent's "all_path" (or
 * TelmeLix.allPaths), makes a grey copy of it and hands both to the ScratchView. One shared click
 * listener tells the buttons apart by tag. Draw and erase switch the view's mode or open the
 * stroke dialog, while undo and redo step the view and refresh their icons. Chosen widths live in
 * the static TelmeLix fields, which onCreate reads again on the next visit.
 */
package com.telmeLix;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.telmeLix.adapters.DialogAdapter;
import com.telmeLix.customComponents.CustomGridInfo;
import com.telmeLix.customComponents.ScratchView;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.appHelpers.TelmeLix;

/**
 * Colour splash: the picked photo is shown in grey and finger strokes paint its colour back, or
 * grey again with the eraser. The footer's buttons carry their TelmeLix codes as tags.
 */
public class ColorSplashActivity extends CMSActivity {

    /**
     * The stroke widths offered for the brush and the eraser, with their icons.
     */
    static final int[] STROKES = {10, 20, 40, 64};
    /**
     * Kept parallel to STROKES: showStrokes reads both with the same index, so the two arrays need
     * the same length and order.
     */
    static final int[] STROKE_ICONS = {R.drawable.stroke_10, R.drawable.stroke_20, R.drawable.stroke_40, R.drawable.stroke_64};

    ScratchView scratchView;
    LinearLayout footer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_splash);

        footer = (LinearLayout) findViewById(R.id.footer);
        // Tags go to children 0 to 3 in this order, so the layout's footer must hold the draw,
        // erase, undo and redo buttons first, in that order.
        int[] codes = {TelmeLix.SPLASH_DRAW, TelmeLix.SPLASH_ERASE, TelmeLix.SPLASH_UNDO, TelmeLix.SPLASH_REDO};
        for (int i = 0; i < codes.length; i++) {
            footer.getChildAt(i).setTag(codes[i]);
            footer.getChildAt(i).setOnClickListener(onClick);
        }

        // Only paths[0] is used; the static list stands in when the screen was started without the
        // extra.
        String[] paths = getIntent().getStringArrayExtra("all_path");
        if (paths == null)
            paths = TelmeLix.allPaths;
        // The decoded bitmap is mutable and at most screen-sized, so the grey copy below has the
        // same, smaller size.
        Bitmap photo = AndroidFileIO.readScreenSizedBitmap(this, paths[0]);
        Bitmap grey = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix noColour = new ColorMatrix();
        // With saturation 0 the filter puts each pixel's luminance into red, green and blue, so a
        // pure red pixel comes out as a dark grey.
        noColour.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(noColour));
        new Canvas(grey).drawBitmap(photo, 0, 0, paint);

        // Set before the view is first sized: ScratchView scales both in onSizeChanged.
        scratchView = (ScratchView) findViewById(R.id.scratchView);
        scratchView.startBitmap = photo;
        scratchView.tmpBitmap = grey;
        // The view starts out with the brush width; showTool then fades whichever tool the view's
        // eraser flag says is off.
        scratchView.setScratchWidth(TelmeLix.CURRENT_BRUSH_STROKE);
        showTool();
    }

    /**
     * The footer button whose tag is the given TelmeLix code.
     */
    public ImageView getImageViewByTypeInTag(int type, boolean unused) {
        // findViewWithTag compares tags with equals, so the int autoboxes to an Integer equal to
        // the one setTag stored.
        return (ImageView) footer.findViewWithTag(type);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int type = (Integer) v.getTag();
            if (type == TelmeLix.SPLASH_DRAW || type == TelmeLix.SPLASH_ERASE) {
                boolean erase = type == TelmeLix.SPLASH_ERASE;
                // A tap on the tool that is already on opens its width dialog. A tap on the other
                // tool switches mode and restores that tool's stored width; for example, with the
                // eraser on, tapping draw calls setDraw and sets CURRENT_BRUSH_STROKE.
                if (scratchView.eraser == erase) {
                    showStrokes(type);
                } else if (erase) {
                    scratchView.setErase();
                    scratchView.setScratchWidth(TelmeLix.CURRENT_ERASE_STROKE);
                } else {
                    scratchView.setDraw();
                    scratchView.setScratchWidth(TelmeLix.CURRENT_BRUSH_STROKE);
                }
                showTool();
            } else {
                // Only four codes are ever set as tags, so any tag that is not undo here is redo.
                if (type == TelmeLix.SPLASH_UNDO)
                    scratchView.onClickUndo();
                else
                    scratchView.onClickRedo();
                // The icons follow the view's two stacks: undo is greyed when paths is empty and
                // redo when undonePaths is empty, checked after each step.
                getImageViewByTypeInTag(TelmeLix.SPLASH_UNDO, false).setImageResource(scratchView.paths.isEmpty()
                        ? R.drawable.icon_undo_button_disabled : R.drawable.icon_undo_button);
                getImageViewByTypeInTag(TelmeLix.SPLASH_REDO, false).setImageResource(scratchView.undonePaths.isEmpty()
                        ? R.drawable.icon_redo_button_disabled : R.drawable.icon_redo_button);
            }
        }
    };

    /**
     * The tool that is on shows at full strength, the other one faded.
     */
    private void showTool() {
        getImageViewByTypeInTag(TelmeLix.SPLASH_DRAW, false).setAlpha(scratchView.eraser ? 0.4f : 1f);
        getImageViewByTypeInTag(TelmeLix.SPLASH_ERASE, false).setAlpha(scratchView.eraser ? 1f : 0.4f);
    }

    /**
     * A dialog of the stroke widths of the brush or the eraser; a pick sets that width.
     */
    private void showStrokes(final int type) {
        final Dialog dialog = new Dialog(this);
        RecyclerView grid = new RecyclerView(this);
        // One row with a column for each width, so the four sizes sit side by side.
        grid.setLayoutManager(new GridLayoutManager(this, STROKES.length));
        DialogAdapter adapter = new DialogAdapter(this, type, false, new DialogAdapter.CustomDialogInterface() {
            @Override
            public boolean onClick(CustomGridInfo cgInfo, int pos) {
                // The value is the string built from STROKES below, so "40" becomes 40f.
                float width = Float.valueOf(cgInfo.value);
                // The width is stored per tool, so switching tools later restores the right one.
                if (type == TelmeLix.SPLASH_ERASE)
                    TelmeLix.CURRENT_ERASE_STROKE = width;
                else
                    TelmeLix.CURRENT_BRUSH_STROKE = width;
                scratchView.setScratchWidth(width);
                dialog.dismiss();
                return true;
            }
        });
        // Items follow STROKES order, so adapter position 2 is width 40.
        for (int i = 0; i < STROKES.length; i++) {
            CustomGridInfo info = new CustomGridInfo();
            info.type = type;
            info.value = String.valueOf(STROKES[i]);
            info.resource = STROKE_ICONS[i];
            adapter.data.add(info);
        }
        grid.setAdapter(adapter);
        dialog.setContentView(grid);
        dialog.show();
    }
}
