/*
 * Walks MainActivity through its menu pages, level intro, end screen, settings, bible and dialog
 * screens, pressing back on each. After each press it checks the screen name, the page background
 * and the input state. Each page is expected to replace the previous one in screenContainer. Back
 * must do nothing while inputEnabled is false or a dialog is up, and it finishes the activity from
 * the start screen.
 */
package de.ixvilio.nebesnayaakademiya;

import static de.ixvilio.nebesnayaakademiya.GameDriver.back;
import static de.ixvilio.nebesnayaakademiya.GameDriver.onPage;
import static de.ixvilio.nebesnayaakademiya.GameDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back button on each screen that the other tests leave out. */
@RunWith(RobolectricTestRunner.class)
public class BackButtonTest {
    /**
     * Checks the screen name, that screenContainer holds a single page, and that the page's child
     * 0, its background image, was created from the given drawable.
     */
    private static void assertPage(MainActivity activity, String screen, int background) {
        assertEquals(screen, activity.currentScreen);
        assertEquals(1, activity.screenContainer.getChildCount());
        assertEquals(background, shadowOf(((ImageView) onPage(activity, 0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backLeadsFromMenuPagesToTheMenuAndStartScreenAndFinishesFromThere() {
        MainActivity activity = GameDriver.start();
        tap(onPage(activity, 3));
        tap(onPage(activity, 4));
        assertEquals("info", activity.currentScreen);
        back(activity);
        // Back from info goes to infopuzzle, whose picture is checked at child 1 instead of child
        // 0.
        assertEquals("infopuzzle", activity.currentScreen);
        assertEquals(R.drawable.fon_info_puzzle, shadowOf(((ImageView) onPage(activity, 1)).getDrawable()).getCreatedFromResId());
        back(activity);
        assertPage(activity, "weblinks", R.drawable.fon_spiel);
        back(activity);
        assertPage(activity, "start", R.drawable.fon_start);

        tap(onPage(activity, 3));
        tap(onPage(activity, 6));
        assertEquals("ebene", activity.currentScreen);
        back(activity);
        assertPage(activity, "weblinks", R.drawable.fon_spiel);
        // With stage 3, the menu's Weiter (child 6) opens the end screen instead of the level
        // intro. Back from the end screen skips the menu and goes to start.
        activity.stage = 3;
        tap(onPage(activity, 6));
        assertEquals("ende", activity.currentScreen);
        back(activity);
        assertPage(activity, "start", R.drawable.fon_start);

        // While inputEnabled is false back is ignored. Once it is true, back on the start screen
        // finishes the activity.
        activity.inputEnabled = false;
        back(activity);
        assertFalse(activity.isFinishing());
        activity.inputEnabled = true;
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesSettingsAndBibleAndOnlyFreesInputAfterAWrongAnswer() {
        MainActivity activity = GameDriver.startLevel();
        tap(activity.settingsButton);
        // Back on the settings page removes its dialog and re-enables the answer views and the
        // settings button.
        back(activity);
        assertEquals("spiel", activity.currentScreen);
        assertEquals(0, activity.dialogContainer.getChildCount());
        assertTrue(activity.answerView1.isEnabled() && activity.settingsButton.isEnabled());

        tap(activity.bibleButton);
        assertEquals("hilfe", activity.currentScreen);
        back(activity);
        assertEquals("spiel", activity.currentScreen);
        // Back from hilfe, opened by the bible button, returns to spiel with bibleLayout as the
        // only page.
        assertSame(activity.bibleLayout, activity.screenContainer.getChildAt(0));
        assertEquals(1, activity.screenContainer.getChildCount());

        // A wrong answer also shows hilfe. Back from there goes to falsch instead of spiel, and a
        // second back stays on falsch but sets inputEnabled.
        for (TextView answer : new TextView[] {activity.answerView1, activity.answerView2})
            if (!answer.getText().toString().equals(activity.correctAnswer)) {
                tap(answer);
                break;
            }
        assertEquals("hilfe", activity.currentScreen);
        back(activity);
        assertEquals("falsch", activity.currentScreen);
        assertSame(activity.bibleLayout, activity.screenContainer.getChildAt(0));
        back(activity);
        assertEquals("falsch", activity.currentScreen);
        assertTrue(activity.inputEnabled);
    }

    @Test
    public void backDoesNothingWhileADialogIsUpAndItsButtonStillWorks() {
        MainActivity activity = GameDriver.start();
        tap(onPage(activity, 3));
        tap(onPage(activity, 6));
        // Child 4 of the level intro opens the dialog screen, which holds two views in
        // dialogContainer.
        tap(onPage(activity, 4));
        assertEquals("dialog", activity.currentScreen);
        back(activity);
        assertEquals("dialog", activity.currentScreen);
        assertFalse(activity.inputEnabled);
        assertEquals(2, activity.dialogContainer.getChildCount());
        // Back left the dialog in place. Its button, child 1 of dialog box 1, still closes it to
        // spiel and frees input.
        tap(((ViewGroup) activity.dialogContainer.getChildAt(1)).getChildAt(1));
        assertEquals("spiel", activity.currentScreen);
        assertTrue(activity.inputEnabled);
    }
}
