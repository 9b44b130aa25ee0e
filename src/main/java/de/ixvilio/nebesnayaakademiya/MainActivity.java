package de.ixvilio.nebesnayaakademiya;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import app.ending.CustomGridView;
import app.ending.DialogShowTask;
import app.ending.EndAnimationListener;
import app.ending.EndCleanupRunnable;
import app.ending.HelpToggleListener;
import app.ending.IntListPair;
import app.ending.LevelCompleteListener;
import app.ending.LevelSelectListener;
import app.ending.MusicToggleListener;
import app.ending.OpenWeblinksListener;
import app.ending.OptionToggleListener;
import app.ending.PermissionRequestListener;
import app.ending.RestartGameListener;
import app.ending.ReturnHomeAltListener;
import app.ending.ReturnHomeListener;
import app.ending.RotationUpdateListener;
import app.ending.ScaleBounceListener;
import app.ending.ShowAdOrLayoutListener;
import app.ending.SoundToggleListener;
import app.ending.StartGameListener;
import app.ending.StartGameNavListener;
import app.ending.StartPictureListener;
import app.ending.StartPuzzleListener;
import app.ending.TextListHolder;
import app.ending.core.SoundPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/*
 * Главная активность игры «Небесная Академия».
 * Управляет экранами игры, ответами, подсказками, озвучкой и рекламой.
 */

public class MainActivity extends AppCompatActivity {

    /**
     * Zero start delay for fades that should begin at once. Its value is assigned in the static
     * block further down rather than at the declaration, so it is a compile-time-unknown constant
     * but fixed before any instance exists.
     */
    public static final int NO_OFFSET;

    // Координаты подсказок для восстановления позиций
    public int leftButtonY;
    /**
     * Resting positions of the two 50/50 heart buttons, set once per buildMainScreen call.
     * enableButtons moves the hearts back here whenever fiftyFiftyAvailable is true; after
     * animateHintSwap flew them to the wrong answers, that is the case again only once
     * startNewGame resets the flag.
     */
    public int rightButtonX;
    public int rightButtonY;
    public int leftButtonX;
    // Счётчик неправильных ответов: на каждом втором показывается реклама
    public int wrongAnswerCount;
    /**
     * Three ad objects from the StartApp library. interstitialAd is created in onCreate and by
     * loadInterstitialAd; each show point checks it for null and, if so, creates and loads one and
     * opens ActivityMyInterstitial in its place. The two rewarded videos are replaced with fresh
     * instances by loadRewardedVideoAd and loadSecondRewardedVideoAd on every startNewGame.
     */
    public StartAppAd interstitialAd, rewardedVideoAd, secondRewardedVideoAd;

    // Текст правильного ответа
    public String correctAnswer;
    /**
     * appVersion is read in loadGame and written back unchanged by saveSettings. hint is rebuilt
     * by showQuestion for every question, holding the question with its gap filled plus its
     * reference, and is read by createHelpScreen at the moment the help page is built.
     */
    public String appVersion, hint;

    /**
     * View references created by buildMainScreen; each call replaces them, so they follow the
     * newest question screen. continueButton is sized and positioned there but is only added to
     * bibleLayout by the wrong-answer path of answerClickListener.
     */
    public ImageView continueButton, bibleButton, leftButton, rightButton, starButton, settingsButton;

    // Кнопки вариантов ответа
    public TextView answerView1, answerView2, answerView3, answerView4;
    /**
     * mischkaText displays answerCount, the number of the current question. starTargetView is the
     * answer view the star hint flies to; it is kept in a field because the delayed Runnable that
     * recolours it runs 1700 ms after the click.
     */
    public TextView questionText, starTargetView, mischkaText;
    /**
     * The two wrong answers that animateHintSwap blanks out, kept as fields so its delayed
     * Runnable can disable and recolour them after the animations.
     */
    public TextView removedAnswer1, removedAnswer2;

    // Контейнеры
    public FrameLayout rootLayout;
    /**
     * Holds the visible screen. A screen change adds the new layout on top, fades it in and then
     * removes getChildAt(0), so for a few hundred milliseconds it holds two children, and every
     * such callback relies on the old screen being at index 0.
     */
    public FrameLayout screenContainer;
    /**
     * Added to rootLayout after screenContainer, so it draws above every screen. Dialogs put the
     * dimming overlay at index 0 and the box at index 1; several button handlers look them up by
     * these indices, and removeAllViews closes a dialog.
     */
    public FrameLayout dialogContainer;
    /**
     * Question screen from buildMainScreen. It is kept between visits: the help and wrong-answer
     * paths take it out of screenContainer, and the "hilfe" case of advanceScreen or advanceGame
     * add the same object back.
     */
    public FrameLayout bibleLayout;
    /**
     * Current puzzle board. buildBoard assigns a new layout on each call, and several paths set it
     * to null once a level screen or the end screen has replaced it.
     */
    public FrameLayout boardLayout;
    /**
     * Cover frames still hiding parts of the board. A tapped frame leaves both this list and
     * boardLayout, so the list size is the number of covers left and an empty list means the whole
     * picture is visible.
     */
    public ArrayList<FrameLayout> coverFrames = new ArrayList<>();
    /**
     * The 15 pieces of the current board in the order they were laid out, which after a shuffle is
     * not the solved order. Each piece carries its solved offset in homeX and homeY, which
     * allItemsInPlace compares against.
     */
    public ArrayList<CustomGridView> puzzlePieces = new ArrayList<>();
    /**
     * First piece tapped for a swap, shown at 0.95 scale, or null when no piece is picked.
     */
    public CustomGridView selectedPiece;
    /**
     * Number of the current mini game, stored as "ebene" and shown on the level screen. It starts
     * at 1 and grows by one right after the 15th correct answer, so 41 means the 40th game has
     * been finished; several branches test gameCount < 41 for that.
     */
    public int gameCount;
    /**
     * Progress within a game, stored as "zustand" and dispatched by advanceStage: 0 opens the
     * level screen, 1 the shuffled puzzle after all 15 answers, 2 the solved picture before the
     * save question, and 3 the end screen.
     */
    public int stage;
    /**
     * Display size in pixels, set in onCreate. Nearly every size and position in this class is a
     * fraction of these two values, so they must be known before any screen or board is built.
     */
    public int screenWidth;
    /**
     * Stored as "musik". When true, loadGame and onResume start MyMusikService; onPause and
     * onDestroy stop it whatever its value.
     */
    public boolean musicEnabled;
    public int screenHeight;
    /**
     * Stored as "sound"; each effect sound in this class is played only while it is true.
     */
    public boolean soundEnabled;
    /**
     * Width of the four answer views, 0.694 of the header board width. createGameScreen parks the
     * left-hand answers at minus this value so they begin fully off screen and slide to the
     * centre.
     */
    public int buttonWidth;
    /**
     * animEnabled is loaded from and saved to "anim". secondRewardedVideoLoaded turns false when
     * loadSecondRewardedVideoAd starts a new load and true when that video arrives.
     */
    public boolean animEnabled, secondRewardedVideoLoaded;
    /**
     * Stored as "manuell", default true. With it the player uncovers one cover per correct answer
     * by tapping; without it canContinue stays false and DialogShowTask is run after each correct
     * answer instead.
     */
    public boolean manualMode;
    /**
     * questionIds holds question numbers and pictureIds picture numbers, with 40 at index 0 on a
     * fresh deck. Both are used from the end: showQuestion reads the last 15 question ids, and the
     * current game's picture is the last pictureIds entry.
     */
    public IntListPair questionDeck;
    /**
     * Scratch list of file lines shared by saveGame and loadGame; saveGame clears it before
     * filling and loadGame clears it after parsing.
     */
    public TextListHolder fileLines;
    /**
     * starTargetY is the Y of the answer the star last flew to. starButtonX and starButtonY are
     * the star's resting position, restored by enableButtons and by the bonus dialog.
     */
    public int starTargetY, starButtonX, starButtonY;
    /**
     * Daily limit on clicked ads, set to 4 in loadGame. Interstitials are shown only while
     * adClicks is at or below this value.
     */
    public int adLimit;
    /**
     * answerCount is the 1-based number of the current question, set to 1 by startNewGame.
     * answersSinceAd counts questions since the last interstitial, dialogTop is the Y a dialog
     * slides down to, hintsUsed counts hints in this game, and videoOffers counts offers of the
     * extra-star video.
     */
    public int answerCount, answersSinceAd, dialogTop, hintsUsed, videoOffers;
    /**
     * adClicks, dailyDay and savedMonth mirror the "wset" preferences written by
     * updateDailyCounter. rewardedAdState is 0 while the first rewarded video loads, 3 when it
     * arrived, 1 when the failure message mentions no network and 2 for other failures.
     * selectedIndex is set to -1 in loadGame.
     */
    public int adClicks, dailyDay, savedMonth, rewardedAdState, selectedIndex;

    // Состояние интерфейса
    public boolean advanceOnBack = false;
    /**
     * Set when a correct answer shows the board in manual mode and cleared by the cover tap, so
     * each correct answer opens at most one cover. The "bild" case of advanceScreen also checks it
     * before showing its reminder dialog.
     */
    public boolean canContinue = true;
    /**
     * True when the Bible was opened before any wrong answer. The next correct answer then counts
     * it as a used hint and closes the Bible until startNewGame reopens it.
     */
    public boolean helpUsed = false;
    /**
     * Gate for back presses and the screen-changing buttons. An action clears it when it starts,
     * and the Runnable or dialog handler that finishes the transition sets it again, so a second
     * back press cannot start a second change midway.
     */
    public boolean inputEnabled = true;
    /**
     * True until the 50/50 hint is used in the current game; startNewGame sets it back.
     */
    public boolean fiftyFiftyAvailable = true;
    /**
     * True until the star hint is used; startNewGame and the bonus dialog after a rewarded video
     * set it back.
     */
    public boolean starAvailable = true;
    /**
     * Cleared when a correct answer follows an opened Bible; while false, enableButtons leaves the
     * Bible closed.
     */
    public boolean bibleAvailable = true;
    /**
     * True until the first wrong answer of the game. It decides whether opening the Bible counts
     * as a hint and whether back from the help page leads to "spiel" or "falsch".
     */
    public boolean noWrongAnswer = true;
    /**
     * Puzzle pieces ignore taps unless this is true. Only the closing handlers of the puzzle
     * dialogs set it; startNewGame, advanceStage and the "puzzle" case of advanceScreen clear it.
     */
    public boolean puzzleActive = false;

    /**
     * Name of the visible screen, or "dialog" while a dialog is open; advanceScreen switches on
     * it. Values set here include anfang, start, weblinks, info, infopuzzle, ebene, spiel, hilfe,
     * falsch, bild, bildvor, puzzle, einstellungen, dialog and ende.
     */
    public String currentScreen = "anfang";
    /**
     * Time of the last accepted tap on any control. All handlers share it, so a tap on one control
     * also blocks every other control and the back key for the length of the debounce window.
     */
    public long lastClickTime = 0L;
    /**
     * Puzzle pieces apply their own shorter 350 ms window against the same shared lastClickTime.
     */
    public int clickDebounceMs = 500; // debounce для предотвращения двойных нажатий

    /**
     * Listener passed to each interstitialAd.showAd call in this class; only a click and a failed
     * display lead to any action.
     */
    public AdDisplayListener adDisplayListener = new AdDisplayListener() {
        // Counting the click lets updateDailyCounter stop further interstitials once more than
        // adLimit ads have been clicked on the same day.
        @Override
        public void adClicked(Ad ad) {
            // Обновляем счетчик рекламы при клике
            updateDailyCounter(true);
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            // Если объявление не отобразилось, запускаем собственную интерстишл-активность
            startActivity(new Intent(MainActivity.this, ActivityMyInterstitial.class));
        }

        // Nothing has to happen when the ad appears or closes.
        @Override
        public void adDisplayed(Ad ad) {
        }

        @Override
        public void adHidden(Ad ad) {
        }
    };

    /**
     * Shared by all four answer views. A correct answer shows the puzzle board for one cover; a
     * wrong one opens the help page and prepares the continue button that restarts the game.
     */
    public View.OnClickListener answerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps closer than clickDebounceMs to the previous accepted tap on any control are
            // dropped.
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < clickDebounceMs) return;
            lastClickTime = SystemClock.elapsedRealtime();

            // Locks answers and hints before grading, so a second tap during the 700 or 1200 ms
            // delay cannot answer again; enableButtons unlocks them when the question screen
            // returns.
            disableButtons();

            // The choice is graded by comparing the displayed text with correctAnswer, so the
            // answer views must show the answers exactly as stored in the question array.
            TextView tv = (TextView) v;
            if (tv.getText().toString().equals(correctAnswer)) {
                if (soundEnabled) {
                    playSound(MainActivity.this, R.raw.antwortrichtig);
                }

                // Если использовалась подсказка — закрываем библию
                if (helpUsed) {
                    hintsUsed++;
                    bibleAvailable = false;
                    bibleButton.setEnabled(false);
                    bibleButton.setImageResource(R.drawable.bibel_zu);
                    helpUsed = false;
                }

                // The green background stays on this view until advanceGame or startNewGame resets
                // all four.
                tv.setBackgroundResource(R.drawable.fon_button_richtig);

                // After the fifteenth answer play moves to the next gameCount and restarts stage
                // at 1.
                if (answerCount > 14) {
                    // gameCount already names the next game here, while the puzzle of the finished
                    // game is still ahead; that puzzle's picture is still the last pictureIds
                    // entry.
                    gameCount++;
                    stage = 1;
                    // When the finished game was the 40th, gameCount is now 41 and the id list is
                    // kept as it is.
                    if (gameCount < 41) {
                        // Below game 41 the last 15 entries of questionDeck.questionIds are dropped.
                        // The list must hold at least 15 items here, or remove(-1) throws
                        // IndexOutOfBoundsException.
                        for (int i = 0; i < 15; i++) {
                            // showQuestion took this game's questions from the last 15 positions,
                            // so removing the last 15 drops exactly the ids already asked; the
                            // next startNewGame shuffles the rest.
                            questionDeck.questionIds.remove(questionDeck.questionIds.size() - 1);
                        }
                    }
                    // The counters go to the preferences and the lists to spielstand.dat, so a
                    // restart resumes with the new gameCount and stage 1.
                    saveSettings();
                    saveGame();
                }
                // Плавное появление игрового поля
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Cleared so back on the board does not skip straight to the next
                                // question before a cover has been opened.
                                advanceOnBack = false;
                                // Without manualMode, play is blocked and DialogShowTask runs
                                // 1000 ms later, which is 1700 ms after the click.
                                if (manualMode) {
                                    // Allows one cover tap for this correct answer.
                                    canContinue = true;
                                } else {
                                    canContinue = false;
                                    // DialogShowTask receives the activity and runs once, one
                                    // second after the board appears.
                                    new Handler().postDelayed(new DialogShowTask(MainActivity.this), 1000L);
                                }
                                // Needs a board built by buildBoard; the fade is started here and
                                // the view is attached right after in the same frame.
                                animateAlpha(boardLayout, 300, NO_OFFSET, 0f, 1f);
                                // removeAllViews also detaches bibleLayout, which stays in its
                                // field and is attached again by advanceGame when the next
                                // question is due.
                                screenContainer.removeAllViews();
                                screenContainer.addView(boardLayout);
                                // Navigation bar colouring exists from API 21; older devices keep
                                // their default colour.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_puzzle));
                                }
                                // "bild" sends the next back press to the board case of
                                // advanceScreen, which moves on or reminds the player to open a
                                // cover.
                                currentScreen = "bild";
                            }
                        }, 700L
                );
            } else {
                if (soundEnabled) {
                    playSound(MainActivity.this, R.raw.antwortfalsch);
                }
                // Red on the chosen view and green on the correct one, both visible during the
                // 1200 ms pause.
                tv.setBackgroundResource(R.drawable.fon_button_falsch);
                // Needs one of the four views to hold correctAnswer, because findCorrectAnswerView
                // returns null otherwise and the call is chained directly.
                findCorrectAnswerView().setBackgroundResource(R.drawable.fon_button_richtig);
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // From now on opening the Bible costs no hint, and back from the
                                // help page leads to "falsch".
                                noWrongAnswer = false;
                                // The Bible is reopened even if a correct answer closed it earlier
                                // in this game.
                                bibleButton.setEnabled(true);
                                bibleButton.setImageResource(R.drawable.bibel_auf);
                                if (soundEnabled) {
                                    // Plays the page sound on a thread of its own, as playSound
                                    // does.
                                    new Thread(new SoundPlayer(MainActivity.this, R.raw.bibel)).start();
                                }
                                // The help page opens by itself after a wrong answer, fading in
                                // over bibleLayout, which is removed 470 ms later.
                                FrameLayout helpLayout = createHelpScreen();
                                helpLayout.setAlpha(0f);
                                currentScreen = "hilfe";
                                screenContainer.addView(helpLayout);
                                animateAlpha(helpLayout, 300, 100, 0f, 1f);
                                // РЕКЛАМА
                                if (++wrongAnswerCount % 2 == 0) {
                                    // Reloads adClicks from the preferences before comparing it
                                    // with adLimit, so a new day can lift an earlier block. With
                                    // wrongAnswerCount counting 1, 2, 3, 4, the ad check runs on
                                    // the 2nd and 4th wrong answers.
                                    updateDailyCounter(false);
                                    if (adClicks <= adLimit) {
                                        // Without an instance a new ad is created and loaded, and
                                        // ActivityMyInterstitial is opened in its place.
                                        if (interstitialAd == null) {
                                            interstitialAd = new StartAppAd(MainActivity.this);
                                            interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                                            startActivity(new Intent(MainActivity.this, ActivityMyInterstitial.class));
                                        } else {
                                            // Automatic interstitials are switched off before the
                                            // loaded ad is shown by hand with adDisplayListener.
                                            StartAppAd.disableAutoInterstitial();
                                            interstitialAd.showAd(adDisplayListener);
                                        }
                                    }
                                }
                                // Child 0 is bibleLayout. By 470 ms the help page has passed its
                                // 100 ms delay and 300 ms fade above it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        screenContainer.removeView(screenContainer.getChildAt(0));
                                    }
                                }, 470L);
                                // continueButton must have no parent here, or addView throws
                                // IllegalStateException.
                                bibleLayout.addView(continueButton);

                                // The continue button pulses without end, growing by 10 percent
                                // and back, one second per step.
                                animatePulse(continueButton, 1000, 100, 1.1f, true);
                                // boardLayout stays null until buildBoard(true,
                                // true) sets it again.
                                boardLayout = null;
                                // A fresh covered board for the same last pictureIds entry, in a
                                // new shuffled order.
                                buildBoard(true, true);
                            }
                        }, 1200L
                );
            }
        }
    };

    static {
        // Assigns the constant declared at the top of the class.
        NO_OFFSET = 0;
    }

    /**
     * Replaces any earlier interstitial with a new instance and starts loading it; the callers
     * open ActivityMyInterstitial right after instead of showing this ad.
     */
    public static void loadInterstitialAd(MainActivity activity) {
        activity.interstitialAd = new StartAppAd(activity);
        activity.interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
    }

    // Покачивание элемента
    public static void shakeView(MainActivity activity, View view, int duration, int delay) {
        // The view's parent must be a FrameLayout, or the cast throws ClassCastException;
        // RotationUpdateListener receives the view and its parent.
        FrameLayout parent = (FrameLayout) view.getParent();
        // Pivot X is the view's own centre. Pivot Y takes the view's Y in its parent minus half
        // its height, applied in the view's own coordinates.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getY() - view.getHeight() / 2);
        // Values run from 0 to 12 and back: three repeats in REVERSE mode make four runs, so a 400
        // ms duration keeps the animator going for 1600 ms. RotationUpdateListener receives each
        // value.
        ValueAnimator animator = ValueAnimator.ofInt(0, 12);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(3);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new RotationUpdateListener(activity, view, parent));
        animator.start();
    }

    /**
     * Each sound gets a new thread running SoundPlayer, so the caller does not wait for playback.
     */
    public static void playSound(MainActivity activity, int soundResId) {
        new Thread(new SoundPlayer(activity, soundResId)).start();
    }

    // Увеличение до scale и возврат к исходному размеру
    public final void animatePulse(View view, int duration, int delay, float scale, boolean repeat) {
        // Two AnimatorSets: the first scales to scale after delay, the second back to 1 starting
        // when the first would end. With repeat both loop and reverse without end. Example:
        // duration 1000, delay 100 and scale 1.1 grow the view from 100 to 1100 ms, and the return
        // set starts at 1100 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale);
        if (repeat) {
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
        }
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        long durationMs = duration;
        set.setDuration(durationMs);
        set.setStartDelay(delay);
        set.start();
        ObjectAnimator backX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
        ObjectAnimator backY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
        if (repeat) {
            backX.setRepeatCount(ValueAnimator.INFINITE);
            backY.setRepeatCount(ValueAnimator.INFINITE);
            backX.setRepeatMode(ValueAnimator.REVERSE);
            backY.setRepeatMode(ValueAnimator.REVERSE);
        }
        AnimatorSet backSet = new AnimatorSet();
        backSet.play(backX).with(backY);
        backSet.setDuration(durationMs);
        // The return set is delayed by delay plus duration, so it starts as the first one reaches
        // scale.
        backSet.setStartDelay(delay + duration);
        backSet.start();
    }

    /**
     * Animates translationX from getX to targetX. getX adds the layout left, so the start equals
     * the current position only for views whose layout left is 0, as for the views placed with
     * setX in these FrameLayouts.
     */
    public final void animateTranslationX(View view, int duration, int delay, int targetX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getX(), targetX);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * Vertical counterpart of animateTranslationX, with the same assumption of a layout top of 0.
     */
    public final void animateTranslationY(View view, int duration, int delay, int targetY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getY(), targetY);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * Unlocks settings and answers after a step. Hints come back only if still available in this
     * game, and the hearts and star are put back at their stored places because animateHintSwap
     * and the star flight moved them away.
     */
    public void enableButtons() {
        settingsButton.setEnabled(true);
        answerView1.setEnabled(true);
        answerView2.setEnabled(true);
        answerView3.setEnabled(true);
        answerView4.setEnabled(true);
        // Доступные подсказки возвращаются на свои места
        if (fiftyFiftyAvailable) {
            leftButton.setEnabled(true);
            leftButton.setX(leftButtonX);
            leftButton.setY(leftButtonY);
            rightButton.setEnabled(true);
            rightButton.setX(rightButtonX);
            rightButton.setY(rightButtonY);
        }
        if (starAvailable) {
            starButton.setEnabled(true);
            starButton.setX(starButtonX);
            starButton.setY(starButtonY);
        }
        // The Bible is shown open again only while it has not been used up by a correct answer.
        if (bibleAvailable) {
            bibleButton.setEnabled(true);
            bibleButton.setImageResource(R.drawable.bibel_auf);
        }
    }

    /**
     * Locks every control of the question screen, hints included, while a result, a dialog or the
     * settings page is shown.
     */
    public void disableButtons() {
        settingsButton.setEnabled(false);
        answerView1.setEnabled(false);
        answerView2.setEnabled(false);
        answerView3.setEnabled(false);
        answerView4.setEnabled(false);
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
        starButton.setEnabled(false);
        bibleButton.setEnabled(false);
    }


    /**
     * Replaces boardLayout with a new layout holding 15 pieces and clears the puzzlePieces list first.
     * With shuffle, pieces land in random slots. With test, each slot also gets a cover frame, and
     * pieces stay invisible until every frame is in place.
     */
    public void buildBoard(boolean withCovers, boolean shuffle) {
        // Cleared first, so the list never mixes pieces of an old board with the new ones.
        puzzlePieces.clear();
        // Top-left corner of the placement grid below; the board starts at the screen corner.
        int leftX = 0, topY = 0;
        int x2 = leftX, y2 = topY;
        int gridWidth = 3;
        int gridHeight = 5;
        // Cell sizes round up, so three columns and five rows cover the whole screen. On 1080x1920
        // each cell is 360x384; a width of 1081 would give 361.
        int itemWidth = screenWidth / gridWidth;
        if (screenWidth % gridWidth > 0) itemWidth++;
        int itemHeight = screenHeight / gridHeight;
        if (screenHeight % gridHeight > 0) itemHeight++;
        float ratio = 0.667f; // 2 / 3
        // The cover image is two thirds of a cell high and 0.959 of that wide, 256x245 on a 384 px
        // cell.
        int bearHeight = (int)(itemHeight * ratio);
        int bearWidth = (int)(bearHeight * 0.959f);
        int boardWidth = itemWidth * 3;
        int boardHeight = itemHeight * 5;
        int imageNumber = 40;
        // The picture is the last pictureIds entry; with an empty list picture 40 is used.
        if (questionDeck.pictureIds.size() > 0) {
            imageNumber = questionDeck.pictureIds.get(questionDeck.pictureIds.size() - 1);
        }

        // Resource names carry two digits, so picture 7 loads bild_07; getDrawableId falls back to
        // bild_01 for an unknown name.
        String number = imageNumber < 10 ? "bild_0" + imageNumber : "bild_" + imageNumber;
        Bitmap original = BitmapFactory.decodeResource(getResources(), getDrawableId(number, true));
        int calculatedBoardWidth = boardWidth;
        int calculatedBoardHeight = boardHeight;
        // Height-to-width ratio of the picture; scaledWidth is the width it gets when scaled to
        // the board height.
        float originalRatio = (float)original.getHeight() / original.getWidth();
        int scaledWidth = (int) (boardHeight / originalRatio);
        int cropY;
        int cropX;
        int overflow;

        // The picture is scaled so it covers the board and the excess is cropped in one direction.
        // Example: a 1080x1920 board and a 1000x1500 picture give ratio 1.5 and scaledWidth 1280,
        // so the picture becomes 1280x1920 and 100 px are cut off on each side.
        if(scaledWidth >= boardWidth) {
            // picture is wider than the board: crop it horizontally
            cropY = 0;
            calculatedBoardWidth = scaledWidth;
            calculatedBoardHeight = boardHeight;
            overflow = scaledWidth - boardWidth;
            // An overflow of up to 3 px is not centred; the extra columns are cut from the right
            // only.
            if(overflow > 3) {
                cropX = overflow / 2;
            } else {
                cropX = 0;
            }
        } else {
            // picture is taller than the board: crop it vertically
            cropX = 0;
            calculatedBoardWidth = boardWidth;
            // The picture is scaled to the board width with its height following the ratio; an
            // overflow of up to 5 px is cut from the bottom only.
            calculatedBoardHeight = (int) (boardWidth * originalRatio);
            overflow = calculatedBoardHeight - boardHeight;
            if(overflow > 5) {
                cropY = overflow / 2;

            } else {
                cropY = 0;
            }
        }

        boardLayout = new FrameLayout(this);
        // The layout is exactly screen-sized, while the rounded-up cells can reach 2 px past the
        // right edge and 4 px past the bottom.
        boardLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        int colorResId = R.color.color_fon_puzzle;
        // Some pictures get their own background colour behind the board.
        if(imageNumber == 18 || imageNumber == 4) {
            colorResId = R.color.color_fon_puzzle_18;
        } else if(imageNumber == 2 || imageNumber == 6 || imageNumber == 7 ||
                imageNumber == 13 || imageNumber == 21 ||
                imageNumber == 25 || imageNumber == 30 ||
                imageNumber == 32 || imageNumber == 38) {
            colorResId = R.color.color_fon_puzzle_gelb;
        }

        boardLayout.setBackgroundColor(getResources().getColor(colorResId));

        boardLayout.setX(0);
        boardLayout.setY(0);
        // Scaled copy into which the caption is drawn and from which the pieces are cut.
        Bitmap puzzleBitmap = Bitmap.createScaledBitmap(original, calculatedBoardWidth, calculatedBoardHeight, false);

        // Caption image with the matching two-digit number, falling back to text_01.
        String textNumber = imageNumber < 10 ? "text_0" + imageNumber : "text_" + imageNumber;
        Bitmap textBitmap = BitmapFactory.decodeResource(getResources(), getDrawableId(textNumber, false));
        int originalTextWidth = textBitmap.getWidth();
        int originalTextHeight = textBitmap.getHeight();
        // Caption width is 90 percent of the screen, or 72 percent on large screens, and its
        // height keeps the image ratio. Example: a 900x300 caption on a 1080 px phone becomes
        // 972x324.
        float textRatio = (float)originalTextHeight / originalTextWidth;
        double calculatedTextWidth = (float)screenWidth * 0.9;
        if(isLargeScreen()){
            calculatedTextWidth = (float)screenWidth * 0.72;
        }
        int textWidth = (int) calculatedTextWidth;

        double calculatedTextHeight = textRatio * textWidth;
        int textHeight = (int) calculatedTextHeight;
        Bitmap scaledTextBitmap = Bitmap.createScaledBitmap(textBitmap, textWidth, textHeight, false);

        // Draws on the scaled picture itself before it is cut, so the caption ends up split across
        // several pieces.
        Canvas canvas = new Canvas(puzzleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Vertical step for placing the caption: 10 percent of the screen height, 6 percent on
        // large screens; 192 px on a 1920 px phone.
        int captionUnit = (int) (0.1 * screenHeight);

            if (isLargeScreen()) {
                captionUnit = (int) (0.06 * screenHeight);
            }

        // The caption is centred in the whole scaled picture. The crop is symmetric, so this is
        // also the centre of the visible part, within a few pixels. Heights count in the visible
        // boardHeight; cropY is added when drawing.
        int textX = (calculatedBoardWidth - textWidth) / 2;

        int visibleHeight = boardHeight;
        int textPos;

        // per-picture vertical position of the caption
        if(!isLargeScreen()) {
            // Phone table. Each line gives the caption's top in the visible area. Example on a
            // 1920 px phone with a 324 px caption: picture 5 gets 1920 - 324 - 96 = 1500.
            if (imageNumber == 4) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 2);

            } else if (imageNumber == 5) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.5);

            } else if (imageNumber == 8) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 11) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.4);

            } else if (imageNumber == 12) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 1.8);

            } else if (imageNumber == 14) {
                // Picture 14 is measured from the top, 0.7 units down; picture 39 does the same
                // with 0.9.
                textPos = (int) (captionUnit * 0.7);

            } else if (imageNumber == 15) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.3);

            } else if (imageNumber == 16) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.1);

            } else if (imageNumber == 17) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 2);

            } else if (imageNumber == 18) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 22) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 24) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 26) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 30) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 31) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.5);

            } else if (imageNumber == 33) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.4);

            } else if (imageNumber == 34) {
                textPos =   (visibleHeight - textHeight) - (int) (captionUnit * 0.4);

            } else if (imageNumber == 36) {
                textPos =  (visibleHeight - textHeight) - (int) (captionUnit * 0.5);

            } else if (imageNumber == 38) {
                textPos =   (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 39) {
                textPos =   (int) (0.9 * captionUnit);
            } else {
                // Default: the caption's bottom one unit above the visible bottom, 1920 - 324 -
                // 192 = 1404 in the example.
                textPos = (visibleHeight - textHeight) - (int) captionUnit;
            }
        } else {
            // Large-screen table: the same entries with larger values for 14, 17 and 18, plus
            // entries for 20, 21 and 27.
            if (imageNumber == 4) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 2);

            } else if (imageNumber == 5) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.5);

            } else if (imageNumber == 8) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 11) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.4);

            } else if (imageNumber == 12) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 1.8);

            } else if (imageNumber == 14) {
                textPos = (int) (captionUnit * 0.9);

            } else if (imageNumber == 15) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.3);

            } else if (imageNumber == 16) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.1);

            } else if (imageNumber == 17) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 2.4);

            } else if (imageNumber == 18) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.9);

            } else if (imageNumber == 20) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 2.2);

            } else if (imageNumber == 21) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 1.4);

            } else if (imageNumber == 22) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 24) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 26) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 27) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 2.2);

            } else if (imageNumber == 30) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 31) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.5);

            } else if (imageNumber == 33) {
                textPos = (visibleHeight - textHeight) - (int) (captionUnit * 0.4);

            } else if (imageNumber == 34) {
                textPos =   (visibleHeight - textHeight) - (int) (captionUnit * 0.4);

            } else if (imageNumber == 36) {
                textPos =  (visibleHeight - textHeight) - (int) (captionUnit * 0.5);

            } else if (imageNumber == 38) {
                textPos =   (visibleHeight - textHeight) - (int) (captionUnit * 0.7);

            } else if (imageNumber == 39) {
                textPos =   (int) (0.9 * captionUnit);
            } else {
                textPos = (visibleHeight - textHeight) - (int) captionUnit;
            }
        }

        // Picture 40 has two captions: text_40 near the top and text_41 near the bottom, both at
        // the same width.
        if(imageNumber == 40) {
            int offsetTitle = (int) (captionUnit * 0.2);
            int textPos2;
            if(isLargeScreen()){
                textPos2 = (int) (captionUnit * 0.3);
            } else {
                textPos2 = offsetTitle;
            }
            // cropY is added because the canvas covers the whole scaled picture while positions
            // count from the visible top; textX needs no crop term since it is centred over the
            // full width.
            canvas.drawBitmap(scaledTextBitmap, textX, textPos2 + cropY, paint);
            Bitmap textPage = BitmapFactory.decodeResource(getResources(), getDrawableId("text_41", false));
            int textWidth2 = textPage.getWidth();
            int textHeight2 = textPage.getHeight();
            // Height of the second caption from its own ratio at the first caption's width.
            double calculatedTextHeight2 = (float)textHeight2 / textWidth2 * (float)textWidth;

            Bitmap scaledTextBitmap2 = Bitmap.createScaledBitmap(textPage, textWidth, (int) calculatedTextHeight2, false);
            // The second caption's bottom sits 0.2 units above the visible bottom, 0.1 units on
            // large screens.
            int textPos3 = visibleHeight - (int) calculatedTextHeight2 - offsetTitle;
            if(isLargeScreen()){
                textPos3 = visibleHeight - (int) calculatedTextHeight2 - (int) (captionUnit * 0.1);
            }
            canvas.drawBitmap(scaledTextBitmap2, textX, textPos3 + cropY, paint);
            // Both bitmaps of the second caption are freed once drawn.
            textPage.recycle();
            scaledTextBitmap2.recycle();

        } else {
            canvas.drawBitmap(scaledTextBitmap, textX, textPos + cropY, paint);
        }

        // The source images are no longer needed after the caption has been drawn.
        original.recycle();
        textBitmap.recycle();
        scaledTextBitmap.recycle();

        // Cuts the picture row by row into 15 cells, with the crop offsets moving the window to
        // the centre. Example: with cropX 100, the cell in row 0, column 1 starts at x 460 of the
        // scaled picture.
        int y = 0;
        for (int row = 0; row < gridHeight; row++) {
            int x = 0;
            for (int k = 0; k < gridWidth; k++) {
                Bitmap fragment = Bitmap.createBitmap(puzzleBitmap, x + cropX, y + cropY, itemWidth, itemHeight);
                CustomGridView createdItem = new CustomGridView(this);
                createdItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                createdItem.setImageBitmap(fragment);
                createdItem.setScaleType(ImageView.ScaleType.FIT_XY);
                // With covers the pieces start hidden and are shown once every frame exists.
                if(withCovers) {
                    createdItem.setVisibility(View.INVISIBLE);
                }
                // Tap handler of each piece: the first tap selects, a second tap on the same piece
                // deselects, a tap on another piece swaps the two.
                createdItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View vi) {
                        long now = SystemClock.elapsedRealtime();
                        // Pieces use 350 ms instead of clickDebounceMs, against the same shared
                        // lastClickTime.
                        if ((now - lastClickTime) < 350)
                        {
                            return;
                        }

                        lastClickTime = SystemClock.elapsedRealtime();
                        // Pieces react only while puzzleActive is true. Otherwise a tap only
                        // updates lastClickTime.
                        if (puzzleActive) {
                            CustomGridView item = (CustomGridView) vi;
                            if(soundEnabled) {
                                playSound(MainActivity.this, R.raw.checkbox);
                            }
                            // Nothing selected yet: this piece becomes the selection and shrinks
                            // to 0.95 over 50 ms.
                            if(selectedPiece == null){
                                int duration = 50;

                                selectedPiece = item;
                                animateScale(selectedPiece, duration, 0, 0.95f);

                            } else if(selectedPiece == item) {
                                int duration = 50;

                                // Tapping the selected piece again drops the selection and
                                // restores its full size.
                                selectedPiece = null;
                                animateScale(item, duration, 0, 1f);

                            } else {
                                // Another piece: the earlier selection returns to full size and
                                // the two trade places.
                                int duration= 50;
                                View previousPiece = selectedPiece;
                                animateScale(previousPiece, duration, 0, 1f);

                                // swap the positions of the two selected pieces
                                float x2 = previousPiece.getX();
                                float y2 = previousPiece.getY();
                                float x1 = item.getX();
                                float y1 = item.getY();

                                // Four animators move each piece from its current X and Y to the
                                // other's over 200 ms, after the 50 ms scale. Translation values
                                // work as positions because pieces have a layout left and top of
                                // 0.
                                ObjectAnimator anim6 = ObjectAnimator.ofFloat(item, "translationY", item.getY(), y2);
                                anim6.setStartDelay(duration);
                                anim6.setDuration(200);
                                ObjectAnimator anim7 = ObjectAnimator.ofFloat(item, "translationX", item.getX(), x2);
                                anim7.setStartDelay(duration);
                                anim7.setDuration(200);
                                ObjectAnimator anim8 = ObjectAnimator.ofFloat(previousPiece, "translationY", previousPiece.getY(), y1);
                                anim8.setStartDelay(duration);
                                anim8.setDuration(200);
                                ObjectAnimator anim9 = ObjectAnimator.ofFloat(previousPiece, "translationX", previousPiece.getX(), x1);
                                anim9.setStartDelay(duration);
                                anim9.setDuration(200);
                                AnimatorSet set = new AnimatorSet();
                                set.play(anim7).with(anim6).with(anim9).with(anim8);
                                // EndAnimationListener receives both pieces with their target
                                // positions and runs when the swap animations end.
                                set.addListener(new EndAnimationListener(MainActivity.this, item, x2, y2, previousPiece, x1, y1));
                                set.start();
                            }
                        }
                    }
                });
                // homeX and homeY hold the solved pixel offsets, not indices. They are recorded
                // before any shuffle. For example, row 2, column 3 gives homeX = 2 * itemWidth
                // and homeY = itemHeight.
                createdItem.homeX = x;
                createdItem.homeY = y;
                // Added in solved order: index 0 is the top-left cell and index 14 the
                // bottom-right.
                puzzlePieces.add(createdItem);
                x = x + itemWidth;
            }
            y = y + itemHeight;
        }
        if(shuffle) {
            // Shuffling only changes the list order; the loop below turns that order into screen
            // positions.
            Collections.shuffle(puzzlePieces);
        }
        // Places list entry i at column i % 3 and row i / 3; entry 4 lands at x itemWidth and y
        // itemHeight whatever its home is.
        int index = 0;
        for (int l = 0; l < gridHeight; l++) {
            int x3 = x2;
            for (int m = 0; m < gridWidth; m++) {
                puzzlePieces.get(index).setX(x3);
                puzzlePieces.get(index).setY(y2);
                // Pieces are added before the frames, so the frames added later draw over them.
                boardLayout.addView(puzzlePieces.get(index));
                index = index + 1;
                x3 = x3 + itemWidth;
            }
            y2 = y2 + itemHeight;
        }
        textBitmap.recycle();
        scaledTextBitmap.recycle();
        original.recycle();
        // The scaled picture is freed once all 15 fragments have been cut from it.
        puzzleBitmap.recycle();
        if(withCovers) {
            // One cover frame per cell in grid order, each holding a centred image that removes
            // the frame when tapped.
            coverFrames.clear();
            int x4 = 0, y4 = 0;
            for (int n = 0; n < gridHeight; n++) {
                int x5 = x4;
                for (int o = 0; o < gridWidth; o++) {
                    // Each frame fills one cell at its grid position.
                    FrameLayout frame = new FrameLayout(this);
                    frame.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
                    frame.setBackgroundResource(R.drawable.stein_fon);
                    frame.setX(x5);
                    frame.setY(y4);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(bearWidth, bearHeight));
                    imageView.setImageResource(R.drawable.stein_baer);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Tap on a cover image: in manual mode it removes its frame, one per correct
                    // answer.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View vw) {
                            long now = SystemClock.elapsedRealtime();

                            if (now - lastClickTime < clickDebounceMs) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();

                            // Outside manual mode the tap does nothing, and canContinue limits
                            // manual mode to one cover per correct answer.
                            if (manualMode) {
                                if (canContinue) {
                                    // Cleared at once, so a second cover tapped before the fade
                                    // ends cannot open another one.
                                    canContinue = false;
                                    if (soundEnabled) {
                                        playSound(MainActivity.this, R.raw.kartinka);
                                    }
                                    final ImageView nv = (ImageView) vw;
                                    final FrameLayout frame = (FrameLayout) nv.getParent();
                                    // The shake runs 4 x 400 = 1600 ms, then the frame fades from
                                    // 2000 to 2500 ms; removal waits those 2500 ms.
                                    shakeView(MainActivity.this, nv, 400, 0);
                                    animateAlpha(frame, 500, 2000, 1f, 0f);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            boardLayout.removeView(frame);
                                            // Both the layout and the list lose the frame; the
                                            // list size now says how many covers remain.
                                            coverFrames.remove(frame);
                                            if (coverFrames.size() > 0) {
                                                // With covers left, the next back press advances to
                                                // the next question.
                                                advanceOnBack = true;
                                                inputEnabled = true;
                                            } else {
                                                // Last cover gone: the picture is open and the
                                                // puzzle dialog slides in over a dimming overlay.
                                                currentScreen = "dialog";
                                                FrameLayout overlay = createOverlayLayout();
                                                FrameLayout dialog = createPuzzleDialog();
                                                dialogContainer.addView(overlay);
                                                dialogContainer.addView(dialog);
                                                animateAlpha(overlay, 200, 0, 0f, 1f);
                                                animateTranslationY(dialog, 400, 200, dialogTop);
                                            }
                                        }
                                    }, 2500);
                                }
                            }
                        }
                    });
                    // center the image inside the frame
                    imageView.setX((itemWidth - bearWidth) / 2);
                    imageView.setY((itemHeight - bearHeight) / 2);
                    frame.addView(imageView);
                    // The list is in grid order at first and is shuffled once every frame exists.
                    coverFrames.add(frame);
                    boardLayout.addView(frame);
                    x5 = x5 + itemWidth;
                }
                y4 = y4 + itemHeight;
            }
            // Only the list order changes; no frame moves on screen.
            Collections.shuffle(coverFrames);

            for (CustomGridView item : puzzlePieces) {
                // Pieces are shown now that a frame covers every cell.
                item.setVisibility(View.VISIBLE);
            }
        }
    }




    /**
     * Builds the question screen into bibleLayout: the header board with bear, stars, hearts and
     * Bible, the settings button, a scrolling question, four answer views and the hint buttons. It
     * assigns the view fields used elsewhere, so it must run before showQuestion, and each call
     * replaces all of them with new views.
     */
    public void buildMainScreen() {


        // Default text-shadow radius, lowered below for small fonts.
        int shadowRadius = 12; // Максимальный радиус тени текста
        // The gap between answer views is a sixtieth of the screen height: 160 / 5 = 32 px on a
        // 1920 px phone.
        int extraSpace = screenHeight / 12;  // 1/12 экрана
        int space = extraSpace / 5; // Отступ между кнопками ответов

        // Создание главного экрана
        bibleLayout = new FrameLayout(this);
        bibleLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Добавление фона
        ImageView bibleBackground = new ImageView(this);
        bibleBackground.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bibleBackground.setImageResource(R.drawable.fon_spiel);
        bibleBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bibleBackground.setX(0);
        bibleBackground.setY(0);
        bibleLayout.addView(bibleBackground);


        // Включаем анимацию снегопада
        FrameLayout snowfallLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_snowfall, null);
        // The snowfall layer sits above the background and below everything added later.
        bibleLayout.addView(snowfallLayout);


                // Добавление доски
                int boardWidth, boardHeight;
                // Header board at a 3:2 ratio and half the screen high; on 1080x1920 it starts at
                // 960 high and 1439 wide.
                int calculatedHeight = screenHeight / 2; //bannerHeight
                int calculatedWidth = (int) (calculatedHeight / 0.667f); //bannerWidth


                // Too narrow for the screen: it is widened to the screen and its height follows.
                if (calculatedWidth < screenWidth) {
                    boardHeight = (int) (screenWidth * 0.667f);
                    boardWidth = screenWidth;
                } else if ((int) (calculatedWidth * 0.75f) > screenWidth) {
                    // Far too wide: capped so the screen covers 75 percent of its width.
                    boardWidth = (int) (screenWidth / 0.75f);
                    boardHeight = (int) (boardWidth * 0.667f);
                } else {
                    // Otherwise it keeps half the screen height and overhangs both sides equally;
                    // the 1439 px board gets boardX -179.
                    boardWidth = calculatedWidth;
                    boardHeight = calculatedHeight;
                }

                int boardX = (screenWidth - boardWidth) / 2, boardY = 0;
                ImageView board = new ImageView(this);
                board.setLayoutParams(new FrameLayout.LayoutParams(boardWidth, boardHeight));
                board.setImageResource(R.drawable.banner_tafel);

                board.setScaleType(ImageView.ScaleType.FIT_XY);
                board.setX(boardX);
                board.setY(boardY);
                bibleLayout.addView(board);

                // Кнопка Настройки
                int optionsButtonHeight = (int) (boardHeight * 0.131f);
                // The settings button sits at the right edge, 13.1 percent of the header high.
                int optionsButtonWidth = (int) (optionsButtonHeight / 0.988f); // по отношению 0.988
                int optionsButtonX = screenWidth - optionsButtonWidth;
                int optionsButtonY = (int) (boardHeight * 0.034f);



                // Правая кнопка
                settingsButton = new ImageView(this);
                settingsButton.setLayoutParams(new LinearLayout.LayoutParams(optionsButtonWidth, optionsButtonHeight)); // Размеры
                settingsButton.setImageResource(R.drawable.but_einstellungen);
                settingsButton.setScaleType(ImageView.ScaleType.FIT_XY);


                // Opens the settings page in dialogContainer with sound, music and cover-mode
                // toggles; back fades it out through the "einstellungen" case.
                settingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime = SystemClock.elapsedRealtime();
                        if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                        lastClickTime = SystemClock.elapsedRealtime();

                        if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                        // Locks the question screen while the settings page covers it; closing it
                        // through back runs enableButtons.
                        disableButtons();

                        // The name plate is 23.8 percent of the screen high with ratio 0.581,
                        // capped at 72.5 percent of the width.
                        int buttonHeight = (int) (screenHeight * 0.238f);
                        int buttonWidth = (int) (buttonHeight / 0.581f); // по отношению 0.581
                        int marginLeft = screenWidth;
                        float marginTopFactor = 0.055f;
                        float marginLeftFactor = 0.725f;

                        // Both values derive from the screen width (marginLeft), not the height. A
                        // width of 1080 gives a top offset of 59 and a cap of 783.
                        int marginTop = (int) (marginLeft * marginTopFactor);
                        int maxWidth = (int) (marginLeft * marginLeftFactor);


                        // On 1080x1920 the plate would be 784 wide, so it is capped to 783x454.
                        if (buttonWidth > maxWidth) {
                            buttonWidth = maxWidth; // Устанавливаем максимальную ширину
                            buttonHeight = (int) (buttonWidth * 0.581f); // Пересчитываем высоту
                        }
                        int centerX = (marginLeft - buttonWidth) / 2;
                        // Dividing by 0.7 shifts the plate right of centre: 148 becomes 211.
                        int centerPopup = (int) (centerX / 0.7f); // Вычисляем сдвиг
                        int optionsX = centerPopup;


                        FrameLayout layout = new FrameLayout(MainActivity.this);
                        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        layout.setX(0);
                        layout.setY(0);

                        // Устанавливаем фон
                        ImageView fon = new ImageView(MainActivity.this);
                        fon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        fon.setImageResource(R.drawable.fon_spiel);
                        fon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        fon.setX(0);
                        fon.setY(0);
                        layout.addView(fon);

                        // Блок имени
                        ImageView block = new ImageView(MainActivity.this);
                        block.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight)); // Размеры кнопки
                        block.setImageResource(R.drawable.bild_set_name);
                        block.setScaleType(ImageView.ScaleType.FIT_XY);
                        block.setX(optionsX);
                        block.setY(marginTop);
                        layout.addView(block);



                        //кнопка звук

                        int soundButtonHeight = (int) (screenHeight * 0.114f);
                        // Each row pairs a label image with a checkbox at the right edge; the
                        // checkbox is 0.492 of the label height.
                        int soundButtonWidth = (int) (soundButtonHeight / 0.304f); // по отношению 0.304
                        int soundCheckboxSize = (int) (soundButtonHeight * 0.492f); // по отношению 0.492

                        int soundButtonY = (int) (screenHeight * 0.324f); // столько от верха

                        int boxWidth = soundButtonWidth + soundCheckboxSize;
                        int maxBoxWidth = (int) (screenWidth * 0.840f); // Максимальная ширина кнопок
                        // The free width is split into three parts: left of the labels, between
                        // label and checkbox, and right of the checkbox.
                        int padding = (screenWidth - boxWidth) / 3; // Оставшийся отступ по краям и между кнопками

                        // Если общая ширина превышает максимальную, уменьшаем ширину кнопок и области для чекбоксов
                        if (boxWidth + padding > maxBoxWidth) {
                            // Rows that would be too wide shrink to 80 percent of the cap, keeping
                            // their proportions.
                            soundButtonWidth = (int) (maxBoxWidth * 0.8); // Уменьшаем ширину кнопки
                            soundButtonHeight = (int) (soundButtonWidth * 0.304); // Обновляем высоту кнопки
                            soundCheckboxSize = (int) (soundButtonHeight * 0.492); // Обновляем размер чекбокса
                            boxWidth = soundButtonWidth + soundCheckboxSize; // Пересчитываем общую ширину
                            padding = (screenWidth - boxWidth) / 3;
                        }

                        // heightDifference centres the smaller checkbox vertically on its row.
                        int heightDifference = soundButtonHeight - soundCheckboxSize;
                        // The three rows share 46.1 percent of the screen height; verticalPadding
                        // is half of what the rows leave free.
                        int verticalPadding = ((int) (screenHeight * 0.461f) - (soundButtonHeight * 3)) / 2;  // отступ между кнопками



                        // Кнопка звука
                        ImageView soundButton = new ImageView(MainActivity.this);
                        soundButton.setLayoutParams(new FrameLayout.LayoutParams(soundButtonWidth, soundButtonHeight));
                        soundButton.setImageResource(R.drawable.but_sound);
                        soundButton.setScaleType(ImageView.ScaleType.FIT_XY);
                        soundButton.setX(padding); // Смещение по X
                        soundButton.setY(soundButtonY); // Смещение по Y
                        layout.addView(soundButton);

                        // Чекбокс для звука
                        ImageView soundCheckbox = new ImageView(MainActivity.this);
                        soundCheckbox.setLayoutParams(new LinearLayout.LayoutParams(soundCheckboxSize, soundCheckboxSize));
                        if (soundEnabled) {
                            soundCheckbox.setImageResource(R.drawable.checkbox_an);
                        } else {
                            soundCheckbox.setImageResource(R.drawable.checkbox_aus);
                        }
                        soundCheckbox.setScaleType(ImageView.ScaleType.FIT_XY);
                        soundCheckbox.setOnClickListener(new SoundToggleListener(MainActivity.this)); // Обработчик для звука
                        soundCheckbox.setX(screenWidth - padding - soundCheckboxSize); // Смещение по X до правого края
                        soundCheckbox.setY(soundButtonY + heightDifference / 2); // Центрирование по вертикали относительно кнопки звука
                        layout.addView(soundCheckbox);

                        // Кнопка музыки
                        ImageView musicButton = new ImageView(MainActivity.this);
                        musicButton.setLayoutParams(new FrameLayout.LayoutParams(soundButtonWidth, soundButtonHeight));
                        musicButton.setImageResource(R.drawable.but_musik);
                        musicButton.setScaleType(ImageView.ScaleType.FIT_XY);
                        musicButton.setX(padding); // Смещение по X
                        musicButton.setY(soundButtonY + soundButtonHeight + verticalPadding); // Смещение по Y
                        layout.addView(musicButton);

                        // Чекбокс для музыки
                        ImageView musicCheckbox = new ImageView(MainActivity.this);
                        musicCheckbox.setLayoutParams(new LinearLayout.LayoutParams(soundCheckboxSize, soundCheckboxSize));
                        if (musicEnabled) {
                            musicCheckbox.setImageResource(R.drawable.checkbox_an);
                        } else {
                            musicCheckbox.setImageResource(R.drawable.checkbox_aus);
                        }
                        musicCheckbox.setScaleType(ImageView.ScaleType.FIT_XY);
                        musicCheckbox.setOnClickListener(new MusicToggleListener(MainActivity.this)); // Обработчик для музыки
                        musicCheckbox.setX(screenWidth - padding - soundCheckboxSize); // Смещение по X до правого края
                        musicCheckbox.setY(soundButtonY + soundButtonHeight + verticalPadding + heightDifference / 2); // Центрирование по вертикали относительно кнопки музыки
                        layout.addView(musicCheckbox);



                        // Кнопка manual
                        ImageView manualButton = new ImageView(MainActivity.this);
                        manualButton.setLayoutParams(new FrameLayout.LayoutParams(soundButtonWidth, soundButtonHeight));
                        manualButton.setImageResource(R.drawable.but_bild_manuell);
                        manualButton.setScaleType(ImageView.ScaleType.FIT_XY);

                        manualButton.setX(padding); // Смещение по X
                        manualButton.setY(soundButtonY + soundButtonHeight * 2 + verticalPadding * 2); // Смещение по Y
                        layout.addView(manualButton);

                        // Чекбокс для manual
                        ImageView manualCheckbox = new ImageView(MainActivity.this);
                        manualCheckbox.setLayoutParams(new LinearLayout.LayoutParams(soundCheckboxSize, soundCheckboxSize));
                        // This checkbox shows checked when manualMode is false, the reverse of
                        // the "manuell" setting.
                        if (manualMode) {
                            manualCheckbox.setImageResource(R.drawable.checkbox_aus);
                        } else {
                            manualCheckbox.setImageResource(R.drawable.checkbox_an);
                        }
                        manualCheckbox.setScaleType(ImageView.ScaleType.FIT_XY);
                        manualCheckbox.setOnClickListener(new OptionToggleListener(MainActivity.this)); // Обработчик для manual
                        manualCheckbox.setX(screenWidth - padding - soundCheckboxSize); // Смещение по X до правого края
                        manualCheckbox.setY(soundButtonY + soundButtonHeight * 2 + verticalPadding * 2 + heightDifference / 2); // Центрирование по вертикали относительно кнопки manual
                        layout.addView(manualCheckbox);


                        //CLOSE BUT

                        int closeButtonHeight = (int) (screenHeight * 0.076f);
                        int closeButtonWidth = (int) (closeButtonHeight / 0.444f); // по отношению 0.444

                        int closeX = (screenWidth - closeButtonWidth) / 2;
                        // The OK button sits 6.8 percent of the screen height above the bottom
                        // edge.
                        int closeY = screenHeight - closeButtonHeight - (int) (screenHeight * 0.068f); // по отношению 0.068

                        ImageView closeButton = new ImageView(MainActivity.this);
                        closeButton.setLayoutParams(new FrameLayout.LayoutParams(closeButtonWidth, closeButtonHeight));
                        closeButton.setImageResource(R.drawable.but_ok);
                        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
                        closeButton.setOnClickListener(new HelpToggleListener(MainActivity.this));

                        closeButton.setX(closeX); // Смещение по X
                        closeButton.setY(closeY); // Смещение по Y
                        layout.addView(closeButton);



                        // --- Обработка анимации ---
                        layout.setAlpha(0);
                        // Added to dialogContainer, where the "einstellungen" case finds it as
                        // child 0.
                        dialogContainer.addView(layout);

                        currentScreen = "einstellungen";
                        animateAlpha(layout, 300, 100, 0, 1);

                    }
                });
                // Устанавливаем координаты
                settingsButton.setX(optionsButtonX);
                settingsButton.setY(optionsButtonY);

                // Добавляем кнопку на экран
                bibleLayout.addView(settingsButton);


        // Тени под картинками над доской
        int shadowHeight = (int) (boardHeight * 0.04f);
        // Shadows are 4 percent of the header high, each with its own width ratio.
        float shadowScaleFactor = 0.194f; // Коэффициент для ширины
        int shadowWidth = (int) (shadowHeight / shadowScaleFactor);
        int shadowX1 = (int) (screenWidth * 0.700f); // Смещение по X для первой тени
        int shadowY1 = (int) (boardHeight * 0.194f);
        int shadowX2 = (int) (screenWidth * 0.487f); // Смещение по X для второй тени
        int shadowY2 = (int) (boardHeight * 0.176f);
        int shadowX3 = (int) (screenWidth * 0.236f); // Смещение по X для третьей тени
        int shadowY3 = (int) (boardHeight * 0.186f);

        ImageView shadow1 = new ImageView(this);
        shadow1.setLayoutParams(new FrameLayout.LayoutParams((int) (shadowHeight / 0.185f), shadowHeight));
        shadow1.setImageResource(R.drawable.schatten);
        shadow1.setScaleType(ImageView.ScaleType.FIT_XY);
        shadow1.setX(shadowX1); // Смещение по X
        shadow1.setY(shadowY1); // Смещение по Y
        bibleLayout.addView(shadow1); // Добавляем в контейнер

        // Мишка
        int bearHeight = (int) (boardHeight * 0.188f);
        // The bear stands on the header; the label drawn over it shows the question number.
        int bearWidth = (int) (bearHeight * 0.738f);
        int bearX = (int) (screenWidth * 0.734f);
        int starY = (int) (boardHeight * 0.031f);

        ImageView bear = new ImageView(this);
        bear.setLayoutParams(new FrameLayout.LayoutParams(bearWidth, bearHeight));
        bear.setImageResource(R.drawable.mischka);
        bear.setScaleType(ImageView.ScaleType.FIT_XY);
        bear.setX(bearX);
        bear.setY(starY);
        bibleLayout.addView(bear);

        // Надпись на мишке
        int labelY = (int) (boardHeight * 0.125f);
        int labelHeight = (int) (boardHeight * 0.088f);
        int labelWidth = (int) (bearWidth * 0.9f);
        int labelFontSize = (int) (labelHeight * 0.7f);
        // The shadow radius is half the font size, raised to 5 when smaller; above 12 the default
        // stays. On a 960 px header the font is 58 px, so the radius stays 12.
        int halfFontSize = labelFontSize / 2;
        // Радиус тени зависит от размера шрифта, от 5 до 12
        if (halfFontSize < 5) {
            shadowRadius = 5;
        } else if (halfFontSize <= 12) {
            shadowRadius = halfFontSize;
        }

        // showQuestion writes the question number into this label.
        mischkaText = new TextView(this);
        mischkaText.setLayoutParams(new LinearLayout.LayoutParams(labelWidth, labelHeight));
        mischkaText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"), Typeface.BOLD);
        mischkaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelFontSize);
        mischkaText.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
        mischkaText.setGravity(Gravity.CENTER);
        mischkaText.setTextColor(Color.WHITE);
        mischkaText.setX(bearX);
        mischkaText.setY(labelY);
        bibleLayout.addView(mischkaText);

        // Добавление звезд над доской
        int starHeight = (int) (boardHeight * 0.143f); // по отношению 0.143

        // Коэффициент растяжения по ширине
        float scaleFactor = 0.767f;
        int stretchedStarWidth = (int) (starHeight / scaleFactor);
        // Вычисляем координаты
        int starX = (int) (screenWidth * 0.503f); // Смещение по X

        ImageView stars = new ImageView(this);
        stars.setLayoutParams(new FrameLayout.LayoutParams(stretchedStarWidth, starHeight));
        stars.setImageResource(R.drawable.sternen_drei);
        stars.setScaleType(ImageView.ScaleType.FIT_XY);
        stars.setX(starX);
        stars.setY(starY);
        bibleLayout.addView(stars);

        ImageView shadow2 = new ImageView(this);
        shadow2.setLayoutParams(new FrameLayout.LayoutParams(shadowWidth, shadowHeight));
        shadow2.setImageResource(R.drawable.schatten);
        shadow2.setScaleType(ImageView.ScaleType.FIT_XY);
        shadow2.setX(shadowX2); // Координата X для второй тени
        shadow2.setY(shadowY2); // Координата Y для второй тени
        bibleLayout.addView(shadow2); // Добавляем в контейнер

        // Добавление нижней звезды
        int lowerStarHeight = (int) (boardHeight * 0.16f);
        int lowerStarWidth = lowerStarHeight;
        // Вычисление координат
        int lowerStarX = (int) (screenWidth * 0.492f); // Смещение по X

        ImageView lowerStar = new ImageView(this);
        lowerStar.setLayoutParams(new FrameLayout.LayoutParams(lowerStarWidth, lowerStarHeight));
        lowerStar.setImageResource(R.drawable.hilfe_stern_unten);
        lowerStar.setScaleType(ImageView.ScaleType.FIT_XY);
        lowerStar.setX(lowerStarX);
        lowerStar.setY((int) (boardHeight * 0.033f));
        bibleLayout.addView(lowerStar);

        ImageView shadow3 = new ImageView(this);
        shadow3.setLayoutParams(new FrameLayout.LayoutParams((int) (shadowHeight / 0.131f), shadowHeight));
        shadow3.setImageResource(R.drawable.schatten);
        shadow3.setScaleType(ImageView.ScaleType.FIT_XY);
        shadow3.setX(shadowX3); // Координата X для третьей тени
        shadow3.setY(shadowY3); // Координата Y для третьей тени
        bibleLayout.addView(shadow3); // Добавляем в контейнер

        // Кнопка Библии
        int bibleHeight = (int) (boardHeight * 0.165f);
        // The Bible button opens the help page with the hint for the current question.
        int bibleX = (int) (screenWidth * 0.297f);

        bibleButton = new ImageView(this);
        bibleButton.setLayoutParams(new LinearLayout.LayoutParams((int) (bibleHeight * 0.763f), bibleHeight));
        bibleButton.setImageResource(R.drawable.bibel_auf);
        bibleButton.setScaleType(ImageView.ScaleType.FIT_XY);
        bibleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                lastClickTime = SystemClock.elapsedRealtime();

                if (soundEnabled) playSound(MainActivity.this, R.raw.bibel);
                // helpUsed is set only while noWrongAnswer is true; this handler does not clear
                // it.
                if (noWrongAnswer) helpUsed = true;

                // The help page fades in over bibleLayout, which is removed once the fade is done.
                FrameLayout layout = createHelpScreen();
                layout.setAlpha(0);
                currentScreen = "hilfe";
                screenContainer.addView(layout);
                animateAlpha(layout, 300, 100, 0, 1);

                // Убираем прежний экран, когда справка уже появляется
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout container = screenContainer;
                        // Child 0 is bibleLayout; 400 ms covers the 100 ms delay and the 300 ms
                        // fade.
                        container.removeView(container.getChildAt(0));
                    }
                }, 400);
            }
        });
        bibleButton.setX(bibleX);
        bibleButton.setY((int) (boardHeight * 0.041f));
        bibleLayout.addView(bibleButton);

        // Добавление левого значка (fiftyFiftyLabel)
        int height = (int) (boardHeight * 0.032f);
        // The 50/50 label above the hearts.
        int width = (int) (height / 0.276f);


        int fiftyFiftyLabelX = (int) (screenWidth * 0.02f);
        int fiftyFiftyLabelY = (int) (boardHeight * 0.044f);
        ImageView fiftyFiftyLabel = new ImageView(this);
        fiftyFiftyLabel.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        fiftyFiftyLabel.setImageResource(R.drawable.text_50x50);
        fiftyFiftyLabel.setScaleType(ImageView.ScaleType.FIT_XY);
        fiftyFiftyLabel.setX(fiftyFiftyLabelX); // Смещение по X
        fiftyFiftyLabel.setY(fiftyFiftyLabelY); // Смещение по Y
        bibleLayout.addView(fiftyFiftyLabel);

        // Тень под правым сердцем
        int heartRightShadowX = (int) (screenWidth * 0.068f);
        ImageView heartRightShadow = new ImageView(this);
        heartRightShadow.setLayoutParams(new FrameLayout.LayoutParams(shadowWidth, shadowHeight));
        heartRightShadow.setImageResource(R.drawable.schatten);
        heartRightShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        heartRightShadow.setX(heartRightShadowX); // Смещение по X
        heartRightShadow.setY((int) (boardHeight * 0.148f));
        bibleLayout.addView(heartRightShadow); // Добавляем в контейнер

        // Правое нижнее сердце
        int heartWidth = (int) (boardHeight * 0.1f);
        int heartHeight = heartWidth; // Поддерживаем квадратную форму
        int heartRightX = (int) (screenWidth * 0.123f);

        ImageView heartRight = new ImageView(this);
        heartRight.setLayoutParams(new FrameLayout.LayoutParams(heartWidth, heartHeight));
        heartRight.setImageResource(R.drawable.hilfe_herz_rechts_unten);
        heartRight.setScaleType(ImageView.ScaleType.FIT_XY);
        heartRight.setX(heartRightX);
        heartRight.setY((int) (boardHeight * 0.062f));
        bibleLayout.addView(heartRight);

        // Тень под левым сердцем
        ImageView shadow4 = new ImageView(this);
        shadow4.setLayoutParams(new FrameLayout.LayoutParams(shadowWidth, shadowHeight));
        shadow4.setImageResource(R.drawable.schatten);
        shadow4.setScaleType(ImageView.ScaleType.FIT_XY);
        shadow4.setX((int) (screenWidth * 0.01f));
        shadow4.setY((int) (boardHeight * 0.182f));
        bibleLayout.addView(shadow4);

        // Левое нижнее сердце
        float heartLeftRatio = 0.955f;
        int heartLeftX = (int) (screenWidth * 0.038f);

        ImageView heartLeft = new ImageView(this);
        heartLeft.setLayoutParams(new FrameLayout.LayoutParams((int) (heartHeight / heartLeftRatio), heartWidth));
        heartLeft.setImageResource(R.drawable.hilfe_herz_links_unten);
        heartLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        heartLeft.setX(heartLeftX); // Смещение по X
        heartLeft.setY((int) (boardHeight * 0.097f));
        bibleLayout.addView(heartLeft);

        // Кнопка "дальше"
        int continueHeight = (int) (screenHeight * 0.094f);
        // Continue button, centred on the screen after a wrong answer.
        int continueWidth = (int) (continueHeight / 0.409f);
        // для кнопки
        int centerY = (screenHeight - continueHeight) / 2;
        int centerX = (screenWidth - continueWidth) / 2;


        continueButton = new ImageView(this);
        continueButton.setLayoutParams(new LinearLayout.LayoutParams(continueWidth, continueHeight));
        continueButton.setImageResource(R.drawable.but_weiter);
        continueButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // Restarts with new questions: startNewGame resets the counters and advanceStage shows the
        // screen for the stored stage.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                lastClickTime = SystemClock.elapsedRealtime();
                // The button stays disabled; the next buildMainScreen creates a new one.
                v.setEnabled(false); // Сделать кнопку недоступной
                inputEnabled = false;

                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);

                startNewGame();
                advanceStage();


            }
        });

        // Настройка смещения изображения (кнопка на экран не добавляется)
        continueButton.setX(centerX);
        continueButton.setY(centerY);





        // BUTTON



        // Настройки кнопки
        buttonWidth = (int) (boardWidth * 0.694f);
        // Answer height is 0.172 of its width, and the text 40 percent of that height.
        int heightButton = (int) (buttonWidth * 0.172f);


        // Создаем TextView для текста
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Exo2.0-BoldItalic.otf");


        // The question text fills its scroller's width, so long questions scroll vertically.
        questionText = new TextView(this);
        questionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        questionText.setTypeface(typeface);
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightButton * 0.4f));
        questionText.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
        questionText.setGravity(Gravity.CENTER); // Центрируем текст
        questionText.setTextColor(Color.WHITE);

        //scrollbar
        ScrollView scroller = new ScrollView(this);

        // доли размеров доски для расположения
        float leftPercent = 0.19f;  // отступ слева от ширины доски
        float verticalPercent = 0.368f; // отступ сверху от высоты доски
        float widthPercent = 0.594f;  // ширина от ширины доски
        float heightPercent = 0.545f;  // высота от высоты доски

        int leftMargin = (int) (boardWidth * leftPercent);
        int topMargin = (int) (boardHeight * verticalPercent);

        int widthMargin = (int) (boardWidth * widthPercent);
        int heightMargin = (int) (boardHeight * heightPercent);

        // The scroller covers the blackboard area, 0.594 x 0.545 of the header, at 0.19 and 0.368
        // from its corner.
        scroller.setLayoutParams(new LinearLayout.LayoutParams(widthMargin, heightMargin));

        // Устанавливаем позицию относительно доски
        scroller.setX(leftMargin + boardX);
        // X adds boardX because the header can start left of the screen, as at -179 px; Y needs no
        // offset since the header starts at the top.
        scroller.setY(topMargin);



        scroller.addView(questionText);
        bibleLayout.addView(scroller); // Добавляем scroller на экран


        // Создаем первую кнопку
        answerView1 = new TextView(this);
        answerView1.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, heightButton));
        answerView1.setBackgroundResource(R.drawable.fon_button_normal);
        answerView1.setTypeface(typeface);
        answerView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightButton * 0.4f));
        answerView1.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
        answerView1.setGravity(Gravity.CENTER);
        answerView1.setTextColor(Color.WHITE);
        // разрешаем несколько строк
        answerView1.setSingleLine(false);
        answerView1.setOnClickListener(answerClickListener);
        answerView1.setX((screenWidth - buttonWidth) / 2); // Центрируем кнопку по X
        // Answers stack upwards from the bottom, one gap apart with two gaps under the last. With
        // 171 px answers and 32 px gaps, answer 4 sits at y 1685, answer 3 at 1482, answer 2 at
        // 1279 and answer 1 at 1076.
        answerView1.setY(screenHeight - (heightButton * 4) - (space * 5)); // Размещаем первую кнопку по Y
        bibleLayout.addView(answerView1); // Добавляем кнопку на экран

        // Создаем вторую кнопку
        answerView2 = new TextView(this);
        answerView2.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, heightButton));
        answerView2.setBackgroundResource(R.drawable.fon_button_normal);
        answerView2.setTypeface(typeface);
        answerView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightButton * 0.4f));
        answerView2.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
        answerView2.setGravity(Gravity.CENTER);
        answerView2.setTextColor(Color.WHITE);
        // разрешаем несколько строк
        answerView2.setSingleLine(false);
        answerView2.setOnClickListener(answerClickListener);
        answerView2.setX((screenWidth - buttonWidth) / 2); // Центрируем кнопку по X
        answerView2.setY(screenHeight - (heightButton * 3) - (space * 4)); // Размещаем вторую кнопку по Y
        bibleLayout.addView(answerView2); // Добавляем кнопку на экран

        // Создаем третью кнопку
        answerView3 = new TextView(this);
        answerView3.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, heightButton));
        answerView3.setBackgroundResource(R.drawable.fon_button_normal);
        answerView3.setTypeface(typeface);
        answerView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightButton * 0.4f));
        answerView3.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
        answerView3.setGravity(Gravity.CENTER);
        answerView3.setTextColor(Color.WHITE);
        // разрешаем несколько строк
        answerView3.setSingleLine(false);
        answerView3.setOnClickListener(answerClickListener);
        answerView3.setX((screenWidth - buttonWidth) / 2); // Центрируем кнопку по X
        answerView3.setY(screenHeight - (heightButton * 2) - (space * 3)); // Размещаем третью кнопку по Y
        bibleLayout.addView(answerView3); // Добавляем кнопку на экран

        // Создаем четвертую кнопку
        answerView4 = new TextView(this);
        answerView4.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, heightButton));
        answerView4.setBackgroundResource(R.drawable.fon_button_normal);
        answerView4.setTypeface(typeface);
        answerView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightButton * 0.4f));
        answerView4.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
        answerView4.setGravity(Gravity.CENTER);
        answerView4.setTextColor(Color.WHITE);
        // разрешаем несколько строк
        answerView4.setSingleLine(false);
        answerView4.setOnClickListener(answerClickListener);
        answerView4.setX((screenWidth - buttonWidth) / 2); // Центрируем кнопку по X
        answerView4.setY(screenHeight - heightButton - (space * 2)); // Размещаем четвертую кнопку по Y
        bibleLayout.addView(answerView4); // Добавляем кнопку на экран





              //TOOLTIPS

        // Правая кнопка подсказки
        int rightSize = (int) (heartWidth * 0.818f);
        // rightButtonX and rightButtonY hold the right hint button's x and y in pixels. The fields
        // keep these positions after the method returns.
        rightButtonX = (int) (screenWidth * 0.13f); // от левого края
        rightButtonY = (int) (boardHeight * 0.07f); // от верха

        rightButton = new ImageView(this);
        rightButton.setLayoutParams(new LinearLayout.LayoutParams(rightSize, rightSize)); // Размеры
        rightButton.setImageResource(R.drawable.hilfe_herz_rechts_oben);
        rightButton.setScaleType(ImageView.ScaleType.FIT_XY);

        // Both hearts start the same 50/50 hint, so one tap uses it up.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                lastClickTime = SystemClock.elapsedRealtime();

                if (soundEnabled) playSound(MainActivity.this, R.raw.hilfe50);
                animateHintSwap();
            }
        });

        rightButton.setX(rightButtonX);
        rightButton.setY(rightButtonY);
        bibleLayout.addView(rightButton); // Правый значок

        // Левая кнопка подсказки
        int leftSize = (int) (heartWidth * 0.823f);
        // leftButtonX and leftButtonY hold the left hint button's x and y in pixels.
        leftButtonX = (int) (screenWidth * 0.046f); // от левого края
        leftButtonY = (int) (boardHeight * 0.106f); // от верха

        leftButton = new ImageView(this);
        leftButton.setLayoutParams(new LinearLayout.LayoutParams((int) (leftSize / 0.971f), leftSize)); // Размеры
        leftButton.setImageResource(R.drawable.hilfe_herz_links_oben);
        leftButton.setScaleType(ImageView.ScaleType.FIT_XY);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                lastClickTime = SystemClock.elapsedRealtime();

                if (soundEnabled) playSound(MainActivity.this, R.raw.hilfe50);
                animateHintSwap();
            }
        });

        leftButton.setX(leftButtonX);
        leftButton.setY(leftButtonY);
        bibleLayout.addView(leftButton); // Левый значок






        // BUTTON STAR

        int vertSize = (int) (lowerStarHeight * 0.812f); // По процентному соотношению
        // starButtonX and starButtonY are the star's resting x and y in pixels; starButtonY is
        // also the start value of its flight.
        starButtonX = (int) (screenWidth * 0.504f); // смещение по x
        starButtonY = (int) (boardHeight * 0.048f); // смещение по y
        int horizSize = vertSize;

        starButton = new ImageView(this);
        starButton.setLayoutParams(new LinearLayout.LayoutParams(horizSize, vertSize));
        starButton.setImageResource(R.drawable.hilfe_stern_oben);
        starButton.setScaleType(ImageView.ScaleType.FIT_XY);

        // Star hint: the star flies to the correct answer while spinning, then marks it.
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                lastClickTime = SystemClock.elapsedRealtime();
                // Counts toward the hints that make advanceGame offer the video.
                hintsUsed++;
                starAvailable = false; // Отключаем последующие нажатия
                starButton.setEnabled(false); // Сделать кнопку недоступной


                // Звуковой эффект
                if (soundEnabled) playSound(MainActivity.this, R.raw.angel);
                // starTargetY is taken from the answer view's current Y before the star moves.
                starTargetView = findCorrectAnswerView();
                starTargetY = (int) starTargetView.getY();

                // Анимация изменения Y
                ValueAnimator yAnimator = ValueAnimator.ofFloat(starButtonY, starTargetY);
                // The value is applied as translationY, which equals Y here because the star's
                // layout top is 0.
                yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedY = (Float) animation.getAnimatedValue();
                        starButton.setTranslationY(animatedY);
                    }
                });

                // Анимация вращения
                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(starButton, "rotation", 0f, 360f);

                // Объединение анимаций
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(yAnimator).with(rotationAnimator); // Одновременно двигаем и крутим
                // Flight and one full turn take 1700 ms together.
                animatorSet.setDuration(1700); // Длительность анимации
                animatorSet.start();

                // После завершения анимации
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the correct answer with the hint background, then the star leaves
                        // past the right edge until enableButtons or the bonus dialog brings it
                        // back.
                        starTargetView.setBackgroundResource(R.drawable.fon_button_hilfe);
                        // Убираем звезду за правый край экрана
                        starButton.setX(screenWidth);
                    }
                }, 1700); // Задержка должна совпадать с длительностью анимации


            }
        });

        // Устанавливаем координаты
        starButton.setX(starButtonX);
        starButton.setY(starButtonY);
        bibleLayout.addView(starButton); // Добавляем кнопку на экран



    }


    /**
     * Looks up a field of R.drawable by name and reads it as an int; the argument to getInt is
     * ignored for a static field. Any failure, such as an unknown name, yields bild_01 for
     * pictures and text_01 for texts, so an unknown number shows the first picture instead of
     * throwing.
     */
    public Integer getDrawableId(String name, boolean useImageDefault) {
        Field field = null;
        Integer resourceId = null;
        try {
            field = R.drawable.class.getDeclaredField(name);
            resourceId = field.getInt(field);
        } catch (Exception e) {

            resourceId = useImageDefault ? R.drawable.bild_01 : R.drawable.text_01;
        }
        return resourceId;
    }

    // Builds the picture with the given number, draws its text on it and crops it to the puzzle area
    public final Bitmap composeSceneBitmap(int pictureNumber) {
        // Uses the same rounded-up cell size as buildBoard, so the saved picture has the board's
        // size and crop; on 1080x1920 the area is 1080x1920.
        int maxWidth = screenWidth / 3;
        int maxHeight = screenHeight / 5;
        if (screenWidth % 3 > 0) maxWidth += 1;
        if (screenHeight % 5 > 0) maxHeight += 1;

        int puzzleWidth = maxWidth * 3;
        int puzzleHeight = maxHeight * 5;

        String baseName = pictureNumber < 10 ? "bild_0" + pictureNumber : "bild_" + pictureNumber;

        // Scale the picture so that it covers the puzzle area, then crop the middle
        Bitmap picture = BitmapFactory.decodeResource(getResources(), getDrawableId(baseName, true));
        int origW = picture.getWidth();
        int origH = picture.getHeight();
        // Height-to-width ratio of the source picture.
        float ratio = (float) origH / (float) origW;
        int newHeight = puzzleHeight;
        int newWidth = (int) (newHeight / ratio);
        int cropX = 0;
        int cropY = 0;
        // Narrower than the area when fitted to its height: scaled to the area width instead, with
        // a centred vertical crop when more than 5 px overhang.
        if (newWidth < puzzleWidth)
        {
            newWidth = puzzleWidth;
            newHeight = (int) (newWidth * ratio);
            int diffY = newHeight - puzzleHeight;
            if (diffY > 5) {
                cropY = diffY / 2;
            }

        }
        else
        {
            // Otherwise scaled to the area height, with a centred horizontal crop when more than 3
            // px overhang, such as 1280x1920 with cropX 100 for a 1000x1500 picture.
            newHeight = puzzleHeight;
            newWidth = (int) (newHeight / ratio);
            int diffX = newWidth - puzzleWidth;
            if (diffX > 3) {
                cropX = diffX / 2;
            }
        }

        // Scaled copy into which the caption is drawn; it is cropped afterwards.
        Bitmap scaledOriginal = Bitmap.createScaledBitmap(picture, newWidth, newHeight, false);


        // Text drawn over the picture
        String textBaseName = pictureNumber < 10 ? "text_0" + pictureNumber : "text_" + pictureNumber;
        Bitmap description = BitmapFactory.decodeResource(getResources(), getDrawableId(textBaseName, false));
        int descW = description.getWidth();
        int descH = description.getHeight();
        float descRatio = (float) descH / (float) descW;
        double widthDiv = 0.9;
        if (isLargeScreen()) {
            widthDiv = 0.72;
        }
        // The caption width is truncated to whole pixels first and kept as a float for the height.
        float descNewWidth = (int) (screenWidth * widthDiv);
        float descNewHeight = descNewWidth * descRatio;
        Bitmap scaledDesc = Bitmap.createScaledBitmap(description, (int) descNewWidth, (int) descNewHeight, false);

        Canvas canvas = new Canvas(scaledOriginal);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int margin = (int)(screenHeight * 0.1);
        if(isLargeScreen()) {
            margin = (int)(screenHeight * 0.06);
        }
        // Centred over the full scaled picture, which with a symmetric crop is also the centre of
        // the kept part.
        int descX = (scaledOriginal.getWidth() - (int) descNewWidth) / 2;
        // Positions here are in the cropped puzzleHeight area that the board shows; cropY is
        // added when drawing. By default the text's bottom edge sits one margin above its bottom.
        // Listed pictures use their own multiple of margin, and 14 and 39 instead set an absolute
        // distance from the top.
        int descY = puzzleHeight - (int)descNewHeight;
        // The tables match those of buildBoard, so the saved picture shows its caption where the
        // board does.
        if(isLargeScreen()==false) {
            if (pictureNumber == 4) {
                descY -= (int) (margin * 2);
            } else if (pictureNumber == 5) {
                descY -= (int) (margin * 0.5);
            } else if (pictureNumber == 8) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 11) {
                descY -= (int) (margin * 0.4);
            } else if (pictureNumber == 12) {
                descY -= (int) (margin * 1.8);
            } else if (pictureNumber == 14) {
                descY = (int) (margin * 0.7);
            } else if (pictureNumber == 15) {
                descY -= (int) (margin * 0.3);
            } else if (pictureNumber == 16) {
                descY -= (int) (margin * 0.1);
            } else if (pictureNumber == 17) {
                descY -= (int) (margin * 2);
            } else if (pictureNumber == 18) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 22) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 24) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 26) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 30) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 31) {
                descY -= (int) (margin * 0.5);
            } else if (pictureNumber == 33) {
                descY -= (int) (margin * 0.4);
            } else if (pictureNumber == 34) {
                descY -= (int) (margin * 0.4);
            } else if (pictureNumber == 36) {
                descY -= (int) (margin * 0.5);
            } else if (pictureNumber == 38) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 39) {
                descY = (int) (margin * 0.9);
            } else {
                descY -= margin;
            }
        }else{
            if (pictureNumber == 4) {
                descY -= (int) (margin * 2);
            } else if (pictureNumber == 5) {
                descY -= (int) (margin * 0.5);
            } else if (pictureNumber == 8) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 11) {
                descY -= (int) (margin * 0.4);
            } else if (pictureNumber == 12) {
                descY -= (int) (margin * 1.8);
            } else if (pictureNumber == 14) {
                descY = (int) (margin * 0.9);
            } else if (pictureNumber == 15) {
                descY -= (int) (margin * 0.3);
            } else if (pictureNumber == 16) {
                descY -= (int) (margin * 0.1);
            } else if (pictureNumber == 17) {
                descY -= (int) (margin * 2.4);
            } else if (pictureNumber == 18) {
                descY -= (int) (margin * 0.9);
            } else if (pictureNumber == 20) {
                descY -= (int) (margin * 2.2);
            } else if (pictureNumber == 21) {
                descY -= (int) (margin * 1.4);
            } else if (pictureNumber == 22) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 24) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 26) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 27) {
                descY -= (int) (margin * 2.2);
            } else if (pictureNumber == 30) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 31) {
                descY -= (int) (margin * 0.5);
            } else if (pictureNumber == 33) {
                descY -= (int) (margin * 0.4);
            } else if (pictureNumber == 34) {
                descY -= (int) (margin * 0.4);
            } else if (pictureNumber == 36) {
                descY -= (int) (margin * 0.5);
            } else if (pictureNumber == 38) {
                descY -= (int) (margin * 0.7);
            } else if (pictureNumber == 39) {
                descY = (int) (margin * 0.9);
            } else {
                descY -= margin;
            }
        }

        // Picture 40 again carries text_40 near the top and text_41 near the bottom.
        if (pictureNumber == 40) {
            int down = (int)(margin * 0.2);
            int topTextY = down;
            if(isLargeScreen()) {
                topTextY = (int) (margin * 0.3);
            }
            canvas.drawBitmap(scaledDesc, descX, topTextY + cropY, paint);
            Bitmap otherText = BitmapFactory.decodeResource(getResources(), getDrawableId("text_41", false));

            int additW = otherText.getWidth();
            int additH = otherText.getHeight();
            float additRatio = (float) additH / (float) additW;
            float additH_N = descNewWidth * additRatio;
            descNewHeight = additH_N;
            Bitmap scaledAdditText = Bitmap.createScaledBitmap(otherText, (int) descNewWidth, (int) descNewHeight, false);
            // descY is reused for the second caption, 0.2 margins above the bottom, 0.1 on large
            // screens.
            descY = (int) (puzzleHeight - (int) descNewHeight - down);
            if(isLargeScreen()) {
                descY = (int) (puzzleHeight - (int) descNewHeight - (int) (margin * 0.1));
            }
            descX = (scaledOriginal.getWidth() - (int) descNewWidth) / 2;
            canvas.drawBitmap(scaledAdditText, descX, descY + cropY, paint);
            otherText.recycle();
            scaledAdditText.recycle();
        } else {
            canvas.drawBitmap(scaledDesc, descX, descY + cropY, paint);
        }

        picture.recycle();
        // Cuts out the kept area; the caller owns the returned bitmap and frees it after saving.
        Bitmap cropped = Bitmap.createBitmap(scaledOriginal, cropX, cropY, puzzleWidth, puzzleHeight);
        scaledOriginal.recycle();

        description.recycle();
        scaledDesc.recycle();
        return cropped;
    }

    /**
     * Full-screen dimming layer, transparent at first; callers put it at index 0 of
     * dialogContainer and fade it to alpha 1.
     */
    public final FrameLayout createOverlayLayout() {
        FrameLayout overlay = new FrameLayout(this);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(
                screenWidth,
                screenHeight
        ));
        overlay.setBackgroundColor(getResources().getColor(R.color.color_fon_blende));
        overlay.setAlpha(0f);
        overlay.setX(0);
        overlay.setY(0);

        return overlay;
    }


    /**
     * Asks whether to save the finished picture. Ja saves it through EndScreen, asking for storage
     * permission first from API 23; Nein goes on without saving.
     */
    public FrameLayout createSavePictureDialog() {
        int dialogHeight = (int)(screenHeight * 0.525f);
        // The dialog is about 52.5 percent of the screen high and 0.776 of that wide.
        int dialogWidth = (int)(dialogHeight * 0.776f);

        // Also sets dialogTop, the Y that callers slide it down to.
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
        // Font is 12 percent of the text area height; the shadow radius is half of it, clamped to
        // 5..12.
        int fontSize = (int) (textH * 0.12f);
        int shadowRadius = fontSize / 2;
        if (shadowRadius < 5) shadowRadius = 5;
        else if(shadowRadius > 12) shadowRadius = 12;
        dialogText.setLayoutParams(new LinearLayout.LayoutParams(
                textW,
                textH));
        Typeface ttMasters = Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf");
        dialogText.setTypeface(ttMasters);
        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        dialogText.setTextColor(getResources().getColor(R.color.color_text_dialog));
        dialogText.setText(getResources().getString(R.string.str_dialog_bild_speichern));
        dialogText.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(R.color.color_schatten_text_dialog));
        dialogText.setGravity(Gravity.CENTER);
        dialogText.setX(textX);
        dialogText.setY(textY);
        dialogFrame.addView(dialogText);

        // Buttons are 0.272 of the dialog width, with 14.5 percent side margins, at 84 percent of
        // its height.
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
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Disabled at once, so a second tap cannot start a second save.
                v.setEnabled(false);
                // Overlay and dialog are children 0 and 1 of dialogContainer, in the order
                // advanceScreen added them.
                final FrameLayout overlay = (FrameLayout) dialogContainer.getChildAt(0);
                final FrameLayout popup = (FrameLayout) dialogContainer.getChildAt(1);
                if (soundEnabled)
                    playSound(MainActivity.this, R.raw.buttons);
                // The dialog slides off the bottom over 400 ms, then the overlay fades for 200 ms;
                // both end at 600 ms, when the handler clears the container.
                animateTranslationY(popup, 400, 0, screenHeight);
                animateAlpha(overlay, 200, 400, 1.0f, 0.0f);

                new Handler().postDelayed(() -> {
                    dialogContainer.removeAllViews();
                    // Runtime permissions exist from API 23; older devices go straight to saving.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Granted: EndScreen saves the picture in the background and then moves
                        // on.
                        if (ContextCompat.checkSelfPermission(MainActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // We have permission, do storage stuff
                            new EndScreen().execute();
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                                MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Explain to the user why we need to write the permission.
                            String title = getResources().getString(R.string.str_permission_title);
                            // Rationale path: an alert explains the request;
                            // PermissionRequestListener handles its positive button and
                            // LevelCompleteListener its negative one.
                            String message = getResources().getString(R.string.str_permission_message_write);
                            String positive = getResources().getString (R.string.str_permission_ja);
                            String negative = getResources().getString(R.string.str_permission_nein);
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(title);
                            builder.setMessage(message);
                            builder.setPositiveButton(positive, new PermissionRequestListener(MainActivity.this));
                            builder.setNegativeButton(negative, new LevelCompleteListener(MainActivity.this));
                            // Not cancelable, so the player has to choose one of the two buttons.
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
                        // Before API 23 the permission from the manifest is enough.
                        new EndScreen().execute();
                    }
                }, 600);
            }
        });
        yesButton.setX(buttonX);
        yesButton.setY(buttonY);
        dialogFrame.addView(yesButton);

        // Button "No"
        ImageView noButton = new ImageView(this);
        noButton.setLayoutParams(new FrameLayout.LayoutParams(
                buttonW, // width
                buttonH
        ));
        noButton.setImageResource(R.drawable.but_nein);
        noButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // Nein: below the last level the next game starts without saving; after the last level the
        // end screen opens.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                v.setEnabled(false);
                // Input stays off until the next screen or the end screen finishes its change.
                inputEnabled = false;
                // gameCount was raised after the 15th answer, so 41 here means the 40th game was
                // just finished.
                if (gameCount<41) {
                    final FrameLayout overlay = (FrameLayout) dialogContainer.getChildAt(0);
                    final FrameLayout popup = (FrameLayout) dialogContainer.getChildAt(1);
                    if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                    animateTranslationY(popup, 400, 0, screenHeight);
                    animateAlpha(overlay, 200, 400, 1f, 0.0f);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogContainer.removeAllViews();
                            // Removes the last entry of questionDeck.pictureIds; the size check keeps
                            // an empty list from throwing. stage is reset before both saves so the
                            // saved state starts at stage 0.
                            if (questionDeck.pictureIds.size() > 0) questionDeck.pictureIds.remove(questionDeck.pictureIds.size() - 1);
                             stage = 0;
                            saveSettings();
                            saveGame();
                            // New questions for the next game, then the level screen for stage 0.
                            startNewGame();
                            advanceStage();
                            // These are two separate tests, not if/else: adClicks is read again
                            // after updateDailyCounter, so if that call brings it to adLimit or
                            // below, an ad is still shown in the same pass.
                            if (adClicks > adLimit) {
                                updateDailyCounter(false);
                            }
                            if (adClicks <= adLimit) {
                                // Without a loaded ad, one is requested and ActivityMyInterstitial
                                // is shown instead. Otherwise automatic interstitials are switched
                                // off before the loaded ad is shown with adDisplayListener.
                                if (interstitialAd == null) {
                                    loadInterstitialAd(MainActivity.this);
                                    // ActivityMyInterstitial is opened while the new ad loads.
                                    startActivity(new Intent(MainActivity.this, ActivityMyInterstitial.class));

                                } else {
                                    StartAppAd.disableAutoInterstitial();
                                    interstitialAd.showAd(adDisplayListener);
                                }
                            }
                        }
                    }, 600);
                }else{

                    // The end screen is added above the current screen and faded in. After 450 ms,
                    // child 0, the screen beneath it, and this save question are removed.
                    FrameLayout layout = createEndScreen();
                    layout.setAlpha(0f);
                    // The end screen goes on top of the board, which is child 0 underneath.
                    screenContainer.addView(layout);
                    animateAlpha(layout, 300, 0,  0f, 1.0f);

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            screenContainer.removeView(screenContainer.getChildAt(0));
                            dialogContainer.removeAllViews();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                            }
                            currentScreen = "ende";
                            inputEnabled = true;
                            // The board is dropped; a new game rebuilds it.
                            boardLayout = null;
                        }
                    }, 450);

                    // The same daily ad check as below the last level.
                    if (adClicks > adLimit) {
                        updateDailyCounter(false);
                    }
                    if (adClicks <= adLimit) {
                        if (interstitialAd == null) {
                            loadInterstitialAd(MainActivity.this);
                            startActivity(new Intent(MainActivity.this, ActivityMyInterstitial.class));

                        } else {
                            StartAppAd.disableAutoInterstitial();
                            interstitialAd.showAd(adDisplayListener);
                        }
                    }
                }
            }
        });
        // The No button mirrors the Yes button from the right edge.
        buttonX = (int) (dialogWidth - buttonW - (int) (dialogWidth * 0.145f));
        noButton.setX(buttonX);
        noButton.setY(buttonY);
        dialogFrame.addView(noButton);

        return dialogFrame;
    }



    /**
     * Reward dialog after the first rewarded video. Its OK gives the star hint back, resets
     * hintsUsed and returns to the question screen.
     */
    public FrameLayout createBonusDialog() {
        int hDialog = (int) (screenHeight * 0.525f), bDialog = (int) (hDialog * 0.776f);
        dialogTop = (screenHeight - hDialog) / 2;
        FrameLayout dialog = new FrameLayout(this);
        dialog.setLayoutParams(new FrameLayout.LayoutParams(bDialog, hDialog));
        dialog.setBackgroundResource(R.drawable.fon_dialog_video);
        dialog.setX((screenWidth - bDialog) / 2);
        // Starts above the screen, but the video callback sets its Y to dialogTop directly, so it
        // appears without sliding.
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
        text.setText(getResources().getString(R.string.str_dialog_bonus));
        text.setShadowLayer(blurRadius, 0f, 0f, getResources().getColor(R.color.color_schatten_text_dialog));
        text.setGravity(Gravity.CENTER);
        text.setX(xTIn);
        text.setY(yTIn);
        dialog.addView(text);
        // The single OK button is centred, 0.282 of the dialog width.
        int bButton = (int) (bDialog * 0.282f), hButton = (int) (bButton*0.444f);
        int xpos = (bDialog - bButton) / 2;
        ImageView button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButton, hButton));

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
                FrameLayout overlay = (FrameLayout) dialogContainer.getChildAt(0);
                // The dialog is found as the button's parent and the overlay as child 0.
                FrameLayout popup = (FrameLayout) v.getParent();
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(popup, 400, 0, screenHeight);
                animateAlpha(overlay, 200, 400, 1f, 0f);

                new Handler().postDelayed(() -> {
                    // hintsUsed starts again from 0 for the rest of the game.
                    hintsUsed = 0;
                    starAvailable = true;
                    starButton.setEnabled(true);
                    // The main button is put back at x = starButtonX and y = starButtonY before
                    // it is enabled and scaled.
                    starButton.setX(starButtonX);
                    starButton.setY(starButtonY);
                    dialogContainer.removeAllViews();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                    }
                    // Back now leads to the quit dialog of the "spiel" case.
                    currentScreen = "spiel";
                    inputEnabled = true;
                    // With starAvailable true again, enableButtons also moves the star back to its
                    // resting place.
                    enableButtons();

                    ImageView button1 = starButton; // Der animierte Button

                    // ScaleX und ScaleY auf 1.5x
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(button1, "scaleX", 1.5f);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(button1, "scaleY", 1.5f);

                    AnimatorSet scaleAnim = new AnimatorSet();
                    scaleAnim.play(scaleXAnim).with(scaleYAnim);
                    scaleAnim.setDuration(500); // Dauer für diese Animation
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
     * Info dialog with a given message and a single OK; DelayedClickListener receives the activity
     * and the auto flag and handles the tap.
     */
    public FrameLayout createInfoDialog(String message, boolean auto) {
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
        text.setText(message);
        text.setShadowLayer(blurRadius, 0f, 0f, getResources().getColor(R.color.color_schatten_text_dialog));
        text.setGravity(Gravity.CENTER);
        text.setX(xTIn);
        text.setY(yTIn);
        dialog.addView(text);
        int bButton = (int) (bDialog * 0.246f), hButton = (int) (bButton*0.444f);
        int xpos = (bDialog - bButton) / 2;
        ImageView button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButton, hButton));

        button.setImageResource(R.drawable.but_ok);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setOnClickListener(new DelayedClickListener(this, auto));
        button.setX(xpos);
        button.setY((int) (hDialog * 0.836f));
        dialog.addView(button);
        return dialog;
    }

    /**
     * Puzzle hint dialog. Closing it switches currentScreen to "puzzle" and sets puzzleActive. It
     * does not move puzzlePieces or change stage.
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
        int bButton = (int) (bDialog * 0.246f), hButton = (int) (bButton*0.444f);
        int xpos = (bDialog - bButton) / 2;
        ImageView button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButton, hButton));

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
                // Overlay and dialog are children 0 and 1, as added by the cover handler and by
                // advanceStage.
                FrameLayout overlay = (FrameLayout) dialogContainer.getChildAt(0);
                FrameLayout popup = (FrameLayout) dialogContainer.getChildAt(1);
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(popup, 400, 0, screenHeight);
                animateAlpha(overlay, 200, 400, 1f, 0f);
                new Handler().postDelayed(() -> {
                    dialogContainer.removeAllViews();
                    // Pieces ignored taps until now; from here the player can swap them.
                    currentScreen = "puzzle";
                    inputEnabled = true;
                    puzzleActive = true;
                }, 600);
            }
        });
        button.setX(xpos);
        button.setY((int) (hDialog * 0.836f));
        dialog.addView(button);
        return dialog;
    }

    /**
     * Asks with Ja and Nein buttons. Ja animates the puzzlePieces home and sets stage 2. Nein only closes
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
        // Two buttons of 0.272 of the dialog width with 14.5 percent side margins.
        int bButton = (int) (bDialog * 0.272f), hButton = (int) (bButton*0.444f);
        int x1 = (int) (bDialog * 0.145f);
        ImageView button = new ImageView(this);
        button.setLayoutParams(new FrameLayout.LayoutParams(bButton, hButton));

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
                FrameLayout overlay = (FrameLayout) dialogContainer.getChildAt(0);
                // The dialog is found through the button's parent, so its child index does not
                // matter.
                FrameLayout popup = (FrameLayout) v.getParent();
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(popup, 400, 0, screenHeight);
                animateAlpha(overlay, 200, 400, 1f, 0f);
                new Handler().postDelayed(() -> {
                    // The puzzlePieces move back to their stored X and Y only after the dialog views are
                    // gone. Input stays off for another 700 ms until that movement is done.
                    dialogContainer.removeAllViews();
                    for (CustomGridView a : puzzlePieces) {
                        // Each piece slides from where it is to homeX, homeY over 400 ms, which
                        // solves the board.
                        animateTranslation(a, 400, 0, a.homeX, a.homeY);
                    }
                    new Handler().postDelayed(() -> {
                        // With currentScreen "puzzle", the next back press finds every piece home
                        // and opens the save dialog.
                        currentScreen = "puzzle";
                        // Only the Ja path sets stage 2 and saves it. The Nein path leaves stage
                        // unchanged and sets puzzleActive instead.
                        stage = 2;
                        // Stage 2 is saved so a restart shows the solved picture.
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
        button.setLayoutParams(new FrameLayout.LayoutParams(bButton, hButton));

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
                FrameLayout overlay = (FrameLayout) dialogContainer.getChildAt(0);
                // Found the same way as for the Ja button, because both buttons belong to one dialog.
                FrameLayout popup = (FrameLayout) v.getParent();
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                animateTranslationY(popup, 400, 0, screenHeight);
                animateAlpha(overlay, 200, 400, 1f, 0f);
                new Handler().postDelayed(() -> {
                    dialogContainer.removeAllViews();
                    currentScreen = "puzzle";
                    puzzleActive = true;
                    inputEnabled = true;
                }, 600);
            }
        });
        button.setX(bDialog - bButton - x1);
        button.setY((int) (hDialog * 0.84f));
        dialog.addView(button);
        return dialog;
    }

    /**
     * Final screen with a star-fall layer, the name plate, a pulsing star and two buttons: Nein
     * closes the activity, Ja starts all 40 games afresh.
     */
    public FrameLayout createEndScreen() {
        int hfon = (int) (screenHeight * 0.238f);
        int bfon = (int) (hfon / 0.581f);  // Seitenverhältnis des Bildes

        // The plate is capped at 72.5 percent of the width; on 1080x1920 it becomes 783x454.
        if (bfon > (int) (screenWidth * 0.725f))
        {
            hfon = (int) ((int) (screenWidth * 0.725f) * 0.581f);
            bfon = (int) (screenWidth * 0.725f);
        }

        // The top offset is 5.5 percent of the width, 59 px on a 1080 px screen, and dividing the
        // centred x by 0.7 shifts the plate right, 148 to 211.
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

        // Large screens get their own star-fall layout.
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
        int endStarSize;

        // The star is 40 percent of the width on large screens and 44.5 percent otherwise, centred
        // on the screen.
        if(isLargeScreen())endStarSize = (int) (screenWidth*0.8f)/2;
        else endStarSize = (int) (screenWidth * 0.89f) / 2;
        int yp = (screenHeight - endStarSize) / 2;

        ImageView endStar = new ImageView(this);
        endStar.setLayoutParams(new FrameLayout.LayoutParams(endStarSize, endStarSize));
        endStar.setImageResource(R.drawable.stern_ende);
        endStar.setScaleType(ImageView.ScaleType.FIT_XY);
        endStar.setX((screenWidth - endStarSize) / 2);
        endStar.setY(yp);
        endScreen.addView(endStar);

        // Pulses to 1.2 times and back without end, four seconds each way.
        animatePulse(endStar, 4000, 0, 1.2f, true);

        // **Buttons positionieren (unten)**
        int bButton = (int) (screenWidth * 0.361f), hButton = (int) (bButton*0.443f);
        // Two buttons 36.1 percent wide leave three equal gaps: 389 px buttons and 100 px gaps on
        // a 1080 px screen.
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
                // Nein finishes the activity; onPause still saves the settings on the way out.
                finish();
            }
        }); // App beenden
        btnNo.setX(xpos);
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
                // Ja rebuilds the decks as a first run does: question ids 1 to 600 and pictures 1
                // to 39 in random order, with 40 at index 0 so it is used last.
                questionDeck.questionIds.clear();
                questionDeck.pictureIds.clear();
                gameCount = 1;
                stage = 0;
                for (int i = 1; i < 601; i++){
                    questionDeck.questionIds.add(i);
                }
                Collections.shuffle(questionDeck.questionIds);
                for (int i = 1; i < 40; i++){
                    questionDeck.pictureIds.add(i);
                }
                Collections.shuffle(questionDeck.pictureIds);
                questionDeck.pictureIds.add(0, 40);
                // The reset state is saved first, then loadGame reads it back and rebuilds the
                // screens from it.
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


    /**
     * Title screen with snowfall, the game title and a pulsing start button that opens the menu.
     */
    public FrameLayout createStartScreen() {

        int titleHeight = (int) (screenHeight * 0.344f);
        int titleWidth = (int) (titleHeight / 0.657f);
        // The title is 34.4 percent of the height with ratio 0.657; when too wide it takes 95
        // percent of the width.
        if (titleWidth > screenWidth) {
            titleWidth = screenWidth - screenWidth / 20;
            titleHeight = (int) (titleWidth * 0.657f);
        }

        int titleY = (int) (screenHeight * 0.082f);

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
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Blocks a second start while the menu fades in; the Runnable frees input after
                // 350 ms.
                if (!inputEnabled) return;
                    inputEnabled = false;
                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);

                // === Neuen Bildschirm laden ===
                FrameLayout newLayout = buildMenuLayout();
                newLayout.setAlpha(0f); // Start unsichtbar
                screenContainer.addView(newLayout);

                // === Sanftes Ein- und Ausblenden ===
                animateAlpha(newLayout, 300, 0, 0f, 1f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Child 0 is this title screen, now under the menu.
                        screenContainer.removeView(screenContainer.getChildAt(0));
                        // Navigationsbar-Farbe
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                        }
                        // "weblinks" names the menu; back from it returns to the title screen.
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

        // The book image is 80.3 percent of the height with ratio 0.601, capped at 85.9 percent of
        // the width.
        int bookHeight = (int) (screenHeight * 0.803f);
        int bookWidth = (int) (bookHeight * 0.601f);
        int maxScrollWidth = (int) (screenWidth * 0.859f);
        if (bookWidth > maxScrollWidth) {
            bookHeight = (int) (maxScrollWidth / 0.601f);
            bookWidth = maxScrollWidth;
        }
        int helpButtonHeight = (int) (screenHeight * 0.094f);
        int helpButtonWidth = (int) (helpButtonHeight / 0.379f); // Breite

        // Book and button split the remaining height into three equal gaps: above the book,
        // between them and below the button.
        int padding = (screenHeight - bookHeight - helpButtonHeight) / 3;
        int centeredBookX = ((screenWidth - bookWidth) / 2);
        // Dividing by 0.9 moves the book right of center by about a ninth of the margin. On
        // 1080x1920, centeredBookX = 77 and bookX = 85.
        int bookX = (int) (centeredBookX / 0.9f); // Ziel auf dem Bild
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
        ImageView bibleBackground = new ImageView(this);
        bibleBackground.setLayoutParams(new FrameLayout.LayoutParams(bookWidth, bookHeight) );
        bibleBackground.setImageResource(R.drawable.fon_hilfe_bibel);
        bibleBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        bibleBackground.setX(bookX);
        bibleBackground.setY(padding);
        helpLayout.addView(bibleBackground);

        // The scroll area sits inside the book image, scaled from its size and shifted by the same
        // bookX and padding. With a 926x1541 book it is 740x1154 at x 168, with 66 px text
        // and the shadow clamped to 12.
        int scrollHeight = (int) (0.749f * bookHeight);
        int scrollWidth = (int) (bookWidth * 0.8f);
        int scrollX = (int) ((bookWidth - scrollWidth) / 2 * 0.9f) + bookX;
        int scrollY = (int) (bookHeight * 0.198f) + padding;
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
        // hint is read once, when the screen is built.
        helpText.setText(hint);
        helpText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Exo2.0-BoldItalic.otf"));
        helpText.setTextColor(Color.WHITE);
        helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        helpText.setShadowLayer(shadowOffset, 0, 0, Color.DKGRAY);

        scrollView.addView(helpText);
        helpLayout.addView(scrollView);

        TextView headerText = new TextView(this);
        headerText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
        headerText.setTextColor(Color.WHITE);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        headerText.setGravity(Gravity.CENTER);
        headerText.setShadowLayer(shadowOffset, 0, 0, Color.BLACK);
        headerText.setX(0);
        headerText.setY(20);
        helpLayout.addView(headerText);

        ImageView helpButton = new ImageView(this);
        helpButton.setLayoutParams(new FrameLayout.LayoutParams(helpButtonWidth, helpButtonHeight));
        helpButton.setImageResource(R.drawable.but_danke);
        helpButton.setScaleType(ImageView.ScaleType.FIT_XY);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                v.setEnabled(false);
                // With currentScreen "hilfe", advanceScreen brings bibleLayout back; the button
                // stays disabled because this page is discarded.
                advanceScreen();
            }
        });
        helpButton.setX((screenWidth - helpButtonWidth) / 2);
        helpButton.setY(screenHeight - helpButtonHeight - padding);
        helpLayout.addView(helpButton);
        return helpLayout;
    }

    // === Spielscreen ===
    public FrameLayout createGameScreen() {

            // The level plate is 50.5 percent of the height with ratio 0.877, capped at 78.6
            // percent of the width, and starts 13.4 percent of its own height down.
            int imageEbeneHeight = (int) (screenHeight * 0.505f);
            int imageEbeneWidth = (int) (imageEbeneHeight * 0.877f);
            int maxEbeneWidth = (int) (screenWidth * 0.786f);
            if (imageEbeneWidth > maxEbeneWidth) {
                imageEbeneHeight = (int) (maxEbeneWidth / 0.877f);
                imageEbeneWidth = maxEbeneWidth;
            }
            int imageEbeneY = (int) (0.134f * imageEbeneHeight);

            FrameLayout levelLayout = new FrameLayout(this);
            levelLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            levelLayout.setX(0);
            levelLayout.setY(0);

            // Hintergrund
            ImageView backgroundGame = new ImageView(this);
            backgroundGame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            backgroundGame.setImageResource(R.drawable.fon_spiel);
            backgroundGame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundGame.setX(0);
            backgroundGame.setY(0);
            levelLayout.addView(backgroundGame);

            // Schneeanimation
            FrameLayout snowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_snowfall, null);
            levelLayout.addView(snowLayout);

            // durchNummer_ebene
            ImageView durchNummerEbene = new ImageView(this);
            durchNummerEbene.setLayoutParams(new FrameLayout.LayoutParams(imageEbeneWidth, imageEbeneHeight));
            durchNummerEbene.setImageResource(R.drawable.bild_ebene);
            durchNummerEbene.setScaleType(ImageView.ScaleType.FIT_XY);
            durchNummerEbene.setX((screenWidth - imageEbeneWidth) / 2);
            durchNummerEbene.setY(imageEbeneY);
            levelLayout.addView(durchNummerEbene);

            int durchNummerPositionY = (int) (0.526f * imageEbeneHeight);
            int durchNummerFontHeight = (int) (imageEbeneHeight * 0.457f);
            int durchNummerTextSize = (int) (durchNummerFontHeight * 0.7f);
            int textOffset = Math.max(5, Math.min(17, durchNummerTextSize / 2));

            // Nummer der Ebene
            TextView textDurchNummer = new TextView(this);
            textDurchNummer.setLayoutParams(new LinearLayout.LayoutParams
                    (imageEbeneWidth,
                    durchNummerFontHeight)
            );
        textDurchNummer.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
            textDurchNummer.setTextSize(TypedValue.COMPLEX_UNIT_PX, durchNummerTextSize);
            textDurchNummer.setTextColor(Color.WHITE);
            // Shows gameCount, the number of the game about to start.
            textDurchNummer.setText("" + gameCount);
            textDurchNummer.setShadowLayer(textOffset, 0, 0, getResources().getColor(R.color.color_schatten_ebene));
            textDurchNummer.setGravity(Gravity.CENTER);
            textDurchNummer.setX((screenWidth - imageEbeneWidth) / 2);
            textDurchNummer.setY(durchNummerPositionY);
            levelLayout.addView(textDurchNummer);

            int startButtonHeight = (int) (screenHeight * 0.094f);

            int startButtonWidth = (int) (startButtonHeight / 0.379f);

            int startButtonY = screenHeight - startButtonHeight - (int) (screenHeight * 0.105f);

            // Start-Button
            ImageView startButton = new ImageView(this);
            startButton.setLayoutParams(new FrameLayout.LayoutParams(startButtonWidth, startButtonHeight));
            startButton.setImageResource(R.drawable.button_start);
            startButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // Start builds a fresh question screen, fades it in with the answers sliding in, and
            // 1500 ms later shows the goal dialog over it.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    if (!inputEnabled) return;
                    inputEnabled = false;

                    // While the dialog is being set up, back reaches the default branch of
                    // advanceScreen and does nothing.
                    currentScreen = "dialog";

                    // === Vorbereitung: Auswahlmenü laden ===
                    if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                    // buildMainScreen has to assign bibleLayout, and it and startNewGame together
                    // have to leave questionText, answerView1, answerView2, answerView3 and
                    // answerView4 non-null, because the lines below dereference all of them
                    // without a check.
                    bibleLayout = null;
                    buildMainScreen();
                    bibleLayout.setAlpha(0f);
                    disableButtons();
                    screenContainer.addView(bibleLayout);
                    // Shuffles the questions and fills the first one into the new views.
                    startNewGame();
                    // The question starts hidden and fades in after the screen.
                    questionText.setAlpha(0f);
                    // These are the slide-in start positions: left views at -buttonWidth and right
                    // views at screenWidth, just outside either edge for views up to buttonWidth
                    // wide. The target (screenWidth - buttonWidth) / 2 centers a view buttonWidth
                    // wide.
                    answerView1.setX(-buttonWidth);
                    answerView2.setX(screenWidth);
                    answerView3.setX(-buttonWidth);
                    answerView4.setX(screenWidth);

                    // === Übergang ===
                    animateAlpha(bibleLayout, 700, 0, 0f, 1f);
                    // Question and answers wait 750 ms, then fade and slide over 700 ms, ending at
                    // 1450 ms, before the dialog at 1500 ms.
                    animateAlpha(questionText, 700, 150 + 600, 0f, 1f);
                    animateTranslationX(answerView1, 700, 150 + 600, (screenWidth - buttonWidth) / 2);
                    animateTranslationX(answerView2, 700, 150 + 600, (screenWidth - buttonWidth) / 2);
                    animateTranslationX(answerView3, 700,150 + 600, (screenWidth - buttonWidth) / 2);
                    animateTranslationX(answerView4, 700,150 + 600, (screenWidth - buttonWidth) / 2);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // === Spiele-Bildschirm entfernen ===
                            screenContainer.removeView(screenContainer.getChildAt(0));

                            // === Dialogfenster erzeugen ===
                            FrameLayout overlay = createOverlayLayout();

                            // Same size as the other dialogs, about 52.5 percent of the screen
                            // high.
                            int dialogHeight = (int) (screenHeight * 0.525f);
                            int dialogWidth = (int) (0.776f * dialogHeight);

                            dialogTop = (screenHeight - dialogHeight) / 2;
                            FrameLayout dialog = new FrameLayout(MainActivity.this);
                            dialog.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
                            dialog.setBackgroundResource(R.drawable.fon_dialog_info);
                            dialog.setX((screenWidth - dialogWidth) / 2);
                            dialog.setY(-dialogHeight); // Start außerhalb

                            int textHeight = (int) (0.46f * dialogHeight);
                            int textWidth =(int)(0.652f * dialogWidth);
                            // The text starts 20 percent down, higher than the 22.5 percent of the
                            // other dialogs, with a font of 10 percent of the text area height.
                            int textY = (int) (0.2f * dialogHeight);
                            int textX = (int) (0.163f * dialogWidth);
                            int sizeTextDialog = (int) (textHeight * 0.1f);
                            int shadowTextDialog = Math.max(5, Math.min(12, sizeTextDialog / 2));

                            // Heading with the game number out of a fixed 40, followed by the goal
                            // text.
                            String game_num = "Мини игра " + gameCount + " из " + 40 + "\n";
                            String dialogText = game_num + getResources().getString(R.string.str_dialog_ziel);

                            TextView textView = new TextView(MainActivity.this);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(
                                    textWidth, textHeight
                            ));
                            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf"));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTextDialog);
                            textView.setTextColor(getResources().getColor(R.color.color_text_dialog));
                            textView.setText(dialogText);
                            textView.setShadowLayer(shadowTextDialog, 0, 0, getResources().getColor(R.color.color_schatten_text_dialog));
                            textView.setGravity(Gravity.CENTER);

                            textView.setX(textX); // innerhalb des FrameLayouts
                            textView.setY(textY);
                            dialog.addView(textView);

                            // === "Ок"-Button ===
                            int buttonWidth = (int) (dialogWidth * 0.282f);
                            int buttonHeight = (int) (buttonWidth * 0.444f);
                            int buttonX = (dialogWidth - buttonWidth) / 2; // zentrieren
                            int buttonY = (int) (dialogHeight * 0.836f);
                            ImageView buttonOk = new ImageView(MainActivity.this);
                            buttonOk.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                            buttonOk.setImageResource(R.drawable.but_ok);
                            buttonOk.setScaleType(ImageView.ScaleType.FIT_XY);
                            // StartGameListener receives the activity and handles the OK.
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
            startButton.setX((screenWidth - startButtonWidth) / 2);
            startButton.setY(startButtonY);
            levelLayout.addView(startButton);

            // The start button pulses by 5 percent after a 100 ms delay.
            animatePulse(startButton, 1000, 100, 1.05f,true);

            return levelLayout;
        }


    // Baut den Startbildschirm mit vier kleinen Buttons und dem Weiter-Button.
    public FrameLayout buildMenuLayout() { 
        
        // Größe des Weiter-Buttons
        final int mainMenuButtonHeight = (int) (screenHeight * 0.094f); 
        // The continue button is 9.4 percent of the height with ratio 0.379, 10.5 percent above
        // the bottom.
        final int mainMenuButtonWidth = (int) (mainMenuButtonHeight / 0.379f);
        final int mainMenuBottomMargin = (int) (screenHeight * 0.105f);

        // Kleine Buttons
        int smallButtonHeight = (int) (screenHeight * 0.133f); 
        // Four link buttons, 13.3 percent of the height with ratio 0.297, capped at 93.4 percent
        // of the width.
        int smallButtonWidth = (int) (smallButtonHeight / 0.297f);

        // Breite auf die Bildschirmbreite begrenzen
        final int maxSmallButtonWidth = (int)(screenWidth * 0.934f);
        if (smallButtonWidth > maxSmallButtonWidth) {
            smallButtonHeight = (int)(maxSmallButtonWidth * 0.297f);
            smallButtonWidth = maxSmallButtonWidth;
        }

        // FINALE GRÖSSEN
        
        // Vertikaler Abstand zwischen den kleinen Buttons
        final int spaceYStart = (int) (screenHeight * 0.72f);
        // 72 percent of the height holds the four buttons with a gap above each. On 1920 px the
        // buttons are 255 px and the gaps 90 px, so the rows start at 90, 435, 780 and 1125.
        final int totalSmallButtonHeight = smallButtonHeight * 4;
        final int spaceY = (spaceYStart - totalSmallButtonHeight) / 4;
        
        // Horizontal zentrierte Endposition der kleinen Buttons
        final int smallButtonX = (screenWidth - smallButtonWidth) / 2;

        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setX(0);
        layout.setY(0);

        // 1. Hintergrundbild
        ImageView bg = new ImageView(this);
        bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bg.setImageResource(R.drawable.fon_spiel);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bg.setX(0);
        bg.setY(0);
        layout.addView(bg);
        
        // 1.1: Schnee-Overlay
        FrameLayout snowView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_snowfall, null);
        layout.addView(snowView);

        // 2. Kleiner Button: Bewerten (Oben, fliegt von links)
        final ImageView btnRate = new ImageView(this);
        btnRate.setLayoutParams(new FrameLayout.LayoutParams(smallButtonWidth, smallButtonHeight));
        btnRate.setImageResource(R.drawable.but_bewerten);
        btnRate.setScaleType(ImageView.ScaleType.FIT_XY);
        // Rate opens this app's store page in the Play Store app when that app resolves the link,
        // otherwise in the browser.
        final View.OnClickListener rateButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.link);
                final Activity currentAct = MainActivity.this;
                // The package name identifies this app's store page.
                final String appId = currentAct.getPackageName();
                boolean marketFound = false;
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
                final PackageManager manager = currentAct.getPackageManager();
                // Lists the apps able to handle market links and targets the Play Store among them
                // directly.
                final List<ResolveInfo> otherApps = manager.queryIntentActivities(marketIntent, 0);
                // Bevorzugt direkt den Play Store öffnen
                for (final ResolveInfo info : otherApps) {
                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        final ActivityInfo otherActivity = info.activityInfo;
                        final ComponentName componentName = new ComponentName(otherActivity.applicationInfo.packageName, otherActivity.name);
                        // The flags start the store in a task of its own.
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        marketIntent.setComponent(componentName);
                        currentAct.startActivity(marketIntent);
                        marketFound = true;
                        break;
                    }
                }
                if (!marketFound) {
                    // Web store page when no Play Store app resolved the link.
                    final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                    currentAct.startActivity(webIntent);
                }
            }
        };
        btnRate.setOnClickListener(rateButtonListener);
        // Starts just left of the screen and slides to the centre from 500 to 1000 ms.
        btnRate.setX(-smallButtonWidth);
        btnRate.setY(spaceY);
        layout.addView(btnRate);
        animateTranslationX(btnRate, 500, 500, smallButtonX); 
        
        // 3. Kleiner Button: Teilen (Fliegt von rechts)
        final ImageView btnShare = new ImageView(this);
        btnShare.setLayoutParams(new FrameLayout.LayoutParams(smallButtonWidth, smallButtonHeight));
        btnShare.setImageResource(R.drawable.but_teilen);
        btnShare.setScaleType(ImageView.ScaleType.FIT_XY);
        final View.OnClickListener shareButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.link);
                // Share text with the store link, handed to the system chooser.
                final String SHARE_MESSAGE = "Христианская игра - Небесная Академия: https://play.google.com/store/apps/details?id=de.ixvilio.nebesnayaakademiya"; 
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, SHARE_MESSAGE);
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        };
        btnShare.setOnClickListener(shareButtonListener);
        // Starts just right of the screen and slides in the same way.
        btnShare.setX(screenWidth);
        btnShare.setY(spaceY + smallButtonHeight + spaceY);
        layout.addView(btnShare);
        animateTranslationX(btnShare, 500, 500, smallButtonX); 

        // 4. Kleiner Button: Info (Fliegt von links)
        final ImageView btnInfo = new ImageView(this);
        btnInfo.setLayoutParams(new FrameLayout.LayoutParams(smallButtonWidth, smallButtonHeight));
        btnInfo.setImageResource(R.drawable.but_info);
        btnInfo.setScaleType(ImageView.ScaleType.FIT_XY);
        final View.OnClickListener infoButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.link);
                // Info page: the game rules as scrolling text over an image, with a continue
                // button back to the menu.
                final MainActivity act = MainActivity.this;
                
                // Bild-Basisgrößen
                final int imgH = (int) (act.screenHeight * 0.803f);
                final int imgW = (int) (imgH * 0.588f);

                final float scaleFactor = 0.859f;
                final int fitW = (int) (act.screenWidth * scaleFactor);
                final int fitH = (int) (fitW / 0.601f);

                // Bild auf die verfügbare Breite begrenzen
                int finalInfoImgH, finalInfoImgW;

                // When the width limit is below the default width, the image is sized from that
                // limit with ratio 0.601 instead of 0.588.
                if (fitW < imgW) {
                    finalInfoImgW = fitW;
                    finalInfoImgH = fitH;
                } else {
                    finalInfoImgH = imgH; 
                    finalInfoImgW = imgW;  
                }

                // The button height equals this margin; the image's top is a third of the height
                // left under the image and margin.
                final int verticalMargin = (int) (act.screenHeight * 0.076f);
                final int usableHeight = act.screenHeight - finalInfoImgH - verticalMargin; 
                final int imgY = usableHeight / 3; 
                
                final int okButtonH = verticalMargin; 
                final int okButtonW = (int)(okButtonH / 0.379f);
                
                // Dividing by 0.9 shifts the image right of centre.
                final int leftPadding = (int) ((act.screenWidth - finalInfoImgW) / 2 / 0.9f);
                final int infoImgX = leftPadding; 

                FrameLayout infoLayout = new FrameLayout(act);
                infoLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                infoLayout.setX(0);
                infoLayout.setY(0);
                
                // 1. Hintergrund
                ImageView bgInfo = new ImageView(act);
                bgInfo.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                bgInfo.setImageResource(R.drawable.fon_spiel);
                bgInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgInfo.setX(0);
                bgInfo.setY(0);
                infoLayout.addView(bgInfo);
                
                // 2. Info-Bild
                ImageView infoImg = new ImageView(act);
                infoImg.setLayoutParams(new FrameLayout.LayoutParams(finalInfoImgW, finalInfoImgH));
                infoImg.setImageResource(R.drawable.fon_info);
                infoImg.setScaleType(ImageView.ScaleType.FIT_XY);
                infoImg.setX(infoImgX);
                infoImg.setY(imgY);
                infoLayout.addView(infoImg); 
                
                // --- Textfeld innerhalb des Info-Bildes ---
                final float safeZoneWidth = 0.80f; 
                final float safeZoneHeight = 0.732f; 
                final float safeZoneY = 0.219f; 

                // The text area is 80 x 73.2 percent of the image, starting 21.9 percent down.
                final int txtWidth = (int) (finalInfoImgW * safeZoneWidth);
                final int txtHeight = (int) (finalInfoImgH * safeZoneHeight); 

                final int txtX_offset = (int)((finalInfoImgW - txtWidth) / 2 * 0.9f);
                final int txtX = infoImgX + txtX_offset; 
                final int txtY = imgY + (int)(finalInfoImgH * safeZoneY);
                
                // The font is 5.8 percent of the text area height.
                final int baseTextSize = (int) (txtHeight * 0.058f); 
                
                // Schattenradius auf 5..12 begrenzt
                final int shadowRadius = (int) ((baseTextSize / 2 < 5) ? 5 : ((baseTextSize / 2 > 12) ? 12 : (baseTextSize / 2)));

                ScrollView scrollView = new ScrollView(act);
                scrollView.setLayoutParams(new FrameLayout.LayoutParams(txtWidth, txtHeight));
                scrollView.setX(txtX);
                scrollView.setY(txtY);
                
                TextView textView = new TextView(act);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
                // Fixed rules text shown in the scroller.
                String displayText = "ОБ ИГРЕ:\n\n";
                displayText += "Количество текстов: 600 (Все тексты взяты из Библии).\n";
                displayText += "40 Мини Игр, каждая по 15 вопросов и картинка с Библейским Обетованием в виде пазла.\n\n";
                
                displayText += "ПРАВИЛА ИГРЫ:\n\n"; 
                displayText += "Вся игра условно разбита на 40 мини игр. Во время каждой мини игры, Вам будут предложены 15 вопросов (Библейские тексты с пропущенными местами), а также предлагаются 4 варианта ответов (1 правильный и 3 не правильных). Вы отвечаете на вопрос, нажимая на кнопку с правильным (по Вашему мнению) ответом.\n\n";
                
                displayText += "Во время каждой мини игры Вы можете пользоваться Тремя подсказками: 50 на 50 (компьютер уберёт два, заведомо не правильных ответа), Небесная помощь - Звёздочка (Вам просто будет показан правильный ответ), Книга Библия (Вам будет показан текст Библии, прочитав который, Вы узнаете правильный ответ). Если вы использовали все три подсказки, то вы можете получить одну дополнительную подсказку (Звёздочку) посмотрев рекламный ролик.\n\n";
                
                displayText += "Если Вы ответили правильно, то Ваш ответ выделяется Зелёным цветом и Вам задаётся следующий вопрос. А если Вы ответили неправильно, то Ваш ответ выделяется Красным цветом, а правильный Зелёным, и текущая мини игра начинается заново, но с другими вопросами.\n\n";
                displayText += "После каждого правильного ответа Вы попадаете на экран, где Вы можете открывать закрытую блоками картинку с Библейским Обетованием, в виде пазла. Эту картинку Вы можете открывать сами или позволить это делать компьютеру, изменив настройки игры. Когда все пазлы картинки открыты Вам необходимо собрать из них картинку переместив пазлы на свои места. Вы можете собирать пазлы сами или позволить собрать их компьютеру, посмотрев рекламный ролик. Если Вы правильно ответите на все 15 вопросов мини игры, то Вы переходите в следующую мини игру, а также Вы сможете сохранить картинку с Библейским Обетованием для себя.\n\n";
                
                displayText += "На разных устройствах и разных разрешениях экранов может получиться так, что вопрос не поместится целиком на экране. Чтобы прочитать весь вопрос необходимо просто прокрутить вопрос движением пальца вверх по вопросу, это касается всех мест игры, где текст не помещается на Вашем экране.\n\n";

                displayText += "ЖЕЛАЕМ ВАМ БОЖЬИХ БЛАГОСЛОВЕНИЙ В ИЗУЧЕНИИ БИБЛЕЙСКОЙ ИСТИНЫ!";

                textView.setText(displayText); 
                
                // Anwenden des Fonts
                Typeface font = Typeface.createFromAsset(act.getAssets(), "fonts/Exo2.0-BoldItalic.otf");
                textView.setTypeface(font);
                
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                textView.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
                
                scrollView.addView(textView);
                infoLayout.addView(scrollView); 

                // 3. OK Button
                final ImageView btnOK = new ImageView(act);
                btnOK.setLayoutParams(new FrameLayout.LayoutParams(okButtonW, okButtonH));
                btnOK.setImageResource(R.drawable.but_weiter); 
                btnOK.setScaleType(ImageView.ScaleType.FIT_XY);
                // ReturnHomeAltListener receives the activity and handles the button.
                btnOK.setOnClickListener(new ReturnHomeAltListener(act));
                
                int finalOKButtonX = (act.screenWidth - okButtonW) / 2;
                // The button sits as far above the bottom as the image sits below the top.
                int finalOKButtonY = act.screenHeight - okButtonH - imgY; 
                
                btnOK.setX(finalOKButtonX);
                btnOK.setY(finalOKButtonY);
                infoLayout.addView(btnOK);
                
                // 4. Wechsel: neuen Bildschirm einblenden, alten danach entfernen
                infoLayout.setAlpha(0f);
                act.screenContainer.addView(infoLayout);
                
                act.animateAlpha(infoLayout, 300, 0, 0f, 1f); 
                
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Child 0 is the menu under the info page.
                        act.screenContainer.removeView(act.screenContainer.getChildAt(0));
                        // "info" makes the next back press show the puzzle rules.
                        act.currentScreen = "info";
                        act.inputEnabled = true;
                    }
                }, 300 + 50); 
            }
        };
        btnInfo.setOnClickListener(infoButtonListener);
        btnInfo.setX(-smallButtonWidth);
        btnInfo.setY((int)(smallButtonHeight * 2 + spaceY * 3));
        layout.addView(btnInfo);
        animateTranslationX(btnInfo, 500, 500, smallButtonX); 

        // 5. Kleiner Button: Alle Spiele (Fliegt von rechts)
        final ImageView btnAllGames = new ImageView(this);
        btnAllGames.setLayoutParams(new FrameLayout.LayoutParams(smallButtonWidth, smallButtonHeight));
        btnAllGames.setImageResource(R.drawable.but_alle_spiele);
        btnAllGames.setScaleType(ImageView.ScaleType.FIT_XY);
        final View.OnClickListener allGamesButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.link);
                final Activity currentAct = MainActivity.this;

                // Searches the store for the publisher's apps, again preferring the Play Store
                // app.
                final String developerName = "SampleStudio"; 
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName));
                PackageManager pm = currentAct.getPackageManager();
                List<ResolveInfo> otherApps = pm.queryIntentActivities(intent, 0);
                boolean marketFound = false;
                for (final ResolveInfo info : otherApps) {
                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        final ActivityInfo otherActivity = info.activityInfo;
                        final ComponentName componentName = new ComponentName(otherActivity.applicationInfo.packageName, otherActivity.name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setComponent(componentName);
                        currentAct.startActivity(intent);
                        marketFound = true;
                        break;
                    }
                }
                if (!marketFound) {
                    // Store search in the browser when no Play Store app resolved the link.
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + developerName));
                    currentAct.startActivity(webIntent);
                }
            }
        };
        btnAllGames.setOnClickListener(allGamesButtonListener);
        btnAllGames.setX(screenWidth);
        btnAllGames.setY((int)(smallButtonHeight * 3 + spaceY * 4));
        layout.addView(btnAllGames);
        animateTranslationX(btnAllGames, 500, 500, smallButtonX); 

        // --- Weiter-Button (fliegt von unten ein) ---

        final ImageView contButton = new ImageView(this);
        contButton.setLayoutParams(new FrameLayout.LayoutParams(mainMenuButtonWidth, mainMenuButtonHeight));
        contButton.setImageResource(R.drawable.but_weiter);
        contButton.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Continue shows the end screen for stage 3 and otherwise a new game at the stored stage.
        final View.OnClickListener contButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                inputEnabled = false;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.buttons);
                
                if (stage == 3) { 
                    FrameLayout endScreenLayout = createEndScreen();
                    
                    endScreenLayout.setAlpha(0f);
                    screenContainer.addView(endScreenLayout);
                    animateAlpha(endScreenLayout, 300, 0, 0f, 1f);
                    
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            FrameLayout oldLayout = (FrameLayout) screenContainer.getChildAt(0);
                            screenContainer.removeView(oldLayout); 
                            
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                            }
                            
                            currentScreen = "ende";
                            inputEnabled = true;
                            // No board is kept once the end screen shows.
                            boardLayout = null;
                        }
                    }, 300 + 150); 
                    
                } else { 
                    // New questions, then advanceStage opens the screen for the stored stage.
                    startNewGame(); 
                    advanceStage(); 
                }
            }
        };
        contButton.setOnClickListener(contButtonListener);
        
        // Endposition: horizontal zentriert, mit Abstand zum unteren Rand
        final int finalContButtonEndX = (int)((screenWidth - mainMenuButtonWidth) / 2);
        final int finalContButtonEndY = (int)(screenHeight - mainMenuButtonHeight - mainMenuBottomMargin);
        
        // The button keeps its final X and rises from below the screen between 500 and 1000 ms.
        contButton.setX(finalContButtonEndX); // Bleibt auf finaler X-Position
        contButton.setY(screenHeight); // Startet außerhalb des Bildschirms (unten)
        layout.addView(contButton);
        
        animateTranslationY(contButton, 500, 500, finalContButtonEndY); 
        
        // Wiederholtes Pulsieren
        animatePulse(contButton, 1000, 1000, 1.05f, true); 
        
        return layout;
    }


    /** Initialisierungen */
    {
        // Runs at construction after the field initializers and sets the same starting values
        // again, plus answerCount 0.
        coverFrames = new ArrayList<>();
        puzzlePieces = new ArrayList<>();
        answerCount = 0;
        advanceOnBack = false;
        canContinue = true;
        helpUsed = false;
        inputEnabled = true;
        fiftyFiftyAvailable = true;
        starAvailable = true;
        bibleAvailable = true;
        noWrongAnswer = true;
        puzzleActive = false;
        currentScreen = "anfang";
    }

    /** Methoden Methods **/

    public void animateHintSwap() {
        // 50/50 hint: counts as a used hint and uses up both hearts for this game.
        hintsUsed++;
        fiftyFiftyAvailable = false;

        leftButton.setEnabled(false);
        rightButton.setEnabled(false);

        ArrayList<TextView> hintButtons = new ArrayList<>();
        hintButtons.add(answerView1);
        hintButtons.add(answerView2);
        hintButtons.add(answerView3);
        hintButtons.add(answerView4);
        // The correct answer is taken out and the rest shuffled; two of the three wrong answers
        // are blanked, the third stays.
        hintButtons.remove( findCorrectAnswerView() );
        Collections.shuffle(hintButtons);

        removedAnswer1 = hintButtons.get(0);
        removedAnswer2 = hintButtons.get(1);

        // Both hearts fly for 1700 ms to a third of the screen width, each at the height of one
        // removed answer.
        int buttonHalfWidth = screenWidth/3;
        int iYW = (int) removedAnswer1.getY(); int i2YW = (int)removedAnswer2.getY();
        animateTranslation(leftButton, 1700,0,buttonHalfWidth,iYW);
        animateTranslation(rightButton, 1700,0,buttonHalfWidth,i2YW);

        /** beide Antworten wackeln mit dem X-Versatz der ersten Antwort */
        int w = (int)removedAnswer1.getX();
        AnimatorSet animatorSet0 = new AnimatorSet();
        // Each set plays three 230 ms steps: X from w to 0, to 2w and back to w. For answers at x
        // 41 that is 41, 0, 82, 41, running from 1700 to 2390 ms.
        animatorSet0.setDuration(230)
                .playSequentially(ObjectAnimator.ofFloat(removedAnswer1, View.TRANSLATION_X, w, 0),
                        ObjectAnimator.ofFloat(removedAnswer1, View.TRANSLATION_X, 0, w*2),
                        ObjectAnimator.ofFloat(removedAnswer1, View.TRANSLATION_X, w*2, w));
        animatorSet0.setStartDelay(1700);
        animatorSet0.start();

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(230)
                .playSequentially(ObjectAnimator.ofFloat(removedAnswer2, View.TRANSLATION_X, w, 0),
                        ObjectAnimator.ofFloat(removedAnswer2, View.TRANSLATION_X, 0, w*2),
                        ObjectAnimator.ofFloat(removedAnswer2, View.TRANSLATION_X, w*2, w));
        animatorSet1.setStartDelay(1700);
        animatorSet1.start();

        /** Antworteintrag ersetzen */
        Handler handler = new Handler();
        // At 1950 ms, during the shake, both answers are blanked, disabled and recoloured, and the
        // hearts leave past the right edge.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                removedAnswer1.setEnabled(false);
                removedAnswer1.setText(". . .");
                removedAnswer1.setBackgroundResource(R.drawable.fon_button_hilfe50);

                removedAnswer2.setEnabled(false);
                removedAnswer2.setText(". . .");
                removedAnswer2.setBackgroundResource(R.drawable.fon_button_hilfe50);

                // enableButtons leaves them off screen because fiftyFiftyAvailable is now false.
                leftButton.setX(screenWidth);
                rightButton.setX(screenWidth);
            }
        }, 1950);
    }



    /** AD-Methoden */

    public void loadRewardedVideoAd() {
        // 0 means loading; the load callbacks replace it.
        rewardedAdState = 0;
        rewardedVideoAd = new StartAppAd(this);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setVideoListener(new VideoListener() {
                // After a fully watched video the bonus dialog replaces whatever dialog was open.
                @Override public void onVideoCompleted() {
                    currentScreen = "dialog";
                    dialogContainer.removeAllViews();
                    // videoOffers 2 stops further video offers in this game.
                    videoOffers = 2;
                    dialogContainer.addView(createOverlayLayout());
                    FrameLayout bonusDialog = createBonusDialog();
                    // createBonusDialog sets dialogTop, so this line must follow the call.
                    bonusDialog.setY(dialogTop);
                    dialogContainer.addView(bonusDialog);
                }
            });
            rewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override public void onReceiveAd(Ad ad) {
                    // 3 means the video is ready.
                    rewardedAdState = 3;
                }
                @Override public void onFailedToReceiveAd(Ad ad) {
                    // Failures are told apart by the error text: 1 for no network, 2 for anything
                    // else.
                    String detailedErrorMessage = ad.getErrorMessage().toString();
                    if (detailedErrorMessage.contains("network not available")){
                        rewardedAdState = 1;
                    } else {
                        rewardedAdState = 2;
                    }
                }
            });
        }
    }

    public void loadSecondRewardedVideoAd() {
        // False until the new video has arrived.
        secondRewardedVideoLoaded = false;
        secondRewardedVideoAd = new StartAppAd(this);
        if (secondRewardedVideoAd != null) {
            secondRewardedVideoAd.setVideoListener(new VideoListener() {
                // A watched video opens the dialog offering to solve the puzzle automatically.
                @Override public void onVideoCompleted() {
                    currentScreen = "dialog";
                    dialogContainer.removeAllViews();
                    dialogContainer.addView(createOverlayLayout());
                    FrameLayout autoPuzzleDialog = createAutoPuzzleDialog();
                    autoPuzzleDialog.setY(dialogTop);
                    dialogContainer.addView(autoPuzzleDialog);
                }
            });
            secondRewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override public void onReceiveAd(Ad ad) { secondRewardedVideoLoaded = true; }
                @Override public void onFailedToReceiveAd(Ad ad) { }
            });
        }
    }


    /** HILFSMETHODEN */

    public boolean isLargeScreen(){
        // True for large and extra-large screens; callers then use smaller captions, other offsets
        // and different layouts.
        return  (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public final boolean allItemsInPlace(){
        // Compares each piece's truncated X and Y with its home offsets and stops at the first
        // mismatch; an empty list counts as solved.
        boolean allItemsInPlace = true;
        for( CustomGridView piece : puzzlePieces ){
            if( (int)piece.getX()!=piece.homeX || (int)piece.getY()!=piece.homeY ) {
                allItemsInPlace = false;
                break;
            }
        }
        return allItemsInPlace;
    }


    /**
     * Writes both id lists to spielstand.dat, one value per line: a marker, the count, then the
     * ids.
     */
    public void saveGame(){
        /** Alle Daten in eine Liste speichern, um sie beim App-Neustart zurückzuladen */
        fileLines.items.clear();

        fileLines.items.add("fragen");
        // Example: 585 questions give "fragen", "585" and 585 id lines, followed by "bilder", its
        // count and its ids.
        fileLines.items.add(""+questionDeck.questionIds.size());
        for( Integer myvalue : questionDeck.questionIds ) {
            fileLines.items.add(""+myvalue);
        }

        fileLines.items.add("bilder");
        fileLines.items.add(""+questionDeck.pictureIds.size());
        for( Integer myvalue : questionDeck.pictureIds ) {
            fileLines.items.add(""+myvalue);
        }

        PrintWriter writer = null;
        try {
            // FileWriter replaces the whole file; a failure is only printed.
            writer = new PrintWriter(new FileWriter(getFilesDir().toString()+"/spielstand.dat"));

            /** alle Zeilen in die Datei schreiben */
            for( String myString : fileLines.items ) {
                writer.println(myString);
            }

        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the writer also flushes the lines.
            if(writer != null) writer.close();
        }
    }

    /**
     * Stores the flags and progress; commit writes synchronously before returning.
     */
    public final void saveSettings(){
        SharedPreferences.Editor editor = getSharedPreferences("spielset", MODE_PRIVATE).edit();
        editor.putBoolean("anim", animEnabled);
        editor.putBoolean("sound", soundEnabled);
        editor.putBoolean("musik", musicEnabled);
        editor.putBoolean("manuell", manualMode);
        editor.putInt("ebene", gameCount);
        editor.putInt("zustand", stage);
        editor.putString("appversion", appVersion);
        editor.commit();
    }

    /**
     * Fills the question, the hint and the four answers for the current answerCount.
     */
    public void showQuestion(){
        /** Nummer der Frage */
        mischkaText.setText(""+answerCount);

        /** kompakte int. Liste der Kartennummern 1-600 */
        int questionNumber = questionDeck.questionIds.get(questionDeck.questionIds.size() - answerCount); /** abwärts */
        /** Array aus den Ressourcen */
        String arrayName = "frage"+questionNumber;
        // Looks up the string array named frage plus the id, so each id needs a matching array
        // resource.
        int arrayId = getResources().getIdentifier(arrayName, "array", getPackageName());
        String[] quiz = getResources().getStringArray(arrayId);
        /** umkopiere in eine Liste, dort kann ich Zeilen entfernen */
        ArrayList<String> fragen = new ArrayList<>();
        for ( String item : quiz ){
            fragen.add(item);
        }
        /** extrahiere die Frage und die richtige Antwort aus dem Array */
        String[] parts = fragen.get(0).split("%");
        // The first item holds the question and, after %, its reference; the gap marker .. is
        // widened to five dots on screen.
        questionText.setText(parts[0].replace("..", "....."));
        // The hint fills every gap with the correct answer and adds the reference with its first
        // colon turned into a space. Example: "Text .. here%Book 3:16" with answer "word" gives
        // "Text word here", a blank line and "Book 3 16".
        hint = parts[0].replace("..", fragen.get(1));
        hint += "\n\n"+parts[1].replaceFirst(":", " ");
        // The second item is the correct answer and the items after it are wrong ones.
        correctAnswer = fragen.get(1);
        /** entferne die Frage */
        fragen.remove(0);
        /** wertfrei mischen */
        Collections.shuffle(fragen);
        /** fülle die anzuklickenden Antwortfelder */
        answerView1.setText(fragen.get(0));
        // After the shuffle the first four items are shown, so an array needs at least four
        // answers.
        answerView2.setText(fragen.get(1));
        answerView3.setText(fragen.get(2));
        answerView4.setText(fragen.get(3));
    }

    public TextView findCorrectAnswerView() {/** finde die richtige Antwort unter den vier Buttons */
        // The first view whose text equals correctAnswer wins; null when none matches.
        if (answerView1.getText().toString().equals(correctAnswer)){
            return answerView1;
        }
        if (answerView2.getText().toString().equals(correctAnswer)){
            return answerView2;
        }
        if (answerView3.getText().toString().equals(correctAnswer)){
            return answerView3;
        }
        if (answerView4.getText().toString().equals(correctAnswer)){
            return answerView4;
        }
        /** richtige Antwort nicht gefunden */
        return null;
    }

    /**
     * Runs when the player moves past the board: shows the next question, the level screen for the
     * next game, or the end screen.
     */
    public void advanceGame(){
        // Questions 1 to 15 are asked; 16 means the game is over.
        answerCount++; /** richtige Antwort gegeben */

        if (answerCount<16) {
            // Clears green, red and hint colours before the new question.
            answerView1.setBackgroundResource(R.drawable.fon_button_normal);
            answerView2.setBackgroundResource(R.drawable.fon_button_normal);
            answerView3.setBackgroundResource(R.drawable.fon_button_normal);
            answerView4.setBackgroundResource(R.drawable.fon_button_normal);

            showQuestion(); /** neue Antworteingaben */

            answersSinceAd++; /** Anzahl beantworteter Fragen seit der letzten Zwischen-Werbung */
            // The video offer needs at least three hint animations and fewer than two earlier
            // offers. A completed first rewarded video sets videoOffers to 2, which stops further
            // offers.
            boolean showDialog = hintsUsed > 2 & videoOffers < 2;
            if (showDialog) { /** Video-Dialog */
                // Counted when shown, so a declined offer counts as well.
                videoOffers++; /** Dialog gezeigt */
                currentScreen = "dialog";
                disableButtons();
                // Input stays off until one of the dialog's buttons continues.
                inputEnabled = false;
                FrameLayout overlayLayout = createOverlayLayout();
                /**          Video-Dialog - Groesse und Positionierung          **/
                int dialogHeight = (int)(0.525F*screenHeight);
                int dialogWidth = (int)(0.776F*dialogHeight);
                dialogTop = (screenHeight-dialogHeight)/2;
                FrameLayout videoDialog = new FrameLayout(this);
                // With screenHeight 1920, the box is 782 wide and 1008 tall. dialogTop is 456, and
                // the box starts at -1008, above the screen.
                FrameLayout.LayoutParams layoutParams0 = new FrameLayout.LayoutParams(
                        dialogWidth,dialogHeight); /** Layout-Parameter setzen */
                videoDialog.setLayoutParams(layoutParams0);
                videoDialog.setBackgroundResource(R.drawable.fon_dialog_video);
                videoDialog.setX((screenWidth-dialogWidth)/2);
                videoDialog.setY(-dialogHeight);
                /** Groesse und Position der Textfläche */
                int fonHeight = (int)(0.46F*dialogHeight);
                int fonWidth = (int)(0.652F*dialogWidth);
                int offsetY = (int) (0.225F*dialogHeight);
                int offsetX = (int) (0.163F*dialogWidth);
                /**          TextView          **/
                int textSize = (int) (fonHeight*0.12f); //Schriftgröße - 12% der Texthöhe
                int shadowRadius = (int) (textSize/2); //Schriftschatten
                if (shadowRadius < 5) shadowRadius = 5;
                else if (shadowRadius > 12) shadowRadius = 12;
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        fonWidth,fonHeight);
                textView.setLayoutParams(layoutParams1);
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf");
                textView.setTypeface(tf);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTextColor(getResources().getColor(R.color.color_text_dialog));
                textView.setText(getResources().getString(R.string.str_dialog_video));
                textView.setShadowLayer(shadowRadius,0,0, getResources().getColor(R.color.color_schatten_text_dialog));
                textView.setGravity(Gravity.CENTER);
                textView.setX(offsetX);
                textView.setY(offsetY);
                videoDialog.addView(textView);
                /**          Buttons          **/
                int buttonWidth = (int)(dialogWidth*0.272F);
                int buttonHeight = (int)(buttonWidth*0.444F);
                int buttonMargin = (int) (dialogWidth*0.145F);

                ImageView buttonYes = new ImageView(this);
                FrameLayout.LayoutParams layoutButtonsParam = new FrameLayout.LayoutParams(buttonWidth,buttonHeight);
                buttonYes.setLayoutParams(layoutButtonsParam); //Layout-Parameter setzen
                buttonYes.setImageResource(R.drawable.but_ja); //Bild setzen
                buttonYes.setScaleType(ImageView.ScaleType.FIT_XY); //Bild skalieren
                // LevelSelectListener handles Ja and StartGameNavListener handles Nein.
                buttonYes.setOnClickListener(new LevelSelectListener(this)); //Button-OnClick
                buttonYes.setX(buttonMargin); //Position X
                buttonYes.setY((int) (dialogHeight*0.84F)); //Position Y
                videoDialog.addView(buttonYes);

                ImageView buttonNo = new ImageView(this);
                FrameLayout.LayoutParams layoutButtonsParam2 = new FrameLayout.LayoutParams(buttonWidth,buttonHeight);
                buttonNo.setLayoutParams(layoutButtonsParam2); //Layout-Parameter setzen
                buttonNo.setImageResource(R.drawable.but_nein); //Bild setzen
                buttonNo.setScaleType(ImageView.ScaleType.FIT_XY); //Bild skalieren
                buttonNo.setOnClickListener(new StartGameNavListener(this)); //Button-OnClick
                buttonNo.setX(dialogWidth-buttonWidth-buttonMargin); //Position X
                buttonNo.setY((int) (dialogHeight*0.84F)); //Position Y
                videoDialog.addView(buttonNo);
                /**         Ende Video-Dialog - Layout         **/
                dialogContainer.addView(overlayLayout);
                dialogContainer.addView(videoDialog);
                /**          Animation der Dialog-Box          **/
                animateAlpha(overlayLayout,200,0,0f,1f); //Dialog-Hintergrund einblenden
                animateTranslationY(videoDialog,400,200,dialogTop); //Dialog einfahren
            } else {

                /* adClicks = Anzahl geklickter Ads pro Tag
                   adLimit  = maximale Anzahl Ads pro Tag
                   answersSinceAd  = Anzahl beantworteter Fragen seit der letzten Zwischen-Werbung */

                if (adClicks <= adLimit && answersSinceAd > 2) {

                    // answersSinceAd is reset in both branches, so the next interstitial waits for
                    // three more questions.
                    if ( interstitialAd == null ) {
                        answersSinceAd = 0; //Anzahl beantworteter Fragen seit der letzten Zwischen-Werbung
                        interstitialAd = new StartAppAd(this);
                        interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                        startActivity(new Intent(this, ActivityMyInterstitial.class));
                    } else {
                        answersSinceAd = 0;
                        StartAppAd.disableAutoInterstitial();
                        interstitialAd.showAd(adDisplayListener);
                    }
                }

                // The question screen returns in place of the board.
                animateAlpha(bibleLayout,300,0,0f,1f); //Dialog einblenden
                screenContainer.removeAllViews();
                screenContainer.addView(bibleLayout);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel)); //Navigationbar-Farbe setzen
                }
                currentScreen = "spiel";
                enableButtons(); //Buttons aktivieren
            }
        }else if( gameCount < 41 ) {
            /** alle Listen in eine Datei abspeichern */
            saveGame();

            // The level screen for the next game covers the board; the board is rebuilt with
            // covers after it is hidden.
            final FrameLayout levelScreen = createGameScreen();
            levelScreen.setAlpha(0f);
            screenContainer.addView(levelScreen);
            animateAlpha(levelScreen, 300,0,0.f,1f); //Dialog einblenden

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    screenContainer.removeView(screenContainer.getChildAt(0)); //alten Bildschirm entfernen
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                        //Navigationbar-Farbe setzen
                    }
                    currentScreen = "ebene";
                    inputEnabled = true; //Button-Eingaben moeglich
                    boardLayout = null; //Spielfeld wieder leeren
                    // buildBoard reads the last pictureIds entry, the next game's picture.
                    buildBoard(true, true); //naechste Ebene aufbauen
                }
            }, 450);

        }else{
            /** Spiel zu Ende - ende-Dialog **/
            stage = 3;
            // Stage 3 is saved so later starts go to the end screen.
            saveSettings();
            final FrameLayout endScreen = createEndScreen();
            animateAlpha(endScreen,300,0,0f,1f); //Dialog einblenden
            screenContainer.removeAllViews(); //alle Dialoge entfernen
            screenContainer.addView(endScreen); //End-Dialog hinzufuegen

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                //Navigationbar-Farbe setzen
            }
            currentScreen = "ende";

            /** alle Listen in eine Datei abspeichern */
            saveGame();
        }
    }



    /**
     * Starts or restarts the whole game state: ad counter, settings from "spielset", id lists from
     * spielstand.dat or fresh shuffled ones, then the question screen and the title screen.
     */
    public void loadGame(){
        //Variablen initialisieren
        answersSinceAd = 0; selectedIndex = -1; hintsUsed = 0; adLimit = 4;

        // adLimit must be set before this call, because updateDailyCounter compares adClicks
        // against it.
        updateDailyCounter(false); //Datenspeicher fuer taegliche Klick-Zaehlung der Werbung

        /** Einstellungen aus den SharedPreferences lesen **/
        SharedPreferences settings = getSharedPreferences("spielset", MODE_PRIVATE);
        // First-run defaults: sound, music and manual covers on, game 1, stage 0.
        animEnabled = settings.getBoolean("anim", true);
        soundEnabled = settings.getBoolean("sound", true);
        musicEnabled = settings.getBoolean("musik", true);
        manualMode = settings.getBoolean("manuell", true);
        gameCount = settings.getInt("ebene", 1);
        stage = settings.getInt("zustand", 0);
        appVersion = settings.getString("appversion", "1.0");
        // Fresh holders, so a repeated load cannot append to old lists.
        questionDeck = new IntListPair();
        fileLines = new TextListHolder();
        /**          Spieldaten laden **/
        boolean saveRead = false;
        String savePath = getFilesDir().toString()+"/spielstand.dat";
        File file = new File(savePath);
        // Only a readable regular file is parsed.
        boolean saveExists = file.canRead() && file.isFile();
        if (saveExists) {
            try (BufferedReader reader = new BufferedReader(new FileReader(savePath))) {
                String line;
                while ( (line = reader.readLine()) != null) {
                    fileLines.items.add(line);
                }
                // Set only after the whole file has been read. A read error leaves saveRead false,
                // so fresh shuffled lists are built. Any partial lines are cleared further down.
                saveRead = true;
            } catch (IOException e) { /*do nothing*/ }
        }
        //Arrays auslesen
        if (saveRead) {
            // Finds each marker, reads the count after it, then that many ids; the file must have
            // the layout saveGame writes.
            int sectionIndex = fileLines.items.indexOf("fragen");
            int sectionSize = Integer.parseInt(fileLines.items.get(sectionIndex + 1));
            for (int index = sectionIndex + 2; index < sectionIndex + 2 + sectionSize; index++) {
                questionDeck.questionIds.add(Integer.parseInt(fileLines.items.get(index)));
            }
            sectionIndex = fileLines.items.indexOf("bilder");
            sectionSize = Integer.parseInt(fileLines.items.get(sectionIndex + 1));
            for (int index = sectionIndex + 2; index < sectionIndex + 2 + sectionSize; index++) {
                questionDeck.pictureIds.add(Integer.parseInt(fileLines.items.get(index)));
            }
        }else{
            /** erzeuge die gemischten Arrays 1-600, 1-40 da keine Daten vorhanden sind **/
            for( int myInt=1; myInt<601; myInt++ ){ questionDeck.questionIds.add(myInt); }
            // First run: questions 1 to 600 shuffled, and pictures 1 to 39 shuffled with 40 put
            // first so it is played last.
            Collections.shuffle(questionDeck.questionIds);
            for( int myInt=1; myInt<40; myInt++ ){ questionDeck.pictureIds.add(myInt); }
            Collections.shuffle(questionDeck.pictureIds);
            questionDeck.pictureIds.add(0,40);
        }
        fileLines.items.clear(); //temporäre Liste leeren

        // The question screen is built now, so bibleLayout and the answer views exist before any
        // game starts.
        buildMainScreen();

        screenContainer.removeAllViews(); //alle Dialoge entfernen
        // The title screen replaces whatever the container held.
        screenContainer.addView(createStartScreen()); //Startbildschirm hinzufuegen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_start));
        }

        if (musicEnabled){
            startService(new Intent(this, MyMusikService.class)); }

        // Back on the title screen finishes the activity.
        currentScreen = "start";
        inputEnabled = true;
    }

    public void startNewGame(){
        // Shuffles all remaining question ids; the game then asks the last 15 from the end.
        Collections.shuffle(questionDeck.questionIds); /** mische alle Fragennummern **/

        answerView1.setBackgroundResource(R.drawable.fon_button_normal);
        answerView2.setBackgroundResource(R.drawable.fon_button_normal);
        answerView3.setBackgroundResource(R.drawable.fon_button_normal);
        answerView4.setBackgroundResource(R.drawable.fon_button_normal);

        /** erzeuge erste Frage **/
        answerCount = 1; /** Antworten-Zählung **/
        // Per-game counters reset, and pieces stay blocked until a puzzle dialog closes.
        answersSinceAd = 0; /** Fragen seit der letzten Zwischen-Werbung **/
        hintsUsed = 0;
        noWrongAnswer = true;
        puzzleActive = false;
        videoOffers = 0;
        //schreibt Frage in die Anzeige
        showQuestion();
        //Spieler wird an dieser Stelle aktiviert
        fiftyFiftyAvailable = true;
        // All three hints are available again in the new game.
        starAvailable = true;
        bibleAvailable = true;
        helpUsed = false;
        //Ads einlesen
        loadRewardedVideoAd();
        // Both rewarded videos are reloaded for this game.
        loadSecondRewardedVideoAd();
    }


    /**
     * Reads the daily clicked-ad count from "wset", adds a click when asked, resets it on a new
     * day once it is past adLimit, and writes it back.
     */
    public final void updateDailyCounter(boolean adClicked) {
        //Counter-Einstellungen lesen
        SharedPreferences wSettings = getSharedPreferences("wset", MODE_PRIVATE);
        //Datum des Systems ermitteln
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH); //Tag
        // Calendar months count from 0, so 1 is added to get 1 to 12.
        int thisMonth = calendar.get(Calendar.MONTH)+1; //Monat
        //aktueller Status aus den Einstellungen
        adClicks = wSettings.getInt("wklick", 0);
        // Without stored values the current day and month are taken.
        dailyDay = wSettings.getInt("wtag", today);
        savedMonth = wSettings.getInt("wmonat", thisMonth);
        //hat man Interstitial geklickt?
        if (adClicked) { adClicks += 1; }
        //ein neuer Tag -> Zaehlung loeschen
        if(adClicks > adLimit){
            // The count is reset only after it has passed the limit and the day has moved forward
            // or the month has changed, which also covers the turn of the year. Example with
            // adLimit 4: the fifth clicked ad makes the count 5. The next day it goes back to 0, or
            // to 1 if this call records a clicked ad.
            if ( today > dailyDay ) {
                // When this call records a clicked ad, that ad is the first of the new day.
                if (adClicked) { adClicks = 1; }
                else { adClicks = 0; }
                // dailyDay and savedMonth change only when a reset happens, so the day test
                // compares with the day of the last reset or the first stored day.
                dailyDay = today;
                savedMonth = thisMonth; }
                //neuer Monat -> Zaehlung loeschen
            else if ( thisMonth != savedMonth){
                if (adClicked) { adClicks = 1; }
                else { adClicks = 0; }
                dailyDay = today;
                savedMonth = thisMonth;
            }
        }
        //Counter eintragen
        SharedPreferences.Editor editor = wSettings.edit();
        // Written on every call, even when nothing changed.
        editor.putInt("wklick", adClicks);
        editor.putInt("wtag", dailyDay);
        editor.putInt("wmonat", savedMonth);
        editor.commit();
    }


    /**
     * Back-press logic keyed on currentScreen. onBackPressed has already cleared inputEnabled, and
     * the branches that finish a change set it again.
     */
    public void advanceScreen() {
        // Shadow radius for the dialogs built below, lowered for small text.
        int shadowRadius = 12;
        switch (currentScreen) {
            // "falsch" only frees input; the wrong-answer screen is left through the continue
            // button.
            case "falsch":
                inputEnabled = true;
                break;

            // The board while the pieces are being moved.
            case "puzzle": {
                // Pieces stop reacting while a dialog is up.
                puzzleActive = false;
                // Solved: stage 2 is saved and the save-picture dialog opens.
                if (allItemsInPlace()) {
                    stage = 2;
                    saveSettings();
                    currentScreen = "dialog";
                    dialogContainer.removeAllViews();
                    // A piece still selected returns to full size.
                    CustomGridView piece = selectedPiece;
                    if (piece != null)
                        animateScale(piece, 100, 0, 1.0f);
                    FrameLayout overlay = createOverlayLayout();
                    FrameLayout dialog = createSavePictureDialog();
                    dialogContainer.addView(overlay);
                    dialogContainer.addView(dialog);
                    animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                    // Slides to the stored dialogTop; this branch does not compute it.
                    animateTranslationY(dialog, 400, 200, dialogTop);
                    break;
                }
                // Not solved yet: a dialog asks about help; ShowAdOrLayoutListener handles Ja and
                // StartPuzzleListener handles Nein.
                currentScreen = "dialog";
                dialogContainer.removeAllViews();
                FrameLayout overlay = createOverlayLayout();
                int height = screenHeight;
                // Dialog is 52.5% of the screen height, and its width is 0.776 of that height. For
                // a 1080x1920 screen: height 1008, width 782, dialogTop (1920-1008)/2 = 456.
                int dialogHeight = (int) (height * 0.525f);
                float dialogHeightF = dialogHeight;
                int dialogWidth = (int) (0.776f * dialogHeightF);
                dialogTop = (height - dialogHeight) / 2;
                FrameLayout dialog = new FrameLayout(this);
                dialog.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
                dialog.setBackgroundResource(R.drawable.fon_dialog_info);
                dialog.setX((screenWidth - dialogWidth) / 2);
                // Starts fully above the top edge, so the slide to dialogTop brings it in
                // from outside the screen.
                dialog.setY(-dialogHeight);
                int textHeight = (int) (0.46f * dialogHeightF);
                float dialogWidthF = dialogWidth;
                int textWidth = (int) (0.652f * dialogWidthF);
                int textY = (int) (0.225f * dialogHeightF);
                int textX = (int) (0.163f * dialogWidthF);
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
                int buttonHeight = (int) (buttonWidth * 0.444f);
                int buttonMargin = (int) (dialogWidthF * 0.145f);
                ImageView yes = new ImageView(this);
                yes.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                yes.setImageResource(R.drawable.but_ja);
                yes.setScaleType(ImageView.ScaleType.FIT_XY);
                yes.setOnClickListener(new ShowAdOrLayoutListener(this));
                yes.setX(buttonMargin);
                float buttonY = (int) (dialogHeightF * 0.84f);
                yes.setY(buttonY);
                dialog.addView(yes);
                ImageView no = new ImageView(this);
                no.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                no.setImageResource(R.drawable.but_nein);
                no.setScaleType(ImageView.ScaleType.FIT_XY);
                no.setOnClickListener(new StartPuzzleListener(this));
                no.setX(dialogWidth - buttonWidth - buttonMargin);
                no.setY(buttonY);
                dialog.addView(no);
                dialogContainer.addView(overlay);
                dialogContainer.addView(dialog);
                animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                animateTranslationY(dialog, 400, 200, dialogTop);
                break;
            }

            // Menu and end screen both lead back to the title screen.
            case "weblinks":
            case "ende": {
                FrameLayout startScreen = createStartScreen();
                startScreen.setAlpha(0.0f);
                screenContainer.addView(startScreen);
                animateAlpha(startScreen, 300, 0, 0.0f, 1.0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenContainer.removeView(screenContainer.getChildAt(0));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_start));
                        currentScreen = "start";
                        inputEnabled = true;
                    }
                }, 450L);
                break;
            }

            case "bildvor": {
                // While advanceOnBack is set (storage was denied), back advances the game instead of
                // asking. Below the last level, like «Нет», it takes the picture off the order and
                // saves stage 0; after it, advanceGame saves the end's stage 3.
                if (advanceOnBack) {
                    if (gameCount < 41) {
                        if (questionDeck.pictureIds.size() > 0) questionDeck.pictureIds.remove(questionDeck.pictureIds.size() - 1);
                        stage = 0;
                        saveSettings();
                    }
                    // answerCount 15 makes advanceGame count 16 and take its end-of-game path.
                    answerCount = 15;
                    advanceGame();
                    inputEnabled = true;
                    break;
                }
                currentScreen = "dialog";
                dialogContainer.removeAllViews();
                FrameLayout overlay = createOverlayLayout();
                FrameLayout dialog = createSavePictureDialog();
                dialogContainer.addView(overlay);
                dialogContainer.addView(dialog);
                animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                animateTranslationY(dialog, 400, 200, dialogTop);
                break;
            }

            // "bild" is the board shown between questions.
            case "bild": {
                // A cover was opened, so back moves on to the next question.
                if (advanceOnBack) {
                    advanceGame();
                    inputEnabled = true;
                    break;
                }
                // Manual mode with no cover opened yet: a reminder dialog whose OK is handled by
                // StartPictureListener.
                if (manualMode && canContinue) {
                    canContinue = false;
                    inputEnabled = false;
                    currentScreen = "dialog";
                    dialogContainer.removeAllViews();
                    FrameLayout overlay = createOverlayLayout();
                    int height = screenHeight;
                    int dialogHeight = (int) (height * 0.525f);
                    float dialogHeightF = dialogHeight;
                    int dialogWidth = (int) (0.776f * dialogHeightF);
                    dialogTop = (height - dialogHeight) / 2;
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
                    ok.setOnClickListener(new StartPictureListener(this));
                    ok.setX(buttonX);
                    ok.setY((int) (dialogHeightF * 0.836f));
                    dialog.addView(ok);
                    dialogContainer.addView(overlay);
                    dialogContainer.addView(dialog);
                    animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                    animateTranslationY(dialog, 400, 200, dialogTop);
                }
                break;
            }

            // Back from the info page shows the puzzle rules image.
            case "info": {
                // Same 80.3 percent height as the book, capped at 85.9 percent of the width.
                int pictureHeight = (int) (screenHeight * 0.803f);
                int pictureWidth = (int) (pictureHeight * 0.588f);
                int pictureMaxWidth = (int) (screenWidth * 0.859f);
                if (pictureWidth > pictureMaxWidth) {
                    pictureHeight = (int) (pictureMaxWidth / 0.601f);
                    pictureWidth = pictureMaxWidth;
                }
                int buttonHeight = (int) (screenHeight * 0.076f);
                int buttonWidth = (int) (buttonHeight / 0.444f);
                int buttonPadding = (screenHeight - pictureHeight - buttonHeight) / 3;
                // Dividing the centred X by 0.9 shifts the image right.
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
                ImageView rulesImage = new ImageView(this);
                FrameLayout.LayoutParams paraRegel = new FrameLayout.LayoutParams(pictureWidth, pictureHeight);
                rulesImage.setLayoutParams(paraRegel);
                rulesImage.setImageResource(R.drawable.fon_info_puzzle);
                rulesImage.setScaleType(ImageView.ScaleType.FIT_XY);
                rulesImage.setX(pictureStartX);
                rulesImage.setY(buttonPadding);
                infoLayout.addView(rulesImage);
                ImageView ok = new ImageView(this);
                FrameLayout.LayoutParams paraOK = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
                ok.setLayoutParams(paraOK);
                ok.setImageResource(R.drawable.but_ok);
                ok.setScaleType(ImageView.ScaleType.FIT_XY);
                ok.setOnClickListener(new ReturnHomeListener(this));
                ok.setX((screenWidth - buttonWidth) / 2);
                ok.setY(screenHeight - buttonHeight - buttonPadding);
                infoLayout.addView(ok);
                infoLayout.setAlpha(0);
                screenContainer.addView(infoLayout);
                animateAlpha(infoLayout, 300, 0, 0, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenContainer.removeView(screenContainer.getChildAt(0));
                        currentScreen = "infopuzzle";
                        inputEnabled = true;
                    }
                }, 450L);
                break;
            }

            // Puzzle rules and level screen both return to the menu.
            case "infopuzzle":
            case "ebene": {
                FrameLayout menu = buildMenuLayout();
                menu.setAlpha(0);
                screenContainer.addView(menu);
                animateAlpha(menu, 300, 0, 0, 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenContainer.removeView(screenContainer.getChildAt(0));
                        currentScreen = "weblinks";
                        inputEnabled = true;
                    }
                }, 450L);
                break;
            }

            case "hilfe": {
                // bibleLayout is a kept field, so the same view is re-added on each visit. It
                // must not still be attached elsewhere when this runs.
                bibleLayout.setAlpha(0.0f);
                screenContainer.addView(bibleLayout);
                animateAlpha(bibleLayout, 300, 0, 0.0f, 1.0f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Child 0 is the help page under bibleLayout.
                        screenContainer.removeView(screenContainer.getChildAt(0));
                        // Without a wrong answer back returns to "spiel"; after one it goes to "falsch",
                        // whose only action is to re-enable input.
                        if (noWrongAnswer)
                            currentScreen = "spiel";
                        else
                            currentScreen = "falsch";
                        inputEnabled = true;
                    }
                }, 350L);
                break;
            }

            // Back during a question asks whether to leave the game; OpenWeblinksListener handles
            // Ja and RestartGameListener Nein.
            case "spiel": {
                disableButtons();
                currentScreen = "dialog";
                FrameLayout overlay = createOverlayLayout();
                int height = screenHeight;
                int dialogHeight = (int) (height * 0.525f);
                float dialogHeightF = dialogHeight;
                int dialogWidth = (int) (0.776f * dialogHeightF);
                dialogTop = (height - dialogHeight) / 2;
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
                yes.setOnClickListener(new OpenWeblinksListener(this));
                yes.setX(buttonMargin);
                float buttonY = (int) (dialogHeightF * 0.84f);
                yes.setY(buttonY);
                dialog.addView(yes);
                ImageView no = new ImageView(this);
                no.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
                no.setImageResource(R.drawable.but_nein);
                no.setScaleType(ImageView.ScaleType.FIT_XY);
                no.setOnClickListener(new RestartGameListener(this));
                no.setX(dialogWidth - buttonWidth - buttonMargin);
                no.setY(buttonY);
                dialog.addView(no);
                dialogContainer.addView(overlay);
                dialogContainer.addView(dialog);
                animateAlpha(overlay, 200, 0, 0.0f, 1.0f);
                animateTranslationY(dialog, 400, 200, dialogTop);
                break;
            }

            // Back on the title screen closes the activity.
            case "start":
                finish();
                break;

            case "einstellungen": {
                // Child 0 is the settings page; it fades from 100 to 400 ms and is removed at 450
                // ms.
                animateAlpha(dialogContainer.getChildAt(0), 300, 100, 1.0f, 0.0f);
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

            // Other names, such as "dialog", do nothing, and input stays off until the dialog's
            // own button frees it.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // ignore presses that follow the previous one too closely
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
        lastClickTime = SystemClock.elapsedRealtime();
        // Only one back action runs at a time: inputEnabled is cleared before advanceScreen, and
        // the finished change sets it again.
        if (inputEnabled) {
            inputEnabled = false;
            advanceScreen();
        }
    }

    //------------------------------------------------------------------- Rahmenprogramm
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad library is set up first, since StartAppAd instances are created right after.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), false);
        interstitialAd = new StartAppAd(this);
        // Splash ad in portrait with the app name and logo.
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.OCEAN)
                        .setAppName(getResources().getString(R.string.app_name))
                        .setLogo(R.drawable.ic_splash)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT)
        );
        // adLimit still holds its default 0 here; loadGame sets it to 4 later.
        updateDailyCounter(false);
        // The splash is turned off again once adClicks exceeds adLimit.
        if(adClicks>adLimit & interstitialAd!= null)
            StartAppAd.disableSplash();

        super.onCreate(savedInstanceState);

        // activity_main must contain display_grund, the parent of both containers.
        setContentView(R.layout.activity_main);
        rootLayout= findViewById(R.id.display_grund);

        // screenContainer is added before dialogContainer, so dialogs draw above screens.
        screenContainer= new FrameLayout(this);
        screenContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(screenContainer);

        dialogContainer= new FrameLayout(this);
        dialogContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(dialogContainer);

        DisplayMetrics displayMetrics= new DisplayMetrics();
        // Display size in pixels from the default display.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight= displayMetrics.heightPixels;
        screenWidth= displayMetrics.widthPixels;

        //------------------------------------------------------------------- Spielrahmen
        if(interstitialAd!= null)
            interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        loadRewardedVideoAd();
        loadSecondRewardedVideoAd();
        // loadGame needs the containers and the screen size set above.
        loadGame();
    }

    @Override
    public void onDestroy(){

        // Music stops with the activity.
        stopService(new Intent(this,MyMusikService.class));
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Settings are saved each time the activity leaves the foreground, and the music stops
        // until onResume.
        saveSettings();
        stopService(new Intent(this, MyMusikService.class));
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the storage request of the save dialog, is handled.
        if (requestCode != 2) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Granted: the picture is saved and the game moves on.
            new EndScreen().execute();
        } else {
            // On denial, input is unblocked, the screen goes back to "bildvor" and advanceOnBack is
            // set, so the next back press advances the game.
            currentScreen = "bildvor";
            advanceOnBack = true;
            inputEnabled = true;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // The interstitial restores its own state from the bundle.
        if(interstitialAd!= null)
            interstitialAd.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {

        // Music resumes when enabled.
        if(musicEnabled)
            startService(new Intent(this,MyMusikService.class));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if(interstitialAd!= null)
            interstitialAd.onSaveInstanceState(outState);
    }


	/**
	 * Shows the screen for the stored stage after a new or restarted game.
	 */
	public void advanceStage() {
		// Back skipping and piece taps start blocked on the new screen.
		advanceOnBack = false;
		puzzleActive = false;
		if (stage == 0) {
			// Stage 0: the level screen; the covered board is built once it is up, ready for the
			// first correct answer.
			FrameLayout scene = createGameScreen();
			scene.setAlpha(0);
			screenContainer.addView(scene);
			animateAlpha(scene, 300, 0, 0, 1);
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  screenContainer.removeView(screenContainer.getChildAt(0));
											  currentScreen = "ebene";
											  inputEnabled = true;
											  boardLayout = null;
											  buildBoard(true, true);
											  puzzleActive = false;
										  }
									  }
					, 450);
		} else if (stage == 1) {
			currentScreen = "dialog";
			// Stage 1: a shuffled board without covers, with the puzzle dialog over it.
			buildBoard(false, true);
			boardLayout.setAlpha(0);
			screenContainer.addView(boardLayout);
			animateAlpha(boardLayout, 300, 200, 0, 1);
			FrameLayout overlay = createOverlayLayout();
			FrameLayout puzzleDialog = createPuzzleDialog();
			dialogContainer.addView(overlay);
			dialogContainer.addView(puzzleDialog);
			// The overlay fades in at 500 ms and the dialog slides in at 700 ms, after the board's
			// fade.
			animateAlpha(overlay, 200, 500, 0, 1);
			animateTranslationY(puzzleDialog, 400, 700, dialogTop);
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  // Child 0 is the screen shown before the board.
											  screenContainer.removeView(screenContainer.getChildAt(0));
											  inputEnabled = true;
										  }
									  }
					, 600);
		} else if (stage == 2) {
			// Stage 2: the solved board without covers; back then asks to save.
			buildBoard(false, false);
			boardLayout.setAlpha(0);
			screenContainer.addView(boardLayout);
			animateAlpha(boardLayout, 300, 200, 0, 1);
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  screenContainer.removeView(screenContainer.getChildAt(0));
											  currentScreen = "bildvor";
											  inputEnabled = true;
											  advanceOnBack = false;
										  }
									  }
					, 300);
		} else if (stage == 3) {
			// Stage 3: the end screen.
			FrameLayout endScene = createEndScreen();
			endScene.setAlpha(0);
			screenContainer.addView(endScene);
			animateAlpha(endScene, 300, 0, 0, 1);
			new Handler().postDelayed(new Runnable() {
										  public void run() {
											  screenContainer.removeView(screenContainer.getChildAt(0));
											  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
											      getWindow().setNavigationBarColor(getResources().getColor(
															  R.color.color_system_panel_spiel));
											  }
											  currentScreen = "ende";
											  inputEnabled = true;
											  boardLayout = null;
										  }
									  }
					, 450);
		}
	}

	/**
	 * Scales both axes together from their current values to scale.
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

	/**
	 * Moves X and Y together from getX and getY to the targets; like animateTranslationX it relies
	 * on a layout left and top of 0.
	 */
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

	/**
	 * Fades from from to to, starting after offset ms.
	 */
	public final void animateAlpha(View v, int time, int offset, float from, float to) {
		ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", from, to);
		a.setDuration(time);
		a.setStartDelay(offset);
		a.start();
	}

	/**
	 * Saves the finished picture off the main thread: doInBackground waits 100 ms, publishes
	 * progress so the ad check runs on the main thread, then writes the image; onPostExecute then
	 * moves on to the next game or the end.
	 */
	public class EndScreen extends AsyncTask<Void, Void, Void> {
		public final MainActivity activity = MainActivity.this;

		@Override
		public void onPostExecute(Void v) {
			// The picture is removed only now, after saveImage has read it as the last entry.
			if (gameCount < 41) {
				if (questionDeck.pictureIds.size() > 0) {
					questionDeck.pictureIds.remove(questionDeck.pictureIds.size() - 1);
				}
				stage=0;
				saveSettings();
				saveGame();
				startNewGame();
				advanceStage();
				inputEnabled = true;
			} else {
				// After game 40: stage 3 and the end screen; EndCleanupRunnable receives this task
				// and runs after the fade.
				stage=3;
				saveSettings();
				FrameLayout scene = createEndScreen();
				scene.setAlpha(0);
				screenContainer.addView(scene);
				animateAlpha(scene, 300, 0, 0, 1);
				new Handler().postDelayed(new EndCleanupRunnable(this), 450);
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
			// update brings adClicks back within adLimit.
			if(adClicks > adLimit) updateDailyCounter(false);
			if(adClicks <= adLimit) {
				if (interstitialAd == null) {
					loadInterstitialAd(MainActivity.this);
					Intent intent = new Intent(MainActivity.this, ActivityMyInterstitial.class);
					startActivity(intent);
				} else {
					StartAppAd.disableAutoInterstitial();
					interstitialAd.showAd(adDisplayListener);
				}
            }
		}

		@Override
        public Void doInBackground(Void... arg0) {
			// Short pause before the ad.
			SystemClock.sleep(100L);
			publishProgress();
			// Runs on the background thread of the task.
			saveImage();
			return null;
		}

		// Saves the scene image of the last deck entry to the picture gallery
		private void saveImage() {
			FileOutputStream fileOutputStream;
			// scene used when the deck is empty
			int pictureNumber = 40;
			// From API 29 the image goes through MediaStore into Pictures under the app name,
			// without a file path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentValues values = new ContentValues();

				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000L);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
				}
				values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
						"Pictures/" + getString(R.string.app_name));
				// The entry stays pending until the image has been written.
				values.put(MediaStore.Images.Media.IS_PENDING, true);

				// insert returns null on failure, and then nothing is saved.
				Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if (uri != null) {
			      	try {
			      		// The last pictureIds entry is the picture of the game just finished; 40
			      		// when the list is empty.
			      		if (questionDeck.pictureIds.size() > 0) {
			      			pictureNumber = questionDeck.pictureIds.get(questionDeck.pictureIds.size() - 1);
			      		}
						Bitmap pictureBitmap = composeSceneBitmap(pictureNumber);
						OutputStream outputStream = getContentResolver().openOutputStream(uri);
						if (outputStream != null) {
							try {
								// PNG ignores the quality value.
								pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
								outputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Clearing IS_PENDING publishes the image.
						values.put(MediaStore.Images.Media.IS_PENDING, false);
						getContentResolver().update(uri, values, null, null);
						pictureBitmap.recycle();
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					}
				}
			} else {
				// Older devices write a file into a folder named after the app at the storage
				// root, which needs the write permission requested by the save dialog.
				File directory = new File(Environment.getExternalStorageDirectory().toString() + "/"
						+ getString(R.string.app_name));
				if (!directory.exists()) {
					directory.mkdirs();
				}
				// The file name is the current time in milliseconds, so saves do not overwrite
				// each other.
				File bitmapFile = new File(directory, System.currentTimeMillis() + ".png");
				try {
					if (questionDeck.pictureIds.size() > 0) {
		      			pictureNumber = questionDeck.pictureIds.get(questionDeck.pictureIds.size() - 1);
		      		}
					Bitmap pictureBitmapEnd = composeSceneBitmap(pictureNumber);
					fileOutputStream = new FileOutputStream(bitmapFile);
					try {
						pictureBitmapEnd.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
						fileOutputStream.close();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					ContentValues values2 = new ContentValues();
					// Registers the file's path with the media store so gallery apps can list it.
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
