package de.ixvilio.nebesnayaakademiya;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import app.ending.CustomGridView;
import app.ending.IntListPair;
import app.ending.TextListHolder;
import app.quiz.core.VideoDialogNoListener;
import app.quiz.core.VideoDialogYesListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class MainActivity extends AppCompatActivity {

    /** Felder */
    public String appVersion, currentScreen, correctAnswer, hint;
    public boolean animating, canContinue, bonusHint, inputEnabled, buttonsEnabled, helpEnabled, animEnabled2, firstFullscreen, bonusShown;
    public boolean animEnabled, playSound, playMusic, setAnim, diagShown;
    public int screenHeight, screenWidth, answerCount, spaltenCount, topDialog, animCount, dialogCount;
    public int clickCount, gameState, maxSec, adsCount, dailyDay, savedMonth, rewardedAdState, selectedIndex;
    public int layoutWidth, layoutHeight, itemWidth, itemHeight, itemCount;
    public TextView titleText, answerView2, subtitleText, answerView4;
    public TextView infoText, firstNeu, firstNeu2, hintText, capText;
    public FrameLayout screenContainer, dialogConteiner, bibeldarstellung, spielfeld;
    public ImageView menuIconLeft, menuIconRight, leftButton, nausButton, backgroundImage, bibeldiaButton;
    public ArrayList<FrameLayout> frames;
    public ArrayList<CustomGridView> customGridViews;
    public IntListPair kmCols;
    public TextListHolder fileLines;
    public StartAppAd interstitialAd, startAppAd, startAppAd2;

    /** Initialisierungen */
    {
        // Runs before the constructor body. currentScreen stays "anfang" until loadGame sets
        // "start".
        frames = new ArrayList<>();
        customGridViews = new ArrayList<>();
        answerCount = 0;
        animating = false;
        canContinue = true;
        bonusHint = false;
        inputEnabled = true;
        buttonsEnabled = true;
        helpEnabled = true;
        animEnabled2 = true;
        firstFullscreen = true;
        bonusShown = false;
        currentScreen = "anfang";
    }

    /** Methoden Methods **/

    public void animateHintSwap() {
        animCount++;
        buttonsEnabled = false;

        leftButton.setEnabled(false);
        nausButton.setEnabled(false);

        ArrayList<TextView> hintButtons = new ArrayList<>();
        hintButtons.add(titleText);
        hintButtons.add(answerView2);
        hintButtons.add(subtitleText);
        hintButtons.add(answerView4);
        // Removes the correct answer so that only wrong answers get greyed out. If
        // findCorrectAnswerView returns null, remove(null) removes nothing, and the correct answer
        // stays among the candidates.
        hintButtons.remove( findCorrectAnswerView() );
        Collections.shuffle(hintButtons);

        firstNeu = hintButtons.get(0);
        firstNeu2 = hintButtons.get(1);

        int buttonHalfWidth = screenWidth/3;
        int iYW = (int) firstNeu.getY(); int i2YW = (int)firstNeu2.getY();
        animateTranslation(leftButton, 1700,0,buttonHalfWidth,iYW);
        animateTranslation(nausButton, 1700,0,buttonHalfWidth,i2YW);

        /** beide Antworten wackeln mit dem X-Versatz der ersten Antwort */
        int w = (int)firstNeu.getX();
        AnimatorSet animatorSet0 = new AnimatorSet();
        animatorSet0.setDuration(230)
                .playSequentially(ObjectAnimator.ofFloat(firstNeu, View.TRANSLATION_X, w, 0),
                        ObjectAnimator.ofFloat(firstNeu, View.TRANSLATION_X, 0, w*2),
                        ObjectAnimator.ofFloat(firstNeu, View.TRANSLATION_X, w*2, w));
        animatorSet0.setStartDelay(1700);
        animatorSet0.start();

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(230)
                .playSequentially(ObjectAnimator.ofFloat(firstNeu2, View.TRANSLATION_X, w, 0),
                        ObjectAnimator.ofFloat(firstNeu2, View.TRANSLATION_X, 0, w*2),
                        ObjectAnimator.ofFloat(firstNeu2, View.TRANSLATION_X, w*2, w));
        animatorSet1.setStartDelay(1700);
        animatorSet1.start();

        /** Antworteintrag ersetzen */
        Handler handler = new Handler();
        // Fires at 1950 ms, after the shake has started at 1700 ms. Each of the three steps gets
        // 230 ms, so the shake runs until 2390 ms. setX(screenWidth) then parks both buttons just
        // past the right edge.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                firstNeu.setEnabled(false);
                firstNeu.setText(". . .");
                firstNeu.setBackgroundResource(R.drawable.fon_button_hilfe50);

                firstNeu2.setEnabled(false);
                firstNeu2.setText(". . .");
                firstNeu2.setBackgroundResource(R.drawable.fon_button_hilfe50);

                leftButton.setX(screenWidth);
                nausButton.setX(screenWidth);
            }
        }, 1950);
    }



    /** AD-Methoden */

    public void loadRewardedVideoAd() {
        // State codes: 0 loading, 3 ad ready, 1 no network, 2 any other load failure.
        rewardedAdState = 0;
        startAppAd = new StartAppAd(this);
        if (startAppAd != null) {
            startAppAd.setVideoListener(new VideoListener() {
                @Override public void onVideoCompleted() {
                    currentScreen = "dialog";
                    dialogConteiner.removeAllViews();
                    dialogCount = 2;
                    dialogConteiner.addView(createOverlayLayout());
                    FrameLayout bonusDialog = createBonusDialog();
                    bonusDialog.setY(topDialog);
                    dialogConteiner.addView(bonusDialog);
                }
            });
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override public void onReceiveAd(Ad ad) {
                    rewardedAdState = 3;
                }
                @Override public void onFailedToReceiveAd(Ad ad) {
                    String detailedErrorMessage = ad.getErrorMessage().toString();
                    // Network loss is told apart only by this substring of the SDK's error text.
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
        // Stays false while loading and after a failed load. It becomes true only once the second
        // video is ready.
        diagShown = false;
        startAppAd2 = new StartAppAd(this);
        if (startAppAd2 != null) {
            startAppAd2.setVideoListener(new VideoListener() {
                @Override public void onVideoCompleted() {
                    currentScreen = "dialog";
                    dialogConteiner.removeAllViews();
                    dialogConteiner.addView(createOverlayLayout());
                    FrameLayout createAutoPuzzleDialog = createAutoPuzzleDialog();
                    createAutoPuzzleDialog.setY(topDialog);
                    dialogConteiner.addView(createAutoPuzzleDialog);
                }
            });
            startAppAd2.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override public void onReceiveAd(Ad ad) { diagShown = true; }
                @Override public void onFailedToReceiveAd(Ad ad) { }
            });
        }
    }


    /** HILFSMETHODEN */

    public boolean isLargeScreen(){
        // Masks out the size bits. Both LARGE and XLARGE count as large.
        return  (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public final boolean allItemsInPlace(){
        boolean allItemsInPlace = true;
        for( CustomGridView myview : customGridViews ){
            // Positions are cut to int before comparing, so fractions below one pixel still count
            // as in place. An empty list counts as all in place.
            if( (int)myview.getX()!=myview.iX || (int)myview.getY()!=myview.iY ) {
                allItemsInPlace = false;
                break;
            }
        }
        return allItemsInPlace;
    }


    /**
     * File layout: "fragen", a count, that many numbers, then "bilder", a count, and that many
     * numbers. loadGame finds the sections by these marker lines, so their text and order must
     * match.
     */
    public void saveGame(){
        /** Alle Daten in eine Liste speichern, um sie beim App-Neustart zurückzuladen */
        fileLines.items.clear();

        fileLines.items.add("fragen");
        fileLines.items.add(""+kmCols.values.size());
        for( Integer myvalue : kmCols.values ) {
            fileLines.items.add(""+myvalue);
        }

        fileLines.items.add("bilder");
        fileLines.items.add(""+kmCols.order.size());
        for( Integer myvalue : kmCols.order ) {
            fileLines.items.add(""+myvalue);
        }

        PrintWriter writer = null;
        try {
            // FileWriter replaces the old save. On an IOException only the stack trace is printed,
            // and the game goes on.
            writer = new PrintWriter(new FileWriter(getFilesDir().toString()+"/spielstand.dat"));

            /** alle Zeilen in die Datei schreiben */
            for( String myString : fileLines.items ) {
                writer.println(myString);
            }

        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(writer != null) writer.close();
        }
    }

    public final void saveSettings(){
        SharedPreferences.Editor editor = getSharedPreferences("spielset", MODE_PRIVATE).edit();
        editor.putBoolean("anim", animEnabled);
        editor.putBoolean("sound", playSound);
        editor.putBoolean("musik", playMusic);
        editor.putBoolean("manuell", setAnim);
        editor.putInt("ebene", clickCount);
        editor.putInt("zustand", gameState);
        editor.putString("appversion", appVersion);
        // commit writes synchronously, so the settings are on disk before the end screen appears.
        editor.commit();
    }

    public void showQuestion(){
        /** Nummer der Frage */
        hintText.setText(""+answerCount);

        /** kompakte int. Liste der Kartennummern 1-600 */
        int sheetCount = kmCols.values.get(kmCols.values.size() - answerCount); /** abwärts */
        /** Array aus den Ressourcen */
        String fraeg = "frage"+sheetCount;
        // Reads the list from the end: with 600 numbers, answerCount 1 uses index 599 and
        // answerCount 15 uses index 585. An answerCount of 0 would ask for index size and throw.
        int fragenSch = getResources().getIdentifier(fraeg, "array", getPackageName());
        String[] quiz = getResources().getStringArray(fragenSch);
        /** umkopiere in eine Liste, dort kann ich Zeilen entfernen */
        ArrayList<String> fragen = new ArrayList<>();
        for ( String item : quiz ){
            fragen.add(item);
        }
        /** extrahiere die Frage und die richtige Antwort aus dem Array */
        String[] parts = fragen.get(0).split("%");
        // The first array entry must hold a "%" with text on both sides, or parts[1] throws. The
        // ".." in the question marks where the answer goes: the caption gets dots, and the hint
        // gets the correct answer.
        capText.setText(parts[0].replace("..", "....."));
        hint = parts[0].replace("..", fragen.get(1));
        hint += "\n\n"+parts[1].replaceFirst(":", " ");
        // Element 1 of the resource array is always the correct answer. It is taken here, before
        // the question is removed and the list is shuffled. At least four entries must remain
        // after the removal to fill the four buttons.
        correctAnswer = fragen.get(1);
        /** entferne die Frage */
        fragen.remove(0);
        /** wertfrei mischen */
        Collections.shuffle(fragen);
        /** fülle die anzuklickenden Antwortfelder */
        titleText.setText(fragen.get(0));
        answerView2.setText(fragen.get(1));
        subtitleText.setText(fragen.get(2));
        answerView4.setText(fragen.get(3));
    }

    public TextView findCorrectAnswerView() {/** finde die richtige Antwort unter den vier Buttons */
        // Compares by exact text, and the first match wins. Two buttons with the same text as the
        // answer always resolve to the earlier one.
        if (titleText.getText().toString().equals(correctAnswer)){
            return titleText;
        }
        if (answerView2.getText().toString().equals(correctAnswer)){
            return answerView2;
        }
        if (subtitleText.getText().toString().equals(correctAnswer)){
            return subtitleText;
        }
        if (answerView4.getText().toString().equals(correctAnswer)){
            return answerView4;
        }
        /** richtige Antwort nicht gefunden */
        return null;
    }

    public void advanceGame(){
        answerCount++; /** richtige Antwort gegeben */

        // Questions 1 to 15 belong to one level. Reaching 16 ends the level, and after level 40
        // the game ends.
        if (answerCount<16) {
            titleText.setBackgroundResource(R.drawable.fon_button_normal);
            answerView2.setBackgroundResource(R.drawable.fon_button_normal);
            subtitleText.setBackgroundResource(R.drawable.fon_button_normal);
            answerView4.setBackgroundResource(R.drawable.fon_button_normal);

            showQuestion(); /** neue Antworteingaben */

            spaltenCount++; /** Anzahl beantworteter Fragen seit der letzten Zwischen-Werbung */
            // The video offer needs at least three hint animations and fewer than two earlier
            // offers. A completed first rewarded video sets dialogCount to 2, which stops further
            // offers.
            boolean showDialog = animCount > 2 & dialogCount < 2;
            if (showDialog) { /** Video-Dialog */
                dialogCount++; /** Dialog gezeigt */
                currentScreen = "dialog";
                disableButtons();
                inputEnabled = false;
                FrameLayout overlayLayout = createOverlayLayout();
                /**          Video-Dialog - Groesse und Positionierung          **/
                int dialogWidth = (int)(0.525F*screenHeight);
                int dialogHeight = (int)(0.776F*dialogWidth);
                topDialog = (screenHeight-dialogWidth)/2;
                FrameLayout middleGroundLayout = new FrameLayout(this);
                // FrameLayout.LayoutParams takes width first, so dialogHeight is the horizontal
                // size and dialogWidth the vertical one. With screenHeight 1920, the box is 782
                // wide and 1008 tall. topDialog is 456, and the box starts at -1008, above the
                // screen.
                FrameLayout.LayoutParams layoutParams0 = new FrameLayout.LayoutParams(
                        dialogHeight,dialogWidth); /** Layout-Parameter setzen */
                middleGroundLayout.setLayoutParams(layoutParams0);
                middleGroundLayout.setBackgroundResource(R.drawable.fon_dialog_video);
                middleGroundLayout.setX((screenWidth-dialogHeight)/2);
                middleGroundLayout.setY(-dialogWidth);
                /** Groesse und Position der Textfläche */
                int fonHeight = (int)(0.46F*dialogWidth);
                int fonWeight = (int)(0.652F*dialogHeight);
                int offsetX = (int) (0.225F*dialogWidth);
                int offsetY = (int) (0.163F*dialogHeight);
                /**          TextView          **/
                int textSize = (int) (fonHeight*0.12f); //Schriftgröße - 12% der Texthöhe
                int m = (int) (textSize/2); //Schriftschatten
                if (m < 5) m = 5;
                else if (m > 12) m = 12;
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        fonWeight,fonHeight);
                textView.setLayoutParams(layoutParams1);
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/tt_masters_demo_black.otf");
                textView.setTypeface(tf);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTextColor(getResources().getColor(R.color.color_text_dialog));
                textView.setText(getResources().getString(R.string.str_dialog_video));
                textView.setShadowLayer(m,0,0, getResources().getColor(R.color.color_schatten_text_dialog));
                textView.setGravity(Gravity.CENTER);
                // offsetY comes from the horizontal size and goes to X, and offsetX comes from the
                // vertical size and goes to Y. This keeps the text inside the box's drawn text
                // area.
                textView.setX(offsetY);
                textView.setY(offsetX);
                middleGroundLayout.addView(textView);
                /**          Buttons          **/
                int buttonWidth = (int)(dialogHeight*0.272F);
                int buttonHeight = (int)(buttonWidth*0.444F);
                int buttonMargin = (int) (dialogHeight*0.145F);

                ImageView buttonYes = new ImageView(this);
                FrameLayout.LayoutParams layoutButtonsParam = new FrameLayout.LayoutParams(buttonWidth,buttonHeight);
                buttonYes.setLayoutParams(layoutButtonsParam); //Layout-Parameter setzen
                buttonYes.setImageResource(R.drawable.but_ja); //Bild setzen
                buttonYes.setScaleType(ImageView.ScaleType.FIT_XY); //Bild skalieren
                buttonYes.setOnClickListener(new VideoDialogYesListener(this)); //Button-OnClick
                buttonYes.setX(buttonMargin); //Position X
                buttonYes.setY((int) (dialogWidth*0.84F)); //Position Y
                middleGroundLayout.addView(buttonYes);

                ImageView buttonNo = new ImageView(this);
                FrameLayout.LayoutParams layoutButtonsParam2 = new FrameLayout.LayoutParams(buttonWidth,buttonHeight);
                buttonNo.setLayoutParams(layoutButtonsParam2); //Layout-Parameter setzen
                buttonNo.setImageResource(R.drawable.but_nein); //Bild setzen
                buttonNo.setScaleType(ImageView.ScaleType.FIT_XY); //Bild skalieren
                buttonNo.setOnClickListener(new VideoDialogNoListener(this)); //Button-OnClick
                buttonNo.setX(dialogHeight-buttonWidth-buttonMargin); //Position X
                buttonNo.setY((int) (dialogWidth*0.84F)); //Position Y
                middleGroundLayout.addView(buttonNo);
                /**         Ende Video-Dialog - Layout         **/
                dialogConteiner.addView(overlayLayout);
                dialogConteiner.addView(middleGroundLayout);
                /**          Animation der Dialog-Box          **/
                animateAlpha(overlayLayout,200,0,0f,1f); //Dialog-Hintergrund einblenden
                animateTranslationY(middleGroundLayout,400,200,topDialog); //Dialog einfahren
            } else {

                /* adsCount = Anzahl geklickter Ads pro Tag
                   maxSec  = maximale Anzahl Ads pro Tag
                   spaltenCount  = Anzahl beantworteter Fragen seit der letzten Zwischen-Werbung */

                if (adsCount <= maxSec && spaltenCount > 2) {

                    // On the first pass no ad is ready. The ad is only started loading, and a
                    // separate interstitial activity is shown. Later passes show the loaded ad.
                    // Either way the question counter restarts at 0.
                    if ( interstitialAd == null ) {
                        spaltenCount = 0; //Anzahl beantworteter Fragen seit der letzten Zwischen-Werbung
                        interstitialAd = new StartAppAd(this);
                        interstitialAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                        startActivity(new Intent(this, ActivityMyInterstitial.class));
                    } else {
                        spaltenCount = 0;
                        StartAppAd.disableAutoInterstitial();
                        interstitialAd.showAd(adDisplayListener);
                    }
                }

                animateAlpha(bibeldarstellung,300,0,0f,1f); //Dialog einblenden
                screenContainer.removeAllViews();
                screenContainer.addView(bibeldarstellung);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel)); //Navigationbar-Farbe setzen
                }
                currentScreen = "spiel";
                enableButtons(); //Buttons aktivieren
            }
        }else if( clickCount < 41 ) {
            /** alle Listen in eine Datei abspeichern */
            saveGame();

            final FrameLayout chapterStartPopup = createGameScreen();
            chapterStartPopup.setAlpha(0f);
            screenContainer.addView(chapterStartPopup);
            animateAlpha(chapterStartPopup, 300,0,0.f,1f); //Dialog einblenden

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    // The new screen was added last, so child 0 is the old one. It is removed only
                    // after the 300 ms fade has had time to finish.
                    screenContainer.removeView(screenContainer.getChildAt(0)); //alten Bildschirm entfernen
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                        //Navigationbar-Farbe setzen
                    }
                    currentScreen = "ebene";
                    inputEnabled = true; //Button-Eingaben moeglich
                    spielfeld = null; //Spielfeld wieder leeren
                    buildBoard(true, true); //naechste Ebene aufbauen
                }
            }, 450);

        }else{
            /** Spiel zu Ende - ende-Dialog **/
            gameState = 3;
            saveSettings();
            final FrameLayout chapterStartEnd = createEndScreen();
            animateAlpha(chapterStartEnd,300,0,0f,1f); //Dialog einblenden
            screenContainer.removeAllViews(); //alle Dialoge entfernen
            screenContainer.addView(chapterStartEnd); //End-Dialog hinzufuegen

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_spiel));
                //Navigationbar-Farbe setzen
            }
            currentScreen = "ende";

            /** alle Listen in eine Datei abspeichern */
            saveGame();
        }
    }



    public void loadGame(){
        //Variablen initialisieren
        spaltenCount = 0; selectedIndex = -1; animCount = 0; maxSec = 4;

        // maxSec must be set before this call, because updateDailyCounter compares adsCount
        // against it.
        updateDailyCounter(false); //Datenspeicher fuer taegliche Klick-Zaehlung der Werbung

        /** Einstellungen aus den SharedPreferences lesen **/
        SharedPreferences settings = getSharedPreferences("spielset", MODE_PRIVATE);
        animEnabled = settings.getBoolean("anim", true);
        playSound = settings.getBoolean("sound", true);
        playMusic = settings.getBoolean("musik", true);
        setAnim = settings.getBoolean("manuell", true);
        clickCount = settings.getInt("ebene", 1);
        gameState = settings.getInt("zustand", 0);
        appVersion = settings.getString("appversion", "1.0");
        kmCols = new IntListPair();
        fileLines = new TextListHolder();
        /**          Spieldaten laden **/
        boolean textRead = false;
        String save = getFilesDir().toString()+"/spielstand.dat";
        File file = new File(save);
        boolean hasText = file.canRead() && file.isFile();
        if (hasText) {
            try {
                String line;
                BufferedReader reader = new BufferedReader(new FileReader(save));
                while ( (line = reader.readLine()) != null) {
                    fileLines.items.add(line);
                }
                // Set only after the whole file has been read. A read error leaves textRead false,
                // so fresh shuffled lists are built. Any partial lines are cleared further down.
                textRead = true;
            } catch (IOException e) { /*do nothing*/ }
        }
        //Arrays auslesen
        if (textRead) {
            int textPos = fileLines.items.indexOf("fragen");
            int spacePos = Integer.parseInt(fileLines.items.get(textPos + 1));
            for (int myint = textPos + 2; myint < textPos + 2 + spacePos; myint++) {
                kmCols.values.add(Integer.parseInt(fileLines.items.get(myint)));
            }
            textPos = fileLines.items.indexOf("bilder");
            spacePos = Integer.parseInt(fileLines.items.get(textPos + 1));
            for (int myint = textPos + 2; myint < textPos + 2 + spacePos; myint++) {
                kmCols.order.add(Integer.parseInt(fileLines.items.get(myint)));
            }
        }else{
            /** erzeuge die gemischten Arrays 1-600, 1-40 da keine Daten vorhanden sind **/
            for( int myInt=1; myInt<601; myInt++ ){ kmCols.values.add(myInt); }
            Collections.shuffle(kmCols.values);
            // Numbers 1 to 39 are shuffled, then 40 is put at the front. The list holds 40 entries
            // and always starts with 40.
            for( int myInt=1; myInt<40; myInt++ ){ kmCols.order.add(myInt); }
            Collections.shuffle(kmCols.order);
            kmCols.order.add(0,40);
        }
        // Emptied so that the next saveGame starts from a blank list.
        fileLines.items.clear(); //temporäre Liste leeren

        buildMainScreen();

        screenContainer.removeAllViews(); //alle Dialoge entfernen
        screenContainer.addView(createStartScreen()); //Startbildschirm hinzufuegen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_start));
        }

        if (playMusic){
            startService(new Intent(this, MyMusikService.class)); }

        currentScreen = "start";
        inputEnabled = true;
    }

    public void startNewGame(){
        // A new game reshuffles the 600 question numbers. answerCount 1 then picks the last one.
        Collections.shuffle(kmCols.values); /** mische alle Fragennummern **/

        titleText.setBackgroundResource(R.drawable.fon_button_normal);
        answerView2.setBackgroundResource(R.drawable.fon_button_normal);
        subtitleText.setBackgroundResource(R.drawable.fon_button_normal);
        answerView4.setBackgroundResource(R.drawable.fon_button_normal);

        /** erzeuge erste Frage **/
        answerCount = 1; /** Antworten-Zählung **/
        spaltenCount = 0; /** Fragen seit der letzten Zwischen-Werbung **/
        animCount = 0;
        firstFullscreen = true;
        bonusShown = false;
        dialogCount = 0;
        //schreibt Frage in die Anzeige
        showQuestion();
        //Spieler wird an dieser Stelle aktiviert
        buttonsEnabled = true;
        helpEnabled = true;
        animEnabled2 = true;
        bonusHint = false;
        //Ads einlesen
        loadRewardedVideoAd();
        loadSecondRewardedVideoAd();
    }


    public final void updateDailyCounter(boolean isAdShown) {
        //Counter-Einstellungen lesen
        SharedPreferences wSettings = getSharedPreferences("wset", MODE_PRIVATE);
        //Datum des Systems ermitteln
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH); //Tag
        int thisMonth = calendar.get(Calendar.MONTH)+1; //Monat
        //aktueller Status aus den Einstellungen
        adsCount = wSettings.getInt("wklick", 0);
        // Both default to today's date, so the first run stores the current day and month.
        dailyDay = wSettings.getInt("wtag", today);
        savedMonth = wSettings.getInt("wmonat", thisMonth);
        //hat man Interstitial geklickt?
        if (isAdShown) { adsCount += 1; }
        //ein neuer Tag -> Zaehlung loeschen
        if(adsCount > maxSec){
            // The count is reset only after it has passed the limit and the day or month has moved
            // forward. Example with maxSec 4: the fifth shown ad makes the count 5. The next day
            // it goes back to 0, or to 1 if this call records a shown ad.
            if ( today > dailyDay ) {
                // When this call records a shown ad, that ad is the first of the new day.
                if (isAdShown) { adsCount = 1; }
                else { adsCount = 0; }
                dailyDay = today;
                savedMonth = thisMonth; }
                //neuer Monat -> Zaehlung loeschen
            else if ( thisMonth > savedMonth){
                if (isAdShown) { adsCount = 1; }
                else { adsCount = 0; }
                dailyDay = today;
                savedMonth = thisMonth;
            }
        }
        //Counter eintragen
        SharedPreferences.Editor editor = wSettings.edit();
        editor.putInt("wklick", adsCount);
        editor.putInt("wtag", dailyDay);
        editor.putInt("wmonat", savedMonth);
        editor.commit();
    }
}
