package de.ixvilio.nebesnayaakademiya;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import b.b.c.h;

import app.ending.HelpToggleListener;
import app.ending.MusicToggleListener;
import app.ending.OptionToggleListener;
import app.ending.SoundToggleListener;

/**
 * This activity builds its screens in code with absolute pixel positions. screenContainer and
 * dialogContainer must be assigned before any click handler below runs.
 */
public class MainActivity extends h {
    public TextView answerView2, answerView4, subtitleText, hintText, titleText;
    public FrameLayout bibleLayout;
    public ImageView bibleImage, bibleButton, leftButton, rightButton, starButton, menuIconRight;
    public TextView captionText, hintTextView, mischkaText;
    public int screenWidth, screenHeight, bonusCount, buttonSizeC, buttonSizeB, buttonSizeA, baseDelay, hintY, bonusCount2, centerButtonY;
    public int buttonWidth;
    public boolean soundEnabled, animating = false, bibleHintPending = false;
    public FrameLayout screenContainer, dialogContainer;
    public boolean musicEnabled;
    public boolean autoAdvance;
    public boolean inputEnabled = true;
    public boolean animationsEnabled = true;
    public int animationStep;
    public boolean firstRun = true;
    public String currentScreen = "anfang";
    /**
     * One timestamp is shared by every button here, so a tap on any button within clickDebounceMs
     * of an accepted tap on another is dropped too.
     */
    public long lastClickTime = 0;
    public int clickDebounceMs = 500; // Защита от двойного клика, мс



    /**
     * Builds the main screen into bibleLayout, sized from screenWidth and screenHeight, which must
     * already hold the real pixel size or every view comes out zero-sized. This method does not
     * attach bibleLayout to a parent. Children are drawn in add order, so later views sit on top
     * of earlier ones.
     */
    public void buildMainScreen() {


        int quarterHeight = screenHeight / 2; // половина экрана
        int shadowRadius = 12; // Максимальный радиус тени текста
        // Example at height 1920: extraSpace 160, space 32.
        int extraSpace = screenHeight / 12;  // 1/12 экрана
        int space = extraSpace / 5; // Отступ между кнопками ответов

        // Создание главного экрана
        bibleLayout = new FrameLayout(this);
        // -1 is MATCH_PARENT for both dimensions.
        bibleLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        // Добавление фона
        ImageView bibleBackground = new ImageView(this);
        bibleBackground.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        bibleBackground.setImageResource(R.drawable.fon_spiel);
        bibleBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bibleBackground.setX(0);
        bibleBackground.setY(0);
        bibleLayout.addView(bibleBackground);


        // Включаем анимацию снегопада
        FrameLayout snowfallLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_snowfall, null);
        bibleLayout.addView(snowfallLayout);


                // Добавление доски
                int boardWidth, boardHeight;
                int calculatedHeight = screenHeight / 2; //bannerHeight
                int calculatedWidth = (int) (calculatedHeight / 0.667f); //bannerWidth


                // Keeps the board's 0.667 height-to-width ratio and makes it between screenWidth
                // and about screenWidth / 0.75 wide, so it always spans the screen and at most
                // about 12.5% is cut off on each side. Example at 1080x1920: calculatedHeight is
                // 960 and calculatedWidth is 1439. 1439 is not below 1080, and 1439 * 0.75 = 1079
                // does not exceed 1080, so the else branch keeps 1439x960.
                if (calculatedWidth < screenWidth) {
                    boardHeight = (int) (screenWidth * 0.667f);
                    boardWidth = screenWidth;
                } else if ((int) (calculatedWidth * 0.75f) > screenWidth) {
                    boardWidth = (int) (screenWidth / 0.75f);
                    boardHeight = (int) (boardWidth * 0.667f);
                } else {
                    boardWidth = calculatedWidth;
                    boardHeight = calculatedHeight;
                }

                // boardX is zero or negative, which centres a board wider than the screen. With
                // the 1439 px example it is (1080 - 1439) / 2 = -179. Elements placed by board
                // fractions on X must add boardX, as the scroller does. The other elements use
                // fractions of screenWidth. boardY is always 0, so Y offsets use board fractions
                // directly.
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
                int optionsButtonWidth = (int) (optionsButtonHeight / 0.988f); // по отношению 0.988
                // The options button is flush with the right screen edge.
                int optionsButtonX = screenWidth - optionsButtonWidth;
                int optionsButtonY = (int) (boardHeight * 0.034f);



                // Правая кнопка
                menuIconRight = new ImageView(this);
                menuIconRight.setLayoutParams(new LinearLayout.LayoutParams(optionsButtonWidth, optionsButtonHeight)); // Размеры
                menuIconRight.setImageResource(R.drawable.but_einstellungen);
                menuIconRight.setScaleType(ImageView.ScaleType.FIT_XY);


                menuIconRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long clickTime = SystemClock.elapsedRealtime();
                        if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                        lastClickTime = SystemClock.elapsedRealtime();

                        if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);
                        disableButtons();

                        // The name block is 0.238 of the screen height with a 0.581
                        // height-to-width ratio, capped at 72.5% of the screen width. Example at
                        // 1080x1920: 456 high and 784 wide; the 783 cap applies, giving 783x454.
                        int buttonHeight = (int) (screenHeight * 0.238f);
                        // This local buttonWidth hides the field of the same name; this listener
                        // never changes the field.
                        int buttonWidth = (int) (buttonHeight / 0.581f); // по отношению 0.581
                        int MarginLeft = screenWidth;
                        float marginTopFactor = 0.055f;
                        float marginLeftFactor = 0.725f;

                        // Both values derive from the screen width (MarginLeft), not the height. A
                        // width of 1080 gives a top offset of 59 and a cap of 783.
                        int MarginTop = (int) (MarginLeft * marginTopFactor);
                        int maxWidth = (int) (MarginLeft * marginLeftFactor);


                        if (buttonWidth > maxWidth) {
                            buttonWidth = maxWidth; // Устанавливаем максимальную ширину
                            buttonHeight = (int) (buttonWidth * 0.581f); // Пересчитываем высоту
                        }
                        int centerX = (MarginLeft - buttonWidth) / 2;
                        // Dividing by 0.7 moves the block right of centre. For the 783 px block,
                        // centerX 148 becomes x 211.
                        int centerPopup = (int) (centerX / 0.7f); // Вычисляем сдвиг
                        int optionsX = centerPopup;


                        FrameLayout layout = new FrameLayout(MainActivity.this);
                        layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        layout.setX(0);
                        layout.setY(0);

                        // Устанавливаем фон
                        ImageView fon = new ImageView(MainActivity.this);
                        fon.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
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
                        block.setY(MarginTop);
                        layout.addView(block);



                        //кнопка звук

                        int soundButtonHeight = (int) (screenHeight * 0.114f);
                        int soundButtonWidth = (int) (soundButtonHeight / 0.304f); // по отношению 0.304
                        int soundCheckboxSize = (int) (soundButtonHeight * 0.492f); // по отношению 0.492

                        int soundButtonY = (int) (screenHeight * 0.324f); // столько от верха

                        int boxWidth = soundButtonWidth + soundCheckboxSize;
                        int maxBoxWidth = (int) (screenWidth * 0.840f); // Максимальная ширина кнопок
                        // Dividing by 3 makes the left margin, the gap and the right margin about
                        // equal. Labels start at x = padding and checkboxes end at screenWidth -
                        // padding, leaving about padding between them.
                        int padding = (screenWidth - boxWidth) / 3; // Оставшийся отступ по краям и между кнопками

                        // Если общая ширина превышает максимальную, уменьшаем ширину кнопок и области для чекбоксов
                        if (boxWidth + padding > maxBoxWidth) {
                            soundButtonWidth = (int) (maxBoxWidth * 0.8); // Уменьшаем ширину кнопки
                            soundButtonHeight = (int) (soundButtonWidth * 0.304); // Обновляем высоту кнопки
                            soundCheckboxSize = (int) (soundButtonHeight * 0.492); // Обновляем размер чекбокса
                            boxWidth = soundButtonWidth + soundCheckboxSize; // Пересчитываем общую ширину
                            padding = (screenWidth - boxWidth) / 3;
                        }

                        // Half of this difference centres each checkbox vertically on its row's
                        // label.
                        int heightDifference = soundButtonHeight - soundCheckboxSize;
                        // The three rows and two gaps fill 46.1% of the screen height from
                        // soundButtonY. Example: (885 - 3 * 220) / 2 = 112.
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
                        // This checkbox shows checked when autoAdvance is false, so it reflects
                        // manual mode.
                        if (autoAdvance) {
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
                        // The bottom margin is 6.8% of the screen height. At 1920 the button is
                        // 326x145 at y 1645.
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
                        dialogContainer.addView(layout);

                        currentScreen = "einstellungen";
                        animateAlpha(layout, 300, 100, 0, 1);

                    }
                });
                // Устанавливаем координаты
                menuIconRight.setX(optionsButtonX);
                menuIconRight.setY(optionsButtonY);

                // Добавляем кнопку на экран
                bibleLayout.addView(menuIconRight);


        // Тени под картинками над доской
        int shadowHeight = (int) (boardHeight * 0.04f);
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
        int bearWidth = (int) (bearHeight * 0.738f);
        int bearX = (int) (screenWidth * 0.734f);
        // starY is also the bear's Y, so the bear and the three-star image share one top edge.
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
        // The label is 90% of the bear's width but starts at bearX, so it lines up with the bear's
        // left edge instead of being centred.
        int labelWidth = (int) (bearWidth * 0.9f);
        int labelFontSize = (int) (labelHeight * 0.7f);
        int halfFontSize = labelFontSize / 2;
        // Радиус тени зависит от размера шрифта, от 5 до 12
        if (halfFontSize < 5) {
            shadowRadius = 5;
        } else if (halfFontSize <= 12) {
            shadowRadius = halfFontSize;
        }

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
        int heightStar = (int) (boardHeight * 0.16f);
        int widthStar = heightStar;
        // Вычисление координат
        int StarX = (int) (screenWidth * 0.492f); // Смещение по X

        ImageView star2 = new ImageView(this);
        star2.setLayoutParams(new FrameLayout.LayoutParams(widthStar, heightStar));
        star2.setImageResource(R.drawable.hilfe_stern_unten);
        star2.setScaleType(ImageView.ScaleType.FIT_XY);
        star2.setX(StarX);
        star2.setY((int) (boardHeight * 0.033f));
        bibleLayout.addView(star2);

        ImageView shadow3 = new ImageView(this);
        shadow3.setLayoutParams(new FrameLayout.LayoutParams((int) (shadowHeight / 0.131f), shadowHeight));
        shadow3.setImageResource(R.drawable.schatten);
        shadow3.setScaleType(ImageView.ScaleType.FIT_XY);
        shadow3.setX(shadowX3); // Координата X для третьей тени
        shadow3.setY(shadowY3); // Координата Y для третьей тени
        bibleLayout.addView(shadow3); // Добавляем в контейнер

        // Кнопка Библии
        int bibleHeight = (int) (boardHeight * 0.165f);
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
                // bibleHintPending is set only while firstRun is true; this handler does not clear
                // it.
                if (firstRun) bibleHintPending = true;

                FrameLayout layout = createHelpLayout();
                layout.setAlpha(0);
                currentScreen = "hilfe";
                screenContainer.addView(layout);
                animateAlpha(layout, 300, 100, 0, 1);

                // Убираем прежний экран, когда справка уже появляется
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout container = screenContainer;
                        container.removeView((FrameLayout) container.getChildAt(0));
                    }
                }, 400);
            }
        });
        bibleButton.setX(bibleX);
        bibleButton.setY((int) (boardHeight * 0.041f));
        bibleLayout.addView(bibleButton);

        // Добавление левого значка (pic)
        int height = (int) (boardHeight * 0.032f);
        int width = (int) (height / 0.276f);


        int levo = (int) (screenWidth * 0.02f);
        int pod = (int) (boardHeight * 0.044f);
        ImageView pic = new ImageView(this);
        pic.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        pic.setImageResource(R.drawable.text_50x50);
        pic.setScaleType(ImageView.ScaleType.FIT_XY);
        pic.setX(levo); // Смещение по X
        pic.setY(pod); // Смещение по Y
        bibleLayout.addView(pic);

        // Тень под правым сердцем
        int STARSx = (int) (screenWidth * 0.068f);
        ImageView STARS = new ImageView(this);
        STARS.setLayoutParams(new FrameLayout.LayoutParams(shadowWidth, shadowHeight));
        STARS.setImageResource(R.drawable.schatten);
        STARS.setScaleType(ImageView.ScaleType.FIT_XY);
        STARS.setX(STARSx); // Смещение по X
        STARS.setY((int) (boardHeight * 0.148f));
        bibleLayout.addView(STARS); // Добавляем в контейнер

        // Правое нижнее сердце
        int StarsWidth = (int) (boardHeight * 0.1f);
        int StarsHeight = StarsWidth; // Поддерживаем квадратную форму
        int heartRightX = (int) (screenWidth * 0.123f);

        ImageView heartRight = new ImageView(this);
        heartRight.setLayoutParams(new FrameLayout.LayoutParams(StarsWidth, StarsHeight));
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
        float ratioSTAR = 0.955f;
        int STARx = (int) (screenWidth * 0.038f);

        ImageView STAR = new ImageView(this);
        STAR.setLayoutParams(new FrameLayout.LayoutParams((int) (StarsHeight / ratioSTAR), StarsWidth));
        STAR.setImageResource(R.drawable.hilfe_herz_links_unten);
        STAR.setScaleType(ImageView.ScaleType.FIT_XY);
        STAR.setX(STARx); // Смещение по X
        STAR.setY((int) (boardHeight * 0.097f));
        bibleLayout.addView(STAR);

        // Кнопка "дальше"
        int Height = (int) (screenHeight * 0.094f);
        int Width = (int) (Height / 0.409f);
        // для кнопки
        int centerY = (screenHeight - Height) / 2;
        int centerX = (screenWidth - Width) / 2;


        bibleImage = new ImageView(this);
        bibleImage.setLayoutParams(new LinearLayout.LayoutParams(Width, Height));
        bibleImage.setImageResource(R.drawable.but_weiter);
        bibleImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bibleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                lastClickTime = SystemClock.elapsedRealtime();
                // The button disables itself and clears inputEnabled before the game starts, so a
                // later tap outside the debounce window cannot reach this handler again.
                v.setEnabled(false); // Сделать кнопку недоступной
                inputEnabled = false;

                if (soundEnabled) playSound(MainActivity.this, R.raw.buttons);

                startNewGame();
                advanceStage();


            }
        });

        // Настройка смещения изображения (кнопка на экран не добавляется)
        bibleImage.setX(centerX);
        bibleImage.setY(centerY);





        // BUTTON



        // Настройки кнопки
        buttonWidth = (int) (boardWidth * 0.694f);
        int heightButton = (int) (buttonWidth * 0.172f);


        // Создаем TextView для текста
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Exo2.0-BoldItalic.otf");


        captionText = new TextView(this);
        // MATCH_PARENT width with WRAP_CONTENT height lets text longer than the box scroll inside
        // the ScrollView.
        captionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        captionText.setTypeface(typeface);
        captionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightButton * 0.4f));
        captionText.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
        captionText.setGravity(Gravity.CENTER); // Центрируем текст
        captionText.setTextColor(Color.WHITE);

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

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(widthMargin, heightMargin);
        scroller.setLayoutParams(params3);

        // Устанавливаем позицию относительно доски
        scroller.setX(leftMargin + boardX);
        scroller.setY(topMargin);



        scroller.addView(captionText);
        bibleLayout.addView(scroller); // Добавляем scroller на экран


        // Создаем первую кнопку
        titleText = new TextView(this);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, heightButton));
        titleText.setBackgroundResource(R.drawable.fon_button_normal);
        titleText.setTypeface(typeface);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightButton * 0.4f));
        titleText.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        // разрешаем несколько строк
        titleText.setSingleLine(false);
        titleText.setOnClickListener(clickListener);
        titleText.setX((screenWidth - buttonWidth) / 2); // Центрируем кнопку по X
        // The four answer buttons are stacked up from the bottom. The k-th from the bottom sits at
        // screenHeight - k * heightButton - (k + 1) * space, so the gaps are one space and the
        // bottom margin is two. Example with height 1920, space 32 and heightButton 171: y = 1076,
        // 1279, 1482, 1685.
        titleText.setY(screenHeight - (heightButton * 4) - (space * 5)); // Размещаем первую кнопку по Y
        bibleLayout.addView(titleText); // Добавляем кнопку на экран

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
        answerView2.setOnClickListener(clickListener);
        answerView2.setX((screenWidth - buttonWidth) / 2); // Центрируем кнопку по X
        answerView2.setY(screenHeight - (heightButton * 3) - (space * 4)); // Размещаем вторую кнопку по Y
        bibleLayout.addView(answerView2); // Добавляем кнопку на экран

        // Создаем третью кнопку
        subtitleText = new TextView(this);
        subtitleText.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, heightButton));
        subtitleText.setBackgroundResource(R.drawable.fon_button_normal);
        subtitleText.setTypeface(typeface);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightButton * 0.4f));
        subtitleText.setShadowLayer(shadowRadius, 0, 0, Color.DKGRAY);
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setTextColor(Color.WHITE);
        // разрешаем несколько строк
        subtitleText.setSingleLine(false);
        subtitleText.setOnClickListener(clickListener);
        subtitleText.setX((screenWidth - buttonWidth) / 2); // Центрируем кнопку по X
        subtitleText.setY(screenHeight - (heightButton * 2) - (space * 3)); // Размещаем третью кнопку по Y
        bibleLayout.addView(subtitleText); // Добавляем кнопку на экран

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
        answerView4.setOnClickListener(clickListener);
        answerView4.setX((screenWidth - buttonWidth) / 2); // Центрируем кнопку по X
        answerView4.setY(screenHeight - heightButton - (space * 2)); // Размещаем четвертую кнопку по Y
        bibleLayout.addView(answerView4); // Добавляем кнопку на экран





              //TOOLTIPS

        // Правая кнопка подсказки
        int rightSize = (int) (StarsWidth * 0.818f);
        // buttonSizeB and buttonSizeC hold the right hint button's x and y in pixels. The fields
        // keep these positions after the method returns.
        buttonSizeB = (int) (screenWidth * 0.13f); // от левого края
        buttonSizeC = (int) (boardHeight * 0.07f); // от верха

        rightButton = new ImageView(this);
        rightButton.setLayoutParams(new LinearLayout.LayoutParams(rightSize, rightSize)); // Размеры
        rightButton.setImageResource(R.drawable.hilfe_herz_rechts_oben);
        rightButton.setScaleType(ImageView.ScaleType.FIT_XY);

        // Both hint buttons play the same sound and run the same animateHintSwap.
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

        rightButton.setX(buttonSizeB);
        rightButton.setY(buttonSizeC);
        bibleLayout.addView(rightButton); // Правый значок

        // Левая кнопка подсказки
        int leftSize = (int) (StarsWidth * 0.823f);
        // baseDelay and buttonSizeA hold the left hint button's x and y in pixels.
        baseDelay = (int) (screenWidth * 0.046f); // от левого края
        buttonSizeA = (int) (boardHeight * 0.106f); // от верха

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

        leftButton.setX(baseDelay);
        leftButton.setY(buttonSizeA);
        bibleLayout.addView(leftButton); // Левый значок






        // BUTTON STAR

        int vertSize = (int) (heightStar * 0.812f); // По процентному соотношению
        // bonusCount2 and centerButtonY are the star's resting x and y in pixels; centerButtonY is
        // also the start value of its flight.
        bonusCount2 = (int) (screenWidth * 0.504f); // смещение по x
        centerButtonY = (int) (boardHeight * 0.048f); // смещение по y
        int horizSize = vertSize;

        starButton = new ImageView(MainActivity.this);
        starButton.setLayoutParams(new LinearLayout.LayoutParams(horizSize, vertSize));
        starButton.setImageResource(R.drawable.hilfe_stern_oben);
        starButton.setScaleType(ImageView.ScaleType.FIT_XY);

        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = SystemClock.elapsedRealtime();
                if (clickTime - lastClickTime < clickDebounceMs) return; // Защита от двойного клика
                lastClickTime = SystemClock.elapsedRealtime();
                animationStep++;
                animationsEnabled = false; // Отключаем последующие нажатия
                starButton.setEnabled(false); // Сделать кнопку недоступной


                // Звуковой эффект
                if (soundEnabled) playSound(MainActivity.this, R.raw.angel);
                // hintY is taken from the answer view's current Y before the star moves.
                hintTextView = findCorrectAnswerView();
                hintY = (int) hintTextView.getY();

                // Анимация изменения Y
                ValueAnimator yAnimator = ValueAnimator.ofFloat(centerButtonY, hintY);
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
                animatorSet.setDuration(1700); // Длительность анимации
                animatorSet.start();

                // После завершения анимации
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hintTextView.setBackgroundResource(R.drawable.fon_button_hilfe);
                        // Убираем звезду за правый край экрана
                        starButton.setX(screenWidth);
                    }
                }, 1700); // Задержка должна совпадать с длительностью анимации


            }
        });

        // Устанавливаем координаты
        starButton.setX(bonusCount2);
        starButton.setY(centerButtonY);
        bibleLayout.addView(starButton); // Добавляем кнопку на экран



    }
}
