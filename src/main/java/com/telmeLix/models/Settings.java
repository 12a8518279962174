/*
 * Keeps the app's feature switches, resource name prefixes, locked-item counts, lists of aspects,
 * fonts and colors, and five static lists of integer pairs. getInstance builds the single instance
 * on first use, creates a SettingsParser with the given context and calls loadSettings. It then
 * sorts each pair list by its second value. If loading or sorting throws, the error is logged,
 * parseSuccess is set to false, and the instance is still returned. resetSettings drops the
 * instance, so the next getInstance builds a new one and loads again.
 */
package com.telmeLix.models;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.telmeLix.parsers.SettingsParser;

import java.util.ArrayList;

public class Settings {
	
	/**
	 * Null before the first getInstance call and again after resetSettings.
	 */
	private static Settings ourInstance = null;
	
	/**
	 * A new parser replaces this one each time getInstance builds a new instance; resetSettings
	 * does not clear it.
	 */
	static SettingsParser settingsParser = null;
	
	boolean background = false;
	boolean frame = false;
	boolean photo = false;
	boolean stickers = false;
	boolean text = false;
	boolean draw = false;
	boolean singlePhoto = false;
	boolean flip = false;
	boolean duplicate = false;
	boolean blender = false;
	boolean pip = false;
	boolean faceSwap = false;
	boolean splash = false;
	boolean mirror = false;
	boolean collage= false;
	
	String framePrefix;
	String framePrefixResizable;
	String patternPrefix;
	String stickerPrefix;
	
	/**
	 * All locked counts and dialyUnlock start at 0 and change only through their setters.
	 */
	int lockedFrames= 0;
	int lockedFramesResizable= 0;
	int lockedPatterns= 0;
	int lockedStickers= 0;
	int dialyUnlock = 0;
	
	/**
	 * These three lists are per instance and start empty; their setters replace the reference
	 * rather than copy the contents.
	 */
	ArrayList<String> aspects = new ArrayList<String> ();
	ArrayList<Font> fonts = new ArrayList<Font> ();
	ArrayList<String> colors = new ArrayList<String> ();
	/**
	 * Unlike the flags above, these lists are static, so they are shared by every instance. Each
	 * new Settings replaces them with empty lists in its constructor.
	 */
	public static ArrayList<Pair<Integer, Integer>> mainResIDs;
	public static ArrayList<Pair<Integer, Integer>> formatResIDs;
	public static ArrayList<Pair<Integer, Integer>> photoResIDs;
	public static ArrayList<Pair<Integer, Integer>> drawResIDs;
	public static ArrayList<Pair<Integer, Integer>> stickersResIDs;
	public static String defaultFontColor;
	public static String defaultDrawingColor;
	public static String defaultFontStrokeColor;
	public static String defaultBackgroundColor;
	public static String fontSelectionSelectedColor;
	public static String fontSelectionNotSelectedColor;
	public static String fontSelectionSelectedBackgroundColor;
	public int drawCount = 0;
	public int textCount = 0;
	public int stickersCount = 0;
	public int photoCount = 0;
	public int formatCount = 0;
	public int mainCount = 0;
	public static String pipLivePreviewEffectsBgd;
	/**
	 * getInstance sets this to false when loading or sorting throws.
	 */
	public static boolean parseSuccess = false;
	String selectedFontColor;
	/**
	 * Only clears the reference. The static lists and strings keep their values until the next
	 * getInstance runs the constructor and the parser again.
	 */
	public static void resetSettings (){
		
		ourInstance  = null;
		
	}
	/**
	 * The constructor runs before loadSettings, so the five pair lists are empty when parsing
	 * starts. Sorting follows loading so that each list is ordered by second value. A second call
	 * skips all of this and returns the cached instance.
	 */
	public static Settings getInstance(Context context){
		
		if(ourInstance == null){
			ourInstance = new Settings(context);
			settingsParser = new SettingsParser(context);
			// One try block covers the load and all five sorts, so a failure in any of them stops
			// the rest and leaves the lists as they stood at that point.
			try{
			settingsParser.loadSettings();
			BubbleSort(mainResIDs);
			BubbleSort(formatResIDs);
			BubbleSort(photoResIDs);
			BubbleSort(drawResIDs);
			BubbleSort(stickersResIDs);
			}
			catch(Exception e){
				e.printStackTrace();
				Log.e("Figures", "Exception parse xml :"+e);
				parseSuccess = false;
			}
		}
		return ourInstance;
	}
	
	/**
	 * The context argument is not used here; it is passed only to the parser in getInstance.
	 */
	private Settings(Context context){
		mainResIDs = new ArrayList<Pair<Integer, Integer>>();
		formatResIDs = new ArrayList<Pair<Integer, Integer>>();
		photoResIDs = new ArrayList<Pair<Integer, Integer>>();
		drawResIDs = new ArrayList<Pair<Integer, Integer>>();
		stickersResIDs = new ArrayList<Pair<Integer, Integer>>();
	}
	 // Sorts the pairs ascending by their second value.
	 public static void BubbleSort(ArrayList<Pair<Integer, Integer>> myArray )
	    {
	        // Repeats passes until one makes no swap. Equal values are never swapped, so pairs
	        // with the same second value keep their order. Worked example: seconds [3,1,2] become
	        // [1,3,2], then [1,2,3] in the first pass, and a second pass with no swaps ends the
	        // loop. An empty or one-element list finishes after one pass. A null second throws
	        // when it is unboxed for the comparison.
	        boolean continueLoop = true;

	        while (continueLoop)
	        {
	            continueLoop = false;

	            for (int i = 0; i < myArray.size() - 1; i++)
	            {
	                if (myArray.get(i).second > myArray.get(i + 1).second)
	                {
	                	Pair<Integer, Integer> temp = myArray.get(i);
	                    myArray.set(i, myArray.get(i + 1));
	                    myArray.set(i + 1, temp);

	                    continueLoop = true;
	                }
	            }
	        }
	    }

	/**
	 * The accessors from here on read and write the fields directly, without checks.
	 */
	public boolean isBackground() {
		return background;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public boolean isFrame() {
		return frame;
	}

	public void setFrame(boolean frame) {
		this.frame = frame;
	}

	public boolean isPhoto() {
		return photo;
	}

	public void setPhoto(boolean photo) {
		this.photo = photo;
	}

	public boolean isStickers() {
		return stickers;
	}

	public void setStickers(boolean stickers) {
		this.stickers = stickers;
	}

	public boolean isText() {
		return text;
	}

	public void setText(boolean text) {
		this.text = text;
	}

	public boolean isDraw() {
		return draw;
	}

	public void setDraw(boolean draw) {
		this.draw = draw;
	}

	public boolean isSinglePhoto() {
		return singlePhoto;
	}

	public void setSinglePhoto(boolean singlePhoto) {
		this.singlePhoto = singlePhoto;
	}

	public boolean isFlip() {
		return flip;
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
	}

	public boolean isDuplicate() {
		return duplicate;
	}

	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	public String getFramePrefix() {
		return framePrefix;
	}

	public void setFramePrefix(String framePrefix) {
		this.framePrefix = framePrefix;
	}

	public String getFramePrefixResizable() {
		return framePrefixResizable;
	}

	public void setFramePrefixResizable(String framePrefixResizable) {
		this.framePrefixResizable = framePrefixResizable;
	}

	public String getPatternPrefix() {
		return patternPrefix;
	}

	public void setPatternPrefix(String patternPrefix) {
		this.patternPrefix = patternPrefix;
	}

	public String getStickerPrefix() {
		return stickerPrefix;
	}

	public void setStickerPrefix(String stickerPrefix) {
		this.stickerPrefix = stickerPrefix;
	}

	public int getLockedFrames() {
		return lockedFrames;
	}

	public void setLockedFrames(int lockedFrames) {
		this.lockedFrames = lockedFrames;
	}

	public int getLockedFramesResizable() {
		return lockedFramesResizable;
	}

	public void setLockedFramesResizable(int lockedFramesResizable) {
		this.lockedFramesResizable = lockedFramesResizable;
	}

	public int getLockedPatterns() {
		return lockedPatterns;
	}

	public void setLockedPatterns(int lockedPatterns) {
		this.lockedPatterns = lockedPatterns;
	}

	public int getLockedStickers() {
		return lockedStickers;
	}

	public void setLockedStickers(int lockedStickers) {
		this.lockedStickers = lockedStickers;
	}

	public int getDialyUnlock() {
		return dialyUnlock;
	}

	public void setDialyUnlock(int dialyUnlock) {
		this.dialyUnlock = dialyUnlock;
	}

	public ArrayList<String> getAspects() {
		return aspects;
	}

	public void setAspects(ArrayList<String> aspects) {
		this.aspects = aspects;
	}

	/**
	 * Returns the instance's own list, so changes made by the caller show in later calls.
	 */
	public ArrayList<Font> getFonts() {
		return fonts;
	}

	public void setFonts(ArrayList<Font> fonts) {
		this.fonts = fonts;
	}

	public ArrayList<String> getColors() {
		return colors;
	}

	public void setColors(ArrayList<String> colors) {
		this.colors = colors;
	}

	public boolean isBlender() {
		return blender;
	}

	public void setBlender(boolean blender) {
		this.blender = blender;
	}

	public boolean isCollage() {
		return collage;
	}

	public void setCollage(boolean collage) {
		this.collage = collage;
	}

	public boolean isMirror() {
		return mirror;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	public boolean isPip() {
		return pip;
	}

	public void setPip(boolean pip) {
		this.pip = pip;
	}

	public boolean isFaceSwap() {
		return faceSwap;
	}

	public void setFaceSwap(boolean faceSwap) {
		this.faceSwap = faceSwap;
	}

	public boolean isSplash() {
		return splash;
	}

	public void setSplash(boolean splash) {
		this.splash = splash;
	}
	/**
	 * Null until setSelectedFontColor is called, because the field has no initializer.
	 */
	public String getSelectedFontColor() {
		return selectedFontColor;
	}
	public void setSelectedFontColor(String selectedFontColor) {
		this.selectedFontColor = selectedFontColor;
	}
	
	
}
