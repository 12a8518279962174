package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.telmeLix.helpers.appHelpers.TelmeLix;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The device's photos for the tests: image files, the media store's rows that point at them, and
 * the way to the gallery through the start screen.
 */
class Photos {

    static String write(File folder, String name, Bitmap picture) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static Bitmap solid(int width, int height, int colour) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        return picture;
    }

    /**
     * The media store answers with these files, oldest first.
     */
    static void inMediaStore(String... paths) {
        // The paths are static, so every provider instance answers with the latest list. A query
        // before any call to this throws on the null array.
        MediaStoreRows.paths = paths;
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    public static class MediaStoreRows extends ContentProvider {
        static String[] paths;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            // Uri, projection, selection and sort order are ignored. Rows always come back in the
            // given order, with _ID counting from 1.
            for (int i = 0; i < paths.length; i++)
                rows.addRow(new Object[]{paths[i], i + 1});
            return rows;
        }

        /**
         * A scan, which the camera's file:// output asks for, answers with the file's own uri.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            // arg is taken as a file path.
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Launches the start screen, taps a mode and opens the gallery it starts, once its photos
     * are listed.
     */
    static MainActivity gallery(int modeButton, int photos) throws Exception {
        // TelmeLix keeps static state that outlives a test, so it is reset before each gallery
        // opens.
        TelmeLix.resetToDefaults();
        TelmeLix.isCameraOn = false;
        TelmeLix.backFromMain = false;
        // Storage is reported mounted before the start screen is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(modeButton).performClick();
        final MainActivity gallery = next(start, MainActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // With no photos the grid has no children, so only the adapter count is checked.
                // Otherwise the wait lasts until a row is laid out, so tap can find a view holder.
                return gallery.adapter.getItemCount() == photos && (photos == 0 || gallery.gridGallery.getChildCount() > 0);
            }
        });
        return gallery;
    }

    /**
     * Starts the activity that the given one asked for, which must be of the given class.
     */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built with the intent that was asked for, so its extras reach it.
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return started;
    }

    static void tap(MainActivity gallery, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, and then this
        // throws.
        gallery.gridGallery.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.imgQueue).performClick();
        settle();
    }

    /**
     * Runs what the main thread has due in the next frames.
     */
    static void settle() {
        // Moves the paused main looper's clock on by 100 ms and runs the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 tries 50 ms apart, about 10 s. The sleep gives background threads time to
        // run.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            settle();
        }
        assertTrue(condition.call());
    }
}
