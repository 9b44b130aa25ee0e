/*
 * Drives a level to its second wrong answer with a stubbed interstitial and checks the wset
 * preferences: wklick is the click count, and wtag and wmonat are the day and month it belongs to.
 * A stored count of 5 acts as the limit. Below it the ad is requested and clicks add to the count.
 * At 5 on the same day no ad starts. A later day or month resets the count only once it has
 * reached the limit.
 */
package de.ixvilio.nebesnayaakademiya;

import static de.ixvilio.nebesnayaakademiya.GameDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Interstitials after every second wrong answer, and the daily count of clicked ads. */
@RunWith(RobolectricTestRunner.class)
public class AdCounterTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Preference file that holds the click count and its day and month stamp.
     */
    private final SharedPreferences wset = RuntimeEnvironment.getApplication().getSharedPreferences("wset", 0);

    /** The second wrong answer of the level, with an ad that the player clicks but that fails to show. */
    private static void secondWrongAnswer(MainActivity activity) {
        // A count of 1 makes the next wrong answer the second one, which is the answer that
        // requests an interstitial.
        activity.wrongAnswerCount = 1;
        // showAd reports a click and then a failure to display, synchronously. Both listener paths
        // therefore run inside the tap, without any network.
        activity.interstitialAd = new StartAppAd(activity) {
            @Override
            public void showAd(AdDisplayListener listener) {
                listener.adClicked(this);
                listener.adNotDisplayed(this);
            }
        };
        // Taps the first of the two answer views whose text differs from correctAnswer.
        for (TextView answer : new TextView[] {activity.answerView1, activity.answerView2})
            if (!answer.getText().toString().equals(activity.correctAnswer)) {
                tap(answer);
                return;
            }
    }

    @Test
    public void aClickedAdIsCountedAndAnAdThatIsNotShownStartsTheHouseAd() {
        MainActivity activity = GameDriver.startLevel();
        secondWrongAnswer(activity);
        // The wrong answer opens hilfe. The failed ad falls back to ActivityMyInterstitial, and
        // the click is counted in both adClicks and wklick.
        assertEquals("hilfe", activity.currentScreen);
        assertEquals(ActivityMyInterstitial.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, activity.adClicks);
        assertEquals(1, wset.getInt("wklick", 0));
    }

    @Test
    public void noAdPastTheLimitOnTheSameDay() {
        wset.edit().putInt("wklick", 5).commit();
        MainActivity activity = GameDriver.startLevel();
        secondWrongAnswer(activity);
        assertEquals("hilfe", activity.currentScreen);
        // With the count already at the limit, no activity is started and wklick stays at 5.
        assertNull(app.getNextStartedActivity());
        assertEquals(5, wset.getInt("wklick", 0));
    }

    @Test
    public void theCountResetsOnALaterDayOrMonthOnlyOncePastTheLimit() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH) + 1;
        // A stored day of 0 never equals today, so starting the app resets the count of 5 to 0 and
        // stamps today's day.
        wset.edit().putInt("wklick", 5).putInt("wtag", 0).commit();
        MainActivity activity = GameDriver.start();
        assertEquals(0, activity.adClicks);
        assertEquals(today, wset.getInt("wtag", 0));

        // {clicks, day, month, clicked?, count afterwards}
        int[][] cases = {{5, 31, 0, 0, 0}, {5, 31, 0, 1, 1}, {5, 0, month, 1, 1}, {3, 0, 0, 0, 3}, {3, 0, 0, 1, 4}};
        // Each row stores a count, day and month, calls updateDailyCounter with the click flag and
        // checks the result. For example, {5, 31, 0, 1, 1} resets 5 to 0 and then adds the click
        // to give 1. {3, 0, 0, 1, 4} is below the limit, so 3 becomes 4 despite the stale day.
        for (int[] c : cases) {
            wset.edit().putInt("wklick", c[0]).putInt("wtag", c[1]).putInt("wmonat", c[2]).commit();
            activity.updateDailyCounter(c[3] == 1);
            assertEquals(c[4], wset.getInt("wklick", -1));
            // If the new count equals the old count plus the click, no reset took place and the
            // stored day and month must be left alone. Otherwise both must be restamped with
            // today.
            assertEquals(c[4] == c[0] + c[3] ? c[1] : today, wset.getInt("wtag", -1));
            assertEquals(c[4] == c[0] + c[3] ? c[2] : month, wset.getInt("wmonat", -1));
        }

        // A count past the limit on 31 December is reset on New Year's Day.
        wset.edit().putInt("wklick", 5).putInt("wtag", 31).putInt("wmonat", 12).commit();
        // Mocks only Calendar.getInstance, keeping the other static methods real, and returns a
        // calendar whose day and month are both 1. Stored day 31 and month 12 then differ, so the
        // count of 5 resets to 0 and the stamp becomes day 1, month 1. Closing the try block
        // restores the real clock for later code.
        try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenReturn(new GregorianCalendar(2027, Calendar.JANUARY, 1));
            activity.updateDailyCounter(false);
        }
        assertEquals(0, wset.getInt("wklick", -1));
        assertEquals(1, wset.getInt("wtag", -1));
        assertEquals(1, wset.getInt("wmonat", -1));
    }
}
