/*
 * Draws the LED sign and animates it by redrawing continuously. Each onDraw cuts a window of dot
 * columns out of bmDisplay at scrollOffset, scales it to screen size, and paints a repeating dot
 * tile over it as a mask. Then it advances the shared scrollOffset and frameCounter according to
 * scrollType and speed. Position, speed and geometry are LedScroller's static fields, written here
 * through the static imports.
 */
package com.dranetor.gp.ledscroller;

import static com.dranetor.gp.ledscroller.LedScroller.arrDotBig;
import static com.dranetor.gp.ledscroller.LedScroller.arrDotSmall;
import static com.dranetor.gp.ledscroller.LedScroller.bmDisplay;
import static com.dranetor.gp.ledscroller.LedScroller.createDot;
import static com.dranetor.gp.ledscroller.LedScroller.frameCounter;
import static com.dranetor.gp.ledscroller.LedScroller.heightBitmap;
import static com.dranetor.gp.ledscroller.LedScroller.resolution;
import static com.dranetor.gp.ledscroller.LedScroller.scrollOffset;
import static com.dranetor.gp.ledscroller.LedScroller.scrollType;
import static com.dranetor.gp.ledscroller.LedScroller.speed;
import static com.dranetor.gp.ledscroller.LedScroller.textPixelWidth;
import static com.dranetor.gp.ledscroller.LedScroller.widthBitmap;
import static com.dranetor.gp.ledscroller.LedScroller.widthSmall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.view.View;

final class LedView extends View {
    private final DrawFilter drawFilter;
    private final Shader shader;
    private final Paint paint;
    private Matrix matrix=new Matrix();
    public LedView(Context c) {
        super(c);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Clears bitmap filtering and dithering from paints on this canvas, so enlarged pixels
        // keep hard edges.
        drawFilter = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG, 0);
        shader = new BitmapShader(createDot(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }
    @Override
    protected final void onDraw(Canvas canvas) {
        // Requesting the next frame first makes drawing loop continuously, so speeds are counted
        // in frames.
        invalidate();
        canvas.setDrawFilter(drawFilter);
        Bitmap textBitmap;
        if (resolution==2){
            // Crops arrDotBig - 1 + widthSmall columns starting at scrollOffset and scales them to
            // heightBitmap high and widthBitmap plus one dot cell wide, or two cells at resolution
            // 2. For example, 1080 px at resolution 1 with widthSmall 1 maps 40 columns to 2160
            // px, 54 per column.
            textBitmap=Bitmap.createScaledBitmap(Bitmap.createBitmap(bmDisplay, (int)scrollOffset,0, arrDotBig[resolution]-1+(int)widthSmall, arrDotSmall[resolution],null, false),widthBitmap+createDot().getWidth()*2,heightBitmap,false);
        }else
            textBitmap=Bitmap.createScaledBitmap(Bitmap.createBitmap(bmDisplay, (int)scrollOffset,0, arrDotBig[resolution]-1+(int)widthSmall, arrDotSmall[resolution],null, false),widthBitmap+createDot().getWidth(),heightBitmap,false);
        canvas.drawBitmap(textBitmap, matrix, null);
        paint.setShader(shader);
        canvas.drawPaint(paint);

        // advance the scroll position, wrapping around at either end of the text
        if (frameCounter-- <= 0) {
            switch (scrollType) {
                case 0:
                    // scrollType 0 moves the window left, so the text travels right; when the old
                    // offset is 0 or less, it wraps to textPixelWidth + arrDotBig. Other types
                    // move right and wrap from that value back to 0.
                    if (scrollOffset-- <= 0){
                        scrollOffset=textPixelWidth+arrDotBig[resolution];
                    }
                    break;
                default:
                    if (scrollOffset++ >= textPixelWidth+ arrDotBig[resolution]){
                        scrollOffset=0;
                    }
                    break;
            }

            // slower speeds skip frames, faster speeds move more than one pixel per frame
            switch (speed){
                // Speed 0 steps every third frame and speed 1 every second. Speed 2 and unknown
                // values step once per frame, and speed 3 steps twice.
                case 0:frameCounter = 2;
                    break;
                case 1:frameCounter = 1;
                    break;
                default:
                case 2:frameCounter = 0;
                    break;
                case 3:
                    switch (scrollType){
                        case 0:
                            if (scrollOffset-- <= 0){
                                scrollOffset=textPixelWidth+arrDotBig[resolution];
                            }
                            break;
                        default:
                            if (scrollOffset++ >= textPixelWidth+ arrDotBig[resolution]){
                                scrollOffset=0;
                            }
                            break;
                    }
                    frameCounter = 0;
                    break;
                case 4:
                    // Speed 4 matches speed 3 except at resolution 2, where an extra step is taken
                    // before the wrapping step, for three per frame.
                    if (resolution==2){
                        switch (scrollType){
                            case 0:
                                scrollOffset--;
                                break;
                            default:
                                scrollOffset++;
                                break;
                        }
                    }
                    switch (scrollType){
                        case 0:
                            if (scrollOffset-- <= 0){
                                scrollOffset=textPixelWidth+arrDotBig[resolution];
                            }
                            break;
                        default:
                            if (scrollOffset++ >= textPixelWidth+ arrDotBig[resolution]){
                                scrollOffset=0;
                            }
                            break;
                    }
                    frameCounter = 0;
                    break;
            }
        }
    }
}
