/*
 * Renders a WaveDrawable under native graphics into a 700 by 200 bitmap at half level, then
 * samples the middle row to check which bars are red, which are black, and where nothing is
 * painted.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaveDrawableTest {

    @Test
    public void barsLeftOfTheLevelAreRedAndTheOthersBlack() {
        WaveDrawable wave = new WaveDrawable();
        wave.setBounds(0, 0, 700, 200);
        // Drawable levels run from 0 to 10000, so 5000 puts the red/black split at x = 350; the
        // returned true means the level change affects drawing.
        assertTrue(wave.setLevel(5000));
        Bitmap bitmap = Bitmap.createBitmap(700, 200, Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(bitmap));
        // Bars stand every 10 px and are 6.2 px wide; the middle row is inside every bar.
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        assertEquals(Color.RED, bitmap.getPixel(340, 100));
        assertEquals(Color.BLACK, bitmap.getPixel(360, 100));
        assertEquals(Color.BLACK, bitmap.getPixel(600, 100));
        // x = 105 is expected to fall in a gap between two bars, where nothing is painted.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(105, 100));
    }
}
