package de.ixvilio.nebesnayaakademiya;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ending.CustomGridView;
import app.ending.IntListPair;
import app.ending.ScaleBounceListener;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity {

    public TextView titleText;
    public TextView subtitleText;
    public TextView firstHintView;
    public ImageView mainButton;
    public FrameLayout dialogContainer;
    public ArrayList<CustomGridView> items = new ArrayList<>();
    /**
     * currentScreen takes the values "anfang", "spiel" and "puzzle" in this class. The dialog
     * handlers switch it only after their close animation delay.
     */
    public String pendingMessage, correctAnswer;

    public boolean inputEnabled = true,  animationsEnabled = true, firstRun = true, dialogPending = false, soundEnabled;

    public String currentScreen = "anfang";
    public int screenWidth, screenHeight, dialogTop, centerButtonY, animationStep, baseDelay;
    public int bonusCount, bonusCount2, stage, buttonSizeC, buttonSizeA;
    public int gameCount;

    public long lastClickTime = 0;
    public int clickDebounceMs = 500; // Zeitintervall in Millisekunden

    public IntListPair questionDeck;

    /**
     * Builds the bonus dialog, sized from screenHeight, and places it centred horizontally, one
     * dialog height above the top edge. dialogTop holds the y a caller can slide it to. Example:
     * screenHeight 2000 gives hDialog 1050, bDialog 814 and dialogTop 475.
     */
    public FrameLayout createBonusDialog() {
        int hDialog = (int) (screenHeight * 0.525f), bDialog = (int) (hDialog * 0.776f);
        dialogTop = (screenHeight - hDialog) / 2;
        FrameLayout dialog = new FrameLayout(this);
        dialog.setLayoutParams(new FrameLayout.LayoutParams(bDialog, hDialog));
        dialog.setBackgroundResource(R.drawable.fon_dialog_video);
        dialog.setX((screenWidth - bDialog) / 2);
        dialog.setY(-hDialog);
        int hTIn = (int) (hDialog * 0.46f), yTIn = (int) (hDialog * 0.225f);
        int bTIn = (int) (bDialog * 0.652f), xTIn = (int) (bDialog * 0.163f);
        int txt_groesse = (int) (hTIn * 0.12f), blurRadius = txt_groesse / 2;
        // The glow radius is clamped to 5 to 12. Example: hDialog 1050 gives hTIn 483, text size
        // 57 px and half of that, 28, which is clamped to 12.
        if (blurRadius < 5) blurRadius = 5;
        else if (blurRadius > 12) blurRadius = 12;

        TextView text = new TextView(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(bTIn, hTIn));
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf");
        text.setTypeface(customFont); // Setzt nur den Schriftart-Typ
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_groesse);
        text.setTextColor(getResources().getColor(R.color.color_text_dialog));
        text.setText(getResources().getString(R.string.str_dialog_bonus));
        text.setShadowLayer(blurRadius, 0f, 0f, getResources().getColor(R.color.color_schatten_text_dialog));
        text.setGravity(Gravity.CENTER);
        text.setX(xTIn);
        text.setY(yTIn);
        dialog.addView(text);
        // The OK button height is 0.444 of its width, keeping the image ratio. Example: bDialog
        // 814 gives a 229 x 101 button.
        int bButtonOperations = (int) (bDialog * 0.282f), hButtonOperations = (int) (bButtonOperations*0.444f);
        int xpos = (bDialog - bButtonOperations) / 2;
        ImageView button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButtonOperations, hButtonOperations));

        button.setImageResource(R.drawable.but_ok);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                // lastClickTime is shared by every dialog and end-screen button, so a tap on any
                // of them blocks taps on all the others for clickDebounceMs. It starts at 0, so
                // the first tap always gets through.
                if (currentTime - lastClickTime < clickDebounceMs) {
                    return; // Ignoriere den Klick, wenn nicht genug Zeit vergangen ist
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Disabling the button stops a second tap from running the exit sequence again
                // once the debounce window has passed.
                v.setEnabled(false);
                FrameLayout dialog = (FrameLayout) dialogContainer.getChildAt(0);
                // The bonus dialog is found through the button's parent, so this handler does not
                // depend on the dialog's child index.
                FrameLayout dialog1 = (FrameLayout) v.getParent();
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(dialog1, 400, 0, screenHeight);
                animateAlpha(dialog, 200, 400, 1f, 0f);

                // The 600 ms delay lets the slide-out and fade started above run before
                // removeAllViews drops the views.
                new android.os.Handler().postDelayed(() -> {
                    animationStep = 0;
                    animationsEnabled = true;
                    mainButton.setEnabled(true);
                    // The main button is put back at x = bonusCount2 and y = centerButtonY before
                    // it is enabled and scaled.
                    mainButton.setX(bonusCount2);
                    mainButton.setY(centerButtonY);
                    dialogContainer.removeAllViews();
                    // setNavigationBarColor exists only from API 21, so older devices keep their
                    // current bar colour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                    }
                    currentScreen = "spiel";
                    inputEnabled = true;
                    enableButtons();

                    ImageView button1 = mainButton; // Der animierte Button

                    // ScaleX und ScaleY auf 1.5x
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(button1, "scaleX", 1.5f);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(button1, "scaleY", 1.5f);

                    AnimatorSet scaleAnim = new AnimatorSet();
                    scaleAnim.play(scaleXAnim).with(scaleYAnim);
                    scaleAnim.setDuration(500); // Dauer für diese Animation
                    // The pulse starts 200 ms after the views are removed. ScaleBounceListener
                    // gets the same 1.5 scale and 500 ms duration as this set.
                    scaleAnim.setStartDelay(200);

                    scaleAnim.addListener(new ScaleBounceListener(MainActivity.this, button1, 1.5f, 500));
                    scaleAnim.start();
                    if (soundEnabled) playSound(MainActivity.this, R.raw.angel);
                }, 600);
            }
        });
        button.setX(xpos);
        button.setY((int) (hDialog * 0.836f));
        dialog.addView(button);
        return dialog;
    }

    /**
     * Same layout as the bonus dialog, but with caller-supplied text and a narrower OK button.
     * Clicks go to DelayedClickListener, which is given the auto flag.
     */
    public FrameLayout createInfoDialog(String se, boolean auto) {
        int hDialog = (int) (screenHeight * 0.525f), bDialog = (int) (hDialog * 0.776f);
        dialogTop = (screenHeight - hDialog) / 2;
        FrameLayout dialog = new FrameLayout(this);
        dialog.setLayoutParams(new FrameLayout.LayoutParams(bDialog, hDialog));
        dialog.setBackgroundResource(R.drawable.fon_dialog_info);
        dialog.setX((screenWidth - bDialog) / 2);
        dialog.setY(-hDialog);
        int hTIn = (int) (hDialog * 0.46f), yTIn = (int) (hDialog * 0.225f);
        int bTIn = (int) (bDialog * 0.652f), xTIn = (int) (bDialog * 0.163f);
        int txt_groesse = (int) (hTIn * 0.12f), blurRadius = txt_groesse / 2;
        if (blurRadius < 5) blurRadius = 5;
        else if (blurRadius > 12) blurRadius = 12;

        TextView text = new TextView(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(bTIn, hTIn));
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf");
        text.setTypeface(customFont); // Setzt nur den Schriftart-Typ
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_groesse);
        text.setTextColor(getResources().getColor(R.color.color_text_dialog));
        text.setText(se);
        text.setShadowLayer(blurRadius, 0f, 0f, getResources().getColor(R.color.color_schatten_text_dialog));
        text.setGravity(Gravity.CENTER);
        text.setX(xTIn);
        text.setY(yTIn);
        dialog.addView(text);
        int bButtonOperations = (int) (bDialog * 0.246f), hButtonOperations = (int) (bButtonOperations*0.444f);
        int xpos = (bDialog - bButtonOperations) / 2;
        ImageView button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButtonOperations, hButtonOperations));

        button.setImageResource(R.drawable.but_ok);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(new MainActivity.DelayedClickListener(this, auto));
        button.setX(xpos);
        button.setY((int) (hDialog * 0.836f));
        dialog.addView(button);
        return dialog;
    }

    /**
     * Puzzle hint dialog. Closing it switches currentScreen to "puzzle" and sets dialogPending. It
     * does not move items or change stage.
     */
    public FrameLayout createPuzzleDialog() {
        int hDialog = (int) (screenHeight * 0.525f), bDialog = (int) (hDialog * 0.776f);
        dialogTop = (screenHeight - hDialog) / 2;
        FrameLayout dialog = new FrameLayout(this);
        dialog.setLayoutParams(new FrameLayout.LayoutParams(bDialog, hDialog));
        dialog.setBackgroundResource(R.drawable.fon_dialog_info);
        dialog.setX((screenWidth - bDialog) / 2);
        dialog.setY(-hDialog);
        int hTIn = (int) (hDialog * 0.46f), yTIn = (int) (hDialog * 0.225f);
        int bTIn = (int) (bDialog * 0.652f), xTIn = (int) (bDialog * 0.163f);
        int txt_groesse = (int) (hTIn * 0.12f), blurRadius = txt_groesse / 2;
        if (blurRadius < 5) blurRadius = 5;
        else if (blurRadius > 12) blurRadius = 12;

        TextView text = new TextView(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(bTIn, hTIn));
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf");
        text.setTypeface(customFont); // Setzt nur den Schriftart-Typ
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_groesse);
        text.setTextColor(getResources().getColor(R.color.color_text_dialog));
        text.setText(getResources().getString(R.string.str_dialog_puzzle));
        text.setShadowLayer(blurRadius, 0f, 0f, getResources().getColor(R.color.color_schatten_text_dialog));
        text.setGravity(Gravity.CENTER);
        text.setX(xTIn);
        text.setY(yTIn);
        dialog.addView(text);
        int bButtonOperations = (int) (bDialog * 0.246f), hButtonOperations = (int) (bButtonOperations*0.444f);
        int xpos = (bDialog - bButtonOperations) / 2;
        ImageView button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButtonOperations, hButtonOperations));

        button.setImageResource(R.drawable.but_ok);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime < clickDebounceMs) {
                    return; // Ignoriere den Klick, wenn nicht genug Zeit vergangen ist
                }
                lastClickTime = SystemClock.elapsedRealtime();
                v.setEnabled(false);
                FrameLayout dialog = (FrameLayout) dialogContainer.getChildAt(0);
                // The index assumes the caller added this dialog as child 1 of dialogContainer,
                // above child 0, which is faded out. If the order the views are added changes,
                // this cast hits the wrong view.
                FrameLayout dialog1 = (FrameLayout) dialogContainer.getChildAt(1);
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(dialog1, 400, 0, screenHeight);
                animateAlpha(dialog, 200, 400, 1f, 0f);
                new android.os.Handler().postDelayed(() -> {
                    dialogContainer.removeAllViews();
                    currentScreen = "puzzle";
                    inputEnabled = true;
                    dialogPending = true;
                }, 600);
            }
        });
        button.setX(xpos);
        button.setY((int) (hDialog * 0.836f));
        dialog.addView(button);
        return dialog;
    }

    /**
     * Asks with Ja and Nein buttons. Ja animates the items home and sets stage 2. Nein only closes
     * the dialog.
     */
    public FrameLayout createAutoPuzzleDialog() {
        int hDialog = (int) (screenHeight * 0.525f), bDialog = (int) (hDialog * 0.776f);
        dialogTop = (screenHeight - hDialog) / 2;
        FrameLayout dialog = new FrameLayout(this);
        dialog.setLayoutParams(new FrameLayout.LayoutParams(bDialog, hDialog));
        dialog.setBackgroundResource(R.drawable.fon_dialog_info);
        dialog.setX((screenWidth - bDialog) / 2);
        dialog.setY(-hDialog);
        int hTIn = (int) (hDialog * 0.46f), yTIn = (int) (hDialog * 0.225f);
        int bTIn = (int) (bDialog * 0.652f), xTIn = (int) (bDialog * 0.163f);
        int txt_groesse = (int) (hTIn * 0.12f), blurRadius = txt_groesse / 2;
        if (blurRadius < 5) blurRadius = 5;
        else if (blurRadius > 12) blurRadius = 12;

        TextView text = new TextView(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(bTIn, hTIn));
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf");
        text.setTypeface(customFont); // Setzt nur den Schriftart-Typ
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt_groesse);
        text.setTextColor(getResources().getColor(R.color.color_text_dialog));
        text.setText(getResources().getString(R.string.str_dialog_puzzle_automatisch));
        text.setShadowLayer(blurRadius, 0f, 0f, getResources().getColor(R.color.color_schatten_text_dialog));
        text.setGravity(Gravity.CENTER);
        text.setX(xTIn);
        text.setY(yTIn);
        dialog.addView(text);
        int bButtonOperations = (int) (bDialog * 0.272f), hButtonOperations = (int) (bButtonOperations*0.444f);
        // The two buttons mirror each other. Ja sits x1 from the left edge and Nein sits x1 from
        // the right edge.
        int x1 = (int) (bDialog * 0.145f);
        ImageView button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButtonOperations, hButtonOperations));

        button.setImageResource(R.drawable.but_ja);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime < clickDebounceMs) {
                    return; // Ignoriere den Klick, wenn nicht genug Zeit vergangen ist
                }
                lastClickTime = SystemClock.elapsedRealtime();
                v.setEnabled(false);
                FrameLayout dialog = (FrameLayout) dialogContainer.getChildAt(0);
                // Here the dialog is expected at child index 2, unlike the puzzle dialog at index
                // 1. The caller's insertion order has to match.
                FrameLayout dialog1 = (FrameLayout) dialogContainer.getChildAt(2);
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(dialog1, 400, 0, screenHeight);
                animateAlpha(dialog, 200, 400, 1f, 0f);
                new android.os.Handler().postDelayed(() -> {
                    // The items move back to their stored X and Y only after the dialog views are
                    // gone. Input stays off for another 700 ms until that movement is done.
                    dialogContainer.removeAllViews();
                    for (CustomGridView a : items) {
                        animateTranslation(a, 400, 0, a.X, a.Y);
                    }
                    new android.os.Handler().postDelayed(() -> {
                        currentScreen = "puzzle";
                        // Only the Ja path sets stage 2 and saves it. The Nein path leaves stage
                        // unchanged and sets dialogPending instead.
                        stage = 2;
                        saveSettings();
                        inputEnabled = true;
                    }, 700);
                }, 600);
            }
        });
        button.setX(x1);
        button.setY((int) (hDialog * 0.84f));
        dialog.addView(button);
        button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButtonOperations, hButtonOperations));

        button.setImageResource(R.drawable.but_nein);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime < clickDebounceMs) {
                    return; // Ignoriere den Klick, wenn nicht genug Zeit vergangen ist
                }
                lastClickTime = SystemClock.elapsedRealtime();
                v.setEnabled(false);
                FrameLayout dialog = (FrameLayout) dialogContainer.getChildAt(0);
                // The same index 2 as the Ja button, because both buttons belong to one dialog.
                FrameLayout dialog1 = (FrameLayout) dialogContainer.getChildAt(2);
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(dialog1, 400, 0, screenHeight);
                animateAlpha(dialog, 200, 400, 1f, 0f);
                new android.os.Handler().postDelayed(() -> {
                    dialogContainer.removeAllViews();
                    currentScreen = "puzzle";
                    dialogPending = true;
                    inputEnabled = true;
                }, 600);
            }
        });
        button.setX(bDialog - bButtonOperations - x1);
        button.setY((int) (hDialog * 0.84f));
        dialog.addView(button);
        return dialog;
    }

    /**
     * Builds a full-screen end view: background, inflated layout, set-name image, pulsing star,
     * and Nein and Ja buttons. The children are added in that order, so later ones draw on top.
     */
    public FrameLayout createEndScreen() {
        int hfon = (int) (screenHeight * 0.238f);
        // The width follows the 0.581 height-to-width ratio of the image. Example: screenHeight
        // 2400 gives hfon 571 and bfon 982.
        int bfon = (int) (hfon / 0.581f);  // Seitenverhältnis des Bildes

        // The image width is capped at 72.5 % of screenWidth, and the height is recomputed to keep
        // the ratio. Example: screenWidth 1080 gives a cap of 783, so the image is resized to 783
        // x 454.
        if (bfon > (int) (screenWidth * 0.725f))
        {
            hfon = (int) ((int) (screenWidth * 0.725f) * 0.581f);
            bfon = (int) (screenWidth * 0.725f);
        }

        int ypos = (int) (screenWidth * 0.055f);
        int xpos = (int) ((screenWidth - bfon) / 2 / 0.7f);

        // **FrameLayout für den gesamten Bildschirm erstellen**
        FrameLayout endScreen = new FrameLayout(this);
        endScreen.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        endScreen.setX(0);
        endScreen.setY(0);

        // **Hintergrundbild festlegen**
        ImageView background = new ImageView(this);
        background.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        background.setImageResource(R.drawable.fon_spiel);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setX(0);
        background.setY(0);
        endScreen.addView(background);

        // **FrameLayout aus XML-Layout geladen und einfügen**
        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout inflatedLayout;

        // Large screens load the _tab variant of the layout. isLargeScreen also picks the star
        // size below.
        if(isLargeScreen())inflatedLayout = (FrameLayout) inflater.inflate(R.layout.activity_ende_sternfall_tab, null);
        else inflatedLayout = (FrameLayout) inflater.inflate(R.layout.activity_ende_sternfall, null);

        endScreen.addView(inflatedLayout); // **Aus XML geladenes FrameLayout hinzufügen**

        // **Set-Name-Bild einfügen**
        ImageView setName = new ImageView(this);
        setName.setLayoutParams(new FrameLayout.LayoutParams(bfon, hfon));
        setName.setImageResource(R.drawable.bild_set_name);
        setName.setScaleType(ImageView.ScaleType.FIT_XY);
        setName.setX(xpos);
        setName.setY(ypos);
        endScreen.addView(setName);

        // **Stern-Bild in der Bildschirmmitte zentrieren**
        int minionSize;

        // The star side is half of 80 % of screenWidth on large screens and half of 89 %
        // otherwise. It is centred on both axes. Example: screenWidth 1080 on a phone gives a 480
        // px star.
        if(isLargeScreen())minionSize = (int) (screenWidth*0.8f)/2;
        else minionSize = (int) (screenWidth * 0.89f) / 2;
        int yp = (screenHeight - minionSize) / 2;

        ImageView minion = new ImageView(this);
        minion.setLayoutParams(new FrameLayout.LayoutParams(minionSize, minionSize));
        minion.setImageResource(R.drawable.stern_ende);
        minion.setScaleType(ImageView.ScaleType.FIT_XY);
        minion.setX((screenWidth - minionSize) / 2);
        minion.setY(yp);
        endScreen.addView(minion);

        animatePulse(minion, 4000, 0, 1.2f, true);

        // **Buttons positionieren (unten)**
        int bButton = (int) (screenWidth * 0.361f), hButton = (int) (bButton*0.443f);
        // Example: screenWidth 1080 gives buttons 389 x 172 and gaps of 100. Ja lands at 591, so
        // integer rounding gives the middle gap the 2 px remainder.
        xpos = (screenWidth - (bButton + bButton)) / 3; // Drei gleiche Abstände
        ypos = (int) (screenHeight * 0.078f); // Weißraum am unteren Rand

        // **Nein-Button**
        ImageView btnNo = new ImageView(this);
        btnNo.setLayoutParams(new FrameLayout.LayoutParams(bButton, hButton));
        btnNo.setImageResource(R.drawable.but_ende_nein);
        btnNo.setScaleType(ImageView.ScaleType.FIT_XY);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime < clickDebounceMs) {
                    return; // Ignoriere den Klick, wenn nicht genug Zeit vergangen ist
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Only the debounce guards this button, and it closes the activity right away,
                // with no sound and no disabling.
                finish();
            }
        }); // App beenden
        btnNo.setX(xpos);
        // ypos is reused here as the distance from the bottom edge, not from the top.
        btnNo.setY(screenHeight - hButton - ypos);
        endScreen.addView(btnNo);

        // **Ja-Button**
        ImageView btnYes = new ImageView(this);
        btnYes.setLayoutParams(new FrameLayout.LayoutParams(bButton, hButton));
        btnYes.setImageResource(R.drawable.but_ende_ja);
        btnYes.setScaleType(ImageView.ScaleType.FIT_XY);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastClickTime < clickDebounceMs) {
                    return; // Ignoriere den Klick, wenn nicht genug Zeit vergangen ist
                }
                lastClickTime = SystemClock.elapsedRealtime();
                v.setEnabled(false);
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                // The deck is rebuilt from scratch. values holds 1 to 600 in shuffled order, and
                // order holds 1 to 39 shuffled with 40 inserted at the front. order therefore
                // always has 40 entries and always starts with 40.
                questionDeck.values.clear();
                questionDeck.order.clear();
                gameCount = 1;
                stage = 0;
                for (int i = 1; i < 601; i++){
                    questionDeck.values.add(i);
                }
                Collections.shuffle(questionDeck.values);
                for (int i = 1; i < 40; i++){
                    questionDeck.order.add(i);
                }
                Collections.shuffle(questionDeck.order);
                questionDeck.order.add(0, 40);
                // The fresh deck and the reset gameCount and stage are saved before loadGame is
                // called.
                saveSettings();
                saveGame();
                loadGame();
            }
        });
        btnYes.setX(screenWidth - bButton - xpos);
        btnYes.setY(screenHeight - hButton - ypos);
        endScreen.addView(btnYes);

        return endScreen; // **Vollständiger Ende-Screen zurückgeben**
    }
}
