/*
 * Opens named files in a folder named after the app at the root of external storage; the folder is
 * created on the first write. The static helper decodes a photo in two passes: the first reads
 * only its size, and the second decodes it downsampled by a power of two so that it fits the
 * display's pixel size.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.telmeLix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files in the app's own folder on external storage, named after the app.
 */
public class AndroidFileIO implements FileIO {

    File folder;

    public AndroidFileIO(Context context) {
        folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        // mkdirs creates any missing folders and does nothing when they already exist, so every
        // write can call it.
        folder.mkdirs();
        return new FileOutputStream(returnFile(fileName));
    }

    @Override
    public File returnFile(String fileName) {
        // Only builds the path; nothing is created or checked.
        return new File(folder, fileName);
    }

    /**
     * Decodes a photo, halved as often as needed to fit within the screen.
     */
    public static Bitmap readScreenSizedBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // decoded.
        BitmapFactory.decodeFile(path, options);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        options.inSampleSize = 1;
        // Integer division, doubling until both sides fit. For example, 4000x3000 on a 1080x1920
        // display goes 1, 2, 4, and stops at 4 because 1000 ≤ 1080 and 750 ≤ 1920.
        while (options.outWidth / options.inSampleSize > width || options.outHeight / options.inSampleSize > height)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        // Decoded mutable so callers can draw on or change the bitmap.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }
}
