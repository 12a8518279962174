/*
 * Builds the home screen where the user picks one photo mode, then opens MainActivity. On create
 * it starts the CMS library and resets Settings, and init reads which of six modes are enabled.
 * With exactly one mode it configures that mode and goes straight to MainActivity; with two or
 * more it shows a button for each. Tapping a button turns the other modes off in Settings, applies
 * limits for that mode such as single photo, no background format or only the 1:1 aspect, and
 * launches MainActivity once. The remaining overrides place CMS banners and interstitials, and a
 * back press may wait for an exit ad to close before finishing.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.models.Settings;

public class StartActivity extends CMSActivity {

	/**
	 * Static flag set true when this screen is created or resumed after a flagged return, and set
	 * false just before it finishes in the single-mode path.
	 */
	public static boolean STILL_ALIVE = true;

	RelativeLayout adView;
	LinearLayout optionHolder;

	ImageView collage;
	ImageView blender;
	ImageView mirror;
	ImageView pip;
	ImageView faceSwap;
	ImageView splash;

	boolean isCollage;
	boolean isBlender;
	boolean isMirror;
	boolean isPip;
	boolean isFaceSwap;
	boolean isSplash;

	/**
	 * Count of enabled modes found by init; it picks the switch branch and becomes the option
	 * row's weight sum. It is only ever incremented, starting from zero in a new activity
	 * instance.
	 */
	int numberOfEnabled;

	/**
	 * Listener for the warning dialog's OK button; it does nothing, since an AlertDialog closes by
	 * itself when a button is pressed.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	/**
	 * Set after the first tap launches MainActivity so later taps are ignored; onResume clears it
	 * only after a return flagged in TelmeLix.
	 */
	boolean clicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// The check ignores case, so "YES" or "yes" starts the CMS with true, and any other value
		// starts it with false.
		if (getString(R.string.CMSfromServer)
                .equalsIgnoreCase("YES"))
            CMSMain.startCMS(true);
        else
            CMSMain.startCMS(false);
		// The reset comes before init, which reads the mode flags only afterwards.
		Settings.resetSettings();
		Settings.getInstance(getApplicationContext());
		STILL_ALIVE = true;
		init();
	}

	public void init() {
		// Drawables are looked up by name at runtime with getIdentifier, so resources named
		// bg_home and logo must exist in this package.
		findViewById(R.id.root).setBackgroundResource(
				getResources().getIdentifier("bg_home", "drawable",
						getPackageName()));

		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setImageResource(getResources().getIdentifier("logo", "drawable",
				getPackageName()));

		adView = (RelativeLayout) findViewById(R.id.adView);
		optionHolder = (LinearLayout) findViewById(R.id.optionHolder);
		collage = (ImageView) findViewById(R.id.collage);
		collage.setOnClickListener(onClickListener);
		blender = (ImageView) findViewById(R.id.blender);
		blender.setOnClickListener(onClickListener);
		mirror = (ImageView) findViewById(R.id.mirror);
		mirror.setOnClickListener(onClickListener);
		pip = (ImageView) findViewById(R.id.pip);
		pip.setOnClickListener(onClickListener);
		faceSwap = (ImageView) findViewById(R.id.faceSwap);
		faceSwap.setOnClickListener(onClickListener);
		splash = (ImageView) findViewById(R.id.splash);
		splash.setOnClickListener(onClickListener);

		// Each enabled mode adds one to numberOfEnabled; for example, collage, mirror and splash
		// enabled give 3.
		isCollage = Settings.getInstance(getApplicationContext()).isCollage();
		if (isCollage)
			numberOfEnabled++;
		isBlender = Settings.getInstance(getApplicationContext()).isBlender();
		if (isBlender)
			numberOfEnabled++;
		isMirror = Settings.getInstance(getApplicationContext()).isMirror();
		if (isMirror)
			numberOfEnabled++;
		isPip = Settings.getInstance(getApplicationContext()).isPip();
		if (isPip)
			numberOfEnabled++;
		isFaceSwap = Settings.getInstance(getApplicationContext()).isFaceSwap();
		if (isFaceSwap)
			numberOfEnabled++;
		isSplash = Settings.getInstance(getApplicationContext()).isSplash();
		if (isSplash)
			numberOfEnabled++;

		switch (numberOfEnabled) {
		case 0:
			break;
		case 1:
			// Only one mode is enabled: configure it and go straight to the main screen
			if (Settings.getInstance(getBaseContext()).isMirror()) {
				Settings.getInstance(getApplicationContext()).setSinglePhoto(
						true);
				Settings.getInstance(getApplicationContext()).setBackground(
						false);
				// The loop stops after the first match, so only one BACKGROUND entry is removed,
				// and no index shifted by remove is read afterwards.
				for (int i = 0; i < Settings.formatResIDs.size(); i++) {
					Pair<Integer, Integer> pair = Settings.formatResIDs.get(i);
					if (pair.second == TelmeLix.BACKGROUND) {
						Settings.formatResIDs.remove(i);
						Settings.getInstance(getApplicationContext()).formatCount--;
						break;
					}
				}
			} else if (isPip) {
				Settings.getInstance(getApplicationContext()).setSinglePhoto(
						true);
				// Walks the aspect list backwards so removing an entry does not shift the ones
				// still to be checked; for example, [1:1, 4:3, 16:9] loses 16:9, then 4:3, and
				// leaves [1:1].
				for (int i = Settings.getInstance(getApplicationContext())
						.getAspects().size() - 1; i >= 0; i--) {
					if (!(Settings.getInstance(getApplicationContext())
							.getAspects().get(i).equals("1:1"))) {
						Settings.getInstance(getApplicationContext())
								.getAspects().remove(i);
					}
				}
				for (int i = 0; i < Settings.formatResIDs.size(); i++) {
					Pair<Integer, Integer> pair = Settings.formatResIDs.get(i);
					if (pair.second == TelmeLix.BACKGROUND) {
						Settings.formatResIDs.remove(i);
						Settings.getInstance(getApplicationContext()).formatCount--;
						break;
					}
				}
			}
			// Face swap and splash are tested on their own, outside the mirror/pip chain; with one
			// mode enabled, at most one of them applies.
			if (isFaceSwap) {
				Settings.getInstance(getApplicationContext()).setSinglePhoto(
						true);
			}
			if (isSplash) {
				Settings.getInstance(getApplicationContext()).setSinglePhoto(
						true);
				Settings.getInstance(getApplicationContext()).setBackground(
						false);
				for (int i = 0; i < Settings.formatResIDs.size(); i++) {
					Pair<Integer, Integer> pair = Settings.formatResIDs.get(i);
					if (pair.second == TelmeLix.BACKGROUND) {
						Settings.formatResIDs.remove(i);
						Settings.getInstance(getApplicationContext()).formatCount--;
						break;
					}
				}
			}
			// The start screen finishes after launching MainActivity, so it is no longer on the
			// back stack behind it.
			Intent i = new Intent(StartActivity.this, MainActivity.class);
			startActivity(i);
			STILL_ALIVE = false;
			finish();
			break;
		default:
			// Two or more modes: only enabled buttons are made visible and given their drawable by
			// name.
			if (isCollage) {
				collage.setVisibility(View.VISIBLE);
				collage.setImageResource(getResources().getIdentifier(
						"collage_btn", "drawable", getPackageName()));
			}
			if (isBlender) {
				blender.setVisibility(View.VISIBLE);
				blender.setImageResource(getResources().getIdentifier(
						"blenders_btn", "drawable", getPackageName()));
			}
			if (isMirror) {
				mirror.setVisibility(View.VISIBLE);
				mirror.setImageResource(getResources().getIdentifier(
						"mirrors_btn", "drawable", getPackageName()));
			}
			if (isPip) {
				pip.setVisibility(View.VISIBLE);
				pip.setImageResource(getResources().getIdentifier(
						"picture_in_picture_btn", "drawable", getPackageName()));
			}
			if (isFaceSwap) {
				faceSwap.setVisibility(View.VISIBLE);
				faceSwap.setImageResource(getResources().getIdentifier(
						"face_swap_btn", "drawable", getPackageName()));
			}
			if (isSplash) {
				splash.setVisibility(View.VISIBLE);
				splash.setImageResource(getResources().getIdentifier(
						"color_splash_btn", "drawable", getPackageName()));
			}
			// Collects warning text from checkSettingsConfiguration and from proveri for the
			// collage, mirror and blender drawables; a non-empty result is shown in a dialog, and
			// an empty one shows nothing.
			Resources r = new Resources();
			String s = r
					.checkSettingsConfiguration(getApplicationContext());
			if (Settings.getInstance(getApplicationContext()).isCollage()) {
				s += r.proveri("collage_btn");
			}
			if (Settings.getInstance(getApplicationContext()).isMirror()) {
				s += r.proveri("mirrors_btn");
			}
			if (Settings.getInstance(getApplicationContext()).isBlender()) {
				s += r.proveri("blenders_btn");
			}
			if (!s.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(s)
						.setNeutralButton("OK", dialogClickListener).show();
			}
			break;
		}
		// The weight sum equals the number of enabled modes, e.g. 3 for three visible buttons;
		// with zero enabled no button is shown and the sum is 0.
		optionHolder.setWeightSum(numberOfEnabled);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!clicked) {
				switch (v.getId()) {
				// Each case turns every other mode off in Settings, so MainActivity sees only the
				// tapped one as enabled.
				case R.id.collage:
					Settings.getInstance(getApplicationContext())
							.setBlender(false);
					Settings.getInstance(getApplicationContext()).setMirror(
							false);
					Settings.getInstance(getApplicationContext()).setPip(false);
					Settings.getInstance(getApplicationContext()).setFaceSwap(
							false);
					Settings.getInstance(getApplicationContext())
							.setSplash(false);
					break;
				case R.id.blender:
					Settings.getInstance(getApplicationContext()).setCollage(
							false);
					Settings.getInstance(getApplicationContext()).setMirror(
							false);
					Settings.getInstance(getApplicationContext()).setPip(false);
					Settings.getInstance(getApplicationContext()).setFaceSwap(
							false);
					Settings.getInstance(getApplicationContext())
							.setSplash(false);
					break;
				// Mirror and splash also apply the single-photo, no-background and
				// BACKGROUND-format removal done in init's one-mode path; pip instead keeps only
				// the 1:1 aspect and drops the BACKGROUND entry.
				case R.id.mirror:
					Settings.getInstance(getApplicationContext()).setCollage(
							false);
					Settings.getInstance(getApplicationContext()).setBlender(
							false);
					Settings.getInstance(getApplicationContext()).setPip(false);
					Settings.getInstance(getApplicationContext()).setSinglePhoto(
							true);
					Settings.getInstance(getApplicationContext()).setBackground(
							false);
					Settings.getInstance(getApplicationContext()).setFaceSwap(
							false);
					Settings.getInstance(getApplicationContext())
							.setSplash(false);
					for (int i = 0; i < Settings.formatResIDs.size(); i++) {
						Pair<Integer, Integer> pair = Settings.formatResIDs.get(i);
						if (pair.second == TelmeLix.BACKGROUND) {
							Settings.formatResIDs.remove(i);
							Settings.getInstance(getApplicationContext()).formatCount--;
							break;
						}
					}
					break;
				case R.id.pip:
					Settings.getInstance(getApplicationContext()).setCollage(
							false);
					Settings.getInstance(getApplicationContext()).setBlender(
							false);
					Settings.getInstance(getApplicationContext()).setMirror(
							false);
					Settings.getInstance(getApplicationContext()).setFaceSwap(
							false);
					Settings.getInstance(getApplicationContext())
							.setSplash(false);
					Settings.getInstance(getApplicationContext()).setSinglePhoto(
							true);
					for (int i = Settings.getInstance(getApplicationContext())
							.getAspects().size() - 1; i >= 0; i--) {
						if (!(Settings.getInstance(getApplicationContext())
								.getAspects().get(i).equals("1:1"))) {
							Settings.getInstance(getApplicationContext())
									.getAspects().remove(i);
						}
					}
					for (int i = 0; i < Settings.formatResIDs.size(); i++) {
						Pair<Integer, Integer> pair = Settings.formatResIDs.get(i);
						if (pair.second == TelmeLix.BACKGROUND) {
							Settings.formatResIDs.remove(i);
							Settings.getInstance(getApplicationContext()).formatCount--;
							break;
						}
					}
					break;
				case R.id.faceSwap:
					Settings.getInstance(getApplicationContext()).setCollage(
							false);
					Settings.getInstance(getApplicationContext()).setBlender(
							false);
					Settings.getInstance(getApplicationContext()).setPip(false);
					Settings.getInstance(getApplicationContext()).setSinglePhoto(
							true);
					Settings.getInstance(getApplicationContext()).setMirror(
							false);
					Settings.getInstance(getApplicationContext())
							.setSplash(false);
					break;
				case R.id.splash:
					Settings.getInstance(getApplicationContext()).setCollage(
							false);
					Settings.getInstance(getApplicationContext()).setBlender(
							false);
					Settings.getInstance(getApplicationContext()).setPip(false);
					Settings.getInstance(getApplicationContext()).setSinglePhoto(
							true);
					Settings.getInstance(getApplicationContext()).setMirror(
							false);
					Settings.getInstance(getApplicationContext()).setFaceSwap(
							false);
					Settings.getInstance(getApplicationContext()).setBackground(
							false);
					for (int i = 0; i < Settings.formatResIDs.size(); i++) {
						Pair<Integer, Integer> pair = Settings.formatResIDs.get(i);
						if (pair.second == TelmeLix.BACKGROUND) {
							Settings.formatResIDs.remove(i);
							Settings.getInstance(getApplicationContext()).formatCount--;
							break;
						}
					}
					break;
				default:
					break;
				}

				// The launch runs for every view id, including the default case; clicked is set
				// afterwards to block repeat launches.
				Intent i = new Intent(StartActivity.this, MainActivity.class);
				StartActivity.this.startActivity(i);
				clicked = true;
			}
		}
	};

	@Override
	public void onResume() {
		// Settings are reset and taps re-enabled only when TelmeLix marks a return from the main,
		// editor or finish screen; only backFromMain is cleared here.
		if (TelmeLix.backFromMain || TelmeLix.backFromEditor
				|| TelmeLix.backFromFinish) {
			STILL_ALIVE = true;
			Settings.resetSettings();
			TelmeLix.backFromMain = false;
			clicked = false;
		}
		super.onResume();
	}
	
	@Override
    public void bannerAvaiableForActionID(String actionID) {
		 // Puts the CMS banner for the cms_banner action into adView, replacing any earlier views;
		 // a null banner leaves adView as it was.
		 ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
	        if (banner != null) {
		            this.adView.removeAllViews();
		            this.adView.addView(banner);
		            this.adView.requestFocus();
	        }
		super.bannerAvaiableForActionID(actionID);
	}
	
	boolean cmsShouldExit = false;
	@Override
	public void onBackPressed() {
		// A true result means the CMS library handled the press; the activity then finishes only
		// if an exit was already requested.
		if (CMSMain.onBackPressed()) {
			if (cmsShouldExit)
				finish();
			return;
		} else {
			// Marks that exit is wanted, then tries the exit interstitial; if none will show, the
			// activity finishes now, otherwise fullScreenADclosedForActionID finishes it when that
			// ad closes.
			cmsShouldExit = true;
			boolean willShow = CMSMain.showInterstitialForActionID(this, getString(R.string.cms_app_exit));
			if (!willShow)
				finish();
		}
		
	}
	
	@Override
	public void fullScreenADclosedForActionID(String actionID) {
		// Finishes only for the exit action's ad and only after a back press set cmsShouldExit, so
		// closing other ads keeps the screen open.
		if (actionID.equalsIgnoreCase(getString(R.string.cms_app_exit)) && cmsShouldExit) {
			finish();
		}
	}
	
	@Override
	public void startInterstitialAvaiableForActionID(String actionID) {
		// Ignores the given actionID and always shows the start interstitial for the cms_app_start
		// action.
		CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));
	}
}
