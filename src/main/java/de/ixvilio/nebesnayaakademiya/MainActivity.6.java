package de.ixvilio.nebesnayaakademiya;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ending.StartGameListener;

/**
 * Activity whose screens are built in code and placed by absolute X/Y derived from screenWidth and
 * screenHeight, which must be set before any builder runs. A screen change adds the new layout to
 * screenContainer above the current one and later removes child 0.
 */
public class MainActivity extends AppCompatActivity {

    public int buttonSizeA;
    public int buttonSizeB;
    public int buttonSizeC;
    public int bonusCount;
    public String pendingMessage;
    public String answerHint;
    public ImageView backgroundImage;
    public ImageView answerImage;
    public ImageView rightButton;
    public TextView titleText;
    public TextView answerView2;
    public TextView subtitleText;
    public TextView answerView4;
    public TextView infoText;
    public TextView captionText;
    public FrameLayout helpLayout;
    public FrameLayout screenContainer;
    public FrameLayout dialogContainer;
    public FrameLayout bibleLayout;
    public int gameCount;
    public int screenHeight;
    public int screenWidth;
    public boolean soundEnabled;
    public int dialogTop;
    public int baseDelay;
    public int animationStep;
    public boolean bibleHintPending = false;
    public boolean animating = false;
    public boolean inputEnabled = true;
    public boolean animationsEnabled = true;
    public String currentScreen = "anfang";
    public long lastClickTime = 0L;
    public int clickDebounceMs = 500;

    /**
     * The title keeps height = 0.657 * width. If 34.4% of the screen height gives a title wider
     * than the screen, it is refit to 95% of the width. On 1080x1920 it is 1004x660 and fits; a
     * 900-wide screen gives 855x561.
     */
    public FrameLayout buildMenuLayout() {

        int titleHeight = (int) (screenHeight * 0.344f);
        int titleWidth = (int) (titleHeight / 0.657f);
        if (titleWidth > screenWidth) {
            titleWidth = screenWidth - screenWidth / 20;
            titleHeight = (int) (titleWidth * 0.657f);
        }

        int titleY = (int) (screenHeight * 0.082f);

        // The button height is 9.4% of the screen height and width = height / 0.379, e.g. 180x474
        // on a 1920-high screen. The help and game screens use the same size.
        int buttonHeight = (int) (screenHeight * 0.094f);
        int buttonWidth = (int) (buttonHeight / 0.379f);

        int padding = (int) (screenHeight * 0.105f);

        FrameLayout menuLayout = new FrameLayout(this);
        menuLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Hintergrund
        ImageView menuBackground = new ImageView(this);
        menuBackground.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuBackground.setImageResource(R.drawable.fon_start);
        menuBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        menuBackground.setX(0);
        menuBackground.setY(0);
        menuLayout.addView(menuBackground);

        // Schneeanimation
        FrameLayout snowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_snowfall, null);
        menuLayout.addView(snowLayout);

        // Titeln
        ImageView title_menu = new ImageView(this);
        title_menu.setLayoutParams(new FrameLayout.LayoutParams(titleWidth, titleHeight));
        title_menu.setImageResource(R.drawable.spiel_name);
        title_menu.setScaleType(ImageView.ScaleType.FIT_XY);
        title_menu.setX((screenWidth - titleWidth) / 2);
        title_menu.setY(titleY);
        menuLayout.addView(title_menu);

        // Start-Button
        ImageView buttonStart = new ImageView(this);
        buttonStart.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
        buttonStart.setImageResource(R.drawable.button_start);
        buttonStart.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within clickDebounceMs (500 ms) of the previous one are dropped. The
                // timestamp is refreshed before the inputEnabled check, so a tap rejected during a
                // transition still restarts the window.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                    // Blocks further taps until the delayed step below turns input back on.
                    inputEnabled = false;
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);

                // === Neuen Bildschirm laden ===
                FrameLayout newLayout = buildWeblinksScreen();
                newLayout.setAlpha(0f); // Start unsichtbar
                screenContainer.addView(newLayout);

                // === Sanftes Ein- und Ausblenden ===
                animateAlpha(newLayout, 300, 0, 0f, 1f);
                // The no-argument Handler posts to the current thread's looper, here the UI thread
                // running the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The old menu is child 0 and the new screen sits above it. Removing it at
                        // 350 ms, after the 300 ms fade, keeps a screen visible the whole time.
                        // Any child inserted before it would be removed instead.
                        screenContainer.removeView((FrameLayout) screenContainer.getChildAt(0));
                        // Navigationsbar-Farbe
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // setNavigationBarColor exists only from API 21, hence the version
                            // check.
                            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                        }
                        currentScreen = "weblinks";
                        inputEnabled= true;
                    }
                },350);
            }
        });
        buttonStart.setX((screenWidth - buttonWidth) / 2);
        buttonStart.setY(screenHeight - buttonHeight - padding);
        menuLayout.addView(buttonStart);

        // Button-Animation
        animatePulse(buttonStart, 1000, 0, 1.05f,true);

        return menuLayout;
    }

    // === Hilfe ===
    public FrameLayout createHelpScreen() {

        int durchScrollWntenHeight = (int) (screenHeight * 0.803f);
        int durchScrollWntenWidht = (int) (durchScrollWntenHeight * 0.601f);
        int maxScrollWidth = (int) (screenWidth * 0.859f);
        if (durchScrollWntenWidht > maxScrollWidth) {
            durchScrollWntenHeight = (int) (maxScrollWidth / 0.601f);
            durchScrollWntenWidht = maxScrollWidth;
        }
        int sixtyScreenHeight = (int) (screenHeight * 0.094f);
        int sixtyScreenWidth = (int) (sixtyScreenHeight / 0.379f); // Breite

        int padding = (screenHeight - durchScrollWntenHeight - sixtyScreenHeight) / 3;
        int xFix = ((screenWidth - durchScrollWntenWidht) / 2);
        // Dividing by 0.9 moves the book right of center by about a ninth of the margin. On
        // 1080x1920, xFix = 77 and xHelpSprung = 85.
        int xHelpSprung = (int) (xFix / 0.9f); // Ziel auf dem Bild
        FrameLayout helpLayout = new FrameLayout(this);
        helpLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        helpLayout.setX(0);
        helpLayout.setY(0);

        // Hintergrund
        ImageView backgroundHelp = new ImageView(this);
        backgroundHelp.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backgroundHelp.setImageResource(R.drawable.fon_spiel);
        backgroundHelp.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundHelp.setX(0);
        backgroundHelp.setY(0);
        helpLayout.addView(backgroundHelp);

        // Bible
        ImageView bibleImage = new ImageView(this);
        bibleImage.setLayoutParams(new FrameLayout.LayoutParams(durchScrollWntenWidht, durchScrollWntenHeight) );
        bibleImage.setImageResource(R.drawable.fon_hilfe_bibel);
        bibleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bibleImage.setX(xHelpSprung);
        bibleImage.setY(padding);
        helpLayout.addView(bibleImage);

        // The scroll area sits inside the book image, scaled from its size and shifted by the same
        // xHelpSprung and padding. With a 926x1541 book it is 740x1154 at x 168, with 66 px text
        // and the shadow clamped to 12.
        int scrollHeight = (int) (0.749f * durchScrollWntenHeight);
        int scrollWidth = (int) (durchScrollWntenWidht * 0.8f);
        int scrollX = (int) ((durchScrollWntenWidht - scrollWidth) / 2 * 0.9f) + xHelpSprung;
        int scrollY = (int) (durchScrollWntenHeight * 0.198f) + padding;
        int textSize = (int) (scrollHeight * 0.058f);
        int shadowOffset = Math.max(5, Math.min(12, textSize / 2));

        // ScrollView
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(scrollWidth, scrollHeight));
        scrollView.setX(scrollX);
        scrollView.setY(scrollY);

        // Hilfetext
        TextView helpText = new TextView(this);
        helpText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // pendingMessage is read once, when the screen is built.
        helpText.setText(pendingMessage);
        helpText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Exo2.0-BoldItalic.otf"));
        helpText.setTextColor(Color.WHITE);
        helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        helpText.setShadowLayer(shadowOffset, 0, 0, Color.DKGRAY);

        scrollView.addView(helpText);
        helpLayout.addView(scrollView);

        // This local hides the field titleText, so the field keeps whatever view it already held.
        TextView titleText = new TextView(this);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleText.setGravity(Gravity.CENTER);
        titleText.setShadowLayer(shadowOffset, 0, 0, Color.BLACK);
        titleText.setX(0);
        titleText.setY(20);
        helpLayout.addView(titleText);

        ImageView helpButton = new ImageView(this);
        helpButton.setLayoutParams(new FrameLayout.LayoutParams(sixtyScreenWidth, sixtyScreenHeight));
        helpButton.setImageResource(R.drawable.but_danke);
        helpButton.setScaleType(ImageView.ScaleType.FIT_XY);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // The button stays disabled on this layout instance, so it fires at most once
                // until the screen is built again.
                v.setEnabled(false);
                advanceScreen();
            }
        });
        helpButton.setX((screenWidth - sixtyScreenWidth) / 2);
        helpButton.setY(screenHeight - sixtyScreenHeight - padding);
        helpLayout.addView(helpButton);
        return helpLayout;
    }

    // === Spielscreen ===
    public FrameLayout createGameScreen() {

            int imageEbeneHeight = (int) (screenHeight * 0.505f);
            int imageEbeneWight = (int) (imageEbeneHeight * 0.877f);
            int maxEbeneWidth = (int) (screenWidth * 0.786f);
            if (imageEbeneWight > maxEbeneWidth) {
                imageEbeneHeight = (int) (maxEbeneWidth / 0.877f);
                imageEbeneWight = maxEbeneWidth;
            }
            int safeAreaSizeSpil = (int) (0.134f * imageEbeneHeight);

            FrameLayout spielolLayout = new FrameLayout(this);
            spielolLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            spielolLayout.setX(0);
            spielolLayout.setY(0);

            // Hintergrund
            ImageView backgroundGame = new ImageView(this);
            backgroundGame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            backgroundGame.setImageResource(R.drawable.fon_spiel);
            backgroundGame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundGame.setX(0);
            backgroundGame.setY(0);
            spielolLayout.addView(backgroundGame);

            // Schneeanimation
            FrameLayout snowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_snowfall, null);
            spielolLayout.addView(snowLayout);

            // durchNummer_ebene
            ImageView durchNummerEbene = new ImageView(this);
            durchNummerEbene.setLayoutParams(new FrameLayout.LayoutParams(imageEbeneWight, imageEbeneHeight));
            durchNummerEbene.setImageResource(R.drawable.bild_ebene);
            durchNummerEbene.setScaleType(ImageView.ScaleType.FIT_XY);
            durchNummerEbene.setX((screenWidth - imageEbeneWight) / 2);
            durchNummerEbene.setY(safeAreaSizeSpil);
            spielolLayout.addView(durchNummerEbene);

            // Y is measured from the screen top, not from the image, so the number box starts
            // 0.526 - 0.134 = 0.392 of the image height inside it. With height 966 the box is 441
            // high at y 508, with 308 px text and the shadow clamped to 17.
            int durchNummerPositionY = (int) (0.526f * imageEbeneHeight);
            int durchNummerFontHeight = (int) (imageEbeneHeight * 0.457f);
            int durchNummerTextSize = (int) (durchNummerFontHeight * 0.7f);
            int textOffset = Math.max(5, Math.min(17, durchNummerTextSize / 2));

            // Nummer der Ebene
            TextView textDurchNummer = new TextView(this);
            textDurchNummer.setLayoutParams(new LinearLayout.LayoutParams
                    (imageEbeneWight,
                    durchNummerFontHeight)
            );
        textDurchNummer.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
            textDurchNummer.setTextSize(TypedValue.COMPLEX_UNIT_PX, durchNummerTextSize);
            textDurchNummer.setTextColor(Color.WHITE);
            String str_game_dialog;
            // gameCount is read once here, so later changes do not update this text.
            str_game_dialog = "" + gameCount;
            textDurchNummer.setText(str_game_dialog);
            textDurchNummer.setShadowLayer(textOffset, 0, 0, getResources().getColor(R.color.color_schatten_ebene));
            textDurchNummer.setGravity(Gravity.CENTER);
            textDurchNummer.setX((screenWidth - imageEbeneWight) / 2);
            textDurchNummer.setY(durchNummerPositionY);
            spielolLayout.addView(textDurchNummer);

            int sixtyScreenHeight = (int) (screenHeight * 0.094f);

            int sixtyScreenWidth = (int) (sixtyScreenHeight / 0.379f);

            // This leaves the same gap (10.5% of screen height) above the bottom as the menu's
            // start button, so both start buttons land in the same spot.
            int durchSystemPanelY = screenHeight - sixtyScreenHeight - (int) (screenHeight * 0.105f);

            // Start-Button
            ImageView startButton = new ImageView(this);
            startButton.setLayoutParams(new FrameLayout.LayoutParams(sixtyScreenWidth, sixtyScreenHeight));
            startButton.setImageResource(R.drawable.button_start);
            startButton.setScaleType(ImageView.ScaleType.FIT_XY);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (!inputEnabled) return;
                    inputEnabled = false;

                    currentScreen = "dialog";

                    // === Vorbereitung: Auswahlmenü laden ===
                    if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                    // buildMainScreen has to assign bibleLayout, and it and startNewGame together
                    // have to leave captionText, titleText, answerView2, subtitleText and
                    // answerView4 non-null, because the lines below dereference all of them
                    // without a check.
                    bibleLayout = null;
                    buildMainScreen();
                    bibleLayout.setAlpha(0f);
                    disableButtons();
                    screenContainer.addView(bibleLayout);
                    startNewGame();
                    captionText.setAlpha(0f);
                    // These are the slide-in start positions: left views at -bonusCount and right
                    // views at screenWidth, just outside either edge for views up to bonusCount
                    // wide. The target (screenWidth - bonusCount) / 2 centers a view bonusCount
                    // wide.
                    titleText.setX(-bonusCount);
                    answerView2.setX(screenWidth);
                    subtitleText.setX(-bonusCount);
                    answerView4.setX(screenWidth);

                    // === Übergang ===
                    animateAlpha(bibleLayout, 700, 0, 0f, 1f);
                    animateAlpha(captionText, 700, 150 + 600, 0f, 1f);
                    animateTranslationX(titleText, 700, 150 + 600, (screenWidth - bonusCount) / 2);
                    animateTranslationX(answerView2, 700, 150 + 600, (screenWidth - bonusCount) / 2);
                    animateTranslationX(subtitleText, 700,150 + 600, (screenWidth - bonusCount) / 2);
                    animateTranslationX(answerView4, 700,150 + 600, (screenWidth - bonusCount) / 2);

                    // 1500 ms is longer than the 750 + 700 = 1450 ms of the longest entrance
                    // timing above, so the game screen is removed and the dialog drops in after
                    // that.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // === Spiele-Bildschirm entfernen ===
                            screenContainer.removeView((FrameLayout) screenContainer.getChildAt(0));

                            // === Dialogfenster erzeugen ===
                            FrameLayout overlay = createOverlayLayout();

                            // The dialog is 52.5% of the screen high and 0.776 of that wide, e.g.
                            // 782x1008 on a 1920-high screen, with dialogTop = 456 centering it.
                            // It starts a full height above the screen.
                            int fontDialetSize = (int) (screenHeight * 0.525f);
                            int imageDialogWidth = (int) (0.776f * fontDialetSize);

                            dialogTop = (screenHeight - fontDialetSize) / 2;
                            FrameLayout dialog = new FrameLayout(MainActivity.this);
                            dialog.setLayoutParams(new FrameLayout.LayoutParams(imageDialogWidth, fontDialetSize));
                            dialog.setBackgroundResource(R.drawable.fon_dialog_info);
                            dialog.setX((screenWidth - imageDialogWidth) / 2);
                            dialog.setY(-fontDialetSize); // Start außerhalb

                            // Text box offsets are relative to the dialog: 16.3% of its width from
                            // the left and 20% of its height from the top. With a 1008 height the
                            // box is 463 high and the text 46 px.
                            int clickImageDialog = (int) (0.46f * fontDialetSize);
                            int dialogViewWidth =(int)(0.652f * imageDialogWidth);
                            int x_v = (int) (0.2f * fontDialetSize);
                            int x_h = (int) (0.163f * imageDialogWidth);
                            int sizeTextDialog = (int) (clickImageDialog * 0.1f);
                            int shadowTextDialog = Math.max(5, Math.min(12, sizeTextDialog / 2));

                            // The trailing newline puts the resource text on its own line.
                            String game_num = "Мини игра " + gameCount + " из " + 40 + "\n";
                            String dialogText = game_num + getResources().getString(R.string.str_dialog_ziel);

                            TextView textView = new TextView(MainActivity.this);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(
                                    dialogViewWidth, clickImageDialog
                            ));
                            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTextDialog);
                            textView.setTextColor(getResources().getColor(R.color.color_text_dialog));
                            textView.setText(dialogText);
                            textView.setShadowLayer(shadowTextDialog, 0, 0, getResources().getColor(R.color.color_schatten_text_dialog));
                            textView.setGravity(Gravity.CENTER);

                            textView.setX(x_h); // innerhalb des FrameLayouts
                            textView.setY(x_v);
                            dialog.addView(textView);

                            // === "Ок"-Button ===
                            int buttonWidth = (int) (imageDialogWidth * 0.282f);
                            int buttonHeight = (int) (buttonWidth * 0.444f);
                            int buttonX = (imageDialogWidth - buttonWidth) / 2; // zentrieren
                            int buttonY = (int) (fontDialetSize * 0.836f);
                            ImageView buttonOk = new ImageView(MainActivity.this);
                            buttonOk.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                            buttonOk.setImageResource(R.drawable.but_ok);
                            buttonOk.setScaleType(ImageView.ScaleType.FIT_XY);
                            buttonOk.setOnClickListener(new StartGameListener(MainActivity.this));
                            buttonOk.setX(buttonX);
                            buttonOk.setY(buttonY);
                            dialog.addView(buttonOk);

                            // === Overlay und Dialog einfügen ===
                            dialogContainer.addView(overlay);
                            dialogContainer.addView(dialog);
                            // === Einblenden + Animation ===
                            animateAlpha(overlay, 200,0, 0f, 1f);
                            animateTranslationY(dialog, 400, 200, dialogTop);
                        }
                    }, 1500);
                }
            });
            startButton.setX((screenWidth - sixtyScreenWidth) / 2);
            startButton.setY(durchSystemPanelY);
            spielolLayout.addView(startButton);

            animatePulse(startButton, 1000, 100, 1.05f,true);

            return spielolLayout;
        }

    }
