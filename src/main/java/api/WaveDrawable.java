/*
 * Draws a level indicator made of 71 thin rounded vertical bars of random height. onBoundsChange
 * builds the bar path and the shader once for each size. draw splits that path at an x threshold
 * taken from the drawable's level: it fills the part left of the threshold with the shader and the
 * rest in black. A level change only invalidates the drawable, so the bar heights stay the same
 * until the bounds change.
 */
package api;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Random;

public class WaveDrawable extends Drawable {

    /**
     * Both paints are reused across draws; draw sets their color once per call and their shader on
     * each pass.
     */
    Paint fillPaint = new Paint();
    Paint clipPaint = new Paint();
    Path wavePath;
    RectF clipBounds= new RectF();
    LinearGradient gradient;

    @Override
    public void draw(Canvas canvas) {

        int drawLevel = getLevel();
        Rect bounds = getBounds();

        // Level is mapped to an x position with integer division: left 0, width 200 and level 5000
        // give 0 + 1000000/10000 = 100. Level 0 puts the threshold on the left edge.
        float levelThreshold = (bounds.left + (bounds.width() * drawLevel) / CC_LEVEL_FULL);

        fillPaint.setColor(Color.BLACK);
        clipPaint.setColor(Color.BLACK);

        for (int i = 0; i < 2; i++) {
            // draw once, then clip an area and draw again
            clipBounds.set(bounds);
            if (i == 0)
                clipBounds.right = levelThreshold;
            else
                clipBounds.left = levelThreshold;

            // only the part left of the level threshold gets the gradient
            if (i == 0) {
                fillPaint.setShader(gradient);
                clipPaint.setShader(gradient);
            } else {
                fillPaint.setShader(null);
                clipPaint.setShader(null);
            }

            // Here the whole path is first drawn with the first pass's paint, then the left
            // rectangle is clipped away. The second pass paints what remains, right of the
            // threshold, in black, so the left part keeps the red fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // draw the wave, then exclude the clip bounds before drawing again
                canvas.drawPath(wavePath, clipPaint);
                canvas.clipRect(clipBounds, Region.Op.DIFFERENCE);
            } else {
                // REPLACE sets the clip to just this pass's rectangle, so the left side gets the
                // red shader and the right side black.
                canvas.clipRect(clipBounds, Region.Op.REPLACE);
            }
            canvas.drawPath(wavePath, fillPaint);
        }

    }

    /**
     * Drawable levels run from 0 to this value; at this value the threshold reaches the right
     * edge.
     */
    private final static int CC_LEVEL_FULL = 10000;

    @Override
    public int getOpacity() {
        // The bars cover only part of the bounds, so the drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {

        // Both stops are red, so the shader fills plain red. draw uses this and wavePath, which
        // stay null until bounds are first set.
        gradient = new LinearGradient(bounds.left, 0, bounds.right, 0, Color.RED, Color.RED, Shader.TileMode.CLAMP);

        wavePath = new Path();

        float pathWidth = bounds.width();

        // Half a bar's width is 0.31 of the bar spacing, so width 700 gives 700*0.31/70 = 3.1 px.
        float halfBarWidth = (pathWidth*0.31f) /70;

        RectF bar = new RectF();

        DisplayMetrics display = Resources.getSystem().getDisplayMetrics();

        float width = display.widthPixels;
        float height = display.heightPixels;
        float density=display.density;

        // The screen size in dp is only logged; the bars depend on the bounds alone.
        Log.d("ancho","EE"+width/density);
        Log.d("alto","EE"+height/density);

        // one rounded bar per step, each with a random vertical inset
        for(int j=0; j<=70; j++){

            // Each bar is inset 0 to 59 px from both top and bottom. The insets are drawn again on
            // every bounds change.
            int inset=new Random().nextInt(60);

            // Bar j sits at left + width*j/70, so j = 0 and j = 70 sit on the edges and reach
            // halfBarWidth past the bounds.
            float x = bounds.left + (bounds.width() * j) / 70;
            bar.set((x - halfBarWidth), (bounds.top + inset), (x + halfBarWidth), bounds.bottom - inset);

            wavePath.addRoundRect(bar, halfBarWidth, halfBarWidth, Path.Direction.CW);
        }

    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    protected boolean onLevelChange(int level) {
        // invalidateSelf makes the host call draw again with the new threshold; returning true
        // reports that the look changed.
        invalidateSelf();
        return true;
    }

}
