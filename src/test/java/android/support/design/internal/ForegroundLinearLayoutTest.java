/*
 * Robolectric tests, drawing with native graphics, that check ForegroundLinearLayout paints its
 * foreground over its children. The draw helper measures and lays out the layout at exactly 100 by
 * 100 pixels and renders it into a bitmap, so each test reads back single pixels. One test sets
 * the foreground through XML attributes; the other uses setters together with padding and gravity.
 */
package android.support.design.internal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForegroundLinearLayoutTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bitmap draw(ForegroundLinearLayout layout) {
        // Measure and layout must come before draw, or the layout and its foreground would have no
        // size to paint.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void foregroundFromAttributesIsDrawnOverTheChildren() {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "@android:color/white")
                .addAttribute(android.R.attr.foregroundGravity, "fill")
                .build());
        View child = new View(activity);
        child.setBackgroundColor(Color.BLUE);
        layout.addView(child, 100, 100);
        // The white foreground with fill gravity covers the blue child at the centre pixel.
        assertEquals(Color.WHITE, draw(layout).getPixel(50, 50));
    }

    @Test
    public void gravityPlacesASizedForegroundWithinThePadding() {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.foregroundInsidePadding, "false")
                .build());
        GradientDrawable square = new GradientDrawable();
        square.setColor(Color.RED);
        square.setSize(20, 20);
        layout.setPadding(0, 0, 40, 40);
        layout.setForeground(square);
        layout.setForegroundGravity(Gravity.CENTER);
        Bitmap bitmap = draw(layout);
        // The padded rect is 60 x 60, so the square stands at 20..40 on both axes.
        assertEquals(Color.RED, bitmap.getPixel(30, 30));
        // (50, 50) lies outside the 20..40 square, so nothing is painted there.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 50));

        // Setting a colour and then null checks that clearing the foreground also removes the
        // earlier square.
        layout.setForeground(new ColorDrawable(Color.GREEN));
        layout.setForeground(null);
        assertEquals(Color.TRANSPARENT, draw(layout).getPixel(30, 30));
    }
}
