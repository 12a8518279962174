/*
 * Drives the face-swap flow end to end in Robolectric. A white photo with coloured round faces is
 * written, made the only media-store row, and picked in the gallery's face-swap mode. Faces are
 * then marked on the select screen and handled on the swap screen. The results are read from the
 * FaceSwap singleton (allFaces, faceProperties, backgroundImage, finalImage) after the activities
 * have run. selectFaces must come first and swapFaces second, because swapFaces needs the select
 * screen that selectFaces returns.
 */
package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmeLix.customComponents.SwapFaceArea;
import com.telmeLix.helpers.faceSwap.FaceProperties;
import com.telmeLix.helpers.faceSwap.FaceSwap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceSwapTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One colour per face, so selectFaces can draw at most three faces; a fourth would index past
     * this array.
     */
    static final int[] COLOURS = {Color.RED, Color.BLUE, Color.GREEN};

    /**
     * A white photo 100 pixels high with a face of its own colour every 100 pixels.
     */
    SelectFacesActivity selectFaces(int faces) throws Exception {
        // The photo is 100 * faces wide and 100 high. With two faces it is 200x100, with circles
        // of radius 30 centred at (50,50) and (150,50). Each face spans 20..80 or 120..180, so
        // column 100 stays white.
        Bitmap photo = Photos.solid(100 * faces, 100, Color.WHITE);
        for (int i = 0; i < faces; i++)
            new Canvas(photo).drawCircle(100 * i + 50, 50, 30, paint(COLOURS[i]));
        // This file is the only media-store row, so the gallery lists exactly one photo, at
        // position 0.
        Photos.inMediaStore(Photos.write(folder.getRoot(), "faces.png", photo));
        // Opens the gallery from the face-swap button and waits until its one photo is listed.
        MainActivity gallery = Photos.gallery(R.id.faceSwap, 1);
        Photos.tap(gallery, 0);
        // Asserts that the pick started SelectFacesActivity, and returns that activity once it is
        // started.
        return Photos.next(gallery, SelectFacesActivity.class);
    }

    static Paint paint(int colour) {
        Paint paint = new Paint();
        paint.setColor(colour);
        return paint;
    }

    /**
     * Taps the view at a point given in the pixels of what it shows, mapped by the given matrix.
     */
    static void tap(View view, android.graphics.Matrix toView, float x, float y) {
        float[] point = {x, y};
        // Turns photo pixels into view coordinates through the given matrix; with scale 2 and no
        // offset, (50,50) becomes (100,100).
        toView.mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    /**
     * Marks the first `faces` faces by tapping their centres, then moves on to the swap screen.
     */
    SwapFacesActivity swapFaces(SelectFacesActivity select, int faces) {
        for (int i = 0; i < faces; i++)
            tap(select.photo, select.photo.getImageMatrix(), 100 * i + 50, 50);
        select.findViewById(R.id.next).performClick();
        SwapFacesActivity swap = Photos.next(select, SwapFacesActivity.class);
        // Gives the activity window focus by hand and runs the main looper, and the tests read the
        // swap state only after both.
        swap.onWindowFocusChanged(true);
        Photos.settle();
        return swap;
    }

    /**
     * Maps photo pixels to the area's pixels with a uniform scale from the top-left corner and no
     * offset. With the area 400 wide and the background 200 wide, the scale is 2.
     */
    static android.graphics.Matrix photoToArea(SwapFaceArea area) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        float scale = area.getWidth() / (float) FaceSwap.getInstance().backgroundImage.getWidth();
        matrix.setScale(scale, scale);
        return matrix;
    }

    @Test
    public void markedFacesTradePlacesAndNextShowsTheSwappedPicture() throws Exception {
        SwapFacesActivity swap = swapFaces(selectFaces(2), 2);
        assertEquals(2, FaceSwap.getInstance().allFaces.size());
        swap.findViewById(R.id.next).performClick();
        FaceSwapEditorActivity editor = Photos.next(swap, FaceSwapEditorActivity.class);

        Bitmap result = FaceSwap.getInstance().finalImage;
        // The final image may differ in size from the 200-wide photo, so points are scaled by its
        // width over 200.
        float scale = result.getWidth() / 200f;
        // Blue now sits where red was drawn and red where blue was, so the two faces traded
        // places.
        assertEquals(Color.BLUE, result.getPixel((int) (50 * scale), (int) (50 * scale)));
        assertEquals(Color.RED, result.getPixel((int) (150 * scale), (int) (50 * scale)));
        // The gap between the faces is left white.
        assertEquals(Color.WHITE, result.getPixel((int) (100 * scale), (int) (50 * scale)));
        ImageView shown = (ImageView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // Compares by identity: the editor's first content child shows the very bitmap held as
        // finalImage.
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() == result);
    }

    @Test
    public void nextWantsTwoMarksAndATapOnAMarkTakesItAway() throws Exception {
        SelectFacesActivity select = selectFaces(2);
        // The first two taps mark both faces. The third, at (55,45), falls inside the first face's
        // mark and removes it, leaving one mark.
        tap(select.photo, select.photo.getImageMatrix(), 50, 50);
        tap(select.photo, select.photo.getImageMatrix(), 150, 50);
        tap(select.photo, select.photo.getImageMatrix(), 55, 45);
        assertEquals(1, select.marks.size());
        // With only one mark, Next shows the two-faces toast and starts no activity.
        select.findViewById(R.id.next).performClick();
        assertEquals(select.getString(R.string.select_two_faces), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void maskBorderIsTheOvalsBox() {
        // The bitmap starts fully transparent, so only the oval's pixels get painted.
        Bitmap mask = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawOval(new RectF(20, 10, 60, 50), paint(Color.BLACK));
        // Right is the first column after the oval, bottom its last row.
        assertArrayEquals(new int[]{20, 10, 60, 49}, FaceSwap.getInstance().getMaskBorder(mask));
    }

    @Test
    public void shuffleLeavesNoFaceInItsPlace() throws Exception {
        // With three faces, each of five shuffles is checked so that no faceProperties entry keeps
        // its own index as realPosition.
        SwapFacesActivity swap = swapFaces(selectFaces(3), 3);
        for (int round = 0; round < 5; round++) {
            swap.findViewById(R.id.shuffle).performClick();
            for (int i = 0; i < 3; i++)
                assertNotEquals(i, FaceSwap.getInstance().faceProperties.get(i).realPosition);
        }
    }

    @Test
    public void flipTurnsOnlyTheSelectedFace() throws Exception {
        SwapFacesActivity swap = swapFaces(selectFaces(2), 2);
        SwapFaceArea area = swap.swapFaceArea;
        // Face 1 (blue) sits on face 0's place; a line across it shows the flip.
        Bitmap blue = FaceSwap.getInstance().allFaces.get(1);
        // Tapping the centre of this entry's rectangle, mapped into the area, selects the image
        // placed there. The test checks by identity that this image is the blue bitmap.
        FaceProperties place = FaceSwap.getInstance().faceProperties.get(1);
        tap(area, photoToArea(area), place.left + place.width / 2f, place.top + place.height / 2f);
        SwapFaceArea.Img selected = area.getSelectedImage();
        assertTrue(selected.b == blue);
        // Marks the leftmost column at mid-height so that a horizontal flip can be seen.
        // selected.b is the same object as blue.
        selected.b.setPixel(0, blue.getHeight() / 2, Color.BLACK);

        swap.findViewById(R.id.flipX).performClick();
        SwapFaceArea.Img flipped = area.getSelectedImage();
        assertTrue(flipped.flipX);
        // The black pixel now sits in the last column, so flipX mirrored the bitmap left to right.
        assertEquals(Color.BLACK, flipped.b.getPixel(flipped.b.getWidth() - 1, blue.getHeight() / 2));
        // The flipped image keeps its place.
        assertEquals(place, flipped.characteristic);
        place = FaceSwap.getInstance().faceProperties.get(0);
        // Selecting the other face shows its own bitmap unflipped, so the flip touched only the
        // first selection.
        tap(area, photoToArea(area), place.left + place.width / 2f, place.top + place.height / 2f);
        assertTrue(area.getSelectedImage().b == FaceSwap.getInstance().allFaces.get(0));
        assertFalse(area.getSelectedImage().flipX);
    }
}
