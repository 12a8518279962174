package com.telmeLix.customComponents;

import android.os.Environment;

import java.io.File;

/**
 * Puts an album in a folder of its name in the external storage's camera folder.
 */
public class BaseAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        // The folder is not created here and may not exist yet.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), albumName);
    }
}
