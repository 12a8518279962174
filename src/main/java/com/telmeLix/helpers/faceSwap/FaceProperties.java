package com.telmeLix.helpers.faceSwap;

/**
 * A face's box in the photo (left, top, width, height) and realPosition, the index of the face
 * whose box it is.
 */
public class FaceProperties {

    public int left;
    public int top;
    public int width;
    public int height;
    /**
     * The index of the face in the marks, as set in SelectFacesActivity.next.
     */
    public int realPosition;
}
