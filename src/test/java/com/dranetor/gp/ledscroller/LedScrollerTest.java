/*
 * Checks the scrolling sign in landscape. startSign fills MainActivity's form, presses Start and
 * builds LedScroller from the intent that Start recorded. The tests then read and set
 * LedScroller's static fields directly, because the settings, the pre-rendered text bitmap and the
 * scroll position all live there. Each draw of the LedView paints one frame and then advances
 * scrollOffset, so frame() both renders and steps the animation.
 */
package com.dranetor.gp.ledscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LedScrollerTest {

    private static LedScroller startSign(String text, int resolutionButton) throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        ((EditText) main.findViewById(R.id.edtInput)).setText(text);
        // Speed and direction keep the form's defaults: speed 2 and left scrolling.
        main.findViewById(resolutionButton).performClick();
        main.findViewById(R.id.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(LedScroller.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static LedView ledView(LedScroller sign) {
        // Expects the LedView to be the activity's whole content view.
        return (LedView) ((ViewGroup) sign.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Bitmap frame(LedView view) {
        Bitmap screen = Bitmap.createBitmap(LedScroller.width, LedScroller.height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /** Counts the pixels lit red by the text, its anti-aliased edges included. */
    private static int red(Bitmap bitmap) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Red text on a black background leaves green near 0, so a pixel counts when its
                // red exceeds its green by more than 100. For example, (200, 0, 0) counts, while
                // black, white and greys give 0.
                n += Color.red(pixel) - Color.green(pixel) > 100 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void startShowsTheTextAsAScrollingDotSign() throws Exception {
        String[] texts = {"Hi", "LED sign 42"};
        int[] buttons = {R.id.raRes1x, R.id.raRes3x};
        for (int i = 0; i < 2; i++) {
            LedView view = ledView(startSign(texts[i], buttons[i]));
            int res = LedScroller.resolution;
            // bmDisplay holds the text drawn arrDotSmall[res] pixels high, with a black
            // background.
            assertEquals(LedScroller.arrDotSmall[res], LedScroller.bmDisplay.getHeight());
            assertEquals(Color.BLACK, LedScroller.bmDisplay.getPixel(0, 0));
            assertTrue(red(LedScroller.bmDisplay) > 10);

            // The text starts arrDotBig columns in, so the sign is dark until it scrolls in.
            LedScroller.frameCounter = 0;
            assertEquals(0, red(frame(view)));
            // The dark frame at offset 0 moved the offset one step, as speed 2 moves one step per
            // frame.
            assertEquals(1f, LedScroller.scrollOffset, 0);
            // Starting the next frame at arrDotBig[res] brings the text into view.
            LedScroller.scrollOffset = LedScroller.arrDotBig[res];
            assertTrue(red(frame(view)) > 100);
            assertEquals(LedScroller.arrDotBig[res] + 1, LedScroller.scrollOffset, 0);
        }
        // A last character with no advance, here a combining accent, keeps the letter's width.
        startSign("e\u0301", R.id.raRes1x);
        assertTrue(LedScroller.textPixelWidth > 0);
    }

    @Test
    public void framesStepByDirectionAndSpeedAndWrapAtTheEnds() throws Exception {
        LedView view = ledView(startSign("Hi", R.id.raRes3x));
        // The offset at which scrolling wraps, in both directions.
        int end = LedScroller.textPixelWidth + LedScroller.arrDotBig[2];
        // {scrollType, speed, offsets after frames 1 to 4}, starting at offset 5
        int[][] cases = {
                {1, 2, 6, 7, 8, 9}, {0, 2, 4, 3, 2, 1}, {1, 0, 6, 6, 6, 7}, {1, 1, 6, 6, 7, 7},
                {1, 3, 7, 9, 11, 13}, {0, 4, 2, end, end - 3, end - 6},
        };
        // scrollType 1 raises the offset and 0 lowers it. Speed 2 steps 1 per frame, speed 3 steps
        // 2 and speed 4 steps 3, while speeds 1 and 0 step 1 only on some frames. Going below 0
        // lands exactly on end, not end - 1: 2 - 3 gives end.
        for (int[] c : cases) {
            LedScroller.scrollType = c[0];
            LedScroller.speed = c[1];
            LedScroller.scrollOffset = 5;
            LedScroller.frameCounter = 0;
            for (int f = 0; f < 4; f++) {
                frame(view);
                assertEquals("case " + c[0] + "/" + c[1], c[2 + f], LedScroller.scrollOffset, 0);
            }
        }
        LedScroller.scrollType = 1;
        LedScroller.speed = 2;
        LedScroller.scrollOffset = end;
        frame(view);
        // Passing end while scrolling left lands on 0.
        assertEquals(0, LedScroller.scrollOffset, 0);
    }

    private static void drag(LedScroller sign, float from, float to) {
        // Sends only a down event and one move, 100 pixels apart along x.
        sign.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 50, 0));
        sign.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 50, 0));
    }

    @Test
    public void dragWithTheTextSpeedsUpAndAgainstSlowsDownWithinZeroToFour() throws Exception {
        LedScroller sign = startSign("Hi", R.id.raRes1x);
        // Scroll left: a drag to the left goes with the text.
        int[][] cases = {{2, 300, 400, 1}, {2, 400, 300, 3}, {0, 300, 400, 0}, {4, 400, 300, 4}};
        // Each case is {speed before, drag from x, drag to x, speed after}. A drag against the
        // text slows it by 1 and a drag with it speeds it up by 1, held within 0 to 4.
        for (int[] c : cases) {
            LedScroller.speed = c[0];
            drag(sign, c[1], c[2]);
            assertEquals(c[3], LedScroller.speed);
        }
        LedScroller.scrollType = 0;
        LedScroller.speed = 2;
        drag(sign, 300, 400);
        // When scrolling right, the rightward drag goes with the text, so it speeds it up.
        assertEquals(3, LedScroller.speed);
    }
}
