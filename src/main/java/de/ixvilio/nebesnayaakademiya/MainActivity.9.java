package de.ixvilio.nebesnayaakademiya;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ending.CustomGridView;
import app.game.ui.InfoOkListener;
import app.game.ui.PictureReminderOkListener;
import app.game.ui.PuzzleHelpNoListener;
import app.game.ui.PuzzleHelpYesListener;
import app.game.ui.QuitLevelNoListener;
import app.game.ui.QuitLevelYesListener;

import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

/**
 * Single-activity game. Full-screen pages are swapped inside screenContainer, and dialogs are
 * stacked in dialogContainer above them. The back button moves between pages according to the
 * string in currentScreen.
 */
public class MainActivity extends AppCompatActivity {

    public int currentLevel;
    public int maxLevel;
    public StartAppAd interstitialAd;
    public String pictureName;
    public ImageView soundIcon;
    public ImageView musicIcon;
    public ImageView settingsIcon;
    public ImageView helpIcon;
    public TextView levelText;
    public TextView hintText;
    public TextView scoreText;
    public TextView titleText;
    public TextView statusText;
    public FrameLayout helpLayout;
    public FrameLayout screenContainer;
    public FrameLayout dialogContainer;
    public FrameLayout helpContainer;
    public CustomGridView currentQuestion;
    public int puzzle_stufe;
    public int screenHeight;
    public int screenWidth;
    public boolean hintUsed;
    public boolean musicEnabled;
    public boolean autoAdvance;
    public int dialogPositionY;
    public int pieceSize;
    public int adLimit;
    public int adCount;
    public int pieceGap;
    public int answerStreak = 0;
    public boolean animating = false;
    public boolean canContinue = true;
    public boolean inputEnabled = true;
    public boolean soundEnabled = true;
    public boolean effectsEnabled = true;
    public boolean firstRun = true;
    public boolean puzzleRunning = false;
    /**
     * Key read by advanceScreen. "dialog" has no case of its own, so a back press while a dialog
     * is up only clears inputEnabled.
     */
    public String currentScreen = "anfang";
    public long lastClickTime = 0L;
    /**
     * Compared against SystemClock.elapsedRealtime(), which is monotonic, so changing the wall
     * clock cannot block or release back presses.
     */
    public int clickDebounceMs = 500;

    public void advanceScreen() {
        // Twelve is the upper clamp. It is kept whenever half the text size is above 12, because
        // no branch assigns it in that case.
        int shadowRadius = 12;
        // Every branch that completes a transition sets inputEnabled back to true, directly or in
        // its delayed runnable. Branches that don't, such as "start" and unknown keys, leave back
        // presses ignored.
        switch (currentScreen) {
            case "falsch":
                inputEnabled = true;
                break;

            case "puzzle": {
                // Cleared before the check, so the puzzle counts as stopped whichever dialog
                // follows.
                puzzleRunning = false;
                if (allItemsInPlace()) {
                    // Saved right away rather than at the next onPause, so the reached stage
                    // persists even if the process ends while the dialog is showing.
                    puzzle_stufe = 2;
                    saveSettings();
                    currentScreen = "dialog";
                    dialogContainer.removeAllViews();
                    CustomGridView question = currentQuestion;
                    if (question != null)
                        animateScale(question, 100, 0, 1.0f);
                    FrameLayout overlay = createOverlayLayout();
                    FrameLayout dialog = createInfoDialog();
                    dialogContainer.addView(overlay);
                    dialogContainer.addView(dialog);
                    animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                    // Slides to the stored dialogPositionY; this branch does not compute it.
                    animateTranslationY(dialog, 400, 200, dialogPositionY);
                    break;
                }
                currentScreen = "dialog";
                dialogContainer.removeAllViews();
                FrameLayout overlay = createOverlayLayout();
                int height = screenHeight;
                // Dialog is 52.5% of the screen height, and its width is 0.776 of that height. For
                // a 1080x1920 screen: height 1008, width 782, dialogPositionY (1920-1008)/2 = 456.
                int dialogHeight = (int) (height * 0.525f);
                float dialogHeightF = dialogHeight;
                int dialogWidth = (int) (0.776f * dialogHeightF);
                // Kept in the field because the "puzzle" and "bildvor" branches slide their
                // dialogs to the same position without computing it.
                dialogPositionY = (height - dialogHeight) / 2;
                FrameLayout dialog = new FrameLayout(this);
                dialog.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
                dialog.setBackgroundResource(R.drawable.fon_dialog_info);
                dialog.setX((screenWidth - dialogWidth) / 2);
                // Starts fully above the top edge, so the slide to dialogPositionY brings it in
                // from outside the screen.
                dialog.setY(-dialogHeight);
                int textHeight = (int) (0.46f * dialogHeightF);
                float dialogWidthF = dialogWidth;
                int textWidth = (int) (0.652f * dialogWidthF);
                int textY = (int) (0.225f * dialogHeightF);
                int textX = (int) (0.163f * dialogWidthF);
                // With a 1008 px dialog, textHeight is 463 and textSize is 55. Half of that is 27,
                // so the shadow radius stays at 12.
                int textSize = (int) (textHeight * 0.12f);
                // shadow radius follows the text size, clamped to 5..12
                int halfTextSize = textSize / 2;
                if (halfTextSize < 5) {
                    shadowRadius = 5;
                } else if (halfTextSize <= 12) {
                    shadowRadius = halfTextSize;
                }
                TextView message = new TextView(this);
                message.setLayoutParams(new LinearLayout.LayoutParams(textWidth, textHeight));
                message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
                message.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                message.setTextColor(getResources().getColor(R.color.color_text_dialog));
                message.setText(getResources().getString(R.string.str_dialog_puzzle_hilfe));
                message.setShadowLayer(shadowRadius, 0.0f, 0.0f, getResources().getColor(R.color.color_schatten_text_dialog));
                message.setGravity(Gravity.CENTER);
                message.setX(textX);
                message.setY(textY);
                dialog.addView(message);
                int buttonWidth = (int) (0.272f * dialogWidthF);
                // Button height is 0.444 of its width. With a 782 px dialog: width 212, height 94,
                // margin 113.
                int buttonHeight = (int) (buttonWidth * 0.444f);
                int buttonMargin = (int) (dialogWidthF * 0.145f);
                ImageView yes = new ImageView(this);
                yes.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                yes.setImageResource(R.drawable.but_ja);
                yes.setScaleType(ImageView.ScaleType.FIT_XY);
                yes.setOnClickListener(new PuzzleHelpYesListener(this));
                yes.setX(buttonMargin);
                // At 84% of a 1008 px dialog the buttons sit at y 846 and end at 940, inside the
                // dialog.
                float buttonY = (int) (dialogHeightF * 0.84f);
                yes.setY(buttonY);
                dialog.addView(yes);
                ImageView no = new ImageView(this);
                no.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                no.setImageResource(R.drawable.but_nein);
                no.setScaleType(ImageView.ScaleType.FIT_XY);
                no.setOnClickListener(new PuzzleHelpNoListener(this));
                // Mirrors the "yes" button: 782 - 212 - 113 puts "no" at x 457, the same 113 px
                // from the right edge.
                no.setX(dialogWidth - buttonWidth - buttonMargin);
                no.setY(buttonY);
                dialog.addView(no);
                dialogContainer.addView(overlay);
                dialogContainer.addView(dialog);
                animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                animateTranslationY(dialog, 400, 200, dialogPositionY);
                break;
            }

            case "weblinks":
            case "ende": {
                // Cross-fade: the new page is added above the old one at alpha 0 and faded in. The
                // old page stays at index 0 until the delayed removal. This relies on
                // screenContainer holding exactly one page when idle.
                FrameLayout startScreen = createStartScreen();
                startScreen.setAlpha(0.0f);
                screenContainer.addView(startScreen);
                animateAlpha(startScreen, 300, 0, 0.0f, 1.0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Index 0 is the previous page, because the new one was appended after it.
                        screenContainer.removeView((FrameLayout) screenContainer.getChildAt(0));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_start));
                        currentScreen = "start";
                        inputEnabled = true;
                    }
                }, 450L);
                break;
            }

            case "bildvor": {
                // While animating is set, back advances the game instead of asking.
                if (animating) {
                    answerStreak = 15;
                    advanceGame();
                    inputEnabled = true;
                    break;
                }
                currentScreen = "dialog";
                dialogContainer.removeAllViews();
                FrameLayout overlay = createOverlayLayout();
                FrameLayout dialog = createInfoDialog();
                dialogContainer.addView(overlay);
                dialogContainer.addView(dialog);
                animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                animateTranslationY(dialog, 400, 200, dialogPositionY);
                break;
            }

            case "bild": {
                if (animating) {
                    advanceGame();
                    inputEnabled = true;
                    break;
                }
                // canContinue is cleared as the reminder opens, so it cannot be shown again while
                // the flag stays false.
                if (autoAdvance && canContinue) {
                    canContinue = false;
                    inputEnabled = false;
                    currentScreen = "dialog";
                    dialogContainer.removeAllViews();
                    FrameLayout overlay = createOverlayLayout();
                    int height = screenHeight;
                    int dialogHeight = (int) (height * 0.525f);
                    float dialogHeightF = dialogHeight;
                    int dialogWidth = (int) (0.776f * dialogHeightF);
                    dialogPositionY = (height - dialogHeight) / 2;
                    FrameLayout dialog = new FrameLayout(this);
                    dialog.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
                    dialog.setBackgroundResource(R.drawable.fon_dialog_info);
                    dialog.setX((screenWidth - dialogWidth) / 2);
                    dialog.setY(-dialogHeight);
                    int textHeight = (int) (0.46f * dialogHeightF);
                    float dialogWidthF = dialogWidth;
                    int textWidth = (int) (0.652f * dialogWidthF);
                    int textY = (int) (0.225f * dialogHeightF);
                    int textX = (int) (0.163f * dialogWidthF);
                    int textSize = (int) (textHeight * 0.12f);
                    int halfTextSize = textSize / 2;
                    if (halfTextSize < 5) {
                        shadowRadius = 5;
                    } else if (halfTextSize <= 12) {
                        shadowRadius = halfTextSize;
                    }
                    TextView message = new TextView(this);
                    message.setLayoutParams(new LinearLayout.LayoutParams(textWidth, textHeight));
                    message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    message.setTextColor(getResources().getColor(R.color.color_text_dialog));
                    message.setText(getResources().getString(R.string.str_dialog_bild_erinnerung));
                    message.setShadowLayer(shadowRadius, 0.0f, 0.0f, getResources().getColor(R.color.color_schatten_text_dialog));
                    message.setGravity(Gravity.CENTER);
                    message.setX(textX);
                    message.setY(textY);
                    dialog.addView(message);
                    int buttonWidth = (int) (dialogWidthF * 0.282f);
                    int buttonX = (dialogWidth - buttonWidth) / 2;
                    ImageView ok = new ImageView(this);
                    ok.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, (int) (buttonWidth * 0.444f)));
                    ok.setImageResource(R.drawable.but_ok);
                    ok.setScaleType(ImageView.ScaleType.FIT_XY);
                    ok.setOnClickListener(new PictureReminderOkListener(this));
                    ok.setX(buttonX);
                    ok.setY((int) (dialogHeightF * 0.836f));
                    dialog.addView(ok);
                    dialogContainer.addView(overlay);
                    dialogContainer.addView(dialog);
                    animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                    animateTranslationY(dialog, 400, 200, dialogPositionY);
                }
                break;
            }

            case "info": {
                // Picture is 80.3% of the screen height, with width 0.588 of that height. It is
                // narrowed to 85.9% of the screen width only if wider. For 1080x1920: height 1541,
                // width 906, limit 927, so no narrowing.
                int pictureHeight = (int) (screenHeight * 0.803f);
                int pictureWidth = (int) (pictureHeight * 0.588f);
                int pictureMaxWidth = (int) (screenWidth * 0.859f);
                if (pictureWidth > pictureMaxWidth) {
                    // When narrowed, the height comes from the width with a 0.601 ratio, not the
                    // 0.588 used above.
                    pictureHeight = (int) (pictureMaxWidth / 0.601f);
                    pictureWidth = pictureMaxWidth;
                }
                int buttonHeight = (int) (screenHeight * 0.076f);
                int buttonWidth = (int) (buttonHeight / 0.444f);
                // Splits the leftover height into three equal gaps: above the picture, between
                // picture and button, and below the button. For 1920 px: (1920-1541-145)/3 = 78.
                int buttonPadding = (screenHeight - pictureHeight - buttonHeight) / 3;
                // The integer side gap is divided by 0.9. For 1080 px: (1080-906)/2 = 87, and
                // 87/0.9 gives x 96.
                int pictureStartX = (int) ((screenWidth - pictureWidth) / 2 / 0.9f);
                FrameLayout infoLayout = new FrameLayout(this);
                infoLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                infoLayout.setX(0);
                infoLayout.setY(0);
                FrameLayout.LayoutParams paraStart = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ImageView background = new ImageView(this);
                background.setLayoutParams(paraStart);
                background.setImageResource(R.drawable.fon_spiel);
                background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                background.setX(0);
                background.setY(0);
                infoLayout.addView(background);
                ImageView title = new ImageView(this);
                FrameLayout.LayoutParams paraRegel = new FrameLayout.LayoutParams(pictureWidth, pictureHeight);
                title.setLayoutParams(paraRegel);
                title.setImageResource(R.drawable.fon_info_puzzle);
                title.setScaleType(ImageView.ScaleType.FIT_XY);
                title.setX(pictureStartX);
                title.setY(buttonPadding);
                infoLayout.addView(title);
                ImageView ok = new ImageView(this);
                FrameLayout.LayoutParams paraOK = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
                ok.setLayoutParams(paraOK);
                ok.setImageResource(R.drawable.but_ok);
                ok.setScaleType(ImageView.ScaleType.FIT_XY);
                ok.setOnClickListener(new InfoOkListener(this));
                ok.setX((screenWidth - buttonWidth) / 2);
                ok.setY(screenHeight - buttonHeight - buttonPadding);
                infoLayout.addView(ok);
                infoLayout.setAlpha(0);
                screenContainer.addView(infoLayout);
                animateAlpha(infoLayout, 300, 0, 0, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenContainer.removeView((FrameLayout) screenContainer.getChildAt(0));
                        // Back from the info page then leads to the level menu.
                        currentScreen = "infopuzzle";
                        inputEnabled = true;
                    }
                }, 450L);
                break;
            }

            case "infopuzzle":
            case "ebene": {
                FrameLayout ebene = buildMenuLayout();
                ebene.setAlpha(0);
                screenContainer.addView(ebene);
                animateAlpha(ebene, 300, 0, 0, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenContainer.removeView((FrameLayout) screenContainer.getChildAt(0));
                        currentScreen = "weblinks";
                        inputEnabled = true;
                    }
                }, 450L);
                break;
            }

            case "hilfe": {
                // helpContainer is a kept field, so the same view is re-added on each visit. It
                // must not still be attached elsewhere when this runs.
                helpContainer.setAlpha(0.0f);
                screenContainer.addView(helpContainer);
                animateAlpha(helpContainer, 300, 0, 0.0f, 1.0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenContainer.removeView((FrameLayout) screenContainer.getChildAt(0));
                        // On the first run back returns to "spiel"; later it goes to "falsch",
                        // whose only action is to re-enable input.
                        if (firstRun)
                            currentScreen = "spiel";
                        else
                            currentScreen = "falsch";
                        inputEnabled = true;
                    }
                }, 350L);
                break;
            }

            case "spiel": {
                // Game buttons stay disabled until the quit dialog's listeners act. This branch
                // does not clear dialogContainer before adding.
                disableButtons();
                currentScreen = "dialog";
                FrameLayout overlay = createOverlayLayout();
                int height = screenHeight;
                int dialogHeight = (int) (height * 0.525f);
                float dialogHeightF = dialogHeight;
                int dialogWidth = (int) (0.776f * dialogHeightF);
                dialogPositionY = (height - dialogHeight) / 2;
                FrameLayout dialog = new FrameLayout(this);
                dialog.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
                dialog.setBackgroundResource(R.drawable.fon_dialog_info);
                dialog.setX((screenWidth - dialogWidth) / 2);
                dialog.setY(-dialogHeight);
                int textHeight = (int) (0.46f * dialogHeightF);
                float dialogWidthF = dialogWidth;
                int textWidth = (int) (0.652f * dialogWidthF);
                int textY = (int) (0.225f * dialogHeightF);
                int textX = (int) (0.163f * dialogWidthF);
                int textSize = (int) (textHeight * 0.12f);
                int halfTextSize = textSize / 2;
                if (halfTextSize < 5) {
                    shadowRadius = 5;
                } else if (halfTextSize <= 12) {
                    shadowRadius = halfTextSize;
                }
                TextView message = new TextView(this);
                message.setLayoutParams(new LinearLayout.LayoutParams(textWidth, textHeight));
                message.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
                message.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                message.setTextColor(getResources().getColor(R.color.color_text_dialog));
                message.setText(getResources().getString(R.string.str_dialog_level_beenden));
                message.setShadowLayer(shadowRadius, 0.0f, 0.0f, getResources().getColor(R.color.color_schatten_text_dialog));
                message.setGravity(Gravity.CENTER);
                message.setX(textX);
                message.setY(textY);
                dialog.addView(message);
                int buttonWidth = (int) (0.272f * dialogWidthF);
                int buttonHeight = (int) (buttonWidth * 0.444f);
                int buttonMargin = (int) (dialogWidthF * 0.145f);
                ImageView yes = new ImageView(this);
                yes.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                yes.setImageResource(R.drawable.but_ja);
                yes.setScaleType(ImageView.ScaleType.FIT_XY);
                yes.setOnClickListener(new QuitLevelYesListener(this));
                yes.setX(buttonMargin);
                float buttonY = (int) (dialogHeightF * 0.84f);
                yes.setY(buttonY);
                dialog.addView(yes);
                ImageView no = new ImageView(this);
                no.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                no.setImageResource(R.drawable.but_nein);
                no.setScaleType(ImageView.ScaleType.FIT_XY);
                no.setOnClickListener(new QuitLevelNoListener(this));
                no.setX(dialogWidth - buttonWidth - buttonMargin);
                no.setY(buttonY);
                dialog.addView(no);
                dialogContainer.addView(overlay);
                dialogContainer.addView(dialog);
                animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                animateTranslationY(dialog, 400, 200, dialogPositionY);
                break;
            }

            case "start":
                finish();
                break;

            case "einstellungen": {
                // Fades the first dialog child, then clears the whole container after the delay
                // and re-enables the game buttons.
                animateAlpha((FrameLayout) dialogContainer.getChildAt(0), 300, 100, 1.0f, 0.0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogContainer.removeAllViews();
                        currentScreen = "spiel";
                        inputEnabled = true;
                        enableButtons();
                    }
                }, 450L);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // ignore presses that follow the previous one too closely
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
        // Updated only for accepted presses, so the window restarts from the last press that got
        // through.
        lastClickTime = SystemClock.elapsedRealtime();
        if (inputEnabled) {
            // Cleared before advanceScreen, so presses during a transition are dropped until the
            // target page re-enables input.
            inputEnabled = false;
            advanceScreen();
        }
    }

    //------------------------------------------------------------------- Rahmenprogramm
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, and setContentView follows
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad SDK is set up and the splash requested before super.onCreate and setContentView.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), false);
        interstitialAd = new StartAppAd(this);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.OCEAN)
                        .setAppName(getResources().getString(R.string.app_name))
                        .setLogo(R.drawable.ic_splash)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );
        updateDailyCounter(false);
        // The splash is turned off again once adCount exceeds adLimit.
        if(adCount>adLimit & interstitialAd!= null)
            StartAppAd.disableSplash();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        helpLayout= findViewById(R.id.display_grund);

        screenContainer= new FrameLayout(this);
        screenContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // screenContainer is added first and dialogContainer second. FrameLayout draws later
        // children on top, so dialogs always cover pages.
        helpLayout.addView(screenContainer);

        dialogContainer= new FrameLayout(this);
        dialogContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        helpLayout.addView(dialogContainer);

        // All page and dialog sizes are computed in raw pixels from these two values. They must be
        // filled in before loadGame or any back press builds a layout.
        DisplayMetrics displayMetrics= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight= displayMetrics.heightPixels;
        screenWidth= displayMetrics.widthPixels;

        //------------------------------------------------------------------- Spielrahmen
        if(interstitialAd!= null)
            interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        loadRewardedVideoAd();
        loadSecondRewardedVideoAd();
        // Runs last, after the containers and screen size exist.
        loadGame();
    }

    @Override
    public void onDestroy(){

        stopService(new Intent(this,MyMusikService.class));
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Settings are saved on every pause, not only on destroy, because a paused activity may be
        // killed without further callbacks.
        saveSettings();
        // Music stops whenever the activity leaves the foreground. onResume restarts it only if
        // musicEnabled is set.
        stopService(new Intent(this, MyMusikService.class));
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here; other codes are ignored.
        if (requestCode != 2) {
            return;
        }
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before index 0.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new EndScreen(null).execute(new Void[0]);
        } else {
            // On denial, input is unblocked and animating is set, so the next back press in "bild"
            // or "bildvor" advances the game.
            animating = true;
            inputEnabled = true;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Ad state is restored before the activity's own state.
        if(interstitialAd!= null)
            interstitialAd.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {

        if(musicEnabled)
            startService(new Intent(this,MyMusikService.class));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Ad state is written after the activity's state into the same bundle that
        // onRestoreInstanceState reads.
        if(interstitialAd!= null)
            interstitialAd.onSaveInstanceState(outState);
    }
}
