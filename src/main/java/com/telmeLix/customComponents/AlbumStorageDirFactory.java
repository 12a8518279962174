package com.telmeLix.customComponents;

import java.io.File;

/**
 * Gives the folder that camera photos of an album are written to.
 */
public abstract class AlbumStorageDirFactory {

    /**
     * Gives the folder for albumName. BaseAlbumDirFactory's version only builds the path.
     */
    public abstract File getAlbumStorageDir(String albumName);
}
