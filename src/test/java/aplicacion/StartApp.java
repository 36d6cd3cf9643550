/*
 * Launches the activity and idles the main looper until the progress bar stops being visible or 5
 * s pass. It then prints each visible non-empty TextView in view-tree order and every ContentStore
 * item, and draws the whole window into a bitmap saved as PNG.
 */
package aplicacion;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.html2.ContentItem;
import aplicacion.mod.ContentStore;

import com.turadioinfo.app252036federalciudad.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts TuRadioInfo under Robolectric, prints what it shows and writes target/turadioinfo.png.
 * Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TuRadioInfo app = Robolectric.buildActivity(TuRadioInfo.class).setup().get();
        View progress = app.findViewById(R.id.progressBar);
        // Up to 500 rounds of 10 ms; each idle runs whatever the loading posted to the main
        // thread.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs work posted in the round that hid the bar.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = app.getWindow().getDecorView();
        System.out.println("== on screen ==");
        print(screen);
        System.out.println("== ContentStore.items ==");
        for (ContentItem item : ContentStore.items) {
            System.out.println("type=" + item.getType() + " tag=" + item.getTag() + " kind="
                    + item.getKind() + " content=" + item.getContent());
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/turadioinfo.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/turadioinfo.png ==");
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children, since none of them
        // show.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
