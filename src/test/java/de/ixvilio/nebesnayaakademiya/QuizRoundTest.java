/*
 * Drives a MainActivity through one quiz round under Robolectric and checks screen names, view
 * trees, enabled states and background drawables after each step. Each test starts the app through
 * GameDriver, taps or clicks views, runs queued delays with idle, and reads the activity's fields
 * directly. The helpers at the end find the right or a wrong answer by its label. They read the
 * current question number from the deck the same way the quiz does. They also swap in a counting
 * interstitial so ad shows can be checked. Answers to question n are labelled "Ответ n" and
 * "Неверно nа", "nб", "nв".
 */
package de.ixvilio.nebesnayaakademiya;

import static de.ixvilio.nebesnayaakademiya.GameDriver.back;
import static de.ixvilio.nebesnayaakademiya.GameDriver.idle;
import static de.ixvilio.nebesnayaakademiya.GameDriver.onPage;
import static de.ixvilio.nebesnayaakademiya.GameDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.ending.CustomGridView;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One quiz round: level intro, answers, wrong-answer help, hints and the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class QuizRoundTest {
    @Test
    public void levelIntroBuildsACoveredBoardAndItsGoalDialogOpensTheFirstQuestion() {
        // Level 7 is stored under "ebene" before the start, so the intro shows 7 and the goal text
        // begins "Мини игра 7 из 40". commit() writes at once, so the value is in place before the
        // activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("spielset", 0).edit().putInt("ebene", 7).commit();
        MainActivity a = GameDriver.start();
        tap(onPage(a, 3));
        tap(onPage(a, 6));
        assertEquals("ebene", a.currentScreen);
        assertEquals("7", ((TextView) onPage(a, 3)).getText().toString());
        // One cover per right answer of a level: the tests below see the list drop by one for each
        // right answer.
        assertEquals(15, a.coverFrames.size());
        assertEquals(30, a.boardLayout.getChildCount());
        boolean shuffled = false;
        // The board counts as shuffled if at least one piece sits away from its homeX or homeY; a
        // board left fully in place fails here.
        for (CustomGridView piece : a.puzzlePieces) shuffled |= piece.getX() != piece.homeX || piece.getY() != piece.homeY;
        assertTrue(shuffled);

        tap(onPage(a, 4));
        assertEquals("dialog", a.currentScreen);
        assertEquals(1, a.screenContainer.getChildCount());
        assertSame(a.bibleLayout, a.screenContainer.getChildAt(0));
        // The goal dialog is child 1 of dialogContainer: its first child is the text and its
        // second the button that starts the quiz.
        assertTrue(((TextView) dialog(a, 1).getChildAt(0)).getText().toString().startsWith("Мини игра 7 из 40\n"));
        for (TextView b : answers(a)) {
            assertFalse(b.isEnabled());
            // While the dialog is open the answers are disabled and centred: for example, a 1080
            // wide screen with 800 wide buttons puts x at 140, within one pixel.
            assertEquals((a.screenWidth - a.buttonWidth) / 2, b.getX(), 1);
        }

        tap(dialog(a, 1).getChildAt(1));
        assertEquals("spiel", a.currentScreen);
        assertEquals(0, a.dialogContainer.getChildCount());
        // With answerCount 1 this reads the last id of the deck.
        int n = question(a);
        assertEquals("Вопрос " + n + ": .....?", a.questionText.getText().toString());
        HashSet<String> shown = new HashSet<>();
        for (TextView b : answers(a)) {
            assertTrue(b.isEnabled());
            shown.add(b.getText().toString());
        }
        // Comparing sets lets the four labels come in any order but fails if one is missing or
        // duplicated.
        assertEquals(new HashSet<>(Arrays.asList("Ответ " + n, "Неверно " + n + "а", "Неверно " + n + "б",
                "Неверно " + n + "в")), shown);
        // The counter shows the answer count, 1 for the first question.
        assertEquals("1", a.mischkaText.getText().toString());
    }

    @Test
    public void rightAnswerShowsThePictureWhereACoverTapUncoversAndBackAsksTheNextQuestion() {
        MainActivity a = GameDriver.startLevel();
        TextView right = right(a);
        // A right answer turns green at once and locks the answers before the picture comes.
        click(right);
        assertEquals(R.drawable.fon_button_richtig, bg(right));
        assertFalse(a.answerView4.isEnabled());
        idle(800);
        assertEquals("bild", a.currentScreen);
        assertEquals(1, a.screenContainer.getChildCount());
        assertSame(a.boardLayout, a.screenContainer.getChildAt(0));

        FrameLayout cover = a.coverFrames.get(0);
        // Tapping a cover's first child starts its removal. The cover stays on the board until its
        // animation has run, so it is checked before and after the 2600 ms idle.
        click(((ViewGroup) cover).getChildAt(0));
        assertSame(a.boardLayout, cover.getParent());
        idle(2600);
        assertNull(cover.getParent());
        assertEquals(14, a.coverFrames.size());
        // A second tap after one cover has gone removes nothing, so only one cover goes per right
        // answer.
        click(((ViewGroup) a.coverFrames.get(0)).getChildAt(0));
        idle(2600);
        assertEquals(14, a.coverFrames.size());

        // Back from the picture asks the next question: answerCount 2, counter "2", and every
        // answer enabled with the normal background again.
        back(a);
        assertEquals("spiel", a.currentScreen);
        assertEquals(2, a.answerCount);
        assertSame(a.bibleLayout, a.screenContainer.getChildAt(0));
        assertEquals("2", a.mischkaText.getText().toString());
        assertEquals("Вопрос " + question(a) + ": .....?", a.questionText.getText().toString());
        for (TextView b : answers(a)) {
            assertTrue(b.isEnabled());
            assertEquals(R.drawable.fon_button_normal, bg(b));
        }
    }

    @Test
    public void withoutManualModeACoverGoesByItselfAndEveryThirdQuestionBringsAnAd() {
        RuntimeEnvironment.getApplication().getSharedPreferences("spielset", 0).edit().putBoolean("manuell", false).commit();
        MainActivity a = GameDriver.startLevel();
        // The interstitial is replaced before any answer, so every show is counted.
        int[] adsShown = countAds(a);
        for (int q = 1; q <= 3; q++) {
            click(right(a));
            idle(800);
            assertEquals("bild", a.currentScreen);
            FrameLayout cover = a.coverFrames.get(0);
            click(((ViewGroup) cover).getChildAt(0));
            idle(4000);
            // The list loses one cover per right answer, yet the tapped cover is still on the
            // board, so in this mode the removal does not follow the tap.
            assertEquals(15 - q, a.coverFrames.size());
            assertSame(a.boardLayout, cover.getParent());
            back(a);
            assertEquals("spiel", a.currentScreen);
            assertEquals(q + 1, a.answerCount);
            // Integer division gives 0, 0, 1 for q = 1, 2, 3: one ad, after the third right
            // answer.
            assertEquals(q / 3, adsShown[0]);
        }
    }

    @Test
    public void wrongAnswerShowsTheVerseAndEverySecondOneAnAdThenWeiterStartsTheLevelAgain() {
        MainActivity a = GameDriver.startLevel();
        int[] adsShown = countAds(a);
        int n = question(a);
        TextView wrong = wrong(a), right = right(a);
        // A wrong answer marks itself red and the right answer green at the same time.
        click(wrong);
        assertEquals(R.drawable.fon_button_falsch, bg(wrong));
        assertEquals(R.drawable.fon_button_richtig, bg(right));
        idle(2000);
        assertEquals("hilfe", a.currentScreen);
        assertEquals(1, a.screenContainer.getChildCount());
        TextView verse = (TextView) ((ViewGroup) onPage(a, 2)).getChildAt(0);
        // For question n the help shows the question with its right answer and a verse reference,
        // e.g. n = 12 gives "Вопрос 12: Ответ 12?\n\nКнига 1:12".
        assertEquals("Вопрос " + n + ": Ответ " + n + "?\n\nКнига 1:" + n, verse.getText().toString());
        // No ad after the first wrong answer.
        assertEquals(0, adsShown[0]);

        tap(onPage(a, 4));
        assertEquals("falsch", a.currentScreen);
        assertSame(a.bibleLayout, a.screenContainer.getChildAt(0));
        assertSame(a.bibleLayout, a.continueButton.getParent());

        // The deck is copied before "continue" so the test can show that the restart reorders it.
        ArrayList<Integer> deck = new ArrayList<>(a.questionDeck.questionIds);
        tap(a.continueButton);
        assertEquals("ebene", a.currentScreen);
        // The restart reshuffles the deck, resets the answer count and noWrongAnswer, and restores
        // all 15 covers.
        assertNotEquals(deck, a.questionDeck.questionIds);
        assertEquals(1, a.answerCount);
        assertTrue(a.noWrongAnswer);
        assertEquals(15, a.coverFrames.size());
        tap(onPage(a, 4));
        tap(dialog(a, 1).getChildAt(1));
        assertEquals("spiel", a.currentScreen);
        click(wrong(a));
        idle(2000);
        assertEquals("hilfe", a.currentScreen);
        // The second wrong answer brings the first ad.
        assertEquals(1, adsShown[0]);
    }

    @Test
    public void hintsHelpAndAfterThreeTheVideoOfferGivesTheStarBack() {
        MainActivity a = GameDriver.startLevel();
        TextView right = right(a);
        // The left hint greys out two wrong answers as ". . ." and disables them. It also disables
        // both the left and the right button.
        tap(a.leftButton);
        int greyed = 0;
        for (TextView b : answers(a)) {
            if (!b.getText().toString().equals(". . .")) continue;
            greyed++;
            assertFalse(b.isEnabled());
            assertEquals(R.drawable.fon_button_hilfe50, bg(b));
        }
        assertEquals(2, greyed);
        assertTrue(right.isEnabled());
        assertFalse(a.leftButton.isEnabled());
        assertFalse(a.rightButton.isEnabled());

        // The star marks the right answer and then disables itself.
        tap(a.starButton);
        assertEquals(R.drawable.fon_button_hilfe, bg(right));
        assertFalse(a.starButton.isEnabled());

        tap(a.bibleButton);
        assertEquals("hilfe", a.currentScreen);
        back(a);
        assertEquals("spiel", a.currentScreen);
        assertSame(a.bibleLayout, a.screenContainer.getChildAt(0));

        tap(right);
        // Once all three hints have been used, the bible button is disabled and shows the
        // closed-book image.
        assertFalse(a.bibleButton.isEnabled());
        assertEquals(R.drawable.bibel_zu, shadowOf(a.bibleButton.getDrawable()).getCreatedFromResId());
        uncoverAndGoOn(a);
        assertEquals("dialog", a.currentScreen);
        assertFalse(a.answerView1.isEnabled());
        // Child 2 declines the video offer and returns to the quiz with every answer enabled.
        tap(dialog(a, 1).getChildAt(2));
        assertEquals("spiel", a.currentScreen);
        assertEquals(0, a.dialogContainer.getChildCount());
        assertSame(a.bibleLayout, a.screenContainer.getChildAt(0));
        for (TextView b : answers(a)) assertTrue(b.isEnabled());

        tap(right(a));
        uncoverAndGoOn(a);
        assertEquals("dialog", a.currentScreen);
        // Child 1 accepts. A completed video returns the star, which the next dialog announces.
        tap(dialog(a, 1).getChildAt(1));
        assertEquals("Звезда снова ваша!", ((TextView) dialog(a, 1).getChildAt(0)).getText().toString());
        tap(dialog(a, 1).getChildAt(1));
        assertEquals("spiel", a.currentScreen);
        assertTrue(a.starButton.isEnabled());
        // The star comes back enabled at its starting x, and the hint count is back at 0.
        assertEquals(a.starButtonX, a.starButton.getX(), 0);
        assertEquals(0, a.hintsUsed);
    }

    @Test
    public void videoOfferWithoutAVideoTellsWhyAndComesAtMostTwicePerLevel() {
        MainActivity a = GameDriver.startLevel();
        tap(a.leftButton);
        tap(a.starButton);
        tap(a.bibleButton);
        back(a);
        // Index 1 - state picks the message: state 1 gives messages[0] and state 0 gives
        // messages[1].
        String[] messages = {"Нет подключения к интернету.", "Не удалось загрузить видео. Попробуйте позже."};
        for (int state = 1; state >= 0; state--) {
            tap(right(a));
            uncoverAndGoOn(a);
            // The ad state is set before accepting, so the activity reports why no video plays.
            a.rewardedAdState = state;
            tap(dialog(a, 1).getChildAt(1));
            assertEquals(messages[1 - state], ((TextView) dialog(a, 2).getChildAt(0)).getText().toString());
            tap(dialog(a, 2).getChildAt(1));
            assertEquals("spiel", a.currentScreen);
            assertEquals(0, a.dialogContainer.getChildCount());
            assertSame(a.bibleLayout, a.screenContainer.getChildAt(0));
            for (TextView b : answers(a)) assertTrue(b.isEnabled());
        }
        // After two offers the third question goes straight back to the quiz with no dialog.
        tap(right(a));
        uncoverAndGoOn(a);
        assertEquals("spiel", a.currentScreen);
    }

    @Test
    public void backDuringTheQuizAsksToQuitTheLevel() {
        MainActivity a = GameDriver.startLevel();
        // Back in the quiz opens the quit dialog and disables the answers.
        back(a);
        assertEquals("dialog", a.currentScreen);
        assertEquals("Завершить уровень?", ((TextView) dialog(a, 1).getChildAt(0)).getText().toString());
        assertFalse(a.answerView1.isEnabled());
        tap(dialog(a, 1).getChildAt(2));
        assertEquals("spiel", a.currentScreen);
        assertEquals(0, a.dialogContainer.getChildCount());
        for (TextView b : answers(a)) assertTrue(b.isEnabled());

        back(a);
        // Confirming leaves the level for "weblinks", with no dialog and the quiz layout gone.
        tap(dialog(a, 1).getChildAt(1));
        assertEquals("weblinks", a.currentScreen);
        assertEquals(0, a.dialogContainer.getChildCount());
        assertEquals(1, a.screenContainer.getChildCount());
        assertFalse(a.screenContainer.getChildAt(0) == a.bibleLayout);
    }

    /** Counts the interstitials the app shows. */
    private static int[] countAds(MainActivity a) {
        // A one-element array lets the anonymous subclass increase a count the caller can read.
        final int[] shown = {0};
        // The override only counts and never calls the listener, so neither adDisplayed nor
        // adHidden runs.
        a.interstitialAd = new StartAppAd(a) {
            @Override
            public void showAd(AdDisplayListener listener) {
                shown[0]++;
            }
        };
        return shown;
    }

    /** On the picture after a right answer: a tap on a cover, then back. */
    private static void uncoverAndGoOn(MainActivity a) {
        tap(((ViewGroup) a.coverFrames.get(0)).getChildAt(0));
        idle(1000);
        back(a);
    }

    private static TextView[] answers(MainActivity a) {
        return new TextView[] {a.answerView1, a.answerView2, a.answerView3, a.answerView4};
    }

    /** The number of the question shown, read from the deck as the quiz reads it. */
    private static int question(MainActivity a) {
        // The deck is read from its end: with 600 ids, answerCount 1 gives index 599 and
        // answerCount 2 gives index 598.
        return a.questionDeck.questionIds.get(a.questionDeck.questionIds.size() - a.answerCount);
    }

    private static TextView right(MainActivity a) {
        for (TextView b : answers(a)) if (b.getText().toString().equals("Ответ " + question(a))) return b;
        // Fails the test if no answer carries the right label.
        throw new AssertionError("no right answer shown");
    }

    private static TextView wrong(MainActivity a) {
        for (TextView b : answers(a)) if (b.getText().toString().startsWith("Неверно")) return b;
        throw new AssertionError("no wrong answer shown");
    }

    private static int bg(View v) {
        // Reads the resource id that Robolectric's shadow recorded for the view's background.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static ViewGroup dialog(MainActivity a, int i) {
        // No bounds check: a missing dialog child gives null, and the caller's cast or call then
        // fails.
        return (ViewGroup) a.dialogContainer.getChildAt(i);
    }

    /**
     * Taps past the debounce and leaves the app's delays to the test. An idle runs on until running
     * animations end, so what a tap does before its delays is checked right after the click.
     */
    private static void click(View v) {
        idle(600);
        v.performClick();
    }
}
