/*
 * Lets the user pick photos from the device's MediaStore in a four-column grid and hands the
 * chosen file paths to an editor activity picked by the current Settings mode. The paths go out
 * both through the static TelmeLix.allPaths and an "all_path" intent extra, and static TelmeLix
 * flags shared with other screens decide whether to start that editor or only return a result. A
 * camera button saves a capture to a temp JPEG, asks the media scanner to index it, and rebuilds
 * the grid after a fixed delay while keeping the earlier selection. CMS callbacks from the base
 * class place the banner, show interstitials and drive the two-step back-press exit.
 */
package com.telmeLix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmeLix.adapters.GalleryAdapter;
import com.telmeLix.customComponents.AlbumStorageDirFactory;
import com.telmeLix.customComponents.BaseAlbumDirFactory;
import com.telmeLix.customGallery.CustomGallery;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.FileIO;
import com.telmeLix.helpers.SingleMediaScanner;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.models.Settings;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MainActivity extends CMSActivity {

	/**
	 * Ad action ID for the back-press interstitial, fixed in onCreate: cms_back while
	 * StartActivity.STILL_ALIVE is true, otherwise cms_app_exit.
	 */
	String action;
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	GalleryAdapter adapter;
	Activity activity;
    int numberOfSelectedImages;
	ImageView imgNoMedia;
	Button btnGalleryOk, btnCamera;
	/**
	 * Static flag, true while this screen is in front: set in onCreate, onResume and
	 * onActivityResult, cleared in onStop and right after launching another activity.
	 * startInterstitialAvaiableForActionID reads it.
	 */
	public static boolean IN_MAIN_ACTIVITY;
	/**
	 * Does nothing itself; the neutral OK button of the config-error dialog just dismisses it.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
    }
};
	RecyclerView gridGallery;
	Handler handler;
	/**
	 * Makes sure the blender-mode padding is set only on the first focus change, once the views
	 * have been laid out and have real heights.
	 */
	boolean firstIn = true;
	/**
	 * Stops repeated taps from launching the editor more than once. Nothing here resets it,
	 * because each branch that sets it also finishes the activity.
	 */
	boolean alreadyClcked = false;
	private ImageLoader imageLoader;
    private RelativeLayout bannerLayout;
    private RelativeLayout adsdkContent;
    boolean isCMSReady;
    /**
     * Plain ImageView used as a spinner by turning it with the rotate_picture animation.
     */
    public ImageView progressBar;

	/**
	 * Callback given to GalleryAdapter; it always returns false. Modes are checked in order: face
	 * swap, then splash, then single photo, mirror or pip. Only the third branch returns early.
	 * Face-swap and splash calls, including repeated ones after alreadyClcked is set, continue to
	 * the OK-button visibility update at the end.
	 */
	GalleryAdapter.CustomDialogInterface mCustomDialogInterface = new GalleryAdapter.CustomDialogInterface() {
        @Override
        public boolean onClick(CustomGallery item) {
        	if(Settings.getInstance(getApplicationContext()).isFaceSwap()){
				if (!alreadyClcked) {

					alreadyClcked = true;
					ArrayList<CustomGallery> dataT = adapter.getSelected();

					String[] all_path = new String[dataT.size()];
					for (int i = 0; i < all_path.length; i++) all_path[i] = dataT.get(i).sdcardPath;
					// The paths go both into the static TelmeLix.allPaths and into the intent
					// extra, so a receiver can read either one.
					TelmeLix.allPaths = all_path;
					Intent returnIntent = new Intent(MainActivity.this, SelectFacesActivity.class);
					returnIntent.putExtra("all_path", all_path);
					setResult(RESULT_OK, returnIntent);
					// When opened from an editor, only the result intent is set, and finish()
					// returns the paths to the caller instead of starting a new face-select
					// screen.
					if(!TelmeLix.isStartedFromEditor){
				    		startAnimationOfProgress();
							startActivity(returnIntent);
							IN_MAIN_ACTIVITY = false;
					}
					finish();
				}
        	}else if(Settings.getInstance(getApplicationContext()).isSplash()){
				if (!alreadyClcked) {

					alreadyClcked = true;
					ArrayList<CustomGallery> dataT = adapter.getSelected();

					String[] all_path = new String[dataT.size()];
					for (int i = 0; i < all_path.length; i++) all_path[i] = dataT.get(i).sdcardPath;
					TelmeLix.allPaths = all_path;
					Intent returnIntent = new Intent(MainActivity.this, ColorSplashActivity.class);
					returnIntent.putExtra("all_path", all_path);
					setResult(RESULT_OK, returnIntent);
					// Unlike the other branches, splash mode always starts ColorSplashActivity,
					// whatever isStartedFromEditor says.
					startAnimationOfProgress();
					startActivity(returnIntent);
					IN_MAIN_ACTIVITY = false;
					finish();
				}
        	}else if((!Settings.getInstance(getApplicationContext()).isBlender() && Settings.getInstance(getApplicationContext()).isSinglePhoto())
					|| Settings.getInstance(getApplicationContext()).isMirror() || Settings.getInstance(getApplicationContext()).isPip()){
				if (!alreadyClcked) {
					btnGalleryOk.setVisibility(View.GONE);

					alreadyClcked = true;
					ArrayList<CustomGallery> dataT = adapter.getSelected();

					String[] all_path = new String[dataT.size()];
					for (int i = 0; i < all_path.length; i++) all_path[i] = dataT.get(i).sdcardPath;
					TelmeLix.allPaths = all_path;
					Intent returnIntent;
					// Mirror wins over every other flag. Otherwise collage opens EditorActivity
					// and everything else opens PipEditorActivity.
					if(Settings.getInstance(getApplicationContext()).isMirror()){
						returnIntent = new Intent(MainActivity.this, MirrorEditorActivity.class);
					}else {
						if (Settings.getInstance(getApplicationContext()).isCollage())
							returnIntent = new Intent(MainActivity.this, EditorActivity.class);
						else returnIntent = new Intent(MainActivity.this, PipEditorActivity.class);
					}
					returnIntent.putExtra("all_path", all_path);
					setResult(RESULT_OK, returnIntent);
					if(!TelmeLix.isStartedFromEditor){
				    		startAnimationOfProgress();
				    		// Set before starting the editor so later picks, such as adding a
				    		// photo from that editor, only return a result instead of stacking
				    		// another editor.
				    		TelmeLix.isStartedFromEditor = true;
							startActivity(returnIntent);
							IN_MAIN_ACTIVITY = false;
					}
					finish();
					return false;
				}
			}

        	// Blender needs exactly two images. The grid's bottom padding follows whichever view
        	// is showing, the OK button or the info text, so the last row is not hidden behind it.
        	if(Settings.getInstance(getApplicationContext()).isBlender()){
        		if(TelmeLix.NUM_OF_SELECTED_IMAGES == 2){
            		btnGalleryOk.setVisibility(View.VISIBLE);
    				findViewById(R.id.infoTextView).setVisibility(View.GONE);
    				gridGallery.setPadding(0, 0, 0, btnGalleryOk.getHeight());
        		}else{
        			btnGalleryOk.setVisibility(View.GONE);
    				findViewById(R.id.infoTextView).setVisibility(View.VISIBLE);
    				gridGallery.setPadding(0, 0, 0, findViewById(R.id.infoTextView).getHeight());
        		}
            }else{
        		// Other modes show OK once at least one image is picked, except single-photo mode,
        		// where a tap already launched the editor above.
        		if(TelmeLix.NUM_OF_SELECTED_IMAGES != 0 && !Settings.getInstance(getApplicationContext()).isSinglePhoto()){
            		btnGalleryOk.setVisibility(View.VISIBLE);
    				findViewById(R.id.infoTextView).setVisibility(View.GONE);
        		}else{
        			btnGalleryOk.setVisibility(View.GONE);
        		}
        	}


            return false;
        }
    };

	/**
	 * Shared by the OK and camera buttons and told apart by view id.
	 */
	View.OnClickListener mOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
        	if(v.getId() == R.id.btnGalleryOk){
	        	ArrayList<CustomGallery> selected = adapter.getSelected();

	            String[] all_path = new String[selected.size()];
	            for (int i = 0; i < all_path.length; i++) all_path[i] = selected.get(i).sdcardPath;
	            // A count above TelmeLix.MAX_PHOTOS makes the tap do nothing. The paths are still
	            // built from the adapter's selection, not from that count.
	            if(TelmeLix.NUM_OF_SELECTED_IMAGES <= TelmeLix.MAX_PHOTOS){
	                TelmeLix.allPaths = all_path;
	                Intent returnIntent;
	                if(Settings.getInstance(getApplicationContext()).isBlender())
	                	returnIntent = new Intent(MainActivity.this,BlenderEditorActivity.class);
	                else
	                	returnIntent = new Intent(MainActivity.this,EditorActivity.class);
	                returnIntent.putExtra("all_path", all_path);
	                setResult(RESULT_OK, returnIntent);
	                if(!TelmeLix.isStartedFromEditor){
	                	TelmeLix.isStartedFromEditor = true;
	                	startActivity(returnIntent);
	                	IN_MAIN_ACTIVITY = false;
	                }
	                finish();

	            	}
        	}else if(v.getId() == R.id.btnCamera){
        		// Blocks a second camera launch until onActivityResult clears the flag for request
        		// 1313.
        		if(!TelmeLix.isCameraOn){
        			TelmeLix.isCameraOn = true;
        			dispatchTakePictureIntent(1313);
		        }
        	}
        }
    };

	/**
	 * The config check runs only on a fresh start that is not a return from face selection.
	 * requestWindowFeature has to come before setContentView, because window features can't be
	 * requested once content is added.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

    	IN_MAIN_ACTIVITY = true;
        this.action = StartActivity.STILL_ALIVE?getString(R.string.cms_back):getString(R.string.cms_app_exit);
		if(!StartActivity.STILL_ALIVE && !TelmeLix.isBackFromFaceSelect){
			Resources r = new Resources();
			String errorText = r.checkSettingsConfiguration(getApplicationContext());
			// An empty string from checkSettingsConfiguration means no problem was found, so no
			// dialog is shown.
			if(!errorText.equals("")){
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setMessage(errorText)
	    	    .setNeutralButton("OK", dialogClickListener)
	    	    .show();
			}
		}
		TelmeLix.isBackFromFaceSelect = false;
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
    	activity = this;
        numberOfSelectedImages = 0;
    	initImageLoader();
        init();
        // The info text is meant only for blender mode, where it tells the user how many images to
        // pick.
        if(!Settings.getInstance(getApplicationContext()).isBlender()){
        	TextView tv = (TextView)findViewById(R.id.infoTextView);
        	tv.setVisibility(View.GONE);
        }
	}
	/**
	 * Sets up the shared ImageLoader singleton. It decodes as RGB_565, two bytes per pixel instead
	 * of four for ARGB_8888, caches on disk, holds memory entries by weak reference, and keeps
	 * only one size of each image in memory.
	 */
	private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory();

        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
}
	@Override
	public void onCMSReady(boolean isReady) {
		// Records the readiness reported by the CMS base class; init resets it to false.
		isCMSReady = isReady;
	}
	/**
	 * The banner view is first added to adsdkContent, then its first child is taken out by
	 * removeAllViews and moved into bannerLayout. A view must be detached from its old parent
	 * before addView on another, or Android throws. The slide animation runs only above API 10.
	 */
	@Override
	public void bannerAvaiableForActionID(String ActionID) {
		ViewGroup view = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
		if(view != null){
			adsdkContent .removeAllViews();
			adsdkContent .addView(view);
			adsdkContent .requestFocus();
			View child = adsdkContent .getChildAt(0);
			adsdkContent .removeAllViews();
			bannerLayout.addView(child);
			bannerLayout.requestFocus();
			if (Build.VERSION.SDK_INT > 10) {
				Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_layout);
		    	translateAnimation.setRepeatCount(1);
		    	bannerLayout.setAnimation(translateAnimation);
		    	bannerLayout.requestFocus();
			}
		}
		
		super.bannerAvaiableForActionID(ActionID);
	}
	/**
	 * Heights are zero before the first layout pass, so the info-text padding is applied here on
	 * the first focus gain, not in onCreate.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstIn) {
			if(Settings.getInstance(getApplicationContext()).isBlender())
				gridGallery.setPadding(0, 0, 0, findViewById(R.id.infoTextView).getHeight());
			firstIn = false;
		}
	}

	/**
	 * A repeat count of 20 means 21 turns in all, since repeats come after the first run.
	 */
	private void startAnimationOfProgress() {
    	progressBar.setVisibility(View.VISIBLE);
   		Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
    	rotateAnimation.setRepeatCount(20);
    	progressBar.startAnimation(rotateAnimation);
	}
    /**
     * Looks up views, wires listeners and starts an empty adapter, then fills it from MediaStore
     * asynchronously. The background is found by the drawable name "bg" at run time, so a missing
     * resource gives id 0.
     */
    private void init() {
    	findViewById(R.id.content).setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        progressBar = (ImageView)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        isCMSReady = false;
        bannerLayout = (RelativeLayout)findViewById(R.id.adView);
		adsdkContent = (RelativeLayout)findViewById(R.id.adsdkContent);
        handler = new Handler();
        gridGallery = (RecyclerView) findViewById(R.id.gridGallery);
        gridGallery.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        adapter = new GalleryAdapter(getApplicationContext(), new ArrayList<CustomGallery>(),mCustomDialogInterface);
        gridGallery.setAdapter(adapter);
        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setOnClickListener(mOkClickListener);
        btnCamera = (Button) findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(mOkClickListener);
        // The background thread only posts back to handler, which was created on the UI thread. So
        // the media query and adapter.data.addAll actually run on the main thread, and this
        // thread's own looper is quit once they have, which ends the thread.
        new Thread() {

            @Override
            public void run(){
                Looper.prepare(); //For Preparing Message Pool for the child Thread
                final Looper looper = Looper.myLooper();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    	// The adapter is notified before checkImageStatus, so the no-media image
                    	// reflects the loaded count.
                    	adapter.data.addAll(getGalleryPhotos());
                    	adapter.notifyDataSetChanged();
                        checkImageStatus();
                        looper.quit();
                    }
                });
          
                Looper.loop(); //Loop in the message queue
            }
            }.start();

    }
    // Shows the no-media image while the grid has no photo.
    private void checkImageStatus(){
    	imgNoMedia.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Only request 1313, the camera, is handled. On success the new file is sent to the scanner
     * and InitTask rebuilds the grid after a delay. On API 11 and up it runs on the thread pool,
     * because default execution there is serial.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IN_MAIN_ACTIVITY = true;

        if (requestCode == 1313) {
        	TelmeLix.isCameraOn = false;
        	if (resultCode == RESULT_OK) {
        		handleBigCameraPhoto();
                if (Build.VERSION.SDK_INT >= 11)
                    new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                else
                    new InitTask().execute((Void) null);
			} else if(resultCode == RESULT_CANCELED){

				// The path is null when the temp file couldn't be made. On cancel, the empty file
				// created before launch is deleted so no zero-byte image is left behind.
				if(mCurrentPhotoPath!=null){
					File delFile = new File(mCurrentPhotoPath);
					if(delFile != null)
						delFile.delete();
				}
			}
		}
    }

	
	/**
	 * Absolute path of the temp file the camera writes to; set before launch and cleared once it
	 * is sent to the scanner.
	 */
	private String mCurrentPhotoPath;

	private static final String BITMAP_STORAGE_KEY = "viewbitmap";
	private static final String IMAGEVIEW_VISIBILITY_STORAGE_KEY = "imageviewvisibility";
	/**
	 * Only written to and read from the saved-state bundle in this file.
	 */
	private Bitmap mImageBitmap;

	
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * The null check makes a capture whose temp file failed, or a repeated result, do nothing.
	 */
	private void handleBigCameraPhoto() {

		if (mCurrentPhotoPath != null) {
			galleryAddPic();
			mCurrentPhotoPath = null;
		}

	}
		
	/**
	 * The name is "IMG_", a yyyyMMdd_HHmmss stamp and "_". createTempFile adds random digits and
	 * ".jpg" and creates the empty file. A null albumF puts it in the default temp directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
		return imageF;
	}

	private String getAlbumName() {
		return getString(R.string.app_name);
	}

	/**
	 * mkdirs() also returns false when the folder already exists, so exists() tells an existing
	 * folder from a real failure. Returns null on failure or when external storage is not mounted.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}
			
		} else {
			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}
		
		return storageDir;
	}

	/**
	 * The scan broadcast gets the new file into MediaStore, which getGalleryPhotos queries.
	 * mCurrentPhotoPath must be non-null here.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	private File setUpPhotoFile() throws IOException {
		
		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();
		
		return f;
	}

	Uri mPhotoUri;
	
	/**
	 * If the file setup throws, the camera still opens, but with no EXTRA_OUTPUT and a null path,
	 * so handleBigCameraPhoto adds nothing after the result.
	 */
	private void dispatchTakePictureIntent(int actionCode) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = null;
		try {
			f = setUpPhotoFile();
			mCurrentPhotoPath = f.getAbsolutePath();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		} catch (IOException e) {
			e.printStackTrace();
			mCurrentPhotoPath = null;
			}
		startActivityForResult(takePictureIntent, actionCode);
		IN_MAIN_ACTIVITY = false;
	}

	
    /**
     * Waits a fixed 4000 ms off the UI thread, giving the scan broadcast from galleryAddPic time
     * before MediaStore is queried again. An interrupt just ends the wait early; the result is
     * always true.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {}
			return true;
		}

		@Override
		protected void onPreExecute() {
	    	// Same spinner as startAnimationOfProgress, shown while the delay runs.
	    	progressBar.setVisibility(View.VISIBLE);
	   		Animation rotateAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_picture);
	    	rotateAnimation.setRepeatCount(20);
	    	progressBar.startAnimation(rotateAnimation);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			progressBar.setVisibility(View.GONE);
			progressBar.clearAnimation();


			// The selection is taken from the old adapter on the UI thread before it is replaced
			// below.
			final ArrayList<CustomGallery> selected = adapter.getSelected();
			gridGallery.scrollToPosition(0);


		   new Thread() {
          
           @Override
           public void run(){
               Looper.prepare(); //For Preparing Message Pool for the child Thread
               final Looper looper = Looper.myLooper();
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                	   ArrayList<CustomGallery> data = getGalleryPhotos();
                	   // A fresh adapter replaces the old one; the selection made before the
                	   // capture is carried over to its photos, so it still matches the count and
                	   // the OK button. The new list is reversed, so the new photo shows up near the
                	   // top, and the grid scrolls there.
                	   for (CustomGallery item : data)
                		   for (CustomGallery old : selected)
                			   if (old.sdcardPath.equals(item.sdcardPath)) {
                				   item.isSeleted = true;
                				   item.timestamp = old.timestamp;
                			   }
                	   // mCustomDialogInterface and mOkClickListener read the adapter field, so
                	   // after this they see the new adapter's selection.
                	   adapter = new GalleryAdapter(getApplicationContext(),data,mCustomDialogInterface);
                       gridGallery.setAdapter(adapter);
                       checkImageStatus();
                       looper.quit();
                   }
               });
         
               Looper.loop(); //Loop in the message queue
           }
           }.start();
			
		}

		@Override
		protected void onCancelled() {
	    	progressBar.setVisibility(View.GONE);
		}
   	 
   }
    /**
     * forShare writes to the fixed name ".share.jpg", overwritten each call. Otherwise the name is
     * the current millis plus ".png". Both are PNG-compressed, which ignores the quality of 100.
     * The bitmap is recycled afterwards, so callers must not draw it again. The file is still
     * returned if writing failed.
     */
    public File saveImage(Bitmap finalBitmap, boolean forShare) {
    	System.gc();
	    FileIO files = new AndroidFileIO(this);
	    OutputStream os;
	    String fname = "";
	    try {
	       	 if(forShare)
	      	 fname = ".share.jpg";
	       	 else
	       	 fname = System.currentTimeMillis() + ".png";
	        os = files.writeFile(fname);
	        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
	        os.flush();
	        os.close();
	        
	        // The file goes to the scanner twice, through SingleMediaScanner and
	        // MediaScannerConnection; the latter's callback only logs the path and URI.
	        new SingleMediaScanner(this, files.returnFile(fname));
	    	MediaScannerConnection.scanFile(this,
	                new String[] {files.returnFile(fname).toString()}, null,
	                new MediaScannerConnection.OnScanCompletedListener() {
	            public void onScanCompleted(String path, Uri uri) {
	            	Log.i("ExternalStorage", "Scanned " + path + ":");
	                Log.i("ExternalStorage", "-> uri=" + uri);
	            }
	        });
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    if(finalBitmap != null){
	    	finalBitmap.recycle();
	    }

	        return files.returnFile(fname);
	}
	/**
	 * Asks MediaStore for each external image's path and id with no filter or sort, and keeps only
	 * rows whose path is an existing regular file. The list is reversed before it is returned. Any
	 * exception is logged, leaving whatever was collected so far, possibly an empty list.
	 */
	private ArrayList<CustomGallery> getGalleryPhotos()
	{
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
		
		try {
			final String[] columns = { MediaStore.Images.Media.DATA,MediaStore.Images.Media._ID };
			//Stores all the images from the gallery in Cursor
			Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);  
		
			if(imagecursor != null &&imagecursor.getCount()>0)
			{
				while (imagecursor.moveToNext())
				{
					CustomGallery item = new CustomGallery();
					int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					int part = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
					item.sdcardPath = imagecursor.getString(dataColumnIndex);
					item.id = imagecursor.getInt(part);

					File f = new File(item.sdcardPath);
                 if(f.isFile()){
						galleryList.add(item);
                	 	
                 }
				}							
						
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.reverse(galleryList);
		return galleryList;
	}
	  @Override
	  protected void onStop() {

	  	  IN_MAIN_ACTIVITY = false;
	    super.onStop();
	  }
	  @Override
	 	public void onResume() {
	    	IN_MAIN_ACTIVITY = true;
	 		 super.onResume();

	 		// After coming back from the editor or finish screen, the back interstitial is shown
	 		// if one is ready. Both flags are cleared either way, so it shows at most once per
	 		// return.
	 		if(TelmeLix.backFromEditor || TelmeLix.backFromFinish){
				if (CMSMain.isADreadyForActionID(this, getString(R.string.cms_back)))
					CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back));

				TelmeLix.backFromEditor = false;
				TelmeLix.backFromFinish = false;
			}
	 		
	 	}
	    
		@Override
		public void stickeeAvaiableForActionID(String actionID) {
			// Any exception from showing the stickee is swallowed.
			try{
				CMSMain.showStickeeForActionID(this, getString(R.string.cms_stickeez));
			}catch(Exception e){}
		}
		/**
		 * Set on the first back press that does not exit right away; a later press or the ad
		 * closing then finishes the activity.
		 */
		boolean cmsShouldExit = false;

		/**
		 * When CMSMain.onBackPressed() returns true, the activity finishes only if an earlier
		 * press set cmsShouldExit. Otherwise the flag is set and the exit interstitial is tried:
		 * if none shows, the activity finishes now; if one shows, fullScreenADclosedForActionID
		 * finishes it. The selected count is reset unless images are being added.
		 */
		public void onBackPressed() {
			TelmeLix.backFromMain = true;

	    	if(CMSMain.onBackPressed()){
				if(cmsShouldExit){
							if(!TelmeLix.WANT_TO_ADD_NEW_IMAGES)
								TelmeLix.NUM_OF_SELECTED_IMAGES = 0;
							finish();
				}
			}else{
				cmsShouldExit = true;
				if(!CMSMain.showInterstitialForActionID(this, action)){
					if(!TelmeLix.WANT_TO_ADD_NEW_IMAGES)
						TelmeLix.NUM_OF_SELECTED_IMAGES = 0;
					finish();
				}
			}

		}
		@Override
		public void fullScreenADclosedForActionID(String ActionID) {
			// Only the close of the exit ad, matched case-insensitively against action, counts,
			// and only after a back press has set cmsShouldExit.
			if(ActionID.equalsIgnoreCase(action)&&cmsShouldExit){
					if(!TelmeLix.WANT_TO_ADD_NEW_IMAGES)
						TelmeLix.NUM_OF_SELECTED_IMAGES = 0;
					finish();
				}
		}
		
		@Override
		public void startInterstitialAvaiableForActionID(String ActionID) {
			// The start interstitial is held back while another activity, such as the camera or an
			// editor, is in front.
			if(IN_MAIN_ACTIVITY)CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));
		}
		
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        // Only mImageBitmap and whether it is non-null are saved; onRestoreInstanceState reads
	        // back just the bitmap.
	        outState.putParcelable(BITMAP_STORAGE_KEY, mImageBitmap);
	        outState.putBoolean(IMAGEVIEW_VISIBILITY_STORAGE_KEY, (mImageBitmap != null) );
	        super.onSaveInstanceState(outState);
	    }
	    
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	        
	        mImageBitmap = savedInstanceState.getParcelable(BITMAP_STORAGE_KEY);

	    }

}
