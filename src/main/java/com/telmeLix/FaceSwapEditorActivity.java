/*
 * Shows FaceSwap's shared finalImage in a plain ImageView made in code.
 */
package com.telmeLix;

import android.os.Bundle;
import android.widget.ImageView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.telmeLix.helpers.faceSwap.FaceSwap;

/**
 * Shows the swapped picture that SwapFacesActivity rendered into FaceSwap's finalImage.
 */
public class FaceSwapEditorActivity extends CMSActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView finalImage = new ImageView(this);
        // The singleton is read once here, so finalImage has to be set before this screen starts.
        finalImage.setImageBitmap(FaceSwap.getInstance().finalImage);
        setContentView(finalImage);
    }
}
