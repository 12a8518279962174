/*
 * Checks how Settings is read from the app's settings resource and what the Resources helper's
 * checks return. Settings is used through a static instance and static fields (parseSuccess,
 * formatResIDs, drawResIDs, pipLivePreviewEffectsBgd). Each test calls resetSettings before
 * getInstance or checkSettingsConfiguration, and reads parseSuccess right after.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.XmlResourceParser;
import android.util.Pair;

import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.models.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, whose resources include the real settings file.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheSettingsFile() {
        Settings.resetSettings();
        Settings settings = Settings.getInstance(app);
        assertTrue(Settings.parseSuccess);
        // With no mode chosen, all six mode flags are on, background and duplicate are on, and
        // single-photo is off.
        assertTrue(settings.isCollage() && settings.isBlender() && settings.isMirror() && settings.isPip()
                && settings.isFaceSwap() && settings.isSplash());
        assertTrue(settings.isBackground() && settings.isDuplicate() && !settings.isSinglePhoto());
        assertEquals("sticker_", settings.getStickerPrefix());
        assertEquals(0, settings.getDialyUnlock());
        assertEquals(Arrays.asList("1:1", "4:3", "3:4", "16:9"), settings.getAspects());
        assertEquals("BradBunR.ttf", settings.getFonts().get(0).file);
        assertEquals(6, settings.getColors().size());
        assertEquals("#263238", Settings.pipLivePreviewEffectsBgd);
        assertEquals("#FFB300", settings.getSelectedFontColor());

        // formatResIDs pairs a drawable with a TelmeLix constant; all three formats are present,
        // background among them, and formatCount agrees with the list's size.
        assertEquals(Arrays.asList(new Pair<>(R.drawable.menu_aspect, TelmeLix.ASPECT),
                new Pair<>(R.drawable.menu_background, TelmeLix.BACKGROUND),
                new Pair<>(R.drawable.menu_frame, TelmeLix.FRAME)), Settings.formatResIDs);
        assertEquals(3, settings.formatCount);
        // The fifth draw entry (index 4) is the redo button.
        assertEquals(new Pair<>(R.drawable.icon_redo_button, TelmeLix.REDO), Settings.drawResIDs.get(4));
        assertEquals(5, settings.mainCount);
        assertEquals(5, settings.photoCount);
        assertEquals(5, settings.drawCount);
        assertEquals(4, settings.stickersCount);
    }

    @Test
    public void settingsCheckReportsAnUnreadableFile() {
        // A context whose resources throw NotFoundException on every getXml call, so the settings
        // file cannot be read.
        Context unreadable = new ContextWrapper(app) {
            @Override
            public android.content.res.Resources getResources() {
                android.content.res.Resources real = app.getResources();
                // Built on the real assets, metrics and configuration, this differs from the real
                // resources only in getXml.
                return new android.content.res.Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public XmlResourceParser getXml(int id) {
                        throw new NotFoundException("settings");
                    }
                };
            }
        };
        Settings.resetSettings();
        // The check returns a non-empty message and leaves parseSuccess false.
        assertFalse(new Resources().checkSettingsConfiguration(unreadable).isEmpty());
        assertFalse(Settings.parseSuccess);

        Settings.resetSettings();
        // With readable settings, the check returns an empty string.
        assertEquals("", new Resources().checkSettingsConfiguration(app));
    }

    @Test
    public void drawableCheckNamesAMissingDrawable() {
        // proveri returns an empty string for collage_btn and, for collage_button, text that
        // contains that name.
        assertEquals("", new Resources().proveri("collage_btn"));
        assertTrue(new Resources().proveri("collage_button").contains("collage_button"));
    }
}
