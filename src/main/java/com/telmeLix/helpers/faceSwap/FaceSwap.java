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
    public int [] leftTopRightBottom= new int[4];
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
        leftTopRightBottom = new int[4];
        int width= mask.getWidth();
        int height= mask.getHeight();
        int top = height;
        int bottom = 0;


        // False once the current column has a visible pixel; set back to true after each column.
        boolean columnIsEmpty = true;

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
                    columnIsEmpty = false;
                    if(!foundLeft){
                        leftTopRightBottom[0] =x ;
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
            if(columnIsEmpty && foundLeft){
                leftTopRightBottom[1] = top;
                leftTopRightBottom[2] = x;
                leftTopRightBottom[3] =bottom;
                return leftTopRightBottom;
            }else{
                columnIsEmpty = true;
            }
         }
        // Reached when the visible area goes on to the last column, which is then right, and when
        // no pixel is visible, which gives {0, height, width-1, 0}, so top is greater than bottom.
        leftTopRightBottom[1] = top;
        leftTopRightBottom[2] = width-1;
        leftTopRightBottom[3] =bottom;
         return leftTopRightBottom;
    }

}
