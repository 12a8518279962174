package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.faceSwap.FaceProperties;
import com.telmeLix.helpers.faceSwap.FaceSwap;

import java.util.ArrayList;

/**
 * Shows the photo picked for face swap and lets the user mark its faces: a tap puts an oval mark
 * there, a tap on a mark takes it away. Next cuts each marked face out of the photo and hands the
 * places round, so that no face keeps its own, before SwapFacesActivity starts.
 */
public class SelectFacesActivity extends CMSActivity {

    /**
     * A mark's width and height as shares of the photo's shorter side.
     */
    static final float MARK_WIDTH = 0.3f;
    /**
     * Example: a 1000x800 photo has 800 as its shorter side, so a mark is 240 wide and 320 tall.
     */
    static final float MARK_HEIGHT = 0.4f;

    ImageView photo;
    /**
     * The marks, in the photo's pixels.
     */
    ArrayList<RectF> marks = new ArrayList<RectF>();
    Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_faces);
        TelmeLix.getInstance().mSelectFacesActivity = this;

        String[] paths = getIntent().getStringArrayExtra("all_path");
        if (paths == null)
            paths = TelmeLix.allPaths;
        // Decoded to fit the screen. All marks and boxes are in this bitmap's pixels.
        FaceSwap.getInstance().backgroundImage = AndroidFileIO.readScreenSizedBitmap(this, paths[0]);

        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
        markPaint.setColor(Color.YELLOW);

        photo = (ImageView) findViewById(R.id.photo);
        photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger's lift toggles a mark. Returning true below keeps the view
                // receiving the rest of each gesture, ACTION_UP included.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // From the view's pixels to the photo's, through the inverse of the matrix
                    // that the image view draws the photo with.
                    float[] point = {event.getX() - photo.getPaddingLeft(), event.getY() - photo.getPaddingTop()};
                    Matrix inverse = new Matrix();
                    photo.getImageMatrix().invert(inverse);
                    inverse.mapPoints(point);
                    toggleMark(point[0], point[1]);
                }
                return true;
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        showMarks();
    }

    private void toggleMark(float x, float y) {
        // A tap inside any mark removes the first mark that contains it and adds no new one.
        for (int i = 0; i < marks.size(); i++) {
            if (marks.get(i).contains(x, y)) {
                marks.remove(i);
                showMarks();
                return;
            }
        }
        Bitmap background = FaceSwap.getInstance().backgroundImage;
        int side = Math.min(background.getWidth(), background.getHeight());
        float halfWidth = side * MARK_WIDTH / 2;
        float halfHeight = side * MARK_HEIGHT / 2;
        marks.add(new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight));
        showMarks();
    }

    private void showMarks() {
        // Marks are drawn on a copy, so backgroundImage stays free of them for next() to cut faces
        // from.
        Bitmap shown = FaceSwap.getInstance().backgroundImage.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shown);
        for (RectF mark : marks)
            canvas.drawOval(mark, markPaint);
        photo.setImageBitmap(shown);
    }

    private void next() {
        // At least two faces are needed, because with one face the shift below would hand it its
        // own box.
        if (marks.size() < 2) {
            Toast.makeText(this, getString(R.string.select_two_faces), Toast.LENGTH_SHORT).show();
            return;
        }
        FaceSwap faceSwap = FaceSwap.getInstance();
        Bitmap background = faceSwap.backgroundImage;
        // Cleared so that pressing Next again does not pile faces on top of the earlier ones.
        faceSwap.allFaces.clear();
        faceSwap.faceProperties.clear();
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint cutPaint = new Paint();
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // boxes[i] is face i's own box. With three faces, faces 0, 1 and 2 end up on boxes 1, 2
        // and 0.
        ArrayList<FaceProperties> boxes = new ArrayList<FaceProperties>();
        for (int i = 0; i < marks.size(); i++) {
            // A transparent bitmap of the photo's size. The oval drawn on it is the opaque mask.
            Bitmap face = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(face);
            canvas.drawOval(marks.get(i), maskPaint);
            // The border is read before the photo is drawn in, so it sees the oval alone.
            int[] border = faceSwap.getMaskBorder(face);
            // The photo is kept only where the mask is opaque.
            canvas.drawBitmap(background, 0, 0, cutPaint);

            FaceProperties box = new FaceProperties();
            box.left = border[0];
            box.top = border[1];
            box.width = border[2] - border[0];
            box.height = border[3] - border[1] + 1;
            // Records which face this box belongs to, before the boxes are handed round.
            box.realPosition = i;
            boxes.add(box);
            // The cut-out face is cropped to its own box.
            faceSwap.allFaces.add(Bitmap.createBitmap(face, box.left, box.top, box.width, box.height));
        }
        // Face i goes to the box of face i + 1, so that no face stays in its own place.
        for (int i = 0; i < boxes.size(); i++)
            faceSwap.faceProperties.add(boxes.get((i + 1) % boxes.size()));
        startActivity(new Intent(this, SwapFacesActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back to the gallery to pick another photo.
        TelmeLix.isBackFromFaceSelect = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
