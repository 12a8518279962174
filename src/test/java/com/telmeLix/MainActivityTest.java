/*
 * Tests the gallery screen reached from the start screen. They cover listing photos from a faked
 * media store, how many picks each mode allows, where picks are forwarded, the camera button and
 * saving a bitmap. Each test sets the media-store rows with Photos.inMediaStore before calling
 * Photos.gallery, which runs TelmeLix.resetToDefaults and then waits for the listing. Picks are
 * also checked in the static TelmeLix.allPaths and NUM_OF_SELECTED_IMAGES.
 */
package com.telmeLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.telmeLix.helpers.appHelpers.TelmeLix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes `count` 8x8 red PNGs named 0.png, 1.png and so on into the temporary folder, and
     * returns their absolute paths in that order.
     */
    String[] photos(int count) throws Exception {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++)
            paths[i] = Photos.write(folder.getRoot(), i + ".png", Photos.solid(8, 8, Color.RED));
        return paths;
    }

    @Test
    public void listsThePhotosNewestFirstAndForwardsAPick() throws Exception {
        String[] paths = photos(2);
        // The middle row points at a file that was never written, and the gallery is expected to
        // list only the two real ones.
        Photos.inMediaStore(paths[0], new File(folder.getRoot(), "deleted.png").getPath(), paths[1]);
        MainActivity gallery = Photos.gallery(R.id.mirror, 2);
        // Rows come oldest first, so the last row, paths[1], is listed first.
        assertEquals(paths[1], gallery.adapter.data.get(0).sdcardPath);
        assertEquals(2, gallery.gridGallery.getChildCount());
        assertEquals(View.GONE, gallery.imgNoMedia.getVisibility());
        ImageView cell = (ImageView) gallery.gridGallery.getChildAt(0).findViewById(R.id.imgQueue);
        // Right after listing, the cell holds the no_picture drawable.
        assertEquals(R.drawable.no_picture, shadowOf(cell.getDrawable()).getCreatedFromResId());

        // In mirror mode, tapping position 1 (paths[0]) goes straight on. It starts
        // MirrorEditorActivity with that single path, stores the same path in TelmeLix.allPaths,
        // and finishes the gallery.
        Photos.tap(gallery, 1);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MirrorEditorActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{paths[0]}, next.getStringArrayExtra("all_path"));
        assertArrayEquals(new String[]{paths[0]}, TelmeLix.allPaths);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void showsNoMediaWithoutPhotos() throws Exception {
        // No rows at all. Photos.gallery only waits for a count of 0, so the no-media view is
        // awaited on its own.
        Photos.inMediaStore();
        final MainActivity gallery = Photos.gallery(R.id.collage, 0);
        Photos.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gallery.imgNoMedia.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void pipPickGoesToThePipEditor() throws Exception {
        // A single photo in picture-in-picture mode is forwarded on one tap, with no OK button
        // needed.
        Photos.inMediaStore(photos(1));
        MainActivity gallery = Photos.gallery(R.id.pip, 1);
        Photos.tap(gallery, 0);
        assertEquals(PipEditorActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blenderTakesTwoPhotosAndShowsOkOnlyAtTwo() throws Exception {
        String[] paths = photos(3);
        Photos.inMediaStore(paths);
        MainActivity gallery = Photos.gallery(R.id.blender, 3);
        // The grid shows paths[2], paths[1], paths[0]. Tapping position 0 picks paths[2], and OK
        // stays hidden at one pick.
        Photos.tap(gallery, 0);
        assertEquals(View.GONE, gallery.btnGalleryOk.getVisibility());
        // Picking paths[0] makes two picks, which shows OK and hides the info text.
        Photos.tap(gallery, 2);
        assertEquals(View.VISIBLE, gallery.btnGalleryOk.getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.infoTextView).getVisibility());
        // A third pick is refused with a toast and the count stays at 2.
        Photos.tap(gallery, 1);
        assertEquals(gallery.getString(R.string.MoreThen2PhotosSelectedMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(2, TelmeLix.NUM_OF_SELECTED_IMAGES);
        // Tapping paths[2] again unpicks it, which hides OK; the next tap picks paths[1].
        Photos.tap(gallery, 0);
        assertEquals(View.GONE, gallery.btnGalleryOk.getVisibility());
        Photos.tap(gallery, 1);

        gallery.btnGalleryOk.performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(BlenderEditorActivity.class.getName(), next.getComponent().getClassName());
        // Newest first in the grid; the paths come in the order they were picked.
        assertArrayEquals(new String[]{paths[0], paths[1]}, next.getStringArrayExtra("all_path"));
    }

    @Test
    public void collageTakesTenPhotosAtMost() throws Exception {
        // Eleven photos, all tapped. The eleventh pick is refused with the ten-photo toast, and OK
        // forwards exactly ten paths to EditorActivity.
        Photos.inMediaStore(photos(11));
        MainActivity gallery = Photos.gallery(R.id.collage, 11);
        for (int i = 0; i < 11; i++)
            Photos.tap(gallery, i);
        assertEquals(gallery.getString(R.string.MoreThen10PhotosSelectedMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(10, TelmeLix.NUM_OF_SELECTED_IMAGES);
        gallery.btnGalleryOk.performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getStringArrayExtra("all_path").length);
    }

    @Test
    public void cameraPhotoIsDeletedWhenCancelledAndListedFirstWhenTaken() throws Exception {
        String[] paths = photos(1);
        Photos.inMediaStore(paths);
        final MainActivity gallery = Photos.gallery(R.id.collage, 1);
        // One photo is picked before the camera is used, to check that the pick survives it.
        Photos.tap(gallery, 0);

        // The camera button asks for a capture result. Its output uri is a file in a folder named
        // after app_name, with a name such as IMG_ plus 8 digits, _ plus 6 digits, _, anything,
        // then .jpg.
        gallery.btnCamera.performClick();
        Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File cancelled = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(gallery.getString(R.string.app_name), cancelled.getParentFile().getName());
        assertTrue(cancelled.getName().matches("IMG_\\d{8}_\\d{6}_.*\\.jpg"));
        // A cancelled capture deletes the file made for it.
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_CANCELED, new Intent());
        assertFalse(cancelled.exists());

        gallery.btnCamera.performClick();
        camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
        final Uri taken = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera: writes a blue image at the output path and lists it as the newest row
        // before the result arrives.
        Photos.write(new File(taken.getPath()).getParentFile(), taken.getLastPathSegment(), Photos.solid(8, 8, Color.BLUE));
        Photos.inMediaStore(paths[0], taken.getPath());
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The first broadcast after the OK result carries the taken photo's uri.
        assertEquals(taken, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        // The list is refreshed with a delay, so the test waits until it holds two items, the new
        // photo first.
        Photos.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return gallery.adapter.getItemCount() == 2;
            }
        });
        assertEquals(taken.getPath(), gallery.adapter.data.get(0).sdcardPath);
        // The pick made before the photo was taken is still the one that OK forwards.
        gallery.btnGalleryOk.performClick();
        // The earlier pick is still forwarded by OK.
        assertArrayEquals(new String[]{paths[0]}, shadowOf(gallery).getNextStartedActivity().getStringArrayExtra("all_path"));

        // The threads that listed the photos end once they have.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getName().startsWith(MainActivity.class.getName())) {
                // Class names such as MainActivity$1 belong to MainActivity's nested and anonymous
                // classes. Each such thread is given two seconds to end and must have ended.
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
    }

    @Test
    public void savedImageIsThePng() throws Exception {
        Photos.inMediaStore();
        MainActivity gallery = Photos.gallery(R.id.collage, 0);
        // saveImage(bitmap, false) returns the written file. Decoding it gives back the 6x4 size,
        // with green even at the bottom-right pixel (5,3), in a folder named after app_name.
        File saved = gallery.saveImage(Photos.solid(6, 4, Color.GREEN), false);
        Bitmap read = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(6, read.getWidth());
        assertEquals(Color.GREEN, read.getPixel(5, 3));
        assertEquals(gallery.getString(R.string.app_name), saved.getParentFile().getName());
    }
}
