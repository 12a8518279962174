package com.telmeLix.helpers.appHelpers;

import android.content.Context;

import com.telmeLix.R;
import com.telmeLix.models.Settings;

/**
 * Configuration checks whose text the start and gallery screens show in a warning dialog; each
 * gives "" when all is well.
 */
public class Resources {

    public String checkSettingsConfiguration(Context context) {
        // Called for its effect: making the instance runs the parser, which sets parseSuccess.
        Settings.getInstance(context);
        return Settings.parseSuccess ? "" : "The settings file could not be read.\n";
    }

    /**
     * Checks that the app has a drawable of the given name.
     */
    public String proveri(String name) {
        try {
            // A reflective lookup on the generated R.drawable class. Only the name's presence is
            // checked.
            R.drawable.class.getField(name);
            return "";
        } catch (NoSuchFieldException e) {
            return "Missing drawable: " + name + "\n";
        }
    }
}
