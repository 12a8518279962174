// Stand-in for the ad library's activity base (the real library can't be had): an Activity whose
// ad callbacks do nothing unless a subclass overrides them.
package com.kovacnicaCmsLibrary;

import android.app.Activity;

public class CMSActivity extends Activity {

    public void onCMSReady(boolean isReady) {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void fullScreenADclosedForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void stickeeAvaiableForActionID(String actionID) {
    }
}
