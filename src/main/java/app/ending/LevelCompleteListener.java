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
        // Expects levelIds to be non-empty; an empty list throws here.
        host.levelProgress.levelIds.remove(host.levelProgress.levelIds.size()-1);
        host.moveCount=0;
        host.resetLevel();
        host.clearBoard();
        // Saved after the reset so the stored progress matches the cleared board.
        host.saveProgress();
        host.refreshViews();
        if(host.currentLevel>host.levelCount) host.finishGame(false);
        if(host.currentLevel<=host.levelCount) {
            // Without a loaded ad, the app's own interstitial activity is shown instead.
            if(host.interstitialAd==null) {
                MainActivity.prepareInterstitial(host);
                host.startActivity(new Intent(host,ActivityMyInterstitial.class));
            }
            else {
                // Turns off automatic interstitials so only this explicit ad appears.
                StartAppAd.disableAutoInterstitial();
                host.interstitialAd.showAd(host.interstitialListener);
            }
        }
    }
}
