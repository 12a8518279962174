// Stand-in for the ad library's entry point (the real library can't be had): it shows no ads.
// There is no banner, nothing is shown, no ad is ever ready and a back press is never consumed.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

public class CMSMain {

    public static void startCMS(boolean fromServer) {
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static void showStartInterstitialForActionID(Activity activity, String actionID) {
    }

    public static void showStickeeForActionID(Activity activity, String actionID) {
    }

    public static boolean isADreadyForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }
}
