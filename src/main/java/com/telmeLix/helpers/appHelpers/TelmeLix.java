/*
 * Holds the app's shared editing state in public static fields. These are integer codes for tools
 * and actions, the current choices for frames, text, outline, brush and erase, counters of placed
 * items, and flags that record which screen the user came back from. Any class reads and writes
 * these fields directly, and none is final, so even the codes can be reassigned at run time.
 * resetToDefaults puts the frame, stroke, outline, text-color and counter fields back to their
 * starting values and clears several static flags of WorkAreaView. The single instance from
 * getInstance carries only the two activity references.
 */
package com.telmeLix.helpers.appHelpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.telmeLix.SelectFacesActivity;
import com.telmeLix.SwapFacesActivity;
import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.helpers.Frame;

public class TelmeLix {

	// RETURN RESULT CODES
	public static int MAX_PHOTOS=10;
	/**
	 * The codes are all distinct: MIRROR, PIP and SPLASH are below zero, BLENDER is 0, FORMAT
	 * through SPLASH_REDO run 1 to 50 with no gaps, and FACE_SWAP_IMG stands apart at 99.
	 */
	public static int SPLASH = -4;
	public static int PIP = -3;
	public static int MIRROR = -2;
	public static int BLENDER = 0;
	public static int FORMAT = 1;
	public static int PHOTO = 2;
	public static int STICKERS = 3;
	public static int TEXT = 4;
	public static int DRAW = 5;
	public static int ASPECT = 6;
	public static int BACKGROUND = 7;
	public static int FRAME = 8;
	public static int ADD = 9;
	public static int FILTER = 10;
	public static int EDIT = 11;
	public static int FLIPX = 12;
	public static int FLIPY = 13;
	public static int DUPLICATE = 14;
	public static int TRASH = 15;
	public static int EDIT_TEXT = 16;
	public static int FONT = 17;
	public static int COLOR = 18;
	public static int OUTLINE = 19;
	public static int DOWN_BUTTON = 20;
	public static int BRUSH = 21;
	public static int DRAW_COLOR = 22;
	public static int ERASE = 23;
	public static int UNDO = 24;
	public static int REDO = 25;
	public static int CLEAR = 26;
	public static int FRAME2 = 27;
	public static int BLENDER_CHOSE = 28;
	public static int BLENDER_SELECT_FIRST_IMAGE = 29;
	public static int BLENDER_SELECT_SECOND_IMAGE = 30;
	public static int BLENDER_SELECT_BLENDER = 31;
	public static int BLENDER_CHANGE_IMAGES = 32;
	public static int BLENDER_PREVIOUS = 33;
	public static int BLENDER_NEXT = 34;
	public static int MIRROR_CHOSE = 35;
	public static int MIRROR_PREVIOUS = 36;
	public static int MIRROR_NEXT = 37;
	public static int MIRROR_FILTER = 38;
	public static int PIP_CHOSE = 39;
	public static int PIP_BACKGROUND = 40;
	public static int PIP_CHANGE_BACKGROUND = 41;
	public static int PIP_PIP = 42;
	public static int PIP_CHANGE_PIP = 43;
	public static int PIP_PREVIOUS = 44;
	public static int PIP_NEXT = 45;
	public static int SPLASH_DRAW = 46;
	public static int SPLASH_ERASE =  47;
	public static int SPLASH_FILTER = 48;
	public static int SPLASH_UNDO = 49;
	public static int SPLASH_REDO = 50;
	/**
	 * CURRENT_PIP holds a current choice, not a code, so sharing the value 1 with FORMAT does not
	 * matter.
	 */
	public static int CURRENT_PIP =1;
	public static int FACE_SWAP_IMG = 99;
	public static boolean IS_IMG_FROM_SWAP = false;
	public static boolean WANT_TO_ADD_NEW_IMAGES = false;
	public static boolean DISPLAY_BLENDER_TUTORIAL = true;
	public static boolean DISPLAY_COLOR_SPLASH_TUTORIAL = true;

	// SELECTED BLENDER
	public static String PREVIOUS_BLENDER;
	/**
	 * Neither blender field has an initializer, so both are null until some caller assigns them.
	 */
	public static String CURRENT_BLENDER;

	public static int CURRENT_MIRROR = 1;
    public static int PREVIOUS_MIRROR =1;

    // SELECTED BACKGROUND COLOR
	public static int CURRENT_BACKGROUND = 0;

	// SELECTED FRAME
	public static int CURRENT_FRAME_RESOURCE = -1;
	
	// SELECTED FRAME2 (FROM FRAME)
	public static int CURRENT_FRAME2_RESOURCE = -1;
	
	/**
	 * resetToDefaults writes -1 back to this field and the other four frame resource fields, so -1
	 * is their starting state.
	 */
	public static int CURRENT_FRAME2_COLOR =-1;
	
	public static int CURRENT_FRAME2_TEXTURE_RESOURCE = -1;
	
	public static boolean IS_TEXTURE_SELECT = false;
	
	public static int SELECTED_FRAME_RESOURCE = -1;

	// SELECTED TEXT COLOR
	public static int CURRENT_TEXT_COLOR = -1;

	// SELECTED TEXT
	public static String CURRENT_TEXT = "Sample Text";

	// SELECTED STICKERS
	public static String CURRENT_STICKER;

	// SELECTED FONT
	public static String CURRENT_FONT = "BradBunR.ttf";
	/**
	 * DEFAULT_FONT starts equal to CURRENT_FONT, and resetToDefaults leaves both fonts as they
	 * are.
	 */
	public static String DEFAULT_FONT = "BradBunR.ttf";

	// SELECTED ASPECT
	public static String CURRENT_ASPECT;
	
	// SELECTED FILTER
	public static String CURRENT_FILTER;
	

	
	// KEYBOARD TOP
	public static int CURRENT_KEYBOARD_TOP;

	// OUTLINE COLOR
	public static int CURRENT_OUTLINE_COLOR = 0;
	public static int DEFAULT_OUTLINE_COLOR = 0;

	// OUTLINE WIDTH
	public static float CURRENT_OUTLINE_WIDTH = 1f;
	/**
	 * resetToDefaults sets this default back to 1 as well, so a changed default does not survive a
	 * reset.
	 */
	public static float DEFAULT_OUTLINE_WIDTH = 1f;

	// BRUSH COLOR
	public static int CURRENT_DRAW_COLOR = Color.BLACK;

	// BRUSH COLOR
	public static int SELECTED_DRAW_COLOR = Color.BLACK;

	// BRUSH WIDTH 
	public static float CURRENT_BRUSH_STROKE = 10f;

	// ERASE WIDTH 
	public static float CURRENT_ERASE_STROKE = 10f;

	// SELECTED FONT FOR BUTTON ARRAY POSITION
	public static int CURRENT_FONT_POSITION = -1;

	// NUMBER OF SELECTED IMAGES, STICKERS, FRAMES AND TEXTS
	public static int NUM_OF_SELECTED_IMAGES = 0;
	/**
	 * All four counters go back to 0 in resetToDefaults.
	 */
	public static int NUM_OF_STICKERS = 0;
	public static int NUM_OF_FRAMES = 0;
	public static int NUM_OF_TEXT = 0;
	
	public static String[] allPaths;
	public static boolean isStartedFromEditor = false;
	public static boolean isBackFromFaceSelect = false;
	public static boolean backFromSwapFaces = false;
	public static String selectedPath;
	public static Frame lastSelectedFrame;
	public static Bitmap myBitmap;
	public static Bitmap finishBitmap;

	public static int KEYBOARD_MAX = 100;
	
	public static boolean isDialogUp = false;
	public static boolean isDialogFrameUp = false;
	
	public static boolean isCameraOn = false;
	
	public static boolean dontDrawText = false;
	
	public static boolean changeAspect = false;
	
	public static boolean backFromEditor = false;
	public static boolean backFromMain = false;
	public static boolean backFromFinish = false;
	
	public SwapFacesActivity mSwapFacesActivity;
	public SelectFacesActivity mSelectFacesActivity;
	
	/**
	 * Stays null until the first call to getInstance, not at class load.
	 */
	private static TelmeLix ourInstance = null ;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the null
	 * check and the assignment run without any lock.
	 */
	public static TelmeLix getInstance() {
		if (ourInstance == null){
			ourInstance = new TelmeLix();
		}
		return ourInstance;
	}

	/**
	 * Being private, this constructor leaves getInstance as the only way to obtain an instance.
	 */
	private TelmeLix() {

	}


	/**
	 * Resets only the fields written below. CURRENT_TEXT, CURRENT_FONT, the draw colors, the
	 * blender and mirror choices, aspect, filter, allPaths, the bitmaps and the back-from flags
	 * keep whatever they held.
	 */
	public static void resetToDefaults(){

		CURRENT_FRAME2_TEXTURE_RESOURCE = -1;
		CURRENT_FRAME2_COLOR =-1;
		CURRENT_FRAME2_RESOURCE = -1;
		SELECTED_FRAME_RESOURCE = -1;
		CURRENT_FRAME_RESOURCE=-1;
		DEFAULT_OUTLINE_WIDTH = 1.0f;
		CURRENT_OUTLINE_WIDTH = 1f;
		CURRENT_ERASE_STROKE = 10;
		CURRENT_BRUSH_STROKE = 10;

		DEFAULT_OUTLINE_COLOR = 0;
		CURRENT_OUTLINE_COLOR = 0;
		CURRENT_TEXT_COLOR =0;

		NUM_OF_TEXT = 0;
		NUM_OF_FRAMES = 0;
		NUM_OF_STICKERS = 0;
		NUM_OF_SELECTED_IMAGES = 0;
		IS_TEXTURE_SELECT=false;
		isStartedFromEditor = false;
		// WorkAreaView keeps its own state in static fields, so that state is cleared here
		// together with this class's fields.
		WorkAreaView.firstCanvasInit = true;
		WorkAreaView.DRAW_MODE = false;
		WorkAreaView.isImageSelected = false;
		WorkAreaView.lookAtLastValues = false;
		WorkAreaView.isFirstText = true;

	}

}
