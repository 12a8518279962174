/*
 * Tests the start screen's six mode buttons. Each tap rewrites the shared Settings before opening
 * the gallery, and coming back from the gallery restores them. Settings is read through
 * getInstance after each tap, and hasBackgroundFormat scans the static Settings.formatResIDs for
 * the background entry.
 */
package com.telmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Pair;
import android.view.View;

import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.models.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The six mode buttons; all are visible with default settings, and the holder's weight sum
     * equals their count.
     */
    static final int[] MODES = {R.id.collage, R.id.blender, R.id.mirror, R.id.pip, R.id.faceSwap, R.id.splash};

    @Test
    public void mirrorTapSetsUpMirrorAndComingBackResetsIt() {
        // Cleared before the screen is built, since a static field can keep the value an earlier
        // test left.
        TelmeLix.backFromMain = false;
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        for (int mode : MODES)
            assertEquals(View.VISIBLE, start.findViewById(mode).getVisibility());
        assertEquals(6f, start.optionHolder.getWeightSum(), 0);
        // No alert dialog is shown at start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A mirror tap leaves only mirror and single-photo on. It turns background off and drops
        // the background format, taking formatCount from 3 to 2.
        start.findViewById(R.id.mirror).performClick();
        Settings settings = Settings.getInstance(start);
        assertTrue(settings.isMirror() && settings.isSinglePhoto());
        assertFalse(settings.isCollage() || settings.isBlender() || settings.isPip() || settings.isFaceSwap()
                || settings.isSplash() || settings.isBackground());
        assertFalse(hasBackgroundFormat());
        assertEquals(2, settings.formatCount);

        // A second tap before coming back does nothing.
        MainActivity gallery = Photos.next(start, MainActivity.class);
        // While the gallery is open, a second mode tap starts nothing and changes no setting.
        start.findViewById(R.id.collage).performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(settings.isCollage());

        // Back finishes the gallery; pausing and resuming the start screen turns collage, mirror
        // and background on again and restores the background format.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        controller.pause().resume();
        settings = Settings.getInstance(start);
        assertTrue(settings.isCollage() && settings.isMirror() && settings.isBackground());
        assertTrue(hasBackgroundFormat());

        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    @Test
    public void eachModeTapAppliesItsChanges() {
        // Picture-in-picture keeps only the 1:1 aspect and keeps background on, but drops the
        // background format.
        Settings settings = tap(R.id.pip);
        assertEquals(1, settings.getAspects().size());
        assertEquals("1:1", settings.getAspects().get(0));
        assertTrue(settings.isPip() && settings.isSinglePhoto() && !settings.isCollage() && settings.isBackground());
        assertFalse(hasBackgroundFormat());

        // Face swap keeps both background and its format.
        settings = tap(R.id.faceSwap);
        assertTrue(settings.isFaceSwap() && settings.isSinglePhoto() && settings.isBackground());
        assertFalse(settings.isCollage() || settings.isPip() || settings.isMirror() || settings.isSplash());
        assertTrue(hasBackgroundFormat());

        // Splash drops background and its format, leaving two formats.
        settings = tap(R.id.splash);
        assertTrue(settings.isSplash() && settings.isSinglePhoto());
        assertFalse(settings.isBackground() || settings.isFaceSwap() || hasBackgroundFormat());
        assertEquals(2, settings.formatCount);

        // Blender is the mode shown here that leaves single-photo off.
        settings = tap(R.id.blender);
        assertTrue(settings.isBlender() && !settings.isSinglePhoto());
        assertFalse(settings.isCollage() || settings.isMirror() || settings.isPip());
    }

    /**
     * Starts a fresh start screen, taps the mode, asserts the gallery is next, and returns the
     * settings as they are after the tap.
     */
    private Settings tap(int mode) {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(mode).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        return Settings.getInstance(start);
    }

    /**
     * True as soon as any format pair's second value is TelmeLix.BACKGROUND.
     */
    private boolean hasBackgroundFormat() {
        for (Pair<Integer, Integer> format : Settings.formatResIDs)
            if (format.second == TelmeLix.BACKGROUND)
                return true;
        return false;
    }
}
