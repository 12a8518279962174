/*
 * Walks res/xml/settings.xml and reacts only to start tags. Each known tag name sends that
 * element's attributes into Settings setters, Settings' static colour fields or lists; unknown
 * tags are skipped. parseSuccess becomes true only when the whole document has been read without
 * an exception, and any exception reaches the caller.
 */
package com.telmeLix.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Pair;

import com.telmeLix.R;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.models.Font;
import com.telmeLix.models.Settings;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads res/xml/settings.xml into the Settings instance. Settings.getInstance calls it right after
 * the instance is made, so getInstance here returns that instance.
 */
public class SettingsParser {

    Context context;
    XmlResourceParser parser;

    public SettingsParser(Context context) {
        this.context = context;
    }

    public void loadSettings() throws Exception {
        Settings settings = Settings.getInstance(context);
        parser = context.getResources().getXml(R.xml.settings);
        // Attributes are read from whichever element the parser stands on, so the helpers below
        // are only valid inside a START_TAG branch.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG)
                continue;
            String tag = parser.getName();
            // Tag names match whole elements, so a <photo> element is a separate entry even though
            // "photo" is also an attribute of <tools>.
            if (tag.equals("modes")) {
                // A missing attribute reads as null, and Boolean.parseBoolean(null) gives false,
                // so an absent mode or tool is off.
                settings.setCollage(bool("collage"));
                settings.setBlender(bool("blender"));
                settings.setMirror(bool("mirror"));
                settings.setPip(bool("pip"));
                settings.setFaceSwap(bool("faceSwap"));
                settings.setSplash(bool("splash"));
            } else if (tag.equals("tools")) {
                settings.setBackground(bool("background"));
                settings.setFrame(bool("frame"));
                settings.setPhoto(bool("photo"));
                settings.setStickers(bool("stickers"));
                settings.setText(bool("text"));
                settings.setDraw(bool("draw"));
                settings.setSinglePhoto(bool("singlePhoto"));
                settings.setFlip(bool("flip"));
                settings.setDuplicate(bool("duplicate"));
            } else if (tag.equals("prefixes")) {
                settings.setFramePrefix(text("frame"));
                settings.setFramePrefixResizable(text("frameResizable"));
                settings.setPatternPrefix(text("pattern"));
                settings.setStickerPrefix(text("sticker"));
            } else if (tag.equals("locked")) {
                // An absent or non-numeric count throws NumberFormatException, which stops the
                // parse before parseSuccess is set.
                settings.setLockedFrames(number("frames"));
                settings.setLockedFramesResizable(number("framesResizable"));
                settings.setLockedPatterns(number("patterns"));
                settings.setLockedStickers(number("stickers"));
                settings.setDialyUnlock(number("dialyUnlock"));
            } else if (tag.equals("colors")) {
                // Colours are kept as the raw attribute strings in static fields; only
                // selectedFontColor goes through an instance setter.
                Settings.defaultFontColor = text("fontColor");
                Settings.defaultDrawingColor = text("drawingColor");
                Settings.defaultFontStrokeColor = text("fontStrokeColor");
                Settings.defaultBackgroundColor = text("backgroundColor");
                Settings.fontSelectionSelectedColor = text("fontSelectionSelectedColor");
                Settings.fontSelectionNotSelectedColor = text("fontSelectionNotSelectedColor");
                Settings.fontSelectionSelectedBackgroundColor = text("fontSelectionSelectedBackgroundColor");
                Settings.pipLivePreviewEffectsBgd = text("pipLivePreviewEffectsBgd");
                settings.setSelectedFontColor(text("selectedFontColor"));
            } else if (tag.equals("aspect")) {
                // aspect, font and color can appear many times; each occurrence appends, so the
                // lists keep document order.
                settings.getAspects().add(text("value"));
            } else if (tag.equals("font")) {
                settings.getFonts().add(new Font(text("name"), text("file")));
            } else if (tag.equals("color")) {
                settings.getColors().add(text("value"));
            } else if (tag.equals("main")) {
                // The count is the list's size after this entry. If the list starts empty, the
                // third <main> entry leaves mainCount at 3.
                settings.mainCount = add(Settings.mainResIDs);
            } else if (tag.equals("format")) {
                settings.formatCount = add(Settings.formatResIDs);
            } else if (tag.equals("photo")) {
                settings.photoCount = add(Settings.photoResIDs);
            } else if (tag.equals("draw")) {
                settings.drawCount = add(Settings.drawResIDs);
            } else if (tag.equals("stickers")) {
                settings.stickersCount = add(Settings.stickersResIDs);
            }
        }
        // These steps run only when the loop reaches END_DOCUMENT without an exception, so a
        // failed parse leaves parseSuccess as it was.
        parser.close();
        Settings.parseSuccess = true;
    }

    /**
     * Adds the current entry as (drawable id found by its name, tool code named in TelmeLix) and
     * gives the list's new size.
     */
    private int add(ArrayList<Pair<Integer, Integer>> list) throws Exception {
        // getIdentifier gives 0 when no drawable has that name, and 0 is then stored as the id.
        int drawable = context.getResources().getIdentifier(text("drawable"), "drawable", context.getPackageName());
        // The "tool" attribute must name a public static int field of TelmeLix. getInt(null) reads
        // the static value, and an unknown name throws NoSuchFieldException, which ends the parse.
        list.add(new Pair<Integer, Integer>(drawable, TelmeLix.class.getField(text("tool")).getInt(null)));
        return list.size();
    }

    private String text(String attribute) {
        // A null namespace matches plain attribute names, and the result is null when the
        // attribute is absent.
        return parser.getAttributeValue(null, attribute);
    }

    private boolean bool(String attribute) {
        // Only "true", in any letter case, gives true.
        return Boolean.parseBoolean(text(attribute));
    }

    private int number(String attribute) {
        return Integer.parseInt(text(attribute));
    }
}
