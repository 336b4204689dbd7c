/*
 * Shows a fullscreen gallery of the app's numbered photo drawables. The user can step through
 * them, set one as the device wallpaper, save one or all to external storage, share one, or open
 * the live wallpaper chooser. onCreate wires the buttons and finds the highest photo number by
 * reflecting over the drawable resource class; onStart then shows a random photo and, if a
 * connection was found at launch, starts the ad service. The current photo lives in imageId, which
 * the buttons, the menu actions and the delayed runnables all read, while undoId keeps earlier ids
 * for the Prev button.
 */
package norlazo.mickey_mouse_live_hd_wallpaper;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.airpush.android.Airpush;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import utils.AppRater;
import utils.Share;
import utils.TrackedActivity;
import utils.Utils;

public class AppActivity extends TrackedActivity implements OnClickListener {
	/**
	 * Number of the photo on screen; it stays between imageMinId and imageMaxId because every
	 * change goes through the wrap or random helpers or comes from the undo stack.
	 */
	private int imageId = 1;
	/**
	 * Starts at 1 and is replaced in onCreate by findMaxId, so the range is only correct after
	 * onCreate has run.
	 */
	private int imageMaxId = 1;
	private int imageMinId = 1;
	
	/**
	 * Static and set to the application context, so the delayed runnables and the background task
	 * can use it after the click that started them.
	 */
	private static Context context;
	private AsyncTask<Object, Integer, Object> task;
	private Airpush airpush;
	
	/**
	 * Computed once in onCreate; it decides whether ads start in onStart and whether the last menu
	 * item is shown.
	 */
	public static boolean internetOn;
	public String PACKAGE_NAME;
	public String appShortName;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, (String) null);
		
		// remove title bar and go fullscreen on non-tablet devices
		if(!isTablet()) {
			// Window features must be requested before setContentView, which is why this block
			// comes before the layout is inflated.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.main);

		setDisplayElements();
		
		context = getApplicationContext();
		PACKAGE_NAME = context.getPackageName();
		appShortName = Utils.getExtention(PACKAGE_NAME);
		
		undoId = new ArrayList<Integer>();
		
		internetOn = Utils.checkIntenetConnection(context);
		
		// Must run before start() in onStart, because getRandomId draws from the range this sets;
		// with the drawables photo_1 to photo_46 the range becomes 1 to 46.
		imageMaxId = findMaxId();
		
		AppRater.app_launched(this);
	}

	// highest N among the drawable resources named photo_N
	private int findMaxId(){
		// Every drawable whose name starts with photo_ must end in an integer, or parseInt throws
		// here; with no such drawable the result stays 1.
		Field[] fields = R.drawable.class.getFields();
		int res = 1;
		for(Field field : fields){
			if (field.getName().startsWith("photo_")) {
				int id = Integer.parseInt(field.getName().substring("photo_".length()));
				res = Math.max(res, id);
			}
		}
		return res;
	}
	
	private void initAirpush(){
		airpush = new Airpush(getApplicationContext());

		Handler handler = new Handler();
		// The ad calls run 200 ms later on the main thread's queue rather than at once.
		handler.postDelayed(new Runnable() {
			public void run() {
				airpush.startPushNotification(false);
				airpush.startIconAd();
			}
		}, 200);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to the activity shows a new random photo.
		start();
		if(internetOn)
			initAirpush();
	}
	

	private ImageView photo;
	private Button btnPrev;
	private Button btnNext;
	private ImageView btnShare;
	
	private void setDisplayElements(){
		photo = (ImageView) findViewById(R.id.imageView1);
		
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(this);
		
		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
	}
	
	private void start() {
		setPhoto(getRandomId());
	}

	private int getNextId() {
		imageId++;
		// Wraps to the first photo, e.g. with max 46, moving on from 46 gives 1.
		if(imageId > imageMaxId) imageId = imageMinId;
		return imageId;
	}

	private int getPrevId() {
		imageId--;
		if(imageId < imageMinId) imageId = imageMaxId;
		return imageId;
	}
	
	private int getRandomId(){
		// Math.random is in [0,1), so with min 1 and max 46 the product truncates to 0 to 45 and
		// the result is 1 to 46 inclusive.
		imageId = imageMinId + (int)(Math.random() * ((imageMaxId - imageMinId) + 1));
		return imageId;
	}
	
	private int getResourceIdByPhotoId(int imageId){
		// Builds the name photo_N and resolves it by name at runtime; Android returns 0 when no
		// such resource exists.
		return this.getResources().getIdentifier("drawable/photo_" + imageId, null, PACKAGE_NAME);
	}
	
	private void setPhoto(int imageId) {
		System.gc();
		photo.setImageDrawable(this.getResources().getDrawable(getResourceIdByPhotoId(imageId)));
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPrev: {
			// Prev goes back through the history of viewed photos, not by number, and falls back
			// to a random photo once the history is empty.
			int prevId = getUndoId();
			EasyTracker.getTracker().trackEvent("Clicks", "MainActivityClicks", "btnPrev", null);
			setPhoto(prevId);
			break;
		}

		case R.id.btnShare:
			setAsWallpaper();
			break;
			
		case R.id.btnNext:
			// The current id is pushed before advancing, so a later Prev pops back to this photo.
			undoIdAdd(imageId);
			int nextId = getNextId();
			EasyTracker.getTracker().trackEvent("Clicks", "MainActivityClicks", "btnNext", null);
			setPhoto(nextId);
			break;
			
		default:
			break;
		}
	}
	
	private ArrayList<Integer> undoId ;
	/**
	 * Pops the most recent id and makes it current again; e.g. after Next from 3 to 4, Prev
	 * removes 3 and shows it.
	 */
	public int getUndoId(){
		int result;
		if ( undoId.size() > 0){
			imageId = undoId.remove(undoId.size() - 1);
			result = imageId;
		}else{
			result = getRandomId();
		}
		return result;
	}
	private void undoIdAdd(int imageId){
		undoId.add(imageId);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of a held Back key triggers the ad, and normal Back handling still
		// runs afterwards.
		if(airpush != null)
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				airpush.startSmartWallAd();
			}

		return super.onKeyDown(keyCode, event);

	}

	

	// ================================================================================
	// OPTIONS MENU
	// ================================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_set_as_wallpaper:
			setAsWallpaper();
			break;
			
		case R.id.menu_item_live_wallpaper:
			Utils.showToast(getApplicationContext(), "Now. Select '"+getString(R.string.app_label)+"' wallpaper", Toast.LENGTH_LONG);
			Intent intent = new Intent();
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			startActivity(intent);
			EasyTracker.getTracker().trackEvent("Clicks", "MainActivityClicks", "btnMenuLiveWallpaper", null);
			break;
		case R.id.menu_item_save_to_sd:
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					
					// Uses the resource entry name, so photo 7 is saved as the short app name
					// followed by _photo_7.jpg.
					String filename = appShortName+"_"+getPhotoName(imageId) + ".jpg";
					// Runs 100 ms after the menu closes and reads imageId at that moment, not when
					// the item was picked.
					Utils.saveBitmapToSD(context, getPhotoBitmap(imageId), filename);
					Utils.showToast(context, "Saved to SD card \"" + filename + "\"", Toast.LENGTH_LONG);
					EasyTracker.getTracker().trackEvent("SaveToSD", PACKAGE_NAME, "i" + imageId, null);
				}
			}, 100);
			break;
		case R.id.menu_item_save_all_to_sd:
			saveBitmapsToSD(appShortName, "photo_");
			EasyTracker.getTracker().trackEvent("Clicks", "MainActivityClicks", "SaveAllToSD", null);
			break;
		case R.id.menu_item_share:
			Share.shareImage(context, this, getPhotoBitmap(imageId));
			EasyTracker.getTracker().trackEvent("Clicks", "MainActivityClicks", "btnMenuShare", null);
			break;
		case R.id.menu_item_top_apps:
			if(airpush != null){
				airpush.startAppWall();
				EasyTracker.getTracker().trackEvent("Clicks", "MainActivityClicks", "btnMenuTopApps", null);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// SAVE ALL TO SD 
	private void saveBitmapsToSD(final String dir, final String namePrefix){
		// The progress maximum equals the photo count; because progress is published with the
		// photo number, it reaches the maximum on the last photo when numbering starts at 1.
		final int count = imageMaxId - imageMinId + 1;
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Saving...");
		progressDialog.setMessage("Please wait");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(count);
		progressDialog.setCancelable(true);
		
		task = new AsyncTask<Object, Integer, Object>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 
			           @Override
			           public void onCancel(DialogInterface dialog) {
			              if(task != null){
	                    	  // Cancelling with interruption means AsyncTask skips onPostExecute,
	                    	  // so the dialog's own cancel closes it and no success toast appears.
	                    	  task.cancel(true);
	                    	  task = null;
	                      }
			           } 
			       }); 
			}
			
			@Override
			protected Object doInBackground(Object... params) {
				final File folder = new File(Environment.getExternalStorageDirectory().toString()+"/"+dir);
				// An existing folder of the same name is removed with all its contents before
				// saving, so the folder holds only this run's files.
				if (folder.exists())
					Utils.deleteFolderRecursive(folder);
				folder.mkdirs();
				
				for(int i = imageMinId; i <= imageMaxId; i++) {
					Utils.saveBitmapToSD(context, getPhotoBitmap(i), dir + "/" + namePrefix + i + ".jpg");
					publishProgress(i);
				}
				return null;
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				progressDialog.setProgress(values[0]);
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				Utils.showToast(context, "Images saved to \"" + dir + "\" folder on SD card");
			}
		};
		
		task.execute();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the last menu item unless there is a connection and the ad object was created in
		// onStart.
		menu.getItem(menu.size()-1).setVisible(internetOn && (airpush != null));
		return super.onPrepareOptionsMenu(menu);
	}
	

	private Bitmap getPhotoBitmap(int imageId){
		int resourceId = getResourceIdByPhotoId(imageId);
		return Utils.getBitmap(context, resourceId);
	}
	
	private void setAsWallpaper(){
		Utils.showToast(context, "The Wallpaper has been updated", Toast.LENGTH_LONG);
		Handler handler = new Handler();
		// The bitmap is read 100 ms after the toast, using whatever imageId is current then.
		handler.postDelayed(new Runnable() {
			public void run() {
		        try {
		            Bitmap bitmap = getPhotoBitmap(imageId);
		            Display display = getWindowManager().getDefaultDisplay();
		            double displayWidth = display.getWidth();
		            double bitmapWidth = bitmap.getWidth();
		            double displayHeight = display.getHeight();
		            double bitmapHeight = bitmap.getHeight();
		            double widthRatio = displayWidth / bitmapWidth;
		            double heightRatio = displayHeight / bitmapHeight;
		            // Taking the larger ratio makes the image cover the screen in both directions;
		            // e.g. an 800x600 bitmap on a 720x1280 display uses 2.133 (not 0.9), giving
		            // 1706x1280.
		            double ratioBitmap = Math.max(widthRatio, heightRatio);
		            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth*ratioBitmap), (int) (bitmapHeight*ratioBitmap), true);
		            
		            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
					wallpaperManager.setBitmap(scaledBitmap);
		            // Both bitmaps are released only after setBitmap has taken the scaled one; an
		            // IOException skips these two lines.
		            bitmap.recycle();
		            scaledBitmap.recycle();
		            
					EasyTracker.getTracker().trackEvent("SetAsWallpaper", PACKAGE_NAME, "i" + imageId, null);
		        } catch (IOException e) {
		        	Utils.showToast(context, "Fuck! Error setting wallpaper", Toast.LENGTH_LONG);
		        	EasyTracker.getTracker().trackEvent("Clicks", "SetAsWallpaper", "SetAsWallpaperFail", null);
		        	e.printStackTrace();
		        }
		     }
		}, 100);
		
	}
	
	private String getPhotoName(int imageId){
		int resourceId = getResourceIdByPhotoId(imageId);
		return this.getResources().getResourceEntryName(resourceId);
	}
	
	private boolean isTablet(){
		// Read from a boolean resource, so its value can differ with the device configuration.
		return getResources().getBoolean(R.bool.isTablet);
	}
}
