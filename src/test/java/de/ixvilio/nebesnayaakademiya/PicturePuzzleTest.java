/*
 * Drives MainActivity through a level's fifteen answers and the picture board whose cover frames
 * they remove, then the swappable puzzle and its video and solve dialogs. It also covers saving
 * the picture to the gallery and the step to the next level or the end screen. Game state is
 * preset in spielset (ebene is the level, zustand the stage) and in spielstand.dat (question and
 * picture order), and checked there afterwards. Pictures are compared by their sets of pixel
 * colours plus where caption bars appear.
 */
package de.ixvilio.nebesnayaakademiya;

import static de.ixvilio.nebesnayaakademiya.GameDriver.back;
import static de.ixvilio.nebesnayaakademiya.GameDriver.idle;
import static de.ixvilio.nebesnayaakademiya.GameDriver.onPage;
import static de.ixvilio.nebesnayaakademiya.GameDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import app.ending.CustomGridView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The picture, its puzzle, saving it and the way to the next level and the end. The screen has
 * the 1:2 shape of the placeholder pictures unless a test sets a wider one, which crops rows off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp")
public class PicturePuzzleTest {
    /**
     * ARGB value that the colour checks treat as a caption pixel.
     */
    private static final int CAPTION = 0xfff5f5f5;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void theBoardIsCutFromItsOwnPictureWithItsCaptions() throws IOException {
        // The second screen is wider in shape than the pictures, so rows are cropped off at the
        // top and the bottom, and the captions must still be on the board.
        MainActivity activity = null;
        // Each pass presets level 1, stage 0, with pictures 40 and 17. The board shows 17, the
        // last entry of pictureIds. After 40 is appended and the board rebuilt, it shows 40 with
        // its top caption.
        for (String screen : new String[] {"w320dp-h640dp", "w320dp-h400dp"}) {
            // The new qualifiers apply to the activity started next, so each pass gets its own
            // screen shape.
            RuntimeEnvironment.setQualifiers(screen);
            preset(1, 0, 40, 17);
            activity = GameDriver.startLevel();
            assertPicture(board(activity), R.drawable.bild_17, false);

            activity.questionDeck.pictureIds.add(40);
            activity.buildBoard(false, false);
            assertPicture(board(activity), R.drawable.bild_40, true);
        }
        // getDrawableId falls back when a name has no resource. text_41 exists, while bild_41
        // (flag true) and text_00 resolve to the first picture and caption.
        assertEquals(R.drawable.text_41, (int) activity.getDrawableId("text_41", false));
        assertEquals(R.drawable.bild_01, (int) activity.getDrawableId("bild_41", true));
        assertEquals(R.drawable.text_01, (int) activity.getDrawableId("text_00", false));
    }

    @Test
    public void theFifteenthAnswerEndsTheLevelAndTheSolvedPuzzleAsksToSaveThePicture() throws IOException {
        MainActivity activity = GameDriver.startLevel();
        List<Integer> asked = new ArrayList<>();
        // The deck shrinks by one per answer, so index 600 - question is always its last entry,
        // the question about to be asked. Each correct answer opens the picture screen, and
        // tapping the first cover frame's child uncovers a square.
        for (int question = 1; question <= 15; question++) {
            asked.add(activity.questionDeck.questionIds.get(600 - question));
            tap(activity.findCorrectAnswerView());
            assertEquals("bild", activity.currentScreen);
            tap(((ViewGroup) activity.coverFrames.get(0)).getChildAt(0));
            // Lets any delayed steps left after the uncovering run out before the next back.
            idle(1000);
            // Back returns to the question for the first 14 rounds. After the fifteenth the level
            // is complete.
            if (question < 15) back(activity);
        }
        // Fifteen answers end level 1: gameCount becomes 2 and stage 1, 585 of the 600 questions
        // remain without any of those asked, and the save file starts with that count.
        assertEquals(2, activity.gameCount);
        assertEquals(1, activity.stage);
        assertEquals(585, activity.questionDeck.questionIds.size());
        for (int number : asked) assertFalse(activity.questionDeck.questionIds.contains(number));
        assertSaved(2, 1);
        assertTrue(savedGame().startsWith("fragen\n585\n"));
        assertTrue(activity.coverFrames.isEmpty());
        // Dialog box 1 in dialogContainer holds the text at child 0 and its buttons after it.
        assertEquals(text(R.string.str_dialog_puzzle), dialogText(activity, 1));

        tap(button(activity, 1, 1));
        assertEquals("puzzle", activity.currentScreen);
        // Tapping a piece selects it and scales it to 0.95. Tapping it again deselects it and
        // restores scale 1.
        CustomGridView piece = activity.puzzlePieces.get(0);
        tap(piece);
        assertSame(piece, activity.selectedPiece);
        assertEquals(0.95f, piece.getScaleX(), 0.001f);
        tap(piece);
        assertNull(activity.selectedPiece);
        assertEquals(1f, piece.getScaleX(), 0.001f);

        // Solving sets stage 2 and adds a 16th child to boardLayout, the end star, which is gone
        // again a second later.
        solve(activity);
        assertEquals(2, activity.stage);
        assertSaved(2, 2);
        assertEquals(16, activity.boardLayout.getChildCount());
        ImageView star = (ImageView) activity.boardLayout.getChildAt(15);
        assertEquals(R.drawable.stern_ende, shadowOf(star.getDrawable()).getCreatedFromResId());
        idle(1000);
        assertEquals(15, activity.boardLayout.getChildCount());

        // Back from the solved puzzle offers to save the picture.
        back(activity);
        assertEquals(text(R.string.str_dialog_bild_speichern), dialogText(activity, 1));
    }

    @Test
    public void theVideoOfferedOnBackSolvesThePuzzleOnJaAndReturnsToItOnNein() throws IOException {
        // Level 5 at stage 1 resumes at the puzzle offer, with 17 as the current picture.
        MainActivity activity = resume(5, 1, 3, 17);
        tap(button(activity, 1, 1));
        // Back from the puzzle offers help. Its first button replaces dialog box 1 with the
        // automatic-solve text, and that dialog's child 2 closes every dialog and leaves the
        // puzzle unsolved and active.
        back(activity);
        assertEquals(text(R.string.str_dialog_puzzle_hilfe), dialogText(activity, 1));
        tap(button(activity, 1, 1));
        assertEquals(2, activity.dialogContainer.getChildCount());
        assertEquals(text(R.string.str_dialog_puzzle_automatisch), dialogText(activity, 1));
        tap(button(activity, 1, 2));
        assertEquals("puzzle", activity.currentScreen);
        assertTrue(activity.puzzleActive);
        assertEquals(0, activity.dialogContainer.getChildCount());
        assertFalse(activity.allItemsInPlace());

        // Back and the first button twice solves the puzzle: the level stays 5 and the stage
        // becomes 2.
        back(activity);
        tap(button(activity, 1, 1));
        tap(button(activity, 1, 1));
        assertEquals("puzzle", activity.currentScreen);
        assertTrue(activity.allItemsInPlace());
        assertSaved(5, 2);
        back(activity);
        assertEquals(text(R.string.str_dialog_bild_speichern), dialogText(activity, 1));
    }

    @Test
    public void noReturnsToTheSwappablePuzzleAndWithoutAVideoTheSameDialogSolvesIt() throws IOException {
        MainActivity activity = resume(5, 1, 3, 17);
        tap(button(activity, 1, 1));
        back(activity);
        // The second button on the help offer returns to the puzzle. Tapping two pieces in turn
        // swaps their positions, to within half a pixel.
        tap(button(activity, 1, 2));
        assertEquals("puzzle", activity.currentScreen);
        CustomGridView first = activity.puzzlePieces.get(0), second = activity.puzzlePieces.get(1);
        float firstX = first.getX(), secondX = second.getX();
        tap(first);
        tap(second);
        assertEquals(secondX, first.getX(), 0.5f);
        assertEquals(firstX, second.getX(), 0.5f);

        back(activity);
        // Without the second rewarded video, the first button adds a third dialog box whose text
        // is the automatic solve. Its first button solves the puzzle directly.
        activity.secondRewardedVideoLoaded = false;
        tap(button(activity, 1, 1));
        assertEquals(3, activity.dialogContainer.getChildCount());
        assertEquals(text(R.string.str_dialog_puzzle_automatisch), dialogText(activity, 2));
        tap(button(activity, 2, 1));
        assertTrue(activity.allItemsInPlace());
        assertSaved(5, 2);
    }

    @Test
    public void jaWithStorageGrantedSavesThePictureToTheGalleryAndOpensTheNextLevel() throws IOException {
        // AsyncTask work runs inline and the storage permission is granted, so the whole save
        // finishes inside the tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Rows of the picture are cropped off on this screen, and both captions must stay.
        RuntimeEnvironment.setQualifiers("w320dp-h400dp");
        MainActivity activity = resume(5, 2, 3, 40);
        // Stage 2 resumes on bildvor, the solved picture, and back then offers the save.
        assertEquals("bildvor", activity.currentScreen);
        back(activity);
        // The stream is registered before the tap so the PNG written to the first inserted gallery
        // row is captured.
        ByteArrayOutputStream png = register(activity);
        tap(button(activity, 1, 1));

        // The gallery insert must be a PNG under Pictures/ and the app name. Its bytes must decode
        // to picture 40 with both captions despite the cropped screen. The next level's intro then
        // opens with 40 dropped from pictureIds and stage 0.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("Pictures/" + text(R.string.app_name), values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertPicture(BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()), R.drawable.bild_40, true);
        assertEquals("ebene", activity.currentScreen);
        assertEquals(Collections.singletonList(3), activity.questionDeck.pictureIds);
        assertSaved(5, 0);
    }

    @Test
    public void neinTheStorageRationalesNeinAndADeniedRequestGoOnWithoutSaving() throws IOException {
        MainActivity activity = resume(5, 2, 3, 17);
        back(activity);
        // The second button skips saving but advances exactly as a save does.
        tap(button(activity, 1, 2));
        assertEquals("ebene", activity.currentScreen);
        assertEquals(Collections.singletonList(3), activity.questionDeck.pictureIds);
        assertSaved(5, 0);

        // With a rationale due, the first button shows an alert dialog. Its negative button goes
        // on without any gallery insert.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity = resume(5, 2, 3, 17);
        back(activity);
        tap(button(activity, 1, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertEquals("ebene", activity.currentScreen);
        assertEquals(Collections.singletonList(3), activity.questionDeck.pictureIds);
        assertSaved(5, 0);
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        // Without a rationale the permission is requested. A denied result for request code 2,
        // followed by back, also goes on without saving.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity = resume(5, 2, 3, 17);
        back(activity);
        tap(button(activity, 1, 1));
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        back(activity);
        assertEquals("ebene", activity.currentScreen);
        assertEquals(Collections.singletonList(3), activity.questionDeck.pictureIds);
        assertSaved(5, 0);
    }

    @Test
    public void afterTheLastLevelTheEndScreensJaStartsANewGame() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Level 41 at stage 2 lies past the last level. Saving there leads to the end screen and
        // stage 3.
        MainActivity activity = resume(41, 2, 17);
        back(activity);
        ByteArrayOutputStream png = register(activity);
        tap(button(activity, 1, 1));
        assertPicture(BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()), R.drawable.bild_17, false);
        assertEquals("ende", activity.currentScreen);
        assertEquals(1, activity.screenContainer.getChildCount());
        assertSaved(41, 3);

        // Child 5 of the end screen starts a new game. It shows start and a full deck of 1 to 600
        // in shuffled order. It also stores 40 distinct pictures with 40 first and the other 39
        // not in order 1 to 39, level 1, stage 0, and a save with 40 pictures.
        tap(onPage(activity, 5));
        assertEquals("start", activity.currentScreen);
        List<Integer> numbers = new ArrayList<>(activity.questionDeck.questionIds);
        Collections.sort(numbers);
        assertEquals(range(600), numbers);
        assertFalse(range(600).equals(activity.questionDeck.questionIds));
        assertEquals(40, (int) activity.questionDeck.pictureIds.get(0));
        assertEquals(40, new HashSet<>(activity.questionDeck.pictureIds).size());
        assertFalse(range(39).equals(activity.questionDeck.pictureIds.subList(1, 40)));
        assertSaved(1, 0);
        assertTrue(savedGame().contains("bilder\n40\n40\n"));
    }

    @Test
    public void theLastLevelKeepsItsNumbersAndDeniedStorageOrNeinLeadsToTheEndWhoseNeinCloses() throws IOException {
        preset(40, 0, 17);
        // Manual mode off means the last frame is uncovered without a tap.
        RuntimeEnvironment.getApplication().getSharedPreferences("spielset", 0).edit().putBoolean("manuell", false).commit();
        MainActivity activity = GameDriver.startLevel();
        while (activity.coverFrames.size() > 1) activity.boardLayout.removeView(activity.coverFrames.remove(0));
        activity.answerCount = 15;
        tap(activity.findCorrectAnswerView());
        assertEquals(41, activity.gameCount);
        assertEquals(1, activity.stage);
        assertEquals(600, activity.questionDeck.questionIds.size());
        idle(2500);
        assertTrue(activity.coverFrames.isEmpty());
        assertEquals(text(R.string.str_dialog_puzzle), dialogText(activity, 1));

        // Denied storage and back lead to the end screen saved at stage 3. Its child 4 finishes
        // the activity.
        activity = resume(41, 2, 17);
        back(activity);
        tap(button(activity, 1, 1));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        back(activity);
        assertEquals("ende", activity.currentScreen);
        assertSaved(41, 3);
        tap(onPage(activity, 4));
        assertTrue(activity.isFinishing());

        // The second button on the save offer goes straight to the end screen with no dialog left.
        activity = resume(41, 2, 17);
        back(activity);
        tap(button(activity, 1, 2));
        assertEquals("ende", activity.currentScreen);
        assertEquals(0, activity.dialogContainer.getChildCount());

        // With a rationale due, the alert's negative button also ends on the end screen at stage
        // 3.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity = resume(41, 2, 17);
        back(activity);
        tap(button(activity, 1, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertEquals("ende", activity.currentScreen);
        assertSaved(41, 3);
    }

    /** Stores the level, stage and picture order that the app reads at start; questions 1..600 in order. */
    private static void preset(int level, int stage, int... pictures) throws IOException {
        // Writes spielstand.dat as lines: fragen, 600 and the numbers 1 to 600, then bilder, the
        // picture count and each picture. For example, preset(1, 0, 40, 17) ends with bilder, 2,
        // 40, 17.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("spielset", 0).edit().putInt("ebene", level).putInt("zustand", stage).commit();
        StringBuilder save = new StringBuilder("fragen\n600\n");
        for (int number : range(600)) save.append(number).append('\n');
        save.append("bilder\n").append(pictures.length).append('\n');
        for (int picture : pictures) save.append(picture).append('\n');
        Files.write(new File(app.getFilesDir(), "spielstand.dat").toPath(), save.toString().getBytes());
    }

    /** Starts with a stored game and continues it with the menu's Weiter. */
    private static MainActivity resume(int level, int stage, int... pictures) throws IOException {
        preset(level, stage, pictures);
        // Child 3 opens the menu and child 6 is Weiter, which reopens the stored stage.
        MainActivity activity = GameDriver.start();
        tap(onPage(activity, 3));
        tap(onPage(activity, 6));
        return activity;
    }

    /** Swaps each piece into its home slot, as a player would. */
    private static void solve(MainActivity activity) {
        // For each piece, finds the other piece lying on its home position and taps that one and
        // then the piece to swap them. A piece already home only matches itself and is skipped.
        for (CustomGridView piece : new ArrayList<>(activity.puzzlePieces)) {
            for (CustomGridView there : activity.puzzlePieces) {
                if ((int) there.getX() == piece.homeX && (int) there.getY() == piece.homeY && there != piece) {
                    tap(there);
                    tap(piece);
                    break;
                }
            }
        }
    }

    /** The pieces' pixels, each at its home slot. */
    private static Bitmap board(MainActivity activity) {
        // Every piece's bitmap is copied to its home offset in one row-major array of width
        // screenWidth + 1. For example, a piece at homeX 10, homeY 2 starts at index 2 * width +
        // 10.
        int width = activity.screenWidth + 1, height = activity.screenHeight;
        int[] pixels = new int[width * height];
        for (CustomGridView piece : activity.puzzlePieces) {
            Bitmap bitmap = ((BitmapDrawable) piece.getDrawable()).getBitmap();
            bitmap.getPixels(pixels, piece.homeY * width + piece.homeX, width, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The picture shows only its own art and caption bars: at the bottom, and for picture 40 also at the top. */
    private static void assertPicture(Bitmap picture, int art, boolean topCaption) {
        // The expected set is the colours of the art's rows 0 to 119 plus the caption colour. The
        // whole picture must have exactly that set. Its top quarter must hold the caption only
        // when topCaption is set, and its lower half must always hold it.
        Set<Integer> expected = colours(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), art), 0, 120);
        expected.add(CAPTION);
        int height = picture.getHeight();
        assertEquals(expected, colours(picture, 0, height));
        assertEquals(topCaption, colours(picture, 0, height / 4).contains(CAPTION));
        assertTrue(colours(picture, height / 2, height).contains(CAPTION));
    }

    private static Set<Integer> colours(Bitmap bitmap, int top, int bottom) {
        int width = bitmap.getWidth();
        // Collects the distinct ARGB values of rows top to bottom - 1 across the full width.
        int[] pixels = new int[width * (bottom - top)];
        bitmap.getPixels(pixels, 0, width, 0, top, width, bottom - top);
        Set<Integer> colours = new HashSet<>();
        for (int pixel : pixels) colours.add(pixel);
        // Robolectric decodes the caption PNG as opaque, so its transparent margin is drawn as 0.
        colours.remove(0);
        return colours;
    }

    /** Catches what the app writes to the first picture it adds to the gallery. */
    private static ByteArrayOutputStream register(MainActivity activity) {
        // The shadow resolver hands this stream to whoever opens EXTERNAL_CONTENT_URI/1, the row
        // the first insert creates.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        return png;
    }

    private static View button(MainActivity activity, int dialog, int child) {
        // Child child of dialog box dialog in dialogContainer. In these tests child 0 is the text,
        // 1 the first button and 2 the second.
        return ((ViewGroup) activity.dialogContainer.getChildAt(dialog)).getChildAt(child);
    }

    private static String dialogText(MainActivity activity, int dialog) {
        return ((TextView) button(activity, dialog, 0)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void assertSaved(int level, int stage) {
        // Stage is read with default -1 so a missing value cannot pass for stage 0.
        assertEquals(level, RuntimeEnvironment.getApplication().getSharedPreferences("spielset", 0).getInt("ebene", 0));
        assertEquals(stage, RuntimeEnvironment.getApplication().getSharedPreferences("spielset", 0).getInt("zustand", -1));
    }

    private static String savedGame() throws IOException {
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "spielstand.dat").toPath()));
    }

    private static List<Integer> range(int last) {
        // Numbers 1 to last in ascending order. Empty when last is below 1.
        List<Integer> numbers = new ArrayList<>();
        for (int i = 1; i <= last; i++) numbers.add(i);
        return numbers;
    }
}
