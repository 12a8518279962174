package com.telmeLix.customComponents;

/**
 * An item of an editor dialog's grid; type is the TelmeLix code of its tool.
 */
public class CustomGridInfo {

    public int type;
    public int color;
    public int resource;
    public String resourceName;
    /**
     * The item's setting as text. The splash dialog stores a stroke width here.
     */
    public String value;
    public int redniBroj;
}
