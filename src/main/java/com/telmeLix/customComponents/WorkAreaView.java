package com.telmeLix.customComponents;

/**
 * State of the editor's work area that TelmeLix.resetToDefaults resets.
 */
public class WorkAreaView {

    /**
     * Static, so all editor screens share these values until they are reset.
     */
    public static boolean firstCanvasInit = true;
    public static boolean DRAW_MODE = false;
    public static boolean isImageSelected = false;
    public static boolean lookAtLastValues = false;
    public static boolean isFirstText = true;
}
