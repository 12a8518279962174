package com.telmeLix.customGallery;

/**
 * A photo of the gallery grid: its file and media store id, and its selection state.
 */
public class CustomGallery {

    public String sdcardPath;
    public int id;
    /**
     * Read together with timestamp, which is 0 whenever this is false.
     */
    public boolean isSeleted;
    /**
     * When the photo was picked, which orders the selection; 0 while not selected.
     */
    public long timestamp;
    public boolean failed;
}
