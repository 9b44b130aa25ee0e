package de.ixvilio.nebesnayaakademiya;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import app.ending.ReturnHomeAltListener;
import b.b.c.h;

public class MainActivity extends h {

    // Container, der den jeweils sichtbaren Bildschirm enthält
    public FrameLayout screenContainer;
    /**
     * Values set in this class are "anfang", "info" and "ende".
     */
    public String currentScreen = "anfang";
    // Bildschirmmaße in Pixeln
    public int screenWidth, screenHeight;
    public FrameLayout boardLayout;

    // Integer für Spiel-Logik
    public int stage;
    public int dialogsShown;

    public boolean soundEnabled;

    // Sperrt Eingaben während eines Bildschirmwechsels
    public boolean inputEnabled = true;

    public int buttonSizeA;
    public int buttonSizeB;
    public int buttonSizeC;

    public int baseDelay;
    public int animationStep;

    public String labelText;
    public ImageView logoImage;
    public ImageView leftButton;
    public TextView infoText;

    // Entprellung der Klicks
    public long lastClickTime = 0L;
    /**
     * Minimum interval in milliseconds, measured with elapsedRealtime, between two accepted clicks
     * on any menu button.
     */
    public int clickDebounceMs = 500;

    // Baut den Startbildschirm mit vier kleinen Buttons und dem Weiter-Button.
    public FrameLayout buildMenuLayout() { 
        
        // Größe des Weiter-Buttons
        final int mainMenuButtonHeight = (int) (screenHeight * 0.094f); 
        // Example 1920 high: height 180, width 180 / 0.379 = 474, bottom margin 201.
        final int mainMenuButtonWidth = (int) (mainMenuButtonHeight / 0.379f);
        final int mainMenuBottomMargin = (int) (screenHeight * 0.105f);

        // Kleine Buttons
        int smallButtonHeight = (int) (screenHeight * 0.133f); 
        // Example 1920 high: height 255, width 255 / 0.297 = 858. This is below the 1008 limit on
        // a 1080-wide screen, so no clamp applies.
        int smallButtonWidth = (int) (smallButtonHeight / 0.297f);

        // Breite auf die Bildschirmbreite begrenzen
        final int maxSmallButtonWidth = (int)(screenWidth * 0.934f);
        // Clamping keeps the 0.297 height/width ratio. Since 4 * 0.133 < 0.72 and clamping only
        // shrinks the height, spaceY stays positive.
        if (smallButtonWidth > maxSmallButtonWidth) {
            smallButtonHeight = (int)(maxSmallButtonWidth * 0.297f);
            smallButtonWidth = maxSmallButtonWidth;
        }

        // FINALE GRÖSSEN
        final int finalMainMenuButtonWidth = mainMenuButtonWidth;
        final int finalMainMenuButtonHeight = mainMenuButtonHeight;
        final int finalSmallButtonWidth = smallButtonWidth;
        final int finalSmallButtonHeight = smallButtonHeight;
        
        // Vertikaler Abstand zwischen den kleinen Buttons
        final int spaceYStart = (int) (screenHeight * 0.72f);
        final int totalSmallButtonHeight = smallButtonHeight * 4;
        // Four equal gaps above the four small buttons within the top 72 % of the screen. Example
        // 1920 high: (1382 - 4 * 255) / 4 = 90, giving button tops at 90, 435, 780 and 1125. The
        // last button ends at 1380.
        final int spaceY = (spaceYStart - totalSmallButtonHeight) / 4;
        
        // Horizontal zentrierte Endposition der kleinen Buttons
        final int finalSmallButtonSpaceX = (int)((screenWidth - smallButtonWidth) / 2);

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
        // Children are drawn in the order they are added, so the background stays under the snow
        // and the snow stays under the buttons.
        layout.addView(bg);
        
        // 1.1: Schnee-Overlay
        FrameLayout snowView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_snowfall, null);
        layout.addView(snowView);

        // 2. Kleiner Button: Bewerten (Oben, fliegt von links)
        final ImageView btnRate = new ImageView(this);
        btnRate.setLayoutParams(new FrameLayout.LayoutParams(finalSmallButtonWidth, finalSmallButtonHeight));
        btnRate.setImageResource(R.drawable.but_bewerten);
        btnRate.setScaleType(ImageView.ScaleType.FIT_XY);
        final View.OnClickListener rateButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                // Debounce runs before the inputEnabled check, so a click that is ignored during a
                // transition still restarts the 500 ms window.
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.link);
                final Activity currentAct = MainActivity.this;
                final String appId = currentAct.getPackageName();
                boolean marketFound = false;
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
                final PackageManager manager = currentAct.getPackageManager();
                // Prefers the Play Store app when it can handle the market URI. If it is absent,
                // the web URL below is opened instead.
                final List<ResolveInfo> otherApps = manager.queryIntentActivities(marketIntent, 0);
                // Bevorzugt direkt den Play Store öffnen
                for (final ResolveInfo info : otherApps) {
                    if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        final ActivityInfo otherActivity = info.activityInfo;
                        final ComponentName componentName = new ComponentName(otherActivity.applicationInfo.packageName, otherActivity.name);
                        // NEW_TASK, RESET_TASK_IF_NEEDED and CLEAR_TOP make the store open in its
                        // own task rather than on top of the game's back stack.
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
                    final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                    currentAct.startActivity(webIntent);
                }
            }
        };
        btnRate.setOnClickListener(rateButtonListener);
        // Starts fully off-screen to the left and slides in after the 500 ms delay.
        btnRate.setX(-finalSmallButtonWidth);
        btnRate.setY((int)(spaceY));
        layout.addView(btnRate);
        animateTranslationX(btnRate, 500, 500, finalSmallButtonSpaceX); 
        
        // 3. Kleiner Button: Teilen (Fliegt von rechts)
        final ImageView btnShare = new ImageView(this);
        btnShare.setLayoutParams(new FrameLayout.LayoutParams(finalSmallButtonWidth, finalSmallButtonHeight));
        btnShare.setImageResource(R.drawable.but_teilen);
        btnShare.setScaleType(ImageView.ScaleType.FIT_XY);
        final View.OnClickListener shareButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.link);
                final String SHARE_MESSAGE = "Христианская игра - Небесная Академия: https://play.google.com/store/apps/details?id=de.ixvilio.nebesnayaakademiya"; 
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, SHARE_MESSAGE);
                MainActivity.this.startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        };
        btnShare.setOnClickListener(shareButtonListener);
        // Starts just past the right edge.
        btnShare.setX(screenWidth);
        // Second slot: one gap, one button height, then another gap.
        btnShare.setY((int)(spaceY) + finalSmallButtonHeight + spaceY);
        layout.addView(btnShare);
        animateTranslationX(btnShare, 500, 500, finalSmallButtonSpaceX); 

        // 4. Kleiner Button: Info (Fliegt von links)
        final ImageView btnInfo = new ImageView(this);
        btnInfo.setLayoutParams(new FrameLayout.LayoutParams(finalSmallButtonWidth, finalSmallButtonHeight));
        btnInfo.setImageResource(R.drawable.but_info);
        btnInfo.setScaleType(ImageView.ScaleType.FIT_XY);
        final View.OnClickListener infoButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.link);
                final MainActivity act = MainActivity.this;
                
                // Bild-Basisgrößen
                final int imgH = (int) (act.screenHeight * 0.803f);
                // Height-derived size keeps width at 0.588 of height. The width-derived branch
                // uses 0.601, so the aspect ratio differs slightly between the two branches.
                final int imgW = (int) (imgH * 0.588f);

                final float scaleFactor = 0.859f;
                final int fitW = (int) (act.screenWidth * scaleFactor);
                final int fitH = (int) (fitW / 0.601f);

                // Bild auf die verfügbare Breite begrenzen
                int finalInfoImgH, finalInfoImgW;

                // Width-bound only when 85.9 % of the screen width is narrower than the
                // height-derived width. Example 1080x1920: imgH 1541, imgW 906, fitW 927, so the
                // height-derived 1541x906 is kept.
                if (fitW < imgW) {
                    finalInfoImgW = fitW;
                    finalInfoImgH = fitH;
                } else {
                    finalInfoImgH = imgH; 
                    finalInfoImgW = imgW;  
                }

                final int verticalMargin = (int) (act.screenHeight * 0.076f);
                // Example 1920 high: margin 145, usableHeight 1920 - 1541 - 145 = 234, imgY 78.
                // The OK button then sits at 1920 - 145 - 78 = 1697, below the image's bottom edge
                // at 1619.
                final int usableHeight = act.screenHeight - finalInfoImgH - verticalMargin; 
                final int imgY = usableHeight / 3; 
                
                // The OK button height equals the bottom margin, and its width uses the same 0.379
                // ratio as the menu's Weiter button.
                final int okButtonH = verticalMargin; 
                final int okButtonW = (int)(okButtonH / 0.379f);
                
                // The integer halving happens before the division by 0.9, so the image sits right
                // of center. Example 1080 wide, image 906: (1080 - 906) / 2 = 87, 87 / 0.9 = 96.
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

                final int txtWidth = (int) (finalInfoImgW * safeZoneWidth);
                final int txtHeight = (int) (finalInfoImgH * safeZoneHeight); 

                // Same 0.9 factor as the image offset. Example: txtWidth 724, (906 - 724) / 2 =
                // 91, 91 * 0.9 = 81, so txtX = 96 + 81 = 177.
                final int txtX_offset = (int)((finalInfoImgW - txtWidth) / 2 * 0.9f);
                final int txtX = infoImgX + txtX_offset; 
                final int txtY = imgY + (int)(finalInfoImgH * safeZoneY);
                
                // Text size is in pixels and follows the text box height. Example: txtHeight 1128
                // gives 65 px, and half of that (32) is clamped down to a shadow radius of 12.
                final int baseTextSize = (int) (txtHeight * 0.058f); 
                
                // Schattenradius auf 5..12 begrenzt
                final int shadowRadius = (int) ((baseTextSize / 2 < 5) ? 5 : ((baseTextSize / 2 > 12) ? 12 : (baseTextSize / 2)));

                ScrollView scrollView = new ScrollView(act);
                scrollView.setLayoutParams(new FrameLayout.LayoutParams(txtWidth, txtHeight));
                scrollView.setX(txtX);
                scrollView.setY(txtY);
                
                TextView textView = new TextView(act);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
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
                btnOK.setOnClickListener(new ReturnHomeAltListener(act));
                
                int finalOKButtonX = (act.screenWidth - okButtonW) / 2;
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
                        // The new screen was added last, so index 0 is the old screen; this
                        // removal assumes the container held exactly one screen before the switch.
                        // The extra 50 ms lets the 300 ms fade finish before the old screen goes.
                        act.screenContainer.removeView((FrameLayout) act.screenContainer.getChildAt(0));
                        act.currentScreen = "info";
                        act.inputEnabled = true;
                    }
                }, 300 + 50); 
            }
        };
        btnInfo.setOnClickListener(infoButtonListener);
        btnInfo.setX(-finalSmallButtonWidth);
        btnInfo.setY((int)(smallButtonHeight * 2 + spaceY * 3));
        layout.addView(btnInfo);
        animateTranslationX(btnInfo, 500, 500, finalSmallButtonSpaceX); 

        // 5. Kleiner Button: Alle Spiele (Fliegt von rechts)
        final ImageView btnAllGames = new ImageView(this);
        btnAllGames.setLayoutParams(new FrameLayout.LayoutParams(finalSmallButtonWidth, finalSmallButtonHeight));
        btnAllGames.setImageResource(R.drawable.but_alle_spiele);
        btnAllGames.setScaleType(ImageView.ScaleType.FIT_XY);
        final View.OnClickListener allGamesButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.link);
                final Activity currentAct = MainActivity.this;

                final String developerName = "SampleStudio"; 
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName));
                PackageManager pm = currentAct.getPackageManager();
                List<ResolveInfo> otherApps = pm.queryIntentActivities(intent, 0);
                boolean marketFound = false;
                // Same Play Store preference as the rate button, here with a publisher search;
                // otherwise a web search URL is opened.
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
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + developerName));
                    currentAct.startActivity(webIntent);
                }
            }
        };
        btnAllGames.setOnClickListener(allGamesButtonListener);
        btnAllGames.setX(screenWidth);
        btnAllGames.setY((int)(smallButtonHeight * 3 + spaceY * 4));
        layout.addView(btnAllGames);
        animateTranslationX(btnAllGames, 500, 500, finalSmallButtonSpaceX); 

        // --- Weiter-Button (fliegt von unten ein) ---

        final ImageView contButton = new ImageView(this);
        contButton.setLayoutParams(new FrameLayout.LayoutParams(finalMainMenuButtonWidth, finalMainMenuButtonHeight));
        contButton.setImageResource(R.drawable.but_weiter);
        contButton.setScaleType(ImageView.ScaleType.FIT_XY);
        
        final View.OnClickListener contButtonListener = new View.OnClickListener() { 
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDebounceMs) return;
                lastClickTime = SystemClock.elapsedRealtime();
                if (!inputEnabled) return;
                // Blocks every menu button until the transition finishes; the end-screen branch
                // re-enables input in its delayed runnable.
                inputEnabled = false;
                if (soundEnabled) MainActivity.playSound(MainActivity.this, R.raw.buttons);
                
                // Stage 3 leads to the end screen; every other stage starts a new game and
                // advances the stage.
                if (stage == 3) { 
                    FrameLayout endScreenLayout = createEndScreen();
                    
                    endScreenLayout.setAlpha(0f);
                    screenContainer.addView(endScreenLayout);
                    animateAlpha(endScreenLayout, 300, 0, 0f, 1f);
                    
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // After 300 + 150 ms the old menu at index 0 is removed, leaving only
                            // the end screen in the container.
                            FrameLayout oldLayout = (FrameLayout) screenContainer.getChildAt(0);
                            screenContainer.removeView(oldLayout); 
                            
                            // setNavigationBarColor exists only from API 21, hence the version
                            // guard.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                            }
                            
                            currentScreen = "ende";
                            inputEnabled = true;
                            // Drops the reference to the game board once the end screen is
                            // showing.
                            boardLayout = null;
                        }
                    }, 300 + 150); 
                    
                } else { 
                    startNewGame(); 
                    advanceStage(); 
                }
            }
        };
        contButton.setOnClickListener(contButtonListener);
        
        // Endposition: horizontal zentriert, mit Abstand zum unteren Rand
        final int finalContButtonEndX = (int)((screenWidth - finalMainMenuButtonWidth) / 2);
        // Example 1920 high: 1920 - 180 - 201 = 1539.
        final int finalContButtonEndY = (int)(screenHeight - finalMainMenuButtonHeight - mainMenuBottomMargin);
        
        contButton.setX(finalContButtonEndX); // Bleibt auf finaler X-Position
        // Starts just below the bottom edge and slides up to finalContButtonEndY.
        contButton.setY(screenHeight); // Startet außerhalb des Bildschirms (unten)
        layout.addView(contButton);
        
        animateTranslationY(contButton, 500, 500, finalContButtonEndY); 
        
        // Wiederholtes Pulsieren
        animatePulse(contButton, 1000, 1000, 1.05f, true); 
        
        return layout;
    }
}
