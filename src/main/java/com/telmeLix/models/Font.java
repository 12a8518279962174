package com.telmeLix.models;

/**
 * A font entry of the settings file: the name shown to the user and the font file it uses.
 */
public class Font {

    public String name;
    /**
     * Either field may be null when its attribute is missing from the tag.
     */
    public String file;

    public Font(String name, String file) {
        this.name = name;
        this.file = file;
    }
}
