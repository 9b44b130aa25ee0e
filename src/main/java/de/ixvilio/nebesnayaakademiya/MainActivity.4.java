package de.ixvilio.nebesnayaakademiya;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.startapp.sdk.adsbase.StartAppAd;

import app.ending.EmptyHolder;
import app.ending.IntListPair;
import app.ending.LevelCompleteListener;
import app.ending.PermissionRequestListener;
import java.lang.reflect.Field;

public class MainActivity extends AppCompatActivity {

    public int stage;
    public int gameCount;

    // Sound settings
    public boolean soundEnabled; // Whether game sounds are enabled

    // Screen touch and input handling
    public boolean inputEnabled = true; // Locks input during transitions
    public boolean buttonsEnabled = true;
    public boolean animationsEnabled = true;
    public boolean hintAvailable = true;
    public String currentScreen = "anfang"; // Current screen, e.g. "anfang" or "ende"

    // display and render screen
    public int screenWidth, screenHeight; // Screen dimensions
    public int dialogTop;

    public int buttonSizeC;

    public int baseDelay;
    public int animationStep;

    // UI Elements
    public FrameLayout screenContainer, boardLayout, dialogContainer;
    public ImageView imageView;
    public TextView titleText, subtitleText, infoText, hintText;
    public int hintY;
    public int centerButtonY;

    // AD
    public int adCount;
    public StartAppAd interstitialAd;
    public int adLimit;

    public int columnCount;

    public int dialogsShown;

    // Click handling
    public long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted dialog-button clicks, measured with
     * SystemClock.elapsedRealtime, which wall-clock changes do not affect.
     */
    public int clickDebounceMs = 500;

    public IntListPair questionDeck;
    public String pendingMessage;

    /**
     * Looks up a field of EmptyHolder by name and reads it as an int; the argument to getInt is
     * ignored for a static field. Any failure, such as an unknown name, yields bild_01 for
     * pictures and text_01 for texts, so an unknown number shows the first picture instead of
     * throwing.
     */
    public Integer getResourceIdFromEmptyHolder(String name, boolean useImageDefault) {
        Field field = null;
        Integer resourceId = null;
        try {
            field = EmptyHolder.class.getDeclaredField(name);
            resourceId = field.getInt(field);
        } catch (Exception e) {

            resourceId = useImageDefault ? R.drawable.bild_01 : R.drawable.text_01;
        }
        return resourceId;
    }

    // Builds the picture with the given number, draws its text on it and crops it to the puzzle area
    public final Bitmap composeSceneBitmap(int i) {
        // Cells are rounded up so 3 columns by 5 rows cover the whole screen. Width 1080 gives a
        // cell of 360 and a puzzle width of 1080. Height 2341 gives a cell of 469 and a puzzle
        // height of 2345.
        int maxWidth = screenWidth / 3;
        int maxHeight = screenHeight / 5;
        if (screenWidth % 3 > 0) maxWidth += 1;
        if (screenHeight % 5 > 0) maxHeight += 1;

        int puzzleWidth = maxWidth * 3;
        int puzzleHeight = maxHeight * 5;

        // Numbers below 10 get a leading zero: 7 gives bild_07, 12 gives bild_12.
        String baseName = i < 10 ? "bild_0" + i : "bild_" + i;

        // Scale the picture so that it covers the puzzle area, then crop the middle
        Bitmap picture = BitmapFactory.decodeResource(getResources(), getResourceIdFromEmptyHolder(baseName, true));
        int origW = picture.getWidth();
        int origH = picture.getHeight();
        // Scales to cover the puzzle area while keeping the aspect ratio. For a 1080×2340 area, a
        // 1000×2000 picture becomes 1170 wide, so cropX = 45. A 500×2000 picture would be only 585
        // wide, so it is widened to 1080×4320 and cropY = 990.
        float ratio = (float) origH / (float) origW;
        int newHeight = puzzleHeight;
        int newWidth = (int) (newHeight / ratio);
        int cropX = 0;
        int cropY = 0;
        if (newWidth < puzzleWidth)
        {
            newWidth = puzzleWidth;
            newHeight = (int) (newWidth * ratio);
            int diffY = newHeight - puzzleHeight;
            // An overshoot of up to 5 rows (up to 3 columns below) is not centred; the crop then
            // starts at the top (left) edge.
            if (diffY > 5) {
                cropY = diffY / 2;
            }

        }
        else
        {
            // Repeats the height-matched size computed above.
            newHeight = puzzleHeight;
            newWidth = (int) (newHeight / ratio);
            int diffX = newWidth - puzzleWidth;
            if (diffX > 3) {
                cropX = diffX / 2;
            }
        }

        Bitmap scaledOriginal = Bitmap.createScaledBitmap(picture, newWidth, newHeight, false);


        // Text drawn over the picture
        String textBaseName = i < 10 ? "text_0" + i : "text_" + i;
        Bitmap description = BitmapFactory.decodeResource(getResources(), getResourceIdFromEmptyHolder(textBaseName, false));
        int descW = description.getWidth();
        int descH = description.getHeight();
        float descRatio = (float) descH / (float) descW;
        double widthDiv = 0.9;
        if (isLargeScreen()) {
            widthDiv = 0.72;
        }
        // Text width is 90% of the screen, or 72% on large screens; the height follows the text
        // image's aspect ratio.
        float descNewWidth = (int) (screenWidth * widthDiv);
        float descNewHeight = descNewWidth * descRatio;
        Bitmap scaledDesc = Bitmap.createScaledBitmap(description, (int) descNewWidth, (int) descNewHeight, false);

        Canvas canvas = new Canvas(scaledOriginal);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int margin = (int)(screenHeight * 0.1);
        if(isLargeScreen()) {
            margin = (int)(screenHeight * 0.06);
        }
        int descX = (scaledOriginal.getWidth() - (int) descNewWidth) / 2;
        // Positions here are in the uncropped scaled picture. The later crop removes cropY rows at
        // the top, so the text appears cropY pixels higher on screen. By default the text's bottom
        // edge sits one margin above the picture's bottom. Listed pictures use their own multiple
        // of margin, and 14 and 39 instead set an absolute distance from the top.
        int descY = scaledOriginal.getHeight() - (int)descNewHeight;
        // The large-screen table differs from this one for 14, 17 and 18 and adds offsets for 20,
        // 21 and 27. A picture whose offset should apply on both screen classes needs an entry in
        // each table.
        if(isLargeScreen()==false) {
            if (i == 4) {
                descY -= (int) (margin * 2);
            } else if (i == 5) {
                descY -= (int) (margin * 0.5);
            } else if (i == 8) {
                descY -= (int) (margin * 0.7);
            } else if (i == 11) {
                descY -= (int) (margin * 0.4);
            } else if (i == 12) {
                descY -= (int) (margin * 1.8);
            } else if (i == 14) {
                descY = (int) (margin * 0.7);
            } else if (i == 15) {
                descY -= (int) (margin * 0.3);
            } else if (i == 16) {
                descY -= (int) (margin * 0.1);
            } else if (i == 17) {
                descY -= (int) (margin * 2);
            } else if (i == 18) {
                descY -= (int) (margin * 0.7);
            } else if (i == 22) {
                descY -= (int) (margin * 0.7);
            } else if (i == 24) {
                descY -= (int) (margin * 0.7);
            } else if (i == 26) {
                descY -= (int) (margin * 0.7);
            } else if (i == 30) {
                descY -= (int) (margin * 0.7);
            } else if (i == 31) {
                descY -= (int) (margin * 0.5);
            } else if (i == 33) {
                descY -= (int) (margin * 0.4);
            } else if (i == 34) {
                descY -= (int) (margin * 0.4);
            } else if (i == 36) {
                descY -= (int) (margin * 0.5);
            } else if (i == 38) {
                descY -= (int) (margin * 0.7);
            } else if (i == 39) {
                descY = (int) (margin * 0.9);
            } else {
                descY -= margin;
            }
        }else{
            if (i == 4) {
                descY -= (int) (margin * 2);
            } else if (i == 5) {
                descY -= (int) (margin * 0.5);
            } else if (i == 8) {
                descY -= (int) (margin * 0.7);
            } else if (i == 11) {
                descY -= (int) (margin * 0.4);
            } else if (i == 12) {
                descY -= (int) (margin * 1.8);
            } else if (i == 14) {
                descY = (int) (margin * 0.9);
            } else if (i == 15) {
                descY -= (int) (margin * 0.3);
            } else if (i == 16) {
                descY -= (int) (margin * 0.1);
            } else if (i == 17) {
                descY -= (int) (margin * 2.4);
            } else if (i == 18) {
                descY -= (int) (margin * 0.9);
            } else if (i == 20) {
                descY -= (int) (margin * 2.2);
            } else if (i == 21) {
                descY -= (int) (margin * 1.4);
            } else if (i == 22) {
                descY -= (int) (margin * 0.7);
            } else if (i == 24) {
                descY -= (int) (margin * 0.7);
            } else if (i == 26) {
                descY -= (int) (margin * 0.7);
            } else if (i == 27) {
                descY -= (int) (margin * 2.2);
            } else if (i == 30) {
                descY -= (int) (margin * 0.7);
            } else if (i == 31) {
                descY -= (int) (margin * 0.5);
            } else if (i == 33) {
                descY -= (int) (margin * 0.4);
            } else if (i == 34) {
                descY -= (int) (margin * 0.4);
            } else if (i == 36) {
                descY -= (int) (margin * 0.5);
            } else if (i == 38) {
                descY -= (int) (margin * 0.7);
            } else if (i == 39) {
                descY = (int) (margin * 0.9);
            } else {
                descY -= margin;
            }
        }

        // Picture 40 carries two texts, text_40 near the top and text_41 near the bottom, both at
        // the same width. descNewHeight is reused for the height of text_41.
        if (i == 40) {
            int down = (int)(margin * 0.2);
            int commentary = down;
            if(isLargeScreen()) {
                commentary = (int) (margin * 0.3);
            }
            canvas.drawBitmap(scaledDesc, descX, commentary, paint);
            Bitmap otherText = BitmapFactory.decodeResource(getResources(), getResourceIdFromEmptyHolder("text_41", false));

            int additW = otherText.getWidth();
            int additH = otherText.getHeight();
            float additRatio = (float) additH / (float) additW;
            float additH_N = descNewWidth * additRatio;
            descNewHeight = additH_N;
            Bitmap scaledAdditText = Bitmap.createScaledBitmap(otherText, (int) descNewWidth, (int) descNewHeight, false);
            descY = (int) (scaledOriginal.getHeight() - (int) descNewHeight - down);
            if(isLargeScreen()) {
                descY = (int) (scaledOriginal.getHeight() - (int) descNewHeight - (int) (margin * 0.1));
            }
            descX = (scaledOriginal.getWidth() - (int) descNewWidth) / 2;
            canvas.drawBitmap(scaledAdditText, descX, descY, paint);
            otherText.recycle();
            scaledAdditText.recycle();
        } else {
            canvas.drawBitmap(scaledDesc, descX, descY, paint);
        }

        picture.recycle();
        // The crop window of puzzleWidth × puzzleHeight starting at cropX, cropY has to lie inside
        // the scaled picture. It is taken before scaledOriginal is recycled.
        Bitmap zuschneiden = Bitmap.createBitmap(scaledOriginal, (int) (0 + cropX), (int) (cropY), (int) puzzleWidth, (int) puzzleHeight);
        scaledOriginal.recycle();

        description.recycle();
        scaledDesc.recycle();
        return zuschneiden;
    }

    public final FrameLayout createOverlayLayout() {
        FrameLayout overlay = new FrameLayout(this);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(
                screenWidth,
                screenHeight
        ));
        overlay.setBackgroundColor(getResources().getColor(R.color.color_fon_blende));
        // Starts fully transparent so it can be faded in; it spans the whole screen from the
        // top-left corner.
        overlay.setAlpha(0f);
        overlay.setX(0);
        overlay.setY(0);

        return overlay;
    }


    public FrameLayout createInfoDialog() {
        // Dialog height is 52.5% of the screen and its width is 77.6% of that height. A screen
        // height of 2000 gives 1050×814, and dialogTop = 475 centres the dialog vertically.
        int dialogHeight = (int)(screenHeight * 0.525f);
        int dialogWidth = (int)(dialogHeight * 0.776f);

        dialogTop = (screenHeight - dialogHeight) / 2;

        FrameLayout dialogFrame = new FrameLayout(this);
        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
        dialogFrame.setLayoutParams(dialogParams);
        dialogFrame.setBackgroundResource(R.drawable.fon_dialog_info);
        dialogFrame.setX((screenWidth - dialogWidth) / 2);
        // Starts above the screen
        dialogFrame.setY(-dialogHeight);

        // Dialog text
        TextView dialogText = new TextView(this);
        int textW = (int) (dialogWidth * 0.652f);
        int textH = (int) (dialogHeight * 0.460f);
        int textY = (int) (dialogHeight * 0.225f);
        int textX = (int) (dialogWidth * 0.163f);
        // Font size is 12% of the text area height. The shadow radius is half the font size,
        // clamped to 5..12. With dialog height 1050, textH 483 gives font 57 and shadow 12.
        int fontSize = (int) (textH * 0.12f);
        int shadowRadius = fontSize / 2;
        if (shadowRadius < 5) shadowRadius = 5;
        else if(shadowRadius > 12) shadowRadius = 12;
        dialogText.setLayoutParams(new LinearLayout.LayoutParams(
                (int) textW,
                (int) textH));
        Typeface ttMasters = Typeface.createFromAsset(getAssets(), "fonts/" + "tt_masters_demo_black.otf");
        dialogText.setTypeface(ttMasters);
        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        dialogText.setTextColor(getResources().getColor(R.color.color_text_dialog));
        dialogText.setText(getResources().getString(R.string.str_dialog_bild_speichern));
        dialogText.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(R.color.color_schatten_text_dialog));
        dialogText.setGravity(Gravity.CENTER);
        dialogText.setX(textX);
        dialogText.setY(textY);
        dialogFrame.addView(dialogText);

        // Buttons are 27.2% of the dialog width and 0.444 of that as height, with their top at 84%
        // of the dialog height. An 814-wide dialog gives 221×98.
        int buttonW = (int) (dialogWidth * 0.272f);
        int buttonH = (int) (buttonW * 0.444f);
        int buttonY = (int) (dialogHeight * 0.84f);
        int buttonX = (int) (dialogWidth * 0.145f);
        // Button "Yes"
        ImageView yesButton = new ImageView(this);
        yesButton.setLayoutParams(new FrameLayout.LayoutParams(
                buttonW, // width
                buttonH
        ));
        yesButton.setImageResource(R.drawable.but_ja);
        yesButton.setScaleType(ImageView.ScaleType.FIT_XY);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share lastClickTime, so a click on either within 500 ms of the last
                // accepted one is ignored. The button is then disabled so it cannot fire twice.
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                v.setEnabled(false);
                // Child 0 of dialogContainer is faded out and child 1 is slid off the bottom. Both
                // are cast to FrameLayout, so the container must hold two FrameLayouts in that
                // order.
                final FrameLayout dialogFrame = (FrameLayout) dialogContainer.getChildAt(0);
                final FrameLayout dialogText = (FrameLayout) dialogContainer.getChildAt(1);
                if (soundEnabled)
                    playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(dialogText, 400, 0, screenHeight);
                animateAlpha(dialogFrame, 200, 400, 1.0f, 0.0f);

                // The 600 ms wait lets the exit animations run before the dialog views are
                // removed.
                new Handler().postDelayed(() -> {
                    dialogContainer.removeAllViews();
                    // Runtime permissions exist from API 23; on older versions the write
                    // permission is granted at install, so the end screen starts directly. Without
                    // the permission, either a rationale dialog is shown or the permission is
                    // requested with request code 2.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // We have permission, do storage stuff
                            new EndScreen().execute();
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Explain to the user why we need to write the permission.
                            String title = getResources().getString(R.string.str_permission_title);
                            String message = getResources().getString(R.string.str_permission_message_write);
                            String positive = getResources().getString (R.string.str_permission_ja);
                            String negative = getResources().getString(R.string.str_permission_nein);
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            builder.setPositiveButton(positive, new PermissionRequestListener(MainActivity.this));
                            builder.setNegativeButton(negative, new LevelCompleteListener(MainActivity.this));
                            // Not cancelable, so the dialog closes only through one of its two
                            // buttons.
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            // Request the permission.
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2
                            );
                        }
                    } else {
                        new EndScreen().execute();
                    }
                }, 600);
            }
        });
        float intVal = (int)(dialogHeight*0.84f);
        yesButton.setX(buttonX);
        yesButton.setY(intVal);
        dialogFrame.addView(yesButton);

        // Button "No"
        ImageView noButton = new ImageView(this);
        noButton.setLayoutParams(new FrameLayout.LayoutParams(
                buttonW, // width
                buttonH
        ));
        noButton.setImageResource(R.drawable.but_nein);
        noButton.setScaleType(ImageView.ScaleType.FIT_XY);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                v.setEnabled(false);
                // Input stays off; in this method only the end-screen branch turns it back on, 450
                // ms later.
                inputEnabled = false;
                // Fewer than 41 games starts the next round; otherwise the end screen is shown.
                if (gameCount<41) {
                    final FrameLayout dialogFrame = (FrameLayout) dialogContainer.getChildAt(0);
                    final FrameLayout dialogText = (FrameLayout) dialogContainer.getChildAt(1);
                    if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                    animateTranslationY(dialogText, 400, 0, screenHeight);
                    animateAlpha(dialogFrame, 200, 400, 1f, 0.0f);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogContainer.removeAllViews();
                            // Removes the last entry of questionDeck.order; the size check keeps
                            // an empty list from throwing. stage is reset before both saves so the
                            // saved state starts at stage 0.
                            if (questionDeck.order.size() > 0) questionDeck.order.remove(questionDeck.order.size() - 1);
                             stage = 0;
                            saveSettings();
                            saveGame();
                            startNewGame();
                            advanceStage();
                            // These are two separate tests, not if/else: adCount is read again
                            // after updateDailyCounter, so if that call brings it to adLimit or
                            // below, an ad is still shown in the same pass.
                            if (adCount > adLimit) {
                                updateDailyCounter(false);
                            }
                            if (adCount <= adLimit) {
                                // Without a loaded ad, one is requested and ActivityMyInterstitial
                                // is shown instead. Otherwise automatic interstitials are switched
                                // off before the loaded ad is shown with adListener.
                                if (interstitialAd == null) {
                                    loadStartAppAd(MainActivity.this);
                                    startActivity(new Intent(MainActivity.this, ActivityMyInterstitial.class));

                                } else {
                                    StartAppAd.disableAutoInterstitial();
                                    interstitialAd.showAd(adListener);
                                }
                            }
                        }
                    }, 600);
                }else{

                    // The end screen is added above the current screen and faded in. After 450 ms,
                    // child 0, the screen beneath it, is removed.
                    FrameLayout layout = createEndScreen();
                    layout.setAlpha(0f);
                    screenContainer.addView(layout);
                    animateAlpha(layout, 300, 0,  0f, 1.0f);

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            screenContainer.removeView((FrameLayout) screenContainer.getChildAt(0));
                            // setNavigationBarColor exists from API 21.
                            if (Build.VERSION.SDK_INT>=21) {
                                getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                            }
                            currentScreen = "ende";
                            inputEnabled = true;
                            boardLayout = null;
                        }
                    }, 450);

                    if (adCount > adLimit) {
                        updateDailyCounter(false);
                    }
                    if (adCount <= adLimit) {
                        if (interstitialAd == null) {
                            loadStartAppAd(MainActivity.this);
                            startActivity(new Intent(MainActivity.this, ActivityMyInterstitial.class));

                        } else {
                            StartAppAd.disableAutoInterstitial();
                            interstitialAd.showAd(adListener);
                        }
                    }
                }
            }
        });
        // Mirrors the Yes button: the No button's right edge sits 14.5% of the dialog width from
        // the right. For an 814-wide dialog, Yes is at x 118 and No at x 475.
        buttonX = (int) (dialogWidth - buttonW - (int) (dialogWidth * 0.145f));
        noButton.setX(buttonX);
        noButton.setY(buttonY);
        dialogFrame.addView(noButton);

        return dialogFrame;
    }

}
