/*
 * Checks that the question deck, the picture deck, the game count and the stage survive a restart.
 * Finishing a level writes spielstand.dat: a "fragen" line, a count and one question id per line,
 * then a "bilder" line, a count and the picture ids. A new start reads the file back. With no
 * file, the start builds a fresh shuffled deck and writes nothing.
 */
package de.ixvilio.nebesnayaakademiya;

import static de.ixvilio.nebesnayaakademiya.GameDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** spielstand.dat and the settings keep the deck, the level and the stage over a restart. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
    /**
     * Both ends are included: range(1, 3) gives [1, 2, 3].
     */
    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }

    @Test
    public void theLastRightAnswerOfALevelSavesTheDeckThatTheNextStartReads() throws Exception {
        MainActivity activity = GameDriver.startLevel();
        // With the count at 15, the next right answer is the last one of the level.
        activity.answerCount = 15;
        for (TextView answer : new TextView[] {activity.answerView1, activity.answerView2, activity.answerView3, activity.answerView4})
            if (answer.getText().toString().equals(activity.correctAnswer)) tap(answer);
        List<Integer> questions = new ArrayList<>(activity.questionDeck.questionIds);
        List<Integer> pictures = new ArrayList<>(activity.questionDeck.pictureIds);
        // 585 is 15 fewer than a fresh deck's 600, the 15 questions a level asks.
        assertEquals(585, questions.size());

        List<String> lines = Files.readAllLines(new File(activity.getFilesDir(), "spielstand.dat").toPath());
        // 2 + 585 + 2 + 40 = 629 lines: "bilder" at index 587, its count at 588 and the last
        // picture at 628.
        assertEquals(2 + 585 + 2 + 40, lines.size());
        assertEquals("fragen", lines.get(0));
        assertEquals("585", lines.get(1));
        assertEquals("" + questions.get(0), lines.get(2));
        assertEquals("bilder", lines.get(587));
        assertEquals("40", lines.get(588));
        assertEquals("" + pictures.get(39), lines.get(628));

        MainActivity restarted = GameDriver.start();
        assertEquals(questions, restarted.questionDeck.questionIds);
        assertEquals(pictures, restarted.questionDeck.pictureIds);
        // After one finished level the restart reads the game count as 2 and the stage as 1.
        assertEquals(2, restarted.gameCount);
        assertEquals(1, restarted.stage);
    }

    @Test
    public void withoutASaveANewShuffledDeckIsMadeWithPicture40First() {
        MainActivity activity = GameDriver.start();
        List<Integer> questions = new ArrayList<>(activity.questionDeck.questionIds);
        // The deck is not in order, yet sorted it is exactly 1 to 600, so no id is missing or
        // doubled.
        assertNotEquals(range(1, 600), questions);
        questions.sort(null);
        assertEquals(range(1, 600), questions);
        List<Integer> pictures = new ArrayList<>(activity.questionDeck.pictureIds);
        assertEquals(40, pictures.get(0).intValue());
        pictures.sort(null);
        assertEquals(range(1, 40), pictures);
        assertEquals(1, activity.gameCount);
        assertEquals(0, activity.stage);
        assertFalse(new File(activity.getFilesDir(), "spielstand.dat").exists());
    }
}
