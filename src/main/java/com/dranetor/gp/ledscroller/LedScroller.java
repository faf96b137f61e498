/*
 * Shows a text as a full-screen scrolling LED sign. onCreate sizes the dot cells from the screen
 * height, searches for the font size whose glyph height fills the dot rows, and draws the text
 * once into bmDisplay at one pixel per dot. onResume then installs a LedView that crops, scales
 * and dot-masks that bitmap every frame. The text, settings and derived geometry live in public
 * static fields indexed by resolution, which LedView reads and updates. Horizontal drags change
 * speed between 0 and 4.
 */
package com.dranetor.gp.ledscroller;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class LedScroller extends Activity {
    /**
     * Per-resolution tables indexed by resolution 0 to 3. arrDotSmall is the dot row count and the
     * height of bmDisplay in pixels. arrDotBig sets the blank padding on each side of the text,
     * and arrDotBig - 1 plus widthSmall is the number of visible columns. textSizes holds starting
     * font sizes that onCreate adjusts.
     */
    public static final int[] arrDotBig = {32,40,64,20};
    public static final int[] arrDotSmall={16,20,32,10};
    public static int[] textSizes = {15,19,31,9};
    public static float[] dotSize={8*2.5f,8*2,8*1.25f,8*4};
    public static float[] dotCenter={8*1.25f,8f,8*0.625f,8*2};
    public static float[] dotRadius={8*1,8*0.875f,8*0.5f,8*1.75f};
    public static float[] highlightRadius={2.0f,1.5f,1.0f,3.0f};
    /**
     * Frames still to skip before the next scroll step; LedView counts it down and resets it from
     * speed.
     */
    public static int frameCounter=0;
    public static String textScroll =" ";
    public static int resolution=1;
    public static int scrollType=1;  //scroll_type default
    public static int speed=2;  //speed default
    public static int textColor=0xff;   //text_color default
    public static int backgroundColor=0xff000000;  //background_color default
    public static int charLimit=100;
    public static int textPixelWidth;
    public static int textBaseline=0;
    public static float scrollOffset;
    public static float widthSmall;
    public static Bitmap bmDisplay;
    public static int widthBitmap;
    public static int heightBitmap;
    public static int width;
    public static int height;
    public static int nvBarHeight;
    public float touchStartX;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Builds one dot cell dotSize pixels square: opaque black except for a round transparent hole
     * at the center, with a faint white highlight (alpha 64) in a small circle up and right of
     * center. Tiled over the enlarged text, the black hides the gaps between dots and each hole
     * shows one pixel's color.
     */
    static Bitmap createDot(){
        Path path = new Path();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        path.addCircle(dotCenter[resolution],  dotCenter[resolution], dotRadius[resolution], Path.Direction.CW);
        p.setColor(Color.BLACK);
        p.setAlpha(0xff);
        Bitmap dot=Bitmap.createBitmap((int)dotSize[resolution], (int)dotSize[resolution], Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(dot);
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawPaint(p);
        path.reset();
        path.addCircle(dotCenter[resolution]+highlightRadius[resolution], dotCenter[resolution]-highlightRadius[resolution], highlightRadius[resolution], Path.Direction.CW);
        p.setColor(Color.WHITE);
        p.setAlpha(64);
        canvas.clipPath(path, Region.Op.REPLACE);
        canvas.drawPaint(p);
        return dot;
    }
    private void hideSystemUI() {
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN// hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
    private int heightNavigationBar(){
        int result=0;
        Resources resources=getResources();
        int resourceId=resources.getIdentifier("navigation_bar_height","dimen","android");
        if (resourceId>0){
            result=resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        nvBarHeight=heightNavigationBar();
        // Each dot cell is the screen height divided by the row count. With height 1080 at
        // resolution 1 (20 rows), that gives 54 px, center 27, radius 21.6 and highlight radius
        // 5.4.
        for (int i=0;i<4;++i){
            dotSize[i]=height/(float)arrDotSmall[i];
            dotCenter[i]=dotSize[i] / 2;
            dotRadius[i]=dotCenter[i] * 0.8f;
            highlightRadius[i]=dotRadius[i] / 4;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 1;
        getWindow().setAttributes(layoutParams);
        scrollOffset = 0f;
        Paint paint = new Paint();
        float[] textPixelWidthArray = new float[charLimit + 1];
        boolean textIsSame,
        textIsSmall, 
        textIsBig, 
        textFoundEnd;
        // textIsBig and textIsSmall record which way the size has already moved. The search stops
        // after it has been both too big and too small, or on an exact match, leaving the largest
        // tried size whose ink height does not exceed the row count. textSizes is static, so a
        // later onCreate in the same process starts from that size.
        textIsSame=textIsSmall=textIsBig=textFoundEnd=false;
        Paint tempPaint = new Paint();
        StringBuilder sb = new StringBuilder();
        float[] tempFloatArray = new float[charLimit + 1];
        int textTopRow, 
        topFramePixel = 0;
        int textBottomRow;
        Bitmap textFrame = Bitmap.createBitmap(100, arrDotSmall[resolution] * 2 + 2, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textFrame);
        // adjust the font size until the drawn glyph height matches the number of dot rows
        while (!textIsSame) {
            int fontSize = textSizes[resolution];
            tempPaint.setColor(Color.WHITE);
            tempPaint.setTextSize(fontSize);
            tempPaint.getTextWidths("(", textPixelWidthArray);
            textPixelWidth = (int) textPixelWidthArray[0];
            // An empty text reports zero characters and becomes a single space, so later loops and
            // the last-width check have one entry.
            int textScrollLength = tempPaint.getTextWidths(textScroll, textPixelWidthArray);
            if (textScrollLength <= 0) {
                textScrollLength = 1;
                textScroll =" ";
            }
            // For each character, keeps the larger of its width inside the text and its width
            // alone. The widest one becomes textPixelWidth, which bounds the columns scanned
            // below.
            for (int i = 0; i < textScrollLength; ++i) {
                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                }
                sb.append(textScroll.charAt(i));
                tempPaint.getTextWidths(sb.toString(), tempFloatArray);
                if (textPixelWidthArray[i] < tempFloatArray[0]) {
                    textPixelWidthArray[i] = tempFloatArray[0];
                }
                if (textPixelWidth < textPixelWidthArray[i]) {
                    textPixelWidth = (int) textPixelWidthArray[i];
                }
            }
            textCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
            textBaseline = arrDotSmall[resolution]+1;
            textCanvas.drawText("(", 0, textBaseline, tempPaint);
            int i = 0;
            while (i < textScrollLength) {
                textCanvas.drawText(textScroll.substring(i, i + 1), 0, textBaseline, tempPaint);
                ++i;
            }
            textTopRow = 0;
            i = 0;
            // Scans down for the first inked row and up from the bottom row for the last. Their
            // difference plus one is the ink height compared with the row count.
            while (!textFoundEnd) {
                for (int j = 0; j < textPixelWidth + 2; ++j) {
                    if (textFrame.getPixel(j, i) != Color.BLACK) {
                        textFoundEnd = true;
                        textTopRow = i;
                        j = textPixelWidth + 2;
                    }
                }
                ++i;
            }
            textFoundEnd = false;
            textBottomRow = 0;
            i = arrDotSmall[resolution] * 2 + 1;
            while (!textFoundEnd) {
                for (int j = 0; j < textPixelWidth + 2; ++j) {
                    if (textFrame.getPixel(j, i) != Color.BLACK) {
                        textFoundEnd = true;
                        textBottomRow = i;
                        j = textPixelWidth + 2;
                    }
                }
                --i;
            }
            textFoundEnd = false;
            int textFrameHeight = textBottomRow - textTopRow + 1;
            // Example at resolution 1 (20 rows): if size 19 inks 21 rows, the size drops to 18,
            // and if 18 then inks 19 rows the loop stops at 18. Coming from below, an overshooting
            // size steps back one and restores the top row measured at the smaller size.
            if (textFrameHeight > arrDotSmall[resolution]) {
                if (textIsSmall) {
                    textIsSame = true;
                    textTopRow = topFramePixel;
                }
                --textSizes[resolution];
                textIsBig = true;
                topFramePixel = textTopRow;
            } else if (textFrameHeight < arrDotSmall[resolution]) {
                if (textIsBig) {
                    textIsSame = true;
                } else {
                    ++textSizes[resolution];
                }
                textIsSmall = true;
                topFramePixel = textTopRow;
            } else {
                textIsSame = true;
                topFramePixel = textTopRow;
            }
        }
        // Raises the baseline by the blank rows above the ink, so the tallest glyph starts on row
        // 0 of bmDisplay. For example, baseline 21 with ink from row 3 becomes 18.
        textBaseline -= topFramePixel;
        paint.setColor(textColor);
        paint.setTextSize(textSizes[resolution]);
        int textScrollLength = paint.getTextWidths(textScroll, textPixelWidthArray);
        textPixelWidth = 0;
        // A zero width for the last character triggers a rebuild. For each start i, substrings are
        // tried from longest to shortest until one has a non-zero last width, and its widths are
        // copied. Setting i = j - 1 also ends the inner loop, so the outer loop resumes at j.
        if (textPixelWidthArray[textScrollLength - 1] == 0) {
            for (int i = 0; i < charLimit; ++i) {
                textPixelWidthArray[i] = 0;
            }
            for (int i = 0; i < textScrollLength; ++i) {
                for (int j = textScrollLength; j > i; --j) {
                    paint.getTextWidths(textScroll.substring(i, j), tempFloatArray);
                    if (tempFloatArray[j - i - 1] == 0) {
                        continue;
                    }
                    for (int k = 0; k < j - i; ++k) {
                        textPixelWidthArray[i + k] = tempFloatArray[k];
                    }
                    i = j - 1;
                }
            }
        }
        for (int i = 0; i < textScrollLength; ++i) {
            textPixelWidth += textPixelWidthArray[i];
        }
        // Pixel width of arrDotBig - 1 whole dot cells; 1080 px at resolution 1 gives 54 * 39 =
        // 2106.
        widthBitmap = (int) (height / (float) arrDotSmall[resolution]) * (arrDotBig[resolution] - 1);
        // All operands are int, so this truncates. nvBarHeight 126 at resolution 1 gives (126 -
        // 40) * 39 / 2106 = 1, and a bar height of 0 gives 0.
        widthSmall = (nvBarHeight-arrDotBig[resolution]) * (arrDotBig[resolution] - 1) / widthBitmap;
        // The text sits after arrDotBig blank columns, followed by arrDotBig more plus widthSmall.
        // Any window from 0 to textPixelWidth + arrDotBig therefore stays inside the bitmap.
        bmDisplay=Bitmap.createBitmap(textPixelWidth + arrDotBig[resolution] *2 +(int)widthSmall, arrDotSmall[resolution], Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bmDisplay);
        canvas.drawColor(backgroundColor);
        canvas.drawText(textScroll, arrDotBig[resolution], textBaseline, paint);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        hideSystemUI();
        // Rounds the screen height down to whole dot cells: 1080 with 32 rows at resolution 2
        // gives 33 * 32 = 1056.
        heightBitmap = (int) (height/ (float) arrDotSmall[resolution]) * arrDotSmall[resolution];
        widthBitmap = (int) (height/ (float) arrDotSmall[resolution]) * (arrDotBig[resolution] -1);
        LedView ledView = new LedView(this);
        ledView.setBackgroundColor(backgroundColor);
        setContentView(ledView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float touchX=e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX=touchX;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is measured against a third of the current x. Moving from 300 to 450
                // gives 150 / 150 = 1, while a drag that rounds to 0 or to 2 or more changes
                // nothing.
                int dx= Math.round((touchX - touchStartX) / (touchX /3));
                int stateDX=0;
                switch (scrollType){
                    case 0:
                        stateDX=dx;
                        break;
                    default:
                        stateDX=-dx;
                        break;
                }
                // Only a result of exactly one step counts, and speed stays within 0 to 4. The
                // start point moves only after a change, so each further step needs a new drag;
                // scrollType 0 keeps the drag's sign and other types flip it.
                switch (stateDX){
                    case -1:
                        if (speed>0){
                            --speed;
                            touchStartX=touchX;
                        }
                        break;
                    case 1:
                        if (speed<4){
                            ++speed;
                            touchStartX=touchX;
                        }
                }
                break;
        }
        return true;
    }
}
