/*
 * Shows a background image with an overlay image on top, and lets one finger draw strokes that cut
 * through the overlay while two fingers zoom and pan both layers together. A black mask bitmap
 * (mFillCache) holds the strokes: in draw mode they clear it, and in eraser mode they paint it
 * black again. onDraw then composites tmpBitmap into the mask with SRC_IN, so the overlay stays
 * only where the mask is opaque, and draws the result over startBitmap using the same matrix.
 * Finished strokes are kept in index-aligned paths, paints and pathProperties lists, which undo,
 * redo and full redraws replay. tmpBitmap and startBitmap must be set before the first
 * onSizeChanged, and the context must be a ColorSplashActivity.
 */
package com.telmeLix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.telmeLix.ColorSplashActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;

public class ScratchView extends View {

    /**
     * The Default Alpha
     */
    private static final int DEFAULT_ALPHA = 0xFF;

    /**
     * Path to be used for Undo and Redo Actions
     */
    public ArrayList<Path> paths;
    public ArrayList<Path> undonePaths;
    /**
     * paints[i] is a copy of the brush taken when paths[i] was finished, so undo and redo move a
     * path and its paint together, and replays keep each stroke's width and mode.
     */
    public ArrayList<Paint> paints;
    public ArrayList<Paint> undonePaints;
    /**
     * Each entry records the bitmap size and scale values at the time its stroke was made; onDraw
     * uses them to rescale older paths when the bitmaps have been resized since then.
     */
    public ArrayList<PathProperties> pathProperties;
    /**
     * Set once the finger is lifted after a touch
     */
    public boolean touchUp;
    /**
     * Selects which brush setup is restored after undo, redo and touch_up: setErase when true,
     * setDraw otherwise.
     */
    public boolean eraser;

    /**
     * The Temporary Bitmap.
     */
    public Bitmap tmpBitmap;
    /**
     * startBitmap is drawn beneath the mask and tmpBitmap is composited into it; onSizeChanged
     * scales both only while firstSizeChanged is true.
     */
    public Bitmap startBitmap;

    /**
     * The Rectangle
     */
    public Rect rect;

    /**
     * The stroke in progress, in bitmap coordinates rather than screen coordinates.
     */
    private Path mNullPath = new Path();
    /**
     * The live brush: in draw mode it is transparent with CLEAR, which punches holes in the mask;
     * in eraser mode it is opaque black with no transfer mode, which fills the mask back in.
     */
    public final Paint mNullPaint = new Paint();

    /**
     * The last raw screen point of the stroke, used as the curve control point in touchMove.
     */
    public float mX, mY;
    /**
     * Canvas Object to fill the Bitmap
     */
    public Canvas mFillCanvas;
    public Bitmap mFillCache;

    public Canvas c;
    Paint bitmapPaint;

    public Bitmap bmpForCanvas;

    Context context;

    ScaleGestureDetector mScaleDetector;

    Matrix matrix;

    float dx, dy;

    /**
     * scaleFactor holds the zoom committed by finished gestures, and currentScaleFactor the zoom
     * of the gesture in progress; the effective scale is their product.
     */
    float scaleFactor = 1;
    float currentScaleFactor = 1;
    float scale;

    /**
     * Forces the next full replay to rescale every stored path, since the bitmaps have just been
     * resized.
     */
    boolean comesFromOnSizeChanged = false;
    public boolean firstSizeChanged = true;


    /**
     * scaleDifference is the factor last applied to tmpBitmap so it covers the view, and
     * scaleFromStart is the scaled bitmap's size relative to the first view size.
     */
    float scaleDifference = 1;
    float scaleFromStart = 1;
    int startWidth = -1;
    int startHeight = -1;

    float centerX;
    float centerY;

    /**
     * Offsets that keep zoom centred on the view centre: with centerX 540 and scale 2,
     * moveByScaleX is -540/2 + 540 = 270.
     */
    float moveByScaleX;
    float moveByScaleY;
    int translateX;
    int translateY;
    int diffX;
    int diffY;

    boolean isMove = false;
    // These variables keep track of the X and Y coordinate of the finger when it first
    // touches the screen and where it currently is
    int GLOBAL_TOUCH_POSITION_X = 0;
    int GLOBAL_TOUCH_CURRENT_POSITION_X = 0;

    int GLOBAL_TOUCH_POSITION_Y = 0;
    int GLOBAL_TOUCH_CURRENT_POSITION_Y = 0;

    // These two variables keep track of the amount we need to
    // translate the canvas along the X and the Y coordinate
    int currDiffX = 0;
    int currDiffY = 0;
    /**
     * Cleared as soon as a second finger appears, so touchMove stops extending the stroke and
     * onDraw stops drawing it live.
     */
    boolean canDraw = true;
    boolean isInMove = false;
    /**
     * When true, the next onDraw rebuilds the whole mask from the stored paths instead of adding
     * only the current stroke.
     */
    public boolean drawAll = true;
    /**
     * firstIn fills the mask black once; firstIn2 makes sure the overlay is composited on the
     * first frame.
     */
    boolean firstIn = true;
    boolean firstIn2 = true;

    /**
     * The Constructor
     *
     * @param context context
     */
    public ScratchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paths = new ArrayList<Path>();
        undonePaths = new ArrayList<Path>();
        paints = new ArrayList<Paint>();
        undonePaints = new ArrayList<Paint>();
        pathProperties = new ArrayList<PathProperties>();

        setFocusableInTouchMode(true);

        mNullPaint.setColor(Color.TRANSPARENT);
        mNullPaint.setStyle(Paint.Style.STROKE);
        mNullPaint.setStrokeWidth(64);
        mNullPaint.setStrokeCap(Paint.Cap.ROUND);
        mNullPaint.setStrokeJoin(Paint.Join.ROUND);
        mNullPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        c = new Canvas();
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        initScaleDetector();
        matrix = new Matrix();

    }

    private void initScaleDetector() {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            // Returning false makes the detector keep measuring from the start of the gesture, so
            // currentScaleFactor is the total factor of the pinch so far.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                currentScaleFactor = detector.getScaleFactor();
                return false;
            }
        });
    }

    public void setErase() {
        eraser = true;
        mNullPaint.setXfermode(null);
        mNullPaint.setAlpha(DEFAULT_ALPHA);
        mNullPaint.setColor(Color.BLACK);
    }

    /**
     * The brush is set from eraser before the path is moved back. pathProperties is never trimmed
     * by undo, so a redone path finds its properties still at the same index.
     */
    public void onClickRedo() {
        if (!eraser)
            setDraw();
        else
            setErase();

        if (undonePaths.size() > 0) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            drawAll = true;
            invalidate();
        }
    }

    /**
     * Moves the newest stroke to the redo stacks and asks for a full replay, so the mask is
     * rebuilt without it.
     */
    public void onClickUndo() {
        if(paths.size()>0) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            drawAll = true;
            invalidate();
        }

        if (!eraser)
            setDraw();
        else
            setErase();
    }

    public float getScratchWidth() {
        return mNullPaint.getStrokeWidth();
    }

    public void setScratchWidth(float w) {
        mNullPaint.setStrokeWidth(w);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (firstSizeChanged) { // important to check
            if (mFillCanvas != null) {
                mFillCache.recycle();
            }
            if (tmpBitmap != null) {
                comesFromOnSizeChanged = true;
                if (startWidth == -1) {
                    startWidth = w;
                    startHeight = h;
                }
                int currBitmapWidth = tmpBitmap.getWidth();
                int currBitmapHeight = tmpBitmap.getHeight();
                scaleDifference = Math.max(w / (float) currBitmapWidth, h / (float) currBitmapHeight);

                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int) (currBitmapWidth * scaleDifference), (int) (currBitmapHeight * scaleDifference), true);
                startBitmap = Bitmap.createScaledBitmap(startBitmap, (int) (currBitmapWidth * scaleDifference), (int) (currBitmapHeight * scaleDifference), true);
                mFillCache = Bitmap.createBitmap((int) (currBitmapWidth * scaleDifference), (int) (currBitmapHeight * scaleDifference), Bitmap.Config.ARGB_8888);
                scaleFromStart = Math.max((currBitmapWidth * scaleDifference / startWidth), (currBitmapHeight * scaleDifference / startHeight));
                mFillCanvas = new Canvas(mFillCache);

            } else {
                mFillCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mFillCanvas = new Canvas(mFillCache);
            }

            // Pan and the in-progress zoom are reset, because the bitmaps now have a new size.
            firstSizeChanged = false;
            diffY = 0;
            diffX = 0;
            currDiffY = 0;
            currDiffX = 0;
            currentScaleFactor = 1;
        }
    }

    public void setDraw() {
        eraser = false;
        mNullPaint.setColor(Color.TRANSPARENT);
        mNullPaint.setStyle(Paint.Style.STROKE);
        mNullPaint.setStrokeCap(Paint.Cap.ROUND);
        mNullPaint.setStrokeJoin(Paint.Join.ROUND);
        mNullPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        final float x = event.getX(0);
        final float y = event.getY(0);
        final int pointerCount = event.getPointerCount();

        // One finger draws, but only once an overlay bitmap exists. Coordinates come from pointer
        // 0 in screen space.
        if (pointerCount < 2) {
            isMove = false;
            if (tmpBitmap != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchStart(x, y); // a single finger draws on the image
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    touchMove(x, y);
                    postInvalidate();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    touch_up();
                    postInvalidate();
                }
            }
        } else {
            // Any multi-finger event turns the current stroke into a gesture: canDraw goes false,
            // and pointer 0's drag becomes the pan offset.
            canDraw = false;
            isMove = true;
            switch (event.getActionMasked()) {
                // when the first finger touches the screen, note down the X and Y Coordinate
                case MotionEvent.ACTION_DOWN: {
                    GLOBAL_TOUCH_POSITION_X = (int) event.getX(0);
                    GLOBAL_TOUCH_POSITION_Y = (int) event.getY(0);
                    break;
                }

                // This is executed when the second finger touches the screen
                case MotionEvent.ACTION_POINTER_DOWN: {
                    GLOBAL_TOUCH_POSITION_X = (int) event.getX(0);
                    GLOBAL_TOUCH_POSITION_Y = (int) event.getY(0);
                    centerX = (getWidth() / 2);
                    centerY = (getHeight() / 2);
                    break;
                }

                // This will be executed when the fingers move
                case MotionEvent.ACTION_MOVE: {

                    GLOBAL_TOUCH_CURRENT_POSITION_X = (int) event.getX(0);
                    GLOBAL_TOUCH_CURRENT_POSITION_Y = (int) event.getY(0);
                    currDiffX = GLOBAL_TOUCH_POSITION_X - GLOBAL_TOUCH_CURRENT_POSITION_X;
                    currDiffY = GLOBAL_TOUCH_POSITION_Y - GLOBAL_TOUCH_CURRENT_POSITION_Y;
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // The gesture is committed when a finger lifts: a scaleFactor of 1.5 with a
                    // pinch of 1.2 becomes 1.8, and the drag offset is added to diffX and diffY.
                    scaleFactor *= currentScaleFactor;
                    currentScaleFactor = 1;
                    diffX += currDiffX;
                    diffY += currDiffY;
                    currDiffY = 0;
                    currDiffX = 0;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    scaleFactor *= currentScaleFactor;
                    currentScaleFactor = 1;
                    diffX += currDiffX;
                    diffY += currDiffY;
                    currDiffY = 0;
                    currDiffX = 0;
                    break;

                }
            }


            // The transform is rebuilt from the committed values plus the gesture in progress, so
            // the view follows the fingers live.
            scale = (scaleFactor * currentScaleFactor);
            moveByScaleX = ((-centerX) / scale) + centerX;
            moveByScaleY = ((-centerY) / scale) + centerY;
            translateX = currDiffX + diffX;
            translateY = currDiffY + diffY;
            postInvalidate();

        }
        return true;
    }

    /**
     * Starting a stroke clears the redo history and updates ColorSplashActivity's undo and redo
     * icons. The point is mapped into bitmap space by inverting onDraw's matrix: b = x/scale +
     * translateX + moveByScaleX. With scale 2, centerX 540 and no pan, x = 540 maps to 540.
     */
    private void touchStart(float x, float y) {
        canDraw = true;
        touchUp = false;
        undonePaths.clear();
        undonePaints.clear();
        // The properties of the undone paths go with them, so index i stays path i's.
        pathProperties.subList(paths.size(), pathProperties.size()).clear();
        ((ColorSplashActivity) context).getImageViewByTypeInTag(TelmeLix.SPLASH_UNDO, false).setImageResource(context.getResources().getIdentifier("icon_undo_button", "drawable", context.getPackageName()));
        ((ColorSplashActivity) context).getImageViewByTypeInTag(TelmeLix.SPLASH_REDO, false).setImageResource(context.getResources().getIdentifier("icon_redo_button_disabled", "drawable", context.getPackageName()));
        mNullPath.reset();
        mNullPath.moveTo(((x / scale) + translateX + moveByScaleX), ((y / scale) + translateY + moveByScaleY));

        mX = x;
        mY = y;
    }

    private void touchMove(float x, float y) {

        if (canDraw) {
            dx = Math.abs(x - mX);
            dy = Math.abs(y - mY);

            // Moves under 2 px are ignored. The previous point becomes the control point and the
            // midpoint becomes the end point, which smooths the curve.
            if (dx >= 2 || dy >= 2) {
                mNullPath.quadTo((mX / scale + translateX + moveByScaleX), (mY / scale + translateY + moveByScaleY), (((mX + x) / 2) / scale + translateX + moveByScaleX), (((mY + y) / 2) / scale + translateY + moveByScaleY));
                mX = x;
                mY = y;
            }
            isInMove = true;
        }
    }

    /**
     * A tap with no movement stores nothing. A moved stroke is stored together with its size and
     * scale data and a copy of the brush, so later brush changes can't alter it.
     */
    private void touch_up() {
        touchUp = true;
        // A stroke cut short by a second finger is kept as well, as it is already on the mask.
        if (canDraw || isInMove) {
            if (isInMove) {
                if (!eraser)
                    mFillCanvas.drawPath(mNullPath, mNullPaint);
                paths.add(mNullPath);
                PathProperties pp = new PathProperties();
                pp.currentCanvasWidth = tmpBitmap.getWidth();
                pp.currentCanvasHeight = tmpBitmap.getHeight();
                pp.canvasScaleByAspect = scaleFromStart;
                pp.tmpScale = scaleDifference;
                pathProperties.add(pp);
                Log.i("ScratchView", "Dodao novu putanju");

                Paint tmpPaint = new Paint();
                tmpPaint.setStyle(mNullPaint.getStyle());
                tmpPaint.setAntiAlias(true);
                tmpPaint.setDither(true);
                tmpPaint.setStrokeJoin(Paint.Join.ROUND);
                tmpPaint.setStrokeCap(Paint.Cap.ROUND);
                tmpPaint.setXfermode(mNullPaint.getXfermode());
                tmpPaint.setAlpha(mNullPaint.getAlpha());
                tmpPaint.setColor(mNullPaint.getColor());
                tmpPaint.setStrokeWidth(mNullPaint.getStrokeWidth());
                paints.add(tmpPaint);
                isInMove = false;
            }
            // A new Path is needed because the stored one is now owned by paths, and touchStart
            // would otherwise reset it.
            mNullPath = new Path();
            if (eraser) {
                setErase();
                Log.i("SCRATCHVIEW", "postavio Erase");
            } else {
                setDraw();
                Log.i("SCRATCHVIEW", "postavio Draw");
            }
        }
    }

    /**
     * Limits the zoom so the mask never becomes narrower or shorter than the view and never
     * exceeds 2x. It then limits the pan so the bitmap's edges can't move inside the view's edges.
     * For example, a 1920-wide mask in a 1080-wide view can't go below scale 0.5625.
     */
    public void checkBorders() {

        if ((mFillCache.getWidth()) * scale < getWidth()) {
            scale = (float) (getWidth()) / (mFillCache.getWidth());
            Log.i("ScratchView", "manji scaleX");
            scaleFactor = scale / currentScaleFactor;
            moveByScaleX = ((-centerX) / scale) + centerX;
            moveByScaleY = ((-centerY) / scale) + centerY;
            translateX = currDiffX + diffX;
            translateY = currDiffY + diffY;
        }

        if (scale > 2) {
            scale = 2;
            Log.i("ScratchView", "manji scaleX");
            scaleFactor = scale / currentScaleFactor;
            moveByScaleX = ((-centerX) / scale) + centerX;
            moveByScaleY = ((-centerY) / scale) + centerY;
            translateX = currDiffX + diffX;
            translateY = currDiffY + diffY;
        }
        if (mFillCache.getHeight() * scale < getHeight()) {
            scale = (float) getHeight() / (mFillCache.getHeight());
            Log.i("ScratchView", "manji scaleY");
            scaleFactor = scale / currentScaleFactor;
            moveByScaleX = ((-centerX) / scale) + centerX;
            moveByScaleY = ((-centerY) / scale) + centerY;
            translateX = currDiffX + diffX;
            translateY = currDiffY + diffY;
        }

        // Left and top limit: the pan can't go further than the centring offset.
        if (-translateX > Math.abs(moveByScaleX)) {
            translateX = (int) -Math.abs(moveByScaleX);
            diffX = (translateX - currDiffX);
        }
        if (-translateY > Math.abs(moveByScaleY)) {
            translateY = (int) -Math.abs(moveByScaleY);
            diffY = (translateY - currDiffY);
        }

        // Right and bottom limit: if the bitmap's far edge would end inside the view, the pan is
        // pulled back and diffX or diffY is rebased to match.
        if ((-translateX - Math.abs(moveByScaleX) + startBitmap.getWidth()) * scale < getWidth()) {
            translateX = -(int) (getWidth() / scale - startBitmap.getWidth() + Math.abs(moveByScaleX));
            diffX = (translateX - currDiffX);
            Log.i("ScratchView", "PRESAO");
        }
        if ((-translateY - Math.abs(moveByScaleY) + startBitmap.getHeight()) * scale < getHeight()) {
            translateY = -(int) (getHeight() / scale - startBitmap.getHeight() + Math.abs(moveByScaleY));
            diffY = (translateY - currDiffY);
            Log.i("ScratchView", "PRESAO");
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tmpBitmap != null) {
            scale = (scaleFactor * currentScaleFactor);
            matrix.reset();

            checkBorders();
            matrix.postScale(scale, scale);
            matrix.preTranslate(-translateX - centerX, -translateY - centerY);
            matrix.postTranslate(centerX, centerY);
            canvas.drawBitmap(startBitmap, matrix, null);

            if (firstIn) {
                Log.i("ScratchView", "resetovao na crno");

                mFillCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                firstIn = false;
            }

            // A full rebuild refills the mask black and replays every stored path with its own
            // paint.
            if (drawAll) {
                Log.i("ScratchView", "usao u ponovno crtanje svega");
                mFillCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                for (int i = 0; i < paths.size(); i++) {
                    if (!comesFromOnSizeChanged) {
                        // A path recorded at a different size (both width and height must differ)
                        // is drawn scaled by scaleFromStart / tmpScale, and the canvas scale is
                        // undone afterwards. A tmpScale of 1.5 with scaleFromStart 1.778 gives
                        // about 1.185.
                        if (pathProperties.get(i).currentCanvasWidth != tmpBitmap.getWidth() && pathProperties.get(i).currentCanvasHeight != tmpBitmap.getHeight()) {

                            mFillCanvas.scale((scaleFromStart * 1f) / (pathProperties.get(i).tmpScale), ((scaleFromStart * 1f) / (pathProperties.get(i).tmpScale)));
                            mFillCanvas.drawPath(paths.get(i), paints.get(i));
                            mFillCanvas.scale(1 / ((scaleFromStart * 1f) / (pathProperties.get(i).tmpScale)), 1 / ((scaleFromStart * 1f) / (pathProperties.get(i).tmpScale)));
                        } else {
                            mFillCanvas.drawPath(paths.get(i), paints.get(i));
                            pathProperties.get(i).tmpScale = scaleFromStart;
                        }
                    } else {

                        mFillCanvas.scale((scaleFromStart * 1f) / (pathProperties.get(i).tmpScale), ((scaleFromStart * 1f) / (pathProperties.get(i).tmpScale)));
                        mFillCanvas.drawPath(paths.get(i), paints.get(i));
                        mFillCanvas.scale((1 / scaleFromStart) * pathProperties.get(i).tmpScale, (1 / scaleFromStart) * (pathProperties.get(i).tmpScale));
                    }
                }

                comesFromOnSizeChanged = false;

            } else if (canDraw) {
                Log.i("ScratchView", "crta putanju");
                mFillCanvas.drawPath(mNullPath, mNullPaint);
            }

            // The overlay is re-composited after a rebuild, on the first frame, and while erasing,
            // so black painted back into the mask turns into overlay pixels again.
            if (drawAll || firstIn2 || eraser) {
                Log.i("ScratchView", "Crta bitmapu iznad");
                mFillCanvas.drawBitmap(tmpBitmap, 0, 0, bitmapPaint);
                drawAll = false;
                firstIn2 = false;
            }

            canvas.drawBitmap(mFillCache, matrix, null);
        }
    }


    /**
     * Callback interface for reporting scratch progress
     */
    public interface OnScratchCallback {
        void onScratch(float percent, float threshold);
    }

    /**
     * Per-stroke record, index-aligned with paths, of the bitmap size and scale values at the
     * moment the stroke was finished.
     */
    public class PathProperties {
        public float scale;
        public int currentCanvasWidth, currentCanvasHeight;
        public float canvasScaleByAspect;
        public float tmpScale;
    }

}
