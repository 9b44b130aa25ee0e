package app.ending;

import android.content.DialogInterface;
import android.content.Intent;

import com.startapp.sdk.adsbase.StartAppAd;

import de.ixvilio.nebesnayaakademiya.ActivityMyInterstitial;
import de.ixvilio.nebesnayaakademiya.MainActivity;

/**
 * After a level, drops the last picture id, resets and saves state and opens the next level; after
 * the last level, saves stage 3 and opens the end screen. Then shows an interstitial unless the
 * day's ad clicks pass the limit.
 */
public class LevelCompleteListener implements DialogInterface.OnClickListener {
    public final MainActivity host;

    public LevelCompleteListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        if(host.gameCount<41) {
            // Expects questionDeck.pictureIds to be non-empty; an empty list throws here.
            host.questionDeck.pictureIds.remove(host.questionDeck.pictureIds.size()-1);
            host.stage=0;
            host.saveSettings();
            host.saveGame();
            // The new game starts after the reset is saved, so the stored progress matches it.
            host.startNewGame();
        }
        else {
            // After the last level the end's stage is saved and advanceStage shows the end screen.
            host.stage=3;
            host.saveSettings();
        }
        host.advanceStage();
        if(host.adClicks>host.adLimit) host.updateDailyCounter(false);
        if(host.adClicks<=host.adLimit) {
            // Without a loaded ad, the app's own interstitial activity is shown instead.
            if(host.interstitialAd==null) {
                MainActivity.loadInterstitialAd(host);
                host.startActivity(new Intent(host,ActivityMyInterstitial.class));
            }
            else {
                // Turns off automatic interstitials so only this explicit ad appears.
                StartAppAd.disableAutoInterstitial();
                host.interstitialAd.showAd(host.adDisplayListener);
            }
        }
    }
}
