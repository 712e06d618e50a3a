/*
 * Starts MainActivity under Robolectric with native graphics so real pixels are drawn. It waits
 * for the splash image, then lays the window's root view out at a fixed 1080 by 1920, draws it
 * into a bitmap of the same size and writes that bitmap as a PNG.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.StandInTest;

/**
 * The app's host, not a test: Robolectric creates App and the manifest's launcher activity, brings it to its first
 * screen, waits for the splash image on it and saves that screen as target/start-screen.png. Run by the README's start command; the test run leaves
 * it out (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Glide decodes the sign-in screen's splash on its own threads and hands it over on the main looper
        ImageView splash = activity.findViewById(R.id.splash);
        // Without this wait the splash would be drawn empty, since its decoding finishes
        // elsewhere.
        StandInTest.await(() -> splash.getDrawable() != null);
        View root = activity.getWindow().getDecorView();
        // Exact specs give the root a known size that must match the bitmap below; change both
        // together.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Draws the whole view tree as laid out above into the bitmap.
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // The absolute path shows where the file landed relative to the working directory.
        System.out.println("First screen saved to " + out.getAbsolutePath());
    }
}
