/*
 * Shows a full-screen ad for about seven seconds before letting the user close it. onCreate reads
 * a saved order of ten ad ids and a position from private preferences, reshuffles the order at the
 * start of each round, and lays out a label, counter, banner and install button from the screen
 * size. CountdownTask counts down, animates the install label and finally shows X, saving the
 * advanced position and the order. Back and the counter close the screen only once it shows X. The
 * install button opens the store app, or the store web page if that app is absent.
 */
package de.ixvilio.nebesnayaakademiya;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityMyInterstitial extends AppCompatActivity {
    /**
     * Starts at 7. The background task decrements it and the main thread reads it for display.
     */
    public int secondsLeft;
    public TextView timerView;
    public FrameLayout container;
    /**
     * An ad id from 1 to 10. Id 1 searches for the publisher, while every other id opens a single
     * app page.
     */
    public int adId;
    public TextView installButton;
    public ImageView banner;
    /**
     * Store package of the chosen ad. The switch never sets it for id 1, whose button does not use
     * it.
     */
    public String packageName;
    /**
     * Index into adOrder. It is incremented in onCreate and wrapped back to 0 after 9 when it is
     * saved.
     */
    public int position;
    /**
     * Ten ad ids, stored as intw1 to intw10, so a shuffled order carries over between launches.
     */
    public ArrayList<Integer> adOrder = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // The counter reads X only after the countdown completes, so Back does nothing until then.
        if (timerView.getText().toString().equals("X"))
            finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        final Display bildschirm = getWindowManager().getDefaultDisplay();
        final DisplayMetrics bildschirmmetriken = new DisplayMetrics();
        bildschirm.getMetrics(bildschirmmetriken);
        final DisplayMetrics bildschirmdimensionen = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(bildschirmdimensionen);
        // All positions and sizes below come from these pixel dimensions.
        final int breite = bildschirmmetriken.widthPixels;
        final int hoehe = bildschirmmetriken.heightPixels;

        setContentView(R.layout.activity_my_interstitial);
        container = findViewById(R.id.fram_my_interstitial);
        container.setBackgroundColor(Color.BLACK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_system_panel_my_interstitial));

        secondsLeft = 7;
        // The layout unit is one seventieth of the height, using integer division. For a height of
        // 1920 the unit is 27, a row is 135 and text is 67 px.
        final int reihenhoehe = hoehe / 70 * 5;

        final int textgroesse;

        final int versalhoehe = hoehe / 70;
        textgroesse = (int) ((float) versalhoehe * 2.5);

        // The install button fills the bottom row, starting at 1785 in that example. The picture
        // runs from the top row's end, and is 1596 tall, leaving two units (54 px) of gap above
        // the button.
        final int vertikalposition_banner = hoehe - reihenhoehe;
        final int bildhoehe = vertikalposition_banner - reihenhoehe - versalhoehe - versalhoehe;

        final SharedPreferences dateneinstellungen = getSharedPreferences("myinterstitial", MODE_PRIVATE);
        // The defaults make a first run start at position 0 with ids 1 to 10 in order.
        position = dateneinstellungen.getInt("intpos", 0);

        adOrder.add(0, dateneinstellungen.getInt("intw1", 1));
        adOrder.add(1, dateneinstellungen.getInt("intw2", 2));
        adOrder.add(2, dateneinstellungen.getInt("intw3", 3));
        adOrder.add(3, dateneinstellungen.getInt("intw4", 4));
        adOrder.add(4, dateneinstellungen.getInt("intw5", 5));
        adOrder.add(5, dateneinstellungen.getInt("intw6", 6));
        adOrder.add(6, dateneinstellungen.getInt("intw7", 7));
        adOrder.add(7, dateneinstellungen.getInt("intw8", 8));
        adOrder.add(8, dateneinstellungen.getInt("intw9", 9));
        adOrder.add(9, dateneinstellungen.getInt("intw10", 10));

        // a new round through the ads starts with a fresh random order
        if (position == 0)
            Collections.shuffle(adOrder);

        // onPostExecute stores position in 0..9, so this index is in range for any value saved by
        // this activity.
        adId = adOrder.get(position);
        banner = new ImageView(ActivityMyInterstitial.this);
        banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bildhoehe));
        banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        banner.setX(0);
        banner.setY(reihenhoehe);
        // Each id sets an image and, except for id 1, a store package. Ids 2 and 3, 5 and 6, 7 and
        // 8, and 9 and 10 share a package but use different images. Any other id falls back to id
        // 1.
        switch (adId) {
            case 1:
                banner.setImageResource(R.drawable.elektronik_werbung);
                break;
            case 2:
                packageName = "com.example.randomgeneratorfreeversion";
                banner.setImageResource(R.drawable.random_generator_free_01);
                break;
            case 3:
                packageName = "com.example.randomgeneratorfreeversion";
                banner.setImageResource(R.drawable.random_generator_free_02);
                break;
            case 4:
                packageName = "com.example.stencilart";
                banner.setImageResource(R.drawable.bs_stencil_art);
                break;
            case 5:
                packageName = "com.example.randomgeneratorvollversion";
                banner.setImageResource(R.drawable.my_random_generator_01);
                break;
            case 6:
                packageName = "com.example.randomgeneratorvollversion";
                banner.setImageResource(R.drawable.my_random_generator_02);
                break;
            case 7:
                packageName = "com.example.royalapplegardenthegame";
                banner.setImageResource(R.drawable.royal_apple_garden_01);
                break;
            case 8:
                packageName = "com.example.royalapplegardenthegame";
                banner.setImageResource(R.drawable.royal_apple_garden_02);
                break;
            case 9:
                packageName = "com.example.kakstathristianinom";
                banner.setImageResource(R.drawable.kak_stat_hrist_01);
                break;
            case 10:
                packageName = "com.example.kakstathristianinom";
                banner.setImageResource(R.drawable.kak_stat_hrist_02);
                break;
            default:
                adId = 1;
                banner.setImageResource(R.drawable.elektronik_werbung);
        }

        // Advanced here but saved only in onPostExecute, which wraps it back to 0 after the tenth
        // ad.
        position++;

        final TextView werbungstext = new TextView(ActivityMyInterstitial.this);
        werbungstext.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, reihenhoehe));
        werbungstext.setTextColor(Color.WHITE);
        werbungstext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textgroesse);
        werbungstext.setTypeface(null, Typeface.BOLD);
        werbungstext.setGravity(Gravity.CENTER_VERTICAL);
        werbungstext.setText(getResources().getString(R.string.str_werbung));
        // The label sits in the top row, half a row in from the left edge.
        werbungstext.setX(reihenhoehe / 2);
        werbungstext.setY(0);

        timerView = new TextView(ActivityMyInterstitial.this);
        timerView.setLayoutParams(new FrameLayout.LayoutParams(reihenhoehe, reihenhoehe));
        timerView.setTextColor(Color.WHITE);
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textgroesse);
        timerView.setTypeface(null, Typeface.BOLD);
        timerView.setGravity(Gravity.CENTER);
        timerView.setText("" + secondsLeft);
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same rule as Back: the tap closes the screen only once the countdown has
                // finished.
                if (timerView.getText().toString().equals("X"))
                    finish();
            }
        });
        // The counter is a row-sized square half a row in from the right edge. With a width of
        // 1080 and a row of 135, its x is 878.
        timerView.setX(breite - reihenhoehe - reihenhoehe / 2);
        timerView.setY(0);

        installButton = new TextView(ActivityMyInterstitial.this);
        installButton.setLayoutParams(new FrameLayout.LayoutParams(breite, reihenhoehe));
        installButton.setBackgroundColor(getResources().getColor(R.color.color_fon_my_interstitial_installieren));
        installButton.setTextColor(getResources().getColor(R.color.color_text_my_interstitial_installieren));
        installButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, versalhoehe * 3);
        installButton.setTypeface(null, Typeface.BOLD);
        installButton.setGravity(Gravity.CENTER);
        installButton.setText("УСТАНОВИТЬ");
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Id 1 opens a store search for the publisher, and every other id opens its
                // package's details page.
                if (adId == 1) {
                    boolean gefunden = false;
                    final Intent ziel = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper"));
                    // Picks the Play Store app among the handlers of the market URI and targets it
                    // directly. The flags make it open in its own task.
                    final List<ResolveInfo> infos = getPackageManager().queryIntentActivities(ziel, 0);
                    for (final ResolveInfo info : infos) {
                        if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                            final ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            ziel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ziel.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            ziel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ziel.setComponent(name);
                            startActivity(ziel);
                            gefunden = true;
                            break;
                        }
                    }
                    // Without the store app, the same search is opened as a web URL by whatever
                    // handles it.
                    if (!gefunden)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleDeveloper")));
                } else {
                    boolean gefunden = false;
                    final Intent ziel = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    final List<ResolveInfo> infos = getPackageManager().queryIntentActivities(ziel, 0);
                    for (final ResolveInfo info : infos) {
                        if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                            final ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                            ziel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ziel.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            ziel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ziel.setComponent(name);
                            startActivity(ziel);
                            gefunden = true;
                            break;
                        }
                    }
                    // Same fallback for a single app: the details page opens as a web URL.
                    if (!gefunden)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        installButton.setX(0);
        installButton.setY(vertikalposition_banner);

        container.addView(werbungstext);
        container.addView(timerView);
        container.addView(banner);
        container.addView(installButton);
        // Starts only after every view is built, because the task's callbacks update timerView and
        // installButton.
        new CountdownTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs about seven seconds: six one-second ticks that each decrement and publish, then one
     * more second before completion.
     */
    public class CountdownTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(final Void... params) {
            for (int i = 0; i < 6; i++) {
                SystemClock.sleep(1000);
                // Changed on the worker thread; onProgressUpdate reads the new value on the main
                // thread.
                secondsLeft--;
                publishProgress();
            }
            SystemClock.sleep(1000);
            return null;
        }

        @Override
        public void onProgressUpdate(final Void... values) {
            super.onProgressUpdate();
            timerView.setText("" + secondsLeft);
            // Ticks show 6 down to 1. The arrows around the label grow to three and shrink back,
            // reaching the plain label at 1.
            if (secondsLeft == 6)
                installButton.setText("> УСТАНОВИТЬ <");
            if (secondsLeft == 5)
                installButton.setText(">> УСТАНОВИТЬ <<");
            if (secondsLeft == 4)
                installButton.setText(">>> УСТАНОВИТЬ <<<");
            if (secondsLeft == 3)
                installButton.setText(">> УСТАНОВИТЬ <<");
            if (secondsLeft == 2)
                installButton.setText("> УСТАНОВИТЬ <");
            if (secondsLeft == 1)
                installButton.setText("УСТАНОВИТЬ");
        }

        @Override
        public void onPostExecute(final Void ergebnis) {
            // Only from this point does the counter read X, which lets Back and the counter close
            // the screen.
            timerView.setText("X");

            final SharedPreferences dateneinstellungen = getSharedPreferences("myinterstitial", MODE_PRIVATE);
            final SharedPreferences.Editor editor = dateneinstellungen.edit();

            // Wraps after the tenth ad, so the next onCreate reads 0 and reshuffles for a new
            // round.
            if (position > 9)
                position = 0;
            editor.putInt("intpos", position);

            // Saves the order used this round, so later positions keep the same sequence until the
            // next reshuffle.
            editor.putInt("intw1", adOrder.get(0));
            editor.putInt("intw2", adOrder.get(1));
            editor.putInt("intw3", adOrder.get(2));
            editor.putInt("intw4", adOrder.get(3));
            editor.putInt("intw5", adOrder.get(4));
            editor.putInt("intw6", adOrder.get(5));
            editor.putInt("intw7", adOrder.get(6));
            editor.putInt("intw8", adOrder.get(7));
            editor.putInt("intw9", adOrder.get(8));
            editor.putInt("intw10", adOrder.get(9));

            // commit writes synchronously, on the main thread here, before returning.
            editor.commit();
        }
    }

}
