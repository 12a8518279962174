package com.telmeLix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telmeLix.SwapFacesActivity;
import com.telmeLix.helpers.faceSwap.FaceProperties;
import com.telmeLix.helpers.faceSwap.FaceSwap;

import java.util.ArrayList;

/**
 * Draws the face-swap photo (its background) with the faces on it. Each face is stretched to its
 * place, a box in the photo's pixels that is scaled to the view when drawn. A tap selects the face
 * under the finger, a drag moves it and a double tap zooms the container.
 */
public class SwapFaceArea extends View {

    public static class Img {
        public Bitmap b;
        /**
         * The face as it was before its first flip.
         */
        public Bitmap nativeBitmap;
        public String path;
        public boolean flipX, flipY;
        public FaceProperties characteristic;
        /**
         * In photo pixels and moved by drags. The properties box it started from is left
         * unchanged.
         */
        RectF place;
    }

    public boolean isZoomed = false;
    ArrayList<Img> images = new ArrayList<Img>();
    Img selected;
    DoubleTapRelativeLayout listener;
    SwapFacesActivity editorActivity;
    GestureDetector gestureDetector;
    /**
     * Bitmap filtering smooths faces that are stretched to their places.
     */
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    float lastX, lastY;

    public SwapFaceArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTapped();
                return true;
            }
        });
    }

    public void setListener(DoubleTapRelativeLayout listener) {
        this.listener = listener;
    }

    public void setEditorActivity(SwapFacesActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    /**
     * Adds a face on the box that the properties name.
     */
    public void addImage(Bitmap b, FaceProperties properties) {
        Img img = new Img();
        img.b = b;
        img.characteristic = properties;
        // Converts width and height to edges: left 10 with width 30 gives right 40.
        img.place = new RectF(properties.left, properties.top, properties.left + properties.width,
                properties.top + properties.height);
        images.add(img);
        invalidate();
    }

    /**
     * Adds a face that takes over the place, flips and first bitmap of an earlier one.
     */
    public void addImage(Bitmap b, Img old, FaceProperties properties) {
        Img img = new Img();
        img.b = b;
        img.nativeBitmap = old.nativeBitmap;
        img.path = old.path;
        img.flipX = old.flipX;
        img.flipY = old.flipY;
        img.characteristic = properties;
        // A copy, so dragging the new face does not move the old one's place.
        img.place = new RectF(old.place);
        images.add(img);
        invalidate();
    }

    public void removeImage(Img img) {
        images.remove(img);
        if (selected == img)
            selected = null;
        invalidate();
    }

    public void removeAllImages() {
        images.clear();
        selected = null;
        invalidate();
    }

    public boolean isImageSelected() {
        return selected != null;
    }

    public Img getSelectedImage() {
        return selected;
    }

    public void selectLastImage() {
        selected = images.isEmpty() ? null : images.get(images.size() - 1);
    }

    /**
     * Zooms in around the last touched point, or back out when zoomed.
     */
    public void doubleTapped() {
        isZoomed = !isZoomed;
        // lastX and lastY are in this view's pixels, from the last touch event. The listener must
        // already be set.
        listener.zoom(isZoomed, lastX, lastY);
    }

    /**
     * View pixels per photo pixel.
     */
    private float scale() {
        // Example: a view 1080 wide showing a photo 540 wide gives 2. The same factor is used for
        // both axes.
        return getWidth() / (float) FaceSwap.getInstance().backgroundImage.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = scale();
        for (Img img : images) {
            RectF r = img.place;
            // A null source rectangle stretches the whole face over its scaled place.
            canvas.drawBitmap(img.b, null, new RectF(r.left * scale, r.top * scale, r.right * scale, r.bottom * scale), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = scale();
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The face drawn last is on top, so it is the one found first.
            selected = null;
            // A touch outside every face leaves nothing selected.
            for (int i = images.size() - 1; i >= 0 && selected == null; i--)
                if (images.get(i).place.contains(x / scale, y / scale))
                    selected = images.get(i);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected != null) {
            // Drag distance is turned into photo pixels: 20 view pixels at scale 2 move the place
            // by 10.
            selected.place.offset((x - lastX) / scale, (y - lastY) / scale);
            invalidate();
        }
        // Stored after every event, so the next move's step and the double-tap pivot both use it.
        lastX = x;
        lastY = y;
        // Every event goes to the detector so it can spot double taps. Returning true keeps the
        // rest of the gesture coming.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
