package de.ixvilio.nebesnayaakademiya;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.b.c.h;
import app.ending.EndAnimationListener;
import app.ending.CustomGridView;
import app.ending.IntListPair;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity that builds a picture puzzle. The picture is cut into a 3 by 5 grid of pieces, and
 * tapping two pieces swaps them. It can also lay cover frames over the grid that are tapped away
 * one by one.
 */
public class MainActivity extends h {

    public int screenWidth, screenHeight;
    public FrameLayout boardLayout, dialogContainer;
    public ArrayList<FrameLayout> frames = new ArrayList<>();
    public ArrayList<CustomGridView> items = new ArrayList<>();
    public ImageView previewImage;
    public TextView titleText;
    public CustomGridView currentQuestion;
    public boolean animating = false, canContinue = true, soundEnabled, inputEnabled = true, animationsEnabled = true, dialogPending = false, autoAdvance;
    public String currentScreen = "anfang", correctAnswer;
    public int animationStep, buttonSize, bonusCount, dialogTop, baseDelay;
    public IntListPair questionDeck;

    public long lastClickTime = 0;

    public int clickDebounceMs = 500;

    /**
     * Replaces boardLayout with a new layout holding 15 pieces and clears the items list first.
     * With shuffle, pieces land in random slots. With test, each slot also gets a cover frame, and
     * pieces stay invisible until every frame is in place.
     */
    public void buildBoard(boolean test, boolean shuffle) {
        items.clear();
        int leftX = 0, topY = 0;
        int x2 = leftX, y2 = topY;
        int gridWidth = 3;
        int gridHeight = 5;
        // Ceiling division makes three tiles always span the full width. For example, 1081 / 3
        // gives 361, covering 1083 px.
        int itemWidth = screenWidth / gridWidth;
        if (screenWidth % gridWidth > 0) itemWidth++;
        int itemHeight = screenHeight / gridHeight;
        if (screenHeight % gridHeight > 0) itemHeight++;
        float ratio = 0.667f; // 2 / 3
        // The bear is 2/3 of a tile high with width 0.959 of that height. For example, itemHeight
        // 384 gives 256 by 245.
        int bearHeight = (int)(itemHeight * ratio);
        int bearWidth = (int)(bearHeight * 0.959f);
        int boardWidth = itemWidth * 3;
        int boardHeight = itemHeight * 5;
        int imageNumber = 40;
        // The last entry of the deck order selects the picture. An empty deck falls back to
        // picture 40.
        if (questionDeck.order.size() > 0) {
            imageNumber = questionDeck.order.get(questionDeck.order.size() - 1);
        }

        // Numbers below 10 get a leading zero: 7 gives "bild_07", 12 gives "bild_12".
        String number = imageNumber < 10 ? "bild_0" + imageNumber : "bild_" + imageNumber;
        Bitmap original = BitmapFactory.decodeResource(getResources(), resolveResourceId(number, true));
        int calculatedBoardWidth = boardWidth;
        int calculatedBoardHeight = boardHeight;
        float originalRatio = (float)original.getHeight() / original.getWidth();
        // This is the picture's width when scaled to the board height. For example, a 1000x1500
        // picture (ratio 1.5) with boardHeight 1920 gives 1280.
        int widthRatio = (int) (boardHeight / originalRatio);
        int remainingHeight;
        int remainingWidth;
        int overflow;

        // Overflow is cropped equally from both sides. Up to 3 px horizontally or 5 px vertically,
        // the offset stays 0 and the excess falls past the far edge.
        if(widthRatio >= boardWidth) {
            // picture is wider than the board: crop it horizontally
            remainingHeight = 0;
            calculatedBoardWidth = widthRatio;
            calculatedBoardHeight = boardHeight;
            overflow = widthRatio - boardWidth;
            if(overflow > 3) {
                remainingWidth = overflow / 2;
            } else {
                remainingWidth = 0;
            }
        } else {
            // picture is taller than the board: crop it vertically
            remainingWidth = 0;
            calculatedBoardWidth = boardWidth;
            calculatedBoardHeight = (int) (boardWidth * originalRatio);
            overflow = calculatedBoardHeight - boardHeight;
            if(overflow > 5) {
                remainingHeight = overflow / 2;

            } else {
                remainingHeight = 0;
            }
        }

        boardLayout = new FrameLayout(this);
        boardLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        int helfsstein = 18;
        int helfsear1 = 4;
        int helfsear2 = 6;
        int helfsear3 = 7;
        int helfsear4 = 13;
        int helfsear5 = 21;
        int helfsear6 = 25;
        int helfsear7 = 30;
        int helfsear8 = 32;
        int helfssweden = 38;

        // Pictures matching the first group get color_fon_puzzle_18, the second group gets
        // color_fon_puzzle_gelb, and all others the default.
        int colorResId = R.color.color_fon_puzzle;
        if(imageNumber == helfsstein || imageNumber == helfsear1) {
            colorResId = R.color.color_fon_puzzle_18;
        } else if(imageNumber == 2 || imageNumber == helfsear2 || imageNumber == helfsear3 ||
                imageNumber == helfsear4 || imageNumber == helfsear5 ||
                imageNumber == helfsear6 || imageNumber == helfsear7 ||
                imageNumber == helfsear8 || imageNumber == helfssweden) {
            colorResId = R.color.color_fon_puzzle_gelb;
        }

        boardLayout.setBackgroundColor(getResources().getColor(colorResId));

        boardLayout.setX(0);
        boardLayout.setY(0);
        Bitmap puzzleBitmap = Bitmap.createScaledBitmap(original, calculatedBoardWidth, calculatedBoardHeight, false);

        String textNumber = imageNumber < 10 ? "text_0" + imageNumber : "text_" + imageNumber;
        Bitmap textBitmap = BitmapFactory.decodeResource(getResources(), resolveResourceId(textNumber, false));
        int originalTextWidth = textBitmap.getWidth();
        int originalTextHeight = textBitmap.getHeight();
        float textRatio = (float)originalTextHeight / originalTextWidth;
        // The caption takes 90% of the screen width, or 72% on large screens. Its height keeps the
        // caption image's aspect ratio. For example, 1080 px gives 972 px.
        double calculatedTextWidth = (float)screenWidth * 0.9;
        if(isLargeScreen()){
            double fltScreenWidth = (float)screenWidth * 0.72;
            calculatedTextWidth = fltScreenWidth;
        }
        int textWidth = (int) calculatedTextWidth;

        double calculatedTextHeight = textRatio * textWidth;
        int textHeight = (int) calculatedTextHeight;
        Bitmap scaledTextBitmap = Bitmap.createScaledBitmap(textBitmap, textWidth, textHeight, false);

        Canvas canvas = new Canvas(puzzleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One caption offset unit is 10% of the screen height, or 6% on large screens.
        int valBoardHeight = (int) (0.1 * screenHeight);

            if (isLargeScreen()) {
                valBoardHeight = (int) (0.06 * screenHeight);
            }

        // The caption is centred in the whole scaled picture. The crop is symmetric, so this is
        // also the centre of the visible part, within a few pixels.
        int screenPosText = (calculatedBoardWidth - textWidth) / 2;

        int screenP = calculatedBoardHeight;
        int textPos;

        // per-picture vertical position of the caption
        if(!isLargeScreen()) {
            if (imageNumber == 4) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 2);

            } else if (imageNumber == 5) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.5);

            } else if (imageNumber == 8) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 11) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.4);

            } else if (imageNumber == 12) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 1.8);

            } else if (imageNumber == 14) {
                textPos = (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 15) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.3);

            } else if (imageNumber == 16) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.1);

            } else if (imageNumber == 17) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 2);

            } else if (imageNumber == 18) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 22) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 24) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 26) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 30) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 31) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.5);

            } else if (imageNumber == 33) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.4);

            } else if (imageNumber == 34) {
                textPos =   (screenP - textHeight) - (int) (valBoardHeight * 0.4);

            } else if (imageNumber == 36) {
                textPos =  (screenP - textHeight) - (int) (valBoardHeight * 0.5);

            } else if (imageNumber == 38) {
                textPos =   (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 39) {
                textPos =   (int) (0.9 * valBoardHeight);
            } else {
                textPos = (screenP - textHeight) - (int) valBoardHeight;
            }
        } else {
            if (imageNumber == 4) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 2);

            } else if (imageNumber == 5) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.5);

            } else if (imageNumber == 8) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 11) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.4);

            } else if (imageNumber == 12) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 1.8);

            } else if (imageNumber == 14) {
                textPos = (int) (valBoardHeight * 0.9);

            } else if (imageNumber == 15) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.3);

            } else if (imageNumber == 16) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.1);

            } else if (imageNumber == 17) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 2.4);

            } else if (imageNumber == 18) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.9);

            } else if (imageNumber == 20) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 2.2);

            } else if (imageNumber == 21) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 1.4);

            } else if (imageNumber == 22) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 24) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 26) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 27) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 2.2);

            } else if (imageNumber == 30) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 31) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.5);

            } else if (imageNumber == 33) {
                textPos = (screenP - textHeight) - (int) (valBoardHeight * 0.4);

            } else if (imageNumber == 34) {
                textPos =   (screenP - textHeight) - (int) (valBoardHeight * 0.4);

            } else if (imageNumber == 36) {
                textPos =  (screenP - textHeight) - (int) (valBoardHeight * 0.5);

            } else if (imageNumber == 38) {
                textPos =   (screenP - textHeight) - (int) (valBoardHeight * 0.7);

            } else if (imageNumber == 39) {
                textPos =   (int) (0.9 * valBoardHeight);
            } else {
                textPos = (screenP - textHeight) - (int) valBoardHeight;
            }
        }

        // Picture 40 gets two captions at the same width: text_40 near the top and text_41 near
        // the bottom.
        if(imageNumber == 40) {
            int offsetTitle = (int) (valBoardHeight * 0.2);
            int textPos2;
            if(isLargeScreen()){
                textPos2 = (int) (valBoardHeight * 0.3);
            } else {
                textPos2 = offsetTitle;
            }
            canvas.drawBitmap(scaledTextBitmap, screenPosText, textPos2, paint);
            Bitmap textPage = BitmapFactory.decodeResource(getResources(), resolveResourceId("text_41", false));
            int textWidth2 = textPage.getWidth();
            int textHeight2 = textPage.getHeight();
            // For example, text_41 at 800x200 with textWidth 972 gives height 243.
            double calculatedTextHeight2 = (float)textHeight2 / textWidth2 * (float)textWidth;

            Bitmap scaledTextBitmap2 = Bitmap.createScaledBitmap(textPage, textWidth, (int) calculatedTextHeight2, false);
            int textPos3 = screenP - (int) calculatedTextHeight2 - offsetTitle;
            if(isLargeScreen()){
                textPos3 = screenP - (int) calculatedTextHeight2 - (int) (valBoardHeight * 0.1);
            }
            canvas.drawBitmap(scaledTextBitmap2, screenPosText, textPos3, paint);
            // These pixels are already drawn into puzzleBitmap, so the sources are no longer
            // needed.
            textPage.recycle();
            scaledTextBitmap2.recycle();

        } else {
            canvas.drawBitmap(scaledTextBitmap, screenPosText, textPos, paint);
        }

        // Only puzzleBitmap is needed from here on, since the pieces are cut from it.
        original.recycle();
        textBitmap.recycle();
        scaledTextBitmap.recycle();

        int y = 0;
        for (int row = 0; row < gridHeight; row++) {
            int x = 0;
            for (int k = 0; k < gridWidth; k++) {
                // Each piece is a tile of itemWidth by itemHeight cut from the scaled picture,
                // shifted by the crop offset. Both crop branches scale the picture to at least the
                // board size with the offset at half the overflow, so every tile stays inside
                // puzzleBitmap.
                Bitmap fragment = Bitmap.createBitmap(puzzleBitmap, x + remainingWidth, y + remainingHeight, itemWidth, itemHeight);
                CustomGridView createdItem = new CustomGridView(this);
                createdItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
                createdItem.setImageBitmap(fragment);
                createdItem.setScaleType(ImageView.ScaleType.FIT_XY);
                if(test) {
                    createdItem.setVisibility(View.INVISIBLE);
                }
                createdItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View vi) {
                        long now = SystemClock.elapsedRealtime();
                        // Piece taps within 350 ms of the last tap are dropped. lastClickTime is
                        // shared with the cover frames, so a tap on either delays the other.
                        if ((now - lastClickTime) < 350)
                        {
                            return;
                        }

                        lastClickTime = SystemClock.elapsedRealtime();
                        // Pieces react only while dialogPending is true. Otherwise a tap only
                        // updates lastClickTime.
                        if (dialogPending) {
                            CustomGridView item = (CustomGridView) vi;
                            if(soundEnabled) {
                                playSound(MainActivity.this, R.raw.checkbox);
                            }
                            // The first tap selects a piece and shrinks it to 0.95. Tapping it
                            // again deselects it. Tapping another piece restores the first one's
                            // scale and swaps the two.
                            if(currentQuestion == null){
                                int duration = 50;

                                currentQuestion = item;
                                animateScale(currentQuestion, duration, 0, 0.95f);

                            } else if(currentQuestion == item) {
                                int duration = 50;

                                currentQuestion = null;
                                animateScale(item, duration, 0, 1f);

                            } else {
                                int duration= 50;
                                View previousQuestion = currentQuestion;
                                animateScale(previousQuestion, duration, 0, 1f);

                                // swap the positions of the two selected pieces
                                float x2 = previousQuestion.getX();
                                float y2 = previousQuestion.getY();
                                float x1 = item.getX();
                                float y1 = item.getY();

                                ObjectAnimator anim6 = ObjectAnimator.ofFloat(item, "translationY", item.getY(), y2);
                                anim6.setStartDelay(duration);
                                anim6.setDuration(200);
                                ObjectAnimator anim7 = ObjectAnimator.ofFloat(item, "translationX", item.getX(), x2);
                                anim7.setStartDelay(duration);
                                anim7.setDuration(200);
                                ObjectAnimator anim8 = ObjectAnimator.ofFloat(previousQuestion, "translationY", previousQuestion.getY(), y1);
                                anim8.setStartDelay(duration);
                                anim8.setDuration(200);
                                ObjectAnimator anim9 = ObjectAnimator.ofFloat(previousQuestion, "translationX", previousQuestion.getX(), x1);
                                anim9.setStartDelay(duration);
                                anim9.setDuration(200);
                                AnimatorSet set = new AnimatorSet();
                                // All four moves start together after the 50 ms scale-back and run
                                // 200 ms each.
                                set.play(anim7).with(anim6).with(anim9).with(anim8);
                                set.addListener(new EndAnimationListener(MainActivity.this, item, x2, y2, previousQuestion, x1, y1));
                                set.start();
                            }
                        }
                    }
                });
                // columns and rows hold the solved pixel offsets, not indices. They are recorded
                // before any shuffle. For example, row 2, column 3 gives columns = 2 * itemWidth
                // and rows = itemHeight.
                createdItem.columns = x;
                createdItem.rows = y;
                items.add(createdItem);
                x = x + itemWidth;
            }
            y = y + itemHeight;
        }
        // Shuffling changes only which piece fills which slot. Each piece keeps its recorded home
        // offsets.
        if(shuffle) {
            Collections.shuffle(items);
        }
        // Slots are filled row by row in list order, so index runs from 0 to 14.
        int index = 0;
        for (int l = 0; l < gridHeight; l++) {
            int x3 = x2;
            for (int m = 0; m < gridWidth; m++) {
                items.get(index).setX(x3);
                items.get(index).setY(y2);
                boardLayout.addView(items.get(index));
                index = index + 1;
                x3 = x3 + itemWidth;
            }
            y2 = y2 + itemHeight;
        }
        textBitmap.recycle();
        scaledTextBitmap.recycle();
        original.recycle();
        puzzleBitmap.recycle();
        // Frames are added after the pieces, so they are drawn on top of them.
        if(test) {
            frames.clear();
            int x4 = 0, y4 = 0;
            for (int n = 0; n < gridHeight; n++) {
                int x5 = x4;
                for (int o = 0; o < gridWidth; o++) {
                    FrameLayout frame = new FrameLayout(this);
                    frame.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
                    frame.setBackgroundResource(R.drawable.stein_fon);
                    frame.setX(x5);
                    frame.setY(y4);
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(bearWidth, bearHeight));
                    imageView.setImageResource(R.drawable.stein_baer);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(final View vw) {
                            long now = SystemClock.elapsedRealtime();

                            // Cover taps use clickDebounceMs (500 ms), not the 350 ms used for
                            // pieces.
                            if (now - lastClickTime < clickDebounceMs) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();

                            if (autoAdvance) {
                                // canContinue is cleared so further cover taps are ignored until
                                // it is set true again.
                                if (canContinue) {
                                    canContinue = false;
                                    if (soundEnabled) {
                                        playSound(MainActivity.this, R.raw.kartinka);
                                    }
                                    final ImageView nv = (ImageView) vw;
                                    final FrameLayout frame = (FrameLayout) nv.getParent();
                                    shakeView(MainActivity.this, nv, 400, 0);
                                    // The fade waits 2000 ms and runs 500 ms, ending at 2500 ms,
                                    // when the frame is removed below.
                                    animateAlpha(frame, 500, 2000, 1f, 0f);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            boardLayout.removeView(frame);
                                            frames.remove(frame);
                                            // Removing the last frame opens the dialog. The
                                            // overlay fades in over 200 ms, then the dialog slides
                                            // to dialogTop over 400 ms.
                                            if (frames.size() > 0) {
                                                animating = true;
                                                inputEnabled = true;
                                            } else {
                                                currentScreen = "dialog";
                                                FrameLayout overlay = createOverlayLayout();
                                                FrameLayout dialog = createPuzzleDialog();
                                                dialogContainer.addView(overlay);
                                                dialogContainer.addView(dialog);
                                                animateAlpha(overlay, 200, 0, 0f, 1f);
                                                animateTranslationY(dialog, 400, 200, dialogTop);
                                            }
                                        }
                                    }, 2500);
                                }
                            }
                        }
                    });
                    // center the image inside the frame
                    imageView.setX((itemWidth - bearWidth) / 2);
                    imageView.setY((itemHeight - bearHeight) / 2);
                    frame.addView(imageView);
                    frames.add(frame);
                    boardLayout.addView(frame);
                    x5 = x5 + itemWidth;
                }
                y4 = y4 + itemHeight;
            }
            // This only reorders the list. Frame positions on screen are already set.
            Collections.shuffle(frames);

            // Pieces become visible only once every frame covers them.
            for (CustomGridView item : items) {
                item.setVisibility(View.VISIBLE);
            }
        }
    }

}
