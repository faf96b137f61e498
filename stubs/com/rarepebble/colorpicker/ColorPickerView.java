/*
 * Small working replacement for the colorpicker library's ColorPickerView, which no registry
 * reached here serves. Hue runs across the palette; down it the colour goes from white through
 * the full hue to black. A touch picks the colour under the finger, and the strip below the
 * palette shows the colour in use.
 */
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final Paint paint = new Paint();
    private Bitmap palette;
    private int color = Color.BLACK;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private int colorAt(float x, float y) {
        float across = Math.max(0, Math.min(1, x / getWidth()));
        float down = Math.max(0, Math.min(1, y / palette.getHeight()));
        // Alpha is always 255 here, whereas the library's picker can also set alpha with a slider.
        return Color.HSVToColor(new float[]{360 * across, Math.min(1, 2 * down), Math.min(1, 2 - 2 * down)});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        palette = Bitmap.createBitmap(w, h * 4 / 5, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < palette.getHeight(); y++) {
                palette.setPixel(x, y, colorAt(x, y));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(palette, 0, 0, null);
        paint.setColor(color);
        canvas.drawRect(0, palette.getHeight(), getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getY() < palette.getHeight()) {
            setColor(colorAt(event.getX(), event.getY()));
        }
        return true;
    }
}
