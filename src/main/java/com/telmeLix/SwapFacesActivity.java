/*
 * Shows the detected faces laid over the background image so the user can rearrange, shuffle and
 * mirror them, then captures the result and opens the editor. All data comes from the FaceSwap
 * singleton: backgroundImage sets the layout size, and the parallel lists allFaces and
 * faceProperties are fed into swapFaceArea by index, both on first focus and after each shuffle.
 * The area is sized only once the window has focus, because view sizes are still zero during
 * onCreate. Saving copies swapFaceArea into FaceSwap.finalImage before the editor starts, and the
 * back paths set TelmeLix.backFromSwapFaces.
 */
package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.telmeLix.customComponents.DoubleTapRelativeLayout;
import com.telmeLix.customComponents.SwapFaceArea;
import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.faceSwap.FaceSwap;
import com.telmeLix.models.Settings;

import java.util.Collections;

public class SwapFacesActivity extends CMSActivity {

    SwapFaceArea swapFaceArea;

    ImageView back, next, shuffle, flipX, flipY;
    DoubleTapRelativeLayout container;
    RelativeLayout rootSwapFaces, adView;
    LinearLayout footer;

    /**
     * True until the first onWindowFocusChanged call, so the area is sized and filled with faces
     * only once, however often focus changes later.
     */
    boolean firstIn = true;
    /**
     * Stops a second tap on next from capturing and starting the editor twice; onResume clears it
     * so saving works again after the editor returns.
     */
    boolean alreadyClicked = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_faces);

        rootSwapFaces = (RelativeLayout) findViewById(R.id.rootSwapFaces);
        container = (DoubleTapRelativeLayout) findViewById(R.id.container);
        swapFaceArea = (SwapFaceArea) findViewById(R.id.swapFaceArea);
        // The area reports to the double-tap container, so it must be wired before any image is
        // added.
        swapFaceArea.setListener(container);

        init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // getWidth and getHeight are zero before layout, which is why this runs here rather than
        // in onCreate.
        if (firstIn) {
            // Fit scale that keeps the background's aspect ratio, e.g. area 1080x1500 and
            // background 2000x1000 give min(0.54, 1.5) = 0.54, so the container becomes 1080x540
            // and is centred.
            float scale = Math.min(swapFaceArea.getWidth() / (float) FaceSwap.getInstance().backgroundImage.getWidth(),
                    swapFaceArea.getHeight() / (float) FaceSwap.getInstance().backgroundImage.getHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (FaceSwap.getInstance().backgroundImage.getWidth() *scale), (int) (FaceSwap.getInstance().backgroundImage.getHeight()*scale));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(params);

            BitmapDrawable ob = new BitmapDrawable(getResources(), FaceSwap.getInstance().backgroundImage);
            swapFaceArea.setBackgroundDrawable(ob);

            // Face i is added with faceProperties entry i, so the two lists must be the same
            // length and kept in matching order.
            for (int i = 0; i < FaceSwap.getInstance().allFaces.size(); i++)
                swapFaceArea.addImage(FaceSwap.getInstance().allFaces.get(i), FaceSwap.getInstance().faceProperties.get(i));

            container.invalidate();
            swapFaceArea.invalidate();
        }

        firstIn = false;
    }


    public void init() {
        back = (ImageView) findViewById(R.id.back);
        back.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        back.setOnClickListener(onClick);

        shuffle = (ImageView) findViewById(R.id.shuffle);
        shuffle.setImageResource(getResources().getIdentifier("face_swap", "drawable", getPackageName()));
        shuffle.setOnClickListener(onClick);
        // With two or fewer faces the shuffle button is hidden.
        if (FaceSwap.getInstance().allFaces.size() <= 2)
            shuffle.setVisibility(View.GONE);

        flipX = (ImageView) findViewById(R.id.flipX);
        flipX.setImageResource(getResources().getIdentifier("icon_flip_y", "drawable", getPackageName()));
        flipX.setOnClickListener(onClick);

        flipY = (ImageView) findViewById(R.id.flipY);
        flipY.setImageResource(getResources().getIdentifier("icon_flip_x", "drawable", getPackageName()));
        flipY.setOnClickListener(onClick);

        next = (ImageView) findViewById(R.id.next);
        next.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
        next.setOnClickListener(onClick);

        footer = (LinearLayout)findViewById(R.id.footer);
        footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));

        if (FaceSwap.getInstance().showTutorial) {
            ((ImageView) findViewById(R.id.tutorial)).setImageResource(getResources().getIdentifier("tutorial_faces1", "drawable", getPackageName()));
            findViewById(R.id.tutorial).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            // Setting showTutorial also raises showZoomTutorial on the shared FaceSwap state.
            FaceSwap.getInstance().showZoomTutorial = true;
        }

    }


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    TelmeLix.backFromSwapFaces = true;
                    finish();
                    break;
                case R.id.next:
                    // While zoomed, next only calls doubleTapped and does not save; a second tap
                    // is needed to capture the unzoomed area.
                    if (swapFaceArea.isZoomed) {
                        swapFaceArea.doubleTapped();
                    }
                    else {
                        if (!alreadyClicked) {
                            alreadyClicked = true;
                            Settings.getInstance(getApplicationContext()).setCollage(true);
                            // The captured bitmap is stored in the singleton, where the editor
                            // activity reads the image.
                            FaceSwap.getInstance().finalImage = getViewBitmap(swapFaceArea);
                            Intent intent = new Intent(SwapFacesActivity.this, FaceSwapEditorActivity.class);
                            startActivity(intent);
                            TelmeLix.getInstance().mSwapFacesActivity = SwapFacesActivity.this;
                        }
                    }
                    break;
                case R.id.shuffle:
                    // Shuffle clears the area, reorders faceProperties and re-adds every face, so
                    // each face is paired with a different property entry.
                    swapFaceArea.removeAllImages();
                    shuffleElements();
                    swapFaceArea.setEditorActivity(SwapFacesActivity.this);
                    // shuffleFaces is true only while the loop below re-adds the faces.
                    shuffleFaces = true;
                    for (int i = 0; i < FaceSwap.getInstance().allFaces.size(); i++)
                        swapFaceArea.addImage(FaceSwap.getInstance().allFaces.get(i), FaceSwap.getInstance().faceProperties.get(i));
                    shuffleFaces = false;
                    break;
                case R.id.flipX:
                    flip(TelmeLix.FLIPX);
                    break;
                case R.id.flipY:
                    flip(TelmeLix.FLIPY);
                    break;
            }
        }
    };
    /**
     * Public flag set by the shuffle branch around its re-adding loop and cleared right after it.
     */
    public boolean shuffleFaces = false;

    /**
     * Shuffles faceProperties again and again until no entry's realPosition equals its index, so
     * every face moves. With two faces the only such order is the swap.
     */
    private void shuffleElements() {
        Collections.shuffle(FaceSwap.getInstance().faceProperties);
        for (int i=0;i<FaceSwap.getInstance().faceProperties.size();i++){
            if (FaceSwap.getInstance().faceProperties.get(i).realPosition == i){
                shuffleElements();
                break;
            }
        }
    }

    /**
     * Mirrors the selected face horizontally or vertically by building a new scaled copy of its
     * bitmap, toggling the matching flipX or flipY flag and replacing the entry in the area. Does
     * nothing when no image is selected, and any exception is printed and swallowed.
     */
    private void flip(int type) {
        try {
            if (swapFaceArea.isImageSelected()) {
                SwapFaceArea.Img s = swapFaceArea.getSelectedImage();

                Matrix matrix = new Matrix();
                if (type == TelmeLix.FLIPX) {
                    // A scale of -1 on one axis mirrors across that axis, and the matching flag is
                    // inverted so that two flips return to false.
                    matrix.preScale(-1, 1);
                    if (s.flipX)
                        s.flipX = false;
                    else
                        s.flipX = true;
                }
                else {
                    matrix.preScale(1, -1);
                    if (s.flipY)
                        s.flipY = false;
                    else
                        s.flipY = true;
                }
                WorkAreaView.lookAtLastValues = true;

                // The unflipped bitmap is kept only the first time, so nativeBitmap stays the
                // first version even after repeated flips.
                if (s.nativeBitmap == null)
                    s.nativeBitmap = s.b.copy(s.b.getConfig(), true);

                int mWidth = s.b.getWidth();
                int mHeight = s.b.getHeight();

                // Redraws the full bitmap through the mirror matrix, with filtering on; the size
                // stays mWidth x mHeight.
                s.b = Bitmap.createBitmap(s.b.copy(s.b.getConfig(), true), 0, 0, mWidth, mHeight, matrix, true);

                // The new entry is added while s is still in the area, then s is removed and the
                // last image is selected.
                swapFaceArea.addImage(s.b.copy(s.b.getConfig(), true), s, s.characteristic);

                swapFaceArea.removeImage(s);
                swapFaceArea.invalidate();
                swapFaceArea.selectLastImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //get bitmap from view
    private Bitmap getViewBitmap(View v) {
        Bitmap returnedBitmap;

        // Clearing focus and pressed state keeps those visual states out of the capture.
        v.clearFocus();
        v.setPressed(false);

        // save state of caching
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // A cache built with another background colour is dropped so the rebuild uses the
        // transparent background.
        if (color != Color.TRANSPARENT) {
            v.destroyDrawingCache();
        }

        v.buildDrawingCache();
        Bitmap pom = v.getDrawingCache();
        if (pom == null) {
            returnedBitmap = null;
        } else {
            // The cache is copied before destroyDrawingCache, which frees the cache bitmap.
            returnedBitmap = Bitmap.createBitmap(pom);
            v.destroyDrawingCache();

            // recover state of caching
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
        }

        return returnedBitmap;
    }


    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The promo view replaces anything already in adView, so a repeated banner callback never
        // stacks views; super runs whether or not a banner was returned.
        ViewGroup promoView = CMSMain.bannerViewForActionID(this, getString(
                R.string.cms_banner));
        if (promoView != null) {
            adView = (RelativeLayout) findViewById(R.id.adView);
            adView.removeAllViews();
            adView.addView(promoView);
            adView.requestFocus();
        }
        super.bannerAvaiableForActionID(actionID);
    }

    @Override
    public void onBackPressed() {
        // Hardware back sets the same flag as the back button before closing.
        TelmeLix.backFromSwapFaces = true;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        alreadyClicked = false;
        super.onResume();
    }

}
