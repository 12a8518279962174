package com.telmeLix.helpers.faceSwap;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * Process-wide holder for face-swap images and face data. The instance is created eagerly when the
 * class loads.
 */
public class FaceSwap {

    private static FaceSwap ourInstance = new FaceSwap();
    public Bitmap backgroundImage;
    public Bitmap finalImage;
    public boolean showTutorial = true;
    public boolean showZoomTutorial = true;
    /**
     * Replaced by a new array on every getMaskBorder call, so a reference held from an earlier
     * call keeps the old values.
     */
    public int [] leftUpRightTop= new int[4];
    public ArrayList<Bitmap> allFaces= new ArrayList<Bitmap>();
    public ArrayList<FaceProperties> faceProperties = new ArrayList<FaceProperties>();

    public static FaceSwap getInstance() {
        return ourInstance;
    }

    private FaceSwap() {
    }

    // Returns {left, top, right, bottom} of the non-transparent area, where right is
    // the first column after the left border that has no visible pixel.
    public int[] getMaskBorder(Bitmap mask){

        // A fresh array, so index 0 stays 0 when the mask has no visible pixel.
        leftUpRightTop = new int[4];
        int width= mask.getWidth();
        int height= mask.getHeight();
        int top = height;
        int bottom = 0;


        // "Found" here is inverted: the value is false once the current column has a visible
        // pixel, and it is set back to true after a column with none.
        boolean foundTop = true;

        int[] pixels = new int[width * height];
        // Stride equals width, so the pixel at (x, y) is at x + y * width; for a 100-wide mask,
        // (3, 2) is index 203.
        mask.getPixels(pixels, 0, mask.getWidth(),
                0, 0, mask.getWidth(),
                mask.getHeight());

        boolean foundLeft = false;
        for(int x= 0; x < width; x++){
            for(int y= 0; y < height; y++){

                // Any alpha above zero counts as visible, even a nearly transparent pixel.
                int transparency= Color.alpha(pixels[x + y * width]);
                if(transparency > 0){
                    foundTop = false;
                    if(!foundLeft){
                        leftUpRightTop[0] =x ;
                        foundLeft = true;
                    }

                    if(y < top){
                        top = y;
                    }

                        if(y > bottom){
                            bottom = y;
                        }
                }

            }
            // Returns at the first column with no visible pixel after the visible area, which
            // is right; top and bottom then cover every column of that area.
            if(foundTop && foundLeft){
                leftUpRightTop[1] = top;
                leftUpRightTop[2] = x;
                leftUpRightTop[3] =bottom;
                return leftUpRightTop;
            }else{
                foundTop = true;
            }
         }
        // Reached when the visible area goes on to the last column, which is then right, and when
        // no pixel is visible, which gives {0, height, width-1, 0}, so top is greater than bottom.
        leftUpRightTop[1] = top;
        leftUpRightTop[2] = width-1;
        leftUpRightTop[3] =bottom;
         return leftUpRightTop;
    }

}
