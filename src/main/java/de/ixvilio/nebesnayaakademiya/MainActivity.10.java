package de.ixvilio.nebesnayaakademiya;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.startapp.sdk.adsbase.StartAppAd;

import app.ending.IntListPair;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

// Screen and dialog transitions, the small view animation helpers, and the background task
// that saves the current scene as an image.
public class MainActivity extends AppCompatActivity {
	public static final int NO_OFFSET;

	public ImageView backgroundImage;
	public TextView hintText;

	public FrameLayout screenContainer;
	public FrameLayout dialogContainer;

	public int screenWidth, screenHeight, dialogHeight;

	public int centerButtonY, centerButtonMargin;

	public IntListPair questionDeck;

	public int gameCount;

	public boolean animationsEnabled = true;
	public boolean inputEnabled = true;
	public boolean buttonsEnabled = true;

	public int stage;
	public int adCount;

	public FrameLayout boardLayout;

	public int columnCount;

	public int dialogTop;

	public String correctAnswer;
	public String pendingMessage;

	public TextView infoText, subtitleText;

	public boolean dialogPending = false;
	public boolean animating = false;
	public String currentScreen = "anfang";
	public boolean canContinue = true;

	public ImageView leftButton, rightButton;

	public boolean soundEnabled;

	public StartAppAd interstitialAd;
	public int adLimit;

	/**
	 * Each stage adds the new screen on top of the current one, fades it in, and removes the old
	 * screen only after a delay. The removal always takes child 0, so the old screen must be the
	 * only view below the new one when the delay ends.
	 */
	public void advanceStage() {
		this.animating = false;
		this.dialogPending = false;
		if (this.stage == 0) {
			FrameLayout scene = createGameScreen();
			scene.setAlpha(0);
			this.screenContainer.addView(scene);
			animateAlpha(scene, 300, 0, 0, 1);
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  // Runs 450 ms after the 300 ms fade began, so the
											  // old screen is fully covered before it goes.
											  MainActivity.this.screenContainer.removeView(
													  (FrameLayout) MainActivity.this.screenContainer.getChildAt(0));
											  MainActivity.this.currentScreen = "ebene";
											  MainActivity.this.inputEnabled = true;
											  MainActivity.this.boardLayout = null;
											  MainActivity.this.buildBoard(true, true);
											  MainActivity.this.dialogPending = false;
										  }
									  }
					, 450);
		} else if (this.stage == 1) {
			this.currentScreen = "dialog";
			this.buildBoard(false, true);
			this.boardLayout.setAlpha(0);
			this.screenContainer.addView(this.boardLayout);
			// The board fades in from 200 to 500 ms, and the old screen is removed at 600 ms.
			animateAlpha(this.boardLayout, 300, 200, 0, 1);
			FrameLayout overlay = createOverlayLayout();
			FrameLayout puzzleDialog = createPuzzleDialog();
			this.dialogContainer.addView(overlay);
			this.dialogContainer.addView(puzzleDialog);
			animateAlpha(overlay, 200, 500, 0, 1);
			// The dialog slides to dialogTop from 700 to 1100 ms, after the overlay has faded in
			// from 500 to 700 ms.
			animateTranslationY(puzzleDialog, 400, 700, this.dialogTop);
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  MainActivity.this.screenContainer.removeView(
													  (FrameLayout) MainActivity.this.screenContainer.getChildAt(0));
											  // Input is re-enabled here, while the dialog may
											  // still be sliding in.
											  MainActivity.this.inputEnabled = true;
										  }
									  }
					, 600);
		} else if (this.stage == 2) {
			this.buildBoard(false, false);
			this.boardLayout.setAlpha(0);
			this.screenContainer.addView(this.boardLayout);
			animateAlpha(this.boardLayout, 300, 200, 0, 1);
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  MainActivity.this.screenContainer.removeView(
													  (FrameLayout) MainActivity.this.screenContainer.getChildAt(0));
											  MainActivity.this.currentScreen = "bildvor";
											  MainActivity.this.inputEnabled = true;
											  MainActivity.this.animating = false;
										  }
									  }
					, 300);
		} else if (this.stage == 3) {
			FrameLayout endScene = createEndScreen();
			endScene.setAlpha(0);
			this.screenContainer.addView(endScene);
			animateAlpha(endScene, 300, 0, 0, 1);
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  MainActivity.this.screenContainer.removeView(
													  (FrameLayout) MainActivity.this.screenContainer.getChildAt(0));
											  // setNavigationBarColor exists only from API 21.
											  if (Build.VERSION.SDK_INT >= 21) {
											      MainActivity.this.getWindow().setNavigationBarColor(MainActivity.this.getResources().getColor(
															  de.ixvilio.nebesnayaakademiya.R.color.color_system_panel_spiel));
											  }
											  MainActivity.this.currentScreen = "ende";
											  MainActivity.this.inputEnabled = true;
											  MainActivity.this.boardLayout = null;
										  }
									  }
					, 450);
		}
	}

	/**
	 * Only the end value is given, so the scale animates from whatever the view shows now.
	 */
	public final void animateScale(View o, int duration, int offset, float scale) {
		ObjectAnimator animX = ObjectAnimator.ofFloat(o, "scaleX" , scale);
		ObjectAnimator animY = ObjectAnimator.ofFloat(o, "scaleY" , scale);
		AnimatorSet s = new AnimatorSet();
		s.play(animX).with(animY);

		s.setDuration(duration);
		s.setStartDelay(offset);
		s.start();
	}

	public final void animateTranslation(View o, int duration, int offset, int leftMargin, int topMargin) {
		ObjectAnimator animY = ObjectAnimator.ofFloat(o, "translationY", o.getY(), topMargin);
		animY.setStartDelay(offset);
		animY.setDuration(duration);

		ObjectAnimator animX = ObjectAnimator.ofFloat(o, "translationX", o.getX(), leftMargin);
		animX.setStartDelay(offset);
		animX.setDuration(duration);

		AnimatorSet s = new AnimatorSet();
		s.play(animX).with(animY);

		s.start();
	}

	public final void animateAlpha(View v, int time, int offset, float from, float to) {
		ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", from, to);
		a.setDuration(time);
		a.setStartDelay(offset);
		a.start();
	}

	public class EndScreen extends AsyncTask<Void, Void, Void> {

		@Override
		public void onPostExecute(Void v) {
			// The entry removed here is the one saveImage already read in the background, so the
			// saved picture matches the finished game. The check guards against removing from an
			// empty deck.
			if (gameCount < 41) {
				if (MainActivity.this.questionDeck.order.size() > 0) {
					ArrayList<Integer> arrayList = MainActivity.this.questionDeck.order;
					arrayList.remove(arrayList.size() - 1);
				}
				stage=0;
				saveSettings();
				saveGame();
				startNewGame();
				advanceStage();
				inputEnabled = true;
			} else {
				stage=3;
				saveSettings();
				FrameLayout scene = createEndScreen();
				scene.setAlpha(0);
				screenContainer.addView(scene);
				animateAlpha(scene, 300, 0, 0, 1);
				new Handler().postDelayed(new Runnable(){
					public void run() {
						screenContainer.removeView(screenContainer.getChildAt(0));
						currentScreen = "ende";
						inputEnabled = true;
						boardLayout = null;
					}}, 450);
			}
		}

		@Override
		public void onPreExecute() {
            super.onPreExecute();
		}

		@Override
		public void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
			// This is a separate test rather than an else, so the ad still shows if the counter
			// update brings adCount back within adLimit.
			if(adCount > adLimit) updateDailyCounter(false);
			if(adCount <= adLimit) {
				// With no interstitial loaded, it is requested for later and a fallback activity
				// is shown instead.
				if (interstitialAd == null) {
					loadStartAppAd(MainActivity.this);
					Intent intent = new Intent(MainActivity.this, ActivityMyInterstitial.class);
					startActivity(intent);
				} else {
					StartAppAd.disableAutoInterstitial();
					interstitialAd.showAd(adListener);
				}
            }
		}

		@Override
        public Void doInBackground(Void... arg0) {
			// The progress update runs on the UI thread and shows the ad, while the image is
			// written on this background thread.
			SystemClock.sleep(100L);
			publishProgress(new Void[0]);
			saveImage();
			return null;
		}

		// Saves the scene image of the last deck entry to the picture gallery
		private void saveImage() {
			FileOutputStream fileOutptStream;
			// scene used when the deck is empty
			int scaleid = 40;
			if (Build.VERSION.SDK_INT >= 29) {
				ContentValues values = new ContentValues();

				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				// DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, for example
				// 1700000000123 ms becomes 1700000000 s.
				values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000L);
				if (Build.VERSION.SDK_INT >= 29) {
					values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
				}
				values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
						"Pictures/" + getString(de.ixvilio.nebesnayaakademiya.R.string.app_name));
				// While IS_PENDING is true, other apps cannot see the entry. It is cleared below
				// once the bytes are written.
				values.put(MediaStore.Images.Media.IS_PENDING, true);

				Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri != null) {
			      	try {
			      		if (questionDeck.order.size() > 0) {
			      			scaleid = questionDeck.order.get(questionDeck.order.size() - 1);
			      		}
						Bitmap pictureBitmap = composeSceneBitmap(scaleid);
						OutputStream wrtfout = getContentResolver().openOutputStream(uri);
						if (wrtfout != null) {
							try {
								// PNG is lossless, so the quality value 100 has no effect.
								pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, wrtfout);
								wrtfout.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						values.put(MediaStore.Images.Media.IS_PENDING, false);
						getContentResolver().update(uri, values, null, null);
						// The bitmap is recycled only after both the write and the MediaStore
						// update, so it must not be used afterwards.
						pictureBitmap.recycle();
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					}
				}
			} else {
				File dirMy = new File(Environment.getExternalStorageDirectory().toString() + "/"
						+ getString(de.ixvilio.nebesnayaakademiya.R.string.app_name));
				if (!dirMy.exists()) {
					dirMy.mkdirs();
				}
				// The file name is the current time in milliseconds, so each save creates a new
				// file in the app-named folder.
				File bitmapFile = new File(dirMy, System.currentTimeMillis() + ".png");
				try {
					if (questionDeck.order.size() > 0) {
		      			scaleid = questionDeck.order.get(questionDeck.order.size() - 1);
		      		}
					Bitmap pictureBitmapEnd = composeSceneBitmap(scaleid);
					fileOutptStream = new FileOutputStream(bitmapFile);
					try {
						pictureBitmapEnd.compress(Bitmap.CompressFormat.PNG, 100, fileOutptStream);
						fileOutptStream.close();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					ContentValues values2 = new ContentValues();
					// Before API 29, the written file is registered with the gallery through its
					// absolute path in the "_data" column.
					values2.put("_data", bitmapFile.getAbsolutePath());
					getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values2);
					pictureBitmapEnd.recycle();
				} catch (FileNotFoundException e4) {
					e4.printStackTrace();
				}
			}
		}
    }
}
