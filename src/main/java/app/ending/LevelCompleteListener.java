package app.ending;

import android.content.DialogInterface;
import android.content.Intent;

import com.startapp.sdk.adsbase.StartAppAd;

import de.ixvilio.nebesnayaakademiya.ActivityMyInterstitial;
import de.ixvilio.nebesnayaakademiya.MainActivity;

/**
 * After a level, drops the last level id, resets and saves state, then shows an interstitial if
 * levels remain.
 */
public class LevelCompleteListener implements DialogInterface.OnClickListener {
    public final MainActivity host;

    public LevelCompleteListener(MainActivity m) {
        host=m;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        // Expects questionDeck.pictureIds to be non-empty; an empty list throws here.
        host.questionDeck.pictureIds.remove(host.questionDeck.pictureIds.size()-1);
        host.stage=0;
        host.saveSettings();
        host.saveGame();
        // The new game starts after the reset is saved, so the stored progress matches it.
        host.startNewGame();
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
