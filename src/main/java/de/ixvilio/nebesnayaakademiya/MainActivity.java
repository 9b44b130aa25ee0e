package de.ixvilio.nebesnayaakademiya;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import app.ending.TextListHolder;
import app.ending.DialogShowTask;
import app.ending.RotationUpdateListener;
import app.ending.CustomGridView;
import app.ending.IntListPair;
import app.ending.core.SoundPlayer;
import java.util.ArrayList;

/*
 * Главная активность игры «Небесная Академия».
 * Управляет экранами игры, ответами, подсказками, озвучкой и рекламой.
 */

public class MainActivity extends AppCompatActivity {

    public static final int NO_OFFSET;

    // Координаты подсказок для восстановления позиций
    public int leftPositionY;
    public int animStartedCount;
    public int rightPositionX;
    public int animCompleteCount;
    public int rightPositionY;
    // Счётчик неправильных ответов: на каждом втором показывается реклама
    public int campaignSession;
    public int extraTime;
    public boolean adPendingOpen;
    public StartAppAd interstitialAd;
    public StartAppAd rewardedVideoAd;
    public StartAppAd secondRewardedVideoAd;

    // Текст правильного ответа
    public String currentTarget;
    public String levelSelectState;
    public String savedLevelCheckpoint;

    public ImageView jokerImage;
    public ImageView backgroundImage;
    public ImageView leftImage;
    public ImageView rightImage;
    public ImageView centerImage;
    public ImageView actionImage;

    // Кнопки вариантов ответа
    public TextView answerBtnA;
    public TextView answerBtnB;
    public TextView answerBtnC;
    public TextView answerBtnD;
    public TextView hintLabel;
    public TextView remainingText;
    public TextView captionLabel;
    public TextView comment2Label;
    public TextView hintTargetLabel;

    // Контейнеры
    public FrameLayout mainLayout;
    public FrameLayout screenContainer;
    public FrameLayout dialogPanel;
    public FrameLayout bibleLayout;
    public FrameLayout boardContainer;
    public CustomGridView buildGridView;
    public int levelVersion;
    public int stageLevel;
    public int screenWidth;
    public boolean musicEnabled;
    public int screenHeight;
    public boolean soundEnabled;
    public int buttonWidth;
    public boolean hintsEnabled;
    public boolean autoProgress;
    public int buttonHeight;
    public IntListPair questionOrder;
    public int hintCount;
    public TextListHolder textHolder;
    public int guessCount;
    public int statCounter;
    public int jokerPositionX;
    public int adLimit;
    public int jokerPositionY;
    public int adsShownToday;
    public int leftPositionX;
    public int levelStreak;
    public ArrayList<FrameLayout> levelFrames = new ArrayList<FrameLayout>();
    public ArrayList<CustomGridView> levelGrids = new ArrayList<CustomGridView>();
    public int totalLevels = 0;

    // Состояние интерфейса
    public boolean animating = false;
    public boolean canContinue = true;
    public boolean helpUsed = false;
    public boolean uiFixed = true;
    public boolean leftRightAvailable = true;
    public boolean jokerAvailable = true;
    public boolean bibleAvailable = true;
    public boolean bibleHintPending = true;
    public boolean isAnimationPaused = false;

    public String currentScreen = "anfang";
    public long lastClickTime = 0L;
    public int clickDebounceMs = 500; // debounce для предотвращения двойных нажатий

    /**
     * Clicking an ad counts toward the daily counter. If the ad fails to display, the app's own
     * interstitial activity is started instead.
     */
    public AdDisplayListener adDisplayListener = new AdDisplayListener() {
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

        @Override
        public void adDisplayed(Ad ad) {
        }

        @Override
        public void adHidden(Ad ad) {
        }
    };

    public View.OnClickListener PracticeWriteVariantListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            // Clicks within clickDebounceMs (500 ms) of the last accepted click are dropped. Only
            // accepted clicks move lastClickTime, so a rapid series still lets one through every
            // 500 ms.
            if (now - lastClickTime < clickDebounceMs) return;
            lastClickTime = SystemClock.elapsedRealtime();

            // Everything is disabled first, so no second answer or hint can be tapped during the
            // 700 ms or 1200 ms delays below.
            disableButtons();

            TextView tv = (TextView) v;
            if (tv.getText().toString().equals(currentTarget)) {
                if (soundEnabled) {
                    playSound(MainActivity.this, R.raw.antwortrichtig);
                }

                // Если использовалась подсказка — закрываем библию
                if (helpUsed) {
                    guessCount++;
                    bibleAvailable = false;
                    backgroundImage.setEnabled(false);
                    backgroundImage.setImageResource(R.drawable.bibel_zu);
                    helpUsed = false;
                }

                tv.setBackgroundResource(R.drawable.fon_button_richtig);

                // More than 14 levels moves play to the next levelVersion and restarts stageLevel
                // at 1.
                if (totalLevels > 14) {
                    levelVersion++;
                    stageLevel = 1;
                    if (levelVersion < 41) {
                        // Below version 41 the last 15 entries of questionOrder.items are dropped.
                        // The list must hold at least 15 items here, or remove(-1) throws
                        // IndexOutOfBoundsException.
                        for (int i = 0; i < 15; i++) {
                            ArrayList<Integer> items = questionOrder.items;
                            items.remove(items.size() - 1);
                        }
                    }
                    // Both saves run after the counters and the order list change, so the new
                    // version is stored.
                    saveGameSettings();
                    saveLevelState();
                }
                // Плавное появление игрового поля
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                animating = false;
                                // Without autoProgress, play is blocked and DialogShowTask runs
                                // 1000 ms later, which is 1700 ms after the click.
                                if (autoProgress) {
                                    canContinue = true;
                                } else {
                                    canContinue = false;
                                    new Handler().postDelayed(new DialogShowTask(MainActivity.this), 1000L);
                                }
                                // Alpha is set to 0 before the view is attached, so the board
                                // never shows at full opacity before the 300 ms fade.
                                animateAlpha(boardContainer, 300, NO_OFFSET, 0f, 1f);
                                screenContainer.removeAllViews();
                                screenContainer.addView(boardContainer);
                                if (Build.VERSION.SDK_INT >= 21) {
                                    getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_puzzle));
                                }
                                currentScreen = "bild";
                            }
                        }, 700L
                );
            } else {
                if (soundEnabled) {
                    playSound(MainActivity.this, R.raw.antwortfalsch);
                }
                tv.setBackgroundResource(R.drawable.fon_button_falsch);
                // After a wrong answer the correct button is marked too, so the player sees both.
                findCorrectAnswerView().setBackgroundResource(R.drawable.fon_button_richtig);
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                bibleHintPending = false;
                                backgroundImage.setEnabled(true);
                                backgroundImage.setImageResource(R.drawable.bibel_auf);
                                if (soundEnabled) {
                                    new Thread(new SoundPlayer(MainActivity.this, R.raw.bibel)).start();
                                }
                                FrameLayout helpLayout = buildHintLayout();
                                helpLayout.setAlpha(0f);
                                currentScreen = "hilfe";
                                screenContainer.addView(helpLayout);
                                animateAlpha(helpLayout, 300, 100, 0f, 1f);
                                // РЕКЛАМА
                                if (++campaignSession % 2 == 0) {
                                    updateDailyCounter(false);
                                    if (adsShownToday <= adLimit) {
                                        // On first use the ad is only created and loaded, and the
                                        // app's own interstitial screen is shown instead. The
                                        // loaded ad is shown on a later wrong answer.
                                        if (interstitialAd == null) {
                                            interstitialAd = new StartAppAd(MainActivity.this);
                                            interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                                            startActivity(new Intent(MainActivity.this, ActivityMyInterstitial.class));
                                        } else {
                                            // Automatic interstitials are switched off before this
                                            // ad is shown explicitly.
                                            StartAppAd.disableAutoInterstitial();
                                            interstitialAd.showAd(adDisplayListener);
                                        }
                                    }
                                }
                                // Child 0 is the screen under the help layout, which was added on
                                // top. The 470 ms delay lets the fade (100 ms delay plus 300 ms)
                                // finish first.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        screenContainer.removeView((FrameLayout) screenContainer.getChildAt(0));
                                    }
                                }, 470L);
                                // centerImage must have no parent here, or addView throws
                                // IllegalStateException.
                                bibleLayout.addView(centerImage);

                                animatePulse(centerImage, 1000, 100, 1.1f, true);
                                // boardContainer stays null until buildPracticeWriteLevel(true,
                                // true) sets it again.
                                boardContainer = null;
                                buildPracticeWriteLevel(true, true);
                            }
                        }, 1200L
                );
            }
        }
    };

    static {
        // A start delay of zero, used by animateAlpha calls that should start at once.
        NO_OFFSET = 0;
    }

    public static void loadInterstitialAd(MainActivity activity) {
        activity.interstitialAd = new StartAppAd(activity);
        activity.interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
    }

    // Покачивание элемента
    public static void shakeView(MainActivity activity, View view, int duration, int delay) {
        FrameLayout parent = (FrameLayout) view.getParent();
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getY() - view.getHeight() / 2);
        ValueAnimator animator = ValueAnimator.ofInt(0, 12);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(3);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new RotationUpdateListener(activity, view, parent));
        animator.start();
    }

    public static void playSound(MainActivity activity, int soundResId) {
        new Thread(new SoundPlayer(activity, soundResId)).start();
    }

    // Увеличение до scale и возврат к исходному размеру
    public final void animatePulse(View view, int duration, int delay, float scale, boolean repeat) {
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
        backSet.setStartDelay(delay + duration);
        backSet.start();
    }

    /**
     * The animation starts from the view's current x position, not from its current translation.
     */
    public final void animateTranslationX(View view, int duration, int delay, int targetX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getX(), targetX);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * The animation starts from the view's current y position, not from its current translation.
     */
    public final void animateTranslationY(View view, int duration, int delay, int targetY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getY(), targetY);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * Only hints still available are re-enabled and moved back to their saved positions. Used
     * hints stay disabled where they are. The saved positions must be set before this runs.
     */
    public void enableButtons() {
        actionImage.setEnabled(true);
        answerBtnA.setEnabled(true);
        answerBtnB.setEnabled(true);
        answerBtnC.setEnabled(true);
        answerBtnD.setEnabled(true);
        // Доступные подсказки возвращаются на свои места
        if (leftRightAvailable) {
            leftImage.setEnabled(true);
            leftImage.setX(leftPositionX);
            leftImage.setY(leftPositionY);
            rightImage.setEnabled(true);
            rightImage.setX(rightPositionX);
            rightImage.setY(rightPositionY);
        }
        if (jokerAvailable) {
            jokerImage.setEnabled(true);
            jokerImage.setX(jokerPositionX);
            jokerImage.setY(jokerPositionY);
        }
        if (bibleAvailable) {
            backgroundImage.setEnabled(true);
            backgroundImage.setImageResource(R.drawable.bibel_auf);
        }
    }

    /**
     * Every control is disabled, even available hints. enableButtons restores only the ones whose
     * flags are still set.
     */
    public void disableButtons() {
        actionImage.setEnabled(false);
        answerBtnA.setEnabled(false);
        answerBtnB.setEnabled(false);
        answerBtnC.setEnabled(false);
        answerBtnD.setEnabled(false);
        leftImage.setEnabled(false);
        rightImage.setEnabled(false);
        jokerImage.setEnabled(false);
        backgroundImage.setEnabled(false);
    }

}
